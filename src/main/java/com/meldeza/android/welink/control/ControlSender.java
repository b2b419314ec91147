package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * 命令通道(commandPort)的发送端.
 */
public final class ControlSender extends MsgChannel
{
  public ControlSender(Context context, DeviceListener deviceListener)
  {
    super(context, deviceListener);
  }

  public final void start()
  {
    startRunning();
  }

  // 类型号作为消息入队，通道取出它时发送待发数据
  public final void send(byte[] data, int type)
  {
    setPendingData(data, type);
    queueMessage(String.valueOf(type));
  }
}
