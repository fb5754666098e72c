/*
 * Mutable holder of seven strings describing one quote detail. Every field starts null and is
 * stored exactly as given, without parsing or trimming.
 */
package com.valletro.android.model;

public final class QuoteDetail {
	private String name;
    /**
     * Value, unit, note, remark, tag and extra can be read back through getters; none of the text
     * is checked against any format.
     */
    private String value;
    private String unit;
    private String note;
    private String remark;
    private String tag;
    private String extra;
    
    public final String getValue() {
    	return value;
    }
    
    public final void setName(String str) {
    	name= str;
    }
    
    public final String getUnit() {
    	return unit;
    }
    
    public final void setValue(String str) {
    	value= str;
    }
    
    public final String getNote() {
    	return note;
    }
    
    public final void setUnit(String str) {
    	unit= str;
    }
    
    public final String getRemark() {
    	return remark;
    }
    
    public final void setNote(String str) {
    	note= str;
    }
    
    public final String getTag() {
    	return tag;
    }
    
    public final void setRemark(String str) {
    	remark= str;
    }
    
    public final String getExtra() {
    	return extra;
    }
    
    public final void setTag(String str) {
    	tag= str;
    }
    
    public final void setExtra(String str) {
    	extra= str;
    }
}
