package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * An answer of the question-and-answer service, handed on to the voice assistant's parser: the
 * scene the words were sent in (a place or a contact), the words, and the reply as JSON text
 * ("pois" for places, "book" for contacts).
 */
public class QasResult {

	private int scene;
	private String keyWord;
	private String data;

	public int getScene() {
		return scene;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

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
