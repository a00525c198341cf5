/*
 * Reads a delete-order answer and turns its code into a result string, closing the stream before
 * parsing.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除订单的解析器
 * 
 */
public class DeleteOrderParser {

	public String executeToObject(InputStream inputStream){
		String resultStr = null;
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
						resultStr = null;
					} else {
						resultStr = null;
					}
				} else {
					// A fixed marker string signals success. Callers get null for a null stream,
					// for any code other than 10000, or for JSON that cannot be parsed.
					resultStr = "OK-iski";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultStr;
	
	}
}
