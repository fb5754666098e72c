/*
 * Mutable holder for the parameters of a listing request: identifying strings, sort and filter
 * text, and rank, count and paging numbers. The fields are set one at a time and read back as they
 * were stored, with no checks or defaults.
 */
package com.valletro.android.model;

import java.util.HashMap;

public final class ListingQuery {
	private String code;
	private String name;
	private String sortKey;
	private String filter;
	/**
	 * The int fields read 0 until set, and the strings read null.
	 */
	private int rank;
	private int count;
	/**
	 * Nothing keeps offset and limit non-negative or related to count.
	 */
	private int offset;
	private int limit;
	private HashMap extras;
	
	public final String getCode() {
		return code;
	}
	
	public final void setExtras(HashMap h) {
		extras= h;
	}
	
	public final void setCode(String str) {
		code= str;
	}
	
	public final void setRank(int i) {
		rank= i;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String str) {
		name= str;
	}
	
	public final void setCount(int i) {
		count= i;
	}
	
	public final int getRank() {
		return rank;
	}
	
	public final void setSortKey(String str) {
		sortKey= str;
	}
	
	public final void setOffset(int i) {
		offset= i;
	}
	
	public final int getCount() {
		return count;
	}
	
	public final void setFilter(String str) {
		filter= str;
	}
	
	public final void setLimit(int i) {
		limit= i;
	}
	
	public final int getOffset() {
		return offset;
	}
	
	public final int getLimit() {
		return limit;
	}
	
	public final String getSortKey() {
		return sortKey;
	}
	
	public final String getFilter() {
		return filter;
	}
}
