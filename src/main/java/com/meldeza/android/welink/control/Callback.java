/*
 * Callbacks for channel readiness and for incoming byte payloads, optionally tagged with a type.
 */
package com.meldeza.android.welink.control;

public abstract interface Callback
{
  public abstract void onDataChannelReady();

  public abstract void onData(byte[] data);

  public abstract void onDataWithType(byte[] data, int type);
}
