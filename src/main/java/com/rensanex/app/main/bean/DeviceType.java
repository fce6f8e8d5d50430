/*
 * Lists device categories as enum constants, named as written.
 */
package com.rensanex.app.main.bean;

public enum DeviceType {
	场景, 通用开关, 台灯, 吊灯, 色灯, GVS色灯, 百叶窗, 卷叶窗, 窗帘, 空调, 新风, 地暖, 音乐控制, PM25, 室外温度, VOC, 照度, 能源管理, 风速, 雨量, 电视6, 电视8, 电视32, 电视33, 电视56, 电视57, 热泵, 风机盘管
}
