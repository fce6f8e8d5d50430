/*
 * Shows the house control units (Gizwits devices) as swipeable rows, each with delete and update
 * buttons, and runs those two actions. A tap on either button records the row in position and
 * opens a confirm dialog. Delete unbinds the device and drops its database file. Update fetches
 * the device's profile JSON and rebuilds floors, rooms, devices, widgets and commands in a
 * database named after the device MAC, then fetches its scenes. The steps are chained through
 * mHandler messages. MyContent.DB_NAME is switched while they run and restored from oldMac at the
 * end or on failure.
 */
package com.rensanex.app.main.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.MyContent;
import com.rensanex.app.framework.db.dao.DBCentralDao;
import com.rensanex.app.framework.db.entity.CentralControl;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.db.entity.Widget;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestProfileService;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.SliderView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MainSelectDevicesAdapter extends ArrayAdapter<GizWifiDevice> implements OnClickListener {

	private LayoutInflater inflater = null;
	private List<GizWifiDevice> list;
	private BlueDialog bDialog;
	private BaseActivity base;
	/**
	 * Row index of the last tapped delete or update button, set in onClick. Both confirm listeners
	 * and every handler step read it later, so they act on whichever row was tapped most recently.
	 */
	private int position;
	/**
	 * Milliseconds the profile request may take: 60 * 1000 = 60 s. When it runs out, TIMOUT_OUT is
	 * posted and turns into FAILED.
	 */
	private int timeout = 60 * 1000;
	private MyProgressDialog pDialog;
	private BlueDialog uDialog;
	/**
	 * Holder of the row whose MAC matches Configs.mDevice, recorded by getView. Delete and update
	 * compare its position with position to know whether the current selection is affected.
	 */
	public ViewHolder mSelectholder;
	private String oldMac;

	/**
	 * Field initializers, including mHandler, run before this body, so the listeners built here
	 * can post to the handler. The list is stored through changeData at the end; the listeners
	 * only read it when clicked.
	 */
	public  MainSelectDevicesAdapter(BaseActivity context, List<GizWifiDevice> list) {
		super(context, 0, list);
		base = context;
		this.inflater = LayoutInflater.from(context);
		bDialog = new BlueDialog(context, R.string.device_del);
		bDialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// position was set by onClick just before this dialog was shown, so this is the
				// device of the tapped row.
				GizWifiDevice device = MainSelectDevicesAdapter.this.list.get(position);
				if (device != null) {
					base.mCenter.cUnbindDevice(base.mSettingManager.getUid(), base.mSettingManager.getToken(),
							device.getDid(), getClass().getSimpleName() +" :  bDialog.onClick ");
					GvsApplicationLike.getCenterDao().getDao().
							dropSqlite(device.getMacAddress().toLowerCase()+ ".db");
				}
				// Deleting the selected row clears the stored selection and forgets its holder.
				// With no selected holder, the stored MAC is cleared as well. Deleting some other
				// row keeps the selection.
				if(null !=mSelectholder && mSelectholder.position == position){
					base.mSettingManager.setSelectMac("");
					mSelectholder = null;

				}else if(null ==mSelectholder){
					base.mSettingManager.setSelectMac("");
				}
				// The device's own database file is named from its lowercase MAC plus ".db". Once
				// it is dropped, DB_NAME points back at the shared default database, unless another
				// row stays selected: its house keeps its own database.
				if(null ==mSelectholder){
					MyContent.DB_NAME ="Gvs.db";
				}
				// Goes through ArrayAdapter.remove, so the list view is told to redraw.
				remove(getItem(position));
				bDialog.dismiss();
			}
		});
		pDialog = new MyProgressDialog(base, R.string.please_wait);
		uDialog = new BlueDialog(context, R.string.device_update);
		uDialog.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops any timeout left from an earlier update so that only this request's 60 s
				// window can post FAILED. GET_JSON_SUCCESS removes it again.
				mHandler.removeMessages(handler_key.TIMOUT_OUT.ordinal());
				mHandler.sendEmptyMessageDelayed(handler_key.TIMOUT_OUT.ordinal(), timeout);
				pDialog.show();
				// The open house's database, pointed back at when the refresh ends.
				oldMac = MyContent.DB_NAME;
				// Profile is requested by the lowercase MAC of the tapped row. Both callbacks only
				// post messages, so all parsing runs in handleMessage.
				new RequestProfileService() {
					@Override
					public void onSuccess(JSONObject mJsonObject) {
						Message message = new Message();
						message.what = handler_key.GET_JSON_SUCCESS.ordinal();
						message.obj = mJsonObject;
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailed() {
						Message message = new Message();
						message.what = handler_key.FAILED.ordinal();
						mHandler.sendMessage(message);

					}
				}.getJson(getItem(position).getMacAddress().toLowerCase());
				uDialog.dismiss();
			}
		});
		changeData(list);
	}
	/**
	 * Maps five fixed scene names to their scene icons. Any other name, including an empty one,
	 * falls back to the home icon.
	 */
	private int getDrawableIdByName(String txt) {
		int dw;

		if ("回家".contentEquals(txt)) {
			dw = R.drawable.scene_ic_home;
		} else if ("会议".contentEquals(txt)) {
			dw = R.drawable.scene_ic_meeting;
		} else if ("派对".contentEquals(txt)) {
			dw = R.drawable.scene_ic_party;
		}  else if ("睡眠".contentEquals(txt)) {
			dw = R.drawable.scene_ic_sleep;
		}  else if ("离家".contentEquals(txt)) {
			dw = R.drawable.scene_ic_out;
		} else {
			dw = R.drawable.scene_ic_home;
		}
		return dw;
	}

	/**
	 * Replaces the list that getCount, getItem and getView read. Nothing here calls
	 * notifyDataSetChanged.
	 */
	public void changeData(List<GizWifiDevice> list) {
		this.list = list;
	}

	/**
	 * Count and items come from this.list rather than from ArrayAdapter's own storage.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GizWifiDevice getItem(int position) {
		return list.get(position);
	}

	/**
	 * Id is just the row index, so ids shift after a removal.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new row each call; convertView is never reused. Each holder stores its row index,
	 * which onClick later copies into position.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SliderView slideView = new SliderView(base, SliderView.SliderTYPE.device);
		slideView.setContentView(View.inflate(base, R.layout.main_select_item, null));
		ViewHolder holder = new ViewHolder(slideView);
		holder.scrollView = slideView;
		holder.position = position;
		slideView.setTag(holder);
		if (list != null && list.size() != 0) {
			slideView.shrink();

			// Row title when the device has no remark: first the remark mapped to its lowercase
			// MAC, then the name of a central control with the same MAC, else the uppercase MAC.
			// Example: remark "", no map entry, no matching central → title shows the MAC in
			// uppercase.
			if (list.get(position).getRemark().equals("")) {
				String mac = list.get(position).getMacAddress().toUpperCase();
				String remark = Configs.macRemarkMap.get(mac.toLowerCase());

				if (TextUtils.isEmpty(remark)) {

					List<CentralControl> centralControls = base.mCentralDao.getMyCentrals();
					if (centralControls != null) {
						for (int i = 0; i < centralControls.size(); i++) {
							if (mac.toLowerCase().equalsIgnoreCase(centralControls.get(i).getMac())) {
								if (!TextUtils.isEmpty(centralControls.get(i).getName())) {
									remark = centralControls.get(i).getName();
								}
								// Stops at the first MAC match, even when that central's name is
								// empty.
								break;
							}
						}
					}

				}

				holder.name.setText(TextUtils.isEmpty(remark) ? mac : remark);
			} else {
				holder.name.setText(list.get(position).getRemark());

			}

			// Both buttons carry the holder as their tag, because onClick reads the row index from
			// it.
			holder.deleteHolder.setOnClickListener(this);
			holder.deleteHolder.setTag(holder);
			holder.holderUpdate.setOnClickListener(this);
			holder.holderUpdate.setTag(holder);
			holder.scrollView.getContentView().setTag(holder);
			// MACs are compared in uppercase, so case differences don't matter. A matching row
			// becomes mSelectholder each time it is drawn.
			if(  Configs.mDevice  !=null&&(
					Configs.mDevice.getMacAddress().toUpperCase().equals(list.get(position).getMacAddress().toUpperCase()))){
				holder.cbCheck.setChecked(true);
				mSelectholder = holder;
			}else{
				holder.cbCheck.setChecked(false);
			}

		}
		return slideView;
	}

	@Override
	public void onClick(View v) {
		// Tag is the ViewHolder set in getView. Button ids decide which dialog opens.
		ViewHolder holder = (ViewHolder) v.getTag();
		position = holder.position;
		switch (v.getId()) {
		case R.id.holder:

			bDialog.show();
			break;
		case R.id.holderUpdate:
			uDialog.show();
			break;
		default:
			break;
		}
	}

	public class ViewHolder {
		public SliderView scrollView;

		public TextView name;
		public ViewGroup holderUpdate;
		public ViewGroup deleteHolder;
		public RelativeLayout rlDetail;
		public int position;
		public CheckBox cbCheck;
		public View itemView;
		/**
		 * Looks up the row views inside the slider view, which holds the inflated main_select_item
		 * content.
		 */
		public ViewHolder(View itemView) {
			if (itemView == null)
				throw new IllegalArgumentException("itemView can not be null!");

			this.itemView = itemView;
			name = (TextView) itemView.findViewById(R.id.tvName);
			deleteHolder = (ViewGroup) itemView.findViewById(R.id.holder);
			holderUpdate = (ViewGroup) itemView.findViewById(R.id.holderUpdate);
			rlDetail = (RelativeLayout) itemView.findViewById(R.id.rlDetail);
			cbCheck = (CheckBox) itemView.findViewById(R.id.item_cb);
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that built the
	 * adapter. Every step below therefore runs on that thread, one message at a time.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message.what carries a handler_key ordinal. A value outside the enum's range throws
			// here.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {

				// Second request of an update, posted by GET_JSON_SUCCESS. The timeout was already
				// removed there, so this request has none. Failure or a thrown exception both post
				// FAILED.
				case START_GET_SCENCE:
					if (pDialog != null) {
						if (!pDialog.isShowing()) {
							pDialog.show();
						}
					}
					try {
						new RequestProfileService() {
							@Override
							public void onSuccess(JSONObject mJsonObject) {
								Message message = new Message();
								message.what = handler_key.GET_SCENCE_JSON_SUCCESS.ordinal();
								message.obj = mJsonObject;
								mHandler.sendMessage(message);
							}

							@Override
							public void onFailed() {
								Message message = new Message();
								message.what = handler_key.FAILED.ordinal();
								mHandler.sendMessage(message);

							}
						}.getScenceJson(list.get(position).getMacAddress());
					} catch (Exception e) {
						Message message = new Message();
						message.what = handler_key.FAILED.ordinal();
						mHandler.sendMessage(message);
					}

					break;
				case GET_SCENCE_JSON_SUCCESS:
					// Scene table is emptied before parsing. clearAndKeepLocalScene runs again
					// only when "items" parses.
					base.mSceneDao.clear();
					try {
						JSONObject mJsonObject = new JSONObject(msg.obj.toString());

						Log.e("be json", "" + mJsonObject);

						JSONArray mJsonArray = null;
						mJsonArray = mJsonObject.getJSONArray("items");

						Log.e("dbName", "scan dbName " + MyContent.DB_NAME);
						if (null == mJsonArray) {
							Message message = new Message();
							message.what = handler_key.FAILED.ordinal();
							mHandler.sendMessage(message);
						} else {
							base.mSceneDao.clearAndKeepLocalScene();
							for (int i = 0; i < mJsonArray.length(); i++) {
								JSONArray viewArray = mJsonArray.getJSONObject(i).getJSONArray("widget");
								String commond = "";
								if (null == viewArray) {
									Message message = new Message();
									message.what = handler_key.FAILED.ordinal();
									mHandler.sendMessage(message);
									return;
								} else {
									for (int j = 0; j < viewArray.length(); j++) {
										JSONArray sendArray = viewArray.getJSONObject(j).optJSONArray("send");
										JSONArray recevieArray = viewArray.getJSONObject(j).optJSONArray("receive");

										Commond mCommond = new Commond(viewArray.getJSONObject(j), sendArray,
												recevieArray);
										mCommond = base.mCommondDao.update(mCommond);
										// Command ids are joined with "|" only for entries that
										// have a "send" array, with no separator after the last
										// entry. Example: entries with ids 5, 6 and 7, all with
										// "send" → "5|6|7".
										if (j < viewArray.length() - 1) {
											Log.e("123", (j + "more" + viewArray.length()));
											if (sendArray != null) {
												commond = commond + mCommond.getId() + "|";
											}

										} else {
											Log.e("123", (j + "one" + viewArray.length()));
											if (sendArray != null) {
												commond = commond + mCommond.getId();
											}
										}
									}

									Widget mWidget = new Widget(commond);

									mWidget = base.mWidgetDao.update(mWidget);
									// Each downloaded scene gets a device with fixed ids -2, -22
									// and -222 and a final argument of 1, where floor devices pass
									// 0.
									Device device = new Device(mJsonArray.getJSONObject(i), -2, -22, -222, mWidget.getId(),1);
									device = base.mDeviceDao.update(device);

									Scene mScene = new Scene(mJsonArray.getJSONObject(i).optString("name"));
									// Scenes are stored under room id -2, and getByRoom(-2) below
									// reads them back by the same id.
									mScene.setRid(-2);
									mScene.setDrawableId(getDrawableIdByName(mScene.getName()));
									mScene.setDevices(device.getId() + "|");
									mScene = base.mSceneDao.add(mScene);
									Log.i("testTag", "mScene =" + mScene.toString());
								}
							}
							if (pDialog != null) {
								if (pDialog.isShowing()) {
									pDialog.dismiss();
								}
							}



							List<Scene> roomScene = base.mSceneDao.getByRoom(-2);

							Log.e(MainSelectDevicesAdapter.class.getSimpleName(),"handleMessage: scenes.size =  " + roomScene.size());
							// Puts back the database name captured when the update began, before
							// CommunityActivity opens.
							MyContent.DB_NAME = oldMac;
							IntentUtils.getInstance().startActivity(base,CommunityActivity.class);

							ToastUtils.showShort(base,getContext().getResources().getString(R.string.currentconfig_beenupdate), 0);
							Log.e("data", "data " + mJsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("123", "scence download error");
						Message message = new Message();
						message.what = handler_key.FAILED.ordinal();
						mHandler.sendMessage(message);
					}

					break;
				// Shared end for timeout, request failures and parse errors. DB_NAME is restored
				// only if the progress dialog was still showing.
				case FAILED:

					if (pDialog != null) {
						if (pDialog.isShowing()) {
							pDialog.dismiss();
							MyContent.DB_NAME = oldMac;
						}
					}

					break;
				case TIMOUT_OUT:
					mHandler.sendEmptyMessage(handler_key.FAILED.ordinal());
					break;

				case GET_JSON_SUCCESS:
					// Reply came in time, so the pending timeout is cancelled. If a later step
					// fails it still ends in FAILED.
					mHandler.removeMessages(handler_key.TIMOUT_OUT.ordinal());
					try {
						JSONObject mJsonObject = new JSONObject(msg.obj.toString());
						LogUtils.e("be json", "" + mJsonObject);
						// A code of "1" together with this exact server message ends the update
						// with the "deleted" toast. Nothing is written to the database.
						if ("1".equals(mJsonObject.optString("code"))
								&& "找不到设备".equals(mJsonObject.optString("message"))) {
							mHandler.sendEmptyMessage(handler_key.DEVICE_HAS_DELETED.ordinal());
							return;
						}

						// the selected device is being refreshed: mark it so scenes are reloaded afterwards
						if(mSelectholder != null && mSelectholder.position ==position){
							base.mSettingManager.setSelectMac("isUpdate");
							GvsConfig.mRooms.clear();
							GvsConfig.mFloors.clear();
						}

						JSONObject json = mJsonObject.getJSONObject("items");
						JSONObject mUIJson = json.getJSONObject("ui");

						JSONArray mJsonArray = mUIJson.getJSONArray("floor");
						String devices = "";
						// Data is written to a database named from the reply's lowercase MAC plus
						// ".db". That file is dropped first, so each update starts from an empty
						// database.
						String dbMane = json.optString("mac").toLowerCase();
						MyContent.DB_NAME = dbMane + ".db";
						boolean deleteSuccess = GvsApplicationLike.getCenterDao().getDao().
								dropSqlite(MyContent.DB_NAME);

						Log.e(MainSelectDevicesAdapter.class.getSimpleName(),"handleMessage: drop_sql ===>> " +
								MyContent.DB_NAME + " delete " + "success" +
								" ? " + deleteSuccess);


						// Central control row is added before the floors are walked, because every
						// device stores its id.
						CentralControl mCentralControl = new CentralControl(json);

						mCentralControl = DBCentralDao.getInstance().add(mCentralControl);
						Log.e("dbName", "scan dbName " + MyContent.DB_NAME);
						if (null == mJsonArray) {
							GvsApplicationLike.getCenterDao().getDao().dropSqlite();
							Message message = new Message();
							message.what = handler_key.FAILED.ordinal();
							mHandler.sendMessage(message);
						} else {
							// Devices, widgets and commands that aren't scene-linked are cleared,
							// so the floor data is fully replaced while scene rows stay.
							base.mDeviceDao.clearNotScene();
							base.mWidgetDao.clearNotScene();
							base.mCommondDao.clearNotScene();
							for (int j = 0; j < mJsonArray.length(); j++) {
								Floor mFloor = new Floor(mJsonArray.getJSONObject(j));
								base.mFloorDao.update(mFloor);
								JSONArray roomArray = mJsonArray.getJSONObject(j).optJSONArray("room");

								if (null != roomArray) {
									for (int k = 0; k < roomArray.length(); k++) {
										// Room keeps its floor's fid as an integer. A non-numeric
										// fid throws NumberFormatException, which the
										// JSONException handler doesn't catch.
										Room mRoom = new Room(roomArray.getJSONObject(k),
												Integer.parseInt(mFloor.getFid()));
										base.mRoomDao.update(mRoom, false);

										JSONArray deviceArray = roomArray.getJSONObject(k).optJSONArray("device");
										if (null != deviceArray) {
											for (int l = 0; l < deviceArray.length(); l++) {

												JSONArray widgetArray = deviceArray.getJSONObject(l).getJSONArray("widget");
												String commond = "";

												if (null != widgetArray) {

													for (int i = 0; i < widgetArray.length(); i++) {

														JSONArray sendArray = widgetArray.getJSONObject(i)
																.optJSONArray("send");
														JSONArray recevieArray = widgetArray.getJSONObject(i)
																.optJSONArray("receive");

														Commond mCommond = new Commond(widgetArray.getJSONObject(i),
																sendArray, recevieArray);
														mCommond = base.mCommondDao.update(mCommond);
														// Same joining rule as for scenes. Example: two
														// entries with ids 3 and 4, both with "send" →
														// "3|4".
														if (i < widgetArray.length() - 1) {
															Log.e("123", (i + "more" + widgetArray.length()));
															if (sendArray != null) {
																commond = commond + mCommond.getId() + "|";
															}

														} else {
															Log.e("123", (i + "one" + widgetArray.length()));

															if (sendArray != null) {
																commond = commond + mCommond.getId();
															}
														}

													}

													Widget mWidget = new Widget(commond);
													mWidget = base.mWidgetDao.update(mWidget);

													// Each device links its room, floor, central control
													// and widget ids, with 0 as the final argument.
													Device mDevice = new Device(deviceArray.getJSONObject(l),
															Integer.parseInt(mRoom.getRid()),
															Integer.parseInt(mFloor.getFid()), mCentralControl.getId(),
															mWidget.getId(),0);
													mDevice = base.mDeviceDao.update(mDevice);
													devices = devices + mDevice.getId() + "|";

												}
											}

										}
									}
								}
							}
							 GvsConfig.canUpdateName = json.optString("name");
							 GvsConfig.canUpdateMac = json.optString("mac");
							 GvsConfig.canUpdateRemark = true;
							 // The marker is still set only if the refreshed row was the selected
							 // one. The reply's MAC then becomes the selection, the cached
							 // GvsConfig state is reset, and base.getConfig() reloads it.
							 if("isUpdate".equals(base.mSettingManager.getSelectMac())){
								base.mSettingManager.setSelectMac( json.optString("mac").toLowerCase());
								 GvsConfig.mCentral = null;
								 GvsConfig.mFloors = null ;
								 GvsConfig.mRooms.clear();
								 GvsConfig.mRoomScene = null;
								 GvsConfig.mSelectRoom = null;
								 base.getConfig();


							 }
							 // The progress dialog stays open. It is closed only when the scene
							 // download finishes or fails.
							 mHandler.sendEmptyMessage(handler_key.START_GET_SCENCE.ordinal());

							Log.e("data", "data " + mJsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("123", "扫描error");
						GvsApplicationLike.getCenterDao().getDao().dropSqlite();
						Message message = new Message();
						message.what = handler_key.FAILED.ordinal();
						mHandler.sendMessage(message);
					}

					break;
				// Dialog is closed here, but DB_NAME is left as it was before the update.
				case DEVICE_HAS_DELETED:
					if (pDialog != null) {
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
					}
					ToastUtils.showShort(getContext(), getContext().getResources().getString(R.string.server_deletedconfigs), 1);
					break;
				default:
					break;

			}
		}

	};
	/**
	 * Message codes for mHandler, sent by their ordinal. handleMessage maps them back through
	 * values(), so both sides depend on the same order.
	 */
	private enum handler_key {
		FAILED, TIMOUT_OUT, GET_JSON_SUCCESS, GET_SCENCE_JSON_SUCCESS, START_GET_SCENCE,DEVICE_HAS_DELETED
	}
	public abstract void select(int i);

}
