/*
 * Wraps a BasePostData payload together with a source tag and a trace id, serializes the whole
 * object to JSON with Gson, and sends it as the single UTF-8 form field params of an HttpPost. The
 * endpoint comes from the payload's target URL, so data must be non-null before executeToEntity is
 * called.
 */
package com.fennovan.lovesnow.request;

import com.fennovan.lovesnow.util.MD5SignatureUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class BasePostRequest {

	private String source;
	private String trace_id;
	private BasePostData data;
	
	public BasePostRequest(BasePostData data) {
		this.data = data;
	}

	public BasePostData getData() {
		return data;
	}

	public void setData(BasePostData data) {
		this.data = data;
	}

	public String getTrace_id() {
		return trace_id;
	}

	public void setTrace_id(String trace_id) {
		this.trace_id = trace_id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String toJson() {
		ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {
			@Override
			public boolean shouldSkipClass(Class<?> arg0) {
				return false;
			}

			// excludeFieldsWithModifiers replaces Gson's default skipping of static and transient
			// fields, so without this name check static members such as OrderRequest.CREATOR would
			// be serialized.
			@Override
			public boolean shouldSkipField(FieldAttributes fa) {
				return fa.getName().startsWith("CREATOR");
			}
		};
		// protected fields (such as the target URL) are left out of the payload
		Gson gson = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).excludeFieldsWithModifiers(Modifier.PROTECTED).serializeNulls().create();

		// Both values are reset on every call, overwriting anything set through the setters.
		trace_id = MD5SignatureUtil.getTraceId();
		source = "app.android";
		return gson.toJson(this);
	}
	
	public HttpPost executeToEntity(){
		HttpPost request = null;
		request = new HttpPost(com.fennovan.lovesnow.constants.ApiConstant.toServerUrl(data.getTargetURL()));
		List<NameValuePair> entity_params= new ArrayList<NameValuePair>();
		entity_params.add(new BasicNameValuePair("params", this.toJson()));
		try {
			request.setEntity(new UrlEncodedFormEntity(entity_params,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Callers receive null if the encoding is rejected.
			request = null;
		}
		return request;
	}
}
