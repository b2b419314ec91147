package com.meldeza.android.welink.control;

import android.content.Context;

public final class PcmDataChannel extends PcmDataChannelMuController
{
  public PcmDataChannel(DataSink paramDataSink, Context paramContext)
  {
    super(paramDataSink, paramContext);
  }

  public final void start()
  {
    start6();
  }
}
