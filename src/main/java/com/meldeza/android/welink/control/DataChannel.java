package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * 数据通道: 无线连接时的数据端口, AOA 连接时转交收到的命令与数据.
 */
public final class DataChannel extends DataChannelController
{
  private Callback callback;

  public DataChannel(Context context, Callback callback)
  {
    super(context, callback);
    this.callback = callback;
  }

  public final void start()
  {
    startRunning();
  }

  public final void sendText(String text)
  {
    write(text.getBytes(), 9);
  }

  public final void sendData(byte[] data, int type)
  {
    write(data, type);
  }

  public final void sendHeartbeat()
  {
    write(DeviceInfo2.buildHeartbeat().getBytes(), 9);
  }

  // AOA 收到的文本(类型 9)
  public final void receiveText(String text)
  {
    if (this.callback != null)
      this.callback.onCommandReceived(text);
  }

  // AOA 收到的数据(类型 12)
  public final void receiveData(byte[] data)
  {
    if (this.callback != null)
      this.callback.onData(data);
  }

  public static abstract interface Callback extends com.meldeza.android.welink.control.Callback
  {
    public abstract void onCommandReceived(String text);
  }
}
