/*
 * Parses data.list from a JSON response into a list of SkiParkEntity, mapping every element with
 * Gson. A null stream returns an empty list, while a missing code, data or list key, a malformed
 * element or unparseable text returns null, so callers must handle both outcomes.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.SkiParkEntity;
import com.fennovan.lovesnow.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkiParksParser extends BaseParser {

	@Override
	public ArrayList<SkiParkEntity> executeToObject(InputStream stream) {
		// Created up front so that the null-stream path returns an empty list.
		ArrayList<SkiParkEntity> skiParkList = new ArrayList<SkiParkEntity>();
		if (stream != null) {
			String result = StringUtils.convertStreamToString(stream);
			try {
				stream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.getInt("code");
				if (code != CODE_SUCCESS) {
					String desc = obj.getString("message");
					if (TextUtils.isEmpty(desc)) {
					}
				}
				JSONObject oj = obj.getJSONObject("data");
				if (oj != null) {
					JSONArray array = oj.getJSONArray("list");
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject ob = array.getJSONObject(i);
						Gson gson = new Gson();
						SkiParkEntity skiPark = gson.fromJson(ob.toString(), SkiParkEntity.class);
						skiParkList.add(skiPark);
					}
				} else {
					skiParkList = null;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				skiParkList = null;
			} catch (JSONException e) {
				e.printStackTrace();
				skiParkList = null;
			}
		}
		return skiParkList;
	}

}
