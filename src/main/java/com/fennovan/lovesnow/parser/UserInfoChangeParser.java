/*
 * Returns the request string from the data object of a JSON response whose code is 10000, and null
 * for a null stream, any other code or a JSON error.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoChangeParser {
    public String executeToObject(InputStream stream) {
        String reason = null;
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
                if (code != 10000) {
                    String desc = obj.getString("message");
                    if (TextUtils.isEmpty(desc)) {

                    }
                } else {
                    JSONObject oj = obj.getJSONObject("data");
                    // optString returns an empty string for a missing key, so a success response
                    // without request gives "", which differs from the null of a failure.
                    reason = oj.optString("request");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return reason;
    }
}
