/*
 * Pairs one Room with the DeviceBean list that belongs to it. The getRoomDeviceAndCast overloads
 * take a list of rooms and query the activity's device DAO for each one. They wrap the converted
 * devices, giving one RoomBean per room in input order.
 */
package com.rensanex.app.main.bean;

import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.BaseFragmentActivity;
import com.rensanex.app.framework.db.dao.DBRoomDao;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Room;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomBean implements Serializable {
	private Room room;
	private List<DeviceBean> devices;

	public RoomBean() {
		room = new Room();
		devices = new ArrayList<>();
	}

	/**
	 * Loads the room from the DBRoomDao singleton by id; devices starts as an empty list.
	 */
	public RoomBean(int roomid) {
		room = DBRoomDao.getInstance().getById(roomid);
		devices = new ArrayList<>();
	}

	/**
	 * Shares the source's room object and device list, so a device added through either bean shows
	 * up in both.
	 */
	public RoomBean(RoomBean roomBean) {
		room = roomBean.getRoom();
		devices = roomBean.getDevices();
	}

	public RoomBean(Room room, List<DeviceBean> devices) {
		super();
		this.room = room;
		this.devices = devices;
	}

	/**
	 * Only the room is set here; devices stays null until setDevices is called, so addDevices
	 * needs that first.
	 */
	public RoomBean(String name, int fid) {
		room = new Room(name, fid);
	}

	public List<DeviceBean> getDevices() {
		return devices;
	}

	public void addDevices(DeviceBean DeviceBean) {
		devices.add(DeviceBean);
	}

	public void setDevices(List<DeviceBean> devices) {
		this.devices = devices;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	public static List<RoomBean> getRoomDeviceAndCast(List<Room> rooms,
			BaseActivity base, boolean isDistinct) {
		List<RoomBean> deviceBeans = new ArrayList<RoomBean>();
		for (Room room : rooms) {
			// The false flag and isDistinct are passed unchanged to getByRoom; each room's query
			// runs separately, one per loop pass.
			List<Device> devices = base.mDeviceDao.getByRoom(room, false,
					isDistinct);
			deviceBeans.add(new RoomBean(room, DeviceBean.castToDeviceBean(
					devices, base)));
		}
		return deviceBeans;
	}

	public static List<RoomBean> getRoomDeviceAndCast(List<Room> rooms,
			BaseFragmentActivity base, boolean isDistinct) {
		List<RoomBean> deviceBeans = new ArrayList<RoomBean>();
		for (Room room : rooms) {
			// A null device list from the DAO becomes a null devices field here, because this
			// castToDeviceBean overload returns null for null input.
			List<Device> devices = base.mDeviceDao.getByRoom(room, false,
					isDistinct);
			deviceBeans.add(new RoomBean(room, DeviceBean.castToDeviceBean(
					devices, base)));
		}
		return deviceBeans;
	}

	@Override
	public String toString() {
		return "RoomBean{" + "room=" + room + ", devices=" + devices + '}';
	}
}
