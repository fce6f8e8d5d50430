// Stand-in for the camera scanner module's ViewfinderView: darkens all but a centred square frame and
// shows there the picture last scanned.
package com.yt.android.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims all outside a centred square two thirds of the shorter side, draws the last given bitmap
 * scaled into it, and outlines it green.
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint();
    private Bitmap scanned;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawResultBitmap(Bitmap bitmap) {
        scanned = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 2 / 3;
        Rect frame = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        if (scanned != null) {
            canvas.drawBitmap(scanned, null, frame, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF00FF00);
        canvas.drawRect(frame, paint);
    }
}
