package com.ellaza.meldeza.news.service;

/**
 * Callbacks for one spoken text, covering begin, progress, pause, resume and completion.
 */
public interface OnTTSPlayListener {
    /**
     * 合成进度事件，返回了正在播放位置的文字
     * @param beginPos 开始播放字节的位置
     * @param endPos 结束播放字节的位置
     * @param speakingPos 到当前播放的字节位置
     */
    void onSpeakProgress(int beginPos, int endPos, int speakingPos);

    void onSpeakBegin();

    void onCompleted(int error);

    void onSpeakPaused();

    void onSpeakResumed();
}
