// Stand-in for Tencent's live player SDK (com.tencent.rtmp), which needs Android native libraries, a network stream and a video renderer: the player's events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
