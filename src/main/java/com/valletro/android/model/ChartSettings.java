/*
 * Keeps chart layout and style values in private fields that callers read and write through plain
 * accessors, with no validation, conversion or cross-field checks. Nothing is computed here: each
 * setter stores its argument as given and each getter returns the stored value. Any range or
 * consistency rule therefore has to be enforced by the code that fills or reads an instance.
 * Instances are mutable and no method is synchronized, so one object shared between threads needs
 * outside coordination.
 */
package com.valletro.android.model;

/**
 * Chart display options; fillColor has only a getter, so it stays null. lineWidth, pointSize and
 * maxPoints are set from the logon reply (US quote source, SH and SZ snapshot levels).
 */
public final class ChartSettings
{
    /**
     * Title and subtitle start as empty strings, so their getters return non-null text until a
     * setter stores null.
     */
    private String title = "";
    private String subtitle = "";
    /**
     * Size and margin ints start at 0, and the setters accept any int, negatives included, so code
     * that draws from these must guard against 0 or less itself.
     */
    private int width;
    private int height;
    private int marginLeft;
    private int marginRight;
    /**
     * Labels and colours default to null rather than an empty string, so readers must handle null
     * until the matching setter runs.
     */
    private String xLabel;
    private String yLabel;
    private String zLabel;
    /**
     * Grid and legend are both off until switched on through their setters.
     */
    private boolean showGrid = false;
    private boolean showLegend = false;
    private String legendText;
    private String legendColor;
    /**
     * -1 is the starting value, and setSelectedIndex does no bounds check, so keeping the index
     * within the chart's data is the caller's job.
     */
    private int selectedIndex = -1;
    private String axisColor;
    private String gridColor;
    /**
     * Like the size fields, these three start at 0 and are stored unchecked by their setters.
     */
    private int maxPoints;
    private String fillColor;
    private int lineWidth;
    private int pointSize;

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }

    public final void setShowGrid(boolean showGrid)
    {
        this.showGrid = showGrid;
    }

    public final String getSubtitle()
    {
        return subtitle;
    }

    public final void setWidth(int width)
    {
        this.width = width;
    }

    public final void setSubtitle(String subTitle)
    {
        this.subtitle = subTitle;
    }

    public final void setShowLegend(boolean showLegend)
    {
        this.showLegend = showLegend;
    }

    public final void setHeight(int height)
    {
        this.height = height;
    }

    public final void setXLabel(String xLabel)
    {
        this.xLabel = xLabel;
    }

    public final boolean isShowGrid()
    {
        return showGrid;
    }

    public final String getXLabel()
    {
        return xLabel;
    }

    public final void setMarginLeft(int marginLeft)
    {
        this.marginLeft = marginLeft;
    }

    public final void setYLabel(String yLabel)
    {
        this.yLabel = yLabel;
    }

    public final String getYLabel()
    {
        return yLabel;
    }

    public final void setMarginRight(int marginRight)
    {
        this.marginRight = marginRight;
    }

    public final void setZLabel(String zLabel)
    {
        this.zLabel = zLabel;
    }

    public final String getZLabel()
    {
        return zLabel;
    }

    public final void setLegendText(String legendText)
    {
        this.legendText = legendText;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final void setLegendColor(String legendColor)
    {
        this.legendColor = legendColor;
    }

    public final int getWidth()
    {
        return width;
    }

    public final void setAxisColor(String axisColor)
    {
        this.axisColor = axisColor;
    }

    public final int getHeight()
    {
        return height;
    }

    public final void setGridColor(String gridColor)
    {
        this.gridColor = gridColor;
    }

    public final int getMarginLeft()
    {
        return marginLeft;
    }

    public final String getLegendText()
    {
        return legendText;
    }

    public final boolean isShowLegend()
    {
        return showLegend;
    }

    public final String getLegendColor()
    {
        return legendColor;
    }

    public final String getAxisColor()
    {
        return axisColor;
    }

    public final String getGridColor()
    {
        return gridColor;
    }

    public final String getFillColor()
    {
        return fillColor;
    }

    public final int getLineWidth()
    {
        return lineWidth;
    }

    public final int getPointSize()
    {
        return pointSize;
    }

    public final int getMaxPoints()
    {
        return maxPoints;
    }

    public final void setPointSize(int pointSize)
    {
        this.pointSize = pointSize;
    }

    public final void setMaxPoints(int maxPoints)
    {
        this.maxPoints = maxPoints;
    }

    public final void setLineWidth(int lineWidth)
    {
        this.lineWidth = lineWidth;
    }
}
