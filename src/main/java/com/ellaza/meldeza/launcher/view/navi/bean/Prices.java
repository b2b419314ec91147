package com.ellaza.meldeza.launcher.view.navi.bean;

/**
 * One fuel price of a gas station: the market price and the discounted (cp) price of an oil type
 * such as "92" or "95".
 */
public class Prices {
	private String price;
	private String oiltype;
	private String cpPrice;
	private String source;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOiltype() {
		return oiltype;
	}

	public void setOiltype(String oiltype) {
		this.oiltype = oiltype;
	}

	public String getCpPrice() {
		return cpPrice;
	}

	public void setCpPrice(String cpPrice) {
		this.cpPrice = cpPrice;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
