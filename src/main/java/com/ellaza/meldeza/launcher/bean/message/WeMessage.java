package com.ellaza.meldeza.launcher.bean.message;

/**
 * One chat message, as received, sent and kept in WeMessageTable. platform 0 is WeChat; contentType 3 is a location.
 */
public class WeMessage {

	private String apiKey;
	private String appMessageId;
	private String assistField;
	private String content;
	private int contentType;
	private long createdTime;
	private String destination;
	private String destinationId;
	private String extra;
	private String locationName;
	private String locationAddress;
	private String id;
	private int platform;
	private String source;
	private String sourceGroup;
	private String sourceId;
	private String sourceId2;
	private String status;
	private String title;
	private boolean mute;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getAppMessageId() {
		return appMessageId;
	}

	public void setAppMessageId(String appMessageId) {
		this.appMessageId = appMessageId;
	}

	public String getAssistField() {
		return assistField;
	}

	public void setAssistField(String assistField) {
		this.assistField = assistField;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceGroup() {
		return sourceGroup;
	}

	public void setSourceGroup(String sourceGroup) {
		this.sourceGroup = sourceGroup;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceId2() {
		return sourceId2;
	}

	public void setSourceId2(String sourceId2) {
		this.sourceId2 = sourceId2;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	@Override
	public String toString() {
		return "WeMessage{id=" + id + ", platform=" + platform + ", contentType=" + contentType
				+ ", sourceId=" + sourceId + ", sourceId2=" + sourceId2 + ", sourceGroup=" + sourceGroup
				+ ", createdTime=" + createdTime + ", content=" + content + ", extra=" + extra + ", mute=" + mute + "}";
	}
}
