/*
 * Immutable holder of one message's text and time string; the constructor's mac argument is
 * accepted but stored nowhere.
 */
package com.rensanex.app.main.bean;

/**
 * 消息中心的一条消息（网关 mac 不显示，不保存）
 */
public class MessageBean {
	private String message;
	private String time;

	public MessageBean(String message, String mac, String time) {
		this.message = message;
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}
}
