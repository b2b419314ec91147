/*
 * Listener for typed byte data, text messages and a close event.
 */
package com.meldeza.android.welink.control;

public abstract interface EventListener
{
  public abstract void onData(int type, byte[] data);

  public abstract void onMessage(String message);

  public abstract void onClose();
}
