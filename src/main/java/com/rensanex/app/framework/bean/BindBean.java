/*
 * Reply of the bind call, holding only the device's did, read through getDid.
 */
package com.rensanex.app.framework.bean;

/**
 * 绑定设备接口的应答
 */
public class BindBean {
	private String did;

	public String getDid() {
		return did;
	}
}
