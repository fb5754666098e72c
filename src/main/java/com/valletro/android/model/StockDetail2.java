/*
 * Serializable bean of one stock's identity and listing data. It holds string identifiers and
 * classification, numeric lot size, rank, index, timestamp and weight, and a halted flag. Each
 * field is read and written through plain accessors, without validation.
 */
package com.valletro.android.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields makes copies serialized under the old shape fail to load.
 */
public final class StockDetail2 implements Serializable {
	private String symbol;
	private String name;
	private String isin;
	private String board;
	private String exchange;
	private String sector;
	private String industry;
	/**
	 * The numeric fields read 0 until set, and halted reads false.
	 */
	private int lotSize;
	private int rank;
	private int index;
	private long timestamp;
	/**
	 * A float keeps about seven significant digits, so long decimal weights get rounded.
	 */
	private float weight;
	private boolean halted;
	private String tag;
	private String note;
	private String extra;

	// Getters & Setters
	public final String getSymbol() { return symbol; }
	public final void setSymbol(String symbol) { this.symbol = symbol; }
	
	public final String getName() { return name; }
	public final void setName(String name) { this.name = name; }
	
	public final String getIsin() { return isin; }
	public final void setIsin(String isin) { this.isin = isin; }
	
	public final String getBoard() { return board; }
	public final void setBoard(String board) { this.board = board; }
	
	public final String getExchange() { return exchange; }
	public final void setExchange(String exchange) { this.exchange = exchange; }
	
	public final String getSector() { return sector; }
	public final void setSector(String sector) { this.sector = sector; }
	
	public final String getIndustry() { return industry; }
	public final void setIndustry(String industry) { this.industry = industry; }
	
	public final int getLotSize() { return lotSize; }
	public final void setLotSize(int lotSize) { this.lotSize = lotSize; }
	
	public final int getRank() { return rank; }
	public final void setRank(int rank) { this.rank = rank; }
	
	public final int getIndex() { return index; }
	public final void setIndex(int index) { this.index = index; }
	
	public final long getTimestamp() { return timestamp; }
	public final void setTimestamp(long timestamp) { this.timestamp = timestamp; }
	
	public final float getWeight() { return weight; }
	public final void setWeight(float weight) { this.weight = weight; }
	
	public final boolean isHalted() { return halted; }
	public final void setHalted(boolean halted) { this.halted = halted; }
	
	public final String getTag() { return tag; }
	public final void setTag(String tag) { this.tag = tag; }
	
	public final String getNote() { return note; }
	public final void setNote(String note) { this.note = note; }
	
	public final void setExtra(String extra) { this.extra = extra; }
}
