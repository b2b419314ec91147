/*
 * Wraps a native route overlay built from a route's native handle, and lets callers pick a style
 * class or attach a style loader. Each native call is made while holding NativeEnv.SyncObject, and
 * none is made while the overlay's handle is 0. Every overlay made through the public constructor
 * is kept in a static list so that releaseAll can release them together.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 线状覆盖物
 * <p>线状覆盖物管理工具类</p>
 */
public class RouteOverlay extends Overlay {
	private final static String TAG = "[RouteOverlay]";

	private RouteOverlay(long handle) {
		super(handle);
		
	}

	/**
	 *	选择样式索引
	 *@param styleClass 样式索引
	 *@return true/false
	 * */
	public boolean selectStyleClass(String styleClass) {
		// A zero handle means no native overlay exists, so false is returned without calling
		// native code.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				boolean result = false;
				result = RouteOverlay.nativeSelectStyleClass(mHandle, styleClass);
				return result;
			}
		}
		return false;
	}
	/**
	 * 设置样式加载器
	 *@param styleLoader 样式加载器
	 * */
	public void setStyleLoader(RouteOverlayStyleLoader styleLoader) {
		// The loader must not be null, because its handle is read first; if either handle is 0 the
		// call is skipped without notice.
		if(styleLoader.getHandle() != 0 && mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				RouteOverlay.nativeSetStyleLoader(mHandle, styleLoader.getHandle());
			}
		}
	}
	
	public RouteOverlay(RouteBase routeBase) {
		super(nativeCreate(routeBase.getRouteBase()));
		mCreated = true;
		// Registered here so releaseAll can free it later; the list keeps the overlay reachable
		// until then.
		mNeedReleasedRouteOverlays.add(this);
	}
	
	private static ArrayList<RouteOverlay> mNeedReleasedRouteOverlays = new ArrayList<RouteOverlay>();
	
	public static void releaseAll(){
		Iterator<RouteOverlay> iter = mNeedReleasedRouteOverlays.iterator();
		while(iter.hasNext()) {
			RouteOverlay o = iter.next();
			if(o != null)
				o.relese();
		}
		// Clearing after the loop drops every reference, so overlays created afterwards form a new
		// batch for the next releaseAll.
		mNeedReleasedRouteOverlays.clear();
	}

    private static native long nativeCreate(long handleRouteBase);
	private static native boolean nativeSelectStyleClass(long handle, String styleClass);
	private static native void nativeSetStyleLoader(long handle, long handleStyleLoader);
}
