/*
 * Runs as a started service that shows a draggable, spinning round image in an overlay window and,
 * when tapped, brings the app's launch activity to the front. Each start command calls addView,
 * which inflates a FloatView and reads the image, position and size settings from the shared
 * TCCloud instance. addView then sets click and touch listeners and attaches the view through
 * WindowManager. The touch listener and layoutParams share the down and floatBall fields to turn
 * finger movement into window offsets. A tap notifies the JS float callback, sets TCCloud's float
 * status to false and removes the view, so onDestroy removes it only if it is still attached.
 */
package com.tx.trtc;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class FloatService extends Service {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatView floatView;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, and the window origin at that moment,
     * used as the base for each drag step.
     */
    private float downX;
    private float downY;
    private int floatBallX;
    private int floatBallY;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service must be started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        addView();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // 点击悬浮窗时它已被移除
        if (floatView != null && floatView.isAttachedToWindow()) {
            windowManager.removeView(floatView);
        }
        super.onDestroy();
    }


    private void addView() {
        floatView = new FloatView(getApplicationContext(), R.layout.view_floating_default);
        final ImageView imageView = floatView.findViewById(R.id.float_img);


        // The image loads only when TCCloud has one configured, and CircleCrop clips it to a
        // circle.
        if (TCCloud.sharedInstance(getApplicationContext()).getFloatImg() != null){
            Glide.with(getApplicationContext()).load(TCCloud.sharedInstance(getApplicationContext()).getFloatImg())
                    .transform(new CircleCrop()).into(imageView);
        }

        //点击回调
        floatView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    // The launch intent goes out through an immutable PendingIntent. An exception
                    // here is printed and the click handling still goes on.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TCCloud.sharedInstance(getApplicationContext()).getFloatViewCallback() != null){
                    JSONObject result = new JSONObject();
                    result.put("code", 0);
                    result.put("type", "floatCallback");
                    // invokeAndKeepAlive keeps the JS callback usable, so it can fire again for a
                    // later float window.
                    TCCloud.sharedInstance(getApplicationContext()).getFloatViewCallback().invokeAndKeepAlive(result);
                }

                TCCloud.sharedInstance(getApplicationContext()).setFloatStatus(false);
                if (null != windowManager) {
                    // removeViewImmediate detaches the view at once, which is why onDestroy checks
                    // isAttachedToWindow before removing it.
                    windowManager.removeViewImmediate(floatView);
                }
            }
        });
        floatView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        floatBallX = layoutParams.x;
                        floatBallY = layoutParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is the finger's travel added to the origin saved at touch
                        // down. For example, origin (30, 40), down at (100, 200) and now at (160,
                        // 250) give a window position of (90, 90).
                        layoutParams.x = (int) (floatBallX + event.getRawX() - downX);
                        layoutParams.y = (int) (floatBallY + event.getRawY() - downY);
                        windowManager.updateViewLayout(floatView, layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:

                        // Travel of more than 5 px on either axis counts as a drag. Returning true
                        // consumes the up event, so the view does not fire its click. Smaller
                        // travel returns false and lets the tap through as a click.
                        if (Math.abs(downX - event.getRawX()) > 5 || Math.abs(downY - event.getRawY()) > 5) {
                            return true; //是移动事件
                        }

                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        layoutParams = new WindowManager.LayoutParams();

        // A value of -1 from TCCloud means unset, and that axis keeps its default of 0.
        if (TCCloud.sharedInstance(getApplicationContext()).getFloatX() != -1){
            layoutParams.x = TCCloud.sharedInstance(getApplicationContext()).getFloatX();
        }
        if (TCCloud.sharedInstance(getApplicationContext()).getFloatY() != -1){
            layoutParams.y = TCCloud.sharedInstance(getApplicationContext()).getFloatY();
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window defaults to 150 by 150 px. A custom size is used only when both width and
        // height are set, and then the image gets the same size.
        layoutParams.width = 150;
        layoutParams.height = 150;
        if (TCCloud.sharedInstance(getApplicationContext()).getFloatWidth() != -1 && TCCloud.sharedInstance(getApplicationContext()).getFloatHeight() != -1){
            layoutParams.width = TCCloud.sharedInstance(getApplicationContext()).getFloatWidth();
            layoutParams.height = TCCloud.sharedInstance(getApplicationContext()).getFloatHeight();
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageLayoutParams.width = TCCloud.sharedInstance(getApplicationContext()).getFloatWidth();
            imageLayoutParams.height = TCCloud.sharedInstance(getApplicationContext()).getFloatHeight();
            imageView.setLayoutParams(imageLayoutParams);

        }
        // From API 26 the overlay type must be TYPE_APPLICATION_OVERLAY; API 23 to 25 use
        // TYPE_PHONE, and older versions keep the default window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Touches outside the small window pass to the windows behind it, and the window never
        // takes key focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.addView(floatView, layoutParams);
            windowManager.updateViewLayout(floatView, layoutParams);

            // One full turn about the image centre every 2000 ms, at constant speed, repeating
            // without end and starting after 10 ms.
            RotateAnimation rotateAnimation=new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,
                    0.5f);

            // 设置匀速旋转
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
            imageView.setAnimation(rotateAnimation);
            imageView.startAnimation(rotateAnimation);

        }
    }
}
