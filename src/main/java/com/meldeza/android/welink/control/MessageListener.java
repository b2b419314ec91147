package com.meldeza.android.welink.control;

/**
 * 协议通道(SessionControl)的状态与数据回调.
 */
public interface MessageListener
{
  public abstract void onStatusChanged(int status, Object data);

  public abstract void onData(int type, byte[] data);
}
