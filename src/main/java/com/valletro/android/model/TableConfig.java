package com.valletro.android.model;

/**
 * Plain holder of table layout, paging, selection and row text; no setter checks ranges, so
 * callers keep indices within the row and column arrays themselves.
 */
public final class TableConfig {
	private String title;
	private String subtitle;
	private String code;
	private String url;
	private int refreshInterval;
	private boolean enabled;
	private boolean visible;
	private boolean expanded;
	private int width;
	private int height;
	private int top;
	private int left;
	private int depth;
	private int zoom;
	private int pageIndex;
	private int pageSize;
	private int totalCount;
	private int cursor;
	private int columnCount;
	private int rowIndex;
	private int colIndex;
	private int rowSpan;
	private int colSpan;
	private int sortColumn;
	private int sortDirection;
	private int selectedRow;
	private int selectedCol;
	private int maxRows;
	private int minRows;
	private int cellPadding;
	private int scrollPos;
	private int filterMode;
	/**
	 * The six header, footer and summary slots and the fourteen slots of the other groups start
	 * empty; each inner array is null until a setter replaces the whole group.
	 */
	private String[][] headers= new String[6][];
	private String[][] footers= new String[6][];
	private String[][] summaryRows= new String[6][];
	private String[][] detailRows= new String[14][];
	private String[][] leftColumns= new String[14][];
	private String[][] rightColumns= new String[14][];
	private String[][] bodyRows= new String[14][];
	private String[][] tailRows= new String[14][];
	private String[][] labelRows= new String[14][];
	private String[][] valueRows= new String[14][];
	private String[][] optionRows= new String[14][];
	private String[][] noteRows= new String[14][];
	
	
	/**
	 * Returns the live array rather than a copy, so writes through it change this config.
	 */
	public final String[][] getLeftColumns() {
		return leftColumns;
	}
	
	public final String[][] getTailRows() {
		return tailRows;
	}
	
	public final String[][] getOptionRows() {
		return optionRows;
	}
	
	public final int getLeft() {
		return left;
	}
	
	public final int getZoom() {
		return zoom;
	}
	
	public final int getTotalCount() {
		return totalCount;
	}
	
	public final int getFilterMode() {
		return filterMode;
	}
	
	public final int getRowSpan() {
		return rowSpan;
	}
	
	public final int getSortColumn() {
		return sortColumn;
	}
	
	public final String getCode() {
		return code;
	}
	
	public final int getMaxRows() {
		return maxRows;
	}
	
	public final int getSelectedCol() {
		return selectedCol;
	}
	
	public final boolean isExpanded() {
		return expanded;
	}
	
	public final String[][] getSummaryRows() {
		return summaryRows;
	}
	
	public final String[][] getRightColumns() {
		return rightColumns;
	}
	
	public final String[][] getLabelRows() {
		return labelRows;
	}
	
	public final String[][] getNoteRows() {
		return noteRows;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final int getRefreshInterval() {
		return refreshInterval;
	}
	
	/**
	 * No unit or lower bound is enforced; zero or negative values are stored as given.
	 */
	public final void setRefreshInterval(int i) {
		refreshInterval= i;
	}
	
	public final void setTitle(String str) {
		title= str;
	}
	
	/**
	 * Stores the caller's array itself; later edits by the caller show through the getter.
	 */
	public final void setHeaders(String[][] strs) {
		headers= strs;
	}
	
	public final void setEnabled(boolean b) {
		enabled= b;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final void setWidth(int i) {
		width= i;
	}
	
	public final void setSubtitle(String str) {
		subtitle= str;
	}
	
	public final void setDetailRows(String[][] strs) {
		detailRows= strs;
	}
	
	public final void setVisible(boolean b) {
		visible= b;
	}
	
	public final void setCode(String str) {
		code= str;
	}
	
	public final void setBodyRows(String[][] strs) {
		bodyRows= strs;
	}
	
	public final void setExpanded(boolean b) {
		expanded= b;
	}
	
	public final int getTop() {
		return top;
	}
	
	public final void setTop(int i) {
		top= i;
	}
	
	public final void setUrl(String str) {
		url= str;
	}
	
	public final void setValueRows(String[][] strs) {
		valueRows= strs;
	}
	
	/**
	 * Page index, page size and total count are independent fields; nothing keeps the index inside
	 * the page range.
	 */
	public final int getPageIndex() {
		return pageIndex;
	}
	
	public final void setPageIndex(int i) {
		pageIndex= i;
	}
	
	public final void setFooters(String[][] strs) {
		footers= strs;
	}
	
	public final int getCursor() {
		return cursor;
	}
	
	public final void setCursor(int i) {
		cursor= i;
	}
	
	public final int getColumnCount() {
		return columnCount;
	}
	
	public final void setLeftColumns(String[][] strs) {
		leftColumns= strs;
	}
	
	public final void setColumnCount(int i) {
		columnCount= i;
	}
	
	public final int getColIndex() {
		return colIndex;
	}
	
	public final void setTailRows(String[][] strs) {
		tailRows= strs;
	}
	
	public final void setColIndex(int i) {
		colIndex= i;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setOptionRows(String[][] strs) {
		optionRows= strs;
	}
	
	/**
	 * Direction is a bare int with no checked set of values.
	 */
	public final void setSortDirection(int i) {
		sortDirection= i;
	}
	
	public final int getSortDirection() {
		return sortDirection;
	}
	
	public final void setSummaryRows(String[][] strs) {
		summaryRows= strs;
	}
	
	public final void setMinRows(int i) {
		minRows= i;
	}
	
	public final int getMinRows() {
		return minRows;
	}
	
	public final void setRightColumns(String[][] strs) {
		rightColumns= strs;
	}
	
	public final void setHeight(int i) {
		height= i;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final void setLabelRows(String[][] strs) {
		labelRows= strs;
	}
	
	public final void setDepth(int i) {
		depth= i;
	}
	
	public final String[][] getHeaders() {
		return headers;
	}
	
	public final void setNoteRows(String[][] strs) {
		noteRows= strs;
	}
	
	public final void setPageSize(int i) {
		pageSize= i;
	}
	
	public final String[][] getDetailRows() {
		return detailRows;
	}
	
	public final void setScrollPos(int pos) {
		scrollPos= pos;
	}
	
	public final String[][] getBodyRows() {
		return bodyRows;
	}
	
	public final void setRowIndex(int i) {
		rowIndex= i;
	}
	
	public final String[][] getValueRows() {
		return valueRows;
	}
	
	public final void setColSpan(int i) {
		colSpan= i;
	}
	
	public final int getHeight() {
		return height;
	}
	
	public final void setSelectedRow(int i) {
		selectedRow= i;
	}
	
	public final int getDepth() {
		return depth;
	}
	
	public final void setCellPadding(int i) {
		cellPadding= i;
	}
	
	public final int getPageSize() {
		return pageSize;
	}
	
	public final void setLeft(int i) {
		left= i;
	}
	
	public final int getScrollPos() {
		return scrollPos;
	}
	
	public final void setZoom(int i) {
		zoom= i;
	}
	
	public final int getRowIndex() {
		return rowIndex;
	}
	
	public final void setTotalCount(int i) {
		totalCount= i;
	}
	
	public final int getColSpan() {
		return colSpan;
	}
	
	/**
	 * Filter mode is stored unchecked; its meaning rests with the code that reads it.
	 */
	public final void setFilterMode(int i) {
		filterMode= i;
	}
	
	public final String getSubtitle() {
		return subtitle;
	}
	
	public final void setRowSpan(int i) {
		rowSpan= i;
	}
	
	public final int getSelectedRow() {
		return selectedRow;
	}
	
	public final void setSortColumn(int i) {
		sortColumn= i;
	}
	
	public final int getCellPadding() {
		return cellPadding;
	}
	
	public final void setMaxRows(int i) {
		maxRows= i;
	}
	
	public final boolean isVisible() {
		return visible;
	}
	
	public final void setSelectedCol(int i) {
		selectedCol= i;
	}
	
	public final String[][] getFooters() {
		return footers;
	}
}
