package com.meldeza.android.welink.control;

/**
 * 车身数据通道回调(类型 20).
 */
public interface CarDataListener
{
  public abstract void onCarDataReceived(byte[] data, Object obj);
}
