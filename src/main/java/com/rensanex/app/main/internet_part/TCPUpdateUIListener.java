package com.rensanex.app.main.internet_part;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

//网络消息更新界面的回调接口
public interface TCPUpdateUIListener {
    // gizWifiDevice 对应的设备，didArray 回传的数据
    void UpdateUIListener(GizWifiDevice gizWifiDevice, String didArray);

}
