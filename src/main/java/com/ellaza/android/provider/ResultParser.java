package com.ellaza.android.provider;

import com.ellaza.android.model.ProviderResult;

/**
 * Turns a Provider's reply body into a ProviderResult.
 */
public abstract class ResultParser {
	/**
	 * @param requestCode the code the request was made with
	 * @param code the HTTP status of the reply
	 * @param body the reply body as UTF-8 text
	 */
	public abstract ProviderResult parseResult(int requestCode, int code, String body);
}
