package com.ellaza.mapdal;

/**
 * Thrown by an SDK module's init when the module it builds on (NativeEnv, NaviSession) is not
 * initialized yet.
 */
public class InitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}
}
