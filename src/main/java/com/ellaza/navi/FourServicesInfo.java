/*
 * Holds one service outlet record: name, address, sales and service phone numbers, brand detail,
 * position and distance. The fields are public and mutable. The only constructor is private and
 * nothing in the class calls it, so instances can only come from reflection or native code.
 * toString lists every field.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class FourServicesInfo {

    public String name;
    public String address;
    public String salePhonesNumber;
    public String servicePhonesNumber;
    public String brandDetial; // 品牌种类
    public Point pos;
    public int distance;

    private FourServicesInfo(String name, String address,
                             String salePhonesNumber, String servicePhonesNumber, String brandDetial,
                             int posX, int posY, int distance) {
        this.name = name;
        this.address = address;
        this.salePhonesNumber = salePhonesNumber;
        this.servicePhonesNumber = servicePhonesNumber;
        this.brandDetial = brandDetial;
        // The two ints are wrapped in a new Point, so pos is never null after construction.
        this.pos = new Point(posX, posY);
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "FourServicesInfo [name=" + name + ", address=" + address
                + ", salePhonesNumber=" + salePhonesNumber
                + ", servicePhonesNumber=" + servicePhonesNumber
                + ", brandDetial=" + brandDetial + ", pos=" + pos
                + ", distance=" + distance + "]";
    }

}
