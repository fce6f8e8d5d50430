/*
 * Pairs a Gizwits device with an optional local remark and product name that the list adapters
 * show in place of the device's own values. The one-argument constructor leaves both null, and the
 * adapters' emptiness checks treat that as unset.
 */
package com.rensanex.app.framework.adapter;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

public class DeviceListBean {

	private GizWifiDevice device;
	private String remarkLocal;
	private String productNameLocal;

	public DeviceListBean(GizWifiDevice device) {
		this.device = device;
	}

	public DeviceListBean(GizWifiDevice device, String remarkLocal,
			String productNameLocal) {
		super();
		this.device = device;
		this.remarkLocal = remarkLocal;
		this.productNameLocal = productNameLocal;
	}

	public GizWifiDevice getDevice() {
		return device;
	}

	public void setDevice(GizWifiDevice device) {
		this.device = device;
	}

	public String getRemarkLocal() {
		return remarkLocal;
	}

	public void setRemarkLocal(String remarkLocal) {
		this.remarkLocal = remarkLocal;
	}

	public String getProductNameLocal() {
		return productNameLocal;
	}

	public void setProductNameLocal(String productNameLocal) {
		this.productNameLocal = productNameLocal;
	}

}
