/*
 * Carries one recognition result: recognised text, understanding text, error code, confidence,
 * timing values, scene, session, focus and a delay flag. These are set through setters and read
 * back through getters. init resets only the text fields, scene, delay flag and error. The timing
 * values, confidence, rt, decoder type, voice duration, session ID and focus keep their old values
 * when an object is reused.
 */
package com.eltanix.nlu.sr;

public class SRResult {
	// 当前识别任务开始时间
	private long startTime;
	// 总体耗时
	private long srDuration;

	// 识别结果文本
	private String text;

	// 语义理解结果文本
	private String nluText;

	// 原始词句
	private String originNluText;

	// 识别错误码
	private int errno;

	// 识别置信度
	private float confidence;

	// 识别结果性能
	private float rt;

	// 解码器类型
	private int decoderType;

	// 输入语音时长
	private int voiceDuration;

	// 灵绿识别场景
	private String scene;

	// 会话ID
	private int sessionID;

	// 焦点
	private String focus;
	
	// 是否延迟
	private Boolean isDelay;

	public SRResult() {
		init();
	}

	/**
	 * Public, so a caller can clear an object for reuse. After this, scene is "0000", errno is 0
	 * and every text getter returns null.
	 */
	public void init() {
		text = null;
		nluText = null;
		originNluText = null;
		scene = "0000";
		isDelay = false;
		errno = 0;
	}

	public long getSrDuration() {
		return srDuration;
	}

	public void setSrDuration(long srDuration) {
		this.srDuration = srDuration;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	/**
	 * 获取当前语音识别返回文字结果。
	 * 
	 * @return 当前语音识别返回文字结果，如果没有识别到文本则返回null；
	 */
	public String getText() {
		if (text == null) {
			return null;
		}
		// Removes every "<s>" and "</s>" wherever they appear, not only at the ends. For example,
		// "<s>打开导航</s>" returns "打开导航". The stored text is left unchanged.
		return text.replace("<s>", "").replace("</s>", "");
	}

	/**
	 * 获取当前语音识别结果的置信度；
	 */
	public float getConfidence() {
		return confidence;
	}

	/**
	 * 获取当前语音识别的错误码，该结果在识别结束后有效。
	 * 
	 * @return 错误码
	 */
	public int getError() {
		return errno;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}

	public void setError(int errno) {
		this.errno = errno;
	}

	public float getRt() {
		return rt;
	}

	public void setRt(float rt) {
		this.rt = rt;
	}

	public int getDecoderType() {
		return decoderType;
	}

	public void setDecoderType(int decoderType) {
		this.decoderType = decoderType;
	}

	public String getNluText() {
		return nluText;
	}

	public void setNluText(String nluText) {
		this.nluText = nluText;
	}

	/**
	 * 获取当前识别过程中的灵绿场景。
	 * 
	 * @return
	 */
	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	/**
	 * Boxed Boolean, so after setIsDelay(null) this returns null rather than false.
	 */
	public Boolean getIsDelay() {
		return isDelay;
	}

	public void setIsDelay(Boolean isDelay) {
		this.isDelay = isDelay;
	}

	public String getOriginNluText() {
		return originNluText;
	}

	public void setOriginNluText(String originNluText) {
		this.originNluText = originNluText;
	}
	
}
