/*
 * Carries the settings for a navigation session: automatic route handling, GPS prediction,
 * expand-view size and fonts, voice feedback and logging flags. The no-argument constructor has
 * native code fill the fields first. It then sets the three font sizes to 22, 30 and 32 and clears
 * debugGPSMode, replacing anything native code wrote to those four fields. The full constructor
 * sets every field except useNaviCoreGPS and enableOnlineJunctionView, which stay false. The
 * private set method does assign enableOnlineJunctionView, but it leaves the font sizes,
 * debugGPSMode and useNaviCoreGPS untouched.
 */
package com.ellaza.navi;

/**
 * Navigation session params.
 */
public class NaviSessionParams {
	public int modules;
	public boolean autoTakeRoute;
	public boolean autoReroute;
	public boolean autoRemoveRoute;
	
	public boolean allowManualStartMode;
	public boolean allowTunnelGpsPredicting;
	public boolean allowObdGpsPredicting;
	
	public int expandViewWidth;
	public int expandViewHeight;
	public boolean voiceFeedback;
	public boolean needGpsVoiceFeedback;
	public boolean enableEtaLog;
	public boolean needNavInfoId;
	
	/**
	 * No constructor or set parameter covers this field. It keeps false unless nativeSetDefault or
	 * a caller writes it directly.
	 */
	public boolean useNaviCoreGPS;
	public int expandViewBigFontSize;
	public int expandViewSmallFontSize;
	public int expandViewSuperDigitFont;
	
	/**
	 * The full constructor leaves this false; among the Java setters only the private set method
	 * assigns it.
	 */
	public boolean enableOnlineJunctionView;
	
	public boolean debugGPSMode;
	
	/**
	 * Parameter order differs from field order: the small font comes before the big font, and
	 * debugGPSMode sits between the voice flags and enableEtaLog. Callers passing arguments by
	 * position must follow this order.
	 */
	public NaviSessionParams(int modules,
			boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute, 
			boolean allowManualStartMode, 
			boolean allowTunnelGpsPredicting, boolean allowObdGpsPredicting,
			int expandViewWidth, int expandViewHeight, 
			int expandViewSmallFontSize, int expandViewBigFontSize, int expandViewSuperDigitFont, 
			boolean voiceFeedback, boolean needGpsVoiceFeedback,
			boolean debugGPSMode,
			boolean enableEtaLog, boolean needNavInfoId) {
		super(); 
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.allowTunnelGpsPredicting = allowTunnelGpsPredicting;
		this.allowObdGpsPredicting = allowObdGpsPredicting;
		this.expandViewWidth = expandViewWidth;
		this.expandViewHeight = expandViewHeight;
		this.expandViewSmallFontSize = expandViewSmallFontSize;
		this.expandViewBigFontSize = expandViewBigFontSize;
		this.expandViewSuperDigitFont = expandViewSuperDigitFont;
		this.voiceFeedback = voiceFeedback;
		this.needGpsVoiceFeedback = needGpsVoiceFeedback;
		this.debugGPSMode = debugGPSMode;
		this.enableEtaLog = enableEtaLog; 
		this.needNavInfoId = needNavInfoId;
	}
	
	/**
	 * Overwrites the route, GPS, view-size, voice and logging flags in place. It keeps the current
	 * font sizes, debugGPSMode and useNaviCoreGPS.
	 */
	private void set(int modules,
			boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute, 
			boolean allowManualStartMode, boolean allowTunnelGpsPredicting, boolean allowObdGpsPredicting,
			int expandViewWidth, int expandViewHeight, boolean voiceFeedback, boolean needGpsVoiceFeedback,
			boolean enableEtaLog, boolean needNavInfoId, boolean enableOnlineJunctionView) {
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.allowTunnelGpsPredicting = allowTunnelGpsPredicting;
		this.allowObdGpsPredicting = allowObdGpsPredicting;
		this.expandViewWidth = expandViewWidth;
		this.expandViewHeight = expandViewHeight;
		this.voiceFeedback = voiceFeedback;
		this.needGpsVoiceFeedback = needGpsVoiceFeedback;
		this.enableEtaLog = enableEtaLog; 
		this.needNavInfoId = needNavInfoId;
		this.enableOnlineJunctionView = enableOnlineJunctionView;
	}
	
	public NaviSessionParams() {
		// Native code writes its defaults into this object first. The Java assignments below come
		// after this call so that they win over anything native code put in the same fields.
		nativeSetDefault(this);
		this.expandViewSmallFontSize = 22;
		this.expandViewBigFontSize = 30;
		this.expandViewSuperDigitFont = 32;
		this.debugGPSMode = false;
	}

	@Override
	public String toString() {
		return "NaviSessionParams [modules=" + modules + ", autoTakeRoute=" + autoTakeRoute + ", autoReroute=" + autoReroute + ", autoRemoveRoute=" + autoRemoveRoute
				+ ", allowManualStartMode=" + allowManualStartMode + ", allowTunnelGpsPredicting=" + allowTunnelGpsPredicting + ", allowObdGpsPredicting="
				+ allowObdGpsPredicting + ", expandViewWidth=" + expandViewWidth + ", expandViewHeight=" + expandViewHeight + ", expandViewSmallFontSize="
				+ expandViewSmallFontSize + ", expandViewBigFontSize=" + expandViewBigFontSize + ", expandViewSuperDigitFont=" + expandViewSuperDigitFont
				+ ", enableOnlineJunctionView" + enableOnlineJunctionView + ", voiceFeedback=" + voiceFeedback + ", needGpsVoiceFeedback=" + needGpsVoiceFeedback
				+ ", useNaviCoreGPS=" + useNaviCoreGPS + ", debugGPSMode=" + debugGPSMode + ", needNavInfoId=" + needNavInfoId + "]";
	}

	/**
	 * This method is static, so it fills the object passed in rather than its own instance. Native
	 * code reaches fields by name and type, so renaming or retyping a field here breaks that link.
	 */
	native private static void nativeSetDefault(NaviSessionParams param);
}
