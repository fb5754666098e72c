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

	// Chart setting names used by AppPreferences.loadChartSettings; each writes the field that
	// saveChartSettings saves under the same "chart" key (named in the comment).

	// "portrait_period_type"
	public final void setPortraitPeriodType(int value) {
		columnCount= value;
	}

	// "portrait_type"
	public final void setPortraitType(int value) {
		colIndex= value;
	}

	// "landscape_period_type"
	public final void setLandscapePeriodType(int value) {
		sortDirection= value;
	}

	// "landscape_type"
	public final void setLandscapeType(int value) {
		minRows= value;
	}

	// "landscape_volume"
	public final void setLandscapeVolume(boolean value) {
		enabled= value;
	}

	// "stock_id"
	public final void setStockId(String value) {
		title= value;
	}

	// "select_index"
	public final void setSelectIndex(int value) {
		refreshInterval= value;
	}

	// "main_chart_type"
	public final void setMainChartType(int value) {
		width= value;
	}

	// "sub_chart1_type"
	public final void setSubChart1Type(int value) {
		top= value;
	}

	// "sub_chart2_type"
	public final void setSubChart2Type(int value) {
		pageIndex= value;
	}

	// "sub_chart3_type"
	public final void setSubChart3Type(int value) {
		cursor= value;
	}

	// "portrait_period_type_us"
	public final void setPortraitPeriodTypeUs(int value) {
		rowIndex= value;
	}

	// "portrait_type_us"
	public final void setPortraitTypeUs(int value) {
		colSpan= value;
	}

	// "landscape_period_type_us"
	public final void setLandscapePeriodTypeUs(int value) {
		selectedRow= value;
	}

	// "landscape_type_us"
	public final void setLandscapeTypeUs(int value) {
		cellPadding= value;
	}

	// "landscape_volume_us"
	public final void setLandscapeVolumeUs(boolean value) {
		visible= value;
	}

	// "stock_id_us"
	public final void setStockIdUs(String value) {
		subtitle= value;
	}

	// "main_chart_type_us"
	public final void setMainChartTypeUs(int value) {
		height= value;
	}

	// "sub_chart1_type_us"
	public final void setSubChart1TypeUs(int value) {
		depth= value;
	}

	// "sub_chart2_type_us"
	public final void setSubChart2TypeUs(int value) {
		pageSize= value;
	}

	// "sub_chart3_type_us"
	public final void setSubChart3TypeUs(int value) {
		scrollPos= value;
	}

	// "portrait_period_type_sh"
	public final void setPortraitPeriodTypeSh(int value) {
		rowSpan= value;
	}

	// "portrait_type_sh"
	public final void setPortraitTypeSh(int value) {
		sortColumn= value;
	}

	// "landscape_period_type_sh"
	public final void setLandscapePeriodTypeSh(int value) {
		maxRows= value;
	}

	// "landscape_type_sh"
	public final void setLandscapeTypeSh(int value) {
		selectedCol= value;
	}

	// "landscape_volume_sh"
	public final void setLandscapeVolumeSh(boolean value) {
		expanded= value;
	}

	// "stock_id_sh"
	public final void setStockIdSh(String value) {
		code= value;
	}

	// "main_chart_type_sh"
	public final void setMainChartTypeSh(int value) {
		left= value;
	}

	// "sub_chart1_type_sh"
	public final void setSubChart1TypeSh(int value) {
		zoom= value;
	}

	// "sub_chart2_type_sh"
	public final void setSubChart2TypeSh(int value) {
		totalCount= value;
	}

	// "sub_chart3_type_sh"
	public final void setSubChart3TypeSh(int value) {
		filterMode= value;
	}

	// "main_chart_type<n>"
	public final void setMainChartTypes(String[][] value) {
		headers= value;
	}

	// "sub_chart1_type<n>"
	public final void setSubChart1Types(String[][] value) {
		detailRows= value;
	}

	// "sub_chart2_type<n>"
	public final void setSubChart2Types(String[][] value) {
		bodyRows= value;
	}

	// "sub_chart3_type<n>"
	public final void setSubChart3Types(String[][] value) {
		valueRows= value;
	}

	// "main_chart_type_us<n>"
	public final void setMainChartTypesUs(String[][] value) {
		footers= value;
	}

	// "sub_chart1_type_us<n>"
	public final void setSubChart1TypesUs(String[][] value) {
		leftColumns= value;
	}

	// "sub_chart2_type_us<n>"
	public final void setSubChart2TypesUs(String[][] value) {
		tailRows= value;
	}

	// "sub_chart3_type_us<n>"
	public final void setSubChart3TypesUs(String[][] value) {
		optionRows= value;
	}

	// "main_chart_type_sh<n>"
	public final void setMainChartTypesSh(String[][] value) {
		summaryRows= value;
	}

	// "sub_chart1_type_sh<n>"
	public final void setSubChart1TypesSh(String[][] value) {
		rightColumns= value;
	}

	// "sub_chart2_type_sh<n>"
	public final void setSubChart2TypesSh(String[][] value) {
		labelRows= value;
	}

	// "sub_chart3_type_sh<n>"
	public final void setSubChart3TypesSh(String[][] value) {
		noteRows= value;
	}

	// "stock_id_sz": the Shenzhen code is kept in url (AQuoteActivity stores it with setUrl)
	public final String getStockIdSz() {
		return url;
	}

	public final void setStockIdSz(String value) {
		url= value;
	}

	public final String getSzCode() {
		return url;
	}

	// The "_us" sub chart 1 type rows (ApiUrls reads them for option charts)
	public final String[][] getSectionRows() {
		return leftColumns;
	}
}
