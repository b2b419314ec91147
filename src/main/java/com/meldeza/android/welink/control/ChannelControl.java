/*
 * Final subclass of AoaChannelController whose constructor and three overrides only call the
 * superclass versions, so all behavior is inherited and the class cannot be extended further.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;

public final class ChannelControl extends AoaChannelController
{
  public ChannelControl(Context context, AoaListener listener)
  {
    super(context, listener);
  }

  @Override
  public final void handleIntent(Intent intent)
  {
    super.handleIntent(intent);
  }

  @Override
  public final void stop()
  {
    super.stop();
  }

  @Override
  public final void sendData(int packetType, byte[] data)
  {
    super.sendData(packetType, data);
  }
}
