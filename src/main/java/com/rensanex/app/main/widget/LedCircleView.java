/*
 * Draws a circular picker over a bitmap and takes the bitmap's colour under the pointer as the
 * current colour. Each draw samples the pixel at the pointer centre and fills a centre disc with
 * that colour beneath the bitmap. It then draws a white ring and a dot of that colour on top. The
 * value 0..mMaxProcess (default 100) and the pointer angle are kept in step: setProgress and
 * setMaxProcess derive the angle from the value, while drags derive the value from the angle. Drag
 * steps go to an OnSeekBarChangeListener, and release goes to a separate
 * OnSeekBarChangeStopListener.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.location.b.k;
import com.rensanex.app.R;
import com.rensanex.app.framework.utils.DisplayMetricsUtils;

public class LedCircleView extends View {
	private Paint mPaint;
	private PorterDuffXfermode porterDuffXfermode;

	private Bitmap bitmapSrc;
	private Bitmap bitmapBg;
	private Bitmap bitmapCircle;

	private boolean isFirst = true;

	private Path mPath;

	private boolean isCanTouch;
	private Paint mCiclePaint;

	private Paint mPointPaint;

	private Paint mPointPaintCase;

	private float mWheelCurX;
	private float mWheelCurY;
	/**
	 * Degrees clockwise from the top, 0..360.
	 */
	private double mCurAngle;

	/**
	 * Pointer track radius, 42.2% of the bitmap width.
	 */
	private float mUnreachedRadius;
	private float mPointerRadius;
	/**
	 * Radius of the disc at the bitmap centre that is filled with the sampled colour.
	 */
	private float mCircleColorRadius;

	/**
	 * Radius of the white ring drawn under the coloured pointer dot.
	 */
	private float mPointerCaseRadius;

	private int mMaxProcess;

	private int mCurProcess;

	private static final double RADIAN = 180F / Math.PI;

	private int screenW;
	private int screenH;
	// 定义一个偏移量，或者说间距
	private int yDeviation = 4;
	// 裁剪到中心点的坐标
	private int x;
	private int y;

	private lockX myLock = lockX.LockLeft;

	public LedCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initRes(context);
	}

	public LedCircleView(Context context) {
		this(context, null);
	}

	public LedCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		// Porter-Duff模式图片显示混合效果
		porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		// 防止边缘的锯齿: 在 Paint 的参数设置添加抗锯齿和防抖动属性
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaint.setStrokeWidth(20);
		// 描边圆环
		mPaint.setStyle(Paint.Style.STROKE);
		// 设置圆角弧度
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setARGB(0, 255, 0, 0);

		isCanTouch = true;

		// 绘制中心颜色圆
		mCiclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mCiclePaint.setStrokeWidth(getResources().getDimension(
				R.dimen.led_path_size));
		// Fill style; its colour is set on every draw from the sampled pixel.
		mCiclePaint.setStyle(Paint.Style.FILL);

		// 光标点半径
		mPointerRadius = getResources().getDimension(R.dimen.led_circle_radius);

		// 光标边框半径
		mPointerCaseRadius = getResources().getDimension(
				R.dimen.led_circle_radius_case);

		// 中圆半径
		mCircleColorRadius = getResources().getDimension(
				R.dimen.led_circle_radius_color);

		// 绘制光标点
		mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPointPaint.setStrokeWidth(10);
		mPointPaint.setStyle(Paint.Style.FILL);

		// 绘制光标点背景
		mPointPaintCase = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPointPaintCase.setStrokeWidth(10);
		mPointPaintCase.setStyle(Paint.Style.FILL);
		mPointPaintCase.setColor(getResources().getColor(R.color.white));
		mMaxProcess = 100;
	}

	private void initRes(Context context) {
		screenW = DisplayMetricsUtils.getScreenWidth(context);
		screenH = DisplayMetricsUtils.getScreenHeight(context);
		bitmapSrc = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.lamp_color_display);
		x = (screenW / 2 - bitmapSrc.getWidth() / 2);
		y = (screenH / 2 - bitmapSrc.getHeight() / 2);

		mPath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// 绘制光标点背景
		canvas.drawCircle(mWheelCurX,mWheelCurY,mPointerCaseRadius,mPointPaintCase);

		// 取光标所在位置的颜色
		int c = bitmapSrc.getPixel((int)mWheelCurX,(int) mWheelCurY);

		// The sampled alpha is dropped and forced to 255, so a translucent pixel still gives an
		// opaque fill.
		mCiclePaint
				.setARGB(255, Color.red(c), Color.green(c), Color.blue(c));

		// Centred at half the bitmap width on both axes and drawn before the bitmap, so it shows
		// only where the bitmap's pixels are not fully opaque.
		canvas.drawCircle(bitmapSrc.getWidth() * 0.5f,
				bitmapSrc.getWidth() * 0.5f, mCircleColorRadius,
				mCiclePaint);

		// 绘制图层
		canvas.drawBitmap(bitmapSrc, 0, 0, null);

		//画移动的的点背景
		canvas.drawCircle(mWheelCurX,mWheelCurY, mPointerCaseRadius, mPointPaintCase);
		// The dot reuses the sampled colour and is drawn last, so it sits above both the bitmap
		// and the white ring.
		mPointPaint.setARGB(255, Color.red(c), Color.green(c), Color.blue(c));
		canvas.drawCircle(mWheelCurX,mWheelCurY, mPointerRadius, mPointPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout places the pointer again, because before any layout getWidth() is
		// 0 and the X from the first measure is off-centre.
		if (isFirst) {
			initPonit();
		}
		isFirst = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = Math.min(widthSize, bitmapSrc.getWidth());
		int height = Math.min(heightSize, bitmapSrc.getHeight());
		k.cx = width / 2;
		k.cy = height / 2;
		// This precedes refershPosition because the pointer's Y reads the measured height.
		setMeasuredDimension(width, height);
		refershUnreachedWidth();
		refershPosition();
	}

	/**
	 * 获取中心点扇形区域
	 */
	private RectF getCirclePointRectF() {
		Log.e("123", bitmapSrc.getHeight() + "oval" + bitmapSrc.getWidth());
		// Central 40%-60% square of the bitmap; a 500×500 bitmap gives 200..300. Each call logs
		// the bitmap size.
		RectF oval = new RectF(bitmapSrc.getWidth() * 0.4f,
				bitmapSrc.getHeight() * 0.4f, bitmapSrc.getWidth() * 0.6f,
				bitmapSrc.getHeight() * 0.6f);
		return oval;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// There is no side lock here, so dragging across the top moves the angle straight between
		// near 360 and near 0, and the value between max and 0.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (isCanTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| isTouch(x, y)) {
					// f is the downward cosine of the touch vector, and the left half adds 180 to
					// acos so angles run clockwise from the top; a touch straight left gives f = 0
					// and angle 270.
					float f = computeCos(x, y);
					if (x < getWidth() / 2) {
						mCurAngle = Math.acos(f) * RADIAN + 180;
					} else {
						mCurAngle = 180 - (Math.acos(f) * RADIAN);
					}

					// With the default max of 100, angle 270 gives 75.
					mCurProcess = getSelectedValue();
					refershWheelCurPosition(f);
					if (mChangListener != null) {
						mChangListener.onChanged(this, mCurProcess);
					}

					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Release notifies the stop listener, which is registered separately from the change
			// listener.
			if (mChangeStopListener != null) {
				mChangeStopListener.onChangedStop(this, mCurProcess);
			}
			break;
		}
		return true;
	}

	private boolean isTouch(float x, float y) {
		// With no padding and a view as wide as the bitmap, the accepted radius equals one full
		// bitmap width.
		double radius = (getWidth() - getPaddingLeft() - getPaddingRight() + getCircleWidth()) / 2.0f;
		double cosPow = Math.pow((double) (getWidth() / 2) - x, 2);
		double sinPow = Math.pow((double) (getHeight() / 2) - y, 2);
		return cosPow + sinPow < radius * radius;
	}

	private float computeCos(float x, float y) {
		// Y part of the unit vector from the view centre to the touch; at the exact centre the
		// length is zero and the result is NaN.
		float process1 = x - getWidth() / 2;
		float process2 = y - getHeight() / 2;
		float length = (float) Math.sqrt(process1 * process1 + process2
				* process2);
		return process2 / length;
	}

	private float getCircleWidth() {
		return bitmapSrc.getWidth();
	}

	private void refershWheelCurPosition(double f) {
		// Passing 360 minus the angle lets the side test send angles past 180 to the left half.
		mWheelCurX = calcXLocationInWheel(360 - mCurAngle, f);
		mWheelCurY = calcYLocationInWheel(f);

	}

	private float calcXLocationInWheel(double angle, double f) {
		// sqrt(1 - f²) is the size of the sine; the side test picks left or right of centre.
		if (angle < 180) {
			return (float) (getWidth() / 2 + mUnreachedRadius * -Math.sqrt(1 - f
					* f));
		} else {
			return (float) (getWidth() / 2 - mUnreachedRadius * -Math.sqrt(1 - f
					* f));
		}
	}

	private float calcYLocationInWheel(double f) {
		return getMeasuredHeight() / 2 + mUnreachedRadius * (float) f;
	}

	private void refershUnreachedWidth() {
		// A 500-pixel bitmap puts the pointer 211 pixels from the centre.
		mUnreachedRadius = bitmapSrc.getWidth() * 0.422f;
	}

	private int getSelectedValue() {
		// Rounds to the nearest step: with max 100, 100.5 degrees gives 27.9, rounded to 28.
		return Math.round(mMaxProcess * ((float) mCurAngle / 360));
	}

	public synchronized int getCurProcess() {
		return mCurProcess;
	}

	public void setMaxProcess(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.mMaxProcess = max;
		refershPosition();
		this.invalidate();
	}

	public int getMaxProcess() {
		return mMaxProcess;
	}

	private void refershPosition() {
		// Value 50 of 100 gives 180 degrees and f = 1, the bottom of the ring.
		mCurAngle = ((double) mCurProcess / mMaxProcess) * 360;
		double f = -Math.cos(Math.toRadians(mCurAngle));
		refershWheelCurPosition(f);
	}

	public synchronized void setProgress(int progress) {
		// Negative values are rejected, while values above the maximum are clamped to it.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > mMaxProcess) {
			progress = mMaxProcess;
		}
		if (progress <= mMaxProcess) {
			this.mCurProcess = progress;
		}
		refershPosition();
		this.invalidate();
	}

	private OnSeekBarChangeListener mChangListener;

	/**
	 * Called on each drag step with the value derived from the new angle.
	 */
	public interface OnSeekBarChangeListener {
		void onChanged(LedCircleView seekbar, int curValue);
	}

	public interface OnSeekBarChangeStopListener {
		void onChangedStop(LedCircleView seekbar, int curValue);
	}

	/**
	 * Places the pointer from the stored angle; called from the first layout.
	 */
	private void initPonit() {
		double f = -Math.cos(Math.toRadians(mCurAngle));
		refershWheelCurPosition(f);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener changListener) {
		mChangListener = changListener;
	}

	/**
	 * Registers the listener called on ACTION_UP with the last value set by a move.
	 */
	public void setmChangeStopListener(OnSeekBarChangeStopListener mChangeStopListener) {
		this.mChangeStopListener = mChangeStopListener;
	}

	private OnSeekBarChangeStopListener mChangeStopListener;

	enum lockX {
		UnLock, LockLeft, LockRight
	}

}
