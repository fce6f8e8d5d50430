/*
 * Gateway entity whose name and MAC can be built from a JSON setting; id, remark and scenes are
 * not set by either constructor.
 */
package com.rensanex.app.framework.db.entity;

import org.json.JSONObject;

/**
 * The gateway (central control) a downloaded house belongs to.
 */
public class CentralControl {

    /**
     * Stays 0 unless filled from a database row.
     */
    private int id;

    private String name;

    private String mac;

    private String remark;

    private String scenes;

    public CentralControl() {
    }

    public CentralControl(JSONObject setting) {
        // optString returns an empty string for a missing key, so name and mac are never null on
        // this path.
        this.name = setting.optString("name");
        this.mac = setting.optString("mac");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
