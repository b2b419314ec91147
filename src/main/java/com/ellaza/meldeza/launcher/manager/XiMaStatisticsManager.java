/*
 * Measures how long the current track really played, in whole seconds, and uploads one play record
 * through a provider. Callers call startPlayTime when a track begins, pause and play around each
 * pause, and uploadSingleData at the end. All timing state is static and shared, so these calls
 * track one song at a time. getInstance must run first, because it sets the context and provider
 * that uploadSingleData uses.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.util.Log;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.bean.message.XiMaUploadSingleBean;
import com.ellaza.meldeza.launcher.provider.XiMaProvider;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.XiMaPlayer;

import java.util.Date;

/**
 * 喜马播放数据统计上传
 */
public class XiMaStatisticsManager implements OnProviderListener {
  private static XiMaStatisticsManager instance;
  private static Context mContext;
  private static XiMaProvider xiMaProvider;
  private static long startPlayTime;//开始播放时间
  private static long musicPauseDuration;//暂停时长
  private static long pausePlayTime;//暂停开始时间
  private static long musicPlayDuration;//音乐播放总时长
  private static boolean isStatistics;
  private static int duration;
  private XiMaStatisticsManager(Context context){
      mContext=context;
      xiMaProvider=new XiMaProvider(mContext);
      xiMaProvider.setOnProviderListener(this);
  }

    public static XiMaStatisticsManager getInstance(Context context){
      if (instance==null){
          synchronized (XiMaStatisticsManager.class){
              if (instance==null){
                  instance=new XiMaStatisticsManager(context);
              }
          }
      }
      return instance;
  }

  /**
   * 上传单个本地歌曲播放记录接口
   */
    public static void uploadSingleData(){

         // Nothing is sent until startPlayTime has stamped a start.
         if (startPlayTime == 0){
            return;
         }
        // Closes a pause that is still open so its time is subtracted.
        play();
        long totalTime =getCurrentTime()-startPlayTime;
        // Example: start at 1000 s, pause at 1030, resume at 1040, upload at 1100 gives a total of
        // 100, a pause of 10 and a duration of 90.
        musicPlayDuration =totalTime-musicPauseDuration;//播放总时长-暂停总时长
        Log.i("rensh","播放时长=="+totalTime);
        Log.i("rensh","歌曲播放总时长 =="+musicPlayDuration);
        Log.i("rensh","结束时间 =="+XiMaPlayer.getInstance(mContext).getCurrentPosition()/1000);
        XiMaUploadSingleBean xiMaUploadSingleBean=new XiMaUploadSingleBean();
        xiMaUploadSingleBean.setClientOsType("4");
        // The track id is read from the player's list at the shared play index.
        xiMaUploadSingleBean.setTrackId(XiMaPlayer.getInstance(mContext).getMusicList().get(QPlayUtil.xiMaplayIndex).getId());
        //实际播放时长（不含暂停时长）
        xiMaUploadSingleBean.setDuration(musicPlayDuration+"");
        //当前歌曲播放位置，单位为秒
        xiMaUploadSingleBean.setPlayedSecs(XiMaPlayer.getInstance(mContext).getCurrentPosition()/1000+"");
        //当前时间戳（毫秒）
        xiMaUploadSingleBean.setStartedAt(Long.toString(new Date().getTime()));
        //播放来源类型
        xiMaUploadSingleBean.setPlayType("0");
        xiMaProvider.uploadSingleData(xiMaUploadSingleBean);
    }

    @Override
    public void onProviderResponse(int what, int result, ProviderResult providerResult) {
        Log.i("rensh","providerResult =="+providerResult.getReason());
    }

    @Override
    public void onReadResponse(int what, int result) {

    }
    public static void setDuration(int duration){
      XiMaStatisticsManager.duration=duration;
    }
    /**
     * Whole seconds, so every duration here is truncated, and a short pause may count as 0 or 1.
     */
    private static long getCurrentTime(){
      return System.currentTimeMillis()/1000;
    }

    /**
     * 开始播放时间
     */
    public static void startPlayTime(){
        // Resets the pause total and the open-pause flag so a new track starts clean.
        startPlayTime =getCurrentTime();
        musicPauseDuration=0;
        isStatistics=false;
    }
    /**
     * A second pause before play restamps the pause start, so only the latest pause is counted.
     */
    public static void pause(){
      isStatistics=true;
        pausePlayTime =getCurrentTime();
    }
    public static void play(){
       // isStatistics marks an open pause, and play without a prior pause changes nothing.
       if ( isStatistics){
           musicPauseDuration=musicPauseDuration+(getCurrentTime()-pausePlayTime);
           isStatistics=false;
       }
    }
}
