/*
 * Final subclass of AoaSslChannel: the constructor and all five overrides pass their arguments
 * unchanged to the superclass. Port, protocol, reset, intent handling and sending to the client
 * all behave exactly as in AoaSslChannel.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;

public final class SessionControl extends AoaSslChannel
{
  public SessionControl(Context context, MessageListener listener)
  {
    super(context, listener);
  }

  @Override
  public final void setProtocol(int logicNumber, boolean disconnected)
  {
    super.setProtocol(logicNumber, disconnected);
  }

  @Override
  public final void reset()
  {
    super.reset();
  }

  @Override
  public final void sendToClient(int type, byte[] data)
  {
    super.sendToClient(type, data);
  }

  @Override
  public final void handleIntent(Intent intent)
  {
    super.handleIntent(intent);
  }

  @Override
  public final void setPort(int port)
  {
    super.setPort(port);
  }
}
