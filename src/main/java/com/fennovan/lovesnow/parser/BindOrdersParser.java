/*
 * Reports whether a bind-orders request succeeded. It closes the stream and then reads only the
 * code field of the JSON answer.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定交易记录结果的解析类
 * 
 */
public class BindOrdersParser {

	public boolean executeToObject(InputStream inputStream) {

		boolean isSuccess = false;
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
						isSuccess = false;
					} else {
						isSuccess = false;
					}
				} else {
					// The result is true only for code 10000. A null stream, another code, or JSON
					// that fails to parse, such as JSON without code, leaves false.
					isSuccess = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
}
