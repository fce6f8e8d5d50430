/*
 * Displays the live reading of one sensor device from the selected room. For PM2.5, outdoor
 * temperature and energy devices, it also shows two swipeable charts built from a history request.
 * onResume picks the device by the "Tag" intent extra and checks its type, then queues a UI
 * refresh. For the three chart types it also starts the history request. Incoming device reports
 * and the history callback never touch views directly. They post handler_key messages, and the
 * handler copies GvsConfig.mStatus into the commands, redraws the values or builds the chart
 * pages.
 */
package com.rensanex.app.main.activity.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseFragmentActivity;
import com.rensanex.app.framework.adapter.MyFragmentAdapter;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestHistoryService;
import com.rensanex.app.framework.widget.MViewPager;
import com.rensanex.app.main.activity.control.fragment.ChartFragment;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.config.GvsConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 一级折线图
 */

public class ChartActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private TextView tvDataUnit,tvDataValue,tvDataUnit2,tvContent,tvSort,tvUnit1,tvUnit2,tvTips1,tvTips2;
	private TextView tvContent2,tvContent3,textView;
	private LinearLayout llContent2;
	private MViewPager viewPager;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Static, so the pages built by the most recent initFragment call are shared by every instance
	 * of this screen.
	 */
	private static ChartFragment chart1,chart2;
	private DeviceBean selectDevice;
	/**
	 * Static arrays filled by the history callback in loadData; initFragment reads them, so they
	 * must be assigned before GET_SUCCESS is handled.
	 */
	public static JSONArray hours,weeks;
	
	/**
	 * Maps each command's receive key to its address; didRecive uses it to decide whether an
	 * incoming report concerns this device.
	 */
	private HashMap<String, String> receive=new HashMap<String, String>();
	private RelativeLayout rlValue;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_control_chart);
		initView();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivL:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on every resume, so the device and its receive map are rebuilt each time the screen
	 * returns to the foreground.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(null!=Configs.mDevice)
			Configs.mDevice.setListener(deviceListener);
		// The "Tag" extra is an index into the room's device list; when it is absent, index 0 is
		// used.
		selectDevice=GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
		// Cleared first so keys from a previously shown device cannot trigger refreshes for this
		// one.
		receive.clear();
		for (Commond cmd : selectDevice.getCommond()) 
		{
			receive.put(cmd.getReceive(), cmd.getAddress());
		}
		checkDevice();
		// The device type is stored as a DeviceType ordinal, so values()[type] maps it back to the
		// enum constant.
		switch (DeviceType.values()[selectDevice.getDevice().getType()])
		{
		case PM25:
		case 室外温度:
		case 能源管理:
			loadData();
			break;
		default:
			break;
		}
	}
	private void initView()
	{
		rlValue=(RelativeLayout) findViewById(R.id.rlValue);
		tvDataValue=(TextView) findViewById(R.id.tvDataValue);
		tvDataUnit=(TextView) findViewById(R.id.tvDataUnit);
		tvDataUnit2=(TextView) findViewById(R.id.tvDataUnit2);
		tvContent=(TextView) findViewById(R.id.tvContent);
		tvUnit1=(TextView) findViewById(R.id.tvUnit1);
		tvUnit2=(TextView) findViewById(R.id.tvUnit2);
		tvSort=(TextView) findViewById(R.id.tvSort);
		tvTips1=(TextView) findViewById(R.id.tvTips1);
		tvTips2=(TextView) findViewById(R.id.tvTips2);
		tvContent2=(TextView) findViewById(R.id.tvContent2);
		tvContent3=(TextView) findViewById(R.id.tvContent3);
		llContent2=(LinearLayout) findViewById(R.id.llContent2);
		viewPager = (MViewPager)findViewById(R.id.viewpager);
		textView=(TextView) findViewById(R.id.textView);
	}
	/**
	 * Builds the two chart pages from the static hours and weeks arrays: page 0 gets the hourly
	 * data with false, page 1 the weekly data with true.
	 */
	private void initFragment(){
		 fragmentsList = new ArrayList<Fragment>();
		 
		 chart1=new ChartFragment();
		 chart2=new ChartFragment();
		 chart1.setContent(ChartActivity.this, false, hours);
		 chart2.setContent(ChartActivity.this, true, weeks);
		 fragmentsList.add(chart1);
		 fragmentsList.add(chart2);
		 
		 viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragmentsList));
		 viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Keeps the caption under the charts in step with the visible page: the 7-hour
					// text for page 0, the 7-day text for page 1.
					if(position==0)
						tvTips1.setText(getResources().getString(R.string.last_7_hour));
					else
						tvTips1.setText(getResources().getString(R.string.last_7_day));	
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		 // A limit of 3 is above the page count of 2, so neither chart fragment is destroyed while
		 // swiping.
		 viewPager.setOffscreenPageLimit(3);
		 viewPager.setCurrentItem(0);
	 }
	/**
	 * Requests history only when Configs.mDevice is set. The query uses its MAC address, the
	 * current hour and the receive key of the device's first command.
	 */
	private void loadData()
	{
		// The "yyyyMMddHH" pattern gives the current hour, e.g. 3 PM on a given day becomes the
		// eight date digits followed by "15".
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHH");
		if(null!=Configs.mDevice)
			new RequestHistoryService()
			{
				public void onSuccess(JSONObject jObject)
				{
					try
					{
						// The reply must hold items.hours and items.week; if either is missing,
						// getJSONArray throws and GET_FAILED is sent instead.
						hours=jObject.getJSONObject("items").getJSONArray("hours");
						weeks=jObject.getJSONObject("items").getJSONArray("week");
						// Posted to the handler so that initFragment runs on the thread that owns
						// the views rather than on the request's callback thread.
						handler.sendEmptyMessage(handler_key.GET_SUCCESS.ordinal());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(handler_key.GET_FAILED.ordinal());
					}
				}
				
				public void onFailed()
				{
					handler.sendEmptyMessage(handler_key.GET_FAILED.ordinal());
				}
			}.getJson(Configs.mDevice.getMacAddress(), df.format(new Date()),selectDevice.getCommond().get(0).getReceive());
	}

	/**
	 * Accepts only PM2.5, energy, outdoor temperature, illuminance, VOC, rainfall and wind speed
	 * devices. For any other type it shows the device_error toast and leaves the screen.
	 */
	private void checkDevice() {
		if (selectDevice == null||(selectDevice.getDevice().getType()!=DeviceType.PM25.ordinal()
				&&selectDevice.getDevice().getType()!=DeviceType.能源管理.ordinal()
				&&selectDevice.getDevice().getType()!=DeviceType.室外温度.ordinal()
				&&selectDevice.getDevice().getType()!=DeviceType.照度.ordinal()
				&&selectDevice.getDevice().getType()!=DeviceType.VOC.ordinal()
				&&selectDevice.getDevice().getType()!=DeviceType.雨量.ordinal()
				&&selectDevice.getDevice().getType()!=DeviceType.风速.ordinal()))
		{
			ToastUtils.showShort(this,getResources().getString(R.string.device_error), 1);
		    onBackPressed();
		    }
		 textView.setText(selectDevice.getDevice().getName());

		 // Queued rather than called directly, so the first display goes through the same mStatus
		 // copy as later refreshes.
		 handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
		
	
	}

	/**
	 * Writes each command's current value into the layout for the device's type. In the loops, the
	 * last matching command wins when several match.
	 */
	private void updateDevice() 
	{
		switch (DeviceType.values()[selectDevice.getDevice().getType()])
		{
		case 照度:
			for (Commond commond : selectDevice.getCommond()) {
				if ("sensor".equals(commond.getType())) {
					tvDataValue.setText(commond.getValue());
				}
			}
			tvDataUnit.setText("LUX");
			tvDataUnit2.setText(getResources().getString(R.string.light_lux));
			rlValue.setVisibility(View.VISIBLE);
			break;
		case 风速:
			for (Commond commond : selectDevice.getCommond()) {
				if ("sensor".equals(commond.getType())) {
					tvDataValue.setText(commond.getValue());
				}
			}
			tvDataUnit.setText(getResources().getString(R.string.speed_km_hour));
			tvDataUnit2.setText(getResources().getString(R.string.speed_wid));
			rlValue.setVisibility(View.VISIBLE);
			break;
		case VOC:
			for (Commond commond : selectDevice.getCommond()) {
				if ("sensor".equals(commond.getType())) {
					tvDataValue.setText(commond.getValue());
				}
			}
			tvDataUnit.setText("mg/m³");
			tvDataUnit2.setText("VOC");
			rlValue.setVisibility(View.VISIBLE);
			break;
		case 雨量:
			for (Commond commond : selectDevice.getCommond()) {
				// Only sensor commands with value type "5" count. The value is divided by 100 in
				// integer arithmetic, so 4567 shows as "45".
				if ("sensor".equals(commond.getType())&&"5".equals(commond.getValue_type())) {
					tvDataValue.setText((Integer.parseInt(commond.getValue())/100)+"");
				}
			}

			tvDataUnit.setText("");
			tvDataUnit2.setText(getResources().getString(R.string.humidity));
			rlValue.setVisibility(View.VISIBLE);
			break;

		case 室外温度:

			rlValue.setVisibility(View.GONE);
			tvUnit1.setVisibility(View.VISIBLE);
			tvUnit2.setVisibility(View.GONE);
			tvSort.setText(getResources().getString(R.string.inner_temp) );
			llContent2.setVisibility(View.GONE);
			tvTips1.setVisibility(View.VISIBLE);
			tvTips2.setVisibility(View.GONE);
			for (Commond commond : selectDevice.getCommond()) {
				if ("sensor".equals(commond.getType())) {
					// Scaled by 100 only when the value type is 5 and the device name mentions
					// temperature. Thus 2350 becomes 23.50 and shows "23.5", while an unscaled 23
					// shows "23.0".
					float value=0;
					// value type 5 temperature sensors report hundredths of a degree
					if(Integer.parseInt(commond.getValue_type())==5&&(selectDevice.getDevice().getName().contains("温度")||selectDevice.getDevice().getName().contains("temperature")||selectDevice.getDevice().getName().contains("Temperature")||selectDevice.getDevice().getName().equals("TEMPERATURE")))
						value=Integer.parseInt(commond.getValue())/100.0f;
					else
						value=Integer.parseInt(commond.getValue());
					tvContent.setText("" + String.format("%.1f", value*1.0f));
				}
			}
			break;
		case PM25:
			rlValue.setVisibility(View.GONE);
			tvUnit1.setVisibility(View.GONE);
			tvUnit2.setVisibility(View.VISIBLE);
			tvSort.setText("PM2.5");
			llContent2.setVisibility(View.GONE);
			tvTips1.setVisibility(View.GONE);
			tvTips2.setVisibility(View.GONE);
			for (Commond commond : selectDevice.getCommond()) {
				if ("sensor".equals(commond.getType())) {
					tvContent.setText(commond.getValue());
					// The value is read back from the view and parsed as an int; a non-numeric
					// reading makes parseInt throw.
					int pmResoure =  Integer.parseInt  (tvContent.getText().toString());
					Log.i("----", "----pm2.5 ="+commond.getValue()+";int ="+pmResoure+";addr="+commond.getAddress());
					// Bands: 1–50 great, 51–100 good, 101–150 light, 151–200 moderate, 201–250
					// high, above 250 severe. For example, 120 shows the light-pollution text. A
					// value of 0 or less leaves the loop and keeps the previous label.
					if(pmResoure>0){
						if(pmResoure<=50){
							//优秀
							tvUnit2.setText(getResources().getString(R.string.great) );
						}else if(pmResoure<=100){
							//良好
							tvUnit2.setText(getResources().getString(R.string.low_great) );
						}else if(pmResoure<=150){
							//轻度污染
							tvUnit2.setText(getResources().getString(R.string.wuran_low) );
						}else if(pmResoure<=200){
							//中度污染
							tvUnit2.setText(getResources().getString(R.string.wuran_mid) );
						}
						else if(pmResoure<=250){
							//高度污染
							tvUnit2.setText(getResources().getString(R.string.wuran_high) );
						}
						else{
							//重度污染
							tvUnit2.setText(getResources().getString(R.string.wuran_worse) );
						}
					}
					else 
						break;

				}
			}
			break;
		case 能源管理:			
			rlValue.setVisibility(View.GONE);
			llContent2.setVisibility(View.VISIBLE);
			tvTips1.setVisibility(View.GONE);
			tvTips2.setVisibility(View.VISIBLE);
			// Voltage goes to tvContent2 and electricity to tvContent3; power commands are matched
			// but change nothing.
			for (Commond commond : selectDevice.getCommond()) {
				if ("voltage".equals(commond.getType())) {
					tvContent2.setText(commond.getValue());
				}
			 else if ("electricity".equals(commond.getType())) {
				tvContent3.setText(commond.getValue());
			}
			 else if ("power".equals(commond.getType())) {
			}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * The reported address is looked up as a key of receive; only a hit with a non-empty value
	 * queues a redraw.
	 */
	@Override
	protected void didRecive(GizWifiDevice device, String addr) {
		super.didRecive(device, addr);
		if (!StringUtils.isEmpty(receive.get(addr)))
			handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	/**
	 * Message codes are these constants' ordinals, so reordering them changes how the handler
	 * decodes msg.what.
	 */
	private enum handler_key {
		UPDATE_UI, GET_SUCCESS, GET_FAILED
	};



	/**
	 * Created with the no-argument constructor, so it runs messages on the thread that built the
	 * activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case UPDATE_UI:
				if(selectDevice!=null&&selectDevice.getCommond()!=null){
					for (Commond commond : selectDevice.getCommond())
					{
						// Only non-empty cached statuses overwrite a command's value, so a missing
						// entry keeps the last shown reading.
						if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive())))
						{
							commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
							Log.i("chart","----commond.setValue ="+GvsConfig.mStatus.get(commond.getReceive()));
						}
							
					}
					updateDevice();
					}
				break;
			case GET_SUCCESS:	
				initFragment();
				break;
			// GET_FAILED arrives here and leaves the screen as it is.
			default:
				break;
			}
		};
	};
}
