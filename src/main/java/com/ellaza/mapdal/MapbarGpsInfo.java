/*
 * Mutable holder for one GPS fix: a validity flag, integer longitude, latitude and altitude,
 * satellite count, heading, speed, and an optional DateTime. The public constructor leaves it
 * invalid, with zeros and a null time. The private constructors fill the fields through matching
 * set overloads, and the longer one also builds a DateTime from six short parts.
 */
package com.ellaza.mapdal;

public final class MapbarGpsInfo {
	/**
	 * gps 信息是否有效
	 */
	public boolean valid = false;
	
	/**
	 * 经度
	 */
    public int longitude = 0;
    
    /**
     * 纬度
     */
    public int latitude = 0;
    
    /**
     * 高度
     */
    public int altitude = 0;
    
    /**
     * 卫星数量
     */
    public int hop = 0;
    
    /**
     * 方向
     */
    public int ori = 0;
    
    /**
     * 速度
     */
    public int speed = 0;
    
    /**
     * Stays null unless the longer constructor or set overload is used.
     */
    public DateTime dateTime = null;
    
    public MapbarGpsInfo() {
	}
    
    /**
     * Leaves dateTime null.
     */
    private MapbarGpsInfo(boolean valid,
            int longitude,
            int latitude,
            int altitude,
            int hop,
            int ori,
            int speed) {
        set(valid, longitude, latitude, altitude, hop, ori, speed);
    }
    
    /**
     * Time parts arrive as hours, minutes, seconds, then year, month, day, and are passed on in
     * that same order.
     */
    private MapbarGpsInfo(boolean valid,
            int longitude,
            int latitude,
            int altitude,
            int hop,
            int ori,
            int speed,
            short hours,
            short minutes,
            short seconds,
            short year,
            short month,
            short day
            ) {
    	set(valid, longitude, latitude, altitude, hop, ori, speed, hours, minutes, seconds, year, month, day);
    }
    
    private void set(boolean valid,
			final int longitude,
			final int latitude,
			final int altitude,
			final int hop,
			final int ori,
			final int speed) {
    	this.valid = valid;
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.hop = hop;
		this.ori = ori;
		this.speed = speed;
    }
    
    private void set(boolean valid,
			final int longitude,
			final int latitude,
			final int altitude,
			final int hop,
			final int ori,
			final int speed,
			short hours,
            short minutes,
            short seconds,
            short year,
            short month,
            short day
    		) {
    	this.valid = valid;
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.hop = hop;
		this.ori = ori;
		this.speed = speed;
		
		// Builds a new DateTime on every call, replacing any previous object rather than updating
		// it.
		this.dateTime = new DateTime(hours, minutes, seconds, year, month, day);
    }
	
	@Override
	public String toString() {
		// dateTime is left out of the text, so two fixes with different times print the same.
		return "MapbarGpsInfo [valid=" + valid + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", altitude=" + altitude
				+ ", hop=" + hop + ", ori=" + ori + ", speed=" + speed + "]";
	}
}
