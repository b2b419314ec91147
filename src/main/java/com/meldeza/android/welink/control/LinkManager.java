package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * 无线连接的图像通道(heartbeatPort)与连接状态.
 * 状态: 0 已释放, 2 等待车机连接, 3 已授权.
 */
public final class LinkManager extends ImgChannel
{
  private int state;

  public LinkManager(Context context, EventListener eventListener)
  {
    super(context, eventListener);
    startRunning();
    this.state = 2;
  }

  public final int getState()
  {
    return this.state;
  }

  public final void onAuthorized()
  {
    this.state = 3;
  }

  public final void sendData(byte[] data)
  {
    sendImage(data);
  }

  public final void onScreenNotUpdated()
  {
    sendNoUpdate();
  }

  // restart 为 true 时重新等待车机连接
  public final void release(boolean restart)
  {
    setRunning(false);
    this.state = 0;
    if (restart)
    {
      startRunning();
      this.state = 2;
    }
  }
}
