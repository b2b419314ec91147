package com.ellaza.mapdal;

/**
 * A voice of the engine's speech: its name and the voice file it plays from (null for the
 * default voice).
 */
public class TTSRoleDescription {
	public int id;
	public String name;
	public String fileName;
	public int type;

	public TTSRoleDescription(int id, String name, String fileName, int type) {
		this.id = id;
		this.name = name;
		this.fileName = fileName;
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}
}
