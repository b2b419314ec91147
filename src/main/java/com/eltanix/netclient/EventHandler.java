/*
 * Uploads the files found in one directory one at a time on a single background thread, in
 * descending name order, and deletes each file once its post succeeds. It keeps a running kilobyte
 * total for the day in a small date:size file. onEvent drives the worker: its first call gives it
 * a budget of 1000 uploads and starts the thread, and later calls wake the thread or refill the
 * budget to at most 100 files once it is used up. The thread and onEvent share static counters and
 * flags and pass control through wait and notify on uploadLock. When the daily total reaches its
 * cap, the thread sleeps until the next local midnight.
 */
package com.eltanix.netclient;

import android.util.Log;

import com.eltanix.nlu.sr.SharedConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * 处理上传下来功能
 */
public class EventHandler {
    private static final String TAG = "EventHandler_HybridSR";
    /**
     * Number of files listed by the last sort, lowered by one after each successful upload so that
     * it stays in step with a fresh directory count.
     */
    private static int availableFilesCount;
    /**
     * Remaining upload budget. Both a success and a failure use up one unit, and the thread blocks
     * while it is zero or below until onEvent refills it.
     */
    private static int needUploadFilesCount;

    private static boolean hasReachedUploadMaxSize;//是否到达上传的最大上限

    private static int networkSpeed;//网络速度单位 kb/s

    private  static boolean firstTime = true;

    private static ArrayList<String> logFileNames = new ArrayList<String>();
    private static ArrayList<String> audioFileNames = new  ArrayList<String>();
    private static ArrayList<String> allFileNames = new  ArrayList<String>();

    /**
     * Kilobytes uploaded on the current day. It is loaded from the size file when the thread
     * starts and reset when the date string changes.
     */
    private static int dailyUploadCurrentSize;

    //默认的上传的最大上限 单位kb
    private static int dailyUploadMaxSize = 100*1024*1000;
    /**
     * Volatile because onEvent writes these flags while the upload thread reads them without
     * holding uploadLock.
     */
    private volatile static boolean pause = false;
    private volatile static boolean filesHasSorted = false;
    private static Object uploadLock = new Object();
    /**
     * Set by the thread just before it waits after a full pass, so the next onEvent knows that a
     * notify will start a new pass.
     */
    private static boolean lastUploadAllFinishWait = false;
    /**
     * Once onEvent sets this to false, onEvent returns false and never starts or wakes the thread.
     */
    private static boolean isUpload = true;
    /**
     * Controls every Log.d call in this class.
     */
    private static boolean isLog = false;
    /**
     * Read again on every pass and used as a plain prefix for file names, so it must end with a
     * separator.
     */
    private static String uploadPath = "/mnt/sdcard/eltanix/offline/";
	
	
   /**
    * The single worker thread. A Thread can be started only once, so onEvent starts it only on its
    * first call.
    */
   private static Thread thread =new Thread(){
        // Date of the running day. It is compared with the current date after each upload so the
        // daily total resets when the day changes.
        private String strToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        private long milis;
        // Holds one line of the form date, colon, kilobytes, and is rewritten in full after every
        // successful upload.
        private File  uploadSizeFile= new File("/mnt/sdcard/eltanix/upload.siz");
        private static final String TAG = "EventHandler";

        public void run() {
            if(isLog)
                Log.d(TAG, "the Thread of upload is started");
            // Runs before the loop so that a restart on the same day adds to the stored total
            // instead of starting from zero.
            getTodayHasUploadedSize();
            // Jumping back here rebuilds the file lists. This happens when new files appear and
            // after the midnight sleep.
            sortLoop:
            while(true){
                if(isLog) {
                    Log.d(TAG, "sort for d1 and d2 floder");
                }

                // The lists are rebuilt from scratch on each pass, so files deleted by earlier
                // uploads drop out.
                allFileNames.clear();
                audioFileNames.clear();
                logFileNames.clear();
                File logFile = new File(uploadPath);
                File audioFile = new File(uploadPath);
                //找2个目录的所有音频文件和日志文件
                if(audioFile.list() != null)
                {
                    audioFileNames.addAll(Arrays.asList(audioFile.list()));
                    Collections.sort(audioFileNames);
                    allFileNames.addAll(audioFileNames);
                }

                // Both File objects name uploadPath, so equals is true and only the first listing
                // is used. The check keeps the same directory from being added twice.
                if(logFile.list() != null && !logFile.equals(audioFile))
                {
                    logFileNames.addAll(Arrays.asList(logFile.list()));
                    Collections.sort(logFileNames);
                    allFileNames.addAll(logFileNames);
                }
                //找到我们sort出的总共文件数目
                availableFilesCount = allFileNames.size();

                //排序结束
                filesHasSorted = true;
                if(isLog)
                    Log.d(TAG, "d1 and d2 floder sort ok，find files number=："+availableFilesCount);

                // Walks from the end of the sorted list, so the lexically greatest name goes
                // first. Example: names a, b, c are sent as c, b, a.
                for(int i =allFileNames.size()-1; i >= 0; i--)
                {
                    //如果超过new NeedUploadNum大小就暂停上传
                    if(pause || needUploadFilesCount <= 0){
                        if(isLog)
                            Log.d(TAG, "pause upload Because pause = " +pause + "，need upload num："+needUploadFilesCount);
                        // The condition is tested again while holding the lock, so the thread does
                        // not wait if onEvent has just changed pause or the budget. An interrupt
                        // is only printed and the loop carries on.
                        synchronized (uploadLock) {
                            try {
                                if(pause || needUploadFilesCount <= 0)
                                    uploadLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if(isLog)
                            Log.d(TAG, "wait wakeup，upload"+allFileNames.size() +"the" + (i+1) +" file");
                    }

                    if(isLog)
                        Log.d(TAG, "Check for new files finded before uploading.");

                    // Recounts the directory before each upload with the same equality rule as the
                    // sort. A count above availableFilesCount means files were added since the
                    // sort.
                    int filesCount = 0;
                    File logFile1 = new File(uploadPath);
                    File audioFile1 = new File(uploadPath);
                    //找2个目录的所有音频文件和日志文件
                    if(logFile1.list() != null && !logFile1.equals(audioFile1))
                        filesCount += logFile1.list().length;
                    if(audioFile1.list() != null)
                    {
                        filesCount += audioFile1.list().length;
                    }
                    //如果这之间在sort过程中。有新文件生成，则重新sort
                    if( filesCount > availableFilesCount )
                    {
                        if(isLog)
                            Log.d(TAG, "There are new files generated, returned to the sort to re sort");

                        continue sortLoop;
                    }


                    String itemName = null;
                    // Both branches build the same path from allFileNames.
                    if((i) < audioFileNames.size()){
                        itemName = uploadPath+ allFileNames.get(i);

                    }
                    else{
                        itemName = uploadPath+ allFileNames.get(i);
                    }
                    if(isLog)
                        Log.d(TAG, " no new files found,start to upload the file:"+ itemName);
                    // Start time for the speed measurement below.
                    milis = System.currentTimeMillis();
                    // On a false return the file stays in place. It still uses up budget in the
                    // else branch and is tried again only on a later pass.
                    if(WebServiceClient.postContent(itemName)){//upload success too delete this file
                    if(isLog)
                        Log.d(TAG, "upload success,delete this file");

                        File toUpload = new File(itemName);
                        // Speed in kb/s from bytes and elapsed milliseconds. Example: a 51200-byte
                        // file sent in 500 ms gives 51200*1000/1024/500 = 100.
                        networkSpeed = (int) (toUpload.length() * 1000L / 1024L/ (System.currentTimeMillis() - milis) );

                        //这传过来的是kb文件大小,写到upload.siz文件里
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        // On the first success after the date changes, the total restarts from
                        // zero before this file is added.
                        if(!today.equals(strToday)){
                            strToday = today;
                            dailyUploadCurrentSize = 0;
                        }
                        // Adds whole kilobytes only, so a file under 1024 bytes adds 0.
                        dailyUploadCurrentSize += toUpload.length()/1024;
                        try {
                            // Overwrites the size file with the date and total. A write error is
                            // only printed, so the file can fall behind the in-memory total.
                            FileOutputStream fos = new FileOutputStream(uploadSizeFile);
                            OutputStreamWriter outs = new OutputStreamWriter(fos);
                            outs.write(strToday+":"+dailyUploadCurrentSize);
                            outs.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Deleted only after its size has been recorded. availableFilesCount drops
                        // with it so the recount above stays comparable.
                        toUpload.delete();
                        needUploadFilesCount--;
                        availableFilesCount--;

                        // The cap is checked only after each success, so the last upload of the
                        // day can go past it.
                        if(dailyUploadCurrentSize >= dailyUploadMaxSize)
                        {
                            hasReachedUploadMaxSize = true;
                            // Builds the next local midnight: today plus one day, with hour,
                            // minute, second and millisecond set to zero.
                            Calendar nextDay = Calendar.getInstance();
                            nextDay.add(Calendar.DAY_OF_MONTH, 1);
                            nextDay.set(Calendar.HOUR_OF_DAY, 0);
                            nextDay.set(Calendar.MINUTE, 0);
                            nextDay.set(Calendar.SECOND, 0);
                            nextDay.set(Calendar.MILLISECOND, 0);
                            try {
                                // Math.max keeps the delay from going negative. While the flag is
                                // set, onEvent returns false.
                                Thread.sleep(Math.max(0, nextDay.getTimeInMillis() - System.currentTimeMillis()));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            hasReachedUploadMaxSize = false;
                            // Sorts again after waking, since files may have arrived during the
                            // sleep.
                            continue sortLoop;
                        }
                    }
                    else{
                        // A failed upload still uses up one unit of budget, so a run of failures
                        // ends the batch and the thread waits for onEvent.
                        needUploadFilesCount--;
                        if(isLog)
                            Log.d(TAG, "upload the" + (i +1) +" 's file");
                    }

                }
                if(isLog)
                    Log.d(TAG, "all files uploaded，wait。");

                // Reached once every listed file has been tried. The thread waits here until
                // onEvent sees lastUploadAllFinishWait and notifies, and then a new pass begins.
                synchronized (uploadLock) {
                    try {
                        lastUploadAllFinishWait = true;
                        uploadLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

		// Loads today's total from the size file and creates the file if it is absent. An empty
		// line, a line that does not split into exactly two parts at the colon, or a line dated
		// another day gives 0.
		private void getTodayHasUploadedSize(){

			//create the file if missing, then read the upload size
			if(!uploadSizeFile.exists()){
				try {
					uploadSizeFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				FileInputStream fileIS = new FileInputStream(uploadSizeFile);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fileIS));
				String readString = reader.readLine();
				if(readString!=null&&!readString.isEmpty()){
					String[] split = readString.split(":");
					if( split.length != 2){
						dailyUploadCurrentSize = 0;
					}else{
						String currentDay = split[0];
						if(strToday.equals(currentDay)){// if is today
							// Example: a line holding today's date, a colon and 350 sets the total
							// to 350.
							dailyUploadCurrentSize = Integer.parseInt(split[1]);
						}else{
							dailyUploadCurrentSize = 0;
						}
					}
				}else{
					dailyUploadCurrentSize = 0;
				}
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
    };

    /**
     * 开始上传事件
     */
    public static boolean onEvent() {

        // For this app id uploads are switched off, and nothing in this class sets the flag back
        // to true.
        if (SharedConstants.VALUE_PARAM_ELTANIX_APP_ID.equals("MTK")) {
            isUpload = false;
        }

        if (!isUpload) {
            return false;
        }


        if (isLog) {
            Log.d(TAG, "onEvent");
        }
        // Clears pause and wakes the thread in case it is waiting on the lock.
        if (pause){
            if (isLog) {
                Log.d(TAG, "has paused ,so notify");
            }
            pause = false;
            synchronized (uploadLock) {
                uploadLock.notify();
            }
        }
        //如果是第一次事件
        if (firstTime)
        {
            if (isLog) {
                Log.d(TAG, "first call onEvent,so start uploadthread");
            }
            // The first call only starts the thread with a budget of 1000; none of the later
            // branches run.
            firstTime = false;
			//默认每次初始化 需要上传最大个数1000
            needUploadFilesCount = 1000;
            try {
                // A second start would throw IllegalThreadStateException. firstTime prevents that,
                // and the catch only prints.
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        else{
            //开始最后一批上传
            if(lastUploadAllFinishWait)
            {
                // The thread has finished a full pass and is waiting, so this notify starts a
                // fresh sort.
                synchronized (uploadLock) {
                    uploadLock.notify();
                }
                lastUploadAllFinishWait =false;
                return true;
            }

            //如果达到最大值，不再上传
            if(hasReachedUploadMaxSize)
            {
                if (isLog) {
                    Log.d(TAG, "Has reached the maximum limit of the number ");
                }
                return false;
            }
            if(!filesHasSorted)
            {
                // The thread has not finished its first sort yet, so the counts below are not yet
                // meaningful.
                if (isLog) {
                    Log.d(TAG, "files are sorting");
                }
                return true;
            }
            // Snapshot of the thread's count, which can change while this method runs.
            int sortedFilesCount = availableFilesCount;
            //如果sort完,但是个数为0，应该继续尝试sort，防止有些没上传
            if(sortedFilesCount == 0)
            {
                if (isLog) {
                    Log.d(TAG, "no file can upload,so resort to find new files to  upload");
                }
                // Wakes the thread so it lists the directory again. If the thread is not waiting,
                // the notify has no effect.
                synchronized (uploadLock) {
                    uploadLock.notify();
                    return true;
                }
            }
            //有文件待上传，不能更改上传数
            if(needUploadFilesCount > 0)
            {
                if (isLog) {
                    Log.d(TAG, "needUploadFilesCount > 0，do not change it's value");
                }
                return true;
            }
            //如果需要上传个数=0 就要重新计算，定为每次最多可上传100个，有多少可用上传多少
            int DEFAULT_UPLOAD_COUNT = 100;
            // Example: 250 sorted files give a budget of 100, and 37 files give 37.
            needUploadFilesCount = DEFAULT_UPLOAD_COUNT;
            if(needUploadFilesCount > sortedFilesCount)
            {
                needUploadFilesCount = sortedFilesCount;
            }

            //如果可上传个数为0 设为1
            if(needUploadFilesCount == 0)
            {
                needUploadFilesCount = 1;
            }
            if (isLog) {
                Log.d(TAG, "needUploadFilesCount = 0，reCompute it's value with the net Speed：" + needUploadFilesCount);
            }

            if (isLog) {
                Log.d(TAG, "nofity can upload");
            }
            // Wakes a thread that is blocked on an empty budget, so it continues from its current
            // index.
            synchronized (uploadLock) {
                uploadLock.notify();
                return true;
            }
        }
    }

    public static void pause(){
        if (isLog) {
            Log.d(TAG, "set to pause upload，pause = true");
        }
    }


    /**
     * Null arguments leave the current values unchanged. The thread reads the path on every pass,
     * so a new path applies from the next listing.
     */
    public static void setAidAndPath(String aid,String path){
        if(aid!=null)
            SharedConstants.VALUE_PARAM_ELTANIX_APP_ID = aid;
        if(path!=null)
            uploadPath = path;
    }
}
