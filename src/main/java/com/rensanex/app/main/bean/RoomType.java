/*
 * Lists room kinds as enum constants, named as written.
 */
package com.rensanex.app.main.bean;

public enum RoomType {
	客厅, 卧室, 厕所, 厨房, 书房
}
