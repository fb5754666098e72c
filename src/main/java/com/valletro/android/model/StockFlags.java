package com.valletro.android.model;

/**
 * Five flags map by position to the letters L, E, S, A, O in hasFlag.
 */
public final class StockFlags implements TradeAccount {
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
	private String flagText;
	private String deviceId;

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
		flagText= str;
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

	/**
	 * The flags text as last given to setFlags (the login reply also uses it to list the second
	 * password positions, one digit each).
	 */
	public final String getFlags() {
		return flagText;
	}

	public final boolean supportsTradingType(String type) {
		return hasFlag(type);
	}

	// Account names: title is the user id, subtitle the account id, caption the login password,
	// label the session id and format the second (trading) password, which the login reply
	// clears.
	public final String getUserName() {
		return title;
	}

	public final String getAccountId() {
		return subtitle;
	}

	public final String getTradingAccountId() {
		return subtitle;
	}

	public final String getPassword() {
		return caption;
	}

	public final String getSessionId() {
		return label;
	}

	public final void setSecondPassword(String str) {
		format= str;
	}

	/**
	 * 0 for the account type "0" (checked), 1 for any other type.
	 */
	public final int getAccountType() {
		return checked ? 0 : 1;
	}

	public final String getDeviceId() {
		return deviceId;
	}
}
