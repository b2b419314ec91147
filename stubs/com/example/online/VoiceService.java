package com.example.online;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stands in for the voice-message service behind SenderDialog (FileUploader): upload takes a
 * multipart form (audioFormat, type, timeLong and the file part "file"), keeps the file under a
 * new key and answers {"status":200,"data":key}; getWelinkJsp?vk=key gives the kept audio (404 for
 * an unknown key); an upload without a file part gets status 400.
 */
final class VoiceService {
	private static final Map<String, byte[]> voices = new ConcurrentHashMap<String, byte[]>();

	private VoiceService() {
	}

	static void register() {
		OnlineServer.add("voice.example", "/welink/upload", VoiceService::upload);
		OnlineServer.add("voice.example", "/welink/getWelinkJsp", VoiceService::play);
	}

	static Reply upload(Request request) throws Exception {
		String type = String.valueOf(request.header("Content-Type"));
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.replaceAll(".*boundary=([^;]*).*", "$1");
		for (String part : body.split(boundary)) {
			int start = part.indexOf("\r\n\r\n");
			if (part.contains("name=\"file\"") && start >= 0) {
				byte[] file = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				String key = "v" + (voices.size() + 1);
				voices.put(key, file);
				return Reply.json(new JSONObject().put("status", 200).put("data", key));
			}
		}
		return Reply.json(new JSONObject().put("status", 400).put("msg", ""));
	}

	static Reply play(Request request) {
		byte[] voice = voices.get(String.valueOf(request.param("vk")));
		return voice == null ? Reply.error(404, "no such voice") : new Reply(200, "audio/amr", voice);
	}
}
