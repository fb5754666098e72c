/*
 * Serializable quote snapshot. Code, name, bid, ask, last and previous price are strings that
 * start empty, volume and amount are longs, percent is a float, and note starts null.
 */
package com.valletro.android.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the fields, so changing them breaks
 * loading older serialized quotes.
 */
public final class TradeQuote implements Serializable {
	private String code= "";
	private String name= "";
	/**
	 * Volume and amount are longs, so counts up to about 9.2e18 fit without overflow.
	 */
	private long volume;
	private String bid= "";
	private String ask= "";
	private String last= "";
	private String prev= "";
	/**
	 * Reads 0.0 until set; as a float it keeps about seven significant digits.
	 */
	private float percent;
	private long amount;
	/**
	 * The only String field without an empty default, so getNote can return null.
	 */
	private String note;
	
	public final String getCode() {
		return code;
	}
	
	public final void setPercent(float f) {
		percent= f;
	}
	
	public final void setVolume(long l) {
		volume= l;
	}
	
	public final void setCode(String str) {
		code= str;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setAmount(long l) {
		amount= l;
	}
	
	public final void setName(String str) {
		name= str;
	}
	
	public final long getVolume() {
		return volume;
	}
	
	public final void setBid(String str) {
		bid= str;
	}
	
	public final String getBid() {
		return bid;
	}
	
	public final void setAsk(String str) {
		ask= str;
	}
	
	public final String getAsk() {
		return ask;
	}
	
	public final void setLast(String str) {
		last= str;
	}
	
	public final String getLast() {
		return last;
	}
	
	public final void setPrev(String str) {
		prev= str;
	}
	
	public final String getPrev() {
		return prev;
	}
	
	public final void setNote(String str) {
		note= str;
	}
	
	public final float getPercent() {
		return percent;
	}
	
	public final long getAmount() {
		return amount;
	}
	
	public final String getNote() {
		return note;
	}
}
