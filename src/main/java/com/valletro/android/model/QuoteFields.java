/*
 * Mutable holder of a quote line's code, name, price, change, volume, turnover and high as
 * strings, null until set.
 */
package com.valletro.android.model;

public final class QuoteFields {
	private String code;
	private String name;
	/**
	 * Prices and amounts are kept as text, with no numeric parsing here, so any format passes
	 * through unchanged.
	 */
	private String price;
	private String change;
	private String volume;
	private String turnover;
	private String high;
	
	public final String getName() {
		return name;
	}
	
	public final void setCode(String str) {
		code= str;
	}
	
	public final String getPrice() {
		return price;
	}
	
	public final void setName(String str) {
		name= str;
	}
	
	public final String getChange() {
		return change;
	}
	
	public final void setPrice(String str) {
		price= str;
	}
	
	public final String getVolume() {
		return volume;
	}
	
	public final void setChange(String str) {
		change= str;
	}
	
	public final String getTurnover() {
		return turnover;
	}
	
	public final void setVolume(String str) {
		volume= str;
	}
	
	public final String getHigh() {
		return high;
	}
	
	public final void setTurnover(String str) {
		turnover= str;
	}
	
	public final void setHigh(String str) {
		high= str;
	}
}
