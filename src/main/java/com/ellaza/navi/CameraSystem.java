package com.ellaza.navi;

import com.ellaza.mapdal.Logger;

/**
 * 电子眼系统。
 */
public class CameraSystem {
	private final static String TAG = "[CameraSystem]";

	/**
	 * 
	 * <br>
	 * <b>过滤模式</b>
	 * <p>
	 * 每一级过滤都包含前一级的过滤内容。
	 * </p>
	 * <p>
	 * 内置提供三级过滤方式，分别为简单，默认及所有。
	 * 该过滤类型，可结合 {@link CameraSystem#setFilter(int[], boolean)} 使用。
	 * </p>
	 * 
	 */
	public class FilterMode {
		/**
		 * 简单。
		 * <p>
		 * 过滤内容：开始收取任意文字电子眼，限速型电子眼，移动测速，可疑视频。
		 * </p>
		 */
		public final static int simple = 0;
		/**
		 * 默认。
		 * <p>
		 * 过滤内容：开始收取除交通信息外的其他电子眼。
		 * </p>
		 */
		public final static int standard = 1;
		/**
		 * 所有。
		 * <p>
		 * 过滤内容：开始收取所有电子眼。
		 * </p>
		 */
		public final static int all = 2;
	}

	/**
	 * 
	 * <br>
	 * <b>错误代码</b>
	 * <p>
	 * 用户增加电子眼时会给出错误代码。
	 * </p>
	 * 
	 */
	public class ErrorCode {
		/**
		 * 无错误。
		 */
		public final static int noError = 0;
		/**
		 * 无用户文件。
		 */
		public final static int userCameraNoUserFile = 1;
		/**
		 * 无效的index值（索引越界）。
		 */
		public final static int userCameraInvalidIndex = 2;
		/**
		 * 电子眼添加失败。
		 */
		public final static int userCameraGrabFailed = 3;
		/**
		 * 电子眼重复。
		 */
		public final static int userCameraRepeat = 4;
		/**
		 * 无效的id
		 */
		public final static int userCameraInvalidId = 5;
		/**
		 * 无效的位置
		 */
		public final static int userCameraInvalidPos = 6;
		/**
		 * 无效的类型
		 */
		public final static int userCameraInvalidType = 7;

	}

	/**
	 * 设置电子眼的过滤模式。
	 * <p>
	 * 参考：{@link FilterMode}
	 * </p>
	 * 
	 * @param mode
	 *            {@link FilterMode}。
	 * @see FilterMode
	 */
	public static void setFilterMode(int mode) {
		Logger.i(Logger.Package.Navi, TAG,
				"[setFilterMode] -> mode = " + mode);
		nativeSetFilterMode(mode);
	}

	private static native void nativeSetFilterMode(int mode);

	/**
	 * 设置需要的电子眼类型。
	 * <p>
	 * 注意:过滤类型长度必须小于等于{@link CameraType#max}。
	 * </p>
	 */
	public static void setFilter(int[] filterTypes, boolean enable) {
		// Arrays longer than CameraType.max (148) are rejected with a log, and no filter changes.
		// A null array passes this check and is handed to native code unchanged.
		if (filterTypes != null && filterTypes.length > CameraType.max) {
			Logger.e(
					TAG,
					"[setFilter] types length should less than or equal to CameraType.max "
							+ CameraType.max);
			return;
		}
		nativeSetFilter(filterTypes, enable);
	}

	private static native void nativeSetFilter(int[] types, boolean enable);

	/**
	 * 启用或禁用电子眼的声音播报。
	 * 
	 * @param enable
	 *            true 启用，false 禁用。
	 */
	public static void enableVoice(boolean enable) {
		Logger.i(Logger.Package.Navi, TAG,
				"[enableVoice] -> enable = " + enable);
		nativeEnableVoice(enable);
	}

	private static native void nativeEnableVoice(boolean enable);

	/**
	 * 获取当前可见所有电子眼数据。
	 * 
	 * @return 电子眼对象集合。
	 * 
	 * @see CameraData
	 */
	public static CameraData[] getCameras() {
		// The native result must not be null, because its length is logged.
		CameraData[] ret = nativeGetCameras();
		Logger.i(Logger.Package.Navi, TAG,
				"[getCameras] -> result size = " + ret.length);
		return ret;
	}

	private static native CameraData[] nativeGetCameras();

	/**
	 * 最大用户电子眼数
	 */
	public static final int MAX_USER_CAMERA_NUMBER = 99;

	/**
	 * 获取用户自定义电子眼数据条数。
	 * 
	 * @return 返回用户电子眼数据条数
	 */
	public static int getUserCameraNum() {
		int userCameraNum = nativeGetUserCameraNum();
		Logger.i(Logger.Package.Navi, TAG,
				"[getUserCameraNum] -> num = " + userCameraNum);
		return userCameraNum;
	}

	private static native int nativeGetUserCameraNum();

	/**
	 * 获取某一条用户自定义电子眼数据。
	 * 
	 * @param index
	 *            序号
	 * @return 用户电子眼对象
	 * @see UserCameraData
	 */
	public static UserCameraData getUserCamera(int index) {
		Logger.i(Logger.Package.Navi, TAG,
				"[getUserCamera] -> index = " + index);
		UserCameraData[] ret = nativeGetUserCamera(index, 1);
		// Returns null unless native code returns exactly one item, for example when the index is
		// out of range.
		if (ret.length == 1) {
			return ret[0];
		}
		return null;
	}

	private static native UserCameraData[] nativeGetUserCamera(int start,
			int number);

	/**
	 * 获取某几条用户自定义电子眼数据。
	 * 
	 * @param start
	 *            序号，表示从第几条用户电子眼开始。请输入有效的值。
	 * @param number
	 *            条数，表示共取几条用户电子眼。请输入有效的值。
	 * @return 用户自定义电子眼集合。
	 */
	public static UserCameraData[] getUserCameras(int start, int number) {
		Logger.i(Logger.Package.Navi, TAG,
				"[getUserCameras] -> start = " + start + ", number = "
						+ number);
		// The native array is returned as is, with no check on start, number or the result.
		return nativeGetUserCamera(start, number);
	}

	/**
	 * 添加用户自定义电子眼点数据。
	 * 
	 * @param userCameraData
	 *            要增加的用户电子眼点数据
	 * @return ErrorCode
	 * @see ErrorCode
	 * @see UserCameraData
	 */
	public static int addUserCamera(UserCameraData userCameraData) {
		// position must not be null, since its x and y are read before the native call.
		if (userCameraData != null) {
			int ret = nativeAddUserCamera(userCameraData.position.x,
					userCameraData.position.y, userCameraData.type, userCameraData.speedLimit, userCameraData.name, userCameraData.userData);
			
			Logger.i(Logger.Package.Navi, TAG,
					"[addUserCamera] -> errorCode = " + ret);
			return ret;
		} else {
			Logger.w(TAG,
					"[addUserCamera] UserCameraData is null!");
		}
		// A null argument returns 2, the same value as ErrorCode.userCameraInvalidIndex, and
		// native code is not called.
		return 2;
	}

	private static native int nativeAddUserCamera(int x, int y, int type, short speedLimit, String name, String userData);

	/**
	 * 根据索引删除用户自定义电子眼。
	 * 
	 * @param index
	 *            用户电子眼的索引。
	 * @return ErrorCode
	 * @see ErrorCode
	 */
	public static int removeUserCamera(int index) {
		int ret = nativeRemoveUserCamera(index);
		Logger.i(Logger.Package.Navi, TAG,
				"[removeUserCamera] -> errorCode = " + ret);
		return ret;
	}

	private static native int nativeRemoveUserCamera(int index);

	/**
	 * 根据id删除用户自定义电子眼。
	 *
	 * @param id
	 *            用户电子眼的id。
	 * @return ErrorCode
	 * @see ErrorCode
	 */
	public static int removeUserCameraById(int id) {
		int ret = nativeRemoveUserCameraById(id);
		Logger.i(Logger.Package.Navi, TAG,
				"[removeUserCameraById] -> errorCode = " + ret);
		return ret;
	}
	private static native int nativeRemoveUserCameraById(int id);


	/**
	 * 替换用户自定义电子眼。
	 * 
	 * @param index
	 *            被替换的索引
	 * @param userCameraData
	 *            替换的用户电子点数据
	 * @return ErrorCode
	 * @see ErrorCode
	 * @see UserCameraData
	 */
	public static int replaceUserCamera(int index, UserCameraData userCameraData) {
		if (userCameraData != null) {
			// index chooses the entry to replace. position must not be null.
			int ret = nativeReplaceUserCamera(index, userCameraData.position.x,
					userCameraData.position.y, userCameraData.type,
					userCameraData.speedLimit, userCameraData.name,
					userCameraData.userData);

			Logger.i(Logger.Package.Navi, TAG,
					"[replaceUserCamera] -> errorCode = " + ret);
			return ret;
		} else {
			Logger.w(TAG,
					"[replaceUserCamera] UserCameraData is null!");
		}
		// A null argument returns 2, the same value as ErrorCode.userCameraInvalidIndex, and
		// native code is not called.
		return 2;
	}

	private static native int nativeReplaceUserCamera(int index, int x, int y,
			int type, short speedLimit, String name, String userData);

	/**
	 * 保存用户自定义电子眼数据到本地缓存文件。
	 */
	public static void saveUserCamera2File() {
		nativeSaveUserCamera2File();
	}

	private static native void nativeSaveUserCamera2File();

	/**
	 * 获取超速次数。
	 * 
	 * @return 当前超速次数。
	 */
	public static int getSpeedingWarningCount() {
		int ret = nativeGetSpeedingWarningCount();
		Logger.i(Logger.Package.Navi, TAG,
				"[getSpeedingWarningCount] -> " + ret);
		return ret;
	}

	private static native int nativeGetSpeedingWarningCount();

	/**
	 * 清除超速次数。
	 */
	public static void clearSpeedingWarningCount() {
		Logger.i(Logger.Package.Navi, TAG,
				"[clearSpeedingWarningCount]");
		nativeClearSpeedingWarningCount();
	}

	private static native void nativeClearSpeedingWarningCount();
}
