package com.ellaza.meldeza.launcher.model;

/**
 * One guidance snapshot for the home page's light-navigation card.
 */
public class NaviGuidInfo {

	private String name;
	private String nextName;
	private String distanceToCurrPoint;
	private int direction;
	private int icon;
	private String remainDistance;
	private String remainTime;
	private String currSpeed;
	private int limitSpeed;
	private String cameraDistance;
	private int percentToCurrPoint;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNextName() {
		return nextName;
	}

	public void setNextName(String nextName) {
		this.nextName = nextName;
	}

	public String getDistanceToCurrPoint() {
		return distanceToCurrPoint;
	}

	public void setDistanceToCurrPoint(String distanceToCurrPoint) {
		this.distanceToCurrPoint = distanceToCurrPoint;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getRemainDistance() {
		return remainDistance;
	}

	public void setRemainDistance(String remainDistance) {
		this.remainDistance = remainDistance;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getCurrSpeed() {
		return currSpeed;
	}

	public void setCurrSpeed(String currSpeed) {
		this.currSpeed = currSpeed;
	}

	public int getLimitSpeed() {
		return limitSpeed;
	}

	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public String getCameraDistance() {
		return cameraDistance;
	}

	public void setCameraDistance(String cameraDistance) {
		this.cameraDistance = cameraDistance;
	}

	public int getPercentToCurrPoint() {
		return percentToCurrPoint;
	}

	public void setPercentToCurrPoint(int percentToCurrPoint) {
		this.percentToCurrPoint = percentToCurrPoint;
	}
}
