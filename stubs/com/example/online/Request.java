package com.example.online;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the loopback stand-in for the online services (see OnlineServer): a request as a route
 * reads it. The host is the Host header without its port; the query is decoded as UTF-8.
 */
public class Request {
	public final String method;
	public final String host;
	public final String path;
	public final byte[] body;
	private final Headers headers;
	private final Map<String, String> params = new HashMap<String, String>();

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		headers = exchange.getRequestHeaders();
		String hostHeader = exchange.getRequestHeaders().getFirst("Host");
		host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				params.put(decode(equals < 0 ? pair : pair.substring(0, equals)),
						equals < 0 ? "" : decode(pair.substring(equals + 1)));
			}
		}
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
	}

	private static String decode(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, "UTF-8");
	}

	/** The request header's (first) value, or null when the request has none. */
	public String header(String name) {
		return headers.getFirst(name);
	}

	/** The query parameter's value, or null when the request has none. */
	public String param(String name) {
		return params.get(name);
	}
}
