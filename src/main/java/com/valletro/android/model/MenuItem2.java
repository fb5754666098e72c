/*
 * Describes one menu entry: a title string resource or a free-text label, an icon resource, the
 * class it opens and a request code. Four constructors cover the entry kinds, and -1 stands for no
 * title resource or no request code.
 */
package com.valletro.android.model;

import com.valletro.getn.R;

public final class MenuItem2 {
	private int titleRes;
	private int iconRes;
	private boolean hidden;
	private boolean newsFlag;
	private Class target;
	private int requestCode;
	private String label;
	
	public MenuItem2(int title, int icon, Class activity) {
		titleRes= title;
		iconRes= icon;
		hidden= false;
		target= activity;
		requestCode= -1;
	}
	
	/**
	 * Label-based entry: the title resource is -1 and the icon is fixed to the information
	 * drawable.
	 */
	public MenuItem2(String str, Class clazz) {
		label= str;
		titleRes= -1;
		iconRes= R.drawable.ic_information;
		hidden= false;
		target= clazz;
		requestCode= -1;
	}
	
	/**
	 * The only constructor that takes a request code; the others store -1.
	 */
	public MenuItem2(int title, int icon, Class activity, int rc) {
		titleRes= title;
		iconRes= icon;
		hidden= false;
		target= activity;
		requestCode= rc;
	}
	
	/**
	 * News entry: the title is always the news menu string, and the flag is kept in newsFlag.
	 */
	public MenuItem2(int icon, boolean flags, Class activity) {
		titleRes= R.string.home_menu_news;
		iconRes= icon;
		hidden= false;
		newsFlag= flags;
		target= activity;
		requestCode= -1;
	}
	
	public final int getTitleRes() {
		return titleRes;
	}
	
	public final void setLabel(String str) {
		label= str;
	}
	
	/**
	 * Uses the same -1 that the label constructor stores.
	 */
	public final void clearTitleRes() {
		titleRes= -1;
	}
	
	public final int getIconRes() {
		return iconRes;
	}
	
	public final boolean isHidden() {
		return hidden;
	}
	
	public final Class getTarget() {
		return target;
	}
	
	public final int getRequestCode() {
		return requestCode;
	}
	
	public final String getLabel() {
		return label;
	}
}
