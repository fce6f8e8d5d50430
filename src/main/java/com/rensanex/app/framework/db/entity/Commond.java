/*
 * Holds one control command: the send address, value type and value from the first send command,
 * the display settings (name, type, range, items) from the control's configuration, and the
 * feedback address from the first check command. Instances are built from JSON, copied, or filled
 * through setters. The JSON constructor and the address setters keep both addresses lowercase, and
 * getValue_type fills in a default value type when none is set.
 */
package com.rensanex.app.framework.db.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commond implements Serializable {

    private static final long serialVersionUID = 6149933158651814713L;

    private int id;

    private String address;

    private String receive;

    /**
     * Read through getValue_type, which turns null or empty into "1" and stores that back here.
     */
    private String value_type;

    private String value;

    private String name;

    private String type;

    private int max;

    private int min;

    private String items;


    /**
     * Stays -1 until setDrawableId is called; neither the JSON constructor nor the copy
     * constructor sets it.
     */
    private int drawableId = -1;

    /**
     * Defaults to 0 and is carried over by the copy constructor, but the JSON constructor never
     * reads it.
     */
    private int isNotScene = 0;

    public Commond() {
    }


    /**
     * 复制构造函数
     *
     * @param commond 源数据
     */
    public Commond(Commond commond) {
        // Copies every field except id and drawableId, so the copy has id 0 and drawableId -1
        // whatever the source holds.
        this.address = commond.getAddress();
        this.value_type = commond.getValue_type();
        this.value = commond.getValue();
        this.name = commond.getName();
        this.type = commond.getType();
        this.max = commond.getMax();
        this.min = commond.getMin();
        this.items = commond.getItems();
        this.receive = commond.getReceive();
        this.isNotScene = commond.getIsNotScene();
    }

    /**
     * 由JSON数据构造
     *
     * @param setting       控件配置
     * @param sendCommonds  发送命令
     * @param checkCommonds 反馈命令
     * @throws JSONException
     */
    public Commond(JSONObject setting, JSONArray sendCommonds, JSONArray checkCommonds) throws JSONException {
        // Only the first element of each array is read; an empty array, or a first element that is
        // not an object, makes getJSONObject throw JSONException. The setting values are read only
        // when sendCommonds is present, so with a null sendCommonds the setting argument is never
        // touched.
        if (null != sendCommonds) {
            JSONObject sendObj = sendCommonds.getJSONObject(0);
            // optString gives an empty string for a missing key, so toLowerCase never sees null
            // here; for example "1/2/A" is stored as "1/2/a".
            address = sendObj.optString("address").toLowerCase();
            value_type = sendObj.optString("value_type");
            value = sendObj.optString("value");
            name = setting.optString("name");
            type = setting.optString("type");
            // optInt returns 0 when the key is missing or not numeric, so an absent range reads as
            // min 0 and max 0.
            max = setting.optInt("maxvalue");
            min = setting.optInt("minvalue");
            items = setting.optString("items");
        }
        if (null != checkCommonds) {
            JSONObject sendObj = checkCommonds.getJSONObject(0);
            // Only the address of the first check command is kept, lowercased in the same way as
            // the send address.
            receive = sendObj.optString("address").toLowerCase();

        }

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String commond) {
        // Lowercases the address so it matches addresses set from JSON; a null argument throws
        // NullPointerException.
        this.address = commond.toLowerCase();
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        // Lowercases like setAddress, so a null argument throws NullPointerException.
        this.receive = receive.toLowerCase();
    }


    public String getValue_type() {
        // Null or empty is replaced by "1" and written back to the field, so a later toString
        // shows "1" instead of the empty or null value.
        if ("".equals(value_type) || null == value_type) {
            value_type = "1";
        }
        return value_type;
    }

    public void setValue_type(String type) {
        this.value_type = type;
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getIsNotScene() {
        return isNotScene;
    }

    public void setIsNotScene(int isNotScene) {
        this.isNotScene = isNotScene;
    }

    @Override
    public String toString() {
        return "Commond{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", address='" + address + '\'' +
                ", receive='" + receive + '\'' +
                ", value_type='" + value_type + '\'' +
                ", value='" + value + '\'' +
                ", items='" + items + '\'' +
                ", max=" + max +
                ", min=" + min +
                ", drawableId=" + drawableId +
                ", isNotScene=" + isNotScene +
                '}';
    }
}
