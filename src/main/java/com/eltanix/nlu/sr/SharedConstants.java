/*
 * Collects the string constants for request parameter names (NAME_*) and their fixed values
 * (VALUE_*), such as language, type, file, session, scene, location and engine keys, plus an SDK
 * version tag. Only VALUE_PARAM_ELTANIX_APP_ID is not final, so it is the one value that can be
 * assigned at runtime.
 */
package com.eltanix.nlu.sr;

public class SharedConstants {
	
	/**
	 * Not final, unlike every other field here, so code can assign the real app ID before building
	 * requests.
	 */
	public static String VALUE_PARAM_ELTANIX_APP_ID = "YOUR_ELTANIX_APP_ID";
	
	public static final String VALUE_TYPE_STREAMING_AMR_POST_FIX = "STREAMING_AMR";
	public static final String VALUE_PARAM_SDK_VERSION = "hybridsr-1.0.0";
	
	public static final String NAME_PARAM_LANGUAGE = "language";
	public static final String VALUE_PARAM_LANGUAGE_CHINESE = "chinese";

	/**
	 * Holds the same string, "type", as NAME_FILE_TYPE, so either constant produces the same key.
	 */
	public static final String NAME_TYPE = "type";
	public static final String VALUE_PARAM_UPLOAD_AUDIO = "transcribe_audio";

	public static final String NAME_FILE = "filename";
	public static final String NAME_EMAIL = "email";
	public static final String NAME_PASS = "password";
	public static final String NAME_USER = "userName";
	public static final String NAME_REQUESTID = "reqid";
	public static final String NAME_SESSION_ID = "sessionid";
	public static final String NAME_FILE_TYPE = "type";

	public static final String NAME_FILE_SIZE = "file_size";
	public static final String NAME_SR = "sr";
	/**
	 * Holds "name", the same key read from each dictionary entry in SR.uploadLocalDict, although
	 * that code uses the literal rather than this constant.
	 */
	public static final String MULTIPLE_PART_NAME = "name";
	public static final String NAME_OPT = "opcode";
	public static final String NAME_TMP_ENTRYID = "tmp_entry_id";
	public static final String NAME_VERSION = "ver";
	public static final String NAME_APP_ID = "aId";
	
	// 离线灵绿SR场景词字段
	public static final String NAME_SCENEID = "sceneId";
	public static final String NAME_TIME = "time";
	// 获取查询关键字
	public static final String NAME_KEYWORD_ID = "kId";
	// UserDevice
	public static final String NAME_USERDEVICE_ID = "uId";

	// 地理位置条件
	public static final String NAME_LOCATION = "location";
	public static final String NAME_LATITUDE = "latitude";
	
	// 引擎ID赋值
	public static final String NAME_ENGINE_ID = "engineid";
	
}
