/*
 * Holds a native texture handle created for a requested width and height, and reads its texture id
 * and padded size from native code. Every getter returns 0 once the handle is 0. The native
 * texture is freed by release, whether it is called directly or from finalize.
 */
package com.ellaza.map;

/**
 * 纹理类
 * <br>此类为供用户使用的纹理类，用户可使用此类的方法获取所需数据</br>
 * */
public class Texture {
	private final static String TAG = "[Texture]";
	private long mHandle = 0;
	
	/**
	 *	构造函数，用于创建纹理资源
	 * @param width 纹理宽度
	 * @param height 纹理高度
	 * */
	public Texture(int width, int height) {
		mHandle = nativeCreate(width,height);
	}
	
	protected long getHandle() {
		return mHandle;
	}
	
	/**
	 * 获取纹理id
	 * @return 纹理id
	 * */
	public int getTextureId() {
		return (mHandle != 0 ? nativeGetTextureId(mHandle) : 0);
	}
	
	/**
	 * 获取填充后宽
	 * @return 填充后宽
	 * */
	public int getWidthAfterPadded() {
		return (mHandle != 0 ? nativeGetWidthAfterPadded(mHandle) : 0);
	}
	
	/**
	 * 获取填充后高
	 * @return 填充后高
	 * */
	public int getHeightAfterPadded() {
		return (mHandle != 0 ? nativeGetHeightAfterPadded(mHandle) : 0);
	}

	/**
	 *释放对象引用资源
	 * */
	protected void release() {
		if (mHandle != 0) {
			Texture.nativeRelease(mHandle);
			// Zeroing the handle turns a second release, such as the one from finalize after a
			// direct call, into a no-op.
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();

		super.finalize();
	}

	private static native long nativeCreate(int width,int height);
	private static native int nativeGetTextureId(long handle);
	private static native void nativeRelease(long handle);
	private static native int nativeGetWidthAfterPadded(long iHandle);
	private static native int nativeGetHeightAfterPadded(long iHandle);
}
