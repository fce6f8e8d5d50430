/*
 * Runs a control screen for a window-covering device passed in the launching intent under
 * "device". It maps the device's slider commands onto an arc bar for angle and two vertical bars
 * for opening, then returns the edited device as the result. onResume reads the device,
 * checkDevice turns away any type other than 卷叶窗 or 百叶窗, updateDevice sizes the bars from each
 * command's min and max, and setCurtain keeps the bars and percentage labels in step. Bar
 * positions are offsets from a command's min, so releasing a bar writes position plus min back
 * into the matching command's value.
 */
package com.rensanex.app.main.activity.scene.curtain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.VerticalSeekBar;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.widget.ArcSeekBar;

public class CurtainControlActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private LinearLayout llCurtainPanel;
	private LinearLayout LLMainControl;
	private LinearLayout LLOneBtn;
	/**
	 * sbCurtain mirrors sbOpen: both get the same max and progress, and moving sbCurtain only
	 * copies its progress into sbOpen.
	 */
	private VerticalSeekBar sbCurtain;
	private VerticalSeekBar sbOpen;
	private ArcSeekBar sbAngle;
	private TextView tvOpen;
	private TextView tvAngle;
	private TextView textView;

	/**
	 * Device being edited, read again from the intent on each resume; its command values are
	 * changed in place and sent back by onBackPressed.
	 */
	private DeviceBean selectDevice;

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
		selectDevice = (DeviceBean) this.getIntent().getSerializableExtra(
				"device");
		checkDevice();
		// Runs after checkDevice so the labels show the ranges and positions updateDevice just
		// set; flag true also writes the same values back into the bars.
		setCurtain(sbAngle.getCurProcess(), sbOpen.getProgress(), true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("device", selectDevice);
		intent.putExtras(mBundle);
		// Always reports RESULT_OK, so the caller receives the device with any slider values
		// written on this screen.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sbAngle:
		case R.id.sbOpen:
			// Moving either bar refreshes both labels; setting a bar to the value it already holds
			// does not notify again, so the echo from flag true stops here.
			setCurtain(sbAngle.getCurProcess(), sbOpen.getProgress(), true);
			break;
		case R.id.sbCurtain:
			// Dragging the mirror bar only moves sbOpen, whose own callback then runs setCurtain.
			sbOpen.setProgress(sbCurtain.getProgress());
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
		// Fires for sbOpen and sbCurtain alike, since both share one range; each slider command
		// not named "百叶角度" gets position plus min, e.g. min 10 and progress 40 store "50".
		for (Commond commond : selectDevice.getCommond()) {
			if ("slider".equals(commond.getType())
					&& !"百叶角度".equals(commond.getName())) {
				commond.setValue(""
						+ (seekBar.getProgress() + commond.getMin()));
			}
		}
	}

	private void initView() {

		llCurtainPanel = (LinearLayout) findViewById(R.id.llCurtainPanel);

		LLMainControl = (LinearLayout) findViewById(R.id.LLMainControl);
		LLOneBtn = (LinearLayout) findViewById(R.id.LLOneBtn);

		sbCurtain = (VerticalSeekBar) findViewById(R.id.sbCurtain);
		sbOpen = (VerticalSeekBar) findViewById(R.id.sbOpen);
		sbAngle = (ArcSeekBar) findViewById(R.id.sbAngle);
		// Default angle minimum, used before updateDevice runs and for device types
		// without an angle command.
		sbAngle.setTag(0);
		tvOpen = (TextView) findViewById(R.id.tvOpen);
		tvAngle = (TextView) findViewById(R.id.tvAngle);
		textView = (TextView) findViewById(R.id.textView);
	}

	private void initEvent() {
		sbCurtain.setOnSeekBarChangeListener(this);
		sbAngle.setOnSeekBarChangeListener(new ArcSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onChanged(ArcSeekBar seekbar, int curValue) {
				// flag false leaves the arc alone while it is being dragged and updates only the
				// labels and sbCurtain.
				setCurtain(seekbar.getCurProcess(), sbOpen.getProgress(), false);
			}

			@Override
			public void onTouchUp(ArcSeekBar seekbar, int curValue) {
				// On release, the "百叶角度" slider command gets arc position plus its min.
				for (Commond commond : selectDevice.getCommond()) {
					if ("slider".equals(commond.getType())
							&& "百叶角度".equals(commond.getName())) {
						commond.setValue(""
								+ (seekbar.getCurProcess() + commond.getMin()));
					}
				}
			}
		});
		sbOpen.setOnSeekBarChangeListener(this);
	}

	private void setCurtain(int OpenAngle, int OpenValue, boolean flag) {
		// Both labels are shares of the bar's zero-based max, truncated; e.g. an arc maxProcess of
		// 180 at position 45 shows 25%.
		tvOpen.setText(StringUtils.myPercent(OpenValue, sbOpen.getMax()));
		// the readout is the arc position as a share of max - min
		tvAngle.setText((int) ((1.0f * OpenAngle
				/ sbAngle.getMaxProcess() * 100))
				+ "%");
		// sbCurtain follows on every call, while the arc and sbOpen are only pushed when flag is
		// true.
		sbCurtain.setProgress(OpenValue);
		if (flag) {
			sbAngle.setCurProcess(OpenAngle);
			sbOpen.setProgress(OpenValue);
		}
	}

	private void checkDevice() {
		// && binds tighter than ||, so this rejects a null device or any type other than 卷叶窗 and
		// 百叶窗; the return keeps updateDevice from reading a null device.
		if (selectDevice == null
				|| selectDevice.getDevice().getType() != DeviceType.卷叶窗.ordinal()
				&& selectDevice.getDevice().getType() != DeviceType.百叶窗
						.ordinal()) {
			ToastUtils.showShort(this, getResources().getString(R.string.device_error),
					1);
			onBackPressed();
			return;
		}
		textView.setText(selectDevice.getDevice().getName());
		updateDevice();
	}

	private void updateDevice() {
		// The stored type is used as an ordinal index, which checkDevice has limited to two valid
		// values.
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
			LLOneBtn.findViewById(R.id.llLeftProgress)
					.setVisibility(View.VISIBLE);
			LLMainControl.findViewById(R.id.llAngle).setVisibility(
					View.VISIBLE);
			LLMainControl.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
			for (Commond commond : selectDevice.getCommond()) {
				if ("slider".equals(commond.getType())) {
					if ("百叶角度".equals(commond.getName())) {
						sbAngle.setMaxProcess(commond.getMax()
								- commond.getMin());
						// An out-of-range angle value is clamped and written back, e.g. min 0, max
						// 180 and "200" become "180" and arc position 180; parseInt throws if the
						// value is not an integer string.
						if (Integer.parseInt(commond.getValue()) > commond
								.getMax()) {
							commond.setValue(commond.getMax() + "");
						} else if (Integer.parseInt(commond.getValue()) < commond
								.getMin()) {
							commond.setValue(commond.getMin() + "");
						}
						sbAngle.setCurProcess(Integer
								.parseInt(commond.getValue())
								- commond.getMin());
						// The tag keeps this minimum alongside the arc position.
						sbAngle.setTag(commond.getMin());
					} else {
						// Both vertical bars use the same zero-based range, with position equal to
						// value minus min.
						sbOpen.setMax(commond.getMax() - commond.getMin());
						sbOpen.setProgress(Integer.parseInt(commond.getValue())
								- commond.getMin());
						sbCurtain.setMax(commond.getMax() - commond.getMin());
						sbCurtain.setProgress(Integer.parseInt(commond
								.getValue()) - commond.getMin());
					}
				}
			}

			break;
		case 卷叶窗:
			llCurtainPanel.setVisibility(View.GONE);
			LLMainControl.setVisibility(View.VISIBLE);
			LLOneBtn.setVisibility(View.VISIBLE);
			// INVISIBLE hides the left column but keeps its space, whereas the angle block and
			// divider are removed with GONE.
			LLOneBtn.findViewById(R.id.llLeftProgress).setVisibility(
					View.INVISIBLE);
			LLMainControl.findViewById(R.id.llAngle).setVisibility(View.GONE);
			LLMainControl.findViewById(R.id.vLine).setVisibility(View.GONE);
			for (Commond commond : selectDevice.getCommond()) {
				if ("slider".equals(commond.getType())) {
					// Every slider command resets both bars, so with several the last one in the
					// list decides them.
					sbOpen.setMax(commond.getMax() - commond.getMin());
					sbOpen.setProgress(Integer.parseInt(commond.getValue())
							- commond.getMin());
					sbCurtain.setMax(commond.getMax() - commond.getMin());
					sbCurtain.setProgress(Integer.parseInt(commond.getValue())
							- commond.getMin());
				}
			}
			break;
		default:

			break;
		}

	}

}
