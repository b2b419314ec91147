package com.evrovan.speech.audio.core;

public interface AudioController {

    boolean start();

    boolean stop();
}
