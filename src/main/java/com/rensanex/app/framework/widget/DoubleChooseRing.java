/*
 * Draws a ring split into a left and a right arc, each with a draggable dot that picks an integer
 * value, plus a filled inner circle, MIN/MAX labels and two lines of value text in the middle.
 * onDraw redraws everything each frame from shared state: the arc rectangles, which are built
 * once; the two Dot objects, which are created on the first draw; and the left and right values.
 * onTouchEvent turns a drag into an angle measured from the bottom of the ring and clamps it to
 * 16.2–166.2 degrees. It then moves the matching dot, stores the derived value and requests a
 * redraw. The two stroke paints are reused by several drawing steps, so each step sets color,
 * style and shader before it draws.
 */
package com.rensanex.app.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rensanex.app.R;

public class DoubleChooseRing extends View {

    // dot
    private final int DOTCOLOR_DEFAULT = Color.parseColor("#e7393c");
    private final int DOTWIDTH_DEFAULT = 55;

    private final int OUTRINGWIDTH_DEFAULT = 14;

    private final int OUTRINGCOLOR_UNCHOOSE_DEFAULT = Color.parseColor("#eef0f3");
    private final int RINGSPACE_DEFAULT = 65;
    private final int OUTRING_LEFTANDRIGHT_SPACE = 34;
    private final int INNERRINGCOLOR_DEFAULT = Color.parseColor("#ff699f");
    /**
     * Angles in degrees, measured from the bottom of the ring toward the top. The 150-degree span
     * between the minimum and the maximum maps onto the value range.
     */
    private final double MAX_ANGLE = 166.2d;
    private final double MIN_ANGLE = 16.2;
    /**
     * Offset from the bottom of the ring where each arc starts. Canvas angles run clockwise from 3
     * o'clock, so the bottom is at 90.
     */
    private final float LEFTSTARTANGLE = 16.2f;
    private final float RIGHTSTARTANGLE = 16.2f;
    private static final int DEFAULT_TEXTSIZE = 40;
    private static final int DEFAULT_TOPTEXTMARGIN = 20;

    private float designScaleW = 1;
    private float designScaleH = 1;

    private int dotWidth = DOTWIDTH_DEFAULT;
    private int outRingWidth = OUTRINGWIDTH_DEFAULT;
    private Paint outPaintLeft;
    private Paint outPaintRight;

    private int ringSpace = RINGSPACE_DEFAULT;
    private int dotColor = DOTCOLOR_DEFAULT;
    private int outringLeftAndRightSpace = OUTRING_LEFTANDRIGHT_SPACE;
    private int outRingUnChooseColor = OUTRINGCOLOR_UNCHOOSE_DEFAULT;
    private int innerRingColor = INNERRINGCOLOR_DEFAULT;
    private Paint innerPaint;
    private Paint textPaint;
    private int textSize = DEFAULT_TEXTSIZE;
    private int topTextMargin = DEFAULT_TOPTEXTMARGIN;
    private int textHeight;

    private float leftAngle = LEFTSTARTANGLE;
    private float rightAngle = RIGHTSTARTANGLE;
    private RectF rectFLeft;
    private RectF rectRight;
    /**
     * The same 16.2-degree start angle in radians, used to place both dots on the first draw.
     */
    private float dotLeftAngle = (float) (Math.PI / 180 * 16.2);
    private float dotRightAngle = (float) (Math.PI / 180 * 16.2);

    /**
     * The values run from 0 to max minus min; the minimum only narrows that span.
     */
    private int maxValueLeft = 30;
    private int maxValueRight = 30;
    private int minValueLeft;
    private int minValueRight;
    private int valueLeft;
    private int valueRight;

    private Dot dotLeft, dotRight;
    private int ringRadius;
    /**
     * True until the first draw has created the dots; the touch code reads dotLeft, dotRight and
     * ringRadius, which only exist from that point on.
     */
    private boolean isFirst = true;

    /**
     * Set on ACTION_DOWN from the touch's side of the vertical center line, and decides which dot
     * later moves drive.
     */
    boolean isTouchLeft = true;
    boolean isTouched = false;

    public DoubleChooseRing(Context context) {
        this(context, null);
    }

    public DoubleChooseRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleChooseRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The design scales are 1, so these sizes equal the defaults unless the scales change.
        dotWidth = (int) (DOTWIDTH_DEFAULT * 1f * designScaleW);
        outRingWidth = (int) (OUTRINGWIDTH_DEFAULT * 1f * designScaleW);
        ringSpace = (int) (RINGSPACE_DEFAULT * 1f * designScaleH);
        dotColor = DOTCOLOR_DEFAULT;
        outringLeftAndRightSpace = (int) (OUTRING_LEFTANDRIGHT_SPACE * 1f * designScaleW);
        outRingUnChooseColor = OUTRINGCOLOR_UNCHOOSE_DEFAULT;
        innerRingColor = INNERRINGCOLOR_DEFAULT;
        textSize = (int) (DEFAULT_TEXTSIZE * 1f * designScaleW);
        topTextMargin = (int) (DEFAULT_TOPTEXTMARGIN * 1f * designScaleH);

        // The resource color replaces the default inner color assigned a few lines above.
        innerRingColor = getResources().getColor(R.color.lightpink);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(innerRingColor);
        innerPaint.setStyle(Paint.Style.FILL);

        outPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaintLeft.setColor(outRingUnChooseColor);
        outPaintLeft.setStyle(Paint.Style.STROKE);
        outPaintLeft.setStrokeWidth(outRingWidth);

        outPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaintRight.setColor(outRingUnChooseColor);
        outPaintRight.setStyle(Paint.Style.STROKE);
        outPaintRight.setStrokeWidth(outRingWidth);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(DOTCOLOR_DEFAULT);
        textHeight = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top);
        // The stroke widths were already set from the smaller value. From here on outRingWidth
        // serves as the inset from the view edge, and it includes room for the label text and its
        // margin.
        outRingWidth = outRingWidth + textHeight + topTextMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initRect();
        drawOutRingUnChoose(canvas);
        if (valueLeft > 0) {
            // Sweep is the value's share of the range times 150 degrees. With the defaults of 0 to
            // 30, a value of 15 draws 15 / 30 * 150 = 75 degrees.
            drawRingChoose(canvas, (valueLeft * 1d / (maxValueLeft - minValueLeft)) * 150, outPaintLeft, true);
        }
        if (valueRight > 0) {
            drawRingChoose(canvas, 150 * (valueRight * 1d / (maxValueRight - minValueRight)), outPaintRight, false);
        }
        drawOutText(canvas, new String[]{"MIN", "MAX"});
        // The first draw places both dots at the start angle. Later draws use the positions that
        // onTouchEvent stored.
        if (isFirst) {
            drawInitDot(canvas);
            isFirst = false;
        } else {
            drawDot(canvas, dotLeft);
            drawDot(canvas, dotRight);
        }
        drawInnerCircle(canvas);
        // Labels the left value as indoor temperature and the right value as water heater
        // temperature.
        drawCenterValueText(canvas, new String[]{"室内的温度：" + valueLeft, "热水器温度：" + valueRight});
    }

    private void drawCenterValueText(Canvas canvas, String[] texts) {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize + 15);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;
        float centerX = getWidth() / 2;
        // The first line sits one text height plus the margin above the vertical center, and the
        // second line the same distance below it.
        float baseLineY = getHeight() / 2 - (bottom - top) - topTextMargin;
        canvas.drawText(texts[0], centerX, baseLineY, textPaint);
        baseLineY =  getHeight() / 2 + (bottom - top) + topTextMargin;
        canvas.drawText(texts[1], centerX, baseLineY, textPaint);
    }

    private void drawOutText(Canvas canvas, String[] strings) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(textSize);
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;
        float centerX = getWidth() / 2;
        // MIN goes near the bottom edge. The width is used as the height here, which matches only
        // for a square view.
        float baseLineY = getWidth() - outRingWidth / 2;
        canvas.drawText(strings[0], centerX, baseLineY, textPaint);
        // Subtracting half of top + bottom centers the glyphs on the target line. Top is negative
        // and bottom positive, so this places MAX inside the top inset.
        baseLineY = outRingWidth / 2 - (top + bottom) / 2 - topTextMargin;
        canvas.drawText(strings[1], centerX, baseLineY, textPaint);
    }

    private void drawInnerCircle(Canvas canvas) {
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        // The inner circle fills what is left inside the ring inset and the extra ringSpace gap.
        float radius = (getWidth() / 2) - outRingWidth - ringSpace;
        canvas.drawCircle(cx, cy, radius, innerPaint);
    }

    private void drawInitDot(Canvas canvas) {
        float cx;
        float cy;

        // The dot path radius is half the width less the inset on both sides. With a width of 400
        // and an inset of 80, the radius is 120.
        ringRadius = (getWidth() - outRingWidth * 2) / 2;

        cx = Dot.caculateCx(ringRadius, getWidth(), true, dotLeftAngle);
        cy = Dot.caculateCy(outRingWidth, ringRadius, dotLeftAngle);
        dotLeft = new Dot(cx, cy, dotWidth / 2);
        drawDot(canvas, dotLeft);

        cx = Dot.caculateCx(ringRadius, getWidth(), false, dotRightAngle);
        cy = Dot.caculateCy(outRingWidth, ringRadius, dotRightAngle);
        dotRight = new Dot(cx, cy, dotWidth / 2);
        dotRight.setCx(cx);
        dotRight.setCy(cy);
        drawDot(canvas, dotRight);
    }

    private void drawDot(Canvas canvas, Dot dot) {
        // The same dot is filled once with each stroke paint. Both paints are switched to FILL
        // without a shader, so the next stroke step must restore them.
        outPaintLeft.setColor(dotColor);
        outPaintLeft.setStyle(Paint.Style.FILL);
        outPaintLeft.setShader(null);
        canvas.drawCircle(dot.getCx(), dot.getCy(), dot.getRadius(), outPaintLeft);

        outPaintRight.setColor(dotColor);
        outPaintRight.setStyle(Paint.Style.FILL);
        outPaintRight.setShader(null);
        canvas.drawCircle(dot.getCx(), dot.getCy(), dot.getRadius(), outPaintRight);
    }

    private void drawOutRingUnChoose(Canvas canvas) {

        outPaintLeft.setColor(outRingUnChooseColor);
        outPaintLeft.setStyle(Paint.Style.STROKE);
        outPaintRight.setColor(outRingUnChooseColor);
        outPaintRight.setStyle(Paint.Style.STROKE);

        // The gradient runs vertically from the bottom of a width-sized square to the top. Most of
        // the color change happens in the lowest 7 percent.
        LinearGradient linearGradient = new LinearGradient(getWidth() / 2, getWidth(),
                getWidth() / 2, 0f,
                new int[]{
                        getResources().getColor(R.color.mistyrose),
                        getResources().getColor(R.color.pink),
                        getResources().getColor(R.color.lightpink), getResources().getColor(R.color.gvs_common_tran_red)
                }, new float[]{0.01f,0.05f, 0.07f, 1.0f},
                Shader.TileMode.REPEAT);
        outPaintLeft.setShader(linearGradient);
        outPaintRight.setShader(linearGradient);

        // The left arc starts at 106.2 and sweeps 150 degrees clockwise up the left side. The
        // right arc starts at 73.8 and sweeps 150 degrees counterclockwise up the right side,
        // leaving gaps at the top and bottom.
        canvas.drawArc(rectFLeft, 90 + leftAngle, (float) (166.2d - leftAngle), false, outPaintLeft);

        canvas.drawArc(rectRight, 90 - rightAngle, (float) -(166.2d - rightAngle), false, outPaintRight);

    }

    private void initRect() {

        // The rectangles are built only once, from the size at the first draw. They are shifted
        // apart horizontally by half of outringLeftAndRightSpace so the two arcs do not overlap at
        // the center.
        if (rectFLeft == null) {
            rectFLeft = new RectF(outRingWidth, outRingWidth + outringLeftAndRightSpace / 4,
                    getWidth() - outRingWidth - outringLeftAndRightSpace / 2,
                    getHeight() - outRingWidth - outringLeftAndRightSpace / 4);
        }

        if (rectRight == null) {
            rectRight = new RectF(outRingWidth + outringLeftAndRightSpace / 2, outRingWidth + outringLeftAndRightSpace / 4,
                    getWidth() - outRingWidth, getHeight() - outRingWidth - outringLeftAndRightSpace / 4);
        }
    }

    /**
     * Draws the chosen part of one arc over the background arc, from the same start angle and in
     * the same direction, so its length tracks the value.
     */
    private void drawRingChoose(Canvas canvas, double angle, Paint paint, boolean isLeft) {

        paint.setColor(Color.rgb(255, 204, 51));
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);

        if (isLeft) {
            canvas.drawArc(rectFLeft, 90 + leftAngle, (float) angle, false, paint);
        } else {
            canvas.drawArc(rectRight, 90 - rightAngle, (float) -angle, false, paint);
        }
        Log.e("===", "drawRingChoose: " + angle  + " , valueLeft :  " +  valueLeft + " , valueRight : " + valueRight );

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch counts if it falls inside the box spanning both arc rectangles or inside
                // either dot's bounding square. Otherwise the method returns false, and Android
                // then stops sending this gesture's later events to the view.
                if ((rectFLeft.left <= event.getX() && event.getX() <= rectRight.right
                        && rectFLeft.top <= event.getY() && event.getY() <= rectFLeft.bottom)
                        || (dotLeft.getLeft() <= event.getX() && event.getX() <= dotLeft.getRight()
                        && event.getY() >= dotLeft.getTop() && event.getY() <= dotLeft.getBottom())
                        || (dotRight.getLeft() <= event.getX() && event.getX() <= dotRight.getRight()
                        && event.getY() >= dotRight.getTop() && event.getY() <= dotRight.getBottom())) {
                    if (event.getX() < getWidth() / 2) {
                        isTouchLeft = true;
                    } else {
                        isTouchLeft = false;
                    }
                    isTouched = true;
                } else {
                    isTouched = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:


                // These are coordinates relative to the ring center (width / 2, width / 2) with y
                // pointing up. Both branches below give width / 2 minus y.
                float reguX = event.getX() - getWidth() / 2;
                float reguY = 0;
                double angle = 0;
                int tempValue;
                float tempCx;
                float tempCy;

                if (event.getY() > getWidth() / 2) {
                    reguY = -(event.getY() - (getWidth() / 2));
                } else {
                    reguY = (getWidth() / 2) - event.getY();
                }
                // atan2 gives radians counterclockwise from the positive x axis, in the range −π
                // to π.
                angle = Math.atan2(reguY, reguX);

                if (isTouchLeft) {

                    angle = angle * 180d / Math.PI;

                    // For the left dot, a point straight below gives −90, which becomes 90 and
                    // then 0. A point straight left gives 180, which becomes 90. A point straight
                    // up gives 90, which becomes 180. The result is degrees from the bottom
                    // through the left side.
                    if (angle < 0) {

                        angle = angle + 180d;
                    }

                    // Moves that cross to the other half leave the dot and value unchanged.
                    if (event.getX() > getWidth() / 2){
                        break;
                    }else if (angle <= 90d){
                        angle = 90d - angle;
                    }else {
                        angle = 270d - angle;
                    }


                } else {

                    // For the right dot, adding a quarter turn maps straight below (−90°) to 0,
                    // straight right to 90 and straight up to 180.
                    angle = Math.PI / 2 + angle;
                    angle = angle * 180d / Math.PI;
                    if (event.getX() < getWidth() / 2){
                        break;
                    }

                }

                // Clamping keeps the dot within the drawn arc span of 16.2 to 166.2 degrees.
                if (angle > MAX_ANGLE) {
                    angle = MAX_ANGLE;
                } else if (angle < MIN_ANGLE) {
                    angle = MIN_ANGLE;
                }
                tempCy = Dot.caculateCy(outRingWidth, ringRadius, (angle / 180) * Math.PI);
                if (isTouchLeft) {
                    // Each degree past the start adds (max − min) / 150 to the value, truncated.
                    // With 0 to 30 that is 0.2 per degree, so 91.2 degrees gives 15.
                    tempValue = (int) ((1d * (maxValueLeft - minValueLeft) / 150f) * (angle - MIN_ANGLE));
                    // The dot moves and a redraw is requested only when the integer value changes,
                    // so the dot steps one value unit at a time.
                    if (Math.abs(tempValue - valueLeft) >= 1) {
                        tempCx = Dot.caculateCx(ringRadius, getWidth(), true, (angle / 180) * Math.PI);
                        dotLeft.setCx(tempCx);
                        dotLeft.setCy(tempCy);
                        invalidate();
                        valueLeft = tempValue;
                    }
                } else {
                    tempValue = (int) ((1d * (maxValueRight - minValueRight) / 150f) * (angle - MIN_ANGLE));
                    if (Math.abs(tempValue - valueRight) >= 1) {
                        tempCx = Dot.caculateCx(ringRadius, getWidth(), false, angle / 180 * Math.PI);
                        dotRight.setCx(tempCx);
                        dotRight.setCy(tempCy);
                        invalidate();
                        valueRight = tempValue;
                    }
                }
                break;
            default:
                break;
        }
        // This reports whether the last ACTION_DOWN hit the ring or a dot.
        return isTouched;
    }


    /**
     * A circle given by center and radius. It is used for drawing and for the square hit test in
     * onTouchEvent.
     */
    static class Dot{
        private float cx;
        private float cy;
        private float radius;

        public Dot(){}

        public Dot(float cx, float cy, float radius){
            this.cx = cx;
            this.cy = cy;
            this.radius = radius;
        }

        public float getCx() {
            return cx;
        }

        public void setCx(float cx) {
            this.cx = cx;
        }

        public float getCy() {
            return cy;
        }

        public void setCy(float cy) {
            this.cy = cy;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        /**
         * These bounds form the square around the circle, not the circle itself.
         */
        public float getLeft(){
            return cx - radius;
        }
        public float getTop(){
            return cy - radius;
        }
        public float getBottom(){
            return  cy + radius;
        }
        public float getRight(){
            return cx + radius;
        }

        /**
         * The angle is in radians from the bottom of the ring. With radius 120, width 400 and
         * angle π/2, the left dot is at x = 200 − 120 = 80 and the right dot at 320.
         */
        public static float caculateCx(int radius, int width, boolean isLeft, double angle) {

            return isLeft ? (float) (width / 2) - (float) (radius * Math.sin(angle))
                    : (float) (width / 2) + (float) (radius * Math.sin(angle));
        }

        /**
         * This assumes the ring center lies at outRingSpace + radius. At angle 0 it returns
         * outRingSpace + 2 * radius, the bottom of the ring, and at π/2 it returns the center
         * line.
         */
        public static float caculateCy(int outRingSpace, int radius, double angle) {
            return (float) outRingSpace + (float) (radius * (1 + Math.cos(angle)));
        }
    }

    public int getValueRight() {
        return valueRight;
    }

    /**
     * The value setters do not request a redraw or move the dot. The arc and text pick up the new
     * value on the next draw, and only touch moves reposition the dots.
     */
    public void setValueRight(int valueRight) {
        this.valueRight = valueRight;
    }

    public int getValueLeft() {
        return valueLeft;
    }

    public void setValueLeft(int valueLeft) {
        this.valueLeft = valueLeft;
    }

    public int getMinValueRight() {
        return minValueRight;
    }

    /**
     * The min and max setters change the span used for sweep and value math. onDraw divides by max
     * minus min, so the two must differ.
     */
    public void setMinValueRight(int minValueRight) {
        this.minValueRight = minValueRight;
    }

    public int getMinValueLeft() {
        return minValueLeft;
    }

    public void setMinValueLeft(int minValueLeft) {
        this.minValueLeft = minValueLeft;
    }

    public int getMaxValueRight() {
        return maxValueRight;
    }

    public void setMaxValueRight(int maxValueRight) {
        this.maxValueRight = maxValueRight;
    }

    public int getMaxValueLeft() {
        return maxValueLeft;
    }

    public void setMaxValueLeft(int maxValueLeft) {
        this.maxValueLeft = maxValueLeft;
    }
}
