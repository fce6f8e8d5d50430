/*
 * Shows the signed-in user's bound devices and lets the user log into one, unbind it, add new ones
 * or sign out. Resuming, a pull-to-refresh or a successful unbind starts getBindingList, which
 * asks the SDK for bound devices and arms a 60-second fallback. didDiscovered passes each result
 * to the handler. analysisDeviceList classifies the result and delays display by 5 seconds.
 * showDeviceList then keeps only bound devices and picks one of three panels. Tapping a device
 * goes through loginDevice, whose outcome arrives at once or through didUpdateNetStatus; both end
 * as handler messages, while the static Configs fields hold the fetched list, the chosen device
 * and its display name.
 */
package com.rensanex.app.framework.activity.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.activity.account.UserManageActivity;
import com.rensanex.app.framework.activity.help.AboutActivity;
import com.rensanex.app.framework.activity.onboarding.SearchDeviceActivity;
import com.rensanex.app.framework.adapter.DeviceListAdapter;
import com.rensanex.app.framework.adapter.DeviceListBean;
import com.rensanex.app.framework.adapter.NoDeviceAdapter;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.RefreshableListView;
import com.rensanex.app.framework.widget.SlidingMenu;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.framework.widget.dialog.OwnStyleDialog;
import com.rensanex.app.framework.widget.dialog.TwoButtonDialog;
import com.rensanex.app.framework.widget.dialog.YesOrNoDialog;
import com.rensanex.app.framework.zxing.CaptureActivity;
import com.rensanex.app.main.config.GvsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces itself: onClick serves the header and add-menu views, and
 * onItemClick serves rows of the device list.
 */
public class DeviceListActivity  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/** 启动时传入的isRegister标志 */
	private boolean isRegister;
	/*主控件*/
	private RelativeLayout rlRefreshingNoDevice, rlAddMenu ;
	/** 无设备提示列表 */
	private RefreshableListView rlNoDevice;
	/** 设备列表 */
	private RefreshableListView rlDevices;
	/** 设备列表适配器 */
	private DeviceListAdapter deviceListAdapter;
	private ImageView ivMenu,ivAdd;
	private LinearLayout llAddNewDevice,llScan;
	/** 菜单栏 */
	private SlidingMenu main;
	/** 离线设备对话框 */
	private TwoButtonDialog dialogOffline;
	/** 解除绑定确认框 */
	private YesOrNoDialog dialogUnBindConfirm;
	/** 注销账号确认框 */
	private OwnStyleDialog osDialog;
	/** 等待提示框 */
	private MyProgressDialog progressDialog;

	/** 绑定设备列表 */
	private List<DeviceListBean> myDevicesIsBind = new ArrayList<DeviceListBean>();

	/**设备状态*/
	private enum DevieState{Nodevice, OnlyLanDevice, WanDevice};
	/**
	 * Result of the latest analysisDeviceList. It stays null until a discovery succeeds, and
	 * showDeviceList treats null as no devices.
	 */
	private DevieState myDeviceState;

	/**
	 * 刷新及更新指示
	 * **/
	private enum UI_STATE {
		Refreshing,		//刷新中
		Nodevice,		//没有设备
		DeviceList		//设备列表
	};
	//handler
	private final int WAIT_FOR_MORE_DEVICES = 5000;
	/**
	 * Fallback delay in milliseconds: getBindingList's SHOW_DEVICE_LIST fires after this unless a
	 * successful discovery removes it first.
	 */
	private final int GET_DEVICE_TIME_OUT = 60000;
	/**
	 * How long, in milliseconds, loginDevice waits for didUpdateNetStatus to settle a subscription
	 * before LOGIN_TIMEOUT reports failure.
	 */
	private final int LOGIN_DEVICE_TIME_OUT = 60000;

	/** 是否正在刷新设备列表 */
	private boolean isGettingDevice = false;
	/** 正在订阅登录的设备 */
	private GizWifiDevice pendingLoginDevice;
	/**
	 * Results are acted on only while a fetch started by getBindingList is open. showDeviceList
	 * closes that window, so later reports are only logged.
	 */
	@Override
	public void didDiscovered(GizWifiErrorCode result,
							  List<GizWifiDevice> devicesList) {
		Log.e("didDiscovered", String.format("size is %d , isGettingDevice is %s", devicesList.size(), isGettingDevice)
				+"----"+result);
		if(isGettingDevice){
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS)
			{
				// Replaces the shared list with the SDK's list; analysisDeviceList and both
				// filters read it back from Configs.
				Configs.myDevicesList = devicesList;
				handler.sendEmptyMessage(handler_key.ANALYSIS_DEVICE_LIST.ordinal());
			}
			else
			{
				// Only a toast follows. The SHOW_DEVICE_LIST fallback armed in getBindingList
				// still stands and ends the refreshing state when it fires.
				handler.sendEmptyMessage(handler_key.GET_DEVICE_FAILED.ordinal());
			}
		}
	}
	/**
	 * Built with the activity, so it runs on the thread that constructed the activity, and UI work
	 * triggered by SDK callbacks passes through here. msg.what must be a handler_key ordinal; any
	 * other value makes the values() lookup throw ArrayIndexOutOfBoundsException.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
				case LOGIN_SUCCESS:
					//处理设备名称
					if (StringUtils.isEmpty(Configs.mDevice.getRemark()))
					{
						// Without a remark, the name is the product name plus the last four MAC
						// characters. For example, MAC 001122334455 gives size 12 and substring(8,
						// 12) = 4455. A MAC shorter than four characters makes substring throw.
						int size = Configs.mDevice.getMacAddress().length();
						Configs.mXpgWifiDeviceName = new String(Configs.mDevice
								.getProductName()
								+ Configs.mDevice.getMacAddress().substring(size - 4, size));
					}
					else
					{
						Configs.mXpgWifiDeviceName = new String(Configs.mDevice
								.getRemark());
					}

					/*登录成功*/
					progressDialog.dismiss();
					String pk = Configs.mDevice.getProductKey();
					if(pk.equalsIgnoreCase(GvsConfig.ProductKey)){
					}

					break;
				case LOGIN_FAIL:
					progressDialog.dismiss();
					ToastUtils.showShort(DeviceListActivity.this, R.string.connect_failed, 0);
					break;
				case LOGIN_TIMEOUT:
					progressDialog.dismiss();
					ToastUtils.showShort(DeviceListActivity.this, R.string.connect_failed, 0);
					break;
				case SHOW_DEVICE_LIST:
					showDeviceList();
					break;
				case ANALYSIS_DEVICE_LIST:
					analysisDeviceList();
					break;
				case UNBIND_SUCCESS:
					progressDialog.dismiss();
					ToastUtils.showShort(DeviceListActivity.this, R.string.unbin_success, 1);
					// A successful unbind restarts the whole fetch, so the list is rebuilt without
					// the removed device.
					showUIState(UI_STATE.Refreshing);
					getBindingList();
					break;
				case UNBIND_FAILED:
					progressDialog.dismiss();
					ToastUtils.showShort(DeviceListActivity.this, R.string.unbin_fail, 1);
					break;
				// Sent straight from the logout dialog's confirm button. It blanks the stored
				// password and token, opens LoginActivity and finishes this screen.
				case LOGIN_OUT_SUCCESS:
					progressDialog.dismiss();
					//清除存计密码和token
					mSettingManager.setPassword("");
					mSettingManager.setToken("");
					//跳转到LoginActivity
					IntentUtils.getInstance().startActivity(DeviceListActivity.this, LoginActivity.class);
					finish();
					break;
				case LOGIN_OUT_FAILED:
					ToastUtils.showShort(DeviceListActivity.this, "注销失败", 0);
					progressDialog.dismiss();
					break;
				case GET_DEVICE_FAILED:
					ToastUtils.showShort(DeviceListActivity.this, "获取设备失败", 0);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Message codes for handler. Each is sent as its ordinal and decoded by position, so senders
	 * and receiver depend on this one declaration order.
	 */
	private enum handler_key{
		LOGIN_SUCCESS,
		LOGIN_FAIL,
		LOGIN_TIMEOUT,
		SHOW_DEVICE_LIST,
		ANALYSIS_DEVICE_LIST,
		UNBIND_SUCCESS,
		UNBIND_FAILED,
		LOGIN_OUT_SUCCESS,
		LOGIN_OUT_FAILED,
		GET_DEVICE_FAILED
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops pending delayed messages, such as the 60-second list fallback or the login
		// timeout, so they do not reach the views of a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	/**
	 * 获取绑定设备列表
	 * */
	private void getBindingList(){
		// Opens the window in which didDiscovered accepts results; showDeviceList closes it again.
		isGettingDevice = true;
		Configs.myDevicesList.clear();
		mSettingManager.getUid();
		mSettingManager.getToken();
		List<String> keys = new ArrayList<String>();
		// Limits the request to the single product key configured in GvsConfig.
		keys.add(GvsConfig.ProductKey);
		mCenter.cGetBoundDevices(mSettingManager.getUid(),mSettingManager.getToken(),keys);
		/*如果超过一分钟还获取不到设备，则直接显示设备列表状态*/
		handler.sendEmptyMessageDelayed(handler_key.SHOW_DEVICE_LIST.ordinal(),GET_DEVICE_TIME_OUT);
	}
	/**
	 * 解析设备列表，主要是判断第一次返回的三种状态
	 * */
	private void analysisDeviceList(){
		/**取消超时显示**/
		handler.removeMessages(handler_key.SHOW_DEVICE_LIST.ordinal());
		// Starts as OnlyLanDevice. It becomes Nodevice for an empty list and WanDevice if any
		// device is not on the LAN. For example, two LAN devices plus one remote device give
		// WanDevice.
		myDeviceState = DevieState.OnlyLanDevice;
		if(Configs.myDevicesList.size() == 0){
			myDeviceState = DevieState.Nodevice;
		}else{
			for(GizWifiDevice device : Configs.myDevicesList){
				Log.i("TAG", device.isLAN()+"-----");
				if(!device.isLAN()){
					myDeviceState = DevieState.WanDevice;
				}
			}
		}
		// Cleared here rather than in showDeviceList; the filters append to it later when the list
		// is displayed.
		myDevicesIsBind.clear();
		/**
		 * 根据状态进行处理
		 * */
		switch (myDeviceState) {
			// All three states schedule the same display after WAIT_FOR_MORE_DEVICES (5000 ms).
			// Each new discovery first removes the pending SHOW_DEVICE_LIST, so the list appears
			// only once 5 seconds pass without another report.
			case Nodevice:
				handler.sendEmptyMessageDelayed(handler_key.SHOW_DEVICE_LIST.ordinal(),WAIT_FOR_MORE_DEVICES);
				break;
			case OnlyLanDevice:
				handler.sendEmptyMessageDelayed(handler_key.SHOW_DEVICE_LIST.ordinal(),WAIT_FOR_MORE_DEVICES);
				break;
			case WanDevice:
				handler.sendEmptyMessageDelayed(handler_key.SHOW_DEVICE_LIST.ordinal(),WAIT_FOR_MORE_DEVICES);
				break;

			default:
				break;
		}
	}
	/**
	 * 显示设备列表，
	 * 在该函数处理过滤（仅保留已绑定的设备）
	 * */
	private void showDeviceList(){
		// Null only if no discovery has succeeded since the activity was created; in that case the
		// no-device panel is shown.
		if(myDeviceState == null){
			myDeviceState = DevieState.Nodevice;
		}
		switch (myDeviceState) {
			case Nodevice:
				showUIState(UI_STATE.Nodevice);
				break;
			case OnlyLanDevice:
				FilterDeviceListLan();
				// A LAN-only result with no bound devices shows the no-device panel, whereas the
				// WanDevice branch shows the list even when filtering leaves it empty.
				if(myDevicesIsBind.size() == 0){
					showUIState(UI_STATE.Nodevice);
				}else{
					showOutDeviceList();
				}
				break;

			case WanDevice:
				FilterDeviceListWan();
				updateDataBase();
				showOutDeviceList();
				break;
			default:
				break;
		}
		// Ends the fetch window, so later didDiscovered reports are ignored and pulling the device
		// list starts a new fetch again.
		isGettingDevice = false;
	}
	/**局域网-筛选掉不是绑定的设备*/
	private void FilterDeviceListLan()
	{
		// Keeps only devices the SDK marks as bound, wrapping each in a DeviceListBean. It
		// appends, so it relies on analysisDeviceList having cleared myDevicesIsBind.
		for(GizWifiDevice device:Configs.myDevicesList)
		{
			//判断是否已绑定
			if(device.isBind())
			{
				DeviceListBean deviceBean = new DeviceListBean(device);
				myDevicesIsBind.add(deviceBean);
			}
		}
	}
	/**外网-筛选掉不是绑定的设备*/
	private void FilterDeviceListWan()
	{
		for(GizWifiDevice device:Configs.myDevicesList)
		{
			//判断是否已绑定
			if(device.isBind())
			{
				DeviceListBean deviceBean = new DeviceListBean(device);
				myDevicesIsBind.add(deviceBean);
			}
		}
	}
	/**
	 * Hands the filtered beans to the adapter, shows the list panel and stops the pull-to-refresh
	 * indicator, which may still be spinning from a pull.
	 */
	private void showOutDeviceList(){
		deviceListAdapter.changeDatas(myDevicesIsBind);
		showUIState(UI_STATE.DeviceList);
		rlDevices.completeRefreshing();
	}

	private void updateDataBase(){
		List<GizWifiDevice> deviceList = new ArrayList<GizWifiDevice>();
		for(DeviceListBean deviceBean:myDevicesIsBind)
		{
			deviceList.add(deviceBean.getDevice());
		}
		mSettingManager.getUserName();
		for (int i=0;i<deviceList.size();i++){
		}


	}
	/**
	 * initView looks up the views, then initEvent attaches listeners to those fields and initData
	 * fills the no-device list; that order matters because the later steps use the looked-up
	 * fields. The first fetch is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity_devicelist);
		initView();
		initEvent();
		initData();
		mCenter.cGDMSActivedReport();

		Log.e("uid",mSettingManager.getUid());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * Each time the screen comes back into view, the sliding menu is closed and the list is
	 * fetched again from scratch.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(main.isOpen()){
			main.toggle();
		}
		showUIState(UI_STATE.Refreshing);
		getBindingList();
	}

	/**
	 * 初始化控件
	 * */
	private void  initView(){

		// Forwarded to SearchDeviceActivity by the footer-row click and the no-device list click.
		isRegister = getIntent().getBooleanExtra("isRegister",false);
		/*全局控件*/
		main = (SlidingMenu) findViewById(R.id.main);
		rlRefreshingNoDevice = (RelativeLayout) findViewById(R.id.rlRefreshingNoDevice);
		rlNoDevice = (RefreshableListView) findViewById(R.id.llNoDevice);
		rlDevices = (RefreshableListView) findViewById(R.id.lvDevices);
		rlAddMenu = (RelativeLayout) findViewById(R.id.rlAddMenu);

		llScan = (LinearLayout) findViewById(R.id.llScan);
		llAddNewDevice = (LinearLayout) findViewById(R.id.llAddNewDevice);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		// The adapter starts on myDevicesIsBind; later contents go through changeDatas in
		// showOutDeviceList.
		deviceListAdapter = new DeviceListAdapter(this, myDevicesIsBind);
		// The footer row follows every device row, which is why onItemClick treats positions at or
		// past the adapter count as an add-device tap. It is added before setAdapter, as older
		// Android versions require for footers.
		rlDevices.addFooterView(LayoutInflater.from(this).inflate(R.layout.framework_item_no_device,null));
		rlDevices.setAdapter(deviceListAdapter);

		//等待直连设备上线框
		progressDialog = new MyProgressDialog(DeviceListActivity.this, R.string.please_wait);

		//离线设备对话框
		dialogOffline = new TwoButtonDialog(
				DeviceListActivity.this,
				R.string.offline_device_dialog_content);
		dialogOffline.setTitle(R.string.offline_device_dialog_title);
		dialogOffline.setFirstButtonTips(R.string.offline_device_dialog_button);
		dialogOffline.setSecondButtonTips(R.string.offline_device_dialog_button2);
		dialogOffline.setSecondButtonRes(R.drawable.framework_gray_button);

		//解除绑定询问确认框
		dialogUnBindConfirm = new YesOrNoDialog(DeviceListActivity.this,
				R.string.dialog_unbind_confirm_content);
		dialogUnBindConfirm.setTitleTips(R.string.dialog_unbind_confirm_title);
		dialogUnBindConfirm.setPositiveTips(R.string.dialog_unbind_confirm_button);


		//注销账号重新登录对话框
		osDialog = new OwnStyleDialog(DeviceListActivity.this, R.string.logout_content);
		// Confirming logout posts LOGIN_OUT_SUCCESS straight to the handler.
		osDialog.setConfirmClickListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(handler_key.LOGIN_OUT_SUCCESS.ordinal());
				osDialog.dismiss();
			}
		});
	}


	/**
	 * 初始化控件事件
	 * */
	private void initEvent(){
		rlAddMenu.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		llScan.setOnClickListener(this);
		llAddNewDevice.setOnClickListener(this);
		rlDevices.setOnItemClickListener(this);
		rlDevices.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				// A pull during a fetch only stops the indicator, so this list never starts a
				// second fetch while one is running.
				if(isGettingDevice){
					rlDevices.completeRefreshing();
				}else{
					Log.d("TAG", "我下拉了1");
					showUIState(UI_STATE.Refreshing);
					getBindingList();
				}
			}
		});
		rlNoDevice.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				// The no-device list stops its indicator at once and always refetches; the
				// refreshing panel then hides it.
				rlNoDevice.completeRefreshing();
				Log.d("TAG", "我下拉了2");
				showUIState(UI_STATE.Refreshing);
				getBindingList();
			}
		});
		rlNoDevice.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(DeviceListActivity.this, SearchDeviceActivity.class);
				intent.putExtra("isRegister", isRegister);
				startActivity(intent);
			}
		});

		// The offline dialog's first button leads to the unbind confirmation rather than unbinding
		// directly.
		dialogOffline.setFirstClickListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogOffline.dismiss();
				dialogUnBindConfirm.show();
			}
		});
		dialogOffline.setSecondClickListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//处理设备名称
				if (StringUtils.isEmpty(Configs.mDevice.getRemark()))
				{
					int size = Configs.mDevice.getMacAddress().length();
					Configs.mXpgWifiDeviceName = new String(Configs.mDevice
							.getProductName()
							+ Configs.mDevice.getMacAddress().substring(size - 4, size));
				}
				else
				{
					Configs.mXpgWifiDeviceName = new String(Configs.mDevice
							.getRemark());
				}
				startActivity(new Intent(DeviceListActivity.this, ChangeDeviceNameActivity.class));
				dialogOffline.dismiss();
			}
		});
		// 解除绑定互动
		dialogUnBindConfirm
				.setPositiveClickListner(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogUnBindConfirm.dismiss();
						// Unbinds Configs.mDevice. The result arrives in didUnbindDevice, and
						// either outcome dismisses this progress dialog through the handler.
						mCenter.cUnbindDevice(
								mSettingManager.getUid(),
								mSettingManager.getToken(),
								Configs.mDevice.getDid(),getClass().getSimpleName()+" : dialogUnBindConfirm");
						// 显示等待框
						progressDialog.show();
					}
				});
	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		// Styles the no-device list and gives it an adapter built from the no-device tip text;
		// tapping it opens the device search through the listener set in initEvent.
		rlNoDevice.setStyle2(true);
		rlNoDevice.setAdapter(new NoDeviceAdapter(this,
				getResources().getString(R.string.no_device_tips), 0));
		String pkName = getPackageName();
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * UI显示处理
	 * */
	private void showUIState(UI_STATE state){
		switch (state) {
			case Refreshing:
				rlRefreshingNoDevice.setVisibility(View.VISIBLE);
				rlNoDevice.setVisibility(View.GONE);
				rlDevices.setVisibility(View.GONE);
				break;
			case Nodevice:
				rlRefreshingNoDevice.setVisibility(View.GONE);
				rlNoDevice.setVisibility(View.VISIBLE);
				rlDevices.setVisibility(View.GONE);
				ToastUtils.showShort(this, R.string.no_device_tips, 1);
				break;
			case DeviceList:
				rlRefreshingNoDevice.setVisibility(View.GONE);
				rlNoDevice.setVisibility(View.GONE);
				rlDevices.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Ignored while the sliding menu is open; onSlibarClick handles clicks in that case
		// instead.
		if(!main.isOpen()){
			switch (v.getId()) {
				case R.id.ivAdd:
					// finish() takes this screen off the back stack when the add button is used.
					startActivity(new Intent(this, DeviceManageActivity.class));
					finish();
					break;
				case R.id.ivMenu:
					main.toggle();
					break;
				case R.id.rlAddMenu:
					rlAddMenu.setVisibility(View.GONE);
					break;
				case R.id.llScan:
					startActivity(new Intent(this, CaptureActivity.class));
					rlAddMenu.setVisibility(View.GONE);
					break;
				case R.id.llAddNewDevice:
					startActivity(new Intent(this, SearchDeviceActivity.class));
					rlAddMenu.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the sliding menu first, then the add menu, and only then calls exit().
		if(main.isOpen()){
			main.toggle();
		}else{
			if(rlAddMenu.getVisibility() ==View.VISIBLE){
				rlAddMenu.setVisibility(View.GONE);
			}else{
				exit();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Positions at or past the adapter's count land on the footer row and open the device
		// search.
		if(position >= deviceListAdapter.getCount()){
			Intent intent = new Intent(this, SearchDeviceActivity.class);
			intent.putExtra("isRegister", isRegister);
			startActivity(intent);
		}else{
			GizWifiDevice tempDevice = deviceListAdapter.getDeviceByPosition(position);
			if (null != tempDevice)
			{
				// LAN devices are logged into directly, and remote devices only when online;
				// tapping an offline remote device is only logged.
				if(tempDevice.isLAN())
				{
					Log.i("onItemClick", "本地登陆设备:mac="+tempDevice.getMacAddress()+";ip="+tempDevice.getIPAddress()+";did="+tempDevice.getDid());
					loginDevice(tempDevice);
				}
				else
				{
					if (!tempDevice.isOnline())
					{
						//设备离线
						Log.i("onItemClick", "离线设备:mac="+tempDevice.getMacAddress()+";ip="+tempDevice.getIPAddress()+";did="+tempDevice.getDid());
					}
					else
					{
						Log.i("onItemClick", "远程登陆设备:mac="+tempDevice.getMacAddress()+";ip="+tempDevice.getIPAddress()+";did="+tempDevice.getDid());
						loginDevice(tempDevice);
					}
				}

			}
		}
	}

	/**
	 * 直连设备登录
	 * */
	private void loginDevice(GizWifiDevice xpgWifiDevice){
		// An already-subscribed device succeeds at once. Otherwise the device and a 60-second
		// LOGIN_TIMEOUT are recorded before setSubscribe(true), so didUpdateNetStatus can match
		// the device and cancel the timeout.
		progressDialog.show();
		xpgWifiDevice.setListener(deviceListener);
		if(xpgWifiDevice.isSubscribed()){
			Configs.mDevice= xpgWifiDevice;
			handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
		}else{
			pendingLoginDevice = xpgWifiDevice;
			handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), LOGIN_DEVICE_TIME_OUT);
			xpgWifiDevice.setSubscribe(true);
		}
	}

	/**
	 * Sliding-menu rows act only while the menu is open, the reverse of onClick; logout goes
	 * through the confirmation dialog.
	 */
	public void onSlibarClick(View view) {
		if (main.isOpen()) {
			switch (view.getId()) {
				case R.id.rlDevices:
					//我的设备
					startActivity(new Intent(this,
							DeviceManageActivity.class));
					break;
				case R.id.rlAccount:
					//用户管理
					startActivity(new Intent(this,
							UserManageActivity.class));
					break;
				case R.id.rlAbout:
					//帮助与关于
					startActivity(new Intent(this,
							AboutActivity.class));
					break;
				case R.id.rlLogout:
					//注销登录
					osDialog.show();
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Success needs both error 0 and a did equal to Configs.mDevice's, so a zero error for another
	 * device is reported as failure. Both outcomes go through the handler, which dismisses the
	 * dialog and shows the toast.
	 */
	@Override
	protected void didUnbindDevice(int error,String errorMessage,String did) {
		if(error==0)
		{
			if (!did.equals(Configs.mDevice.getDid()))
			{
				handler.sendEmptyMessage(handler_key.UNBIND_FAILED.ordinal());
			}
			else
			{
				handler.sendEmptyMessage(handler_key.UNBIND_SUCCESS.ordinal());
			}
		}else
		{
			handler.sendEmptyMessage(handler_key.UNBIND_FAILED.ordinal());
		}
	}

	@Override
	public void onStop() {
		Log.e("setNum","setNum");
		super.onStop();
	}

	@Override
	public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
		super.didUpdateNetStatus(device, netStatus);
		// Only the device being logged in is handled. GizDeviceControlled counts as logged in,
		// GizDeviceOnline is intermediate, and other statuses fail; both outcomes cancel the timeout.
		if(device != pendingLoginDevice)
		{
			// Statuses for any other device, or statuses arriving while no login is pending, stop
			// here.
			return;
		}
		if(netStatus == GizWifiDeviceNetStatus.GizDeviceControlled)
		{
			pendingLoginDevice = null;
			handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
			// Set only on success, so the LOGIN_SUCCESS handling and later unbind or rename
			// actions use the device that reached controlled status.
			Configs.mDevice = device;
			handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
		}
		else if(netStatus != GizWifiDeviceNetStatus.GizDeviceOnline)
		{
			pendingLoginDevice = null;
			handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
			handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
		}
	}

	@Override
	protected void onPause() {
		Log.e("setNum","onPause setNum");
		super.onPause();
	}
}
