// Stand-in for the Gizwits IoT SDK's GizWifiDevice: one gateway as the app reaches it through the
// cloud (GizCloud holds it). It keeps the last frame per address, answers each command frame with
// its new state, and reports through the listener set last, on the main looper. Remark, role and
// binding are those of the signed-in user.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizDeviceSharingUserRole;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice {
    final String mac, did, passcode;
    // address (6 hex digits) -> last frame; guarded by GizCloud.class
    final Map<String, byte[]> state = new TreeMap<>();
    volatile boolean cloud = true, lan, subscribed;
    volatile GizWifiDeviceListener listener;

    GizWifiDevice(String mac, String did, String passcode) {
        this.mac = mac;
        this.did = did;
        this.passcode = passcode;
    }

    public String getDid() {
        return did;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getProductKey() {
        return GizCloud.productKey;
    }

    // The cloud keeps no product name for the product the SDK was started with.
    public String getProductName() {
        return "";
    }

    // On the LAN the gateway answers on this machine (loopback).
    public String getIPAddress() {
        return lan ? "127.0.0.1" : "";
    }

    public boolean isLAN() {
        return lan;
    }

    public boolean isOnline() {
        return cloud || lan && !GizCloud.lanDisabled;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return !isOnline() ? GizWifiDeviceNetStatus.GizDeviceOffline
                : subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    public boolean isBind() {
        return isBind(GizCloud.current);
    }

    public boolean isBind(String uid) {
        return GizCloud.binding(uid, did) != null;
    }

    public String getRemark() {
        GizCloud.Bind b = GizCloud.binding(GizCloud.current, did);
        return b == null ? "" : b.remark;
    }

    public GizDeviceSharingUserRole getSharingRole() {
        GizCloud.Bind b = GizCloud.binding(GizCloud.current, did);
        return b == null ? GizDeviceSharingUserRole.GizDeviceSharingNormal : b.role;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    // The remark is the signed-in user's name for the device; null leaves it as it is.
    public void setCustomInfo(String remark, String alias) {
        GizCloud.Bind b = GizCloud.binding(GizCloud.current, did);
        if (b != null && remark != null) b.remark = remark;
        GizCloud.device(this, l -> l.didSetCustomInfo(b == null ? GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND
                : GizWifiErrorCode.GIZ_SDK_SUCCESS, this));
    }

    public void setSubscribe(boolean subscribed) {
        setSubscribe(null, subscribed);
    }

    public void setSubscribe(String productSecret, boolean subscribed) {
        GizWifiDeviceNetStatus before = getNetStatus();
        boolean online = isOnline();
        this.subscribed = subscribed;
        GizCloud.device(this, l -> {
            l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, subscribed);
            if (subscribed) l.didLogin(this, 0);
        });
        GizCloud.changed(this, before, online);
    }

    public void disconnect() {
        GizWifiDeviceNetStatus before = getNetStatus();
        subscribed = false;
        GizCloud.device(this, l -> l.didDisconnected(this, 0));
        GizCloud.changed(this, before, isOnline());
    }

    // Reports the state of every address the gateway holds.
    public void getDeviceStatus() {
        List<byte[]> frames;
        synchronized (GizCloud.class) {
            frames = new ArrayList<>(state.values());
        }
        for (byte[] f : frames) GizCloud.report(this, f, 0);
    }

    // {"cmd":1,"entity0":{key:value}}: each value that is a frame in hex is a command.
    public void write(String json) {
        try {
            JSONObject entity = new JSONObject(json).getJSONObject("entity0");
            for (Iterator<String> k = entity.keys(); k.hasNext(); ) command(entity.get(k.next()), 0);
        } catch (JSONException e) {
            GizCloud.log("not a command: " + json);
        }
    }

    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        for (Object v : data.values()) command(v, sn);
    }

    private void command(Object v, int sn) {
        byte[] frame = v instanceof byte[] ? (byte[]) v : GizCloud.hex(String.valueOf(v));
        if (frame != null) GizCloud.apply(this, frame, sn);
    }
}
