/*
 * Builds one OrderDetailEntity from an order-detail answer. Park, date and amount fields are
 * copied from data by hand, while the order_status object and each snower entry are mapped with
 * Gson. The stream is read into a string and closed first. A null stream, or any JSONException
 * such as a missing data object or snower array, yields null.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.OrderDetailEntity;
import com.fennovan.lovesnow.model.OrderSkierEntity;
import com.fennovan.lovesnow.model.OrderStatusEntity;
import com.fennovan.lovesnow.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情的解析器
 * 
 */
public class OrderDetailParser {

	public OrderDetailEntity executeToObject(InputStream inputStream) {
		OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
		String jsonStr;
		if (inputStream == null) {
			orderDetailEntity = null;
		} else {
			// 1、读取返回的内容
			jsonStr = StringUtils.convertStreamToString(inputStream);
			try {
				inputStream.close(); // 关闭输入流
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// 2、根据返回内容设置
			try {
				JSONObject jObject = new JSONObject(jsonStr);
				// 统一拿出code message data三个内容进行解析
				int code = jObject.getInt("code");
				if (code != 10000) {
					String message = jObject.getString("message");
					if (TextUtils.isEmpty(message)) {

					} else {

					}
				}
				// Data is read whatever the code was, so an error answer without a data object
				// ends in the catch below and returns null.
				JSONObject tmpObject = jObject.getJSONObject("data");
				Gson gson = new Gson();
				orderDetailEntity.setSnow_park_code(tmpObject.optString("snow_park_code"));
				orderDetailEntity.setSnow_park_name(tmpObject.optString("snow_park_name"));
				orderDetailEntity.setSnow_date(tmpObject.optString("snow_date"));
				// Amounts are read as text and converted with Float.valueOf, so "128.50" becomes
				// 128.5f.
				orderDetailEntity.setOrder_amount(Float.valueOf(tmpObject.optString("order_amount")));
				orderDetailEntity.setOrder_pay_amount(Float.valueOf(tmpObject.optString("order_pay_amount")));
				orderDetailEntity.setOrder_rent_amount(Float.valueOf(tmpObject.optString("order_rent_amount")));
				orderDetailEntity.setOrder_pledge_amount(Float.valueOf(tmpObject.optString("order_pledge_amount")));
				JSONObject statusObject = tmpObject.optJSONObject("order_status");
				OrderStatusEntity orderStatusEntity = gson.fromJson(statusObject.toString(), OrderStatusEntity.class);
				orderDetailEntity.setOrder_status(orderStatusEntity);
				JSONArray jsonArray = tmpObject.getJSONArray("snower");
				List<OrderSkierEntity> skiers = new ArrayList<OrderSkierEntity>();
				OrderSkierEntity temp;
				JSONObject skierObject;
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					skierObject = jsonArray.getJSONObject(i);
					// A skier that Gson cannot map is kept as a null entry. The list therefore
					// keeps one slot per array element, and positions match the response.
					try {
						temp = gson.fromJson(skierObject.toString(), OrderSkierEntity.class);
					} catch (JsonSyntaxException e) {
						temp = null;
						e.printStackTrace();
					}
					skiers.add(temp);
				}
				orderDetailEntity.setSnower(skiers);
			} catch (JSONException e) {
				orderDetailEntity = null;
				e.printStackTrace();
			}
		}
		return orderDetailEntity;
	}

}
