/*
 * Mutable holder for a stock summary: name and code, a float ratio, and high, low, open, close,
 * previous close, market and currency strings.
 */
package com.valletro.android.model;

public final class QuoteSummary {
	private String code;
	private String name;
	/**
	 * The only numeric field, so it reads 0.0 until set rather than null.
	 */
	private float ratio;
	private String high;
	private String low;
	private String open;
	private String close;
	private String prevClose;
	private String market;
	private String currency;
	
	public final String getName() {
		return name;
	}
	
	public final void setRatio(float f) {
		ratio= f;
	}
	
	public final void setCode(String str) {
		code= str;
	}
	
	/**
	 * Autoboxes the primitive float, so the result is never null; an unset ratio comes back as
	 * 0.0.
	 */
	public final Float getRatio() {
		return ratio;
	}
	
	public final void setName(String str) {
		name= str;
	}
	
	public final String getHigh() {
		return high;
	}
	
	public final void setHigh(String str) {
		high= str;
	}
	
	public final String getLow() {
		return low;
	}
	
	public final void setLow(String str) {
		low= str;
	}
	
	public final String getMarket() {
		return market;
	}
	
	public final void setOpen(String str) {
		open= str;
	}
	
	public final void setClose(String str) {
		close= str;
	}
	
	public final void setPrevClose(String str) {
		prevClose= str;
	}
	
	public final void setMarket(String str) {
		market= str;
	}
	
	public final void setCurrency(String str) {
		currency= str;
	}
}
