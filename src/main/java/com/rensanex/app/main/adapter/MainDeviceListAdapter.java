/*
 * Feeds an Android list with one row per device bean, each row showing the device's current
 * command values and the controls that fit its type. changeDevices copies the beans into the
 * adapter's own list, rescales some readings in place and rebuilds a receive-to-address map that
 * callers read through getReceives. getView inflates a fresh row, first writes each command's
 * value into the matching widget, then picks the icon and visible controls from the device type;
 * sensor types re-read and reformat the value already written into the content text. Every
 * interactive control gets one of the four listeners passed to the constructor and is tagged with
 * its row view, whose own tag is the list position, so the shared listeners can tell which row
 * fired.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.widget.SwitchView;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;

import io.techery.progresshint.ProgressHintDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainDeviceListAdapter extends BaseAdapter {

    /**
     * Used for inflating rows and for reading strings and colours from resources.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list; changeDevices builds a new one each call, so the caller's list is
     * never added to or removed from here.
     */
    private List<DeviceBean> devices;
    /**
     * These four listeners are shared by every row: oncheck goes to each row switch, onseek to
     * both progress bars, onColorSeek to the colour bar and onclick to the detail area and every
     * button.
     */
    private CompoundButton.OnCheckedChangeListener oncheck;
    private SeekBar.OnSeekBarChangeListener onseek;

    /**
     * 颜色调节分
     */
    private SeekBar.OnSeekBarChangeListener onColorSeek;
    private View.OnClickListener onclick;
    /**
     * Keyed by each command's receive value with its address as value; rebuilt on every
     * changeDevices, and when two commands share a receive value the later one wins.
     */
    private HashMap<String, String> receive = new HashMap<>();
    public static final int DEVICE_NAME_KEEP_LENGTH = 15;
    /**
     * Only the second constructor sets this; when true, music rows hide their previous and next
     * buttons.
     */
    private boolean isScene = false;

    public MainDeviceListAdapter(Context context, List<DeviceBean> devices, CompoundButton.OnCheckedChangeListener oncheck,
                                 SeekBar.OnSeekBarChangeListener onseek, SeekBar.OnSeekBarChangeListener onColorSeek, View.OnClickListener onclick) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.oncheck = oncheck;
        this.onseek = onseek;
        this.onColorSeek = onColorSeek;
        this.onclick = onclick;
        sortList();
        changeDevices(devices);

    }
    /**
     * Same as the first constructor, but also stores isScene and goes straight to changeDevices.
     */
    public MainDeviceListAdapter(Context context, List<DeviceBean> devices, CompoundButton.OnCheckedChangeListener oncheck,
                                 SeekBar.OnSeekBarChangeListener onseek, SeekBar.OnSeekBarChangeListener onColorSeek, View.OnClickListener onclick,boolean isScene) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.oncheck = oncheck;
        this.onseek = onseek;
        this.onColorSeek = onColorSeek;
        this.onclick = onclick;
        this.isScene = isScene;
        changeDevices(devices);

    }

    /**
     * 同一类型的设备按名称排列
     */
    private void sortList() {
        // A single pass that compares each bean only with the bean just before it in the current
        // list, starting a new run when the type changes. Example with two beans of one type named
        // B then A: sortList starts as [B], A compares below B and is inserted at index 0, giving
        // [A, B].
        if (devices != null && devices.size() != 0) {
            List<DeviceBean> sortList = new ArrayList<>();
            sortList.add(devices.get(0));
            DeviceBean temp;
            int type = devices.get(0).getDevice().getType();
            int result;
            for (int i = 1; i < devices.size();) {
                temp = devices.get(i);
                if (temp.getDevice().getType() == type) {
                    // String.compareTo orders by character code and is case-sensitive; equal names
                    // give 0 and take the insert branch.
                    result = temp.getDevice().getName().compareTo(devices.get(i - 1).getDevice().getName());
                    if (result > 0) {
                        sortList.add(temp);
                    } else {
                        // Before this insert sortList holds exactly i beans, so index i-1 is
                        // always a valid insert position.
                        sortList.add(i - 1, temp);
                    }
                    i++;
                } else {
                    type = temp.getDevice().getType();
                    sortList.add(temp);
                    i++;
                }

            }
            // Empties the list object the field points to, then the field takes the newly built
            // list.
            devices.clear();
            devices = sortList;
        }
    }

    /**
     * Copies the bean references into a new list; the beans and their Commond objects are shared
     * with the caller and changed in place below. A null argument throws NullPointerException at
     * the for-each.
     */
    public void changeDevices(List<DeviceBean> devices) {
       this.devices = new ArrayList<>();
        // A new map each call, so a map returned earlier by getReceives keeps its old entries and
        // sees no later changes.
        receive = new HashMap<>();
        for (DeviceBean db : devices){
            this.devices.add(db);
            for (Commond cmd : db.getCommond()) {
                // Logs every command of every device at error level.
                Log.e("123","address"+cmd.getReceive()+" , value"+cmd.getValue());
                // value_type and value must be integer strings or parseInt throws
                // NumberFormatException. For value_type 5 on temperature-named devices or the 雨量
                // and VOC types, the value is divided by 100 with integer division, e.g. "2350"
                // becomes "23". The result is written back into the command, so passing the same
                // beans again divides once more, e.g. 23 becomes 0.
                if (Integer.parseInt(cmd.getValue_type()) == 5
                        && (db.getDevice().getName().contains("温度")
                        || db.getDevice().getName().contains("temperature")
                        || db.getDevice().getName().contains("Temperature")
                        || db.getDevice().getName().equals("TEMPERATURE")
                        || db.getDevice().getType() == DeviceType.雨量.ordinal()
                        || db.getDevice().getType() == DeviceType.VOC.ordinal())) {
                    // 需要为数值除以100
                    cmd.setValue(String.valueOf(Integer.parseInt(cmd.getValue()) / 100));
                } else {
                    cmd.setValue(cmd.getValue());
                }
                receive.put(cmd.getReceive(), cmd.getAddress());
            }
        }

        // Makes the list call getView again for the new contents.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live map; it stays in step only until the next changeDevices replaces it.
     */
    public HashMap<String, String> getReceives() {
        return receive;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout's defaults and no widget state carries between positions. With a null parent
        // the root's layout_ attributes are not applied from a parent.
        DeviceViewHolder viewHolder = new DeviceViewHolder(mInflater.inflate(R.layout.main_device_item, null));

        View itemView = viewHolder.itemView;

        // Values are written before the listeners are attached and before the type switch, which
        // later parses the sensor text written here.
        for (Commond commond : devices.get(position).getCommond()) {
            //slider
            if ("slider".equals(commond.getType()) && !("蓝色".equals(commond.getName()) || "红色".equals(commond.getName()) || "绿色".equals(commond.getName()))
                    && !"温度".equals(commond.getName()) && !"R_red值".equals(commond.getName()) && !"G_green值".equals(commond.getName())
                    && !"B_blue值".equals(commond.getName()) && !"RGB+明度".equals(commond.getName())) {
                // Covers slider commands other than the colour and temperature names; the bar is
                // shifted to run from 0 to max-min. Example: min 10, max 110, value 60 gives max
                // 100 and progress 50. 百叶角度 drives the second bar, every other slider drives the
                // first.
                if ("百叶角度".equals(commond.getName())) {
                    viewHolder.sbSeekBar2Progress.setMax(commond.getMax() - commond.getMin());
                    viewHolder.sbSeekBar2Progress.setProgress(Integer.parseInt(commond.getValue()) - commond.getMin());
                    viewHolder.sbSeekBar2Progress.setTag(Integer.valueOf(commond.getMin()));
                } else {
                    viewHolder.sbSeekBarProgress.setMax(commond.getMax() - commond.getMin());
                    viewHolder.sbSeekBarProgress.setProgress(Integer.parseInt(commond.getValue()) - commond.getMin());
                    viewHolder.sbSeekBarProgress.setTag(Integer.valueOf(commond.getMin()));
                }
            } else if ("switch".equals(commond.getType())) {
                // A 播放/停止 switch also sets the play checkbox, then still sets the main switch
                // below.
                if ("播放/停止".equals(commond.getName())) {
                    viewHolder.ivPlay.setChecked("1".equals(commond.getValue()));
                }
				Log.e("cmd", " switch : " + commond.getId() + "- cmd -" + commond.getValue());
                // Only the exact string "1" counts as on; any other value, including null, leaves
                // the switch off.
                viewHolder.isOpen.setChecked("1".equals(commond.getValue()));
            } else if("温度".equals(commond.getName())){
				Log.e("温度", "getView: "+commond.getValue());
                // Reached only for non-switch commands named 温度, since the slider branch excludes
                // that name; the text shows the result of getAvailValue with ℃ and the tag keeps
                // the same number.
                viewHolder.tvActionTemp.setText(StringUtils.getAvailValue(Integer.parseInt(commond.getValue()), commond.getMax(), commond.getMin()) + "℃");
                viewHolder.tvActionTemp.setTag(StringUtils.getAvailValue(Integer.parseInt(commond.getValue()), commond.getMax(), commond.getMin()));
            }else if ("实际温度".equals(commond.getName()) && "button".equals(commond.getType())) {
				// The reading is in hundredths and integer division drops the rest, e.g. 2650
				// becomes 26; only commands of type button take this branch.
				viewHolder.tvActionRealTemp.setText(Integer.parseInt(commond.getValue())/100 + "℃");
				viewHolder.tvActionRealTemp.setTag(Integer.parseInt(commond.getValue())/100);
			}else if ("sensor".equals(commond.getType())) {
                // Raw sensor value; the sensor cases of the switch below parse this text back into
                // an int.
                viewHolder.tvContent.setText(commond.getValue());
            }
        }

        // Every control is later tagged with this row view, so a listener goes from the clicked
        // view's tag to the row and from the row's tag to the position.
        viewHolder.itemView.setTag(Integer.valueOf(position));
        viewHolder.name.setText(devices.get(position).getDevice().getName());
        viewHolder.rlDetail.setOnClickListener(onclick);
        // oncheck is attached only after the values were set above, so loading values cannot reach
        // it.
        viewHolder.isOpen.setOnCheckedChangeListener(oncheck);
        viewHolder.ivPrevious.setOnClickListener(onclick);
        viewHolder.ivPlay.setOnClickListener(onclick);
        viewHolder.ivNext.setOnClickListener(onclick);
        viewHolder.ivActionClose.setOnClickListener(onclick);
        viewHolder.ivActionStop.setOnClickListener(onclick);
        viewHolder.ivActionOpen.setOnClickListener(onclick);
        viewHolder.ivActionAdd.setOnClickListener(onclick);
        viewHolder.ivActionReduce.setOnClickListener(onclick);
        // 拖动提示
        ((ProgressHintDelegate.SeekBarHintDelegateHolder) viewHolder.sbSeekBarProgress).getHintDelegate().setHintAdapter(new ProgressHintDelegate.SeekBarHintAdapter() {
            @Override
            public String getHint(SeekBar seekBar, int progress) {
                // The cast just above needs the layout's bar to implement
                // SeekBarHintDelegateHolder, otherwise it throws ClassCastException; the hint
                // comes from StringUtils.myPercent with the progress and the bar's max.
                return StringUtils.myPercent(progress, seekBar.getMax());
            }
        });
        viewHolder.sbSeekBarProgress.setOnSeekBarChangeListener(onseek);

        // 拖动提示
        ((ProgressHintDelegate.SeekBarHintDelegateHolder) viewHolder.sbSeekBar2Progress).getHintDelegate().setHintAdapter(new ProgressHintDelegate.SeekBarHintAdapter() {
            @Override
            public String getHint(SeekBar seekBar, int progress) {
                return StringUtils.myPercent(progress, seekBar.getMax());
            }
        });
        // Both bars share onseek, so the listener has to tell them apart by the SeekBar it
        // receives.
        viewHolder.sbSeekBar2Progress.setOnSeekBarChangeListener(onseek);
        viewHolder.sbColorBarProgress.setOnSeekBarChangeListener(onColorSeek);

        // 首先设置默认 的控件是否显示
        viewHolder.llSeekBarAction.setVisibility(View.VISIBLE);
        // Baseline shown by every type: first bar labelled with the mingdu string, second bar and
        // colour bar hidden, switch and control strip shown; the switch below only overrides parts
        // of this.
        viewHolder.tvSeekBarvalNameSeekBar.setText(mContext.getResources().getString(R.string.mingdu));
        viewHolder.llSeekBar2Action.setVisibility(View.GONE);

        viewHolder.ivActionSeekBarLeftIcon.setImageResource(R.drawable.device_set_ic_dark);
        viewHolder.ivActionSeekBarRightIcon.setImageResource(R.drawable.device_set_ic_bright);

        viewHolder.llColorBarAction.setVisibility(View.GONE);
        viewHolder.rlAllControl.setVisibility(View.VISIBLE); // 显示调节的整个横框
        viewHolder.isOpen.setVisibility(View.VISIBLE); // 显示开关

        // llActionSpread is not reset here, so outside the 窗帘 case it keeps the visibility set in
        // the layout.
        viewHolder.llActionTemp.setVisibility((View.GONE));
        viewHolder.llMusicControl.setVisibility(View.GONE);
        // 内容文本框
        viewHolder.tvContent.setVisibility(View.GONE);
        // One red span serves whichever single case runs and covers only the digits at the start
        // of the text.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gvs_common_red));
        // The stored type is an ordinal into DeviceType; a value outside the enum throws
        // ArrayIndexOutOfBoundsException, and types with no case keep the baseline.
        switch (DeviceType.values()[devices.get(position).getDevice().getType()]) {
            case 通用开关:
                viewHolder.icon.setImageResource(R.drawable.device_ic_button);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                break;
            case GVS色灯:
                viewHolder.icon.setImageResource(R.drawable.device_ic_lamp2);
                viewHolder.llSeekBarAction.setVisibility(View.GONE);
                viewHolder.llColorBarAction.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                // Same as the 色灯 case below, except that the switch is hidden too.
                viewHolder.isOpen.setVisibility(View.GONE);
                break;
            case 台灯:
                viewHolder.icon.setImageResource(R.drawable.device_ic_lamp1);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                break;
            case 吊灯:
                viewHolder.icon.setImageResource(R.drawable.device_ic_lamp3);
                break;
            case 色灯:
                viewHolder.icon.setImageResource(R.drawable.device_ic_lamp2);
                viewHolder.llSeekBarAction.setVisibility(View.GONE);
                viewHolder.llColorBarAction.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                break;
            case 窗帘:
                viewHolder.icon.setImageResource(R.drawable.device_ic_curtains);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.llSeekBarAction.setVisibility(View.GONE);
                // The only place the open, stop and close row is made visible; its buttons all go
                // to onclick.
                viewHolder.llActionSpread.setVisibility(View.VISIBLE);
                break;
            case 卷叶窗:
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.drawable.device_ic_curtains);
                // Keeps the single default bar but relabels it and swaps its end icons.
                viewHolder.tvSeekBarvalNameSeekBar.setText(mContext.getResources().getString(R.string.open1));
                viewHolder.ivActionSeekBarLeftIcon.setImageResource(R.drawable.device_set_ic_up);
                viewHolder.ivActionSeekBarRightIcon.setImageResource(R.drawable.device_set_ic_down);
                break;
            case 百叶窗:
                viewHolder.icon.setImageResource(R.drawable.device_ic_curtains);
                viewHolder.isOpen.setVisibility(View.GONE);
                // Shows the second bar next to the first; the second bar took its value from a
                // 百叶角度 command above.
                viewHolder.llSeekBar2Action.setVisibility(View.VISIBLE);
                viewHolder.tvSeekBar2valNameSeekBar.setText(mContext.getResources().getString(R.string.angle));
                viewHolder.tvSeekBarvalNameSeekBar.setText(mContext.getResources().getString(R.string.open1));
                viewHolder.ivActionSeekBarLeftIcon.setImageResource(R.drawable.device_set_ic_up);
                viewHolder.ivActionSeekBarRightIcon.setImageResource(R.drawable.device_set_ic_down);
                viewHolder.ivActionSeekBar2LeftIcon.setImageResource(R.drawable.curtain_ic_angle1);
                viewHolder.ivActionSeekBar2RightIcon.setImageResource(R.drawable.curtain_ic_angle2);
                break;
            case 空调:
                viewHolder.icon.setImageResource(R.drawable.device_ic_ac);
                viewHolder.llSeekBarAction.setVisibility((View.GONE));
                // The add and reduce buttons report through onclick; the set temperature comes
                // from the 温度 command above.
                viewHolder.llActionTemp.setVisibility((View.VISIBLE));
                viewHolder.ivActionAdd.setVisibility((View.VISIBLE));
                viewHolder.ivActionReduce.setVisibility(View.VISIBLE);
                viewHolder.tvActionRealTemp.setVisibility((View.GONE));
                viewHolder.tvActionTemp.setVisibility((View.VISIBLE));
                break;
            case 新风:
                viewHolder.icon.setImageResource(R.drawable.device_ic_ventilation);
                viewHolder.llSeekBarAction.setVisibility((View.GONE));
                viewHolder.llActionTemp.setVisibility((View.VISIBLE));
                // Shows only the real temperature, with no add or reduce buttons.
                viewHolder.tvActionRealTemp.setVisibility((View.VISIBLE));
                viewHolder.tvActionTemp.setVisibility((View.GONE));
                viewHolder.ivActionAdd.setVisibility((View.GONE));
                viewHolder.ivActionReduce.setVisibility(View.GONE);
                break;
            case 地暖:
                viewHolder.icon.setImageResource(R.drawable.device_ic_warm);
                viewHolder.llSeekBarAction.setVisibility((View.GONE));
                viewHolder.llActionTemp.setVisibility((View.VISIBLE));
                viewHolder.tvActionRealTemp.setVisibility((View.GONE));
                viewHolder.tvActionTemp.setVisibility((View.VISIBLE));
                viewHolder.ivActionAdd.setVisibility((View.VISIBLE));
                viewHolder.ivActionReduce.setVisibility(View.VISIBLE);
                break;
            case PM25:
                viewHolder.icon.setImageResource(R.drawable.device_ic_pm25);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                // Parses the text written by a sensor command; if the row has no sensor command or
                // the text is not an integer, parseInt throws NumberFormatException. Example: 75
                // falls in the second band, giving "75" plus the low_great string with the span
                // over the first two characters.
                int pmResoure = Integer.parseInt(viewHolder.tvContent.getText().toString());
                SpannableStringBuilder pm25 = new SpannableStringBuilder(pmResoure + "");
                // Zero or negative readings leave the raw text as it was, with no label or colour.
                if (pmResoure > 0) {
                    if (pmResoure <= 50) {
                        pm25.append(mContext.getResources().getString(R.string.great));
                    } else if (pmResoure <= 100) {
                        pm25.append(mContext.getResources().getString(R.string.low_great));
                    } else if (pmResoure <= 150) {
                        pm25.append(mContext.getResources().getString(R.string.wuran_low));
                    } else if (pmResoure <= 200) {
                        pm25.append(mContext.getResources().getString(R.string.wuran_mid));
                    } else if (pmResoure <= 250) {
                        pm25.append(mContext.getResources().getString(R.string.wuran_high));
                    } else {
                        pm25.append(mContext.getResources().getString(R.string.wuran_worse));
                    }
                    pm25.setSpan(redSpan, 0, (pmResoure + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvContent.setText(pm25);
                }
                break;
            case 风机盘管:
                viewHolder.icon.setImageResource(R.drawable.device_ic_voc);
                viewHolder.llSeekBarAction.setVisibility((View.GONE));
                viewHolder.llActionTemp.setVisibility((View.VISIBLE));
                viewHolder.ivActionAdd.setVisibility((View.VISIBLE));
                viewHolder.ivActionReduce.setVisibility(View.VISIBLE);
                viewHolder.tvActionRealTemp.setVisibility((View.GONE));
                viewHolder.tvActionTemp.setVisibility((View.VISIBLE));
                break;
            case 室外温度:
                viewHolder.icon.setImageResource(R.drawable.device_ic_temp);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                // Round-tripping through int normalises the text, e.g. "007" shows as "7℃" with
                // only the 7 in red.
                int tempResoure = Integer.parseInt(viewHolder.tvContent.getText().toString());
                String tempRes = String.valueOf(tempResoure);
                SpannableStringBuilder temp = new SpannableStringBuilder(tempRes + "℃");
                temp.setSpan(redSpan, 0, (tempResoure + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvContent.setText(temp);
                break;
            case VOC:
                viewHolder.icon.setImageResource(R.drawable.device_ic_voc);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                // Same parse-then-format step as above, with mg/m³ appended after the red number.
                int vocResoure = Integer.parseInt(viewHolder.tvContent.getText().toString());
                SpannableStringBuilder voc = new SpannableStringBuilder(vocResoure + "mg/m³");
                voc.setSpan(redSpan, 0, (vocResoure + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvContent.setText(voc);
                break;
            case 照度:
                viewHolder.icon.setImageResource(R.drawable.device_ic_light);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                // Same pattern with the LUX suffix, e.g. "320" becomes "320LUX" with 320 in red.
                int luxResoure = Integer.parseInt(viewHolder.tvContent.getText().toString());
                SpannableStringBuilder lux = new SpannableStringBuilder(luxResoure + "LUX");
                lux.setSpan(redSpan, 0, (luxResoure + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvContent.setText(lux);
                break;
            case 能源管理:
                viewHolder.icon.setImageResource(R.drawable.device_ic_energy);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                // Blanks the content text, replacing any sensor value written above.
                viewHolder.tvContent.setText("");
                break;
            case 音乐控制:
                viewHolder.icon.setImageResource(R.drawable.device_ic_music);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.tvSeekBarvalNameSeekBar.setText(mContext.getResources().getString(R.string.voice));
                viewHolder.llMusicControl.setVisibility(View.VISIBLE);
                viewHolder.ivActionSeekBarLeftIcon.setImageResource(R.drawable.device_set_ic_mute);
                viewHolder.ivActionSeekBarRightIcon.setImageResource(R.drawable.device_set_ic_loud);
                // INVISIBLE rather than GONE keeps the space, so the play button stays in place.
                if (isScene) {
                    viewHolder.ivPrevious.setVisibility(View.INVISIBLE);
                    viewHolder.ivNext.setVisibility(View.INVISIBLE);
                }
                break;
            case 风速:
                viewHolder.icon.setImageResource(R.drawable.device_ic_speed);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                // The unit string comes from resources; only the number is red.
                int windResoure = Integer.parseInt(viewHolder.tvContent.getText().toString());
                SpannableStringBuilder wind = new SpannableStringBuilder(windResoure + mContext.getResources().getString(R.string.speed_km_hour));
                wind.setSpan(redSpan, 0, (windResoure + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvContent.setText(wind);
                break;
            case 雨量:
                viewHolder.icon.setImageResource(R.drawable.device_ic_rain);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                int rainResoure = Integer.parseInt(viewHolder.tvContent.getText().toString());
                // Rain shows the number alone, with no unit appended.
                SpannableStringBuilder rain = new SpannableStringBuilder(rainResoure + "");
                rain.setSpan(redSpan, 0, (rainResoure + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvContent.setText(rain);
                break;
            case 电视6:
            case 电视8:
            case 电视32:
            case 电视33:
            case 电视56:
            case 电视57:
                // All six TV types share one icon and hide both the switch and the control strip.
                viewHolder.icon.setImageResource(R.drawable.device_ic_tv);
                viewHolder.isOpen.setVisibility(View.GONE);
                viewHolder.rlAllControl.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // Every control's tag becomes the row view, so the shared listeners can recover the row
        // and its position from whichever control fired.
        viewHolder.sbSeekBarProgress.setTag(viewHolder.itemView);
        viewHolder.sbSeekBar2Progress.setTag(viewHolder.itemView);
        viewHolder.sbColorBarProgress.setTag(viewHolder.itemView);
        viewHolder.isOpen.setTag(viewHolder.itemView);
        viewHolder.rlDetail.setTag(viewHolder.itemView);
        viewHolder.ivPrevious.setTag(viewHolder.itemView);
        viewHolder.ivPlay.setTag(viewHolder.itemView);
        viewHolder.ivNext.setTag(viewHolder.itemView);
        viewHolder.ivActionClose.setTag(viewHolder.itemView);
        viewHolder.ivActionStop.setTag(viewHolder.itemView);
        viewHolder.ivActionOpen.setTag(viewHolder.itemView);
        viewHolder.ivActionAdd.setTag(viewHolder.itemView);
        viewHolder.ivActionReduce.setTag(viewHolder.itemView);
        return itemView;
    }

    /**
     * One holder is built per getView call and is not stored on the row.
     */
    class DeviceViewHolder {
        View itemView;
        ImageView icon;
        TextView name;
        SwitchView isOpen;
        RelativeLayout rlDetail;
        // 整个横框
        RelativeLayout rlAllControl;

        /*传感器数值类*/
        TextView tvContent;
        /* 音乐控制 */
        LinearLayout llMusicControl;
        ImageView ivPrevious;
        CheckBox ivPlay;
        ImageView ivNext;

        /* 灯控制 */
        // 进度条布局
        LinearLayout llSeekBarAction;
        TextView tvSeekBarvalNameSeekBar;
        // 进度条
        SeekBar sbSeekBarProgress;
        // 调节左右两端的图标 ，如灯（暗，亮）
        ImageView ivActionSeekBarLeftIcon;
        ImageView ivActionSeekBarRightIcon;

        /* 百叶窗(双进度条) */
        LinearLayout llSeekBar2Action;
        TextView tvSeekBar2valNameSeekBar;
        SeekBar sbSeekBar2Progress;
        ImageView ivActionSeekBar2LeftIcon;
        ImageView ivActionSeekBar2RightIcon;

        /* RGB调光 */
        // 进度条布局
        LinearLayout llColorBarAction;
        TextView tvColorBarValName;
        SeekBar sbColorBarProgress;

        /* 窗帘（伸开 停 收 ） */
        LinearLayout llActionSpread;
        TextView tvActionSpreadValName;
        ImageView ivActionClose;
        ImageView ivActionStop;
        ImageView ivActionOpen;

        /* 空调 */
        LinearLayout llActionTemp;
        TextView tvActionTempValName;
        ImageView ivActionAdd;
        TextView tvActionTemp;
        TextView tvActionRealTemp;
        ImageView ivActionReduce;


        public DeviceViewHolder(View view) {
            // Guards the constructor, since every lookup below calls findViewById on the view.
            if (view == null) {
                throw new IllegalArgumentException("itemView can not be null!");
            }

            this.itemView = view;
            // The casts must match the widget types in main_device_item; findViewById returns null
            // for an id missing from the layout, which fails later when getView uses that field.
            this.icon = (ImageView) view.findViewById(R.id.ivIcon);
            this.name = (TextView) view.findViewById(R.id.tvActionName);
            this.isOpen = (SwitchView) view.findViewById(R.id.svActionIsOpen);
            this.rlDetail = (RelativeLayout) view.findViewById(R.id.rlDetail);
            this.rlAllControl = (RelativeLayout) view.findViewById(R.id.rlAllControl);
            this.tvContent = (TextView) view.findViewById(R.id.tvContent);
            this.llMusicControl = (LinearLayout) view.findViewById(R.id.llMusicControl);
            this.ivPrevious = (ImageView) view.findViewById(R.id.ivPrevious);
            this.ivPlay = (CheckBox) view.findViewById(R.id.ivPlay);
            this.ivNext = (ImageView) view.findViewById(R.id.ivNext);
            // 灯
            this.llSeekBarAction = (LinearLayout) view.findViewById(R.id.llActionSeekBar);
            this.tvSeekBarvalNameSeekBar = (TextView) view.findViewById(R.id.tvActionSeekBarValName);
            this.sbSeekBarProgress = (SeekBar) view.findViewById(R.id.sbActionSeekBarProgress);
            this.ivActionSeekBarLeftIcon = (ImageView) view.findViewById(R.id.ivActionSeekBarLeftIcon);
            this.ivActionSeekBarRightIcon = (ImageView) view.findViewById(R.id.ivActionSeekBarRightIcon);
            // 百叶窗（双进度条）
            this.llSeekBar2Action = (LinearLayout) view.findViewById(R.id.llActionSeekBar2);
            this.tvSeekBar2valNameSeekBar = (TextView) view.findViewById(R.id.tvActionSeekBar2ValName);
            this.sbSeekBar2Progress = (SeekBar) view.findViewById(R.id.sbActionSeekBar2Progress);
            this.ivActionSeekBar2LeftIcon = (ImageView) view.findViewById(R.id.ivActionSeekBar2LeftIcon);
            this.ivActionSeekBar2RightIcon = (ImageView) view.findViewById(R.id.ivActionSeekBar2RightIcon);

            // 彩灯
            this.llColorBarAction = (LinearLayout) view.findViewById(R.id.llActionColorBar);
            this.tvColorBarValName = (TextView) view.findViewById(R.id.tvActionColorBarValName);
            this.sbColorBarProgress = (SeekBar) view.findViewById(R.id.sbActionColorBarProgress);
            // 窗帘
            this.llActionSpread = (LinearLayout) view.findViewById(R.id.llActionSpread);
            this.tvActionSpreadValName = (TextView) view.findViewById(R.id.tvActionSpreadValName);
            this.ivActionClose = (ImageView) view.findViewById(R.id.ivActionClose);
            this.ivActionStop = (ImageView) view.findViewById(R.id.ivActionStop);
            this.ivActionOpen = (ImageView) view.findViewById(R.id.ivActionOpen);
            // 空调
            this.llActionTemp = (LinearLayout) view.findViewById(R.id.llActionTemp);
            this.tvActionTempValName = (TextView) view.findViewById(R.id.tvActionTempValName);
            this.ivActionAdd = (ImageView) view.findViewById(R.id.ivActionAdd);
            this.tvActionTemp = (TextView) view.findViewById(R.id.tvActionTemp);
            this.tvActionRealTemp = (TextView) view.findViewById(R.id.tvActionRealTemp);
            this.ivActionReduce = (ImageView) view.findViewById(R.id.ivActionReduce);

        }
    }

}
