package com.valletro.android.model;

/**
 * Five flags map by position to the letters L, E, S, A, O in hasFlag.
 */
public final class StockFlags {
	private String label;
	private String unit;
	private String format;
	private boolean selected;
	private boolean checked= false;
	private String title= "";
	private String subtitle= "";
	private String caption= "";
	private String note= "";
	private boolean[] flags= new boolean[5];

	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(String str) {
		title= str;
	}
	
	public final void setSelected(boolean b) {
		selected= b;
	}
	
	public final String getCaption() {
		return caption;
	}
	
	public final void setCaption(String str) {
		caption= str;
	}
	
	public final void setChecked(boolean b) {
		checked= b;
	}
	
	public final String getNote() {
		return note;
	}
	
	public final void setNote(String str) {
		note= str;
	}
	
	public final void setLabel(String str) {
		label= str;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final void setSubtitle(String str) {
		subtitle= str;
	}
	
	public final String getSubtitle() {
		return subtitle;
	}
	
	public final void setUnit(String str) {
		unit= str;
	}
	
	public final String getUnit() {
		return unit;
	}
	
	public final void setFormat(String str) {
		format= str;
	}
	
	public final String getFormat() {
		return format;
	}
	
	/**
	 * Reads at most five characters; only 'Y' sets a flag, and positions past a short string keep
	 * their old value.
	 */
	public final void setFlags(String str) {
		for (int i= 0; i < flags.length && i < str.length(); i++) {
			flags[i]= str.charAt(i) == 'Y' ? true : false;
		}
	}
	
	public final boolean isChecked() {
		return checked;
	}
	
	/**
	 * Keys that are not one character or not one of those letters return false.
	 */
	public final boolean hasFlag(String key) {
		boolean b= false;
		
		if (key.length() == 1) {
			switch (key.charAt(0)) {
				case (int)'L':
					b= flags[0];
					break;
				case (int)'E':
					b= flags[1];
					break;
				case (int)'S':
					b= flags[2];
					break;
				case (int)'A':
					b= flags[3];
					break;
				case (int)'O':
					b= flags[4];
					break;
				default:
					break;
			}
		}
		
		return b;
	}
}
