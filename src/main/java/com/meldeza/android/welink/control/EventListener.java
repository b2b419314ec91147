package com.meldeza.android.welink.control;

public abstract interface EventListener
{
  public abstract void onData(int paramInt, byte[] paramArrayOfByte);

  public abstract void onMessage(String paramString);

  public abstract void onClose();
}
