/*
 * Screen that controls one device whose type must equal DeviceType.地暖. It shows power, set
 * temperature and actual temperature, plus three pop-up choice menus for mode, fan speed and
 * cooling/heating. onResume picks the device from GvsConfig using the intent's "Select" and "Tag"
 * extras and maps each command's receive address to its send address; checkDevice then requests
 * the first UI refresh. When didRecive gets an address of this device it posts UPDATE_UI, and the
 * handler copies matching values from GvsConfig.mStatus into the device's commands and redraws
 * them in updateDevice. The power button and the temperature dial build a frame, send it with
 * mCenter.cWriteBinary and call antiShake, which blocks those refreshes for five seconds. The
 * menus are swapped in and out of the layout by showBtn, driven by the showStatus field.
 */
package com.rensanex.app.main.activity.control.heater;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.HeaterCircleView;

import java.util.HashMap;

/**
 * 设备控制-暖气
 */
public class HeaterControlActivity extends BaseActivity implements OnClickListener
{
    // 按钮
    private ImageView ivSwitch;// 开关按钮
    private TextView tvWind;// 风量按钮
    private TextView tvMode;// 模式按钮
    private TextView tvMainMode;// 冷暖模式按钮
    private TextView tvSleep, tvDefend, tvComfort;// 模式选择menu
    private TextView tvSleep1, tvDefend1, tvComfort1;// 模式选择menu
    private TextView tvLow, tvMid, tvHigh, tvAuto;// 风量选择menu
    private TextView tvLow1, tvMid1, tvHigh1, tvAuto1;// 风量选择menu
    private TextView tvCold, tvWarm;// 主模式menu
    private TextView tvCold1, tvWarm1;// 主模式menu

    private TextView tvTemp, tvActualTemp;// 设定温度 实际温度
    private TextView textView;
    private HeaterCircleView hcvTempSelect;
    private LinearLayout llMainMode, llMainWind, llMode, llModeChoose;

    // Menu
    private View vMode;// 模式
    private View vWind;// 风量
    private View vMainMode;// 主模式
    /**
     * The fields ending in 1 hold second inflations of the same three menu layouts, added inside
     * the button rows, while the plain ones go into llModeChoose.
     */
    private View vMode1;// 模式
    private View vWind1;// 风量
    private View vMainMode1;// 主模式
    /**
     * Main-thread handler that reads msg.what as an index into handler_key.values(), so senders
     * must pass a handler_key ordinal; any other what value throws ArrayIndexOutOfBoundsException.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key)
            {
                case UPDATE_UI:
                    // While the anti-shake window is open, refresh requests are dropped rather
                    // than queued; the ANTI_SHAKE message below issues one fresh UPDATE_UI when
                    // the window closes.
                    if (!isAntiShake)
                    {
                        if (selectDevice != null)
                        {
                            if (selectDevice.getCommond() != null)
                            {
                                if (selectDevice.getCommond() != null)
                                {
                                    // 重新设置所有的状态值
                                    for (Commond commond : selectDevice.getCommond())
                                    {
                                        // Only commands with a non-empty cached status are
                                        // overwritten, so a command with no report yet keeps its
                                        // current value, for example one just set by the
                                        // temperature dial.
                                        if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive())))
                                        {
                                            commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
                                        }
                                    }
                                    // 更新UI
                                    updateDevice();
                                }
                            }
                        }
                    }
                    break;
                case ANTI_SHAKE:
                    // The flag is cleared first, otherwise the UPDATE_UI sent next would be
                    // skipped as well.
                    isAntiShake = false;
                    handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Maps each command's receive address to its command address; filled in onResume and used by
     * didRecive only to test whether an incoming address belongs to this device.
     */
    private HashMap<String, String> receive = new HashMap<String, String>();
    /**
     * Which pop-up menu is open; clicking the same menu button again returns it to Nil, which
     * closes every menu.
     */
    private ShowBtn showStatus = ShowBtn.Nil;
    private DeviceBean selectDevice;
    /**
     * True from each antiShake call until the delayed ANTI_SHAKE message is handled.
     */
    private boolean isAntiShake = false;
    /**
     * Kept apart from handler so that showBtn's removeCallbacksAndMessages(null) cancels only
     * pending menu swaps and never the refresh or anti-shake messages.
     */
    private final Handler menuHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView must run before initModeView, because initModeView looks up menu entries inside
        // the views that initView inflates.
        setContentView(R.layout.main_control_heater);
        initView();
        initModeView();
        initEvent();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (Configs.mDevice != null)
        {
            // Attaches the inherited deviceListener to Configs.mDevice on each resume, only when a
            // device is present.
            Configs.mDevice.setListener(deviceListener);// 设置设备状态监听
        }
        // 当前列表传递过来的设备
        if (getIntent().getStringExtra("Select") != null && getIntent().getStringExtra("Select").equals("1"))
        {// 使用选择列表中的设备
            this.selectDevice = GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
        }
        else
        {// 使用本房间的
            this.selectDevice = GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
        }
        // Cleared before refilling so addresses of a device shown earlier do not trigger refreshes
        // for this one.
        receive.clear();
        for (Commond cmd : selectDevice.getCommond())
        {
            receive.put(cmd.getReceive(), cmd.getAddress());
        }
        checkDevice();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivBack:
                this.onBackPressed();
                break;
            case R.id.tvWind:// 风量
                // Each menu button toggles: pressing it while its own menu is open closes it, and
                // pressing it while another menu is open switches to this one.
                if (showStatus == ShowBtn.Wind)
                    showStatus = ShowBtn.Nil;
                else
                    showStatus = ShowBtn.Wind;
                showBtn(showStatus);
                break;
            case R.id.tvMainMode:// 冷暖
                if (showStatus == ShowBtn.MainMode)
                    showStatus = ShowBtn.Nil;
                else
                    showStatus = ShowBtn.MainMode;
                showBtn(showStatus);
                break;
            case R.id.ivSwitch:// 开关
                // The tag is the Boolean written by setSwitchBtn and holds the displayed state;
                // the button is redrawn before the command is sent.
                if ((Boolean) view.getTag())
                {
                    setSwitchBtn(false);
                    SendSwitch(false);
                }
                else
                {
                    setSwitchBtn(true);
                    SendSwitch(true);
                }
                break;
            case R.id.tvMode:// 模式
                if (showStatus == ShowBtn.Mode)
                    showStatus = ShowBtn.Nil;
                else
                    showStatus = ShowBtn.Mode;
                showBtn(showStatus);
                break;
            case R.id.tvCool:
                // Picking a menu entry closes every menu and redraws the chosen value on its
                // button; cooling is code 0 and heating code 1 in setMainModeBtn.
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setMainModeBtn(0);
                break;
            case R.id.tvHeater:
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setMainModeBtn(1);
                break;
            // Mode codes used by setModeBtn: comfort 0, sleep 1, defend 2.
            case R.id.tvComfort:
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setModeBtn(0);
                break;
            case R.id.tvSleep:
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setModeBtn(1);
                break;
            case R.id.tvDefend:
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setModeBtn(2);
                break;
            // Fan codes used by setWindBtn: low 0, mid 1, high 2, auto 3.
            case R.id.tvAuto:
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setWindBtn(3);
                break;
            case R.id.tvLow:
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setWindBtn(0);
                break;
            case R.id.tvMid:
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setWindBtn(1);
                break;
            case R.id.tvHigh:
                showStatus = ShowBtn.Nil;
                showBtn(showStatus);
                setWindBtn(2);
                break;

            default:
                break;
        }
    }

    private void initView()
    {
        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        tvWind = (TextView) findViewById(R.id.tvWind);
        tvMode = (TextView) findViewById(R.id.tvMode);
        tvMainMode = (TextView) findViewById(R.id.tvMainMode);
        tvTemp = (TextView) findViewById(R.id.tvTemp);
        tvActualTemp = (TextView) findViewById(R.id.tvActualTemp);
        textView = (TextView) findViewById(R.id.textView);
        hcvTempSelect = (HeaterCircleView) findViewById(R.id.hcvTempSelect);
        llMainMode = (LinearLayout) findViewById(R.id.llMainMode);
        llMainWind = (LinearLayout) findViewById(R.id.llMainWind);
        llMode = (LinearLayout) findViewById(R.id.llMode);
        llModeChoose = (LinearLayout) findViewById(R.id.llModeChoose);
        // Each menu layout is inflated twice with no parent because one View instance can have
        // only one parent, and each menu is shown in two places.
        vMode = LayoutInflater.from(this).inflate(R.layout.main_control_heater_mode, null);
        vWind = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind, null);
        vMainMode = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode, null);
        vMode1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_mode, null);
        vWind1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind, null);
        vMainMode1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode, null);
    }

    private void initEvent()
    {
        hcvTempSelect.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener()
        {

            @Override
            public void onChanged(HeaterCircleView ledCircleView, int curValue)
            {
                // The dial's tag holds the command minimum set in updateDevice, so the shown
                // temperature is minimum plus progress; with minimum 5 and progress 20 the label
                // reads 25. Dragging only updates the label.
                tvTemp.setText(Integer.parseInt(ledCircleView.getTag().toString()) + curValue + "");
            }

            @Override
            public void onChangedStop(HeaterCircleView ledCircleView, int curValue)
            {
                // Sending happens only once the drag stops.
                String value = "";
                for (Commond commond : selectDevice.getCommond())
                {
                    if ("温度".equals(commond.getName()))
                    {
                        // Stores the temperature scaled by 100 to match updateDevice, which
                        // divides by 100; 25 degrees is stored as "2500".
                        commond.setValue(((Integer.parseInt(ledCircleView.getTag().toString()) + curValue) * 100) + "");
                        // The payload is the command address, then its value type passed through
                        // StringUtils.formatNumber with pattern "00", then the temperature encoded
                        // below.
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(),"00");
                        // Value type "5" selects StringUtils.convertToKnxFormat for the unscaled
                        // temperature; every other type uses StringUtils.formatHexNumber.
                        if (commond.getValue_type().equals("5"))
                        {
                            value += StringUtils.convertToKnxFormat(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
                        }
                        else
                        {
                            value += StringUtils.formatHexNumber(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
                        }
                    }
                }
                Log.e("123", "value " + value);
                // Sends the fixed prefix plus payload to Configs.mDevice through mCenter with the
                // token from mSettingManager, then opens the anti-shake window so reports in the
                // next five seconds do not move the dial.
                mCenter.cWriteBinary(HeaterControlActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
                antiShake();
            }
        });
    }

    /**
     * Draws the power button and records the state in its tag, which onClick reads to decide the
     * next toggle.
     */
    private void setSwitchBtn(boolean isOpen)
    {
        if (isOpen)
        {
            ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn);
            ivSwitch.setImageResource(R.drawable.lamp_power_ic_on);
            ivSwitch.setTag(true);
        }
        else
        {
            ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn_wire);
            ivSwitch.setImageResource(R.drawable.lamp_power_ic_off);
            ivSwitch.setTag(false);
        }
    }

    /**
     * Marks the command of type "switch" named "开关" as "1" or "0" and builds address plus
     * formatted value type, then appends "01" for on or "00" for off before sending.
     */
    private void SendSwitch(boolean isOpen)
    {

        String value = "";
        for (Commond commond : selectDevice.getCommond())
        {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName()))
            {
                if (isOpen)
                {
                    commond.setValue("1");
                }
                else
                {
                    commond.setValue("0");
                }
                value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(),"00");
            }
        }
        Log.e("send switch", "switch value " + value);
        if (isOpen)
        {
            mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), this.cmdService);
        }
        else
        {
            mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "00", mSettingManager.getToken(), this.cmdService);
        }
        antiShake();
    }

    private void initModeView()
    {
        tvSleep = (TextView) vMode.findViewById(R.id.tvSleep);
        tvDefend = (TextView) vMode.findViewById(R.id.tvDefend);
        tvComfort = (TextView) vMode.findViewById(R.id.tvComfort);

        tvLow = (TextView) vWind.findViewById(R.id.tvLow);
        tvMid = (TextView) vWind.findViewById(R.id.tvMid);
        tvHigh = (TextView) vWind.findViewById(R.id.tvHigh);
        tvAuto = (TextView) vWind.findViewById(R.id.tvAuto);

        tvCold = (TextView) vMainMode.findViewById(R.id.tvCool);
        tvWarm = (TextView) vMainMode.findViewById(R.id.tvHeater);

        tvSleep1 = (TextView) vMode1.findViewById(R.id.tvSleep);
        tvDefend1 = (TextView) vMode1.findViewById(R.id.tvDefend);
        tvComfort1 = (TextView) vMode1.findViewById(R.id.tvComfort);

        tvLow1 = (TextView) vWind1.findViewById(R.id.tvLow);
        tvMid1 = (TextView) vWind1.findViewById(R.id.tvMid);
        tvHigh1 = (TextView) vWind1.findViewById(R.id.tvHigh);
        tvAuto1 = (TextView) vWind1.findViewById(R.id.tvAuto);

        tvCold1 = (TextView) vMainMode1.findViewById(R.id.tvCool);
        tvWarm1 = (TextView) vMainMode1.findViewById(R.id.tvHeater);

        // Every menu starts at code 0 (comfort, low, cooling); updateDevice does not set these
        // three, so only clicks change them afterwards.
        setModeBtn(0);
        setWindBtn(0);
        setMainModeBtn(0);
    }

    /**
     * Closes whatever menu is open and, after a delay, opens the one named by status; Nil opens
     * nothing.
     */
    private void showBtn(final ShowBtn status)
    {
        // All three button rows lose their background; the posted task highlights the chosen one
        // again.
        llMainMode.setBackgroundColor(0);
        llMode.setBackgroundColor(0);
        llMainWind.setBackgroundColor(0);
        setViewInVisible((LinearLayout) vMode);
        setViewInVisible((LinearLayout) vMainMode);
        setViewInVisible((LinearLayout) vWind);
        llMainMode.removeView(vMainMode1);
        llMode.removeView(vMode1);
        llMainWind.removeView(vWind1);
        // Cancels a menu swap still pending from an earlier quick click, so only the latest choice
        // is applied.
        menuHandler.removeCallbacksAndMessages(null);
        // The task runs on a later pass of the main loop even with delay 0, so the removeView
        // calls after it run first; addView would throw IllegalStateException if the view still
        // had a parent.
        menuHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                switch (status)
                {
                    case Mode:
                        // Indexes 1 and 2 place the menu at fixed positions among llModeChoose's
                        // own children.
                        llModeChoose.addView(vMode, 1);
                        llMode.setBackgroundResource(R.drawable.ac_warm_btn_open);
                        llMode.addView(vMode1);
                        break;
                    case Wind:
                        llModeChoose.addView(vWind, 2);
                        llMainWind.setBackgroundResource(R.drawable.ac_warm_btn_open);
                        llMainWind.addView(vWind1);
                        break;
                    case MainMode:
                        llModeChoose.addView(vMainMode, 2);
                        llMainMode.setBackgroundResource(R.drawable.ac_warm_btn_open);
                        llMainMode.addView(vMainMode1, 0);
                        break;
                    default:
                        break;
                }
            }
        }, llModeChoose.getChildCount() == 3 ? 0 : 500);
        // The child count for the delay was read before these removals, so it reflects whether a
        // menu was attached when showBtn was called: a count of 3 opens the next menu at once, any
        // other count waits 500 ms.
        llModeChoose.removeView(vWind);
        llModeChoose.removeView(vMode);
        llModeChoose.removeView(vMainMode);
    }

    /**
     * Hides every child that is not GONE; GONE children stay GONE, so the entry for the current
     * selection remains out of the menu's layout.
     */
    public void setViewInVisible(LinearLayout view)
    {
        for (int i = 0; i < view.getChildCount(); i++)
        {
            if (view.getChildAt(i).getVisibility() != View.GONE)
            {
                view.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * In both copies of the mode menu the selected entry is set GONE so only the other choices are
     * offered; the llModeChoose copy leaves the rest INVISIBLE, the inline copy leaves them
     * VISIBLE. A code outside 0 to 2 leaves the label unchanged and removes no entry.
     */
    public void setModeBtn(int mode)
    {
        tvSleep.setVisibility(android.view.View.INVISIBLE);
        tvDefend.setVisibility(android.view.View.INVISIBLE);
        tvComfort.setVisibility(android.view.View.INVISIBLE);

        tvSleep1.setVisibility(android.view.View.VISIBLE);
        tvDefend1.setVisibility(android.view.View.VISIBLE);
        tvComfort1.setVisibility(android.view.View.VISIBLE);
        switch (mode)
        {
            case 0:
                Drawable comfort = getResources().getDrawable(R.drawable.warm_mode_ic_comfort);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first.
                comfort.setBounds(0, 0, comfort.getMinimumWidth(), comfort.getMinimumHeight());
                tvMode.setCompoundDrawables(null, comfort, null, null);
                tvMode.setText(getResources().getString(R.string.comfirtable));
                tvComfort.setVisibility(android.view.View.GONE);
                tvComfort1.setVisibility(android.view.View.GONE);
                break;
            case 1:
                Drawable sleep = getResources().getDrawable(R.drawable.warm_mode_ic_sleep);
                sleep.setBounds(0, 0, sleep.getMinimumWidth(), sleep.getMinimumHeight());
                tvMode.setCompoundDrawables(null, sleep, null, null);
                tvMode.setText(getResources().getString(R.string.sleep));
                tvSleep.setVisibility(android.view.View.GONE);
                tvSleep1.setVisibility(android.view.View.GONE);
                break;
            case 2:
                Drawable defend = getResources().getDrawable(R.drawable.warm_mode_ic_defend);
                defend.setBounds(0, 0, defend.getMinimumWidth(), defend.getMinimumHeight());
                tvMode.setCompoundDrawables(null, defend, null, null);
                tvMode.setText(getResources().getString(R.string.protect));
                tvDefend.setVisibility(android.view.View.GONE);
                tvDefend1.setVisibility(android.view.View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Same scheme as setModeBtn for the four fan entries, codes 0 to 3.
     */
    public void setWindBtn(int wind)
    {
        tvLow.setVisibility(android.view.View.INVISIBLE);
        tvMid.setVisibility(android.view.View.INVISIBLE);
        tvHigh.setVisibility(android.view.View.INVISIBLE);
        tvAuto.setVisibility(android.view.View.INVISIBLE);
        tvLow1.setVisibility(android.view.View.VISIBLE);
        tvMid1.setVisibility(android.view.View.VISIBLE);
        tvHigh1.setVisibility(android.view.View.VISIBLE);
        tvAuto1.setVisibility(android.view.View.VISIBLE);
        switch (wind)
        {
            case 0:
                Drawable low = getResources().getDrawable(R.drawable.ac_warm_fan_ic_low);
                low.setBounds(0, 0, low.getMinimumWidth(), low.getMinimumHeight());
                tvWind.setCompoundDrawables(null, low, null, null);
                tvWind.setText(getResources().getString(R.string.wid_low));
                tvLow.setVisibility(android.view.View.GONE);
                tvLow1.setVisibility(android.view.View.GONE);
                break;
            case 1:
                Drawable mid = getResources().getDrawable(R.drawable.ac_warm_fan_ic_mid);
                mid.setBounds(0, 0, mid.getMinimumWidth(), mid.getMinimumHeight());
                tvWind.setCompoundDrawables(null, mid, null, null);
                tvWind.setText(getResources().getString(R.string.wid_mid));
                tvMid.setVisibility(android.view.View.GONE);
                tvMid1.setVisibility(android.view.View.GONE);
                break;
            case 2:
                Drawable high = getResources().getDrawable(R.drawable.ac_warm_fan_ic_high);
                high.setBounds(0, 0, high.getMinimumWidth(), high.getMinimumHeight());
                tvWind.setCompoundDrawables(null, high, null, null);
                tvWind.setText(getResources().getString(R.string.wid_high));
                tvHigh.setVisibility(android.view.View.GONE);
                tvHigh1.setVisibility(android.view.View.GONE);
                break;
            case 3:
                Drawable auto = getResources().getDrawable(R.drawable.ac_warm_fan_ic_auto);
                auto.setBounds(0, 0, auto.getMinimumWidth(), auto.getMinimumHeight());
                tvWind.setCompoundDrawables(null, auto, null, null);
                tvWind.setText(getResources().getString(R.string.wid_auto));
                tvAuto.setVisibility(android.view.View.GONE);
                tvAuto1.setVisibility(android.view.View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Same scheme as setModeBtn for the two cooling/heating entries, codes 0 and 1.
     */
    public void setMainModeBtn(int mainMode)
    {
        tvCold.setVisibility(android.view.View.INVISIBLE);
        tvWarm.setVisibility(android.view.View.INVISIBLE);
        tvCold1.setVisibility(android.view.View.VISIBLE);
        tvWarm1.setVisibility(android.view.View.VISIBLE);
        switch (mainMode)
        {
            case 0:
                Drawable cold = getResources().getDrawable(R.drawable.ac_warm_run_ic_cold);
                cold.setBounds(0, 0, cold.getMinimumWidth(), cold.getMinimumHeight());
                tvMainMode.setCompoundDrawables(null, cold, null, null);
                tvMainMode.setText(getResources().getString(R.string.mode_cool));
                tvCold.setVisibility(android.view.View.GONE);
                tvCold1.setVisibility(android.view.View.GONE);
                break;
            case 1:
                Drawable warm = getResources().getDrawable(R.drawable.ac_warm_run_ic_warm);
                warm.setBounds(0, 0, warm.getMinimumWidth(), warm.getMinimumHeight());
                tvMainMode.setCompoundDrawables(null, warm, null, null);
                tvMainMode.setText(getResources().getString(R.string.mode_hot));
                tvWarm.setVisibility(android.view.View.GONE);
                tvWarm1.setVisibility(android.view.View.GONE);
                break;
            default:
                break;
        }
    }

    private void checkDevice()
    {
        // The device must exist and its type must equal the ordinal of DeviceType.地暖; otherwise a
        // toast is shown and the screen is left without a refresh.
        if (this.selectDevice == null || this.selectDevice.getDevice().getType() != DeviceType.地暖.ordinal())
        {
            ToastUtils.showShort(this, getResources().getString(R.string.device_error), Toast.LENGTH_LONG);
            this.onBackPressed();
            return;
        }
        textView.setText(this.selectDevice.getDevice().getName());
        // First refresh request; it is still skipped if an anti-shake window is open.
        handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
    }

    /**
     * Redraws controls from command values matched by name: the switch command, "实际温度" and "温度".
     * Values are integer strings scaled by 100; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void updateDevice()
    {
        for (Commond commond : this.selectDevice.getCommond())
        {
            Log.e("温度", "名称 : " + commond.getName());
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName()))
            {
                setSwitchBtn(commond.getValue().equals("1"));
            }
            else if ("实际温度".equals(commond.getName()))
            {
                Log.e("温度", "室温 : " + commond.getValue());
                // Integer division drops the fraction, so "2350" shows as 23℃.
                int temp = Integer.parseInt(commond.getValue()) / 100;
                tvActualTemp.setText(getResources().getString(R.string.inner_temp) + "  " + temp + "℃");
            }
            else if ("温度".equals(commond.getName()))
            {
                Log.e("温度", "max : " + commond.getMax() + "     min : " + commond.getMin() + "     value : " + commond.getValue());
                // The dial works in offsets from the minimum: with min 5, max 30 and value "2500"
                // the range is 25, the tag holds 5 and the progress is 20, so the label reads 25.
                hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
                hcvTempSelect.setTag(commond.getMin());
                hcvTempSelect.setProgress(Integer.parseInt(commond.getValue()) / 100 - commond.getMin());
                // Reads the progress back from the dial rather than reusing the computed number,
                // so the label matches what the dial holds.
                tvTemp.setText((hcvTempSelect.getCurProcess() + commond.getMin()) + "");
            }
        }
    }

    @Override
    protected void didRecive(GizWifiDevice device, String address)
    {
        super.didRecive(device, address);
        // Only reports whose address is a receive address of this device's commands request a
        // redraw; others are ignored.
        if (!StringUtils.isEmpty(receive.get(address)))
        {
            handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
        }
    }

    /**
     * 延时回复，防抖动
     */
    private void antiShake()
    {
        // Removing the pending message first restarts the window, so several quick sends keep
        // refreshes off until five seconds after the last one.
        handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
        this.isAntiShake = true;
        handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);
    }

    /**
     * Nil means no menu is open.
     */
    enum ShowBtn
    {
        Nil, Mode, Wind, MainMode
    }

    /**
     * The ordinals are used as Message.what values, so reordering these constants changes the
     * message codes.
     */
    private enum handler_key
    {
        ANTI_SHAKE, UPDATE_UI
    }
}
