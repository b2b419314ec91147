/*
 * Lifecycle and audio-feed contract shared by the recognition engines.
 */
package com.evrovan.speech.main;

public interface RecognitionEngine {

    void start();

    void stop();

    void cancel();

    void destroy();

    void feedAudio(int mode, short[] data);

}
