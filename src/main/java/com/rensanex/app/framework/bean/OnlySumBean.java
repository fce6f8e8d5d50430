/*
 * Parses a JSON response of sums over a date range. The "meta" object supplies the product key,
 * key, unit, and start and end dates, and each element of the "objects" array becomes an
 * OnlySumSubBean holding a sum and a date. The unit chooses the date pattern for those entries,
 * and an empty unit skips the array, leaving dataArray empty. Exceptions are printed and stop
 * parsing where they occur.
 */
package com.rensanex.app.framework.bean;

import com.rensanex.app.framework.utils.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlySumBean implements Serializable {
	private String meta = "";

	private String product_key = "";

	private Date start;

	private Date end;

	private String key = "";

	private String unit = "";

	private ArrayList<OnlySumSubBean> dataArray = new ArrayList<OnlySumBean.OnlySumSubBean>();

	public OnlySumBean(String result) {
		parsed(result);
	}

	private void parsed(String result) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			JSONObject obj = new JSONObject(result);

			JSONObject meta = obj.getJSONObject("meta");

			product_key = meta.getString("product_key");

			key = meta.getString("key");

			unit = meta.getString("unit");

			String start = meta.getString("start");
			this.start = sdf.parse(start);

			String end = meta.getString("end");
			this.end = sdf.parse(end);

			if (!StringUtils.isEmpty(unit)) {
				SimpleDateFormat sdfData = null;
				// The match ignores case, so "days" and "DAYS" both give yyyy-MM-dd; any other
				// non-empty unit, for example "months", falls through to yyyy-MM.
				if (unit.equalsIgnoreCase("days")) {
					sdfData = new SimpleDateFormat("yyyy-MM-dd");
				} else {
					sdfData = new SimpleDateFormat("yyyy-MM");
				}
				JSONArray data = obj.getJSONArray("objects");
				for (int i = 0; i < data.length(); i++) {
					// Each element must be a JSONObject; otherwise the ClassCastException is
					// caught below, and entries added before it stay in dataArray.
					JSONObject item = (JSONObject) data.get(i);
					OnlySumSubBean subBean = new OnlySumSubBean(sdfData, item);
					dataArray.add(subBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class OnlySumSubBean implements Serializable {

		private Date date;

		private String sum;

		/**
		 * The sum is kept as a string; if the date fails to parse, sum is already set and date
		 * stays null.
		 */
		OnlySumSubBean(SimpleDateFormat sdf, JSONObject obj) {
			try {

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

		public String getSum() {
			return sum;
		}
	}

	public String getMeta() {
		return meta;
	}

	public String getProduct_key() {
		return product_key;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public String getKey() {
		return key;
	}

	public String getUnit() {
		return unit;
	}

	public ArrayList<OnlySumSubBean> getDataArray() {
		return dataArray;
	}

}
