package com.ellaza.meldeza.launcher.bean;

import org.json.JSONObject;

/**
 * The signed-in user from the sign-in service's "data" object.
 */
public class LoginUserBean {

	private String token;
	private String nickname;

	public void parse(JSONObject data) {
		token = data.optString("token");
		nickname = data.optString("nickname");
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}
}
