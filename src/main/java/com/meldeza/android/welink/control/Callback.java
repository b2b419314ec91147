package com.meldeza.android.welink.control;

public abstract interface Callback
{
  public abstract void start8();

  public abstract void onData(byte[] paramArrayOfByte);

  public abstract void onDataWithType(byte[] paramArrayOfByte, int paramInt);
}
