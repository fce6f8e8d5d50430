/*
 * Draws a hue and saturation wheel as a sweep gradient covered by a white-to-transparent radial
 * gradient, and maps touches to polar angle and distance stored in the protected fields hue and
 * sat. onTouchEvent updates those fields, redraws and calls onPick, which subclasses override to
 * report the values in another form. The base onPick reports an opaque colour at full brightness.
 * setPaintPixel moves the marker without calling onPick.
 */
package com.rensanex.app.main.internet_part.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色轮：角度为色相，离圆心的距离为饱和度（圆心为白色）。手指按住或拖动时，
 * 以手指下的颜色回调 onColorChange；不允许触摸时不画选择点、不响应触摸。
 */
public class ColorPickView extends View {

    public interface OnColorChangedListener {
        void onColorChange(int color);
    }

    /**
     * Red is repeated at the end so the sweep closes at 360 degrees without a seam. With null
     * positions the stops are spaced evenly, 60 degrees apart, starting at 3 o'clock and turning
     * clockwise on screen, which matches the angle measured in onTouchEvent.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private boolean canTouch = true;
    private boolean touching;
    /** 色相 0..360，饱和度 0..1 */
    protected float hue, sat;

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mark.setStyle(Paint.Style.STROKE);
        mark.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public boolean isTouch() {
        return touching;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        invalidate();
    }

    /** 选择点移到这个颜色的位置 */
    public void setPaintPixel(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only hue and saturation are kept, and the colour's brightness is dropped; a grey or
        // black colour has saturation 0 and puts the marker at the centre.
        hue = hsv[0];
        sat = hsv[1];
        invalidate();
    }

    private float radius() {
        // Three stroke widths are kept free at the edge because the marker, of radius two stroke
        // widths plus half its stroke, is drawn on the rim.
        return Math.min(getWidth(), getHeight()) / 2f - mark.getStrokeWidth() * 3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f, cy = h / 2f;
        // The shader depends on the centre and the radius, so it is rebuilt whenever the size
        // changes. Math.max keeps the radial radius positive, since RadialGradient rejects a
        // radius of zero or less.
        wheel.setShader(new ComposeShader(new SweepGradient(cx, cy, HUES, null),
                new RadialGradient(cx, cy, Math.max(1, radius()), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP),
                PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheel);
        if (canTouch) {
            double a = Math.toRadians(hue);
            // Polar placement with screen y growing downward: hue 90 and sat 0.5 put the marker
            // half a radius straight below the centre.
            canvas.drawCircle(cx + sat * r * (float) Math.cos(a), cy + sat * r * (float) Math.sin(a), mark.getStrokeWidth() * 2, mark);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            // When touch is disabled, returning false leaves the event to other views and keeps
            // hue and sat unchanged.
            return false;
        }
        // Stops a scrolling parent from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps this to 0..360,
        // so a point straight above the centre gives -90, which becomes 270.
        hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Clamped to 1, so a touch outside the wheel picks the rim colour at that angle.
        sat = Math.min(1, (float) Math.hypot(dx, dy) / radius());
        // CANCEL counts as a release, so onPick(true) also fires when a parent steals the gesture.
        boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        touching = !up;
        invalidate();
        onPick(up);
        return true;
    }

    /** 选中颜色时（拖动中 up 为 false，松手时为 true） */
    protected void onPick(boolean up) {
        if (listener != null) {
            listener.onColorChange(Color.HSVToColor(new float[]{hue, sat, 1}));
        }
    }
}
