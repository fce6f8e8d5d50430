/*
 * Shows a toast-style text overlay by adding a view straight to the WindowManager and removing it
 * after a caller-given delay. makeText lazily builds one shared instance, sets the text and stores
 * the duration in the view's tag. show then adds the view near the top centre and schedules
 * removal on a main-looper handler. The view, text view and scale factors are static, so every
 * call shares them and the first Context passed is the one kept. show reads the tag makeText sets,
 * so makeText must run before show.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;

/**
 * Toast-like overlay added directly to the WindowManager, shown for a custom duration.
 */
public class EToast {

    private Context context;
    /**
     * Created on the first makeText call and reused afterwards.
     */
    private static EToast eToast;
    /**
     * Bound to the main looper, so removal runs on the UI thread whichever thread called show.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Duration elapsed: remove the overlay
                    handler.removeMessages(0);
                    // removeViewImmediate throws IllegalArgumentException when the view is not
                    // attached, for example when addView had failed; that case is ignored.
                    try {
                        windowManager.removeViewImmediate(content);
                    } catch (IllegalArgumentException e) {

                    }
                    break;
            }
        }
    };
    private WindowManager windowManager;
    private static View content;
    private WindowManager.LayoutParams params;
    private static float scaleX;
    private static float scaleY;
    private static TextView textView;

    public EToast(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        initVeiw();

        // Scale against a 1080 by 1920 reference screen, e.g. a SCREEN_HEIGHT of 1280 gives scaleY
        // 0.667.
        scaleX = GvsApplicationLike.SCREEN_WIDTH * 1.0f / 1080;
        scaleY = GvsApplicationLike.SCREEN_HEIGHT * 1.0f / 1920;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        // -2 is WRAP_CONTENT, so the window sizes itself to the text.
        params.width = -2;
        params.height = -2;
        // With TOP gravity, params.y is measured down from the top of the screen.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.windowAnimations = R.style.EToastAnim;
    }

    private void initVeiw() {
        //    获取LayoutInflater对象
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //  由layout文件创建View对象
        content = inflate.inflate(Resources.getSystem().getIdentifier("transient_notification", "layout", "android"), null);
        textView = content.findViewById(Resources.getSystem().getIdentifier("message", "id", "android"));
    }

    public static EToast makeText(Context context, @StringRes int str, long duration) {
        return makeText(context, context.getResources().getString(str), duration);
    }

    public static EToast makeText(Context context, @NonNull String str, long duration) {
        if (eToast == null) {
            eToast = new EToast(context);
        }
        textView.setText(str);
        // Duration is stored as a boxed Long and read back in show.
        content.setTag(duration);
        return eToast;
    }

    public void show() {
        // Reference offset of 1440 is scaled, e.g. 1440 times 0.667 places the overlay about 960
        // pixels from the top.
        params.y = (int) (1440 * scaleY);
        try {
            // A second show before removal makes addView throw IllegalStateException, which is
            // caught, so the view stays and only the timer restarts.
            windowManager.addView(content, params);
        } catch (IllegalStateException | WindowManager.BadTokenException e) {

        }
        // Drops any pending removal so the delay counts from this call.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, (long) content.getTag());
    }
}
