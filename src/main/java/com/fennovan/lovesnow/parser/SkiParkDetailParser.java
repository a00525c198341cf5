/*
 * Reads a JSON response from the stream and turns each element of data.list into a SkiParkEntity,
 * copying code, name, img, longitude and latitude as strings. A null stream returns null.
 * Otherwise a list is returned, which may be empty or only partly filled, because a JSON error
 * ends parsing but keeps the entries already added.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.BaseEntity;
import com.fennovan.lovesnow.model.SkiParkEntity;
import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkiParkDetailParser extends BaseParser {

	@Override
	public ArrayList<? extends BaseEntity> executeToObject(InputStream stream) {
		// Starts out empty so that a missing code, data or list key still returns a list rather
		// than null.
		ArrayList<SkiParkEntity> detail = new ArrayList<SkiParkEntity>();
		if (stream == null) {
			detail = null;
		} else {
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
					if(TextUtils.isEmpty(desc)){
						
					}
				} 
				JSONObject oj=obj.getJSONObject("data");
				JSONArray array=oj.getJSONArray("list");
				int length=array.length();
				if (oj != null){
						for(int i=0;i<length;i++){
							JSONObject ob=array.getJSONObject(i);
							SkiParkEntity data=new SkiParkEntity();
							// getString throws if any of these five keys is missing. For a list of
							// three where the second element lacks img, the result holds only the
							// first entry.
							data.setCode(ob.getString("code"));
							data.setName(ob.getString("name"));
							data.setImg(ob.getString("img"));
							data.setLongitude(ob.getString("longitude"));
							data.setLatitude(ob.getString("latitude"));
							detail.add(data);
							}
					} 	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return detail;
	}
}
