/*
 * Reads the order_status text from the data object of a status answer, after reading the stream
 * into a string and closing it.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易状态信息的解析器
 */
public class OrderStatusParser {

    public String executeToObject(InputStream inputStream) {
        String order_status = null;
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
                } else {
                    // Data is read only for code 10000. A null stream, any other code or a
                    // JSONException returns null, while a success answer without order_status
                    // gives an empty string from optString.
                    JSONObject tmpObject = jObject.getJSONObject("data");
                    order_status = tmpObject.optString("order_status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return order_status;

    }
}
