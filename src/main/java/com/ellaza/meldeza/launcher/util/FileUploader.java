package com.ellaza.meldeza.launcher.util;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads a voice message to the voice service, which keeps the file and answers with JSON
 * (SenderDialog.dataFormat reads "status", "msg", "data", "url" and "text").
 */
public class FileUploader {

	/** The voice service's upload address. */
	static String uploadUrl = "https://voice.example/welink/upload";

	/**
	 * Posts one multipart form: a text part for each parameter and the file as "file". Returns
	 * the service's reply, or null when the upload fails or the reply is not a JSON object.
	 * Blocks until the reply comes, so it runs off the main thread.
	 */
	public static JSONObject uploadFile(Map<String, String> params, File file) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
			for (Map.Entry<String, String> param : params.entrySet()) {
				entity.addPart(param.getKey(), new StringBody(param.getValue(), utf8));
			}
			entity.addPart("file", new FileBody(file));
			HttpPost post = new HttpPost(uploadUrl);
			post.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(post);
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
