package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;

public final class ChannelControl extends AoaChannelController
{
  public ChannelControl(Context paramContext, AoaListener paramAoaListener)
  {
    super(paramContext, paramAoaListener);
  }

  @Override
  public final void handleIntent(Intent paramIntent)
  {
    super.handleIntent(paramIntent);
  }

  @Override
  public final void stop()
  {
    super.stop();
  }

  @Override
  public final void sendData(int paramInt, byte[] paramArrayOfByte)
  {
    super.sendData(paramInt, paramArrayOfByte);
  }
}
