/*
 * A scene of a room, holding its name, icon, room id and joined device ids.
 */
package com.rensanex.app.framework.db.entity;

import java.io.Serializable;

/**
 * A scene of a room (rid); devices holds the ids of its devices joined with "|".
 */
public class Scene implements Serializable {

    private int id;

    private String name;

    private int rid;

    /**
     * Device ids joined with "|", for example "3|7" for devices 3 and 7.
     */
    private String devices;

    private int drawableId;

    /**
     * Defaults to 0 and has no accessor in this class.
     */
    private int isNotScene = 0;

    public Scene() {
    }

    /**
     * These constructors leave id and rid at 0 until they are set or the object is filled from a
     * row.
     */
    public Scene(String name) {
        this.name = name;
    }

    public Scene(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
