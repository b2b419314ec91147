package com.ellaza.meldeza.launcher.bean;

/**
 * A chat contact search asked for by voice, handed on to the voice assistant's parser.
 */
public class WechatSearchBean {
}
