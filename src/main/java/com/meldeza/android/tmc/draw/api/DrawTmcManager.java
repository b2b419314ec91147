/*
 * Singleton that holds the context and callback. setImageSize sizes MapRenderer2 and allocates an
 * ARGB_4444 bitmap, and Start hands the data, callback and bitmap to MapRenderer2.drawMap. Start
 * passes a null bitmap until setImageSize has run. CleanUp drops the singleton, resets
 * MapRenderer2 and recycles the bitmap.
 */
package com.meldeza.android.tmc.draw.api;

import android.content.Context;
import android.graphics.Bitmap;

public class DrawTmcManager {
  public static DrawTmcManager manager;
  private Bitmap bitmap;
  private Context context;
  private onDrawMap callback;

  private DrawTmcManager(Context context){
    this.context = context;
  }

  /**
   * Only the first caller's context is stored; later contexts are ignored until CleanUp clears
   * manager.
   */
  public static DrawTmcManager getInstance(Context context){
    if (manager == null) {
      synchronized (DrawTmcManager.class) {
        if (manager == null) {
          manager = new DrawTmcManager(context);
        }
      }
    }
    return manager;
  }

  public void setImageSize(int width, int height) {
    MapRenderer2.getInstance(context).setImageSize(width, height);
    bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
  }

  public void setmOnDrawMap(onDrawMap callback) {
    this.callback = callback;
  }

  public void Start(String tmcData){
    MapRenderer2.getInstance(context).drawMap(callback, tmcData, bitmap);
  }

  public void CleanUp() {
    manager = null;
    MapRenderer2.getInstance(context);
    MapRenderer2.reset();
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    if (bitmap != null) {
      bitmap = null;
    }
  }
}
