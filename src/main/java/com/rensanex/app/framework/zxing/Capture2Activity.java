/*
 * Runs a camera scanning screen by handing a surface view and a viewfinder overlay to a
 * PreviewHelper and passing each lifecycle event on to it. The helper is fully configured in
 * onCreate before its own onCreate is called. Each later callback calls the base class first and
 * then the helper.
 */
package com.rensanex.app.framework.zxing;

import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.yt.android.zxing.camera.PreviewHelper;
import com.yt.android.zxing.view.ViewfinderView;

/**
 * Initial the camera
 */
public class Capture2Activity extends BaseActivity {
	private PreviewHelper previewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture2);

		previewHelper = new PreviewHelper();
		previewHelper.setScanType(1);
		previewHelper.setActivity(this);
		// The preview is drawn through the holder of the layout's SurfaceView, while the
		// ViewfinderView set next is the overlay drawn on top.
		previewHelper.setSurfaceHolder(((SurfaceView) findViewById(R.id.sf))
				.getHolder());
		previewHelper
				.setViewfinderView((ViewfinderView) findViewById(R.id.vf));
		OnDecodedResultListener onDecodeListener = new OnDecodedResultListener() {
			@Override
			public void onDecodedResult(Result rawResult) {
			}
		};
		previewHelper.setOnDecodedResultListener(onDecodeListener);
		previewHelper.onCreate();
	}

	@Override
	public void onResume() {
		super.onResume();
		previewHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		previewHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		previewHelper.onDestroy();
	}

}
