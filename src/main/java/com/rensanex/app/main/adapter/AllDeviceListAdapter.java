/*
 * Shows one row per non-empty device category (light, curtain, air conditioning, heater, music),
 * each with an on/off switch and an "on/total" count. updateDevice fills the per-category lists,
 * the title list and the on-counts, and it must run before any row appears. Tapping a switch
 * stores the view and shows a progress dialog. The dialog's show listener then starts a chain of
 * SENDCMD messages on the Handler, and each message writes the switch command for one device and
 * posts the next. When sendIndex passes the end of the list, SENDCMDPROGRESS calls the subclass's
 * onSendFinish and closes the dialog.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseFragmentActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.sdk.CmdCenter;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.framework.widget.SwitchView;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Subclasses supply onSendFinish, which runs once a whole category has been sent.
 */
public abstract class AllDeviceListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Category titles in display order; a row position indexes this list, and getView matches the
	 * title text to pick the icon and the device list.
	 */
	public List<String> list;
	public List<Device> light = new ArrayList<Device>();
	public List<Device> airconditions = new ArrayList<Device>();
	public List<Device> warm = new ArrayList<Device>();
	public List<Device> curtain = new ArrayList<Device>();
	public List<Device> music = new ArrayList<Device>();
	public List<Device> floorheating = new ArrayList<Device>();

	/**
	 * Maps a category name from the "items" JSON to its "opencount". getView reads the keys "灯光",
	 * "窗帘", "空调", "地暖" and "背景音乐", and a missing key counts as 0. updateDevice only puts entries
	 * and never clears them, so names from earlier calls stay.
	 */
	public Map<String, Integer> countOnLine;
	/**
	 * Index of the next DeviceBean in the send chain; the dialog's show listener resets it to 0
	 * for each run.
	 */
	int sendIndex = 0;
	int sendCommondIndex = 0;
	private BaseFragmentActivity base;

	public AllDeviceListAdapter(BaseFragmentActivity c) {
		this.context = c;
		base = c;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<String>();
		countOnLine = new HashMap<String, Integer>();
		progressDialog = new MyProgressDialog(c, R.string.please_wait);

		// The titles are cached here so getView can compare row text against them; they use the
		// same string resources that updateDevice adds to list.
		LIGHT =context.getResources().getString(R.string.light);
		CURTAIN =context.getResources().getString(R.string.curtain_title);
		WARM = context.getResources().getString(R.string.heater_title);
		AIR = context.getResources().getString(R.string.air_title);
		MUSIC = context.getResources().getString(R.string.music_title);
	}

	MyProgressDialog progressDialog;


	/**
	 * Each constant's ordinal travels as msg.what and is decoded with values()[msg.what], so a
	 * what value outside this enum's range would throw.
	 */
	private enum handler_key {
		SENDCMD, SENDCMDPROGRESS
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the adapter, so every
	 * send step and the finish step run there one at a time, even when they are posted from write
	 * callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case SENDCMD:
				sentCmd(msg);
				break;
			case SENDCMDPROGRESS:
				onSendFinish();
				dismissProgress();
				break;
			}
		}
	};

	public void dismissProgress(){
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	private void sentCmd(final Message msg) {
		final List<DeviceBean> deviceBeanList = (List<DeviceBean>) msg.obj;
		if (sendIndex >= deviceBeanList.size()) {
			handler.sendEmptyMessage(handler_key.SENDCMDPROGRESS.ordinal());
		} else {
            List<Commond> cmds = deviceBeanList.get(sendIndex).getCommond();
            
            // The index advances before the write, so the reposted message moves to the next bean
            // whether the write succeeds, fails or is skipped.
            sendIndex++;
            Commond sendCmd = null;
            // If several commands are named "开关", the last one in the list is used.
            for(Commond cmd : cmds){
                if(cmd.getName().equals("开关")){
                    sendCmd = cmd;
                }
            }
            
            // Devices without a switch command are skipped
            if (sendCmd == null) {
                Message m = new Message();
                m.obj = deviceBeanList;
                m.what = handler_key.SENDCMD.ordinal();
                handler.sendMessage(m);
            } else {
                // The payload is the command address followed by value_type formatted with the
                // "00" pattern. When the command has a value, the target state (1 if isOpen, else
                // 0) is added after it, formatted by StringUtils.formatHexNumber.
                String value = sendCmd.getAddress() + StringUtils.formatNumber(sendCmd.getValue_type(), "00");
                if (!StringUtils.isEmpty(sendCmd.getValue())) {
                    value = value + StringUtils.formatHexNumber(Integer.parseInt(isOpen ? "1" : "0"));
                }
                Log.e("send cmd", "value --- " + value);
                // The fixed prefix plus the payload is written to Configs.mDevice with the stored
                // token. Both callbacks repost SENDCMD, so a failed device does not stop the rest
                // of the category.
                base.mCenter.cWriteBinary(context, Configs.mDevice, "EEEE0009010101" + value, base.mSettingManager.getToken(), new SendCmdService(){
                    public void onSuccess(String data) {
                        Log.v("send", "sendSuccess");
                        
                        Message m = new Message();
                        m.obj = deviceBeanList;
                        m.what = handler_key.SENDCMD.ordinal();
                        handler.sendMessage(m);
                    }

                    public void onFailed(Throwable arg0, String arg1) {
                        Log.v("send", "sendFailed" + arg1);
                        
                        // A failed write restarts the search through CmdCenter.startSearchInter
                        // before the chain moves on.
                        CmdCenter.startSearchInter(context);
                        
                        Message m = new Message();
                        m.obj = deviceBeanList;
                        m.what = handler_key.SENDCMD.ordinal();
                        handler.sendMessage(m);
                    }
                });
                
                
                // Without internet connection no callback is expected, continue with the next device
                if (!Configs.isInterNetConnect) {
                    Message m = new Message();
                    m.obj = deviceBeanList;
                    m.what = handler_key.SENDCMD.ordinal();
                    handler.sendMessage(m);
                }
            }
		}
	}

	/**
	 * Target state for every device in the current run, taken from the switch when the dialog
	 * shows.
	 */
	private boolean isOpen;
	/**
	 * Gate for the bulk sender below: it is set false when a write starts and true in either
	 * callback.
	 */
	private boolean isRun = true;
	/**
	 * Bulk variant that loops over all beans in one call. While a write is outstanding, isRun is
	 * false, so later devices in the loop are passed over without a write. SENDCMDPROGRESS is
	 * posted right after the loop, without waiting for callbacks.
	 */
	private void sentCmd(final List<DeviceBean> deviceBeanList) {
		for(int i=0;i<deviceBeanList.size();i++){			
			List<Commond> cmds = deviceBeanList.get(i).getCommond();
			Commond sendCmd = null;
			for(Commond cmd : cmds){
				if(cmd.getName().equals("开关")){
					sendCmd = cmd;
				}
			}

			if (sendCmd != null) {
			String value = sendCmd.getAddress()
					+ StringUtils.formatNumber(sendCmd.getValue_type(), "00");
			if (!StringUtils.isEmpty(sendCmd.getValue())) {
				value += StringUtils
						.formatHexNumber(Integer.parseInt(isOpen ? "1" : "0"));
			}
			Log.e("send cmd", "value --- " + value);
			if (isRun) {
				isRun = false;
				base.mCenter.cWriteBinary(context,Configs.mDevice,
						"EEEE0009010101" + value, base.mSettingManager.getToken(),
						new SendCmdService() {

							public void onSuccess(String data) {
								isRun = true;
							}

							@Override
							public void onFailed(Throwable arg0, String arg1) {
								isRun = true;
							}
						});
			}
			}
		}
		handler.sendEmptyMessage(handler_key.SENDCMDPROGRESS.ordinal());
	}

	
	
	

	/**
	 * 初始化数据
	 * 
	 * @param devices
	 * @param count
	 */
	public void updateDevice(Map<DeviceType, List<Device>> devices,
			JSONObject count) {
		// All six lists are cleared first, so calling this again replaces the data instead of
		// appending to it.
		light.clear();
		airconditions.clear();
		warm.clear();
		curtain.clear();
		music.clear();
		floorheating.clear();

		Set<DeviceType> keyStringSet = devices.keySet();
		for (DeviceType deviceType : keyStringSet) {
			Log.e("getjson===", "updateDevice: deviceType = "
					+ deviceType.ordinal());
			if (devices.get(deviceType) != null) {
				Log.e("getjson===", "updateDevice:  device ====== "
						+ devices.get(deviceType));
			}
		}

		light.addAll(devices.get(DeviceType.台灯));
		// 吊灯 devices count as lights only when their central id is above 0; a null list for this
		// type is tolerated.
		List<Device> devices1 = devices.get(DeviceType.吊灯);
		if (devices1!=null)
		{
			for(Device device:devices1){
				if(device.getCentral_id()>0){
					light.add(device);
				}
			}
		}
		light.addAll(devices.get(DeviceType.色灯));
		
		airconditions.addAll(devices.get(DeviceType.空调));
		warm.addAll(devices.get(DeviceType.地暖));
		curtain.addAll(devices.get(DeviceType.窗帘));
		curtain.addAll(devices.get(DeviceType.百叶窗));
		curtain.addAll(devices.get(DeviceType.卷叶窗));
		music.addAll(devices.get(DeviceType.音乐控制));
		floorheating.addAll(devices.get(DeviceType.热泵));

		// Titles are rebuilt in a fixed order (light, curtain, air, heater, music), and only for
		// categories that have at least one device.
		list.clear();
		if (light.size() > 0) {
			list.add(context.getResources().getString(R.string.light));
		}
		if(curtain.size()>0){
			list.add(context.getResources().getString(R.string.curtain_title));
		}
		if (airconditions.size() > 0) {
			list.add(context.getResources().getString(R.string.air_title));
		}
		if(warm.size()>0){
			list.add(context.getResources().getString(R.string.heater_title));
		}
		if (music.size() > 0) {
			list.add(context.getResources().getString(R.string.music_title));
		}
        
        
        // Each "items" entry supplies a name and an opencount; optInt gives 0 when opencount is
        // missing.
        if(count.optJSONArray("items")!=null){
            for (int i = 0; i < count.optJSONArray("items").length(); i++) {
                JSONObject jsonObject = count.optJSONArray("items").optJSONObject(i);
                Log.e("getjson", jsonObject.optString("name") +"---"+ jsonObject.optInt("opencount"));
                countOnLine.put(jsonObject.optString("name"), jsonObject.optInt("opencount"));
            }
        }

        this.notifyDataSetChanged();
    }

    private final String LIGHT ;
    private final String CURTAIN ;
    private final String WARM;
    private final String AIR ;
    private final String MUSIC ;
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row keeps its ViewHolder in the view tag, which avoids repeated findViewById
		// calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_alldevice_item, null);
			holder.itemtv = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			holder.svActionIsOpe = (SwitchView) convertView
					.findViewById(R.id.svActionIsOpen);
			convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		holder.itemtv.setText(list.get(position));
		holder.svActionIsOpe.setVisibility(View.VISIBLE);
		int count = 0;
		int countAll = 0;
		// The category is chosen by title text. The matching device list is stored as the switch's
		// tag so the show listener can get it back from the clicked view.
		if (list.get(position).equals(LIGHT)) {
			holder.ivIcon.setImageResource(R.drawable.device_ic_lamp3);
			count = countOnLine.get("灯光") == null ? 0 : countOnLine
					.get("灯光");
			countAll = light.size();
			holder.svActionIsOpe.setTag(light);

		} else if (CURTAIN.equals(list.get(position))) {
			holder.ivIcon.setImageResource(R.drawable.device_ic_curtains);
			count = countOnLine.get("窗帘") == null ? 0 : countOnLine
					.get("窗帘");
			countAll = curtain.size();
			// Curtain rows hide the switch, so bulk on/off is not offered for curtains.
			holder.svActionIsOpe.setVisibility(View.GONE);
			holder.svActionIsOpe.setTag(curtain);

		} else if (AIR.equals(list.get(position))) {
			holder.ivIcon.setImageResource(R.drawable.device_ic_ac);
			count = countOnLine.get("空调") == null ? 0 : countOnLine
					.get("空调");
			countAll = airconditions.size();
			holder.svActionIsOpe.setTag(airconditions);

		} else if (WARM.equals(list.get(position))) {
			holder.ivIcon.setImageResource(R.drawable.device_ic_warm);
			count = countOnLine.get("地暖") == null ? 0 : countOnLine
					.get("地暖");
			countAll = warm.size();
			holder.svActionIsOpe.setTag(warm);
		} else if (MUSIC.equals(list.get(position))) {
			holder.ivIcon.setImageResource(R.drawable.device_ic_music);
			count = countOnLine.get("背景音乐") == null ? 0 : countOnLine
					.get("背景音乐");
			countAll = music.size();
			holder.svActionIsOpe.setTag(music);

		} 		

		
		// The switch shows "on" when at least one device in the category is reported open.
		if (count > 0) {
			holder.svActionIsOpe.setChecked(true);
		} else {
			holder.svActionIsOpe.setChecked(false);
		}
		holder.svActionIsOpe.setOnClickListener(this);

		
		  // The text is "count/countAll" with only the count digits in red; for example, count 12
		  // and total 20 give "12/20" with the span over characters 0 to 2.
		  SpannableStringBuilder builder = new SpannableStringBuilder(count
		  + "/" + countAll); ForegroundColorSpan redSpan = new
		  ForegroundColorSpan
		  (context.getResources().getColor(R.color.gvs_common_red));
		  builder.setSpan(redSpan, 0, (count + "").length(),
		  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.tvCount.setText(builder);
		return convertView;

	}

	/**
	 * Last switch the user tapped; the show listener reads it.
	 */
	private View view;

	/**
	 * Sending starts only once the dialog is on screen. This listener reads the device list from
	 * the view's tag and the checked state as it stands at that moment, resets sendIndex, and
	 * posts the first SENDCMD.
	 */
	private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onShow(DialogInterface dialog) {	
			if (view != null) {
				List<Device> device = (List<Device>) view.getTag();
				sendIndex = 0;
				isOpen = ((CompoundButton) view).isChecked();
				Message msg = new Message();
                // The Device list is converted to DeviceBeans, which carry the commands the send
                // step searches.
                msg.obj = DeviceBean.castToDeviceBean(device, base);
                msg.what = handler_key.SENDCMD.ordinal();
                handler.sendMessage(msg);
			}
		}
	};

	/**
	 * This only records the view and shows the dialog; the command chain starts from
	 * onShowListener.
	 */
	public void onClick(View v) {
		view = v;
		progressDialog.setOnShowListener(onShowListener);
		progressDialog.show();
	}

	/**
	 * Runs on the Handler's thread after the last device, just before the progress dialog is
	 * dismissed.
	 */
	public abstract void onSendFinish();

	private static class ViewHolder {
		TextView itemtv;
		ImageView ivIcon;
		TextView tvCount;
		SwitchView svActionIsOpe;
	}
}
