package com.meldeza.android.welink.codecapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.meldeza.android.welink.mirror.MirrorController;

/**
 * 录屏类.
 * @version 1.1.0
 */
public final class WLCodecController extends MirrorController {
	
	/**
	 * 构造函数.
	 * @param context 上下文句柄
	 * @param codecListener 录屏回调
	 */
	public WLCodecController(Activity context, WLCodecListener codecListener) {
		// Every method in this class only forwards to MirrorController with the same arguments and
		// returns its result unchanged, so behaviour and argument rules are those of the
		// superclass.
		super(context, codecListener);
	}

  	/**
	 * 开始服务.
	 * @param codecModeType 编码模式
	 */
	@Override
	public void start(final int codecModeType) {
		super.start(codecModeType);
	}
	
	/**
	 * 设置车机端显示的图片.
	 * @param bitmap 图片
	 */
	@Override
	public void setBitmapOnCar(Bitmap bitmap) {
		super.setBitmapOnCar(bitmap);
	}
	
	/**
	 * 获取sdk版本
	 * @return sdk版本 e.g 1.1.0_126fe75
	 */
	public static String getVersion() {
		// Fixed string, separate from GlobalConfig.sdkMuVersion. Passed to Utils.formatVersion it
		// yields {1, 1, 0}, because "0_126fe75" fails to parse.
		return "1.1.0_126fe75";
	}
	
	/**
	 * 获取debug调试数据显示
	 * @return boolean
	 */
	@Override
	public boolean getDebugByteStatus() {
		return super.getDebugByteStatus();
	}
	
	/**
	 * 设置debug调试数据显示
	 * @param debug 调试
	 */
	@Override
	public void setDebugByteStatus(boolean debug) {
		super.setDebugByteStatus(debug);
	}

	/**
 	 * 设置视频的显示分辨率    
	 * @param width
	 * @param height
	 */
	@Override
	public void setVideoWH(int width, int height) {
		super.setVideoWH(width, height);
	}
	
	/**
 	 * 设置视频帧率    
	 * @param fps
	 */
	@Override
	public void setVideoFPS(int fps) {
		super.setVideoFPS(fps);
	}
	
	/**
	 * 设置手机显示尺寸
	 * @param w 宽
	 * @param h 高
	 * @return int[] w 宽 h 高
	 */
	@Override
	public int[] setPhoneWH(int w, int h){
		// The returned array comes straight from the superclass and may differ from the w and h
		// passed in.
		return super.setPhoneWH(w, h);
	}

	/**
	 * 编解码器停止 释放资源.
	 */
	@Override
	public void stop() {
		super.stop();
	}

	/**
	 * 后台home或息屏幕之后编解码器挂起.
	 */
	@Override
	public void pause() {
		super.pause();
	}

	/**
	 * APP回到前台.
	 */
	@Override
	public void resume() {
		super.resume();
	}
	
	/**
	 * 重新启动
	 */
	@Override
	public void reStart() {
		super.reStart();
	}
	
	/**
	 * 触摸事件
	 * @param actionmask 触摸动作
	 * @param x 触点数组x
	 * @param y 触点数组y
	 */
	@Override
	public void onTouchEvent(int actionmask, int[] x, int[] y) {
		super.onTouchEvent(actionmask, x, y);
	}
	
	/**
	 * 触摸事件
	 * @param actionmask 触摸动作
	 * @param x 触点x
	 * @param y 触点y
	 */
	@Override
	public void onTouchEvent(int actionmask, int x, int y) {
		super.onTouchEvent(actionmask, x, y);
	}

	/**
	 * 按键事件
	 * @param keyEvent 手机按键事件
	 * @param actionType 事件标识
	 */
	@Override
	public void onKeyEvent(int keyEvent, int actionType) {
		super.onKeyEvent(keyEvent, actionType);
	}
	
	/**
	 * 设置连接视图
	 * @param linkView 视图
	 */
	@Override
	public void setLinkView(View linkView) {
		super.setLinkView(linkView);
	}
	
	/**
	 * GL管道录屏功能
	 * @param enabled true: 开启, false：关闭
	 */
	@Override
	public void setMapRecordGL(boolean enabled) {
		super.setMapRecordGL(enabled);
	}
}
