package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * 数据通道: 无线连接时的数据端口, AOA 连接时转交收到的命令与数据.
 */
public final class DataChannel extends DataChannelController
{
  private Callback callback;

  public DataChannel(Context paramContext, Callback paramCallback)
  {
    super(paramContext, paramCallback);
    this.callback = paramCallback;
  }

  public final void start()
  {
    start3();
  }

  public final void sendText(String paramString)
  {
    write(paramString.getBytes(), 9);
  }

  public final void sendData(byte[] paramArrayOfByte, int paramInt)
  {
    write(paramArrayOfByte, paramInt);
  }

  public final void sendHeartbeat()
  {
    write(DeviceInfo2.buildHeartbeat().getBytes(), 9);
  }

  // AOA 收到的文本(类型 9)
  public final void receiveText(String paramString)
  {
    if (this.callback != null)
      this.callback.onCommandReceived(paramString);
  }

  // AOA 收到的数据(类型 12)
  public final void receiveData(byte[] paramArrayOfByte)
  {
    if (this.callback != null)
      this.callback.onData(paramArrayOfByte);
  }

  public static abstract interface Callback extends com.meldeza.android.welink.control.Callback
  {
    public abstract void onCommandReceived(String paramString);
  }
}
