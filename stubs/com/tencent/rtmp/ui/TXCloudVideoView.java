// Stand-in for Tencent's real-time audio/video SDK (com.tencent.rtmp), which needs Android native libraries and a video renderer: the view that video is rendered into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    /**
     * Lacks the SDK's (Context, AttributeSet) constructor, so a layout file cannot inflate this
     * view.
     */
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
