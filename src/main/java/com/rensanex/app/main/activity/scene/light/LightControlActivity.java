/*
 * Shows one light or switch device passed in through the launching intent and lets the user change
 * its command values, which are then handed back to the caller. On each resume, the device is
 * re-read from the "device" extra. checkDevice then picks the controls to show from its type: a
 * single toggle, a brightness slider with a power button, a hue/saturation picker, or a pixel
 * colour picker. The listeners, registered once in onCreate, write new values straight into the
 * device's Commond objects, matching them by type and name strings such as "switch"/"开关" or the
 * three colour sliders. The power button's on/off state lives in ivSwitch's tag and is kept in
 * step with the brightness slider by setSwitchBtn. onBackPressed returns the edited device with
 * RESULT_OK.
 */
package com.rensanex.app.main.activity.scene.light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.internet_part.utils.ColorPickView;
import com.rensanex.app.main.widget.ColorPickerView;
import com.rensanex.app.main.widget.ColorSeekBar;

/**
 * 灯界面
 *
 */
public class LightControlActivity extends BaseActivity implements View.OnClickListener , CompoundButton.OnCheckedChangeListener{


    private Button btnTiming;
    private Button btnSwitch;
    /**
     * Its tag holds a Boolean on/off state that is set only by setSwitchBtn; onClick and
     * onStopTrackingTouch cast that tag to boolean, so setSwitchBtn must have run before either
     * reads it.
     */
    private ImageView ivSwitch;

    private TextView tvProgress;
    /**
     * Its range is shifted to start at zero: checkDevice sets max to the command's max minus min
     * and stores the min as the tag, and onStopTrackingTouch adds the min back.
     */
    private SeekBar sbActionSeekBarProgress;
    private ColorSeekBar colorBar;

    private RelativeLayout rlProgress;
    private LinearLayout LLMainControl;
    private LinearLayout LLOneBtn;
    private RelativeLayout rlRGB;
    /**
     * Hue/saturation picker shown only for DeviceType.色灯; its final colour fills the "RGB+明度"
     * command.
     */
    private ColorPickerView cpv;
    /**
     * Pixel colour picker shown only for DeviceType.GVS色灯; it writes the R_red值, G_green值 and
     * B_blue值 slider commands.
     */
    private ColorPickView cpv2;
    /**
     * Its alpha mirrors the slider position as progress over max, from 0 when empty to 1 when
     * full.
     */
    private View vLightBg;
    private TextView textView;
    private ToggleButton tbSwitchBtn;
    private RelativeLayout rlLight;

    /**
     * The device being edited, reassigned from the intent on every onResume and returned by
     * onBackPressed; the listeners change its Commond values in place.
     */
    private DeviceBean selectDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_control_light);

        // initView must run before initEvent because the listeners are attached to the views it
        // looks up; both run once here, while device data only arrives later in onResume.
        initView();
        initEvent();
    }

    @Override
        public void onClick(View v) {

            // Handles the back view and the power view; any other id does nothing.
            switch (v.getId()) {

                case R.id.ivBack:
                    onBackPressed();
                    break;
                case R.id.ivSwitch:

                    // GVS色灯 has no switch command, so power is expressed through the three colour
                    // channels. Turning off zeroes each of R_red值, G_green值 and B_blue值, while
                    // turning on only updates the button and re-enables touch on cpv2 without
                    // writing any channel.
                    if(selectDevice.getDevice().getType() == DeviceType.GVS色灯.ordinal()) {
                        // The tag holds the current state, so true means the light is on and this
                        // click turns it off.
                        if((boolean)v.getTag()) {
                            setSwitchBtn(false);
                            for (Commond commond : selectDevice.getCommond()) {
                                if ("slider".equals(commond.getType())
                                        && "R_red值".equals(commond.getName())) {
                                    String value = StringUtils.formatHexNumber(0);
                                    Log.e("send switch", "onMoveColor----rgb R =" + value);
                                    commond.setValue(value);
                                } else if ("slider".equals(commond.getType())
                                        && "G_green值".equals(commond.getName())) {
                                    String value = StringUtils.formatHexNumber(0);
                                    Log.e("send switch", "onMoveColor----rgb G = " + value);
                                    commond.setValue(value);
                                } else if ("slider".equals(commond.getType())
                                        && "B_blue值".equals(commond.getName())) {
                                    String value = StringUtils.formatHexNumber(0);
                                    Log.e("send switch", "onMoveColor----rgb B = " + value);
                                    commond.setValue(value);
                                }

                            }
                        } else {
                            setSwitchBtn(true);
                            cpv2.setCanTouch(true);
                        }
                    } else {
                        Log.e("switch","boolean switch "+(boolean)v.getTag());
                        // For other types, a value_type of 1 means the 开关 command takes a literal
                        // "0" or "1"; any other value_type reloads the value stored for that
                        // command id through mCommondDao. Integer.parseInt throws if value_type is
                        // not a decimal integer.
                        if((boolean)v.getTag()) {
                            setSwitchBtn(false);
                            for (Commond commond : selectDevice.getCommond()) {
                                if ("switch".equals(commond.getType())
                                        && "开关".equals(commond.getName())) {
                                    if(Integer.parseInt(commond.getValue_type()) == 1) {
                                        commond.setValue("0");
                                    } else {
                                        Commond cloumnDbCommond = mCommondDao.getById(String.valueOf(commond.getId()));
                                        commond.setValue(cloumnDbCommond.getValue());

                                    }
                                }

                            }
                        } else {
                            setSwitchBtn(true);
                            for (Commond commond : selectDevice.getCommond()) {
                                if ("switch".equals(commond.getType())
                                        && "开关".equals(commond.getName())) {
                                    if(Integer.parseInt(commond.getValue_type()) == 1) {
                                        commond.setValue("1");
                                    } else {
                                        Commond cloumnDbCommond = mCommondDao.getById(String.valueOf(commond.getId()));
                                        commond.setValue(cloumnDbCommond.getValue());

                                    }
                                }

                            }

                        }
                    }

                    break;
            }
        }



    @Override
    public void onResume() {
        super.onResume();

        // Reassigned on every resume, before checkDevice, so the controls are rebuilt from the
        // intent's device each time the activity comes to the front.
        selectDevice = (DeviceBean) getIntent().getSerializableExtra("device");
        checkDevice();
    }

    @Override
    public void onBackPressed() {
        // Returns the device, with any values changed here, under the same "device" key it arrived
        // with; checkDevice also calls this when it rejects the device, and selectDevice may then
        // be null.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("device", selectDevice);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void initView() {
        ivSwitch = (ImageView)findViewById(R.id.ivSwitch);
        btnTiming = (Button)findViewById(R.id.btnTiming);
        btnSwitch = (Button)findViewById(R.id.btnSwitch);
        tvProgress = (TextView)findViewById(R.id.tvProgress);
        sbActionSeekBarProgress = (SeekBar)findViewById(R.id.sbActionSeekBarProgress);
        colorBar = (ColorSeekBar)findViewById(R.id.colorBar);
        rlRGB = (RelativeLayout)findViewById(R.id.rlRGB);
        cpv = (ColorPickerView)findViewById(R.id.cpv);
        cpv2 = (ColorPickView)findViewById(R.id.cpv2);
        rlProgress = (RelativeLayout)findViewById(R.id.rlProgress);
        LLMainControl = (LinearLayout)findViewById(R.id.LLMainControl);
        LLOneBtn = (LinearLayout)findViewById(R.id.LLOneBtn);
        vLightBg = findViewById(R.id.vLightBg);
        textView = (TextView)findViewById(R.id.textView);
        tbSwitchBtn = (ToggleButton)findViewById(R.id.tbSwitchBtn);
        rlLight = (RelativeLayout)findViewById(R.id.rlLight);
    }

    private void initEvent() {


        cpv2.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChange(int paintPixel) {
                // Only acts for GVS色灯. Color.red, green and blue split the packed ARGB int into
                // 0–255 channels that are written as decimal strings, e.g. 0xFFFF8000 gives "255",
                // "128" and "0".
                if(selectDevice.getDevice().getType() == DeviceType.GVS色灯.ordinal()) {
                    int red = Color.red(paintPixel);
                    int green = Color.green(paintPixel);
                    int blue = Color.blue(paintPixel);
                        for (Commond commond : selectDevice.getCommond()) {
                            if ("slider".equals(commond.getType())
                                    && "R_red值".equals(commond.getName())) {
                                Log.e("send switch", "onMoveColor----rgb R =" + red);
                                commond.setValue(red + "");
                            } else if ("slider".equals(commond.getType())
                                    && "G_green值".equals(commond.getName())) {
                                Log.e("send switch", "onMoveColor----rgb G = " + green);
                                commond.setValue(green + "");
                            } else if ("slider".equals(commond.getType())
                                    && "B_blue值".equals(commond.getName())) {
                                Log.e("send switch", "onMoveColor----rgb B = " + blue);
                                commond.setValue(blue + "");
                            }

                        }

                }
            }
        });


        sbActionSeekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                // The alpha is the same ratio as the label, as a float: progress 30 of max 100
                // gives 0.3. This also fires for the programmatic setProgress calls in
                // setSwitchBtn and checkDevice.
                tvProgress.setText(StringUtils.myPercent(progress, seekBar.getMax()));
                float f = (float) progress / seekBar.getMax();

                vLightBg.setAlpha(f);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only the released position is written. Every slider command gets progress
                    // plus its own min, e.g. min 10 and progress 40 give "50", and the loop
                    // matches on type alone, not on name.
                    for(Commond commond : selectDevice.getCommond()) {
                        if("slider".equals(commond.getType())) {
                            commond.setValue((seekBar.getProgress()+commond.getMin())+"");
                        }

                    }
                // The power state then follows the slider. Releasing at zero while on sets the 开关
                // command to "0" and turns the button off. Any release while off sets it to "1"
                // and turns the button on, which lifts a zero slider to half its max.
                if (seekBar.getProgress() <= 0 && (boolean) ivSwitch.getTag()) {
                    for(Commond commond : selectDevice.getCommond()) {
                        if("switch".equals(commond.getType()) && "开关".equals(commond.getName()))
                            commond.setValue("0");
                    }
                    setSwitchBtn(false);
                } else if (!(boolean) ivSwitch.getTag()) {
                    for(Commond commond : selectDevice.getCommond()) {
                        if("switch".equals(commond.getType()) && "开关".equals(commond.getName()))
                            commond.setValue("1");
                    }
                    setSwitchBtn(true);
                }
            }
        });
        // Only the final colour is used and moves are ignored; colorBar is updated from hue and
        // saturation before its getRGB result is read back, so this order matters.
        cpv.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onMoveColor(double h, double s) {
            }

                @Override
                public void onColorChanged(double h, double s) {
                    colorBar.setColor(h, s);
                    String rgb = "";
                    for (Commond commond : selectDevice.getCommond()) {
                        if ("slider".equals(commond.getType()) && "RGB+明度".equals(commond.getName())) {
                            String address = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                            int[] colors = colorBar.getRGB();

                            String red = StringUtils.formatHexNumber(colors[0]);
                            String green = StringUtils.formatHexNumber(colors[1]);
                            String blue = StringUtils.formatHexNumber(colors[2]);
                            String brightness = StringUtils.formatHexNumber(255);
                            // Four formatHexNumber parts in red, green, blue, brightness order,
                            // with brightness fixed at 255.
                            rgb = red + green + blue + brightness;
                            commond.setValue(rgb);
                        }

                    }

                    // Logs the value built for the last matching command, or an empty string if
                    // none matched.
                    Log.e("send switch", "rgb value " + rgb);
                }
            });
            // Registered with empty callbacks, so dragging colorBar writes no command by itself.
            colorBar.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {
            @Override
            public void OnStateChangeListener(float progress) {

            }

            @Override
            public void onStopTrackingTouch(float progress) {

            }
        });

        // The activity itself handles the single toggle used by DeviceType.台灯 and 通用开关.
        tbSwitchBtn.setOnCheckedChangeListener(this);

    }


    /**
     * Applies the on or off look to ivSwitch, records the state in its tag and keeps the slider
     * consistent: on lifts a zero slider to half its max (max 100 gives 50), and off drops it to
     * 0. These setProgress calls reach onProgressChanged but not onStopTrackingTouch, so no
     * command value is written here.
     */
    private void setSwitchBtn(boolean b) {
        Log.e("switch","boolean "+b);
        if(b) {
            ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn);
            ivSwitch.setImageResource(R.drawable.lamp_power_ic_on);
            ivSwitch.setTag(true);
            if(sbActionSeekBarProgress.getProgress() == 0)
                sbActionSeekBarProgress.setProgress(sbActionSeekBarProgress.getMax()/2);
        }else {
            ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn_wire);
            ivSwitch.setImageResource(R.drawable.lamp_power_ic_off);
            ivSwitch.setTag(false);
            if(sbActionSeekBarProgress.getProgress() != 0)
                sbActionSeekBarProgress.setProgress(0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        // Writes "1" or "0" to the 开关 switch command. Because this listener is set in onCreate,
        // the setChecked calls in checkDevice also reach it when the checked state changes,
        // writing back the value that was just read.
        for(Commond commond : selectDevice.getCommond()){
            if("switch".equals(commond.getType())
                    && "开关".equals(commond.getName()) ) {
                if(isChecked) {
                    commond.setValue("1");
                }else {
                    commond.setValue("0");
                }
            }

        }
    }

    /**
     * 根据设备类型来控件的显示
     */
    private void checkDevice() {
        // Only five types pass this check. Because types are compared as DeviceType ordinals, it
        // also keeps the values()[type] lookup below in range. A null device or any other type
        // shows an error toast and leaves the screen.
        if (selectDevice == null
                || (selectDevice.getDevice().getType() != DeviceType.台灯.ordinal()
                && selectDevice.getDevice().getType() != DeviceType.吊灯.ordinal()
                && selectDevice.getDevice().getType() != DeviceType.通用开关.ordinal()
                && selectDevice.getDevice().getType() != DeviceType.GVS色灯.ordinal()
                && selectDevice.getDevice().getType() != DeviceType.色灯.ordinal()) ) {
            ToastUtils.showShort(this, getResources().getString(R.string.device_error), 1);
            onBackPressed();
            return;
        }

        textView.setText(selectDevice.getDevice().getName());

        // Each branch sets only the visibilities it names; views a branch does not mention keep
        // their current visibility.
        switch (DeviceType.values()[selectDevice.getDevice().getType()]) {
            case 台灯:
                LLMainControl.setVisibility(View.GONE);
                LLOneBtn.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rlRGB.setVisibility(View.GONE);
                cpv.setVisibility(View.GONE);
                cpv2.setVisibility(View.GONE);
                // The toggle is checked only when the 开关 value is exactly "1"; any other value
                // shows it as off.
                for(Commond commond : selectDevice.getCommond()) {
                    if("switch".equals(commond.getType())
                            && "开关".equals(commond.getName())) {
                        tbSwitchBtn.setChecked(commond.getValue().equals("1")?true:false);
                    }
                }
                break;
            case 吊灯:
                LLMainControl.setVisibility(View.VISIBLE);
                LLOneBtn.setVisibility(View.GONE);
                rlProgress.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.VISIBLE);
                rlRGB.setVisibility(View.GONE);

                // Slider bounds are shifted so progress starts at 0: min 10, max 110 and value 60
                // give max 100, progress 50 and alpha 0.5. Commands are handled in list order, so
                // the switch and slider updates interleave in whatever order the device lists
                // them.
                for(Commond commond : selectDevice.getCommond()) {

                    if("switch".equals(commond.getType())
                            && "开关".equals(commond.getName())) {

                        setSwitchBtn(commond.getValue().equals("1")?true:false);
                    } else if("slider".equals(commond.getType())) {

                        sbActionSeekBarProgress.setMax(commond.getMax()-commond.getMin());
                        sbActionSeekBarProgress.setProgress(Integer.parseInt(commond.getValue())-commond.getMin());
                        sbActionSeekBarProgress.setTag(commond.getMin());
                        float f = (float)sbActionSeekBarProgress.getProgress() / sbActionSeekBarProgress.getMax();
                        vLightBg.setAlpha(f);
                    }
                }
                break;
            case 色灯:
                LLMainControl.setVisibility(View.VISIBLE);
                LLOneBtn.setVisibility(View.GONE);
                rlProgress.setVisibility(View.GONE);
                rlLight.setVisibility(View.GONE);
                rlRGB.setVisibility(View.VISIBLE);
                // colorBar is preset to 50 and cpv is the only picker shown; the power button
                // state comes from the 开关 command.
                colorBar.setProgerss(50);
                cpv.setVisibility(View.VISIBLE);
                cpv2.setVisibility(View.GONE);
                for(Commond commond : selectDevice.getCommond()) {

                    if("switch".equals(commond.getType())
                            && "开关".equals(commond.getName())) {

                        setSwitchBtn(commond.getValue().equals("1")?true:false);
                    }

                }
                break;
            case GVS色灯:
                LLMainControl.setVisibility(View.VISIBLE);
                LLOneBtn.setVisibility(View.GONE);
                rlProgress.setVisibility(View.GONE);
                rlLight.setVisibility(View.GONE);
                rlRGB.setVisibility(View.VISIBLE);
                colorBar.setProgerss(50);
                colorBar.setVisibility(View.GONE);
                cpv.setVisibility(View.GONE);
                cpv2.setVisibility(View.VISIBLE);
                ivSwitch.setVisibility(View.GONE);
                int[] colors = {0,0,0};
                // the light counts as on if any colour channel is non-zero
                boolean isOpen = false;
                // Channel values are parsed as decimal integers; a channel with no matching
                // command stays at 0.
                for(Commond commond : selectDevice.getCommond()) {
                     if("slider".equals(commond.getType())
                            && "R_red值".equals(commond.getName())) {
                        colors[0] = Integer.parseInt(commond.getValue());
                         if(colors[0] != 0) {
                             isOpen = true;
                         }
                     } else if("slider".equals(commond.getType())
                            && "G_green值".equals(commond.getName())) {
                        colors[1] = Integer.parseInt(commond.getValue());
                         if(colors[1] != 0) {
                             isOpen = true;
                         }
                     } else if("slider".equals(commond.getType())
                            && "B_blue值".equals(commond.getName())) {
                        colors[2] = Integer.parseInt(commond.getValue());
                         if(colors[2] != 0) {
                             isOpen = true;
                         }
                     }

                }
                // Touch is enabled and the picker shows the stored colour before the on/off state
                // is applied, even though ivSwitch is hidden for this type.
                cpv2.setCanTouch(true);
                cpv2.setPaintPixel(Color.rgb(colors[0],colors[1],colors[2]));
                if(isOpen) {
                    setSwitchBtn(true);
                } else {
                    setSwitchBtn(false);
                }

                break;
            // Same layout and toggle handling as DeviceType.台灯.
            case 通用开关:
                LLMainControl.setVisibility(View.GONE);
                LLOneBtn.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rlRGB.setVisibility(View.GONE);
                cpv.setVisibility(View.GONE);
                cpv2.setVisibility(View.GONE);
                for(Commond commond : selectDevice.getCommond()) {
                    if("switch".equals(commond.getType())
                            && "开关".equals(commond.getName())) {
                        tbSwitchBtn.setChecked(commond.getValue().equals("1")?true:false);
                    }
                }
                break;

        }

    }



}
