package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;

public final class SessionControl extends AoaSslChannel
{
  public SessionControl(Context paramContext, MessageListener paramMessageListener)
  {
    super(paramContext, paramMessageListener);
  }

  @Override
  public final void setProtocol(int paramInt, boolean paramBoolean)
  {
    super.setProtocol(paramInt, paramBoolean);
  }

  @Override
  public final void reset()
  {
    super.reset();
  }

  @Override
  public final void sendToClient(int paramInt, byte[] paramArrayOfByte)
  {
    super.sendToClient(paramInt, paramArrayOfByte);
  }

  @Override
  public final void handleIntent(Intent paramIntent)
  {
    super.handleIntent(paramIntent);
  }

  @Override
  public final void setPort(int paramInt)
  {
    super.setPort(paramInt);
  }
}
