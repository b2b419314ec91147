package com.meldeza.android.welink.control;

import android.content.Context;

public final class CarDataChannel extends CarDataChannelController
{
  public CarDataChannel(CarDataListener paramCarDataListener, Context paramContext)
  {
    super(paramCarDataListener, paramContext);
  }

  public final void start()
  {
    start2();
  }
}
