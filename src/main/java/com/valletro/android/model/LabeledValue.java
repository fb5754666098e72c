/*
 * Mutable holder for a label, a value and its unit, kept as strings and null until set.
 */
package com.valletro.android.model;

public final class LabeledValue {
	private String label;
	private String value;
	private String unit;
	
	public final String getLabel() {
		return label;
	}
	
	public final void setLabel(String str) {
		label= str;
	}
	
	public final String getValue() {
		return value;
	}
	
	public final void setValue(String str) {
		value= str;
	}
	
	public final String getUnit() {
		return unit;
	}
	
	public final void setUnit(String str) {
		unit= str;
	}
}
