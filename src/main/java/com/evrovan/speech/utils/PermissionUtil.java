/*
 * Reports whether the calling app holds the given permission. From API 23 it calls
 * Context.checkSelfPermission through reflection and treats anything thrown as not granted. Below
 * API 23 it asks the PackageManager about the app's own package name.
 */
package com.evrovan.speech.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 权限判断工具类方法 主要为了避免兼容性问题
 * 
 */
public class PermissionUtil {

	/**
	 * 兼容性判断有无权限
	 */
	public static boolean checkPermission(Context context, String permission) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class<?> clazz = Class.forName("android.content.Context");
				Method method = clazz.getMethod("checkSelfPermission", String.class);
				// Unboxing a null result would throw, and the catch below maps that to false.
				int rest = (Integer) method.invoke(context, permission);
				if (rest == PackageManager.PERMISSION_GRANTED) {
					result = true;
				} else {
					result = false;
				}
			} catch (Throwable e) {
				result = false;
			}
		} else {
			PackageManager pm = context.getPackageManager();
			if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				result = true;
			} else {
				result = false;
			}
		}
		if (result == true) {
			return true;
		}
		return false;
	}


}
