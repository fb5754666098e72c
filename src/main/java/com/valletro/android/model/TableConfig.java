/*
 * Holds chart display settings as three parallel variants side by side: unsuffixed fields, a Us
 * set and a Sh set. Each variant has its own stock id, a main chart type, three sub-chart types,
 * portrait and landscape period and type values, a landscape volume flag and four String tables.
 * Sz has only a stock id, and selectIndex exists once for all variants. Every member is a plain
 * accessor without validation, so changing one variant never touches the other two.
 */
package com.valletro.android.model;

public final class TableConfig {
	private String stockId;
	private String stockIdUs;
	private String stockIdSh;
	private String stockIdSz;
	/**
	 * selectIndex has no Us or Sh counterpart.
	 */
	private int selectIndex;
	/**
	 * The landscape volume flags read false until set.
	 */
	private boolean landscapeVolume;
	private boolean landscapeVolumeUs;
	private boolean landscapeVolumeSh;
	/**
	 * The chart, period and type ints read 0 until set, and nothing limits them to the row count
	 * of the matching table.
	 */
	private int mainChartType;
	private int mainChartTypeUs;
	private int subChart1Type;
	private int mainChartTypeSh;
	private int subChart1TypeUs;
	private int subChart1TypeSh;
	private int subChart2Type;
	private int subChart2TypeUs;
	private int subChart2TypeSh;
	private int subChart3Type;
	private int portraitPeriodType;
	private int portraitPeriodTypeUs;
	private int portraitType;
	private int portraitPeriodTypeSh;
	private int portraitTypeUs;
	private int portraitTypeSh;
	private int landscapePeriodType;
	private int landscapePeriodTypeUs;
	private int landscapeTypeSh;
	private int landscapePeriodTypeSh;
	private int landscapeType;
	private int landscapeTypeUs;
	private int subChart3TypeUs;
	private int subChart3TypeSh;
	/**
	 * Main-chart tables start with 6 rows and each sub-chart table with 14, and every row is null
	 * until filled. Setters store the caller's array itself and getters return the stored one, so
	 * a change made through either reference shows up here.
	 */
	private String[][] mainChartTypes= new String[6][];
	private String[][] mainChartTypesUs= new String[6][];
	private String[][] mainChartTypesSh= new String[6][];
	private String[][] subChart1Types= new String[14][];
	private String[][] subChart1TypesUs= new String[14][];
	private String[][] subChart1TypesSh= new String[14][];
	private String[][] subChart2Types= new String[14][];
	private String[][] subChart2TypesUs= new String[14][];
	private String[][] subChart2TypesSh= new String[14][];
	private String[][] subChart3Types= new String[14][];
	private String[][] subChart3TypesUs= new String[14][];
	private String[][] subChart3TypesSh= new String[14][];
	
	
	/**
	 * The Us sub-chart tables can be read here, while their setters appear further down.
	 */
	public final String[][] getSubChart1TypesUs() {
		return subChart1TypesUs;
	}
	
	public final String[][] getSubChart2TypesUs() {
		return subChart2TypesUs;
	}
	
	public final String[][] getSubChart3TypesUs() {
		return subChart3TypesUs;
	}
	
	/**
	 * The Sh values are exposed through getters here, and their setters appear further down.
	 */
	public final int getMainChartTypeSh() {
		return mainChartTypeSh;
	}
	
	public final int getSubChart1TypeSh() {
		return subChart1TypeSh;
	}
	
	public final int getSubChart2TypeSh() {
		return subChart2TypeSh;
	}
	
	public final int getSubChart3TypeSh() {
		return subChart3TypeSh;
	}
	
	public final int getPortraitPeriodTypeSh() {
		return portraitPeriodTypeSh;
	}
	
	public final int getPortraitTypeSh() {
		return portraitTypeSh;
	}
	
	public final String getStockIdSh() {
		return stockIdSh;
	}
	
	public final int getLandscapePeriodTypeSh() {
		return landscapePeriodTypeSh;
	}
	
	public final int getLandscapeTypeSh() {
		return landscapeTypeSh;
	}
	
	public final boolean isLandscapeVolumeSh() {
		return landscapeVolumeSh;
	}
	
	/**
	 * Returns the stored array, not a copy, so writing into its rows changes this config.
	 */
	public final String[][] getMainChartTypesSh() {
		return mainChartTypesSh;
	}
	
	public final String[][] getSubChart1TypesSh() {
		return subChart1TypesSh;
	}
	
	public final String[][] getSubChart2TypesSh() {
		return subChart2TypesSh;
	}
	
	public final String[][] getSubChart3TypesSh() {
		return subChart3TypesSh;
	}
	
	/**
	 * Sz has no chart settings of its own, only this id.
	 */
	public final String getStockIdSz() {
		return stockIdSz;
	}
	
	/**
	 * One index for all variants; switching between Us, Sh and the unsuffixed fields does not
	 * reset it.
	 */
	public final int getSelectIndex() {
		return selectIndex;
	}
	
	public final void setSelectIndex(int i) {
		selectIndex= i;
	}
	
	public final void setStockId(String str) {
		stockId= str;
	}
	
	/**
	 * Replaces the preallocated 6-row table with whatever is passed in, whatever its length;
	 * passing null makes getMainChartTypes return null.
	 */
	public final void setMainChartTypes(String[][] strs) {
		mainChartTypes= strs;
	}
	
	public final void setLandscapeVolume(boolean b) {
		landscapeVolume= b;
	}
	
	public final int getMainChartType() {
		return mainChartType;
	}
	
	public final void setMainChartType(int i) {
		mainChartType= i;
	}
	
	public final void setStockIdUs(String str) {
		stockIdUs= str;
	}
	
	/**
	 * Replaces the 14-row table outright; the new array may have any length, and rows read later
	 * must exist in it.
	 */
	public final void setSubChart1Types(String[][] strs) {
		subChart1Types= strs;
	}
	
	public final void setLandscapeVolumeUs(boolean b) {
		landscapeVolumeUs= b;
	}
	
	public final void setStockIdSh(String str) {
		stockIdSh= str;
	}
	
	public final void setSubChart2Types(String[][] strs) {
		subChart2Types= strs;
	}
	
	public final void setLandscapeVolumeSh(boolean b) {
		landscapeVolumeSh= b;
	}
	
	public final int getSubChart1Type() {
		return subChart1Type;
	}
	
	public final void setSubChart1Type(int i) {
		subChart1Type= i;
	}
	
	public final void setStockIdSz(String str) {
		stockIdSz= str;
	}
	
	public final void setSubChart3Types(String[][] strs) {
		subChart3Types= strs;
	}
	
	public final int getSubChart2Type() {
		return subChart2Type;
	}
	
	public final void setSubChart2Type(int i) {
		subChart2Type= i;
	}
	
	public final void setMainChartTypesUs(String[][] strs) {
		mainChartTypesUs= strs;
	}
	
	public final int getSubChart3Type() {
		return subChart3Type;
	}
	
	public final void setSubChart3Type(int i) {
		subChart3Type= i;
	}
	
	public final int getPortraitPeriodType() {
		return portraitPeriodType;
	}
	
	public final void setSubChart1TypesUs(String[][] strs) {
		subChart1TypesUs= strs;
	}
	
	public final void setPortraitPeriodType(int i) {
		portraitPeriodType= i;
	}
	
	public final int getPortraitType() {
		return portraitType;
	}
	
	public final void setSubChart2TypesUs(String[][] strs) {
		subChart2TypesUs= strs;
	}
	
	public final void setPortraitType(int i) {
		portraitType= i;
	}
	
	public final String getStockId() {
		return stockId;
	}
	
	public final void setSubChart3TypesUs(String[][] strs) {
		subChart3TypesUs= strs;
	}
	
	/**
	 * Period and type are independent ints, so setting one never changes the other.
	 */
	public final void setLandscapePeriodType(int i) {
		landscapePeriodType= i;
	}
	
	public final int getLandscapePeriodType() {
		return landscapePeriodType;
	}
	
	public final void setMainChartTypesSh(String[][] strs) {
		mainChartTypesSh= strs;
	}
	
	public final void setLandscapeType(int i) {
		landscapeType= i;
	}
	
	public final int getLandscapeType() {
		return landscapeType;
	}
	
	public final void setSubChart1TypesSh(String[][] strs) {
		subChart1TypesSh= strs;
	}
	
	public final void setMainChartTypeUs(int i) {
		mainChartTypeUs= i;
	}
	
	public final boolean isLandscapeVolume() {
		return landscapeVolume;
	}
	
	public final void setSubChart2TypesSh(String[][] strs) {
		subChart2TypesSh= strs;
	}
	
	public final void setSubChart1TypeUs(int i) {
		subChart1TypeUs= i;
	}
	
	public final String[][] getMainChartTypes() {
		return mainChartTypes;
	}
	
	public final void setSubChart3TypesSh(String[][] strs) {
		subChart3TypesSh= strs;
	}
	
	public final void setSubChart2TypeUs(int i) {
		subChart2TypeUs= i;
	}
	
	public final String[][] getSubChart1Types() {
		return subChart1Types;
	}
	
	/**
	 * Stores the value unchecked, like every other int setter here.
	 */
	public final void setSubChart3TypeUs(int pos) {
		subChart3TypeUs= pos;
	}
	
	public final String[][] getSubChart2Types() {
		return subChart2Types;
	}
	
	public final void setPortraitPeriodTypeUs(int i) {
		portraitPeriodTypeUs= i;
	}
	
	public final String[][] getSubChart3Types() {
		return subChart3Types;
	}
	
	public final void setPortraitTypeUs(int i) {
		portraitTypeUs= i;
	}
	
	public final int getMainChartTypeUs() {
		return mainChartTypeUs;
	}
	
	public final void setLandscapePeriodTypeUs(int i) {
		landscapePeriodTypeUs= i;
	}
	
	public final int getSubChart1TypeUs() {
		return subChart1TypeUs;
	}
	
	public final void setLandscapeTypeUs(int i) {
		landscapeTypeUs= i;
	}
	
	public final int getSubChart2TypeUs() {
		return subChart2TypeUs;
	}
	
	public final void setMainChartTypeSh(int i) {
		mainChartTypeSh= i;
	}
	
	public final int getSubChart3TypeUs() {
		return subChart3TypeUs;
	}
	
	public final void setSubChart1TypeSh(int i) {
		subChart1TypeSh= i;
	}
	
	public final int getPortraitPeriodTypeUs() {
		return portraitPeriodTypeUs;
	}
	
	public final void setSubChart2TypeSh(int i) {
		subChart2TypeSh= i;
	}
	
	public final int getPortraitTypeUs() {
		return portraitTypeUs;
	}
	
	public final void setSubChart3TypeSh(int i) {
		subChart3TypeSh= i;
	}
	
	public final String getStockIdUs() {
		return stockIdUs;
	}
	
	public final void setPortraitPeriodTypeSh(int i) {
		portraitPeriodTypeSh= i;
	}
	
	public final int getLandscapePeriodTypeUs() {
		return landscapePeriodTypeUs;
	}
	
	public final void setPortraitTypeSh(int i) {
		portraitTypeSh= i;
	}
	
	public final int getLandscapeTypeUs() {
		return landscapeTypeUs;
	}
	
	public final void setLandscapePeriodTypeSh(int i) {
		landscapePeriodTypeSh= i;
	}
	
	public final boolean isLandscapeVolumeUs() {
		return landscapeVolumeUs;
	}
	
	public final void setLandscapeTypeSh(int i) {
		landscapeTypeSh= i;
	}
	
	public final String[][] getMainChartTypesUs() {
		return mainChartTypesUs;
	}
}
