/*
 * Computes free bytes on the filesystem holding a path as StatFs available blocks times block
 * size.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.os.StatFs;

public class DataHelper {
    /**
     * 返回可用空间, 单位byte
     * @param sdcardPath sdcard 路径
     */
    public static long getSdcardAvailableSize(String sdcardPath)
    {  
        StatFs statfs = new StatFs(sdcardPath);  
        long blocSize = statfs.getBlockSize();
    long availaBlock = statfs.getAvailableBlocks();    
    // Both int results are widened to long first, so large volumes do not overflow int.
    return  availaBlock*blocSize; 
    }

}
