package com.meldeza.android.welink.control;

import android.content.Context;

public final class PcmDataChannel extends PcmDataChannelMuController
{
  public PcmDataChannel(DataSink dataSink, Context context)
  {
    super(dataSink, context);
  }

  public final void start()
  {
    startRunning();
  }
}
