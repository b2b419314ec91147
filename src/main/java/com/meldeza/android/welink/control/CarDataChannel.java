package com.meldeza.android.welink.control;

import android.content.Context;

public final class CarDataChannel extends CarDataChannelController
{
  public CarDataChannel(CarDataListener listener, Context context)
  {
    super(listener, context);
  }

  public final void start()
  {
    startRunning();
  }
}
