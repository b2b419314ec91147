package com.ellaza.navi;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NaviCoreUtil;

/**
 * Single instance from getInstance. The checker state in mInited is static. Checker queries log an
 * error and return fixed fallback values while it is unset.
 */
public class License {

	private final static String TAG = "[License]";
	
	private static boolean mInited = false;

	public class Error {
		/** General error */
		public static final int general = 100;
		/** Invalid product: Uneqal vendor value */
		public static final int baseDataVendorMismatch = 101;
		/** Base data expired */
		public static final int baseDataExpired = 102;
		/** IO Error */
		public static final int ioError = 103;
		/** Device authorization error or expired */
		public static final int deviceAuthError = 104;
		/** Read base disk data error */
		public static final int baseDataReadError = 105;
		/** Read camera data error */
		public static final int comeraDataReadError = 106;
		/** Invalid camera data: Unequal vendor value */
		public static final int cameraDataVendorMismathc = 107;
		/** Camera data expired */
		public static final int cameraDataExpired = 108;
		/** Camera data authorization error */
		public static final int cameraDataAuthError = 109;
		/** Disk base data authorization error */
		public static final int baseDataAuthError = 110;
		/** License file error */
		public static final int licenseFileError = 111;
		/** Read device id error */
		public static final int deviceIdReadError = 112;
		/** Camera's guid value is uneqal */
		public static final int cameraGuidMismatch = 113;
		/** Application name is not consistent */
		public static final int appNameError = 114;
		/** Expired */
		public static final int expired = 115;
		/** No error */
		public static final int none = 0;
	}

	public class RightType {
		public static final int invalid = 0;
		/** Use right */
		public static final int use = 1;
		/** Update right */
		public static final int update = 2;
	}

	/**
	 * Flags 1 to 16 are separate bits, so 1|2|4|8|16 = 31. The value ready (-1) has every bit set,
	 * so test it with == before masking any flag.
	 */
	public class NaviDataState {
	    /** Indicates is exist */
	    public static final int exist = 1;
	    /** 2 Valid */
	    public static final int valid = 1 << 1;
	    /** 4 data vendor is authorized */
	    public static final int vendorAuthorized = 1 << 2;
	    /** 8 Version is allowed */
	    public static final int versionAuthorized = 1 << 3;
	    /** 16 district authorized */
	    public static final int districtAuthorized = 1 << 4;
	    /** 31 All 5 conditions of map data available */
	    public static final int allDoNotUseIt = exist | valid | vendorAuthorized | versionAuthorized | districtAuthorized;
	    /** -1 Data state is not ready yet */
	    public static final int ready = -1;
	}

	private License() {
	}

	public String getDeviceId() {
		String deviceId = nativeGetDeviceId();
		Logger.i(4, TAG, "[getDeviceId] -> deviceId = " + deviceId);
		return deviceId;
	}

	public String getDeviceModel() {
		String deviceModel = nativeGetDeviceModel();
		Logger.i(4, TAG, "[getDeviceModel] -> deviceModel = " + deviceModel);
		return deviceModel;
	}

	/** Deprecated */
	public boolean activateMobile(String activationCode) {
		Logger.i(4, TAG, "[activateMobile] -> deprecated");
		return nativeActivateMobile(activationCode);
	}

	/**
	 * Gets license file header
	 * 
	 * @return license file header
	 */
	public String getLicenseHeader() {
		String header = nativeGetLicenseHeader();
		Logger.i(4, TAG, "[getLicenseHeader] -> header = " + header);
		return header;
	}

	/**
	 * Initializes license checker and initialization can be called only once.
	 * 
	 * @param deviceId
	 *            String
	 * @param model
	 *            String
	 * @return Checker initialization result
	 */
	public int initChecker(String deviceId, String model) {
		// The flag is set before the native calls run. If nativeCheckerInit fails, the flag stays
		// set, and later calls return Error.general until cleanupChecker runs.
		if (!mInited) {
			mInited = true;

			// A null deviceId, or any other format, keeps license type 1.
			int licenseType = 1;
			if (deviceId != null) {
				// Ids formatted as XX-XXXXXX-XXXXXX use license type 3
				String[] ss = deviceId.split("-");
				// Example: "AB-123456-654321" splits into parts of 2, 6 and 6 characters and gives
				// type 3. "AB-123456" has only two parts and stays 1.
				if (ss.length == 3 && ss[0].length() == 2 && ss[1].length() == 6 && ss[2].length() == 6) {
					licenseType = 3;
				}
			}

			// nativeInit takes the id, type and model before the checker is started.
			nativeInit(deviceId, licenseType, model);
			int result = nativeCheckerInit();
			Logger.i(4, TAG, "[initChecker] -> deviceId = " + deviceId + ", model = " + model + ", result = "
					+ result);
			return result;
		}
		Logger.e(TAG, "[initChecker] -> Checker has initialized somewhere!");

		// A repeat call gets 100. Callers cannot tell this apart from a general error reported by
		// the native checker.
		return Error.general;
	}

	/**
	 * The flag is cleared only after native cleanup. A second call only logs.
	 */
	public void cleanupChecker() {
		if (mInited) {
			Logger.i(4, TAG, "[cleanupChecker]");
			nativeCheckerCleanup();
			mInited = false;
		} else {
			Logger.e(TAG, "[cleanupCheck] -> Checker uninitialized!");
		}
	}

	/**
	 * Gets province partition number in the loaded map data
	 * 
	 * @return Province partition number
	 */
	public int getProvinceNumber() {
		if (mInited) {
			int number = nativeCheckerGetProvinceNumber();
			Logger.i(4, TAG, "[getProvinceNumber] -> number = " + number);
			return number;
		}
		Logger.e(TAG, "[getProvinceNumber] -> Checker uninitialized!");

		// Zero partitions when uninitialized, so index loops over getProvinceNumber run zero
		// times.
		return 0;
	}

	/**
	 * Gets administrative code
	 * 
	 * @param index
	 *            Index of province partion
	 * @return administrative code
	 */
	public int getProvinceAdminCode(int index) {
		if (mInited) {
			int adminCode = nativeCheckerGetProvinceAdminCode(index);
			Logger.i(4, TAG, "[getProvinceAdminCode] -> adminCode = " + adminCode);
			return adminCode;
		}
		Logger.e(TAG, "[getProvinceAdminCode] -> Checker uninitialized!");

		return 0;
	}

	/**
	 * Map data verification
	 * 
	 * @return Result state
	 * @see NaviDataState#allDoNotUseIt 
	 * @see NaviDataState#ready
	 */
	public int checkBaseData() {
		if (mInited) {
			int result;
			// Only an exact state of 1 (exist) skips the native check and returns
			// districtAuthorized (16). A state with more bits, such as 3, still goes to
			// nativeCheckerCheckBaseData.
			if (NaviCoreUtil.getBaseDataState() == NaviDataState.exist) {
				result = NaviDataState.districtAuthorized;
			} else {
				result = nativeCheckerCheckBaseData();
			}

			Logger.i(4, TAG, "[checkBaseData] -> result state = " + result);
			return result;
		}
		Logger.e(TAG, "[checkBaseData] -> Checker uninitialized!");

		// The uninitialized fallback 1 equals NaviDataState.exist, not an Error code.
		// checkProvince and checkCamera return it too.
		return 1;
	}

	/**
	 * Checks the map data right for a province
	 * 
	 * @param adminCode
	 *            Administrative code
	 * @return Result state
	 */
	public int checkProvince(int adminCode) {
		if (mInited) {

			int result = nativeCheckerCheckProvince(adminCode);

			Logger.i(4, TAG, "[checkProvince] -> adminCode = " + adminCode + ", result state = " + result);
			return result;
		}
		Logger.e(TAG, "[checkProvince] -> Checker uninitialized!");

		return 1;
	}
	
	/**
	 * Checks the camera data right.
	 * 
	 * @see License#checkProvince(int)
	 * @return Result state
	 */
	public int checkCamera() {
		if (mInited) {
			int state = nativeCheckerCheckCamera();
			Logger.i(4, TAG, "[checkCamera] -> result state = " + state);
			return state;
		}
		Logger.e(TAG, "[checkCamera] -> Checker uninitialized!");

		return 1;
	}
	
	/**
	 * Gets camera right
	 * 
	 * @return LicenseRight object
	 */
	public LicenseRight getCameraRight() {
		if (mInited) {
			Logger.i(4, TAG, "[getCameraRight]");
			return nativeCheckerGetCameraRight();
		}
		Logger.e(TAG, "[getCameraRight] -> Checker uninitialized!");
		
		// Null when uninitialized. Callers must check for it.
		return null;
	}

	private static native void nativeInit(String deviceId, int licenseType, String model);
	private static native int nativeCheckerInit();
	private static native void nativeCheckerCleanup();
	
	private static native boolean nativeActivateMobile(String activeCode);

	private static native int nativeCheckerGetProvinceNumber();
	private static native int nativeCheckerGetProvinceAdminCode(int index);
	private static native int nativeCheckerCheckBaseData();
	private static native int nativeCheckerCheckProvince(int mapCode);
	
	private static native int nativeCheckerCheckCamera();
	private static native LicenseRight nativeCheckerGetCameraRight();
	
	private static native String nativeGetDeviceId();
	private static native String nativeGetDeviceModel();

	private static native String nativeGetLicenseHeader();
	
	/**
	 * The holder class is initialized on the first getInstance call, and class initialization
	 * creates the instance once.
	 */
	private static class SingletonHolder {
		public static final License instance = new License();
	}
	
	public static License getInstance() {
		return SingletonHolder.instance;
	}

}
