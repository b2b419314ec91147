/*
 * Holds music query fields: singer, song, a song index and a keyword, plus seven category strings
 * for style, instrument, scene, language, mood, chart and key. Each field is plain get and set
 * with no checks and no link between fields, so setting keyword leaves key unchanged, and the
 * reverse.
 */
package com.ellaza.meldeza.launcher.bean;

public class MusicBean {
        
    private String singer;
    private String song;
    private int songIndex;
    private String keyword;
    
	/**
	 * Singer, song and keyword start null and songIndex starts at 0, but these seven start as
	 * empty strings, so their getters return "" until a setter runs; a setter given null still
	 * stores null.
	 */
	private String style ="";//风格
	private String instrument ="";//乐器
	private String scene ="";//场景
	private String language ="";//语种
	private String mood ="";//心情
	private String toptype ="";//榜单
	private String key ="";//关键字
	
	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setMood(String mood) {
		this.mood = mood;
	}
	public void setScene(String scene) {
		this.scene = scene;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public void setToptype(String toptype) {
		this.toptype = toptype;
	}
	public String getInstrument() {
		return instrument;
	}
	public String getLanguage() {
		return language;
	}
	public String getKey() {
		return key;
	}
	public String getScene() {
		return scene;
	}
	public String getMood() {
		return mood;
	}
	public String getStyle() {
		return style;
	}
	public String getToptype() {
		return toptype;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public String getSong() {
		return song;
	}
	public void setSong(String song) {
		this.song = song;
	}
	public int getSongIndex() {
		return songIndex;
	}
	public void setSongIndex(int songIndex) {
		this.songIndex = songIndex;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getKeyword() {
		return keyword;
	}
	
}
