/*
 * Parses a server answer made of code, message and data into a list that holds at most one
 * AccountEntity, built from the data object. The stream is read fully into a string and closed
 * before JSON parsing starts. The result is null for a null stream, for a code other than
 * CODE_SUCCESS, or for a data object that carries a request key. A JSON failure leaves the list
 * empty, and a full success gives one entry.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息的解析类
 * 
 */
public class AccountInfoParser extends BaseParser {
	@Override
	public ArrayList<AccountEntity> executeToObject(InputStream inputStream) {
		ArrayList<AccountEntity> entityList = null;
		String jsonStr;

		entityList = new ArrayList<AccountEntity>();
		if (inputStream == null) {
			entityList = null;
		} else {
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
				if (code != CODE_SUCCESS) {
					String message = jObject.getString("message");
					if (TextUtils.isEmpty(message)) {
						entityList = null;
					} else {
						entityList = null;
					}
				} else {
					JSONObject jDataObject = jObject.getJSONObject("data");
					// A data object with a request key is treated as no account and yields null
					// instead of an entity.
					if (jDataObject.has("request")) {
						entityList = null;
					} else {
						AccountEntity accountEntity = new AccountEntity();
						accountEntity.setId(jDataObject.getInt("id"));
						accountEntity.setName(jDataObject.getString("name"));
						accountEntity.setPhoto(jDataObject.getString("photo"));
						accountEntity.setEmail(jDataObject.getString("email"));
						accountEntity
								.setMobile(jDataObject.getString("mobile"));
						accountEntity.setLevel(jDataObject.getInt("level"));
						accountEntity.setGender(jDataObject.getInt("gender"));
						accountEntity.setBirthday(jDataObject
								.getString("birthday"));
						accountEntity.setCreated_at(jDataObject
								.getString("created_at"));
						accountEntity.setUpdated_at(jDataObject
								.getString("updated_at"));
						// getString turns a JSON null into the text "null", which is stored as an
						// empty string so callers see no deletion time.
						if (jDataObject.getString("deleted_at")
								.equals("null")) {
							accountEntity.setDeleted_at("");
						}else {
							accountEntity.setDeleted_at(jDataObject
									.getString("deleted_at"));
						}
						
						
						entityList.add(accountEntity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return entityList;
	}

}
