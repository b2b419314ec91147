package com.ellaza.android.model;

/**
 * What a ResultParser makes of a reply body.
 */
public class ProviderResult {
	private String responseStr;
	private String reason;
	private int responseCode;

	public String getResponseStr() {
		return responseStr;
	}

	public void setResponseStr(String responseStr) {
		this.responseStr = responseStr;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
