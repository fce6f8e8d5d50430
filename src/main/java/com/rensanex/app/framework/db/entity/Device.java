/*
 * Describes one device placed in a room and on a floor, tied to a central id and a wid, with its
 * kind stored as an int. The JSON constructor reads the name, the id and the type string from the
 * device configuration and takes the location ids from the caller. The type string is turned into
 * a DeviceType ordinal by the setType(String) overload. The copy constructor and the setters cover
 * the remaining fields, and toString prints the id, location, did and type.
 */
package com.rensanex.app.framework.db.entity;

import com.rensanex.app.main.bean.DeviceType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements Serializable {

    private int id;

    /**
     * String id taken from the configuration's "id" key; it is separate from the numeric id field.
     */
    private String did;

    private String name;

    private int rid;

    private int fid;

    private int central_id;

    /**
     * Holds a DeviceType ordinal, so its meaning depends on the declaration order of that enum.
     */
    private int type;

    private int wid;

    /**
     * Stays 0 unless it is passed to the JSON constructor or set through setIsGlobal.
     */
    private int isGlobal = 0;

    private int isNotScene = 0;

    public Device() {
    }

    /**
     * 拷贝构造函数
     */
    public Device(Device device) {
        // Copies everything except id and isGlobal, which keep their defaults of 0.
        this.name = device.getName();
        this.did = device.getDid();
        this.type = device.getType();
        this.central_id = device.getCentral_id();
        this.rid = device.getRid();
        this.fid = device.getFid();
        this.wid = device.getWid();
        this.isNotScene = device.getIsNotScene();
    }

    /**
     * The room, floor, central id, wid and isGlobal values come from the caller. Only name, did
     * and type are read from setting, and missing keys give empty strings.
     */
    public Device(JSONObject setting, int room_id, int floor_id, int central_id, int wid,int isGlobal ) throws JSONException {
        this.name = setting.optString("name");
        this.did = setting.optString("id");
        // setType(String) returns the ordinal without storing it, so its result is assigned here.
        this.type = setType(setting.optString("type"));
        this.central_id = central_id;
        this.rid = room_id;
        this.fid = floor_id;
        this.wid = wid;
        this.isGlobal = isGlobal;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCentral_id() {
        return central_id;
    }

    public void setCentral_id(int central_id) {
        this.central_id = central_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int room_id) {
        this.rid = room_id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int floor_id) {
        this.fid = floor_id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public int getIsNotScene() {
        return isNotScene;
    }

    public void setIsNotScene(int isNotScene) {
        this.isNotScene = isNotScene;
    }

    /**
     * Maps a configuration type string to a DeviceType ordinal and returns it. The type field is
     * not changed, so callers must store the result themselves, as the JSON constructor does.
     */
    public int setType(String type) {
        int resType;
        // A null type throws NullPointerException at this switch; the constructor passes optString
        // output, which is never null. Matching is exact and case-sensitive, so "Light" goes to
        // the default branch.
        switch (type) {
            case "light":
                resType = DeviceType.台灯.ordinal();
                break;
            case "rgb_light":
                resType = DeviceType.色灯.ordinal();
                break;
            case "rgb_gvs":
                resType = DeviceType.GVS色灯.ordinal();
                break;
            case "blinds":
                resType = DeviceType.百叶窗.ordinal();
                break;
            case "rolled":
                resType = DeviceType.卷叶窗.ordinal();
                break;
            case "curtain":
                resType = DeviceType.窗帘.ordinal();
                break;
            case "air_condition":
                resType = DeviceType.空调.ordinal();
                break;
            case "ventilation":
                resType = DeviceType.新风.ordinal();
                break;
            case "pipes":
                resType = DeviceType.地暖.ordinal();
                break;
            case "music":
                resType = DeviceType.音乐控制.ordinal();
                break;
            case "pm":
                resType = DeviceType.PM25.ordinal();
                break;
            case "outdoor_temperature":
                resType = DeviceType.室外温度.ordinal();
                break;
            case "voc":
                resType = DeviceType.VOC.ordinal();
                break;
            case "lux":
                resType = DeviceType.照度.ordinal();
                break;
            case "energy":
                resType = DeviceType.能源管理.ordinal();
                break;
            case "wind_speed":
                resType = DeviceType.风速.ordinal();
                break;
            // Each tv key has its own entry; for example "tv32" gives DeviceType.电视32.ordinal().
            case "tv6":
                resType = DeviceType.电视6.ordinal();
                break;
            case "tv8":
                resType = DeviceType.电视8.ordinal();
                break;
            case "tv32":
                resType = DeviceType.电视32.ordinal();
                break;
            case "tv33":
                resType = DeviceType.电视33.ordinal();
                break;
            case "tv56":
                resType = DeviceType.电视56.ordinal();
                break;
            case "tv57":
                resType = DeviceType.电视57.ordinal();
                break;
            // The key is matched exactly as written, and any other spelling goes to the default
            // branch.
            case "scence":
                resType = DeviceType.场景.ordinal();
                break;
            case "c_button":
                resType = DeviceType.通用开关.ordinal();
                break;
            case "hvac":
                resType = DeviceType.风机盘管.ordinal();
                break;
            case "rainfall":
                resType = DeviceType.雨量.ordinal();
                break;
            // Every unmatched string, including the empty string from a missing key, becomes
            // DeviceType.吊灯.
            default:
                resType = DeviceType.吊灯.ordinal();
                break;
        }
        return resType;
    }

    @Override
    public String toString() {
        // Prints only the id, location, did and type; wid, isGlobal and isNotScene are not
        // printed.
        return "Device [id=" + id + ", central_id=" + central_id + ", name=" + name + ", room_id=" + rid + ", floor_id=" + fid + ", did=" + did + ", type=" + type + "]";
    }
}
