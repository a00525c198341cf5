/*
 * Parses historical orders fetched by order number, where data is itself the array of orders and
 * not an object holding one. Each element is mapped to HistoricalOrderEntity with Gson after the
 * stream is read into a string and closed. Only a null stream yields null. Every other path
 * returns a list, which may be empty.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.HistoricalOrderEntity;
import com.fennovan.lovesnow.util.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用历史交易编号获取历史交易记录的交易状态信息解析器
 */
public class HistoricalOrdersParserBySn extends BaseParser {

    @Override
    public ArrayList<HistoricalOrderEntity> executeToObject(
            InputStream inputStream) {
        String jsonStr;
        ArrayList<HistoricalOrderEntity> entityList = new ArrayList<HistoricalOrderEntity>();
        if (inputStream == null) {
            entityList = null;
        } else {

            jsonStr = StringUtils.convertStreamToString(inputStream);
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                int code = jObject.getInt("code");
                // A non-success code does not end parsing here; what is returned depends on
                // whether data holds an array.
                if (code != CODE_SUCCESS) {
                    String message = jObject.getString("message");
                    if (TextUtils.isEmpty(message)) {
                    }
                }
                // optJSONArray returns null for a missing or non-array "data", as in an error answer,
                // which then gives an empty list.
                JSONArray jsonArray = jObject.optJSONArray("data");
                HistoricalOrderEntity entity;
                JSONObject tempObject;
                if (jsonArray != null) {
                    int count = jsonArray.length();
                    // Entries are appended in array order, and a JSONException at element 2
                    // returns the two entries mapped before it.
                    for (int i = 0; i < count; i++) {
                        tempObject = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        entity = gson.fromJson(tempObject.toString(),
                                HistoricalOrderEntity.class);
                        entityList.add(entity);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entityList;
    }
}
