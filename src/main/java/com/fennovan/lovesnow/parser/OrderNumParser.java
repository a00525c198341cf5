/*
 * Extracts the order_sn string from the data object of an order-number answer, after reading and
 * closing the stream.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易编号获取的解析器
 * 
 */
public class OrderNumParser {

	public String executeToObject(InputStream inputStream) {
		String order_sn = null;
		String jsonStr;
		if (inputStream != null) {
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
				JSONObject tmpObject = jObject.getJSONObject("data");
				// optString gives an empty string when order_sn is absent. Null comes back only
				// for a null stream or a JSONException, for example an error answer that lacks
				// data.
				order_sn = tmpObject.optString("order_sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return order_sn;

	}
}
