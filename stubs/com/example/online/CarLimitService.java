package com.example.online;

import java.time.LocalDate;

/**
 * Stands in for the driving restriction service (TodayLimtNumProvider, api.example): today's
 * restricted plate numbers of city ct, from stubs/online/carlimit.txt, as the ten "|"-separated
 * fields that MainActivity reads (the tenth is the numbers). A city without a line gets 404.
 */
final class CarLimitService {
	private CarLimitService() {
	}

	static void register() {
		OnlineServer.add("api.example", "/opentsp/cms/api/carlimit/search", CarLimitService::search);
	}

	static Reply search(Request request) throws Exception {
		String city = request.param("ct");
		LocalDate today = LocalDate.now();
		for (String line : OnlineServer.data("carlimit.txt").split("\n")) {
			String[] fields = line.trim().split("\\|");
			if (line.startsWith("#") || !fields[0].equals(city)) {
				continue;
			}
			// Rule 单双号: odd plates on odd dates, even ones on even dates; else the weekday's column.
			String numbers = "单双号".equals(fields[3]) ? (today.getDayOfMonth() % 2 == 1 ? "单" : "双")
					: fields[3 + today.getDayOfWeek().getValue()];
			return Reply.text("0|" + city + "|" + today + "|" + today.getDayOfWeek().getValue() + "|"
					+ fields[1] + "|" + fields[2] + "|" + fields[3] + "|" + request.param("tp") + "|"
					+ request.param("ch") + "|" + numbers);
		}
		return Reply.error(404, "no restriction data for " + city);
	}
}
