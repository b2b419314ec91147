package com.meldeza.android.welink.codecapi;

/**
 * 回调处理接口.
 * @version 1.1.0
 */
public interface WLCodecListener {
	/**
	 * 失败回调
	 */
	static final int CODEC_STATUS_ERROR = 0x1;
	/**
	 * 服务启动正常
	 */
	static final int CODEC_STATUS_START = 0x2;
	
	/**
	 * 对应oncallBack的第一个参数type == CODCE_TYPE_IMAGE
	 */
	static final int CODCE_TYPE_IMAGE = 0x01;
	/**
	 * 对应oncallBack的第一个参数type == CODEC_TYPE_VEDIO
	 */
	static final int CODEC_TYPE_VEDIO = 0x02;

	/**
	 * @param type {@link #CODCE_TYPE_IMAGE} {@link #CODEC_TYPE_VEDIO}
	 * @param data type == {@link #CODCE_TYPE_IMAGE} 图片编码的帧，type == {@link #CODEC_TYPE_VEDIO} 视频编码的帧
	 */
	void onCallBack(int type, byte[] data);
	
	/**
	 * 通知图片没有更新
	 */
	void onScreenNoUpdate();

	/**
	 * SDK状态回调 <br>
	 * @param status {@link #CODEC_STATUS_ERROR}：服务异常 {@link #CODEC_STATUS_START}：服务启动正常
	 * @param obj 备用字段
	 */
	void onCodecStatusCallBack(int status, Object obj);
}
