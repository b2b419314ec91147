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

	public void setNextName(String nextName) {
		this.nextName = nextName;
	}

	public void setDistanceToCurrPoint(String distanceToCurrPoint) {
		this.distanceToCurrPoint = distanceToCurrPoint;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setRemainDistance(String remainDistance) {
		this.remainDistance = remainDistance;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public void setCurrSpeed(String currSpeed) {
		this.currSpeed = currSpeed;
	}

	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public void setCameraDistance(String cameraDistance) {
		this.cameraDistance = cameraDistance;
	}

	public void setPercentToCurrPoint(int percentToCurrPoint) {
		this.percentToCurrPoint = percentToCurrPoint;
	}
}
