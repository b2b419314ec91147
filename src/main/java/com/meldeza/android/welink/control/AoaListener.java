package com.meldeza.android.welink.control;

/**
 * AOA通道监听器(协议消息, 数据等回调给上层).
 */
public interface AoaListener
{
  public abstract void onMessage(int type, Object data);

  public abstract void onData(int type, byte[] data);
}
