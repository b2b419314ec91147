package com.ellaza.navi;

public class NaviLaneCollection {

	public class LaneType {

		/** Normal Lane */
		public static final int normal = 0x00;

		/** Left auxiliary lane */
		public static final int leftAdditional = 0x01;

		/** Right auxiliary lane */
		public static final int rightAdditional = 0x02;

	}

	/**
	 * The values are distinct bits, so they can be OR-ed. For example, straight | left = 0x01 |
	 * 0x08 = 0x09.
	 */
	public class Direction {
		/** None */
		public static final int none = 0x00;
		/** Straight(F) */
		public static final int straight = 0x01;
		/** Right turn(R) */
		public static final int right = 0x02;
		/** U turn(U) */
		public static final int uTurn = 0x04;
		/** Left turn(L) */
		public static final int left = 0x08;
	}

	/**
	 * Inner, non-static class: each Lane keeps a reference to its enclosing collection and can
	 * only be created with one.
	 */
	public class Lane {
		public int type;
		public int direction;
		public boolean shouldEnter;

		protected Lane(int type, int direction, boolean shouldEnter) {
			this.type = type;
			this.direction = direction;
			this.shouldEnter = shouldEnter;
		}
	}

	/** Lane information */
	public Lane lanes[];

	/** Left additional lane number */
	public int leftAdditionLaneNumber;

	/** Right additional lane number */
	public int rightAdditionLaneNumber;

	public int trafficDirection;

	/** Distance to the junction */
	public int distanceToJunction;

	/** True:Vehicle on turn ; False:Vehicle not on turn. */
	public boolean isAtManeuver;

	/**
	 * The three arrays are parallel. type.length sets the lane count. direction and shouldEnter
	 * must be at least that long or an ArrayIndexOutOfBoundsException is thrown. Extra entries are
	 * ignored.
	 */
	protected NaviLaneCollection(int[] type, int[] direction, boolean[] shouldEnter, int leftAdditionLaneNumber,
			int rightAdditionLaneNumber, int trafficDirection, int distanceToJunction, boolean isAtManeuver) {
		this.lanes = new Lane[type.length];
		for (int i = 0; i < type.length; i++) {
			this.lanes[i] = new Lane(type[i], direction[i], shouldEnter[i]);
		}

		this.leftAdditionLaneNumber = leftAdditionLaneNumber;
		this.rightAdditionLaneNumber = rightAdditionLaneNumber;
		this.trafficDirection = trafficDirection;
		this.distanceToJunction = distanceToJunction;
		this.isAtManeuver = isAtManeuver;
	}

}
