/*
 * Shows live quotes for a current symbol, and on the dual-quote page a second symbol, across five
 * tabbed pages numbered 0 to 4 in pageType, each built lazily into contentContainer by
 * onPageSelected. A PushClient created in onResume and dropped in onPause or onDisconnected feeds
 * onQuotesUpdated, which buffers the matching records under dataLock. onSymbolSelected,
 * onPageScrolled and the underlying-symbol click keep the client's quote, trade and book
 * subscriptions in step with the page and symbols shown. Two bubble popups, indexed 0 and 1, hold
 * CAS and VCM details: updateBubblePopup fills them and auto-opens each trigger once, and
 * resetPopupState hides them and clears those once-only flags. Four Handler and Runnable pairs
 * post the drawer, refresh, resubscribe and new-client tasks, and onPause removes all four.
 */
package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.PushClient;
import com.valletro.android.QuoteListener;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.QuoteHistory;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.SymbolList;
import com.valletro.android.model.UserSettings;
import com.valletro.android.model.ValueRange;
import com.valletro.android.view.BidAskView;
import com.valletro.android.view.BrokersQuoteView;
import com.valletro.android.view.DemoView;
import com.valletro.android.view.DualQuoteView;
import com.valletro.android.view.OnValueChangedListener;
import com.valletro.android.view.PageChangeListener;
import com.valletro.android.view.SymbolInputDialog;
import com.valletro.android.view.SymbolInputListener;
import com.valletro.android.view.TeletextQuoteView;
import com.valletro.android.view.TeletextTabBar;
import com.valletro.android.view.TeletextView;
import com.valletro.getn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Implements each listener it registers itself for: clicks and touches on its own views,
 * push-client quote callbacks, the symbol input dialog, tab changes from the tab bar and chart
 * offset changes from the quote and bid/ask views.
 */
public class TeletextActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, QuoteListener, SymbolInputListener, PageChangeListener, OnValueChangedListener
{
    /**
     * Page views for pageType 0 to 4, created on the first visit in onPageSelected and reused
     * afterwards, so a null here means that page has never been shown.
     */
    TeletextQuoteView quoteView;
    BidAskView bidAskView;
    DualQuoteView dualQuoteView;
    TeletextView teletextView;
    BrokersQuoteView brokersView;
    
    OrderQueue bidSnapshot;
    OrderQueue askSnapshot;
    QuoteHistory depthInfo;
    QuoteHistory statusInfo;
    
    ToggleButton drawerToggle;
    TeletextTabBar tabBar;
    /**
     * The drawer button removes any pending post of drawerToggleTask before posting it again, so
     * rapid taps leave only one toggle queued.
     */
    Handler drawerHandler = new Handler();
    Runnable drawerToggleTask = new DrawerSlideRunnable(this);
    
    /**
     * onCreate finishes the activity unless its selected index is 2 or 3; index 2 is demo mode,
     * where every page but 0 shows DemoView instead.
     */
    ChartSettings marketInfo;
    private ValueRange popupInfo;
    /**
     * Slots 0 and 1 are the two bubble popups; slot 1 is the second popup used by the dual-quote
     * page. These arrays are filled by onPageSelected, so they stay null until a non-demo page has
     * been selected.
     */
    private LinearLayout[] popupContainers = new LinearLayout[2];
    LinearLayout[] casLayouts = new LinearLayout[2], vcmLayouts = new LinearLayout[2];
    private LinearLayout[] buttonLayouts = new LinearLayout[2];
    ImageView[] page1Dots = new ImageView[2], page2Dots = new ImageView[2];
    private ImageView[] casInfoIcons = new ImageView[2];
    private ImageView[] vcmInfoIcons = new ImageView[2];
    private View[] popupLines = new View[2];
    
    TextView[] casMessages = new TextView[2], iepIevTexts = new TextView[2], casRefPrices = new TextView[2], casPriceLimits = new TextView[2], casImbalances = new TextView[2], casImbalanceSides = new TextView[2], vcmMessages = new TextView[2], vcmRefPrices = new TextView[2], vcmPriceLimits = new TextView[2], vcmCoolingPeriods = new TextView[2];
    TextView[] vcmRefPrices2 = new TextView[2], vcmPriceLimits2 = new TextView[2], vcmCoolingPeriods2 = new TextView[2];

    Button[] casButtons = new Button[2], vcmButtons = new Button[2];
    ViewFlipper[] popupFlippers = new ViewFlipper[2];

    /**
     * Once-only flags per popup: casShown for CAS, vcmShown for the first VCM entry and
     * vcmShownAlt for the second. updateBubblePopup sets a flag when it auto-opens for that
     * trigger, and only resetPopupState clears them.
     */
    boolean[] casShown = new boolean[]{false, false};
    boolean[] vcmShown = new boolean[]{false, false};
    boolean[] vcmShownAlt = new boolean[]{false, false};
    
    StockQuote2 quoteInfo;
    StockQuote2 tenDepthInfo;
    
    OrderQueue tenDepthBidSnapshot;
    OrderQueue tenDepthAskSnapshot;
    
    /**
     * May be null. The broker-name toggle in onClick marks them loaded before handing them back to
     * the teletext or brokers view, so the view redraws them.
     */
    SymbolList brokerBidQueue;
    SymbolList brokerAskQueue;
    
    private DemoView demoView;
    
    PushClient dataSubscriber;

    private SymbolInputDialog stockInputDialog;
    
    private RelativeLayout mainLayout;
    private boolean canRefresh = true;

    /**
     * Set by the input-box click from the view tag: true when tag 1 opened the dialog, so
     * onSymbolSelected changes secondarySymbol instead of currentSymbol.
     */
    private boolean inputForSecondSymbol = false;

    /**
     * X positions of the last down and up events on a popup flipper; onTouch compares them to tell
     * a swipe from a tap.
     */
    private float touchDownX, touchUpX;
    private Animation slideInNextAnim, slideOutNextAnim;
    private Animation slideInPreviousAnim, slideOutPreviousAnim;
    private FrameLayout contentContainer;
    
    /**
     * Last chart offsets passed to onValueChanged. Both start at 0, and the refresh button reuses
     * them only once both are positive.
     */
    private int lastRefreshX;
    private int lastRefreshY;
    
    int pendingPage = Integer.MIN_VALUE;
    
    /**
     * Symbols are kept as decimal strings and passed through formatDecimal with the "000000"
     * pattern wherever they serve as keys for the push client or the quote maps.
     */
    String currentSymbol = "1";
    private String secondarySymbol = "388";
    /**
     * The symbol replaced by the last change, kept so its subscriptions can be dropped after the
     * new symbol's subscriptions are added.
     */
    String previousSymbol = "1";

    /**
     * Starts at -1, so the first onPageSelected call with a tab id 0 to 4 never matches it and
     * always builds a page.
     */
    int pageType = -1;

    /**
     * Broker names loaded in onCreate and handed to the teletext and brokers views when they are
     * created.
     */
    HashMap brokerMap;

    /**
     * Refreshes popup index for one quote and may auto-open it. CAS opens when status code 1 is
     * "Y", broker info is present, quote time isn't "C" and casShown is clear. Otherwise, when
     * status code 2 is "Y", the time isn't "C" and the offset clock falls in the quote's window,
     * the first or else the second VCM entry opens the VCM tab, each once. Opening goes through
     * onClick on the page's anchor button. After that the VCM and CAS fields are filled, blanking
     * prices that parse to zero or fail to parse.
     */
    void updateBubblePopup(int index, StockQuote2 quote)
    {
        boolean popupOpened;

        // Open the popup on the CAS page the first time CAS applies.
        if ("Y".equals(quote.getStatusCode1()) && quote.isBrokerInfoPresent() && !"C".equals(quote.getQuoteTime()) && !casShown[index])
        {
            casShown[index] = true;
            casLayouts[index].setVisibility(View.VISIBLE);
            vcmLayouts[index].setVisibility(View.GONE);
            casButtons[index].setSelected(true);
            vcmButtons[index].setSelected(false);
            casButtons[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
            vcmButtons[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
            // Returns the VCM flipper to its first entry, so a later switch to the VCM tab starts
            // on page one.
            popupFlippers[index].setDisplayedChild(0);

            // The anchor is the bubble button of whichever page is shown; on the dual-quote page
            // it is the button for this popup index.
            View anchorButton = null;
            switch (pageType)
            {
                case 0:
                    anchorButton = quoteView.getBubbleButton();
                    break;
                case 1:
                    anchorButton = bidAskView.getBubbleButton();
                    break;
                case 2:
                    anchorButton = dualQuoteView.getBubblePopupButtons()[index];
                    break;
                case 3:
                    anchorButton = teletextView.getBubblePopupButton();
                    break;
                case 4:
                    anchorButton = brokersView.getBubbleButtonImage();
                    break;
                default:
                    break;
            }
            // onClick flips the anchor's selection and shows the popup only when the anchor
            // becomes selected, so it is called only for an unselected anchor; a popup that is
            // already open stays open.
            if (!anchorButton.isSelected())
            {
                onClick(anchorButton);
            }
            // Marks CAS as handled in this call, so neither VCM auto-open below can switch the
            // popup away from the CAS tab.
            popupOpened = true;
        }
        else
        {
            popupOpened = false;
        }

        // Computed once from the offset-adjusted current time and shared by both VCM triggers.
        boolean inCoolingPeriod = quote.isWithinTradingWindow(AppUtil.currentTimeWithOffset());
        if ("Y".equals(quote.getStatusCode2()) && !"C".equals(quote.getQuoteTime()))
        {
            // Open the popup on the VCM page the first time each VCM trigger applies.
            if (!popupOpened && !vcmShown[index] && quote.getPairValid()[0] && inCoolingPeriod)
            {
                vcmShown[index] = true;
                casLayouts[index].setVisibility(View.GONE);
                vcmLayouts[index].setVisibility(View.VISIBLE);
                casButtons[index].setSelected(false);
                vcmButtons[index].setSelected(true);
                casButtons[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
                vcmButtons[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                popupFlippers[index].setDisplayedChild(0);
                page1Dots[index].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                page2Dots[index].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));

                View anchorButton = null;
                switch (pageType)
                {
                    case 0:
                        anchorButton = quoteView.getBubbleButton();
                        break;
                    case 1:
                        anchorButton = bidAskView.getBubbleButton();
                        break;
                    case 2:
                        anchorButton = dualQuoteView.getBubblePopupButtons()[index];
                        break;
                    case 3:
                        anchorButton = teletextView.getBubblePopupButton();
                        break;
                    case 4:
                        anchorButton = brokersView.getBubbleButtonImage();
                        break;
                    default:
                        break;
                }
                if (!anchorButton.isSelected())
                {
                    onClick(anchorButton);
                }
                popupOpened = true;
            }
            // Second VCM entry, tried only when nothing opened in this call, so at most one
            // trigger fires per quote update. If the first entry opened now, the second can open
            // on a later update because vcmShown then skips the first block.
            if (!popupOpened && !vcmShownAlt[index] && quote.getPairValid()[1] && inCoolingPeriod)
            {
                vcmShownAlt[index] = true;
                casLayouts[index].setVisibility(View.GONE);
                vcmLayouts[index].setVisibility(View.VISIBLE);
                casButtons[index].setSelected(false);
                vcmButtons[index].setSelected(true);
                casButtons[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
                vcmButtons[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                popupFlippers[index].setDisplayedChild(0);
                page1Dots[index].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                page2Dots[index].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));

                View anchorButton = null;
                switch (pageType)
                {
                    case 0:
                        anchorButton = quoteView.getBubbleButton();
                        break;
                    case 1:
                        anchorButton = bidAskView.getBubbleButton();
                        break;
                    case 2:
                        anchorButton = dualQuoteView.getBubblePopupButtons()[index];
                        break;
                    case 3:
                        anchorButton = teletextView.getBubblePopupButton();
                        break;
                    case 4:
                        anchorButton = brokersView.getBubbleButtonImage();
                        break;
                    default:
                        break;
                }
                if (!anchorButton.isSelected())
                {
                    onClick(anchorButton);
                }
            }
        }

        // The fields are filled on every call, whether or not the popup opened, so an open popup
        // keeps showing the latest figures.
        if ("Y".equals(quote.getStatusCode2()))
        {
            // With status code 2 "Y" but no valid first entry, only the no-trigger message shows
            // and no VCM fields are filled.
            if (!quote.getPairValid()[0])
            {
                vcmMessages[index].setVisibility(View.VISIBLE);
                vcmMessages[index].setText(R.string.teletext_bubble_popup_no_trigger_text);
            }
            else
            {
                vcmMessages[index].setVisibility(View.GONE);
                if (quote.getPairValid()[0])
                {
                    // A ref price of zero and an unparsable one both end at 0.0, and either leaves
                    // the field blank instead of showing a formatted zero.
                    float refPrice = 0.0F;
                    try
                    {
                        refPrice = Float.parseFloat(quote.getPairCode()[0]);
                    }
                    catch (Exception exception)
                    {
                    }
                    if (Float.compare(refPrice, 0.0F) == 0)
                    {
                        vcmRefPrices[index].setText("");
                    }
                    else
                    {
                        vcmRefPrices[index].setText(AppUtil.formatPrice(quote.getPairCode()[0]));
                    }

                    // If the lower limit parses but the upper one throws, upper becomes 0 while
                    // lower keeps its value, so the range text is still built; the field is
                    // blanked only when both are 0.
                    float lowerLimit = 0.0F;
                    float upperLimit;
                    try
                    {
                        lowerLimit = Float.parseFloat(quote.getPairName()[0]);
                        upperLimit = Float.parseFloat(quote.getPairType()[0]);
                    }
                    catch (Exception exception)
                    {
                        upperLimit = 0.0F;
                    }
                    if (Float.compare(lowerLimit, 0.0F) == 0 && Float.compare(upperLimit, 0.0F) == 0)
                    {
                        vcmPriceLimits[index].setText("");
                    }
                    else
                    {
                        vcmPriceLimits[index].setText(AppUtil.formatPrice(quote.getPairName()[0]) + "-" + AppUtil.formatPrice(quote.getPairType()[0]));
                    }

                    // Show only the time part of the start and end timestamps if possible.
                    try
                    {
                        // Each timestamp is split on a space and the second part kept, so only the
                        // part after the first space shows. A value with no space throws on index
                        // 1 and the full start and end strings are shown instead.
                        vcmCoolingPeriods[index].setText(quote.getPairStartTime()[0].split(" ")[1] + "-" + quote.getPairEndTime()[0].split(" ")[1]);
                    }
                    catch (Exception exception)
                    {
                        vcmCoolingPeriods[index].setText(quote.getPairStartTime()[0] + "-" + quote.getPairEndTime()[0]);
                    }
                }
                // A valid second entry makes the two page dots visible; their visibility is what
                // onTouch checks before it lets a swipe move the flipper. Without one the dots are
                // hidden.
                if (quote.getPairValid()[1])
                {
                    page1Dots[index].setVisibility(View.VISIBLE);
                    page2Dots[index].setVisibility(View.VISIBLE);

                    float refPrice = 0.0F;
                    try
                    {
                        refPrice = Float.parseFloat(quote.getPairCode()[1]);
                    }
                    catch (Exception exception)
                    {
                    }
                    if (Float.compare(refPrice, 0.0F) == 0)
                    {
                        vcmRefPrices2[index].setText("");
                    }
                    else
                    {
                        vcmRefPrices2[index].setText(AppUtil.formatPrice(quote.getPairCode()[1]));
                    }

                    float lowerLimit = 0.0F;
                    float upperLimit;
                    try
                    {
                        lowerLimit = Float.parseFloat(quote.getPairName()[1]);
                        upperLimit = Float.parseFloat(quote.getPairType()[1]);
                    }
                    catch (Exception exception)
                    {
                        upperLimit = 0.0F;
                    }
                    if (Float.compare(lowerLimit, 0.0F) == 0 && Float.compare(upperLimit, 0.0F) == 0)
                    {
                        vcmPriceLimits2[index].setText("");
                    }
                    else
                    {
                        vcmPriceLimits2[index].setText(AppUtil.formatPrice(quote.getPairName()[1]) + "-" + AppUtil.formatPrice(quote.getPairType()[1]));
                    }

                    try
                    {
                        vcmCoolingPeriods2[index].setText(quote.getPairStartTime()[1].split(" ")[1] + "-" + quote.getPairEndTime()[1].split(" ")[1]);
                    }
                    catch (Exception exception)
                    {
                        vcmCoolingPeriods2[index].setText(quote.getPairStartTime()[1] + "-" + quote.getPairEndTime()[1]);
                    }
                }
                else
                {
                    page1Dots[index].setVisibility(View.INVISIBLE);
                    page2Dots[index].setVisibility(View.INVISIBLE);
                }
            }
        }
        else if ("N".equals(quote.getStatusCode2()))
        {
            // Status code 2 "N" shows the no-suitable message in place of the VCM fields.
            vcmMessages[index].setVisibility(View.VISIBLE);
            vcmMessages[index].setText(R.string.teletext_bubble_popup_no_suitable_text);
        }
        else
        {
            // Any status code 2 other than "Y" or "N" shows the same message and also hides both
            // tab buttons of this popup.
            vcmMessages[index].setVisibility(View.VISIBLE);
            vcmMessages[index].setText(R.string.teletext_bubble_popup_no_suitable_text);
            casButtons[index].setVisibility(View.INVISIBLE);
            vcmButtons[index].setVisibility(View.INVISIBLE);
        }

        // When status code 1 is "Y", quote time isn't "C" and broker info is absent, only the
        // start-time message shows. Otherwise the IEP/IEV text, ref price, limits, imbalance and
        // side are filled from the broker-named getters.
        if ("Y".equals(quote.getStatusCode1()))
        {
            if (!"C".equals(quote.getQuoteTime()) && !quote.isBrokerInfoPresent())
            {
                casMessages[index].setVisibility(View.VISIBLE);
                casMessages[index].setText(R.string.teletext_bubble_popup_start_time_text);
            }
            else
            {
                casMessages[index].setVisibility(View.GONE);

                // The IEP/IEV text is the tick size formatted as a price, a slash, then the tick
                // value formatted as a volume; a zero or unparsable tick size blanks the whole
                // text.
                float iep = 0.0F;
                try
                {
                    iep = Float.parseFloat(quote.getTickSize());
                }
                catch (Exception exception)
                {
                }
                if (Float.compare(iep, 0.0F) == 0)
                {
                    iepIevTexts[index].setText("");
                }
                else
                {
                    TextView iepIevText = iepIevTexts[index];
                    String iepText = AppUtil.formatPrice(quote.getTickSize());
                    settings.getLanguage();
                    iepIevText.setText(iepText + "/" + AppUtil.formatVolume(quote.getTickValue(), this));
                }

                float refPrice = 0.0F;
                try
                {
                    refPrice = Float.parseFloat(quote.getBrokerName());
                }
                catch (Exception exception)
                {
                }
                if (Float.compare(refPrice, 0.0F) == 0)
                {
                    casRefPrices[index].setText("");
                }
                else
                {
                    casRefPrices[index].setText(AppUtil.formatPrice(quote.getBrokerName()));
                }

                float lowerLimit = 0.0F;
                float upperLimit;
                try
                {
                    lowerLimit = Float.parseFloat(quote.getBrokerId());
                    upperLimit = Float.parseFloat(quote.getBrokerAddress());
                }
                catch (Exception exception)
                {
                    upperLimit = 0.0F;
                }
                if (Float.compare(lowerLimit, 0.0F) == 0 && Float.compare(upperLimit, 0.0F) == 0)
                {
                    casPriceLimits[index].setText("");
                }
                else
                {
                    casPriceLimits[index].setText(AppUtil.formatPrice(quote.getBrokerId()) + "-" + AppUtil.formatPrice(quote.getBrokerAddress()));
                }

                // A zero or unparsable imbalance shows "0" rather than a blank, unlike the price
                // fields above.
                float imbalance = 0.0F;
                try
                {
                    imbalance = Float.parseFloat(quote.getBrokerNote());
                }
                catch (Exception exception)
                {
                }
                if (Float.compare(imbalance, 0.0F) == 0)
                {
                    casImbalances[index].setText("0");
                }
                else
                {
                    TextView imbalanceText = casImbalances[index];
                    settings.getLanguage();
                    imbalanceText.setText(AppUtil.formatVolume(quote.getBrokerNote(), this));
                }

                // Side code "N", "B" or "S" picks its string resource; any other value blanks the
                // side.
                if ("N".equals(quote.getBrokerSymbol()))
                {
                    casImbalanceSides[index].setText(R.string.teletext_bubble_popup_cas_imbalance_side_n);
                }
                else if ("B".equals(quote.getBrokerSymbol()))
                {
                    casImbalanceSides[index].setText(R.string.teletext_bubble_popup_cas_imbalance_side_b);
                }
                else if ("S".equals(quote.getBrokerSymbol()))
                {
                    casImbalanceSides[index].setText(R.string.teletext_bubble_popup_cas_imbalance_side_s);
                }
                else
                {
                    casImbalanceSides[index].setText("");
                }
            }
        }
        else
        {
            // Any status code 1 other than "Y" shows the no-suitable message in place of the CAS
            // fields.
            casMessages[index].setVisibility(View.VISIBLE);
            casMessages[index].setText(R.string.teletext_bubble_popup_no_suitable_text);
        }
    }

    /**
     * Deselects the anchor buttons of the page in pageType, both of them on the dual-quote page,
     * returns both popups to the CAS tab and first flipper page, hides them and clears all three
     * once-only flags, so updateBubblePopup can auto-open again. onPageSelected calls it before
     * pageType changes, so the page being left is the one reset. The null checks let it run before
     * any page view exists, and the popup loop is skipped until onPageSelected has looked the
     * popups up.
     */
    void resetPopupState()
    {
        View twoPopupAnchorButton = null;
        View popupAnchorButton = null;
        
        switch (pageType)
        {
        	case 0:
        	    if (quoteView != null)
        	    {
        	        popupAnchorButton = quoteView.getBubbleButton();
        	    }
        		break;
        	case 1:
        	    if (bidAskView != null)
        	    {
        	        popupAnchorButton = bidAskView.getBubbleButton();
        	    }
        		break;
        	case 2:
        	    if (dualQuoteView != null)
        	    {
        	        popupAnchorButton = dualQuoteView.getBubblePopupButtons()[0];
        	        twoPopupAnchorButton = dualQuoteView.getBubblePopupButtons()[1];
        	    }
        		break;
        	case 3:
        	    if (teletextView != null)
        	    {
        	        popupAnchorButton = teletextView.getBubblePopupButton();
        	    }
        		break;
        	case 4:
        	    if (brokersView != null)
        	    {
        	        popupAnchorButton = brokersView.getBubbleButtonImage();
        	    }
        		break;
        	default:
        		break;
        }
        
        if (popupAnchorButton != null)
        {
            popupAnchorButton.setSelected(false); 
        }
        if (twoPopupAnchorButton != null)
        {
            twoPopupAnchorButton.setSelected(false);
        }
        
        if (popupContainers[0] != null)
        {
    		for (int i = 0; i < 2; i++)
    		{
    			casLayouts[i].setVisibility(View.VISIBLE);
    			vcmLayouts[i].setVisibility(View.GONE);
    			
    			casButtons[i].setSelected(true);
    			vcmButtons[i].setSelected(false);

    			popupFlippers[i].setDisplayedChild(0);

    			page1Dots[i].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
    			page2Dots[i].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
    			
                popupContainers[i].setVisibility(View.GONE);
                casShown[i] = false;
                vcmShown[i] = false;
                vcmShownAlt[i] = false;
    		}
        }
    }

    /**
     * Ratio of the screen density to the 160 dpi baseline, for example 1.5 at 240 dpi. Callers
     * cast it to int, which turns 1.5 into 1, and use it as the connector line's width in pixels
     * and the popup's x shift.
     */
    private float getDensityScale()
    {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        return 1.0f * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
    
    /**
     * Listener callback once the client connects. Removing before posting keeps a single pending
     * resubscribe task when connect callbacks arrive close together.
     */
    @Override
    public final void onConnected()
    {
    	updateHandler2.removeCallbacks(updateTask);
    	updateHandler2.post(updateTask);
    }
    
    /**
     * Records the offsets for the refresh button and reloads the chart image for currentSymbol
     * with them. Only pages 0 and 1 carry a chart; on other pages the offsets are just stored.
     * onSymbolSelected and the underlying-symbol click also call it to redraw the chart for a new
     * symbol.
     */
    @Override
    public final void onValueChanged(int offsetX, int offsetY)
    {
    	lastRefreshX = offsetX;
    	lastRefreshY = offsetY;
    	String imageUrl;
    	switch (pageType)
    	{
    		case 0:
    			imageUrl = ApiUrls.getHkChartUrl((MWinner) super.getApplication(), currentSymbol, true, settings.getLanguage(), settings.getTheme(), offsetX, offsetY);
    			quoteView.showChartImage(imageUrl);
    	    	break;
    		case 1:
    			imageUrl = ApiUrls.getHkChartUrl((MWinner) super.getApplication(), currentSymbol, true, settings.getLanguage(), settings.getTheme(), offsetX, offsetY);
    			bidAskView.setChartImage(imageUrl);
    			break;
    		default:
    			break;
    	}
    }
    
	/**
	 * Left empty; the quote records this screen shows arrive through onQuotesUpdated.
	 */
	@Override
    public final void onDataReceived(String controlId, List data)
    {
    }
    
    @Override
    public final void onChannelsUpdated(HashMap channels)
    {
    }

    /**
     * Parallel buffers: the n-th entry of each series list belongs to the n-th quote in quotes,
     * and likewise for the second-symbol lists. Both groups are appended inside one synchronized
     * block on dataLock, so any reader must hold dataLock to see them aligned.
     */
    List quotes = new Vector(), quoteSeries1 = new Vector(), quoteSeries2 = new Vector(), quoteSeries3 = new Vector(), quoteSeries4 = new Vector(), quoteSeries5 = new Vector();
    List secondQuotes = new Vector(), secondSeries1 = new Vector(), secondSeries2 = new Vector(), secondSeries3 = new Vector();
    final Object dataLock = new Object();

    /**
     * When the current symbol's quote is in this push, it and its five series go into the first
     * buffers, then the secondary symbol's quote and three series, if present, go into the second
     * buffers. A push without the current symbol's quote adds nothing, even if it holds the
     * secondary one. A series missing from its map adds a null entry, which keeps the lists
     * aligned.
     */
    @Override
    public final void onQuotesUpdated(HashMap quotesBySymbol, HashMap series1BySymbol, HashMap series2BySymbol, HashMap series3BySymbol, HashMap series4BySymbol, HashMap series5BySymbol)
    {
    	// Use the selected symbol to find out which quote record to display.
        String code = AppUtil.formatDecimal(currentSymbol, "000000");
        
        StockQuote2 quote = (StockQuote2)quotesBySymbol.get(code);

        if (quote != null)
        {
        	synchronized (dataLock)
        	{
        		quotes.add(quote);
        		quoteSeries1.add(series1BySymbol.get(code));
        		quoteSeries2.add(series2BySymbol.get(code));
        		quoteSeries3.add(series3BySymbol.get(code));
        		quoteSeries4.add(series4BySymbol.get(code));
        		quoteSeries5.add(series5BySymbol.get(code));
        	
        		String code2 = AppUtil.formatDecimal(secondarySymbol, "000000");
        		StockQuote2 quote2 = (StockQuote2)quotesBySymbol.get(code2);
        		if (quote2 != null)
        		{
        			secondQuotes.add(quote2);
        			secondSeries1.add(series1BySymbol.get(code2));
        			secondSeries2.add(series2BySymbol.get(code2));
        			secondSeries3.add(series3BySymbol.get(code2));
        		}
        	}
        }
    }

    /**
     * Applies a symbol from the input dialog: the secondary box updates secondarySymbol and its
     * subscriptions, any other box updates currentSymbol and the subscriptions the shown page
     * needs. New subscriptions are added before the old ones are removed; on the dual-quote paths
     * an old symbol still used by the other slot keeps its feeds. Settings and preferences are
     * saved even when the symbol didn't change. Always returns true.
     */
    @Override
    public final boolean onSymbolSelected(int code)
    {
    	resetPopupState();

        if (inputForSecondSymbol)
        {
        	previousSymbol = secondarySymbol;
        	// The secondary symbol is stored through setLatestDualQuote, and onCreate reads it back
        	// with getLatestDualQuote.
        	settings.setLatestDualQuote(code);
        	AppPreferences.saveLatestDualQuote(this, settings);
        	
            secondarySymbol = "" + code;
            
            // No need to update if we choose the same symbol code.
            if (!secondarySymbol.equals(previousSymbol))
            {
	            dualQuoteView.setAddButtonChecked(1, settings.getMyPortfolio().contains(Integer.parseInt(secondarySymbol)));

            	dataSubscriber.subscribeQuote(AppUtil.formatDecimal(secondarySymbol, "000000"));
            	dataSubscriber.subscribeTrade(AppUtil.formatDecimal(secondarySymbol, "000000"));
            	
            	// No need to unsubscribe if two things are the same.
            	if (!previousSymbol.equals(currentSymbol))
            	{
            		dataSubscriber.unsubscribeTrade(AppUtil.formatDecimal(previousSymbol, "000000"));
            		dataSubscriber.unsubscribeQuote(AppUtil.formatDecimal(previousSymbol, "000000"));
            	}
            }
        }
        else
        {
        	previousSymbol = currentSymbol;
        	
        	settings.addLatestSearch(code);
            AppPreferences.saveLatestSearch(this, settings);

            currentSymbol = "" + code;
            
            // The broadcast goes out for every primary selection, changed or not.
            AppUtil.broadcastLatestCode(this, currentSymbol);

            // No need to update if we choose the same symbol code.
            if (!currentSymbol.equals(previousSymbol))
            {
		        // Each page subscribes only the feeds it shows: page 0 the quote, pages 1 and 2
		        // quote and trade, pages 3 and 4 quote, trade and book. The old symbol's same
		        // feeds are dropped afterwards.
		        switch (pageType)
		        {
			        case 0:
			            quoteView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
			        	
			        	// Reloads the chart for the new symbol with the view's current offsets;
			        	// page 1 does the same with its own offsets.
			        	onValueChanged(quoteView.getPageIndex(), quoteView.getPageCount());
			        	dataSubscriber.subscribeQuote(AppUtil.formatDecimal(currentSymbol, "000000"));
		        		dataSubscriber.unsubscribeQuote(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	break;
			        case 1:
			            bidAskView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));

			            onValueChanged(bidAskView.getOffsetX(), bidAskView.getOffsetY());
			        	
			        	dataSubscriber.subscribeQuote(AppUtil.formatDecimal(currentSymbol, "000000"));
			        	dataSubscriber.subscribeTrade(AppUtil.formatDecimal(currentSymbol, "000000"));
			    	
			        	dataSubscriber.unsubscribeTrade(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	dataSubscriber.unsubscribeQuote(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	break;
			        case 2:
			            dualQuoteView.setAddButtonChecked(0, settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
			            
			        	dataSubscriber.subscribeQuote(AppUtil.formatDecimal(currentSymbol, "000000"));
			        	dataSubscriber.subscribeTrade(AppUtil.formatDecimal(currentSymbol, "000000"));
			    	
			        	// No need to unsubscribe if two things are the same.
			        	if (!previousSymbol.equals(secondarySymbol))
			        	{
			        		dataSubscriber.unsubscribeTrade(AppUtil.formatDecimal(previousSymbol, "000000"));
			        		dataSubscriber.unsubscribeQuote(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	}
			        	break;
			        case 3:
			            teletextView.setAddButtonChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
			        	
			        	dataSubscriber.subscribeQuote(AppUtil.formatDecimal(currentSymbol, "000000"));
			        	dataSubscriber.subscribeTrade(AppUtil.formatDecimal(currentSymbol, "000000"));
			        	dataSubscriber.subscribeBook(AppUtil.formatDecimal(currentSymbol, "000000"));

			        	dataSubscriber.unsubscribeBook(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	dataSubscriber.unsubscribeTrade(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	dataSubscriber.unsubscribeQuote(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	break;
			        case 4:
			            brokersView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));

			        	dataSubscriber.subscribeQuote(AppUtil.formatDecimal(currentSymbol, "000000"));
			        	dataSubscriber.subscribeTrade(AppUtil.formatDecimal(currentSymbol, "000000"));
			        	dataSubscriber.subscribeBook(AppUtil.formatDecimal(currentSymbol, "000000"));

			        	dataSubscriber.unsubscribeBook(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	dataSubscriber.unsubscribeTrade(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	dataSubscriber.unsubscribeQuote(AppUtil.formatDecimal(previousSymbol, "000000"));
			        	break;
		        }
            }
        }

        return true;
    }
    
    /**
     * Switches the content area to page id and does nothing if id is already shown. The page view
     * is built on the first visit or has its chart reloaded, its title and add button are
     * refreshed, the popup widgets are looked up again for this layout, and the tab is saved.
     * Subscriptions aren't changed here; onPageScrolled handles them.
     */
    @Override
    public final void onPageSelected(int id)
    {
    	if (id != pageType)
    	{
	    	resetPopupState();

	        // If the app is now running in demo mode, show a demo page instead.
	        if (marketInfo.getSelectedIndex() == 2 && id != 0)
	        {
	            contentContainer.removeAllViews();
	            
	            if (demoView == null)
	            {
	            	demoView = new DemoView(this);
	            	demoView.setOnClickListener(this);
	            }
	            
	            contentContainer.addView(demoView);
	            
	            // pageType is set so selecting the same demo tab again is ignored. This path
	            // neither looks up the popups nor saves the tab.
	            pageType = id;
	            return;
	        }
	        
	    	String pageName;
	    	switch (id)
	    	{
	    		case 0:
	    	        contentContainer.removeAllViews();

	            	// Created once and reused; a reused view has its chart reloaded for
	            	// currentSymbol with its own page index and count.
	            	if (quoteView == null)
	            	{
	            		quoteView = new TeletextQuoteView(this, settings, settings.getSpreadTable(), settings.getSpecialSpread());
	            		// Flash highlighting is on only when the data update mode is 1; the other
	            		// pages use the same rule.
	            		quoteView.setFlashEnabled(settings.getDataUpdateMode() == 1);
	            		quoteView.setListener(this);
	            		quoteView.setOnTouchListener(this);
	            		quoteView.setOnClickListener(this);
	                }
	            	else
	            	{
	            		String imageUrl = ApiUrls.getHkChartUrl((MWinner) super.getApplication(), currentSymbol, true, settings.getLanguage(), settings.getTheme(), quoteView.getPageIndex(), quoteView.getPageCount());
	        			quoteView.showChartImage(imageUrl);
	                }
	        		
        			super.updateTitleBarText(getString(R.string.page_title_teletext_quote));
        			quoteView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));

	        		contentContainer.addView(quoteView);
	        		
	        		pageName = "teletextquote";
	        		break;
	    		case 1:
	    	        contentContainer.removeAllViews();
	    	        
	            	if (bidAskView == null)
	    			{
	            		bidAskView = new BidAskView(this, settings, marketInfo);
	            		bidAskView.setHighlightChanges(settings.getDataUpdateMode() == 1);
	            		bidAskView.setListener(this);
	            		bidAskView.setOnTouchListener(this);
	            		bidAskView.setOnClickListener(this);
	    			}
	            	else
	            	{
	            		String imageUrl = ApiUrls.getHkChartUrl((MWinner) super.getApplication(), currentSymbol, true, settings.getLanguage(), settings.getTheme(), bidAskView.getOffsetX(), bidAskView.getOffsetY());
	        			bidAskView.setChartImage(imageUrl);
	    			}
	        		
        			super.updateTitleBarText(getString(R.string.page_title_teletext_bid_ask));
        			bidAskView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));

	        		contentContainer.addView(bidAskView);
	        		
	        		pageName = "teletextbidask";
	        		break;
	    		case 2:
	    	        contentContainer.removeAllViews();
	    	        
	    	    	if (dualQuoteView == null)
	    	    	{
	            		dualQuoteView = new DualQuoteView(this, settings);
	            		dualQuoteView.setFlashEnabled(settings.getDataUpdateMode() == 1);
	            		dualQuoteView.setOnClickListener(this);
	    	    	}
	    	    	
        			super.updateTitleBarText(getString(R.string.page_title_teletext_dual_quote));
	    	    	dualQuoteView.setAddButtonChecked(0, settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
	    	    	dualQuoteView.setAddButtonChecked(1, settings.getMyPortfolio().contains(Integer.parseInt(secondarySymbol)));
	    	    	
	        		contentContainer.addView(dualQuoteView);
	        		
	        		pageName = "teletextdual";
	        		break;
	    		case 3:
	    	        contentContainer.removeAllViews();
	    	        
	            	if (teletextView == null)
	    			{
	            		teletextView = new TeletextView(this, settings);
	            		teletextView.setFlashEnabled(settings.getDataUpdateMode() == 1);
	            		teletextView.setOnClickListener(this);
	            		teletextView.setTranslations(brokerMap);
	    			}
	            	
	            	// Applied on every visit, so the view follows the shared show-broker-name
	            	// setting, which a tap on the broker queues of page 3 or 4 may have changed.
	            	teletextView.setTranslationEnabled(settings.getShowBrokerName());
	            	
        			super.updateTitleBarText(getString(R.string.page_title_teletext_teletext));
	        		teletextView.setAddButtonChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
	        		
	        		contentContainer.addView(teletextView);
	        		
	        		pageName = "teletext";
	        		break;
	    		case 4:
	    	        contentContainer.removeAllViews();
	    	        
	            	if (brokersView == null)
	    			{
	            		brokersView = new BrokersQuoteView(this, settings, marketInfo);
	            		brokersView.setFlashEnabled(settings.getDataUpdateMode() == 1);
	            		brokersView.setOnClickListener(this);
	            		brokersView.setBrokerNameMap(brokerMap);
	    			}
	            	
	            	brokersView.setBrokerNameMode(settings.getShowBrokerName());
	                
        			super.updateTitleBarText(getString(R.string.page_title_teletext_brokers));
        			brokersView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
	        		contentContainer.addView(brokersView);
	        		
	        		pageName = "teletextbrokers";
	        		break;
	    		default:
	    			pageName = "teletextquote";
	    			break;
	    	}
	    	
	    	// Initialize the bubble popups. This is a common part independent of the actual activity layouts/widgets.
	        int[] popupRes;
	        // The brokers page uses its own first-popup id; the second popup id is shared. Every
	        // widget array is refilled from these views on each non-demo switch, so indexes 0 and
	        // 1 then refer to the current layout.
	        if (id == 4)
	        {
	        	popupRes = new int[]{R.id.bubble_popup_in_broker, R.id.bubble_popup_2};
	        }
	        else
	        {
	        	popupRes = new int[]{R.id.bubble_popup_1, R.id.bubble_popup_2};
	        }
	        
	        for (int i = 0; i < popupRes.length; i++)
	    	{
		        View popupView = findViewById(popupRes[i]);
		        
		        casMessages[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_cas_message);
		        iepIevTexts[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_pop_up_iep_iev);
		        casRefPrices[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_cas_ref_price);
		        casPriceLimits[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_cas_price_limit);
		        casImbalances[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_cas_imbalance);
		        casImbalanceSides[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_cas_imbalance_side);
		        vcmMessages[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_vcm_message);
		        vcmRefPrices[i] = (TextView) popupView.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price);
		        vcmPriceLimits[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_vcm_price_limit);
		        vcmCoolingPeriods[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period);
		        vcmRefPrices2[i] = (TextView) popupView.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price_2);
		        vcmPriceLimits2[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_vcm_price_limit_2);
		        vcmCoolingPeriods2[i] = (TextView) popupView.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period_2);
		        casInfoIcons[i] = (ImageView) popupView.findViewById(R.id.image_view_bubble_pop_up_cas_info);
		        vcmInfoIcons[i] = (ImageView) popupView.findViewById(R.id.image_view_bubble_pop_up_vcm_info);
		        casLayouts[i] = (LinearLayout) popupView.findViewById(R.id.layout_bubble_popup_cas);
		        vcmLayouts[i] = (LinearLayout) popupView.findViewById(R.id.layout_bubble_popup_vcm);
		        buttonLayouts[i] = (LinearLayout) popupView.findViewById(R.id.layout_bubble_popup_button);
		        casButtons[i] = (Button) popupView.findViewById(R.id.button_bubble_popup_cas);
		        vcmButtons[i] = (Button) popupView.findViewById(R.id.button_bubble_popup_vcm);
		        page1Dots[i] = (ImageView) popupView.findViewById(R.id.image_view_bubble_popup_page1_dot);
		        page2Dots[i] = (ImageView) popupView.findViewById(R.id.image_view_bubble_popup_page2_dot);
		        popupFlippers[i] = (ViewFlipper) popupView.findViewById(R.id.view_flipper_bubble_popup_vcm);
		        popupLines[i] = popupView.findViewById(R.id.view_bubble_popup_line);
		        // findViewById on a view matches the view itself first, so the container is the
		        // popup root found just above.
		        popupContainers[i] = (LinearLayout) popupView.findViewById(popupRes[i]);
		        
		        // Tags carry the popup index, so onClick and onTouch can tell which popup a tab
		        // button or flipper belongs to.
		        popupFlippers[i].setOnTouchListener(this);
		        popupFlippers[i].setTag(i);
		        
		        casButtons[i].setSelected(true);
		        casButtons[i].setOnClickListener(this);
		        casButtons[i].setTag(i);
		        
		        vcmButtons[i].setSelected(false);
		        vcmButtons[i].setOnClickListener(this);
		        vcmButtons[i].setTag(i);
		        
		        casInfoIcons[i].setOnClickListener(this);
		        vcmInfoIcons[i].setOnClickListener(this);
	    	}
	    	
	    	// pageType changes only here and in the demo branch above.
	    	pageType = id;
	    	
	    	// The selected tab index is persisted through setTeletextTab, and onCreate restores
	    	// it from there.
	    	settings.setTeletextTab(pageType);
	    	
	    	AppPreferences.saveTeletextTab(this, settings);
	    	UserSettings appSettings = AppPreferences.loadAppSettings(this);
	
	    	String layoutKey = AppUtil.buildOrientationKey(super.getApplication(), appSettings.getLanguage(), false, true, true) + pageName;
	    	
	    	AppUtil.trackPageView();
    	}
    }
    
    /**
     * On loss of the connection the client is dropped, PageReloadTask runs through runOnUiThread,
     * which runs it at once on the UI thread and otherwise posts it, and idleTask is scheduled
     * 3000 ms later. Removing first keeps only one pending PushSubscribeTask if disconnects
     * repeat.
     */
    @Override
    public final void onDisconnected()
    {
        if (dataSubscriber != null)
        {
        	dataSubscriber.disconnect();
        	dataSubscriber = null;
            System.gc();
        }

        runOnUiThread(new PageReloadTask(this));
        
        idleHandler.removeCallbacks(idleTask);
        idleHandler.postDelayed(idleTask, 3000L);
    }
    
    /**
     * Stops the old client, if any, before PushSubscribeTask creates a new one.
     */
    static void resetDataSubscriber(TeletextActivity activity)
    {
        if (activity.dataSubscriber != null)
        {
            // The listener is cleared before disconnecting, the same order onPause uses.
            activity.dataSubscriber.setListener((QuoteListener) null);
            activity.dataSubscriber.disconnect();
            activity.dataSubscriber = null;
        }
    }
    
    /**
     * Moves subscriptions to the page being scrolled to, then asks for a quote refresh. The book
     * is kept only on pages 3 and 4, trades on pages 1 to 4, and the secondary symbol's quote and
     * trade only on page 2; the primary quote is never dropped here. In demo mode only page 0 is
     * handled.
     */
    @Override
    public final void onPageScrolled(int id)
    {
    	if (marketInfo.getSelectedIndex() != 2 || id == 0)
    	{
	        String primarySymbol = AppUtil.formatDecimal(currentSymbol, "000000");
	        // This padded local copy shadows the field of the same name for the rest of the
	        // method.
	        String secondarySymbol = AppUtil.formatDecimal(this.secondarySymbol, "000000");
	
	        switch (id)
	        {
		        case 0:
		        	dataSubscriber.unsubscribeTrade(primarySymbol);
		        	dataSubscriber.unsubscribeBook(primarySymbol);
		
		        	// No need to unsubscribe if two things are the same.
		        	if (!secondarySymbol.equals(primarySymbol))
		        	{
		        		dataSubscriber.unsubscribeTrade(secondarySymbol);
		        		dataSubscriber.unsubscribeQuote(secondarySymbol);
		        	}
		        	break;
		        case 1:
		            dataSubscriber.subscribeTrade(primarySymbol);
		            dataSubscriber.unsubscribeBook(primarySymbol);
	
		        	// No need to unsubscribe if two things are the same.
		        	if (!secondarySymbol.equals(primarySymbol))
		        	{
		        		dataSubscriber.unsubscribeTrade(secondarySymbol);
		        		dataSubscriber.unsubscribeQuote(secondarySymbol);
		        	}
		        	break;
		        case 2:
		            dataSubscriber.subscribeTrade(primarySymbol);
		            dataSubscriber.unsubscribeBook(primarySymbol);
	
		        	if (!secondarySymbol.equals(primarySymbol))
		        	{
		        		dataSubscriber.subscribeQuote(secondarySymbol);
		        		dataSubscriber.subscribeTrade(secondarySymbol);
		        	}
		            break;
		        case 3:
		            dataSubscriber.subscribeTrade(primarySymbol);
		            dataSubscriber.subscribeBook(primarySymbol);

		        	if (!secondarySymbol.equals(primarySymbol))
		        	{
		        		dataSubscriber.unsubscribeTrade(secondarySymbol);
		        		dataSubscriber.unsubscribeQuote(secondarySymbol);
		        	}
		            break;
		        case 4:
		            dataSubscriber.subscribeTrade(primarySymbol);
		            dataSubscriber.subscribeBook(primarySymbol);

		        	if (!secondarySymbol.equals(primarySymbol))
		        	{
		        		dataSubscriber.unsubscribeTrade(secondarySymbol);
		        		dataSubscriber.unsubscribeQuote(secondarySymbol);
		        	}
		            break;
	        }
	        
	        // A quote refresh for the primary symbol follows every handled page change.
	        dataSubscriber.refreshQuote(AppUtil.formatDecimal(currentSymbol, "000000"));
    	}
    }

    /**
     * Dispatches clicks by view id. A tag of 1 on the input, bid, ask and add buttons selects the
     * secondary symbol; any other tag or none selects currentSymbol. It also drives popup tabs and
     * placement, help and demo links, the broker-name toggle and tips; unknown ids go to the base
     * class.
     */
    @Override
    public void onClick(View target)
    {
        Bundle bundle;
        Intent intent;

    	switch (target.getId())
    	{
    		case R.id.text_view_input:
    		case R.id.text_view_ten_depth_input:
    			// Yep, check for the view tag to determine which requesting view (primary or secondary) that opens the input dialog. 
    			if (target.getTag() != null && (Integer) target.getTag() == 1)
                    inputForSecondSymbol = true;
    			else
                    inputForSecondSymbol = false;

    			if (stockInputDialog == null)
    			{
    				stockInputDialog = new SymbolInputDialog(this);
    				stockInputDialog.setTitle(R.string.input_stock_symbol);
    				
    				stockInputDialog.setSymbolInputListener(this);
    			}

    			stockInputDialog.show();
    			break;
    		// Opens the trading screen with the chosen symbol as an int and is_buy true; the ask
    		// case below sends false.
    		case R.id.button_bid:
    		case R.id.button_ten_depth_bid:
                bundle = new Bundle();
                if (target.getTag() != null && (Integer) target.getTag() == 1)
                    bundle.putInt("symbol", Integer.parseInt(secondarySymbol));
                else
                    bundle.putInt("symbol", Integer.parseInt(currentSymbol));
                bundle.putBoolean("is_buy", true);

                AppUtil.openActivity(this, ConstantsHolder.tradingActivityClass, true, bundle);
	        	break;
    		case R.id.button_ask:
    		case R.id.button_ten_depth_ask:
                bundle = new Bundle();
                if (target.getTag() != null && (Integer) target.getTag() == 1)
                    bundle.putInt("symbol", Integer.parseInt(secondarySymbol));
                else
                    bundle.putInt("symbol", Integer.parseInt(currentSymbol));
                bundle.putBoolean("is_buy", false);

                AppUtil.openActivity(this, ConstantsHolder.tradingActivityClass, true, bundle);
	        	break;
    		// Makes the quote view's underlying symbol current, like a primary selection but
    		// without resetting the popups; the resubscription below covers page 0 only.
    		case R.id.quote_item_6:
    			if (quoteView != null && quoteView.getUnderlyingId() != null)
    			{
	            	String oldSymbol = currentSymbol;
	            	
	            	settings.addLatestSearch(Integer.parseInt(quoteView.getUnderlyingId()));
	                AppPreferences.saveLatestSearch(this, settings);
	
	                currentSymbol = quoteView.getUnderlyingId();
	                
	                AppUtil.broadcastLatestCode(this, currentSymbol);
	
	                // No need to update if we choose the same symbol code.
	                if (!currentSymbol.equals(oldSymbol))
	                {
	        	        switch (pageType)
	        	        {
	        		        case 0:
	        		            quoteView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
	        		        	
	        		        	onValueChanged(quoteView.getPageIndex(), quoteView.getPageCount());
	        		        	dataSubscriber.subscribeQuote(AppUtil.formatDecimal(currentSymbol, "000000"));
	        	        		dataSubscriber.unsubscribeQuote(AppUtil.formatDecimal(oldSymbol, "000000"));
	        		        	break;
	        	        }
	                }
    			}
    			
    			break;
    		// Tab buttons of the popup in the tag: tapping the tab that is already selected does
    		// nothing; otherwise both selections flip, the text colors swap and the matching
    		// layout shows.
    		case R.id.button_bubble_popup_cas:
    			int popupDx = (Integer)target.getTag();

    			if (!casButtons[popupDx].isSelected())
    			{
	    			casButtons[popupDx].setSelected(!casButtons[popupDx].isSelected());
	    			vcmButtons[popupDx].setSelected(vcmButtons[popupDx].isSelected() ? false : true);
	
	    			casButtons[popupDx].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
	    			vcmButtons[popupDx].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
	
	    			casLayouts[popupDx].setVisibility(View.VISIBLE);
	    			vcmLayouts[popupDx].setVisibility(View.GONE);
    			}
    			break;
    		case R.id.button_bubble_popup_vcm:
    			popupDx = (Integer)target.getTag();

    			if (!vcmButtons[popupDx].isSelected())
    			{
	    			casButtons[popupDx].setSelected(!casButtons[popupDx].isSelected());
	    			vcmButtons[popupDx].setSelected(vcmButtons[popupDx].isSelected() ? false : true);
	    			
	    			casButtons[popupDx].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
	    			vcmButtons[popupDx].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
	    			
	    			casLayouts[popupDx].setVisibility(View.GONE);
	    			vcmLayouts[popupDx].setVisibility(View.VISIBLE);
    			}
    			break;
    		case R.id.image_view_bubble_pop_up_cas_info:
    			// The help address comes from the array entry for the language index plus a fixed
    			// suffix and is passed to LandingActivity under the "message" key.
    			String url = ApiUrls.CashHelpUrls[settings.getLanguage()] + "GETN";
    			intent = new Intent(this, LandingActivity.class);
    			bundle = new Bundle();
    			bundle.putString("message", url);
    			intent.putExtra("bundle", bundle);
    			startActivity(intent);
    			break;
    		case R.id.image_view_bubble_pop_up_vcm_info:
    			url = ApiUrls.VcmHelpUrls[settings.getLanguage()] + "GETN";
    			intent = new Intent(this, LandingActivity.class);
    			bundle = new Bundle();
    			bundle.putString("message", url);
    			intent.putExtra("bundle", bundle);
    			startActivity(intent);
    			super.onClick(target);
    			break;
    		case R.id.button_refresh:
    			// Both offsets start at 0, so refresh does nothing until onValueChanged has
    			// recorded positive ones.
    			if (lastRefreshX > 0 && lastRefreshY > 0)
    			{
    				onValueChanged(lastRefreshX, lastRefreshY);
    			}
    			
    			break;
    		case R.id.button_add:
    		case R.id.button_ten_depth_add:
    			// Adds the tagged symbol to the portfolio, saving and reloading it only on
    			// success, with a toast either way.
    			if (target.getTag() != null && (Integer) target.getTag() == 1)
                {
                    if (settings.addMyPortfolio(Integer.parseInt(secondarySymbol)))
                    {
                        AppPreferences.saveMyPortfolio(this, settings);
                        settings.updateMyPortfolio();
                        
                        Toast.makeText(this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    if (settings.addMyPortfolio(Integer.parseInt(currentSymbol)))
                    {
                        AppPreferences.saveMyPortfolio(this, settings);
                        settings.updateMyPortfolio();

                        Toast.makeText(this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
                    }
                }
    			
    			// Each add button is then set from actual portfolio membership, so it shows the
    			// true state whether or not the add succeeded.
    			switch (pageType)
    			{
    				case 0:
    		            quoteView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
    					break;
    				case 1:
    		            bidAskView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
    					break;
    				case 2:
    				    dualQuoteView.setAddButtonChecked(0, settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
    				    dualQuoteView.setAddButtonChecked(1, settings.getMyPortfolio().contains(Integer.parseInt(secondarySymbol)));
    					break;
    				case 3:
    				    teletextView.setAddButtonChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
    					break;
    				case 4:
    		            brokersView.setAddChecked(settings.getMyPortfolio().contains(Integer.parseInt(currentSymbol)));
    					break;
    			}
    			
    			break;
    		// Toggles the anchor, asks the shown page where the popup goes, positions the popup
    		// from the tag, and shows it only if the anchor is now selected, hiding it otherwise.
    		case R.id.image_view_bubble_popup_button:
    			target.setSelected(!target.isSelected());

    			switch (pageType)
    			{
    				case 0:
    					popupInfo = quoteView.getBubblePopupInfo();
    					break;
    	    		case 1:
    	    			popupInfo = bidAskView.getPopupAnchor();
    	    			break;
    				case 2:
    					popupInfo = dualQuoteView.getBubbleAnchor((Integer)target.getTag() != 0);
    					break;
    	    		case 3:
    	    			popupInfo = teletextView.getPopupPosition();
    	    			break;
    	    		case 4:
    	    			popupInfo = brokersView.computePopupPosition(titleBar.getHeight(), indicesBarPlus.getHeight());
    	    			break;
    				default:
    					break;
    			}

    			popupDx = (Integer)target.getTag();
    			
    			boolean ascending = popupInfo.isAscending();
    			int bubbleHead = popupInfo.getStart();
    			int bubbleSize = popupInfo.getEnd();
    			
    			int x = popupInfo.getValues()[0];
    			int y = popupInfo.getValues()[1];
    			
    			// Ascending pins the connector line to its parent's left edge, otherwise to the
    			// right edge.
    			int rule = (ascending) ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
    			
    		    DisplayMetrics metrics = new DisplayMetrics();
    		    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    		    windowManager.getDefaultDisplay().getMetrics(metrics);

    			// y is moved up by the screen height that mainLayout doesn't cover. Example: a
    			// 1920-pixel-tall screen with mainLayout measured at 1776 and y 900 gives 900 -
    			// 144 = 756.
    			int bottomY = y - (metrics.heightPixels - mainLayout.getMeasuredHeight());
    			
	    		// The line is one density unit wide, for example 2 pixels at 320 dpi, and as tall
	    		// as head plus size.
	    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getDensityScale(), bubbleHead + bubbleSize);
	    		layoutParams.addRule(rule);
	    		
	    	    popupLines[popupDx].setLayoutParams(layoutParams);
	    	    
	    	    // The popup takes half the screen width, and its x is shifted left by the same
	    	    // density unit as the line width.
	    	    popupContainers[popupDx].setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels / 2, RelativeLayout.LayoutParams.WRAP_CONTENT));
	    		
	    		popupContainers[popupDx].setX(x - (int) getDensityScale());
	    		popupContainers[popupDx].setY(bottomY);
	    		
	    		popupContainers[(Integer)target.getTag()].setVisibility(target.isSelected() ? View.VISIBLE : View.GONE);
    			break;
    		case R.id.button_teletext_drawer:
    		    // Removing before posting keeps at most one pending drawer toggle.
    		    drawerHandler.removeCallbacks(drawerToggleTask);
    		    drawerHandler.post(drawerToggleTask);
    			break;
    		case R.id.layout_broker_bid_queue:
    		case R.id.layout_broker_ask_queue:
    		case R.id.layout_ten_depth_broker_bid_queue:
    		case R.id.layout_ten_depth_broker_ask_queue:
    			// The broker name display flag is stored through setShowBrokerName. Queues are
    			// marked loaded so the views redraw them with the new names.
    			settings.setShowBrokerName(!settings.getShowBrokerName());
    			
    			AppPreferences.saveShowBrokerName(this, settings);
    			
				// Only pages 3 and 4 show broker queues; on other pages the toggle just saves the
				// setting.
				switch (pageType)
				{
					case 3:
						teletextView.setTranslationEnabled(settings.getShowBrokerName());
						
				    	if (brokerBidQueue != null)
				    		brokerBidQueue.setLoaded(true);
						if (brokerAskQueue != null)
							brokerAskQueue.setLoaded(true);
						teletextView.updateBrokerQueues(brokerBidQueue, brokerAskQueue);
						break;
					case 4:
						brokersView.setBrokerNameMode(settings.getShowBrokerName());
						
				    	if (brokerBidQueue != null)
				    		brokerBidQueue.setLoaded(true);
						if (brokerAskQueue != null)
							brokerAskQueue.setLoaded(true);
						brokersView.updateBrokerQueues(brokerBidQueue, brokerAskQueue);
						break;
				}
				
				break;
    		case R.id.layout_tip:
    			// Hides a tip for good: its flag is saved, the view hidden and its click listener
    			// removed; on page 4 the broker list also scrolls to the top.
    			switch (pageType)
    			{
    				case 3:
	        			settings.setShowBrokerInterchangeTip(false);
	        			AppPreferences.saveShowBrokerInterchangeTip(this, settings);
	
	        			target.setVisibility(View.INVISIBLE);
	        			target.setOnClickListener(null);
	        			break;
    				case 4:
    					settings.setShowBrokerScrollTip(false);

	        			AppPreferences.saveShowBrokerScrollTip(this, settings);
	        			
	        			target.setVisibility(View.INVISIBLE);
	        			target.setOnClickListener(null);
	        			
	        			brokersView.scrollToTop();
	        			break;
    			}
    			
    			break;
    		case R.id.button_demo_left:
    			// The demo arrows only change the title; an index below 0 on the left, or at the
    			// page count on the right, leaves the title as it is.
    			int pageIndex = demoView.getLeftIndex();
    			if (pageIndex >= 0)
    			{
    				super.updateTitleBarText(getString(ThemeResourceIds.teletextPageTitles[pageIndex]));
    			}
    			break;
    		case R.id.button_demo_right:
    			pageIndex = demoView.getRightIndex();
    			if (pageIndex < demoView.getPageCount())
    			{
    				super.updateTitleBarText(getString(ThemeResourceIds.teletextPageTitles[pageIndex]));
    			}
    			break;
    		case R.id.button_demo_reg:
        		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.getRegPaidUrl(settings.getLanguage())));
        		startActivity(intent);
        		break;
    		case R.id.button_info:
    		    AppUtil.openActivity(this, BasicFundamentalsActivity.class, true, new Bundle());
    		    break;
    		case R.id.button_news:
    		    // Language index 0 shows an error dialog instead of opening the news list.
    		    if (settings.getLanguage() == 0)
                {
                    showErrorDialog(getString(R.string.support_chinese_only));
                }
                else
                {
                    Bundle newsBundle = new Bundle();
                    newsBundle.putString("symbol", currentSymbol);
                    
                    AppUtil.openActivity(this, CompanyNewsListActivity.class, false, newsBundle);
                }
                break;
			default:
				super.onClick(target);
    	}
    }

    /**
     * Without a session it opens the menu and builds nothing else. Otherwise it finishes unless
     * the chart settings' selected index is 2 or 3, forces tab 0 in demo mode, picks the current
     * symbol, reads the secondary one, records the current one as the latest search and builds the
     * saved tab through onPageSelected. The push client starts later in onResume.
     */
    @Override    
    protected void onCreate(Bundle savedInstanceState)
    {
        //  Don't forget to call the super method.
        super.onCreate(savedInstanceState);
        
        if (((MWinner)getApplication()).getSession() == null)
		{
    		AppUtil.openMenu(this, 101, false);
		}
        else
        {
	        setContentView(R.layout.teletext);
	
	        super.initViews();
    	    
	        brokerMap = AppPreferences.loadBrokerInfo(this);
	
	        marketInfo = ((MWinner) getApplication()).getChartSettings();
	
	        if (marketInfo == null || marketInfo.getSelectedIndex() < 2 || marketInfo.getSelectedIndex() > 3)
	        {
	            finish();
	            return;
	        }
	
	    	if (marketInfo.getSelectedIndex() == 2)
	    	{
	    	    settings.setTeletextTab(0);
	    	}
	
	        // Use the symbol passed in, else the most recent one.
	        Bundle bundle = getIntent().getBundleExtra("bundle");
	        // When neither the intent nor the search history gives a symbol, the "1" default
	        // stays.
	        if (bundle != null && bundle.getString("symbol") != null)
	        {
	            currentSymbol = bundle.getString("symbol");
	        }
	    	else if (settings.getLatestSearch().size() > 0)
	        {
	    		currentSymbol = "" + settings.getLatestSearch().get(0);
	        }
	    	
	    	// The "388" field default is always replaced here on this path.
	    	secondarySymbol = "" + settings.getLatestDualQuote();

	    	// Integer.parseInt throws NumberFormatException if the symbol string from the intent
	    	// isn't a number.
	    	settings.addLatestSearch(Integer.parseInt(currentSymbol));
	        AppPreferences.saveLatestSearch(this, settings);

	        AppUtil.broadcastLatestCode(this, currentSymbol);
	    	
	        contentContainer = (FrameLayout) findViewById(R.id.layout_teletext_container);
	
	    	// Attach the event handler.
	        drawerToggle = (ToggleButton) findViewById(R.id.button_teletext_drawer);
	        drawerToggle.setOnClickListener(this);
	
	        tabBar = (TeletextTabBar) findViewById(R.id.layout_teletext_tab_bar);
	        tabBar.setSelectedTab(settings.getTeletextTab());
	    	// The listener is attached only after the first page has been built.
	    	onPageSelected(settings.getTeletextTab());  // This handles the initial page shown.
	    	tabBar.setListener(this);

			slideInNextAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_next);
			slideOutNextAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_next);
			slideInPreviousAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_previous);
			slideOutPreviousAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_previous);
	    	
	    	// Used to position the bubble popups.
	    	mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        //  Don't forget to call the super method.
        super.onDestroy();
    }

	/**
	 * Undoes onResume: unregisters the broker receiver, ignoring the exception thrown when it
	 * isn't registered, removes the four pending tasks, and disconnects the client after clearing
	 * its listener.
	 */
	@Override
	protected void onPause()
	{
		//	Don't forget to call the super method.
		super.onPause();
		
	    try
	    {
	    	unregisterReceiver(brokerUpdateReceiver);
	    }
	    catch(Exception exception)
	    {
	    }
	    
        drawerHandler.removeCallbacks(drawerToggleTask);
    	refreshHandler2.removeCallbacks(refreshTask);
    	updateHandler2.removeCallbacks(updateTask);
    	idleHandler.removeCallbacks(idleTask);

    	if (dataSubscriber != null)
    	{
    		dataSubscriber.setListener((QuoteListener) null);
    		dataSubscriber.disconnect();
    		dataSubscriber = null;
            System.gc();
    	}
	}

    /**
     * Registers the broker-update receiver as not exported, so other apps can't deliver that
     * action to it, then creates, attaches and launches a new push client in the chosen language.
     * onPause tears both down, so each resume opens a new connection.
     */
    @Override
	protected void onResume()
	{
	    // Don't forget to call the super method.
		super.onResume();

	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.valletro.getn.action.UPDATE_BROKER");
	    registerReceiver(brokerUpdateReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
	    
    	dataSubscriber = new PushClient((MWinner) getApplication());
        dataSubscriber.setListener(this);
        dataSubscriber.launch(settings.getLanguage());
	}

    /**
     * A finger-up on the chart opens the chart screen with currentSymbol. On a popup flipper, down
     * and up x positions are recorded and a swipe of more than 100 pixels moves between the two
     * VCM entries and updates the dots. Flipper down and up events return true so the gesture
     * stays with the flipper; everything else returns false.
     */
    @Override
    public boolean onTouch(View target, MotionEvent event)
    {
        Bundle bundle;
    	int popupDx;

    	switch (target.getId())
    	{
    		case R.id.web_view_chart:
    			if (event.getAction() == MotionEvent.ACTION_UP)
    			{
		            bundle = new Bundle();
		            bundle.putString("symbol", currentSymbol);
    	            AppUtil.openActivity(this, StockChartActivity.class, false, bundle);
    			}
    			break;
    		case R.id.view_flipper_bubble_popup_vcm:
    			if (page1Dots[0].getVisibility() == View.INVISIBLE)
    				return true;

    			popupDx = (Integer)target.getTag();
    			
    			if (event.getAction() == MotionEvent.ACTION_DOWN)
    			{
    				touchDownX = event.getX();
    				
    				return true;
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP)
    			{
    				touchUpX = event.getX();
    				// Example: down at 300 and up at 450 is a right swipe of 150, which shows the
    				// first entry if the second is displayed; up at 350 is only 50 and changes
    				// nothing.
    				if (touchUpX - touchDownX > 100.0F)
    				{
    					if (popupFlippers[popupDx].getDisplayedChild() != 0)
    					{
	    					popupFlippers[popupDx].setInAnimation(slideInPreviousAnim);
	    					popupFlippers[popupDx].setOutAnimation(slideOutPreviousAnim);

	    					page1Dots[popupDx].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
	    					page2Dots[popupDx].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
	    					
	    					popupFlippers[popupDx].showPrevious();
    					}
    				}
    				else if (touchDownX - touchUpX > 100.0F)
    				{
    					if (popupFlippers[popupDx].getDisplayedChild() != 1)
    					{
	    					popupFlippers[popupDx].setInAnimation(slideInNextAnim);
	    					popupFlippers[popupDx].setOutAnimation(slideOutNextAnim);

	    					page1Dots[popupDx].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
	    					page2Dots[popupDx].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
	    					
	    					popupFlippers[popupDx].showNext();
    					}
    				}

    				return true;
    			}
    			break;
    	}
    	
    	return false;
    }
    
    /**
     * Each handler is paired with one Runnable built with this activity; onPause removes all four
     * pending tasks.
     */
    Handler refreshHandler2 = new Handler();

    Runnable refreshTask = new QuoteRefreshTask(this);

    private Handler updateHandler2 = new Handler();
    
    private Runnable updateTask = new SymbolResubscribeTask(this);

    private Handler idleHandler = new Handler();

    private Runnable idleTask = new PushSubscribeTask(this);

    /**
     * Registered in onResume for the UPDATE_BROKER action and unregistered in onPause.
     */
    private BroadcastReceiver brokerUpdateReceiver = new BrokerUpdateReceiver(this);
}
