/*
 * Bundles one Device with its Widget and the Commond and Receive records tied to it, and is
 * Serializable so the bundle can be passed as a whole. The static castToDeviceBean overloads build
 * these bundles from plain Device rows. For each device they ask the activity's DAOs for its
 * widget and then for the commands that widget lists. RoomBean and SceneBean use them to fill
 * their device lists.
 */
package com.rensanex.app.main.bean;

import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.BaseFragmentActivity;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Receive;
import com.rensanex.app.framework.db.entity.Widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceBean implements Serializable {

	private static final long serialVersionUID = 3028574594586446633L;

	private Device mDevice;
	private Widget mWidget;
	private List<Commond> commond;
	private List<Receive> receive;

	public DeviceBean() {
	}

	/**
	 * Creates a fresh Device with only an id and a name; widget, commond and receive stay null.
	 */
	public DeviceBean(int id, String name) {
		mDevice = new Device();
		mDevice.setId(id);
		mDevice.setName(name);
	}

	public Device getDevice() {
		return mDevice;
	}

	public void setDevice(Device mDevice) {
		this.mDevice = mDevice;
	}

	public Widget getWidget() {
		return mWidget;
	}

	public void setWidget(Widget mWidget) {
		this.mWidget = mWidget;
	}

	public List<Commond> getCommond() {
		return commond;
	}

	public void setCommond(List<Commond> commond) {
		this.commond = commond;
	}

	public List<Receive> getReceive() {
		return receive;
	}

	public void setReceive(List<Receive> receive) {
		this.receive = receive;
	}

	/**
	 * For each device, this looks up the widget by the device's wid and splits the widget's
	 * commond string on "|". The bar is escaped because split takes a regex, so "4|9" gives
	 * ["4","9"]. Those ids are then loaded as commands. Receive is left unset, and output order
	 * follows the input list.
	 */
	public static List<DeviceBean> castToDeviceBean(List<Device> chazhao,
			BaseActivity base) {
		List<DeviceBean> deviceBeans = new ArrayList<DeviceBean>();
		for (Device d : chazhao) {
			DeviceBean mDBean = new DeviceBean();
			mDBean.setDevice(d);
			mDBean.setWidget(base.mWidgetDao.getWidgetsById(d.getWid()));
			String[] ss = mDBean.getWidget().getCommond().split("\\|");
			mDBean.setCommond(base.mCommondDao.getById(ss));
			deviceBeans.add(mDBean);
		}
		return deviceBeans;
	}

	public static List<DeviceBean> castToDeviceBean(List<Device> chazhao,
			BaseFragmentActivity base) {
		// A null input returns null, not an empty list.
		List<DeviceBean> deviceBeans = null;
		if (chazhao == null)
			return null;
		else
			deviceBeans = new ArrayList<DeviceBean>();
		for (Device d : chazhao) {
			DeviceBean mDBean = new DeviceBean();
			mDBean.setDevice(d);
			mDBean.setWidget(base.mWidgetDao.getWidgetsById(d.getWid()));
			String[] ss = mDBean.getWidget().getCommond().split("\\|");
			mDBean.setCommond(base.mCommondDao.getById(ss));
			deviceBeans.add(mDBean);
		}
		return deviceBeans;
	}

	@Override
	public String toString() {
		return "DeviceBean{" + "device=" + mDevice + ", widget=" + mWidget
				+ ", commond=" + commond + ", receive=" + receive + '}';
	}

}
