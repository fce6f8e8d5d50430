// Stand-in for the Gizwits IoT SDK's GizDeviceSharingInfo: one share of a device, made by its owner
// with a one-time QR code; once a guest accepts it, it holds the guest and the alias the owner gave.
package com.gizwits.gizwifisdk.api;

public class GizDeviceSharingInfo {
    final int id;
    final String did, owner, code;
    String guest, alias = "";

    GizDeviceSharingInfo(int id, String did, String owner, String code) {
        this.id = id;
        this.did = did;
        this.owner = owner;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getDeviceID() {
        return did;
    }

    public String getAlias() {
        return alias;
    }

    public GizUserInfo getUserInfo() {
        return GizCloud.user(guest);
    }
}
