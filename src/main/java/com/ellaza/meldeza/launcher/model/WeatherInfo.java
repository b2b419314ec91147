package com.ellaza.meldeza.launcher.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Weather of one place or one day: the current weather holds the coming days in weatherList.
 */
public class WeatherInfo {

	private String temperature;
	private String time;
	private String weatherIcon;
	private String windDirection;
	private String windPower;
	private String location;
	private String publishDate;
	private HashMap<Integer, Integer> airMap;
	private ArrayList<WeatherInfo> weatherList;

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public HashMap<Integer, Integer> getAirMap() {
		return airMap;
	}

	public void setAirMap(HashMap<Integer, Integer> airMap) {
		this.airMap = airMap;
	}

	public ArrayList<WeatherInfo> getWeatherList() {
		return weatherList;
	}

	public void setWeatherList(ArrayList<WeatherInfo> weatherList) {
		this.weatherList = weatherList;
	}
}
