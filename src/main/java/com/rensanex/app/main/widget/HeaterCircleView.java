/*
 * Draws a circular seek bar: a ring bitmap at the view's top-left, with a grey stroke arc over the
 * part not yet reached and a filled pointer dot at the current position. The value, the angle and
 * the pointer position are kept in step. setProgress and setMaxProcess derive the angle from the
 * value, while drags derive the value from the angle, and both then place the pointer through
 * refershWheelCurPosition. Measuring sizes the view to the bitmap and records the centre that the
 * touch lock uses, and the first layout places the pointer again once the view width is known.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rensanex.app.R;
import com.rensanex.app.framework.utils.DisplayMetricsUtils;

public class HeaterCircleView extends View {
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

	private float mWheelCurX;
	private float mWheelCurY;
	/**
	 * Pointer angle in degrees, measured clockwise from the top of the ring: 0 at the top, 90 at
	 * the right, 180 at the bottom and 360 back at the top.
	 */
	private double mCurAngle;

	/**
	 * Radius of the circle the pointer centre travels on, set to 46% of the bitmap width during
	 * measuring.
	 */
	private float mUnreachedRadius;
	private float mPointerRadius;

	/**
	 * Largest value; the full 360 degrees maps onto 0..mMaxProcess, with a default of 30 set in
	 * init.
	 */
	private int mMaxProcess;

	private int mCurProcess;

	/**
	 * Degrees per radian, used to turn Math.acos results into degrees.
	 */
	private static final double RADIAN = 180F / Math.PI;

	private int screenW;
	private int screenH;
	// 定义一个偏移量，或者说间距
	private int yDeviation = 4;
	// 裁剪到中心点的坐标
	private int x;
	private int y;
	/**
	 * Centre of the measured view, compared with touch coordinates to decide which half a touch is
	 * in.
	 */
	private float cx;
	private float cy;

	public HeaterCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initRes(context);
	}

	public HeaterCircleView(Context context) {
		this(context, null);
	}

	public HeaterCircleView(Context context, AttributeSet attrs) {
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

		// 绘制道路圆环
		mCiclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		// 背景圆环颜色
		mCiclePaint.setStrokeWidth(getResources().getDimension(
				R.dimen.led_path_size));
		mCiclePaint.setStyle(Paint.Style.STROKE);
		mCiclePaint.setColor(getResources().getColor(R.color.color_E9E9E9));

		// 光标点半径
		mPointerRadius = getResources().getDimension(R.dimen.led_circle_radius);

		// 绘制光标点
		mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPointPaint.setStrokeWidth(20);
		mPointPaint.setStyle(Paint.Style.FILL);
		mPointPaint.setColor(getResources().getColor(R.color.wave_below));

		mMaxProcess = 30;
	}

	private void initRes(Context context) {
		screenW = DisplayMetricsUtils.getScreenWidth(context);
		screenH = DisplayMetricsUtils.getScreenHeight(context);
		bitmapSrc = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ac_warm_set_bar2);
		x = (screenW / 2 - bitmapSrc.getWidth() / 2);
		y = (screenH / 2 - bitmapSrc.getHeight() / 2);

		mPath = new Path();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so that only the current arc is stroked.
		mPath.reset();
		canvas.drawBitmap(bitmapSrc, 0, 0, null);
		mPaint.setXfermode(porterDuffXfermode);
		// Starts at the top (270 in Android arc angles) and sweeps counter-clockwise by 360 minus
		// the angle, so the grey stroke covers the unreached part; at 90 degrees it sweeps -270
		// and leaves the top-right quarter of the bitmap uncovered.
		mPath.addArc(getCirclePointRectF(), 270, -(360 - (float) mCurAngle));// 扇形
		canvas.drawPath(mPath, mCiclePaint);
		mPaint.setXfermode(null);
		// The pointer is drawn only while touch is enabled, so a read-only ring shows just the
		// arc.
		if (isCanTouch) {
			// 画移动的点
			canvas.drawCircle(mWheelCurX,mWheelCurY, mPointerRadius, mPointPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout places the pointer again: before any layout getWidth() is 0, so
		// the X computed during the first measure is off-centre until this call.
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
		// Each side is the bitmap's size, capped at the size the spec offers.
		int width = Math.min(widthSize, bitmapSrc.getWidth());
		int height = Math.min(heightSize, bitmapSrc.getHeight());
		cx = width / 2;
		cy = height / 2;
		// This must come before refershPosition, which reads getMeasuredHeight() for the pointer's
		// Y.
		setMeasuredDimension(width, height);
		refershUnreachedWidth();
		refershPosition();
	}

	/**
	 * 获取中心点扇形区域
	 */
	private RectF getCirclePointRectF() {
		// Square oval from 4% to 95.5% of the bitmap width on both axes; a 400-pixel bitmap gives
		// 16..382, a radius of about 183 that lines up with the 184-pixel pointer track.
		RectF oval = new RectF(bitmapSrc.getWidth() * 0.04f,
				bitmapSrc.getWidth() * 0.04f, bitmapSrc.getWidth() * 0.955f,
				bitmapSrc.getWidth() * 0.955f);
		return oval;
	}

	private lockX myLock = lockX.LockLeft;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// A new touch, or a touch in the lower half, unlocks. The side it is on then decides the
		// lock. This means
		// the top can only be crossed by going through the bottom, so the value cannot jump
		// between 0 and max.
		if (y >= cy || event.getAction() == MotionEvent.ACTION_DOWN) {
			myLock = lockX.UnLock;
		}
		// LockLeft keeps a touch that started on the right from crossing left in the upper half by
		// pinning X to the centre, which reads as angle 0. LockRight pins X one pixel left of
		// centre, which reads as just under 360, the maximum value. A touch exactly on cx while
		// unlocked stays unlocked.
		switch (myLock) {
		case UnLock:
			if (x > cx) {
				myLock = lockX.LockLeft;
			}
			if (x < cx) {
				myLock = lockX.LockRight;
			}
			break;
		case LockLeft:
			if (x <= cx) {
				x = cx;
			}
			break;
		case LockRight:
			if (x > cx) {
				x = cx - 1;
			}
			break;
		default:
			break;
		}
		int action = event.getAction();
		switch (action) {
		// Only moves change the value, so a press without movement reports nothing until release.
		case MotionEvent.ACTION_MOVE:
			if (isCanTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| isTouch(x, y)) {
					// f is the cosine between the touch vector and straight down, and acos gives
					// 0..180. The left half adds 180 and the right half subtracts from 180 to get
					// the clockwise-from-top angle; a touch straight right gives f = 0, acos 90,
					// angle 90.
					float f = computeCos(x, y);
					if (x < getWidth() / 2) {
						mCurAngle = Math.acos(f) * RADIAN + 180;
					} else {
						mCurAngle = 180 - (Math.acos(f) * RADIAN);
					}

					// The value is taken from the new angle before the pointer moves, and
					// listeners get it before the redraw.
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
			// On release the listener gets the last value set by a move.
			if (mChangListener != null) {
				mChangListener.onChangedStop(this, mCurProcess);
			}
			break;
		}
		return true;
	}

	/**
	 * Accepts points closer to the centre than half of (content width plus bitmap width); with no
	 * padding and a view as wide as the bitmap, that is one full bitmap width.
	 */
	private boolean isTouch(float x, float y) {
		double radius = (getWidth() - getPaddingLeft() - getPaddingRight() + getCircleWidth()) / 2.0f;
		double cosPow = Math.pow((double) (getWidth() / 2) - x, 2);
		double sinPow = Math.pow((double) (getHeight() / 2) - y, 2);
		return cosPow + sinPow < radius * radius;
	}

	/**
	 * Returns the Y part of the unit vector from the view centre to the touch; a touch exactly at
	 * the centre makes the length zero, and the float division then gives NaN.
	 */
	private float computeCos(float x, float y) {
		float process1 = x - getWidth() / 2;
		float process2 = y - getHeight() / 2;
		float length = (float) Math.sqrt(process1 * process1 + process2
				* process2);
		return process2 / length;
	}


	private float getCircleWidth() {
		return bitmapSrc.getWidth();
	}

	/**
	 * The angle is passed as 360 minus the current angle so that the side test in
	 * calcXLocationInWheel can pick left or right.
	 */
	private void refershWheelCurPosition(double f) {
		mWheelCurX = calcXLocationInWheel(360 - mCurAngle, f);
		mWheelCurY = calcYLocationInWheel(f);

	}

	/**
	 * sqrt(1 - f²) is the size of the sine. A passed angle below 180 means the current angle is
	 * past 180, so the pointer goes left of centre; otherwise it goes right.
	 */
	private float calcXLocationInWheel(double angle, double f) {
		if (angle < 180) {
			return (float) (getWidth() / 2 + mUnreachedRadius * -Math.sqrt(1 - f
					* f));
		} else {
			return (float) (getWidth() / 2 - mUnreachedRadius * -Math.sqrt(1 - f
					* f));
		}
	}

	private float calcYLocationInWheel(double f) {
		// f is negative above the centre, so angles near 0 or 360 put Y above the middle.
		return getMeasuredHeight() / 2 + mUnreachedRadius * (float) f;
	}

	private void refershUnreachedWidth() {
		mUnreachedRadius = bitmapSrc.getWidth() * 0.46f;
	}

	private int getSelectedValue() {
		// With the default max of 30, an angle of 90 gives 7.5, which Math.round takes to 8.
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
		// Inverse of getSelectedValue: value 15 of 30 gives 180 degrees and f = -cos(180°) = 1,
		// the bottom of the ring.
		mCurAngle = ((double) mCurProcess / mMaxProcess) * 360;
		double f = -Math.cos(Math.toRadians(mCurAngle));
		refershWheelCurPosition(f);
	}

	public synchronized void setProgress(int progress) {
		// Out-of-range values are clamped into 0..mMaxProcess rather than rejected.
		if (progress < 0) {
			progress = 0;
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
	 * onChanged fires on each drag step; onChangedStop fires on release.
	 */
	public interface OnSeekBarChangeListener {
		void onChanged(HeaterCircleView seekbar, int curValue);
       void onChangedStop(HeaterCircleView seekbar, int curValue);
	}

	/**
	 * Places the pointer from the stored angle; called from the first layout.
	 */
	private void initPonit() {
		double f = -Math.cos(Math.toRadians(mCurAngle));
		refershWheelCurPosition(f);
	}

	/**
	 * Turning touch off also hides the pointer dot on the next draw.
	 */
	public void setCanTouch(boolean canTouch) {
		this.isCanTouch = canTouch;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener changListener) {
		mChangListener = changListener;
	}

	/**
	 * Which side of the vertical centre line a drag in the upper half is held to.
	 */
	enum lockX {
		UnLock, LockLeft, LockRight
	}

}
