/*
 * Reads the numeric id from the data object of a JSON response and returns -1 when the stream is
 * null or the text, its code or its data object cannot be read.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIDParser{

	public int executeToObject(InputStream stream) {
		int uid = -1;
		
		if(stream != null){
			String result = StringUtils.convertStreamToString(stream);
			try {
				stream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.getInt("code");
				if (code != 10000){
					String desc = obj.getString("message");
					if(TextUtils.isEmpty(desc))
					{
						
					}
				}
				JSONObject oj=obj.getJSONObject("data");
				// optInt gives 0, not -1, when id is absent or not numeric.
				uid = oj.optInt("id");	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	
		return uid;
	}

}
