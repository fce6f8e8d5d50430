/*
 * Shows and drives one device of type 窗帘, 百叶窗 or 卷叶窗, which onResume picks from GvsConfig using
 * the intent's Select and Tag extras. Incoming status goes from didRecive through the handler,
 * which copies GvsConfig.mStatus into the device's Commond values, then into updateDevice, which
 * redraws the panels and seek bars. User input goes the other way: buttons and released seek bars
 * build a hex frame from a Commond's address, value type and value, then send it with
 * cWriteBinary. After each slider send, antiShake blocks status redraws for five seconds, so
 * incoming status cannot move the controls during that window.
 */
package com.rensanex.app.main.activity.control.curtain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.VerticalSeekBar;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.ArcSeekBar;
import com.sloop.animation.AnimationListener;
import com.sloop.animation.Rotate3dAnimation;

import java.util.HashMap;

public class CurtainControlActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private VerticalSeekBar sbCurtain, sbOpen;
	private ArcSeekBar sbAngle;
	private LinearLayout LLOneBtn, LLMainControl, llCurtainPanel;
	private DeviceBean selectDevice;
	private TextView tvOpen, tvAngle, textView;
	/**
	 * Maps each Commond's receive key to its address. It is rebuilt in onResume, and didRecive
	 * uses it only to test whether an event ID belongs to this device.
	 */
	private HashMap<String, String> receive=new HashMap<String, String>();
	/**
	 * Last rotation angle in degrees given to applyRotation, so each new animation starts where
	 * the previous one ended.
	 */
	private float beforeValue = 0.0f;
	/**
	 * While true, UPDATE_UI messages are dropped. antiShake sets it and the delayed ANTI_SHAKE
	 * message clears it.
	 */
	private boolean isAntiShake=false;
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what holds a handler_key ordinal: ANTI_SHAKE is 0 and UPDATE_UI is 1.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case UPDATE_UI:
				if (!isAntiShake) {
					if (selectDevice != null&&selectDevice.getCommond()!=null) {
						for (Commond commond : selectDevice.getCommond()) {
							// Only non-empty status entries overwrite a value, so a command with
							// no status entry keeps its last known value.
							if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
								commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
							}
						}
						updateDevice();
					}
				}
				break;
			case ANTI_SHAKE:
				isAntiShake = false;
				// When the quiet window ends, one refresh is queued so that status which arrived
				// during the window is applied.
				handler.sendEmptyMessage( handler_key.UPDATE_UI.ordinal());
				break;
			default:
				break;
			}
		}
		
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_control_curtain);
		initView();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Configs.mDevice != null) {
			Configs.mDevice.setListener(deviceListener);
		}
		// Select equal to "1" indexes the list of all devices. Anything else, including a missing
		// extra, indexes the selected room's devices. Tag defaults to 0.
		if (getIntent().getStringExtra("Select")!=null&&getIntent().getStringExtra("Select").equals("1")) {
			selectDevice=GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
		}else{
			selectDevice=GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
		}
		// Cleared before refilling so that keys from a previously shown device do not linger.
		receive.clear();
		for (Commond cmd : selectDevice.getCommond()) {
			receive.put(cmd.getReceive(), cmd.getAddress());
		}
		checkDevice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			this.onBackPressed();
			break;
		// Open and close both look up the Commond named "上移/下移" and differ only in the trailing
		// byte: 00 for open, 01 for close. Stop uses "调整/停止" with 01. If several commands match,
		// the last one in the list wins.
		case R.id.ivActionOpen:
			String open="";
			for (Commond commond : selectDevice.getCommond()) {
				if ("switch".equals(commond.getType())&&"上移/下移".equals(commond.getName())) {
					open = commond.getAddress()+StringUtils.formatNumber(commond.getValue_type(), "00");
				}
			}
			Log.e("123", "value " + open);
			mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101"+open+"00",
					mSettingManager.getToken(), cmdService);
			break;
		case R.id.ivActionStop:
			String stop="";
			for (Commond commond : selectDevice.getCommond()) {
				if ("switch".equals(commond.getType())&&"调整/停止".equals(commond.getName())) {
					stop = commond.getAddress()+StringUtils.formatNumber(commond.getValue_type(), "00");
				}
			}
			Log.e("123", "value " + stop);
			mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101"+stop+"01",
					mSettingManager.getToken(), cmdService);
			break;
		case R.id.ivActionClose:
			String close="";
			for (Commond commond : selectDevice.getCommond()) {
				if ("switch".equals(commond.getType())&&"上移/下移".equals(commond.getName())) {
					close = commond.getAddress()+StringUtils.formatNumber(commond.getValue_type(), "00");
				}
			}
			Log.e("123", "value " + close);
			mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101"+close+"01",
					mSettingManager.getToken(), cmdService);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		// Dragging the large curtain bar mirrors its progress into sbOpen, which then runs the
		// sbOpen case below and refreshes the labels.
		case R.id.sbCurtain:
			sbOpen.setProgress(sbCurtain.getProgress());
			break;
		case R.id.sbOpen:
			// setCurtain writes this progress back to sbCurtain, which keeps the two bars equal.
			setCurtain(sbAngle.getCurProcess(), sbOpen.getProgress(), false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only the release of a bar is sent to the device, not each intermediate progress value.
		String value = "";
		switch (seekBar.getId()) {
		case R.id.sbCurtain:
		case R.id.sbOpen:
			for (Commond commond : selectDevice.getCommond()) {
				if ("slider".equals(commond.getType())&&!"百叶角度".equals(commond.getName())) {
					// Progress is zero-based, so min is added back before storing and sending. For
					// example, min 10 and progress 40 store and send 50.
					commond.setValue(""+(seekBar.getProgress()+commond.getMin()));
					value = commond.getAddress()+StringUtils.formatNumber(commond.getValue_type(), "00");
					value += StringUtils.formatHexNumber(seekBar.getProgress()+commond.getMin());
				}
			}
			break;
		default:
			break;
		}
		Log.e("123", "value " + value);
		mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value,
				mSettingManager.getToken(), cmdService);
		// Starts the five-second window during which status updates cannot move the bars.
		antiShake();
	}

	private void initView() {
		llCurtainPanel=(LinearLayout) findViewById(R.id.llCurtainPanel);
		LLMainControl = (LinearLayout) findViewById(R.id.LLMainControl);
		LLOneBtn = (LinearLayout) findViewById(R.id.LLOneBtn);
		sbCurtain = (VerticalSeekBar) findViewById(R.id.sbCurtain);
		sbOpen = (VerticalSeekBar) findViewById(R.id.sbOpen);
		sbAngle = (ArcSeekBar) findViewById(R.id.sbAngle);
		// The tag starts as an Integer 0, even if no angle command is ever read.
		sbAngle.setTag(0);
		tvOpen = (TextView) findViewById(R.id.tvOpen);
		tvAngle = (TextView) findViewById(R.id.tvAngle);
		textView=(TextView)findViewById(R.id.textView);
	}

	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerY = sbCurtain.getHeight() / 2.0f;
		final float centerX = sbCurtain.getWidth() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		final Rotate3dAnimation rotation = new Rotate3dAnimation(this, start, end, centerX, centerY, 1.0f, false);
		rotation.setDuration(1000);
		// fillAfter keeps the view at the end angle after the one-second animation instead of
		// returning to its start.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		sbCurtain.startAnimation(rotation);
	}

	private void initEvent() {
		sbCurtain.setOnSeekBarChangeListener(this);
		sbAngle.setOnSeekBarChangeListener(new ArcSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onChanged(ArcSeekBar seekbar, int curValue) {
				// Maps the arc position to -60..60 degrees around its midpoint. With max 90,
				// position 0 gives -60, 45 gives 0 and 90 gives 60.
				float angle = 60 * ((float) seekbar.getCurProcess() - seekbar.getMaxProcess() / 2) / (float) (seekbar.getMaxProcess() / 2);
				applyRotation(beforeValue, angle);
				beforeValue = angle;
				setCurtain(seekbar.getCurProcess(), sbOpen.getProgress(), false);
			}

			@Override
			public void onTouchUp(ArcSeekBar seekbar, int curValue) {
				String value="";
				for (Commond commond : selectDevice.getCommond()) {
					if ("slider".equals(commond.getType())&&"百叶角度".equals(commond.getName())) {
						commond.setValue(""+(seekbar.getCurProcess()+commond.getMin()));
						value = commond.getAddress()+StringUtils.formatNumber(commond.getValue_type(), "00");
						// The sent number is parsed back from the value just stored, which already
						// includes min.
						value += StringUtils.formatHexNumber(Integer.parseInt(commond.getValue()));
					}
				}
				Log.e("123", "value " + value);
				mCenter.cWriteBinary(CurtainControlActivity.this, Configs.mDevice, "EEEE0009010101" + value,
						mSettingManager.getToken(), cmdService);
				antiShake();
			}
		});
		sbOpen.setOnSeekBarChangeListener(this);
	}

	/**
	 * Refreshes the opening and angle labels and syncs sbCurtain to the given opening. When
	 * isRefresh is true, it also moves sbAngle and sbOpen to the given positions.
	 */
	private void setCurtain(int angle, int open, boolean isRefresh) {
		tvOpen.setText(StringUtils.myPercent(open, sbOpen.getMax()));
		// The angle is zero-based, so this is the position over the range. For example, min
		// 0, max 90 and process 45 give 50%.
		tvAngle.setText(((int)(1.0f*angle/sbAngle.getMaxProcess()*100))+"%");
		sbCurtain.setProgress(open);
		if (isRefresh) {
			sbAngle.setCurProcess(angle);
			sbOpen.setProgress(open);
		}
	}

	private void checkDevice() {
		// If there is no device, or it is not one of the three supported types, an error toast is
		// shown and the screen is left before any view is updated.
		if (selectDevice == null
				|| (selectDevice.getDevice().getType() != DeviceType.窗帘.ordinal() && selectDevice.getDevice().getType() != DeviceType.百叶窗.ordinal() && selectDevice
						.getDevice().getType() != DeviceType.卷叶窗.ordinal())) {
			ToastUtils.showShort(this, getResources().getString(R.string.device_error), 1);
			onBackPressed();
			return;
		}
		textView.setText(selectDevice.getDevice().getName());
		handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}
	
	private void updateDevice() {
		// The device type is stored as a DeviceType ordinal. 窗帘 shows only the curtain panel, 百叶窗
		// shows the bars plus the angle arc, and 卷叶窗 shows the bars with the angle parts hidden.
		switch (DeviceType.values()[selectDevice.getDevice().getType()]) {
		case 窗帘:
			llCurtainPanel.setVisibility(View.VISIBLE);
			LLMainControl.setVisibility(View.GONE);
			LLOneBtn.setVisibility(View.GONE);
			break;
		case 百叶窗:
			llCurtainPanel.setVisibility(View.GONE);
			LLMainControl.setVisibility(View.VISIBLE);
			LLOneBtn.setVisibility(View.VISIBLE);
			LLOneBtn.findViewById(R.id.llLeftProgress).setVisibility(View.VISIBLE);
			LLMainControl.findViewById(R.id.llAngle).setVisibility(View.VISIBLE);
			LLMainControl.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
			for (Commond commond : selectDevice.getCommond()) {
				if ("slider".equals(commond.getType())) {
					if ("百叶角度".equals(commond.getName())) {
						sbAngle.setMaxProcess(commond.getMax()-commond.getMin());
						// The stored value is clamped to [min, max] before use, so an out-of-range
						// status still places the arc inside its range. With min 0 and max 90, a
						// value of 120 becomes 90.
						if(Integer.parseInt(commond.getValue())>commond.getMax()){
							commond.setValue(""+commond.getMax());
						}else if(Integer.parseInt(commond.getValue())<commond.getMin()){
							commond.setValue(""+commond.getMin());
						}
						// The arc uses zero-based positions: its max is max - min and its position
						// is value - min. For example, min 10 and value 40 give position 30.
						sbAngle.setCurProcess(Integer.parseInt(commond.getValue())-commond.getMin());
						// The min is kept on the tag alongside the zero-based position.
						sbAngle.setTag(commond.getMin());
						// This is the same -60..60 degree mapping as in initEvent, so the 3D tilt
						// follows the status value.
						float angle = 60 * ((float) sbAngle.getCurProcess() - sbAngle.getMaxProcess() / 2) / (float) (sbAngle.getMaxProcess() / 2);
						applyRotation(beforeValue, angle);
						beforeValue = angle;
					}else{
						sbOpen.setMax(commond.getMax()-commond.getMin());
						sbOpen.setProgress(Integer.parseInt(commond.getValue())-commond.getMin());
						sbOpen.setTag(commond.getMin());
						sbCurtain.setMax(commond.getMax()-commond.getMin());
						sbCurtain.setProgress(Integer.parseInt(commond.getValue())-commond.getMin());
						sbCurtain.setTag(commond.getMin());
					}
				}
			}
			setCurtain(sbAngle.getCurProcess(), sbOpen.getProgress(), false);
			break;
		case 卷叶窗:
			llCurtainPanel.setVisibility(View.GONE);
			LLMainControl.setVisibility(View.VISIBLE);
			LLOneBtn.setVisibility(View.VISIBLE);
			LLOneBtn.findViewById(R.id.llLeftProgress).setVisibility(View.INVISIBLE);
			LLMainControl.findViewById(R.id.llAngle).setVisibility(View.GONE);
			LLMainControl.findViewById(R.id.vLine).setVisibility(View.GONE);
			// Every slider command feeds the two bars here, so when several exist the last one in
			// the list sets them.
			for (Commond commond : selectDevice.getCommond()) {
				if ("slider".equals(commond.getType())) {
						sbOpen.setMax(commond.getMax()-commond.getMin());
						sbOpen.setProgress(Integer.parseInt(commond.getValue())-commond.getMin());
						sbOpen.setTag(commond.getMin());
						sbCurtain.setMax(commond.getMax()-commond.getMin());
						sbCurtain.setProgress(Integer.parseInt(commond.getValue())-commond.getMin());
						sbCurtain.setTag(commond.getMin());
				}
			}
			// The angle is passed as 0 because this type shows no angle control.
			setCurtain(0, sbOpen.getProgress(), false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void didRecive(GizWifiDevice device, String EventID) {
		super.didRecive(device, EventID);
		// Only events whose ID is a receive key of this device's commands trigger a redraw.
		if (!StringUtils.isEmpty(receive.get(EventID))) {
			handler.sendEmptyMessage( handler_key.UPDATE_UI.ordinal());
		}
	}
	
	private void antiShake() {
		// The pending ANTI_SHAKE is removed first, so repeated sends restart the five-second
		// window instead of ending it early.
		handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
		isAntiShake = true;
		handler.sendEmptyMessageDelayed( handler_key.ANTI_SHAKE.ordinal(), 5000);
	}
	
	/**
	 * The ordinals of these constants are used as Message.what values by both the senders and the
	 * handler, so reordering them changes which case each message reaches.
	 */
	private enum handler_key {
		ANTI_SHAKE, UPDATE_UI,
	}
}
