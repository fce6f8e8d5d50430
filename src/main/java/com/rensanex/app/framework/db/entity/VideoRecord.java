/*
 * An IP camera record with login, address, display name and icon.
 */
package com.rensanex.app.framework.db.entity;

/**
 * An IP camera of video_table.
 */
public class VideoRecord {

    private int id;

    private String user;

    private String passwd;

    private String device_ip;

    private String devicename;

    private int drawableId;

    public VideoRecord() {
    }

    /**
     * Arguments come in the order name, IP, user, password; id and drawableId stay 0.
     */
    public VideoRecord(String devicename, String device_ip, String user, String passwd) {
        this.devicename = devicename;
        this.device_ip = device_ip;
        this.user = user;
        this.passwd = passwd;
    }

    public int getId() {
        return id;
    }

    public String getDevice_ip() {
        return device_ip;
    }

    public String getDevicename() {
        return devicename;
    }
}
