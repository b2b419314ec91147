/*
 * Holds the integer codes and string keys used across the speech components: SR mode numbers,
 * parameter keys with their allowed values, recognition scenes, wake scenes, and state, message
 * and error codes. String keys pair with value constants. For example, PARAM_RESULT_TYPE takes
 * VALUE_RESULT_TYPE_JSON, XML, CLOUD_JSON or PLAIN, and PARAM_AUDIO_SOURCE takes the MIC or STREAM
 * value. The one method, codeToString, turns some message codes into readable labels for logs.
 */
package com.eltanix.common;

public class Constant 
{
    /**
     * SR模式
     * 云端模式，录音结果由SR送到云端
     */
    public static final int PARAM_SR_MODE_CLOUD_REC = 0;
    /**
     * SR模式
     * 本地录音，录音结果由SR获取
     */
    public static final int PARAM_SR_MODE_LOCAL_REC = 1;
    /**
     * SR模式
     * 混合模式，录音结果由SR获得，送到云端
     */
    public static final int PARAM_SR_MODE_MIX_REC = 2;
    /**
     * SR模式
     * 本地模式，录音结果由SR获得，在本地完成识别
     */
    public static final int PARAM_SR_MODE_LOCAL_CMDLIST = 3;
    
    /**
     * Fifth SR mode. The modes run from 0 to 4 with no gaps, so a mode value outside that range
     * matches none of them.
     */
    public static final int PARAM_SR_MODE_LOCAL_NLP = 4;
    
    /** 
     * 音频来源方式
     */
    public static final String PARAM_AUDIO_SOURCE = "audio_source";
    
    /** 
     * 输入音频为麦克风的方式
     */
    public static final String VALUE_AUDIO_SOURCE_MIC = "value_audio_source_mic";
    
    /** 
     * 输入音频为音频流的方式
     */
    public static final String VALUE_AUDIO_SOURCE_STREAM = "value_audio_source_stream";
    
    /** 
     * 调试log等级
     */
    public static final String PARAM_SR_TRACE_LEVEL = "tracne_level";

    /** 
     * 调试log等级-ERROR
     */
    public static final String PARAM_SR_TRACE_LEVEL_VALUE_ERROR = "tracne_level_value_error";
    
    /** 
     * 调试log等级-INFOR
     */
    public static final String PARAM_SR_TRACE_LEVEL_VALUE_INFOR = "trance_level_value_info";
    

    /** 
     * 识别结果显示模式
     */
    public static final String PARAM_RESULT_TYPE = "result_type";
    
    /** 
     * 识别结果格式JSON
     */
    public static final String VALUE_RESULT_TYPE_JSON = "json";
    
    /** 
     * 识别结果格式XML
     */
    public static final String VALUE_RESULT_TYPE_XML = "xml";
    
    /**
     * 识别结果的json与传统json格式不同
     */
    public static final String VALUE_RESULT_TYPE_CLOUD_JSON = "cloud_json";
    
    
    /** 
     * 识别结果格式PLAIN
     */
    public static final String VALUE_RESULT_TYPE_PLAIN = "plain";
    
    /** 
     * 针对场景的静音超时时间
     */
    public static final String PARAM_SR_SPEECH_TIMEOUT = "speech_timeout";
    
    /** 
     * 针对场景的静音尾端点
     */
    public static final String PARAM_SR_SPEECH_TAIL = "speech_tail";
    
    /** 
     * 场景ALL
     */
    public static final String PARAM_SR_SCENE_ALL = "ALL";
    
    /** 
     * 场景电话通讯录
     */
    public static final String PARAM_SR_SCENE_CONTACTS = "name";
    /** 
     * 场景短信内容
     */
    public static final String PARAM_SR_SCENE_SMS_INPUT = "sms_input";
    
    /** 
     * 场景短信联系人
     */
    public static final String PARAM_SR_SCENE_SMS_CONTACTS = "sms_contacts";
    
    /** 
     * 场景短信指令-y/n
     */
    public static final String PARAM_SR_SCENE_SMS_COMMAND = "sms_command";
    
    /** 
     * 场景POI
     */
    public static final String PARAM_SR_SCENE_POI = "poi";
    
    /** 
     * 场景指令
     */
    public static final String PARAM_SR_SCENE_CONFIRM = "cmd_confirm";
    
    /** 
     * 城市名
     */
    public static final String PARAM_SR_CITY = "city";
    
    /** 
     * 纬度latitude
     */
    public static final String PARAM_SR_LATITUDE = "latitude";
    
    /** 
     * 经度longitude
     */
    public static final String PARAM_SR_LONGTITUDE = "longtitude";
    
    /** 
     * 场景指令-选择
     */
    public static final String PARAM_SR_SCENE_SELECT = "cmd_select";

    /**
     * Wake scene ids, kept apart from the string SR scenes above. Their values overlap the SR mode
     * ints, so a number only has meaning next to the call it is passed to.
     */
    public static final int PARAM_SW_SCENE_GLOBAL = 0;
    public static final int PARAM_SW_SCENE_CONFIRM = 1;
    public static final int PARAM_SW_SCENE_SELECT = 2;
    public static final int PARAM_SW_SCENE_ANSWER_CALL = 3;
    
    /** 
     * TTS音频类型
     */
    public static final int PARAM_TTS_STREAM_TYPE = 212;
    
    /** 
     * 识别结果失败
     */
    public static final int STATE_SR_RESULT_FAILED = 2070;
    
    /** 
     * 网络失败
     */
    public static final int STATE_SR_NET_FAILED = 214;
    
    /** 
     * VAD开始
     *
     */
    public static final int STATE_SR_MSG_SpeechStart = 201;
    
    /** 
     * VAD前端点超时
     *
     */
    public static final int STATE_SR_MSG_ResponseTimeout = 202;
    
    /** 
     * VAD后端点超时
     *
     */
    public static final int STATE_SR_MSG_SpeechTimeOut = 203;
    
    /** 
     * VAD结束
     *
     */
    public static final int STATE_SR_MSG_SpeechEnd = 204;
    
    /** 
     * 音量水平
     *
     */
    public static final int STATE_SR_MSG_VolumeLevel = 205;
    
    /** 
     * SR结果
     *
     */
    public static final int STATE_SR_MSG_Result = 206;
    
    /** 
     * CreatSRInst
     */
    public static final int STATE_SUCCESS = 0;
    /**
     * Generic success and failure results, 0 and -1, as opposed to the positive status and message
     * codes elsewhere in this class.
     */
    public static final int STATE_ERROR = -1;
    public static int STATE_DECODER_ALREADY_CREATED = 213;

    /**
     * CreatSWInst
     */
    public static final int STATE_SW_INIT = 1;
    
    /**
     * WAKE SOLUTON
     */
    public static final int STATE_WS_RECORD = 2;
    
    /**
     * Unlike the final codes, these and the other plain static int codes can be reassigned at
     * runtime and cannot appear as switch case labels. codeToString returns "no define code" for
     * 208 to 211.
     */
    public static int STATE_SR_MSG_InitStatus = 208;
    public static int STATE_SR_MSG_UpLoadDictToLocalStatus = 209;
    public static int STATE_SR_MSG_UpLoadDictToCloudStatus = 210;
    public static int STATE_SR_MSG_UpLoadDictWorking = 211;
    
    /**
     * init error
     */
    public static int STATE_ERROR_INVALID_SR_SCENE = 110;
    /**
     * Error codes in the low hundreds, alongside 103, 105 and 108 at the end of the class.
     */
    public static int STATE_ERROR_NO_ENOUGH_BUFFER = 109;
    
    /**
     * Recording lifecycle codes, numbered consecutively from 238 to 241. codeToString does not map
     * them.
     */
    public static final int STATE_SPEECH_MSG_RECORD_FAILED = 238; 
    public static final int STATE_SPEECH_MSG_RECORD_START = 239; 
    public static final int STATE_SPEECH_MSG_RECORD_FINISH = 240; 
    public static final int STATE_SPEECH_MSG_RECORD_BEGIN = 241; 
    
    /**
     * Maps eight codes to labels: the six VAD and result messages 201 to 206 by name, and 214 and
     * 2070 to Chinese text for network and recognition failure. Any other value, including the
     * success and error codes, falls through and returns the default. Example: 203 gives
     * "SpeechTimeOut", 205 gives "VolumeLevel" and 109 gives "no define code".
     */
    public static String codeToString(int type)
    {
    	String ret = "no define code";
    	switch(type)
    	{
    	case STATE_SR_MSG_SpeechStart:
    		ret = "SpeechStart";
    		break;
    	case STATE_SR_MSG_ResponseTimeout:
    		ret = "ResponseTimeout";
    		break;
    	case STATE_SR_MSG_SpeechTimeOut:
    		ret = "SpeechTimeOut";
    		break;
    	case STATE_SR_MSG_SpeechEnd:
    		ret = "SpeechEnd";
    		break;
    	case STATE_SR_MSG_VolumeLevel:
    		ret = "VolumeLevel";
    		break;
    	case STATE_SR_MSG_Result:
    		ret = "MsgResult";
    		break;
    	case STATE_SR_NET_FAILED:
    		ret = "网络失败";
    		break;
    	case STATE_SR_RESULT_FAILED:
    		ret = "识别失败";
    		break;
    	}
    	return ret;
    }
	/**
	 * Error codes declared after codeToString. Like the other error codes, they have no label
	 * there.
	 */
	public static final int STATE_RESOURCE_NOT_FOUND = 108;
	public static final int STATE_ERROR_INVALID_PARAM = 105;
	public static final int STATE_INVALID_SESSION = 103;
}
