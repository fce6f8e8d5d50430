/*
 * Deprecated TextView that fades in, stays visible for a set time, then fades out and hides
 * itself. show starts a 500 ms fade-in, and its end schedules a handler message after the stored
 * duration. That message starts a 500 ms fade-out, whose end sets the view GONE. makeText must set
 * the duration before show, otherwise it stays 0 and the fade-out starts as soon as the fade-in
 * ends.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.rensanex.app.R;

@Deprecated
public class EToast2 extends TextView implements Animation.AnimationListener{

    private Context context;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so the view must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    handler.removeMessages(0);
                    startAnimation(outAnimation);
                    break;
            }
        }
    };
    private Animation inAnimation;
    private Animation outAnimation;
    private long duration;

    public EToast2(Context context) {
        this(context, null);
    }

    public EToast2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EToast2(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setBackgroundResource(R.drawable.round_bg_white);

        inAnimation = new AlphaAnimation(0, 1);
        inAnimation.setDuration(500);
        // fillAfter keeps the final alpha once the animation ends, so the view stays opaque until
        // the fade-out.
        inAnimation.setFillAfter(true);
        inAnimation.setAnimationListener(this);

        outAnimation = new AlphaAnimation(1, 0);
        outAnimation.setDuration(500);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(this);
    }

    public void makeText(@NonNull String str, long duration){
        setText(str);
        this.duration = duration;
    }

    public void show(){
        setVisibility(VISIBLE);
        startAnimation(inAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // One listener serves both animations, so the finished one is identified by reference.
        if(animation == inAnimation){
            setVisibility(VISIBLE);
            // E.g. a duration of 2000 keeps the text on screen about 3000 ms, counting both fades.
            handler.sendEmptyMessageDelayed(0, duration);
        }else if(animation == outAnimation){
            setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
