package com.ellaza.android.model;

/**
 * A command parsed from the "com.meldeza.extra.COMMAND_DATA" JSON. extData keeps whatever JSON
 * value the command carried (callers cast it to JSONObject).
 */
public class CommandInfo {
	private String moduleName;
	private int version;
	private String platform;
	private String method;
	private Object extData;

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object getExtData() {
		return extData;
	}

	public void setExtData(Object extData) {
		this.extData = extData;
	}
}
