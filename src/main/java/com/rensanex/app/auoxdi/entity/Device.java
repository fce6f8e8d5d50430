/*
 * Entity for an Auoxdi device with id, name, ip and group id, of which only the id can be read.
 */
package com.rensanex.app.auoxdi.entity;

/**
 * 设备实体类
 */
public class Device extends Entity {

    private String id;
    private String name;
    private String ip;
    private String groupId;

    public Device() {
    }

    public String getId() {
        return id;
    }
}
