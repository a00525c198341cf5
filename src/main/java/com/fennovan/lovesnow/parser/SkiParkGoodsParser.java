/*
 * Turns a JSON response into an AvailableProductEntity holding two lists of GoodsRentOrSelfEntity,
 * built from data.products.rent and data.products.self, with each element mapped by Gson. The
 * result is null when the stream is null, the code is not 10000, data or products is absent,
 * neither array is present, or any JSON error occurs. The result is assigned only after both loops
 * finish, so a failure partway through also leaves it null.
 */
package com.fennovan.lovesnow.parser;

import android.text.TextUtils;

import com.fennovan.lovesnow.model.AvailableProductEntity;
import com.fennovan.lovesnow.model.GoodsRentOrSelfEntity;
import com.fennovan.lovesnow.util.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkiParkGoodsParser {

	public AvailableProductEntity executeToObject(InputStream stream) {
		AvailableProductEntity goodsList = null;
		if (stream == null) {
			goodsList = null;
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
				if (code != 10000) {
					String desc = obj.getString("message");
					if (TextUtils.isEmpty(desc)) {
						
					}
					goodsList = null;
				} else {
					// The opt lookups return null for a missing key instead of throwing, which is
					// what sends an absent data or products block to a null result.
					JSONObject data = obj.optJSONObject("data");
					if (data != null) {
						JSONObject object = data.optJSONObject("products");
						if (object != null) {
							Gson gson = new Gson();
							JSONArray arrayrent = object.optJSONArray("rent");
							JSONArray arrayself = object.optJSONArray("self");
							List<GoodsRentOrSelfEntity> goodsSelfEntities = null;
							List<GoodsRentOrSelfEntity> goodsRentEntities = null;
							if (arrayrent != null) {
								goodsRentEntities = new ArrayList<GoodsRentOrSelfEntity>();
								for (int i = 0; i < arrayrent.length(); i++) {
									JSONObject item = arrayrent.getJSONObject(i);
									GoodsRentOrSelfEntity goods = gson.fromJson(item.toString(),GoodsRentOrSelfEntity.class);
									goodsRentEntities.add(goods);
								}
							}
							if (arrayself != null) {
								goodsSelfEntities = new ArrayList<GoodsRentOrSelfEntity>();
								for (int i = 0; i < arrayself.length(); i++) {
									JSONObject item = arrayself.getJSONObject(i);
									GoodsRentOrSelfEntity goods = gson.fromJson(item.toString(),GoodsRentOrSelfEntity.class);
									goodsSelfEntities.add(goods);
								}
							}
							// An empty array still counts as present: products of {"rent":[]} with
							// no self key gives an entity with an empty rent list and a null self
							// list.
							if (goodsSelfEntities == null
									&& goodsRentEntities == null) {
								goodsList = null;
							} else {
								goodsList = new AvailableProductEntity(goodsRentEntities, goodsSelfEntities);
							}
						} else {
							goodsList = null;
						}
					} else {
						goodsList = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return goodsList;
	}

}
