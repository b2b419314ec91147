package com.ellaza.meldeza.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * SenderDialog's upload: the voice file and its parameters in one multipart form, the service's
 * JSON reply back. A loopback server reads the form and answers.
 */
public class FileUploaderTest {

	@Test
	public void uploadsFileWithParametersAndReturnsTheReply() throws Exception {
		final String[] received = new String[2];
		final String[] reply = { "{\"status\":200,\"data\":\"vk1\"}" };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			received[0] = ex.getRequestHeaders().getFirst("Content-Type");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				in.transferTo(body);
			}
			received[1] = body.toString("ISO-8859-1");
			byte[] answer = reply[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, answer.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(answer);
			}
		});
		server.start();
		String saved = FileUploader.uploadUrl;
		File file = File.createTempFile("voice", ".amr");
		try {
			Files.write(file.toPath(), "#!AMR\n\u0001\u0002".getBytes(StandardCharsets.ISO_8859_1));
			FileUploader.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/welink/upload";
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("audioFormat", "amr");
			params.put("type", "2");
			params.put("timeLong", "7");

			JSONObject json = FileUploader.uploadFile(params, file);
			assertEquals("vk1", json.getString("data"));
			assertTrue(received[0], received[0].startsWith("multipart/form-data; boundary="));
			for (String part : new String[] { "name=\"audioFormat\"\r\n", "name=\"type\"\r\n", "name=\"timeLong\"\r\n" }) {
				assertTrue(part, received[1].contains(part));
			}
			assertTrue(received[1].contains("7\r\n--"));
			assertTrue(received[1].contains("name=\"file\"; filename=\"" + file.getName() + "\""));
			assertTrue(received[1].contains("#!AMR\n\u0001\u0002\r\n--"));

			reply[0] = "<html>busy</html>";
			assertNull(FileUploader.uploadFile(params, file));
		} finally {
			FileUploader.uploadUrl = saved;
			file.delete();
			server.stop(0);
		}
	}
}
