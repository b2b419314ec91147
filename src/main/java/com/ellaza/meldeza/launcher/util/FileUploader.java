package com.ellaza.meldeza.launcher.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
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
			HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			try (OutputStream out = connection.getOutputStream()) {
				entity.writeTo(out);
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					reply.write(buffer, 0, n);
				}
			}
			return new JSONObject(new String(reply.toByteArray(), utf8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
