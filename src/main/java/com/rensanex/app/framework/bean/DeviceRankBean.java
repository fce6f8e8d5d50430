/*
 * Parses a JSON ranking response into device metadata plus three period summaries for day, week
 * and month. The constructor hands the raw text to parsed, which reads the "meta" object first and
 * then builds one DeviceRankSubBean from each of the "day", "week" and "month" objects. Each
 * summary gets a date format that matches its period. Any exception is printed and ends parsing at
 * that point, so fields read earlier keep their values and the rest stay at their defaults ("" for
 * strings, null for dates and sub-beans).
 */
package com.rensanex.app.framework.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DeviceRankBean implements Serializable {
	private String usr_name = "";

	private String location = "";

	private String key = "";

	private Date date;

	private String mac = "";

	private String did = "";

	private DeviceRankSubBean day;

	private DeviceRankSubBean week;

	private DeviceRankSubBean month;

	public DeviceRankBean(String result) {
		parsed(result);
	}

	private void parsed(String result) {
		JSONObject object;
		try {
			object = new JSONObject(result);

			SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-ww");
			SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");

			JSONObject meta = object.getJSONObject("meta");
			usr_name = meta.getString("usr_name");
			location = meta.getString("location");
			key = meta.getString("key");
			mac = meta.getString("mac");
			did = meta.getString("did");
			String date = meta.getString("date");

			// The meta date must match yyyy-MM-dd; SimpleDateFormat is lenient by default, so an
			// out-of-range part such as month 13 rolls over into the next year instead of failing.
			this.date = sdfDay.parse(date);

			JSONObject day = object.getJSONObject("day");
			JSONObject week = object.getJSONObject("week");
			JSONObject month = object.getJSONObject("month");

			this.day = new DeviceRankSubBean(day, sdfDay);
			// The week pattern pairs the year with week-of-year (ww), whose numbering follows the
			// default locale's week rules, so the same text can map to different dates on
			// different devices.
			this.week = new DeviceRankSubBean(week, sdfWeek);
			this.month = new DeviceRankSubBean(month, sdfMonth);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Non-static inner class, so each instance keeps a reference to the DeviceRankBean that
	 * created it.
	 */
	public class DeviceRankSubBean implements Serializable {

		private String rank = "";

		private String total = "";

		private String percentage = "";

		private String sum = "";

		private Date date;

		/**
		 * Values stay as the raw JSON strings; a missing key or an unparseable date prints the
		 * exception and leaves the later fields at their defaults, with date null.
		 */
		DeviceRankSubBean(JSONObject obj, SimpleDateFormat sdf) {
			try {
				rank = obj.getString("rank");
				total = obj.getString("total");
				percentage = obj.getString("percentage");
				sum = obj.getString("sum");
				String date = obj.getString("date");

				this.date = sdf.parse(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public Date getDate() {
			return date;
		}

		public String getRank() {
			return rank;
		}

		public String getTotal() {
			return total;
		}

		public String getPercentage() {
			return percentage;
		}

		public String getSum() {
			return sum;
		}
	}

	public String getUsr_name() {
		return usr_name;
	}

	public String getLocation() {
		return location;
	}

	public String getKey() {
		return key;
	}

	public Date getDate() {
		return date;
	}

	public String getMac() {
		return mac;
	}

	public String getDid() {
		return did;
	}

	public DeviceRankSubBean getDay() {
		return day;
	}

	public DeviceRankSubBean getWeek() {
		return week;
	}

	public DeviceRankSubBean getMonth() {
		return month;
	}

}
