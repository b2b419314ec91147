package com.meldeza.android.welink.control;

/**
 * 消息通道(ControlSender)回调: 数据(类型 12), 命令(类型 9)与日志.
 */
public interface DeviceListener
{
  public abstract void onData(byte[] data);

  public abstract void onCommandReceived(String command);

  public abstract void onMessage(String msg);
}
