package com.tx.trtc;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout whose content is inflated from the given layout resource, so FloatService can find
 * the image view inside it.
 */
public class FloatView extends FrameLayout {

    private Context mContext;

    public FloatView(Context context, int res) {
        super(context);

        mContext = context;
        View.inflate(context, res, this);
    }


}
