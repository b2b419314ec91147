/*
 * Turns a JSON reply into an Android Bundle: parse reads amount, status and message, and only when
 * status is above 1 and amount is positive it copies up to five content strings plus any
 * semantic_result. Without reset between parse calls, content strings pile up in the same list.
 */
package com.evrovan.speech.utils;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Result json结果解析类
 * 
 */
public class ResponseParser {
	private int amount;
	private int status;

	private String message;

	private Bundle bundle;

	public ResponseParser() {
		reset();
	}

	public void reset() {
		this.status = -65;
		this.amount = 0;
		// New objects, so a Bundle fetched before reset keeps its earlier data.
		this.contents = new ArrayList<String>();

		this.bundle = new Bundle();
	}

	private ArrayList<String> contents;
	private JSONObject semanticResult;

	public ResponseParser parse(String json) throws JSONException {
		JSONObject jsonResult = new JSONObject(json);
		amount = jsonResult.optInt("amount");
		status = jsonResult.optInt("status");
		message = jsonResult.optString("message");

		if (status > 1 && amount > 0) {

			JSONArray content = jsonResult.optJSONArray("content");
			// An amount of 8 becomes 5: five entries are read and the bundle reports 5.
			if (amount > 5) {
				amount = 5;
			}
			for (int i = 0; i < amount; i++) {
				String result = content.optString(i);
				contents.add(result);
			}

			bundle.putStringArrayList("content", contents);
			
			// 如果json中有语义结果，则保存
			if (!jsonResult.isNull("semantic_result")) {
				semanticResult = jsonResult.optJSONObject("semantic_result");
				bundle.putString("semantic_result", semanticResult.toString()); //这里实际上是putString 
			}
		}

		bundle.putInt("status", status);
		bundle.putInt("amount", amount);
		bundle.putString("message", message);

		return this;
	}

	public int getAmount() {
		return amount;
	}

	public int getStatus() {
		return status;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
