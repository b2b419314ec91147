package com.ellaza.meldeza.launcher.bean;

/**
 * A chat contact search asked for by voice, handed on to the voice assistant's parser: the name
 * spoken and the search service's reply as JSON text ("contacts", each with its "userName").
 */
public class WechatSearchBean {

	private String keyWord;
	private String data;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
