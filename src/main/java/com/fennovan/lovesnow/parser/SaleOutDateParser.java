/*
 * Collects sold-out dates as strings from the sell_out array inside the data object, after reading
 * the stream into a string and closing it.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售罄日期列表的解析器
 * 
 */
public class SaleOutDateParser {
	public ArrayList<String> executeToObject(InputStream inputStream) {
		ArrayList<String> entityList = null;
		String jsonStr;

		entityList = new ArrayList<String>();
		if (inputStream == null) {
			entityList = null;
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
				// A null stream or a code other than 10000 returns null. A JSONException, such as
				// a missing sell_out array, returns the empty or partly filled list.
				if (code != 10000) {
					String message = jObject.getString("message");
					if (TextUtils.isEmpty(message)) {
						entityList = null;
					} else {
						entityList = null;
					}
				} else {
					JSONObject jDataObject = jObject.getJSONObject("data");
					if (jDataObject!=null) {
						JSONArray jsonArray = jDataObject.getJSONArray("sell_out");
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							// optString converts each element to text, so a number such as 20 is
							// kept as "20".
							entityList.add(jsonArray.optString(i));
						}
					}else {
						entityList = null;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return entityList;
	}
}
