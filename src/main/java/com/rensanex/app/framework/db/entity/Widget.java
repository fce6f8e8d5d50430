/*
 * Wraps a single command string together with a local id and an isNotScene flag that defaults to
 * 0; the string is stored as given and is never parsed here.
 */
package com.rensanex.app.framework.db.entity;

import java.io.Serializable;

import org.json.JSONException;

public class Widget implements Serializable {

    private int id;

    private String commond;

    private int isNotScene = 0;

    public Widget() {

    }

    /**
     * 复制构造函数
     */
    public Widget(Widget widget){
        // Copies only the command string; id and isNotScene keep their defaults of 0.
        this.commond = widget.getCommond();
    }

    public Widget(String commond) throws JSONException {
        this.commond = commond;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getCommond() {
        return commond;
    }

    public void setCommond(String commond) {
        this.commond = commond;
    }

    public int getIsNotScene() {
        return isNotScene;
    }

    public void setIsNotScene(int isNotScene) {
        this.isNotScene = isNotScene;
    }
}
