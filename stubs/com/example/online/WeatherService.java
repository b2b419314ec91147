package com.example.online;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the weather service (WeatherProvider, api.example): the daily forecast of the city
 * in stubs/online/weather.json nearest to lng/lat, dated from today. A place farther than
 * MAX_KM from every city has no weather (404).
 */
final class WeatherService {
	static final double MAX_KM = 80;

	private WeatherService() {
	}

	static void register() {
		OnlineServer.add("api.example", "/opentsp/cms/api/weather/forecastByLocation", WeatherService::forecast);
	}

	static Reply forecast(Request request) throws Exception {
		if (!"daily".equals(request.param("periodType"))) {
			return Reply.error(400, "periodType: only daily forecasts are kept");
		}
		double lng = Double.parseDouble(request.param("lng"));
		double lat = Double.parseDouble(request.param("lat"));
		JSONArray cities = new JSONArray(OnlineServer.data("weather.json"));
		JSONObject city = null;
		double nearest = MAX_KM;
		for (int i = 0; i < cities.length(); i++) {
			JSONObject each = cities.getJSONObject(i);
			double km = OnlineServer.km(lng, lat, each.getDouble("lng"), each.getDouble("lat"));
			if (km <= nearest) {
				nearest = km;
				city = each;
			}
		}
		if (city == null) {
			return Reply.error(404, "no weather for " + lng + "," + lat);
		}
		LocalDate today = LocalDate.now();
		JSONObject current = city.getJSONObject("current");
		current.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		JSONArray forecast = city.getJSONArray("forecast");
		for (int i = 0; i < forecast.length(); i++) {
			forecast.getJSONObject(i).put("time", today.plusDays(i).toString());
		}
		return Reply.json(new JSONObject()
				.put("location", new JSONObject().put("adminname", city.getString("adminname"))
						.put("lng", city.getDouble("lng")).put("lat", city.getDouble("lat")))
				.put("publishDate", today + " 08:00")
				.put("currentWeather", current)
				.put("forecast", forecast));
	}
}
