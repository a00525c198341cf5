/*
 * Parses the list of ski resort areas, mapping each element of the data array to ResortAreaEntity
 * with Gson after the stream is read into a string and closed. The code field is read, but the
 * data array alone decides the outcome. A non-null result always holds at least one area. A null
 * stream, a missing or empty array, or any JSON or Gson failure yields null.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.ResortAreaEntity;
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
 * 滑雪场区域列表的解析器
 */
public class ResortAreaParser {
    public List<ResortAreaEntity> executeToObject(InputStream inputStream) {
        List<ResortAreaEntity> resortAreaEntityList = new ArrayList<ResortAreaEntity>();
        ResortAreaEntity resortAreaEntity;
        String jsonStr;

        if (inputStream == null) {
            resortAreaEntityList = null;
        } else {
            jsonStr = StringUtils.convertStreamToString(inputStream);
            try {
                inputStream.close(); // 关闭输入流
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                int code = jObject.getInt("code");
                if (code != 10000) {
                    String message = jObject.getString("message");
                    if (TextUtils.isEmpty(message)) {

                    } else {

                    }
                }

                JSONArray jsonArray = jObject.optJSONArray("data");
                // An empty array is treated like a missing one, so callers never get an empty
                // list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject tempObject;
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        tempObject = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        resortAreaEntity = gson.fromJson(tempObject.toString(), ResortAreaEntity.class);
                        resortAreaEntityList.add(resortAreaEntity);
                    }
                } else {
                    resortAreaEntityList = null;
                }

            } catch (JsonSyntaxException e2) {
                e2.printStackTrace();
                resortAreaEntityList = null;
            } catch (JSONException e) {
                e.printStackTrace();
                resortAreaEntityList = null;
            }
        }
        return resortAreaEntityList;
    }
}
