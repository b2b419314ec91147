/*
 * Copies the current OpenGL framebuffer into a Bitmap the caller has already created, sized to the
 * region to read. snapshot reads RGBA pixels with glReadPixels, writes them bottom-up to flip the
 * image, then swaps the red and blue fields of each 16-bit pixel. allocateDirect supplies the read
 * buffer and returns null instead of throwing when memory runs out.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class OpenGLHelper {

	/**
	 * 截取当前OpenGL相机所看的画面
	 * 
	 * @param gl10
	 *            OpenGL ES的实例对象
	 * @param bitmap
	 *            储存截屏的对象，调用方必须先创建好
	 * @return 是否截取成功
	 */
	public static boolean snapshot(GL10 gl10, Bitmap bitmap) {
		boolean result = false;
		try {
			// A GL context that is not GL11 leaves the bitmap untouched, and the method returns
			// false.
			if (gl10 instanceof GL11) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();

				int bitmapBuffer[] = new int[w * h];// 存储bitmap颜色字节数组
				// 按 GL_RGBA 格式读取整个画面的像素
				ByteBuffer byteBuffer = allocateDirect(bitmapBuffer.length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				((GL11) gl10).glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, byteBuffer);
				IntBuffer intBuffer = byteBuffer.asIntBuffer();
				intBuffer.get(bitmapBuffer);

				// 负的行跨度使画面上下翻转，把OpenGL坐标更换成屏幕坐标
				bitmap.setPixels(bitmapBuffer, bitmapBuffer.length - w, -w, 0, 0, w, h);

				// 交换红色和蓝色分量
				short sBuffer[] = new short[w * h];
				// w*h shorts hold two bytes per pixel, so the bitmap must be a 16-bit config such
				// as RGB_565. A larger config makes the copy throw, which also yields false.
				ShortBuffer sb = ShortBuffer.wrap(sBuffer);
				bitmap.copyPixelsToBuffer(sb);

				for (int i = 0, length = sBuffer.length; i < length; i++) {
					int value = sBuffer[i];
					// Keeps the 6 green bits and swaps the two 5-bit fields of RGB565. For
					// example, 0xF800 (all top bits) becomes 0x001F.
					sBuffer[i] = (short) ((value & 0x07E0) | ((value & 0x001F) << 11) | ((value & 0xF800) >> 11));
				}

				// The copy moved the buffer position to the end, so it is rewound before the
				// pixels are written back.
				sb.rewind();
				bitmap.copyPixelsFromBuffer(sb);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Callers must check for null. System.gc only runs after a failure, and the allocation is not
	 * retried.
	 */
	public static ByteBuffer allocateDirect(int capacity) {
		ByteBuffer buffer = null;
		try {
			buffer = ByteBuffer.allocateDirect(capacity);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}

		return buffer;
	}
}
