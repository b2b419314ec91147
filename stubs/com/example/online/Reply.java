package com.example.online;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the loopback stand-in for the online services (see OnlineServer): the status, type and
 * body a route answers with.
 */
public class Reply {
	final int status;
	final String type;
	final byte[] body;
	private String cookie;

	public Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply json(Object json) {
		return new Reply(200, "application/json;charset=UTF-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(String text) {
		return new Reply(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** An HTTP error: the code's providers take any status but 200 as a failed request. */
	public static Reply error(int status, String why) {
		return new Reply(status, "text/plain;charset=UTF-8", why.getBytes(StandardCharsets.UTF_8));
	}

	/** This reply, setting the cookie ("name=value; Path=/"). */
	public Reply cookie(String cookie) {
		this.cookie = cookie;
		return this;
	}

	void send(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (cookie != null) {
			exchange.getResponseHeaders().set("Set-Cookie", cookie);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
