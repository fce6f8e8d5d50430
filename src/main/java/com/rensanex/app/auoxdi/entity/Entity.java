/*
 * Empty base type that the music and music-directory records extend.
 */
package com.rensanex.app.auoxdi.entity;

/**
 * 实体父类
 */
public class Entity {

    public Entity() {
    }


}
