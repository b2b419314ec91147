/*
 * Pairs a routing error code from Type with an optional message. errCode defaults to Type.None (0)
 * and additionalMessage to null, though the constructor sets both.
 */
package com.ellaza.navi;

public class RouterErrorInfo {
	public int errCode = Type.None;
	public String additionalMessage = null;
	
	@Override
	public String toString() {
		return "RouterErrorInfo [errCode=" + errCode + ", additionalMessage="
				+ additionalMessage + "]";
	}

	/**
	 * Private, so no other class can create an instance with new.
	 */
	private RouterErrorInfo(int errCode, String additionalMessage) {
		super();
		this.errCode = errCode;
		this.additionalMessage = additionalMessage;
	}

	/**
	 * A non-static inner class, but its constants are compile-time values and can be read as
	 * RouterErrorInfo.Type.X without any instance.
	 */
	public class Type {
		public static final int None = 0;
		public static final int OriDestTooNear = 1;
		public static final int SetOriFailed = 2;
		public static final int SetDestFailed = 3;
		public static final int ComputeFailed = 4;
		public static final int MissingSubfiles = 5;
		public static final int NotEnoughMemory = 6;
		public static final int NetworkError = 7;
		public static final int oriNoData = 8;
		public static final int destNoData = 9;
		public static final int waypointNoData = 10;
		public static final int oriAuthError = 11;
		public static final int destAuthError = 12;
		public static final int waypointAuthError = 13;
		public static final int illegalCall = 14;
		public static final int oriGuidMismatch = 15;
		public static final int destGuidMismatch = 16;
		public static final int waypointGuidMismatch = 17;
		public static final int baseDataInvalidOrMissing = 18;
	}
}
