/*
 * Lists the user's bound devices on a sharing screen and shows a QR area instead when the online
 * fetch fails. Each onResume asks mCenter for the bound devices of the stored uid and token,
 * limited to one product key. didDiscovered copies the returned devices into the list given to the
 * adapter, picks a handler_key and posts its ordinal. The handler runs on the thread that created
 * it, switches between the list and the QR area and refreshes the adapter. Configs.myDevicesList
 * is shared state, written here on the branches that show the list with data.
 */
package com.rensanex.app.main.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.zxing.CaptureActivity;
import com.rensanex.app.main.adapter.MainShareDevicesAdapter;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.SilderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * [我"-- 生成二维码分享]
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener{
    private List<GizWifiDevice> list=new ArrayList<>();
    private MainShareDevicesAdapter adapter;
    private SilderListView lvDevices;
    private RelativeLayout rlQRcore;
    private ImageView ivQRcode;

    private int QR_WIDTH = 800;
    private int QR_HEIGHT = 800;




    /**
     * Message codes for the handler; each is sent as its ordinal and turned back by indexing
     * values(), so only ordinals of these constants may be sent.
     */
    private enum handler_key{
        ANALYSIS_DEVICE_LIST,

        GET_DEVICE_FAILED
    }

    /********************************************
     * handler处理器
     * ******************************************/
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With two constants, a msg.what outside 0 to 1 would throw an index error here.
            handler_key key=	handler_key.values()[msg.what];
            switch (key) {
                case GET_DEVICE_FAILED:
                    rlQRcore.setVisibility(View.VISIBLE);
                    lvDevices.setVisibility(View.GONE);
                    break;
                case ANALYSIS_DEVICE_LIST:
                    // Shows the list, hides the QR area, then notifyDataSetChanged redraws from
                    // list, which didDiscovered has just refilled in place.
                    if (adapter != null) {
                        rlQRcore.setVisibility(View.GONE);
                        lvDevices.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_share);
        initView();
        initEvent();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes a one-element product key list with the saved uid and token; this runs on every
        // resume, so each return to the screen requests the devices again.
        List<String> pks = new ArrayList<>();
        pks.add(GvsConfig.ProductKey);

        mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), pks);
    }

    /********************************************
     * 资源初始化
     * ******************************************/
    private void initView(){
        lvDevices= (SilderListView) findViewById(R.id.lvDevices);
        rlQRcore= (RelativeLayout) findViewById(R.id.rlQRcore);
        ivQRcode= (ImageView) findViewById(R.id.ivQRcode);
        // The QR area starts hidden and only GET_DEVICE_FAILED makes it visible.
        rlQRcore.setVisibility(View.GONE);

        // list is handed over here and is later cleared and refilled by didDiscovered, never
        // reassigned, so the object given to the adapter stays the one holding the devices.
        adapter=new MainShareDevicesAdapter(this, list) {
            @Override
            public void select(int position) {

            }
        };
        lvDevices.setAdapter(adapter);

}


    /********************************************
     * 事件监听
     * ******************************************/
    private void initEvent(){

    }

    /****************************************
     * Button事件监听
     * ***************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivRIcon:
                Intent intent=new Intent(this,CaptureActivity.class);
                intent.putExtra("type", CaptureActivity.TYPE_SCAN_SHARE);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void didDiscovered(GizWifiErrorCode result,List<GizWifiDevice> devicesList) {
        Log.e("didDiscovered",String.format("size is %d", devicesList.size())+"----"+result);
        // Clearing first drops devices from the previous response: a call with 2 devices after one
        // with 3 leaves 2 entries, not 5.
        list.clear();
        for(GizWifiDevice d : devicesList){
            Log.e("", d.getMacAddress() + "-device --" + d.getDid());
            list.add(d);
        }
        // Online success caches the devices and shows the list. Online failure shows the QR area.
        // Offline, the list is shown whether or not devices came back, as it was refilled above.
        if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS && Configs.isInterNetConnect){
            // Stores the SDK's own list object in the shared Configs field, not the local copy.
            Configs.myDevicesList=devicesList;
            handler.sendEmptyMessage(handler_key.ANALYSIS_DEVICE_LIST.ordinal());
        }else if(Configs.isInterNetConnect){
            handler.sendEmptyMessage(handler_key.GET_DEVICE_FAILED.ordinal());
        }else if(devicesList!=null&&devicesList.size()!=0){
            Configs.myDevicesList=devicesList;
            handler.sendEmptyMessage(handler_key.ANALYSIS_DEVICE_LIST.ordinal());
        }else{
            handler.sendEmptyMessage(handler_key.ANALYSIS_DEVICE_LIST.ordinal());
        }

    }
}
