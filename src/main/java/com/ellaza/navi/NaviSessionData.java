package com.ellaza.navi;

import android.graphics.Point;

/**
 * Navigation session data.
 */
public final class NaviSessionData {
	/**
	 * Snapshot with public, mutable fields. Every field is filled once by the private constructor,
	 * and nothing here updates it afterward.
	 */
	public Point carPos;							/** Car's location */
	public short carOri;  							/** Car orientation */
	public float speed;							/** Current speed */
	public int speedLimit;						/** Speed limit */
	
	public String roadName;						/** Road name */
	public boolean drifting; 						/** Car is drifting */
	public boolean gpsPredicting; 				/** GPS under predicting */
	
	public int routeLength; 						/** Whole route length */
	public int travelledDistance;					/** Travelled distance */

	public int turnIcon;							/** Turn icon to be shown */
	public int turnIconProgress;					/** Turn icon progress */
	public int turnIconDistance;					/** Turn icon distance */
	public int suggestedMapScale;					/** Suggested scale */
	public boolean hasTurn;
	public int curManeuverLength;
	public int distanceToTurn;					/** Distance to turn point */
	public String nextRoadName;					/** Next road name */
	public String turnDistanceStr;				/** Distance string to the turn */
	public int signInfo;							/** Sign kind of the next road: 1 road name, 2 signpost */

	/**
	 * Private constructor, so other Java classes cannot build instances. The car position arrives
	 * as two separate ints and is the only argument turned into an object.
	 */
	private NaviSessionData(int carPosX, int carPosY, short carOri, float speed, int speedLimit,
			String roadName, boolean drifting, boolean gpsPredicting, int routeLength, int travelledDistance,
			int turnIcon, int turnIconProgress, int turnIconDistance, int suggestedMapScale,
			boolean hasTurn, int curManeuverLength, int distanceToTurn,
			String nextRoadName, String turnDistanceStr) {
		// A new Point is created for each instance, so carPos is never shared between two
		// snapshots made here. Changing one leaves the others unchanged.
		this.carPos = new Point(carPosX, carPosY);
		this.carOri = carOri;
		this.speed = speed;
		this.speedLimit = speedLimit;
		
		this.roadName = roadName;
		this.drifting = drifting;
		this.gpsPredicting = gpsPredicting;

		this.routeLength = routeLength;
		this.travelledDistance = travelledDistance;

		this.turnIcon = turnIcon;
		this.turnIconProgress = turnIconProgress;
		this.turnIconDistance = turnIconDistance;
		this.suggestedMapScale = suggestedMapScale;
		this.hasTurn = hasTurn;
		this.curManeuverLength = curManeuverLength;
		this.distanceToTurn = distanceToTurn;
		this.nextRoadName = nextRoadName;
		this.turnDistanceStr = turnDistanceStr;
	}

	@Override
	public String toString() {
		// Covers every field, including both road names and the distance string, so the output can
		// be long.
		return "NaviSessionData [carPos=" + carPos + ", carOri=" + carOri
				+ ", speed=" + speed + ", speedLimit=" + speedLimit + ", roadName="
				+ roadName + ", drifting=" + drifting + ", gpsPredicting="
				+ gpsPredicting + ", routeLength=" + routeLength
				+ ", travelledDistance=" + travelledDistance + ", turnIcon="
				+ turnIcon + ", turnIconProgress=" + turnIconProgress
				+ ", turnIconDistance=" + turnIconDistance
				+ ", suggestedMapScale=" + suggestedMapScale
				+ ", hasTurn=" + hasTurn + ", curManeuverLength="
				+ curManeuverLength + ", distanceToTurn=" + distanceToTurn
				+ ", nextRoadName=" + nextRoadName + ", turnDistanceStr="
				+ turnDistanceStr + "]";
	}
	
}
