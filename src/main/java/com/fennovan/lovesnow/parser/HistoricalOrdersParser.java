/*
 * Parses a page of historical orders, where data is an object whose list array holds the orders.
 * Each order is mapped to HistoricalOrderEntity with Gson. The stream is read into a string and
 * closed first. The result is null for a null stream or for a code other than CODE_SUCCESS, and a
 * list otherwise.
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
 * 历史交易记录的交易状态信息解析器
 */
public class HistoricalOrdersParser extends BaseParser {

    @Override
    public ArrayList<HistoricalOrderEntity> executeToObject(
            InputStream inputStream) {
        String jsonStr;
        ArrayList<HistoricalOrderEntity> entityList = null;
        entityList = new ArrayList<HistoricalOrderEntity>();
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
                if (code != CODE_SUCCESS) {
                    String message = jObject.getString("message");
                    if (TextUtils.isEmpty(message)) {
                        entityList = null;
                    } else {
                        entityList = null;
                    }
                } else {
                    JSONObject jDataObject = jObject.getJSONObject("data");
                    // data.list is required here. A missing data object or list array throws
                    // JSONException, which leaves the empty list created above.
                    JSONArray jsonArray = jDataObject.getJSONArray("list");
                    HistoricalOrderEntity entity;
                    JSONObject tempObject;
                    int count = jsonArray.length();
                    if (jDataObject != null) {
                        // Orders are added one at a time, so a failure at element 5 still returns
                        // the five orders mapped before it.
                        for (int i = 0; i < count; i++) {
                            tempObject = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            entity = gson.fromJson(tempObject.toString(),
                                    HistoricalOrderEntity.class);
                            entityList.add(entity);
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entityList;
    }
}
