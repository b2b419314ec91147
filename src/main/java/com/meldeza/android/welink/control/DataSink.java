package com.meldeza.android.welink.control;

/**
 * PCM数据通道回调(类型 18: 停止播放语音).
 */
public interface DataSink
{
  public abstract void onStopVoice(byte[] data);
}
