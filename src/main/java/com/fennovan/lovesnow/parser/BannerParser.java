/*
 * Parses the banner image list into BannerEntity objects by mapping each element of the data array
 * with Gson. The stream is read into a string and closed before parsing. The method always returns
 * a list and never null. The list is empty for a null stream or for an error answer without a data
 * array.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.BannerEntity;
import com.fennovan.lovesnow.util.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner图片列表的解析类
 */
public class BannerParser extends BaseParser {

    @Override
    public ArrayList<BannerEntity> executeToObject(InputStream inputStream) {
        ArrayList<BannerEntity> entityList = new ArrayList<BannerEntity>();
        String jsonStr;
        if (inputStream != null) {
            // 1、读取返回的内容
            jsonStr = StringUtils.convertStreamToString(inputStream);
            try {
                inputStream.close(); // 关闭输入流
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                // 统一拿出code message data三个内容进行解析
                int code = jObject.getInt("code");
                // The code is checked but does not stop parsing; the data array decides what is
                // returned.
                if (code != CODE_SUCCESS) {
                    String message = jObject.getString("message");
                    if (TextUtils.isEmpty(message)) {
                    }
                }
                JSONArray bannerArray = jObject.optJSONArray("data");
                BannerEntity entity;
                JSONObject tempObject;
                // optJSONArray returns null for a missing or non-array "data", as in an error answer,
                // which then gives an empty list.
                int count = bannerArray == null ? 0 : bannerArray.length();
                // Entries are added one by one, so a JSONException at element 3 returns the three
                // banners already mapped before it.
                for (int i = 0; i < count; i++) {
                    tempObject = bannerArray.getJSONObject(i);
                    Gson gson = new Gson();
                    entity = gson.fromJson(tempObject.toString(),BannerEntity.class);
                    entityList.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entityList;
    }

}
