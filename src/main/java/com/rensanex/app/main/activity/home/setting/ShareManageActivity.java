/*
 * Lists the users one device has been shared with and lets the owner rename or revoke each. The
 * device id comes from the "did" extra. The first onResume requests sharings made by the current
 * user, and didGetDeviceSharingInfos turns them into ShareGuestBean entries that getAlais fills
 * with aliases fetched over HTTP before the handler builds the adapter. Renaming runs through
 * ChangeUserNameActivity and onActivityResult to modifySharingInfo; revoking calls unbindUser, and
 * each reports through its callback. The shareGuestBean field holds the entry last picked, and a
 * progress dialog covers each request.
 */
package com.rensanex.app.main.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizDeviceSharing;
import com.gizwits.gizwifisdk.api.GizDeviceSharingInfo;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestUrlConfig;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.adapter.ShareManageAdapter;
import com.rensanex.app.main.bean.ShareGuestBean;
import com.rensanex.app.main.widget.SilderListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManageActivity extends BaseActivity implements View.OnClickListener, ShareManageAdapter.ItemClickListener {
    private ShareManageAdapter adapter;
    private SilderListView listView;
    private static final int THE_REQUEST_CODE = 1;
    private MyProgressDialog dialog;
    /**
     * The entry last chosen for rename or revoke; onActivityResult and didUnbindUser act on it, so
     * it must be set before those requests start.
     */
    private ShareGuestBean shareGuestBean;
    /**
     * Makes onResume fetch only once per instance, so coming back from the rename screen does not
     * reload and rebuild the list.
     */
    private boolean isFirst=true;
    private ImageView ivBack;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_manage_activity);
        initView();
        initListener();
        initData();

    }

    private void initData() {
        // Null when the extra is missing; onResume then skips the request and the dialog is never
        // shown.
        deviceId=getIntent().getStringExtra("did");
    }

    private void initListener() {
        GizDeviceSharing.setListener(sharingListener);
    }


    /***********************************************
     * 初始化View
     **********************************************/
    private void initView() {
        listView = (SilderListView) findViewById(R.id.lvDevices);
        // Shown only by onResume; the rename and revoke paths replace it with a new dialog
        // carrying a different message.
        dialog=new MyProgressDialog(this,getResources().getString(R.string.gettingdata_pleasewait));

        ivBack= (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }


    /***********************************************
     * 首次显示时获取设备的分享信息
     **********************************************/
    @Override
    public void onResume() {
        super.onResume();
        if(isFirst){
            isFirst=false;
            if(deviceId!=null){
                dialog.show();
                GizDeviceSharing.getDeviceSharingInfos(mSettingManager.getToken(), GizDeviceSharingType.GizDeviceSharingByMe,
                        deviceId);
            }
        }
    }



    /**********************************************************
     * 重写父类的获取设备分享信息回调
     *********************************************************/
    @Override
    public void didGetDeviceSharingInfos(GizWifiErrorCode result, String deviceID, List<GizDeviceSharingInfo> deviceSharingInfos) {
        super.didGetDeviceSharingInfos(result, deviceID, deviceSharingInfos);
        if(result==GizWifiErrorCode.GIZ_SDK_SUCCESS){
            //成功
            Parcelable[] list = new Parcelable[deviceSharingInfos.size()];
            for (int i = 0; i < deviceSharingInfos.size(); i++) {
                GizDeviceSharingInfo sharingInfo = deviceSharingInfos.get(i);
                if (sharingInfo != null) {
                    ShareGuestBean shareGuestBean = new ShareGuestBean();
                    shareGuestBean.configDefaultUserName(getResources().getString(R.string.unkown_user));
                    shareGuestBean.setAlais(sharingInfo.getAlias());
                    if (sharingInfo.getUserInfo() != null) {
                        shareGuestBean.setPhone(sharingInfo.getUserInfo().getPhone());
                        shareGuestBean.setGuestUid(sharingInfo.getUserInfo().getUid());
                    }

                    shareGuestBean.setAlais(sharingInfo.getAlias());
                    shareGuestBean.setDeviceId(sharingInfo.getDeviceID());
                    shareGuestBean.setGuestId(String.valueOf(sharingInfo.getId()));
                    // Email falls back to an empty string when user info is missing, while phone
                    // and guest uid are then left unset.
                    shareGuestBean.setEmail((sharingInfo.getUserInfo() == null ? "" : sharingInfo.getUserInfo().getEmail()));
                    list[i] = shareGuestBean;
                }

            }
            // Success does not fill the list yet; the handler gets the entries only after the
            // alias request ends.
            getAlais(list);
        }else {
            // Message 0 dismisses the dialog and shows the load-failure toast.
            handler.sendEmptyMessage(0);
        }//失败
    }
    /********************************************************
     * 点击事件
     *******************************************************/
    @Override
    public void onClick(View v) {
        // Only the back image is handled here; list item actions come in through the
        // ItemClickListener methods below.
        switch (v.getId()){
            case R.id.ivBack:
                finish();
        }
    }

    /****************************************************
     * 修改分享信息的按钮
     ***************************************************/
    @Override
    public void onClickModifyItem(ShareGuestBean shareGuestBean) {
        this.shareGuestBean=shareGuestBean;
        Intent intent=new Intent(this,ChangeUserNameActivity.class);
        intent.putExtra("username", shareGuestBean.getAlais());
        // The current alias goes out under "username", the same key read back in onActivityResult.
        startActivityForResult(intent, THE_REQUEST_CODE);
    }

    /****************************************************
     * 取消分享
     ***************************************************/
    @Override
    public void onClickCancelPermisssionItem(ShareGuestBean shareGuestBean) {
        this.shareGuestBean=shareGuestBean;
        dialog=new MyProgressDialog(ShareManageActivity.this,getResources().getString(R.string.please_wait));
        dialog.show();
        // The guest uid comes from the SDK user info and stays unset if that info was missing.
        GizDeviceSharing.unbindUser(mSettingManager.getToken(), shareGuestBean.getDeviceId(), shareGuestBean.getGuestUid());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both the request code and RESULT_OK, so backing out of the rename screen changes
        // nothing; an empty name is ignored too.
        if (requestCode == THE_REQUEST_CODE && resultCode == RESULT_OK){
            String userName=data.getStringExtra("username");
            if(!TextUtils.isEmpty(userName)){
                // The list shows the new name at once, before didModifySharingInfo reports the
                // outcome.
                shareGuestBean.setAlais(userName);
                adapter.notifyDataSetChanged();
                dialog=new MyProgressDialog(ShareManageActivity.this,getResources().getString(R.string.please_wait));
                dialog.show();
                // The guest id was stored as the decimal string of the SDK sharing id, so parsing
                // gives back the int modifySharingInfo takes; id 42 is stored as "42" and parsed
                // to 42.
                GizDeviceSharing.modifySharingInfo(mSettingManager.getToken(),Integer.parseInt(shareGuestBean.getGuestId()), userName);

            }
        }
    }

    /**************************************************
     * 修改分享信息的回调
     ***********************************************/
    @Override
    public void didModifySharingInfo(GizWifiErrorCode result, int sharingID) {
        super.didModifySharingInfo(result, sharingID);
        // Checked for null and visibility so a callback arriving after the dialog closed does not
        // dismiss it a second time.
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
        if(result==GizWifiErrorCode.GIZ_SDK_SUCCESS){
            //修改成功
            ToastUtils.showShort(this,getResources().getString(R.string.changesuccess),1);
        }else {
            //修改失败
            ToastUtils.showShort(this,getResources().getString(R.string.changefail),0);
        }
    }

    /************************************************
     * 取消分享的回调
     *************************************************/
    @Override
    public void didUnbindUser(GizWifiErrorCode result, String deviceID, String guestUID) {
        super.didUnbindUser(result, deviceID, guestUID);
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
        if (result!=GizWifiErrorCode.GIZ_SDK_SUCCESS){
            ToastUtils.showShort(this,getResources().getString(R.string.unbin_fail),1);
        }else {
            ToastUtils.showShort(this,getResources().getString(R.string.unbin_success),1);
            // The entry last chosen leaves the list only on success; on failure it stays.
            adapter.remove(shareGuestBean);
        }
    }


    /**
     * Built as a field while the activity is created on the main thread, so messages posted from
     * the HTTP callback thread are handled on that thread, where views may be changed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // what 1 carries the entries under the "infos" key and builds a fresh adapter from
                // them, replacing any earlier one.
                case 1:
                    List<ShareGuestBean> list=new ArrayList<>();
                    Parcelable[] parcelables=msg.getData().getParcelableArray("infos");
                    for (int i=0;i<parcelables.length;i++){
                        list.add((ShareGuestBean) parcelables[i]);
                    }
                    adapter=new ShareManageAdapter(list, ShareManageActivity.this,ShareManageActivity.this);
                    listView.setAdapter(adapter);
                    // 继续执行case 0，关闭进度框
                case 0:
                    if(dialog!=null){
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                    // The fall-through from case 1 also lands here, so the toast is limited to a
                    // message whose what is really 0.
                    if(msg.what==0){
                        ToastUtils.showShort(ShareManageActivity.this,getResources().getString(R.string.getShareDataFail),1);
                    }
                    break;
            }
        }
    };

    /********************************************************
     * 通过okhttp的Get方法获取分享用户的别名
     *******************************************************/
    private void getAlais(final Parcelable[] list){
        // Builds a new client for each call; the request sends the app id and the user token as
        // headers and asks for JSON.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Accept","application/json")
                .addHeader("X-Gizwits-Application-Id", Configs.APPID)
                .addHeader("X-Gizwits-User-token",mSettingManager.getToken())
                .url(RequestUrlConfig.GETSHAREALANIZE_URL)
                .get()
                .build();
        final Call call = okHttpClient.newCall(request);
        // enqueue runs the call off the main thread, so both callbacks report only through the
        // handler and never touch views.
        call.enqueue(new okhttp3.Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = response.body().string();
                if(jsonStr!=null){
                    try {
                        // Expects an object with an "objects" array; if the array is missing,
                        // matching is skipped but the entries are still posted unchanged with what
                        // 1.
                        JSONArray array=new JSONObject(jsonStr).optJSONArray("objects");
                        if(array!=null){
                            for (int i=0;i<array.length();i++){
                                JSONObject object=array.optJSONObject(i);
                                if(object!=null){
                                    String phone=object.optString("phone");
                                    // For each server object, the first entry with the same phone
                                    // takes its user_alias and the search stops; objects for
                                    // phones P1 and P2 with aliases X and Y rename only the
                                    // entries whose phone is P1 or P2, and optString gives an
                                    // empty alias when user_alias is absent.
                                    for(int j=0;j<list.length;j++){
                                        ShareGuestBean sharingInfo= (ShareGuestBean) list[j];
                                        if(sharingInfo!=null && phone.equals(sharingInfo.getPhone())){
                                            sharingInfo.setAlais(object.optString("user_alias"));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON posts 0 and returns, so in that case the entries are
                        // never shown.
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    // The array goes in a Bundle so the handler can read it back with
                    // getParcelableArray under "infos".
                    Message message= Message.obtain();
                    Bundle bundle=new Bundle();
                    bundle.putParcelableArray("infos",list);
                    message.setData(bundle);
                    message.what=1;
                    handler.sendMessage(message);
                }else {
                    handler.sendEmptyMessage(0);
                    return;
                }
            }
        });

    }
}
