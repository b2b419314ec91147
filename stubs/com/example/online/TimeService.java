package com.example.online;

/**
 * Stands in for the time servers: time.ingest.example (the ingest's NTPUtil) and time.example (the
 * statistics' NetworkSync). Both send the encoded user agent as d and read the server's time from
 * the answer's Date header, which the server sets on every reply; the body gives the same time in
 * ms. A request without d gets 400.
 */
final class TimeService {
	private TimeService() {
	}

	static void register() {
		OnlineServer.add("time.ingest.example", "/", TimeService::now);
		OnlineServer.add("time.example", "/", TimeService::now);
	}

	static Reply now(Request request) {
		String d = request.param("d");
		if (d == null || d.isEmpty()) {
			return Reply.error(400, "no d");
		}
		return Reply.text(String.valueOf(System.currentTimeMillis()));
	}
}
