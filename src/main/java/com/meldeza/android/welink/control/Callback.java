package com.meldeza.android.welink.control;

public abstract interface Callback
{
  public abstract void start8();

  public abstract void onData(byte[] data);

  public abstract void onDataWithType(byte[] data, int type);
}
