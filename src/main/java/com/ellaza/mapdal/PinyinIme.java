package com.ellaza.mapdal;

/**
 * Pinyin IME engine
 */
public class PinyinIme {
  private static final String TAG = "[PinyinIme]";
  
  private long mHandle = 0;

  public PinyinIme() {
    mHandle = nativeCreate();
  }

  public PinyinIme(String dictDirPath) {
    this();
    open(dictDirPath);
  }
  
  /**
   * Open Ime engine
   * 
   * Call it before input.
   * 
   * @param dictDirPath path of the folder contains the dict file.
   */
  public void open(String dictDirPath) {
    if (mHandle != 0)
      nativeOpen(mHandle, dictDirPath);
    else
      Logger.e(TAG, "[open] has been finalized!");
  }
  
  /**
   * Get Py Suggestions
   * 
   * call it after you open it
   * 
   * @param fullPy full pinyin string
   * @param maxCount number of outputs want
   */
  public String[] getPySuggestions( String fullPy , int maxCount){
    if (mHandle != 0 && maxCount > 0)
      return nativeGetPySuggestions(mHandle , fullPy , maxCount);
    else
      Logger.e(TAG, "[getPySuggestions] has been finalized!");
    return null;
  }
  
  /**
   * Get Key Type Suggestions
   * 
   * call it after you open it
   * 
   * @param pyKey full pinyin string
   * @return boolean mean is this key been disable
   */
  public boolean[] getKeySuggestions( String pyKey ){
    if (mHandle != 0)
      return nativeGetKeySuggestions(mHandle, pyKey);
    else
      Logger.e(TAG, "[getKeySuggestions] has been finalized!");
    return null;
  }
  
  /**
   * Loop up Chinese by Py
   * 
   * call it after you open it
   * 
   * @param pyStr Full pinyin of the word want to get
   */
  public String lookupPyStr( String pyStr ){
    if (mHandle != 0)
      return nativeLookupPyStr(mHandle, pyStr);
    else
      Logger.e(TAG, "[lookupPyStr] has been finalized!");
    return null;
  }
  
  @Override
  protected void finalize() throws Throwable {
    if (mHandle != 0) {
      nativeDestroy(mHandle);
      mHandle = 0;
    }
    super.finalize();
  }
  
  private static native long nativeCreate();
  private static native void nativeDestroy( long handle);
  private static native void nativeOpen( long handle , String pyPath);
  private static native String[] nativeGetPySuggestions( long handle , String fullPy , int maxCount);
  private static native boolean[] nativeGetKeySuggestions( long handle , String pyKey);
  private static native String nativeLookupPyStr( long handle , String pyStr );
  
}
