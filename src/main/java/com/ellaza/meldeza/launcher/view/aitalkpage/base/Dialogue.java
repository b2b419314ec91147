package com.ellaza.meldeza.launcher.view.aitalkpage.base;

/**
 * One line of the voice assistant's conversation: what was heard (REQUEST), the answer (RESPONSE)
 * or an encyclopedia answer (BAIKE) whose expand JSON may carry a "Pic".
 */
public class Dialogue {

	public enum Type {
		REQUEST, RESPONSE, BAIKE
	}

	Type type;
	String message;
	String expand;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}
}
