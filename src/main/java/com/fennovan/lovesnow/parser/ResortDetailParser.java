/*
 * Maps the data object of a resort-detail answer to one ResortDetailEntity with Gson, after
 * reading the stream into a string and closing it.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.ResortDetailEntity;
import com.fennovan.lovesnow.util.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取滑雪场详情的解析类
 * 
 */
public class ResortDetailParser {

	public ResortDetailEntity executeToObject(InputStream inputStream) {
		ResortDetailEntity entity = new ResortDetailEntity();
		String jsonStr;

		if (inputStream == null) {
			entity = null;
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
				// Any code other than 10000 returns null, as do a null stream and a JSONException.
				// Only success replaces the placeholder entity created above with the mapped one.
				if (code != 10000) {
					String message = jObject.getString("message");
					if (TextUtils.isEmpty(message)) {
						entity = null;
					} else {
						entity = null;
					}
				} else {
					JSONObject jDataObject = jObject.getJSONObject("data");
					Gson gson = new Gson();
					entity = gson.fromJson(jDataObject.toString(),ResortDetailEntity.class);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				entity = null;
			}
		}
		return entity;
	}

}
