/*
 * Abstract base that keeps the frame width, height and quality for a codec, and declares the
 * callback interface that receives encoded bytes.
 */
package com.meldeza.android.welink.mirror;

import android.app.Activity;

public abstract  class BaseCodec {
	protected int width;
	protected int height;
	private  Activity  activity;
	public BaseCodec(Activity activity) {
		this.activity = activity;
	}

	//返回比特流
	public interface DataCallback {
		public void onDataReceived(byte[] data);
	}
	protected int quality;
}
