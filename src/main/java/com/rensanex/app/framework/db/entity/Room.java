/*
 * Represents a room on a floor. The string rid, name, icon id and remark come from configuration,
 * while the drawable name, text colours, room type ordinal and scenes string are filled in through
 * setters. A room is built either from JSON, with the floor id passed in, or from a name and floor
 * id alone, which gives it id -1. setType(String) maps a type string to a RoomType ordinal for
 * callers to store.
 */
package com.rensanex.app.framework.db.entity;

import com.rensanex.app.main.bean.RoomType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Room implements Serializable {

    private int id;

    private String rid;

    private String name;

    private String icon_id;

    private String remark;

    private int fid;

    /**
     * textBgColor and textColorId both start at -1 until they are set.
     */
    private int textBgColor = -1;

    private int textColorId = -1;

    private int isNotScene = 0;

    private String drawable;

    /**
     * Holds a RoomType ordinal, so its meaning changes if that enum's order changes.
     */
    private int roomType;

    private String scenes;

    public Room() {
    }

    public Room(String name, int fid) {
        // Sets id to -1 instead of the default 0; rid, icon_id, remark and scenes stay null.
        this.id = -1;
        this.name = name;
        this.fid = fid;
    }


    public Room(JSONObject setting, int floor_id) throws JSONException {
        this.rid = setting.optString("id");
        this.name = setting.optString("name");
        this.icon_id = setting.optString("icon_id");
        // A missing remark key yields a fixed string of dashes.
        this.remark = setting.optString("remark", "——————");
        this.fid = floor_id;
        // Every room read from JSON starts as RoomType.卧室, because the type is not read from the
        // configuration.
        this.roomType = RoomType.卧室.ordinal();
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(String icon_id) {
        this.icon_id = icon_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int floor_id) {
        this.fid = floor_id;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }

    public int getIsNotScene() {
        return isNotScene;
    }

    public void setIsNotScene(int isNotScene) {
        this.isNotScene = isNotScene;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    public void setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
    }

    /**
     * Returns the ordinal without writing the roomType field. Unmatched or empty strings give
     * RoomType.卧室, the same value "rgb_light" maps to, and a null argument throws
     * NullPointerException at the switch.
     */
    public int setType(String type) {
        int roomType;
        switch (type) {
            case "light":
                roomType = RoomType.客厅.ordinal();
                break;
            case "rgb_light":
                roomType = RoomType.卧室.ordinal();
                break;
            case "blinds":
                roomType = RoomType.厨房.ordinal();
                break;
            case "rolled":
                roomType = RoomType.书房.ordinal();
                break;
            case "toilet":
                roomType = RoomType.厕所.ordinal();
                break;
            default:
                roomType = RoomType.卧室.ordinal();
                break;
        }
        return roomType;
    }

    @Override
    public String toString() {
        // fid, roomType, the colours, drawable and scenes are not printed.
        return "Room [id=" + id + ", rid=" + rid + ", name=" + name + ", icon_id=" + icon_id + ", remark=" + remark + "]";
    }
}
