package com.valletro.android.view;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.TableConfig;
import com.valletro.getn.R;

import java.util.HashMap;

/**
 * This class is to display the popup window contain chart setting options
 */
public final class ChartSettingWindow extends PopupWindow {

    /**
     * Slots 0 and 1 hold OK and Cancel, and slots 2 to 5 hold setting1 to setting4.
     * updateSettingButton takes the raw slot, so callers pass 3 to 5. Slot 2 is driven only by
     * updateSubSettingButton.
     */
    private Button[] buttons = new Button[6];
    /**
     * Slot 0 is the main chart type, and slots 1 to 3 are the three sub chart types.
     */
    private View[] typeViews = new View[4];
    /**
     * The order here is OHLC, line, candle, which matches the slot values stored in indexMap.
     */
    private CheckedTextView[] checkViews = new CheckedTextView[3];
    /**
     * Slot 0 shows the period type, and slot 1 shows the period within that type.
     */
    private View[] periodViews = new View[2];

    private ToggleButton volumeToggle;

    @SuppressWarnings("rawtypes")
    private HashMap indexMap;

    public ChartSettingWindow(View view, int w, int h, TableConfig config) {
        this(view, w, h, config, false);
    }

    public ChartSettingWindow(View view, int w, int h, TableConfig config, boolean hasZoom) {
        this(view, w, h, config, hasZoom, false);
    }

    /**
     * Construct the popup window
     * @param view the layout of chart setting window
     * @param w the width of chart setting window view
     * @param h the height of chart setting window view
     * @param config the table config
     * @param hasZoom <code>true</code> if we want to get the zoom config, 
     * <code>false</code> otherwise
     * @param isExtended  <code>true</code> if we want to show the extended view, 
     * <code>false</code> otherwise
     */
    @SuppressWarnings("unchecked")
    public ChartSettingWindow(View view, int w, int h, TableConfig config, boolean hasZoom, boolean isExtended) {
        // The view becomes the content view, and the setters below read resources through
        // getContentView().
        super(view, w, h);
        
        buttons[0] = (Button) view.findViewById(R.id.button_ok);
        buttons[1] = (Button) view.findViewById(R.id.button_cancel);
        buttons[2] = (Button) view.findViewById(R.id.button_setting1);
        buttons[3] = (Button) view.findViewById(R.id.button_setting2);
        buttons[4] = (Button) view.findViewById(R.id.button_setting3);
        buttons[5] = (Button) view.findViewById(R.id.button_setting4);
        
        typeViews[0] = view.findViewById(R.id.button_type1);
        typeViews[1] = view.findViewById(R.id.button_type2);
        typeViews[2] = view.findViewById(R.id.button_type3);
        typeViews[3] = view.findViewById(R.id.button_type4);
        
        checkViews[0] = (CheckedTextView) view.findViewById(R.id.checkView_ohlc);
        checkViews[1] = (CheckedTextView) view.findViewById(R.id.checkView_line);
        checkViews[2] = (CheckedTextView) view.findViewById(R.id.checkView_candle);
        
        periodViews[0] = view.findViewById(R.id.button_period_type);
        periodViews[1] = view.findViewById(R.id.button_period);
        
        volumeToggle = (ToggleButton) view.findViewById(R.id.toggleButton_volume);

        // Maps a chart style code to its checkView slot: 1 goes to 0 (OHLC), 5 to 1 (line) and 2
        // to 2 (candle). Any other code leaves every style unchecked.
        indexMap = new HashMap();
        // init the map for mapping the key for check view for set checkView correctly
        indexMap.put(1, 0);
        indexMap.put(5, 1);
        indexMap.put(2, 2);

        // All three branches fill the same widgets from different config fields. isExtended wins
        // over hasZoom when both are true.
        if (isExtended) {
            setPeriodType(config.getLandscapePeriodTypeSh());
            this.setChartStyle(config.getLandscapeTypeSh());
            this.setVolumeChecked(config.isLandscapeVolumeSh());
            this.setMainChartType(config.getMainChartTypeSh());
            this.setSubChartTypes(config.getSubChart1TypeSh(), config.getSubChart2TypeSh(), config.getSubChart3TypeSh()); 
            this.updateSubSettingButton(config.getMainChartTypeSh(), config.getMainChartTypesSh());
            this.updateSettingButton(3, config.getSubChart1TypeSh(), config.getSubChart1TypesSh());
            this.updateSettingButton(4, config.getSubChart2TypeSh(), config.getSubChart2TypesSh());
            this.updateSettingButton(5, config.getSubChart3TypeSh(), config.getSubChart3TypesSh());
        } else if (hasZoom) {
            // update the period type and period display according to table config(landscapePeriodTypeUs)
            this.setPeriodType(config.getLandscapePeriodTypeUs());
            
            // update the chart style(LINE,BAR, or CANDLE) display according to table config(landscapeTypeUs) 
            this.setChartStyle(config.getLandscapeTypeUs());
            
            // update the volume checked according to table config(landscapeVolumeUs)
            this.setVolumeChecked(config.isLandscapeVolumeUs());
            
            // update the type1 according to table config(mainChartTypeUs) 
            this.setMainChartType(config.getMainChartTypeUs());
            
            //update the type2, type3, and type4 according to table config(subChart1TypeUs, subChart2TypeUs, subChart3TypeUs)
            this.setSubChartTypes(config.getSubChart1TypeUs(), config.getSubChart2TypeUs(), config.getSubChart3TypeUs());
            
            // update the setting1 according to table config(mainChartTypeUs), and table config(mainChartTypesUs)
            this.updateSubSettingButton(config.getMainChartTypeUs(), config.getMainChartTypesUs());
            
            // update the setting2 according to table config(subChart1TypeUs), and table config(subChart1TypesUs)
            this.updateSettingButton(3, config.getSubChart1TypeUs(), config.getSubChart1TypesUs());
    
            // update the setting3 according to table config(subChart2TypeUs), and table config(subChart2TypesUs)
            this.updateSettingButton(4, config.getSubChart2TypeUs(), config.getSubChart2TypesUs());
            // update the setting4 according to table config(subChart3TypeUs), and table config(subChart3TypesUs)
            this.updateSettingButton(5, config.getSubChart3TypeUs(), config.getSubChart3TypesUs());
            
        } else {
            // update the period type and period display according to table config(landscapePeriodType)
            this.setPeriodType(config.getLandscapePeriodType());
            
            // update the chart style(LINE,BAR, or CANDLE) display according to table config(landscapeType) 
            this.setChartStyle(config.getLandscapeType());
            
            // update the volume checked according to table config(landscapeVolume)
            this.setVolumeChecked(config.isLandscapeVolume());
            
            // update the type1 according to table config(mainChartType) 
            this.setMainChartType(config.getMainChartType());
            
            //update the type2, type3, and type4 according to table config(subChart1Type, subChart2Type, subChart3Type)
            this.setSubChartTypes(config.getSubChart1Type(), config.getSubChart2Type(), config.getSubChart3Type());
            
            // update the setting1 according to table config(mainChartType), and table config(mainChartTypes)
            this.updateSubSettingButton(config.getMainChartType(), config.getMainChartTypes());
            
            // update the setting2 according to table config(subChart1Type), and table config(subChart1Types)
            this.updateSettingButton(3, config.getSubChart1Type(), config.getSubChart1Types());
    
            // update the setting3 according to table config(subChart2Type), and table config(subChart2Types)
            this.updateSettingButton(4, config.getSubChart2Type(), config.getSubChart2Types());
            // update the setting4 according to table config(subChart3Type), and table config(subChart3Types)
            this.updateSettingButton(5, config.getSubChart3Type(), config.getSubChart3Types());
        }
        
    }

    /**
     * To set the main chart type
     * @param type the main chart type
     */
    public final void setMainChartType(int type) {
        // The returned index goes straight into main_chart_type, so it must lie within that
        // array's bounds.
        int index = AppUtil.indexOfFirstTable(type);
        ((TextView) typeViews[0].findViewById(R.id.text)).setText(getContentView().getResources().getStringArray(R.array.main_chart_type)[index]);
    }
    
    /**
     * To set the sub chart types
     * @param type2 the type2
     * @param type3 the type3
     * @param type4 the type4
     */
    public final void setSubChartTypes(int type2, int type3, int type4) {
        // set sub chart type 1(type2)
        int index = AppUtil.indexOfSecondTable(type2);
        ((TextView) typeViews[1].findViewById(R.id.text)).setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[index]);
        
        // set sub chart type 2(type3)
        index = AppUtil.indexOfSecondTable(type3);
        ((TextView) typeViews[2].findViewById(R.id.text)).setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[index]);
        
        // set sub chart type 3(type4)
        index = AppUtil.indexOfSecondTable(type4);
        ((TextView) typeViews[3].findViewById(R.id.text)).setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[index]);
    }
    
    /**
     * enable the setting button according twoDimArray
     * @param buttonIndex the setting button index
     * @param type the chart type
     * @param twoDimArray the two dimension array indicates the setting is disabled or enabled
     */
    public final void updateSettingButton(int buttonIndex, int type, String[][] twoDimArray) {
        // A null row for the sub type's index marks its setting as unavailable, so the button is
        // greyed out and disabled.
        if (twoDimArray[AppUtil.indexOfSecondTable(type)] == null) {
            buttons[buttonIndex].setEnabled(false);
            buttons[buttonIndex].setBackgroundResource(R.drawable.chartsetting_setnum_disabled);
            buttons[buttonIndex].setTextColor(Color.GRAY);
        } else {
            buttons[buttonIndex].setEnabled(true);
            buttons[buttonIndex].setBackgroundResource(R.drawable.chartsetting_setnum);
            buttons[buttonIndex].setTextColor(Color.WHITE);            
        }
    }
    
    /**
     * enable the first setting button according twoDimArray
     * @param mainTableCount the main chart type
     * @param twoDimArray the two dimension array indicates the setting is disabled or enabled
     */
    public final void updateSubSettingButton(int mainTableCount, String[][] twoDimArray) {
        // Uses the first-table index, unlike updateSettingButton, and always drives slot 2
        // (setting1).
        if (twoDimArray[AppUtil.indexOfFirstTable(mainTableCount)] == null) {
            buttons[2].setEnabled(false);
            buttons[2].setBackgroundResource(R.drawable.chartsetting_setnum_disabled);
            buttons[2].setTextColor(Color.GRAY);
        } else {
            buttons[2].setEnabled(true);
            buttons[2].setBackgroundResource(R.drawable.chartsetting_setnum);
            buttons[2].setTextColor(Color.WHITE);            
        }
    }
    
    
    /**
     * Bind a click listener to all buttons and views of the window.
     * @param listener The click listener to bind
     */
    public final void setClickListener(View.OnClickListener listener) {
        // set click listener for buttons

        for (int i = 0; i < buttons.length; i++) {
            // Every slot must have been found in the layout, because a missing id leaves null here
            // and the call throws.
            buttons[i].setOnClickListener(listener);
        }
        
        for (int i = 0; i < typeViews.length; i++) {
            typeViews[i].setOnClickListener(listener);
        }
        
        for (int i = 0; i < checkViews.length; i++) {
            checkViews[i].setOnClickListener(listener);
        }

        for (int i = 0; i < periodViews.length; i++) {
            periodViews[i].setOnClickListener(listener);
        }
        volumeToggle.setOnClickListener(listener);
    }

    /**
     * To set the volume toggle button is check or uncheck
     * @param isChecked boolean to indicate the toggle button is check or uncheck
     */
    public final void setVolumeChecked(boolean isChecked) {
        volumeToggle.setChecked(isChecked);
    }
    
    /**
     * To get whether the volume toggle button is check or uncheck
     * @return a boolean indicate the toggle button is check or uncheck
     */
    public final boolean isVolumeChecked() {
        return volumeToggle.isChecked();
    }

    /**
     * To set the period type
     * @param subChartId the sub chart id of the period type 
     */
    public final void setPeriodType(int subChartId) {
        // Group 0 of the id picks the period type and also which period list array is used. Group
        // 1 picks the entry within that list.
        int index = AppUtil.findGroupIndex(subChartId, 0);
        ((TextView) periodViews[0].findViewById(R.id.text)).setText(getContentView().getResources().getStringArray(R.array.period_type_list)[index]);

        // periodListArrays must stay parallel to period_type_list, one array per period type.
        int id = ThemeResourceIds.periodListArrays[index];
        int periodIndex = AppUtil.findGroupIndex(subChartId, 1);
        ((TextView) periodViews[1].findViewById(R.id.text)).setText(getContentView().getResources().getStringArray(id)[periodIndex]);
    }
    
    /**
     * To set the chart style is LINE, BAR or CANDLE style
     * @param rows the rows of chart table config
     */
    public final void setChartStyle(int rows) {
        // The int is autoboxed to an Integer, which matches the Integer keys stored in the
        // constructor.
        Integer temp = (Integer) indexMap.get(rows);
        // Unknown style code, so no style is shown as selected.
        if (temp == null) {
            for (int i = 0; i < checkViews.length; i++) {
                checkViews[i].setChecked(false);
            }
        } else {
            // Exactly one style ends up checked, and the others are cleared.
            int i = temp.intValue();
            for (int j = 0; j < checkViews.length; j++) {
                if (j == i) {
                    checkViews[j].setChecked(true); 
                } else {
                    checkViews[j].setChecked(false);
                }
            }
        }
   
    }
}
