/*
 * Represents a floor read from configuration, with a local numeric id, a string fid, a name and a
 * remark. Floors sort and compare by fid and then by name. hashCode uses the same two fields, so
 * floors that compare equal also hash alike.
 */
package com.rensanex.app.framework.db.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Floor implements Serializable, Comparable<Floor> {

    private int id;

    private String fid;

    private String name;

    private String remark;

    private int isNotScene = 0;

    public Floor() {
    }


    public Floor(JSONObject setting) throws JSONException {
        this.name = setting.optString("name");
        this.fid = setting.optString("id");
        // A missing remark key gives a fixed string of dashes instead of an empty string.
        this.remark = setting.optString("remark", "——————");
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String floor_id) {
        this.fid = floor_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsNotScene() {
        return isNotScene;
    }

    public void setIsNotScene(int isNotScene) {
        this.isNotScene = isNotScene;
    }

    @Override
    public String toString() {
        return "Floor [id=" + id + ", fid=" + fid + ", name=" + name + ", remark=" + remark + "]";
    }

    @Override
    public int compareTo(Floor another) {
        // Orders by fid, then by name; returns 0 when both fid and name match.
        int result = fid.compareTo(another.getFid());
        // Both fid and name must be non-null on both floors, or this throws NullPointerException.
        return result != 0 ? result : this.getName().compareTo(another.getName());
    }

    @Override
    public boolean equals(Object o) {
        Floor another = (Floor) o;
        return another.getFid().equals(this.fid) && another.getName().equals(this.getName());
    }

    @Override
    public int hashCode() {
        // Null fields count as 0; for example fid "a" (hash 97) with a null name gives 31 * 97 + 0
        // = 3007.
        return 31 * (fid == null ? 0 : fid.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}
