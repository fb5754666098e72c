/*
 * Holds static lookup tables of Android resource ids, color values, codes and default strings,
 * mostly small arrays read by position. Most two-entry arrays keep a base resource at index 0 and
 * a resource named with a _dark suffix at index 1, so one index can select matching entries across
 * them. Other tables line up by position with each other, such as the teletext titles and button
 * ids, the period list arrays and the two period code tables, and the indicator default tables.
 * Every field is public, static and final, and the only method is an empty public constructor.
 */
package com.valletro.android;

import android.graphics.Color;

import com.valletro.getn.R;

public final class ThemeResourceIds {

    public ThemeResourceIds() {
    }

    /**
     * Three codes per set; the four sets share this length, and upDownCodesFlat repeats one value
     * in every slot.
     */
    public static final int[] upDownCodesPrimary = {201, 200, 199};
    public static final int[] upDownCodesSecondary = {204, 203, 202};
    public static final int[] upDownCodesTertiary = {230, 229, 228};
    public static final int[] upDownCodesFlat = {203, 203, 203};
    /**
     * Each row reverses the other, so gridSpanPairs[0] is {2, 1} and gridSpanPairs[1] is {1, 2};
     * singleCellGrid and pairRowGrid below are single-row int tables.
     */
    public static final int[][] gridSpanPairs = {{2, 1}, {1, 2}};
    public static final int[][] singleCellGrid = {{1}};
    public static final int[][] pairRowGrid = {{1, 2}};
    public static final String[] languageCodes = {"en", "sc", "tc"};
    /**
     * Holds each index of languageCodes exactly once, so reading
     * languageCodes[languageIndexOrder[i]] for i = 0, 1, 2 gives en, tc, sc.
     */
    public static final int[] languageIndexOrder = {0, 2, 1};
    /**
     * Background and foreground pairs are mirrored: index 0 pairs the white_color background with
     * black_color foreground, index 1 the reverse, so one index keeps text and background
     * distinct.
     */
    public static final int[] themeBackgroundColors = {R.color.white_color, R.color.black_color};
    public static final int[] themeForegroundColors = {R.color.black_color, R.color.white_color};
    /**
     * Each base and select pair here is indexed the same way, base resource first and _dark
     * resource second.
     */
    public static final int[] basicFundamentalsWarrantColors = {R.color.basic_fundamentals_related_warrant_color, R.color.basic_fundamentals_related_warrant_color_dark};
    public static final int[] basicFundamentalsWarrantSelectColors = {R.color.basic_fundamentals_related_warrant_select_color, R.color.basic_fundamentals_related_warrant_select_color_dark};
    public static final int[] corporateEventsColors = {R.color.corporate_events_color, R.color.corporate_events_color_dark};
    public static final int[] corporateEventsSelectColors = {R.color.corporate_events_select_color, R.color.corporate_events_select_color_dark};
    /**
     * The outer index follows the same two-entry order, with row 1 holding the dark_theme_
     * resources; inner index 0 is green in greenRedThemeColors and red in redGreenThemeColors, so
     * greenRedThemeColors[1][1] is dark_theme_red_color.
     */
    public static final int[][] greenRedThemeColors = {{R.color.green_color, R.color.red_color}, {R.color.dark_theme_green_color, R.color.dark_theme_red_color}};
    public static final int[][] redGreenThemeColors = {{R.color.red_color, R.color.green_color}, {R.color.dark_theme_red_color, R.color.dark_theme_green_color}};
    /**
     * Unlike the tables above, these bar pairs carry no dark variant: the two arrays hold the same
     * two colors in opposite order.
     */
    public static final int[] indicesBarGreenRedColors = {R.color.indices_bar_green_color, R.color.indices_bar_red_color};
    public static final int[] indicesBarRedGreenColors = {R.color.indices_bar_red_color, R.color.indices_bar_green_color};
    /**
     * Up and down arrays use opposite color orders, so one index picks a matching pair: index 0
     * gives the green up arrow with the red down arrow, index 1 the red up arrow with the green
     * down arrow; the watch list arrays below follow the same scheme.
     */
    public static final int[] stockArrowUpIcons = {R.drawable.stock_arrow_green_up, R.drawable.stock_arrow_red_up};
    public static final int[] stockArrowDownIcons = {R.drawable.stock_arrow_red_down, R.drawable.stock_arrow_green_down};
    public static final int[] watchListArrowUpIcons = {R.drawable.watch_list_arrow_green_up, R.drawable.watch_list_arrow_red_up};
    public static final int[] watchListArrowDownIcons = {R.drawable.watch_list_arrow_red_down, R.drawable.watch_list_arrow_green_down};
    public static final int[] blackYellowColors = {R.color.black_color, R.color.yellow_color};
    public static final int[] teletextBrokerQueueBgColors = {R.color.teletext_broker_queue_bg_color, R.color.teletext_broker_queue_bg_color_dark};
    /**
     * In the bid and ask pairs index 0 is the same black resource and only index 1 differs; the
     * two teletext text arrays below hold the bid and ask colors in swapped order.
     */
    public static final int[] blackBidColors = {R.color.black_color, R.color.dark_theme_bid_color};
    public static final int[] blackAskColors = {R.color.black_color, R.color.dark_theme_ask_color};
    public static final int[] teletextBidAskTextColors = {R.color.teletext_bid_text_color, R.color.teletext_ask_text_color};
    public static final int[] teletextAskBidTextColors = {R.color.teletext_ask_text_color, R.color.teletext_bid_text_color};
    /**
     * Rows mirror each other: row 0 pairs a red sell icon with a green buy icon, row 1 a green
     * sell icon with a red buy icon.
     */
    public static final int[][] portfolioAnywhereIcons = {
            {R.drawable.portfolio_anywhere_sell_red, R.drawable.portfolio_anywhere_buy_green},
            {R.drawable.portfolio_anywhere_sell_green, R.drawable.portfolio_anywhere_buy_red}};
    public static final int[] todayBackgrounds = {R.drawable.l_today_bg, R.drawable.l_today_bg_dark};
    public static final int[] dateBackgrounds = {R.drawable.date_bg, R.drawable.date_bg_dark};
    public static final int[] eventBoxBackgrounds = {R.drawable.event_box_bg, R.drawable.event_box_bg_dark};
    /**
     * These two hold ARGB color values from android.graphics.Color, not resource ids, so they
     * serve as colors directly, while the R.color entries above must first be resolved through the
     * app's resources.
     */
    public static final int[] blackWhiteColors = {Color.BLACK, Color.WHITE};
    public static final int[] greyBlackColors = {Color.LTGRAY, Color.BLACK};

    /**
     * From here the icon pairs mostly follow the base drawable first and its _dark counterpart
     * second.
     */
    public static final int[] quoteIcons = {R.drawable.ic_quote, R.drawable.ic_quote_dark};
    public static final int[] teletextIcons = {R.drawable.ic_teletext, R.drawable.ic_teletext_dark};
    public static final int[] chartIcons = {R.drawable.ic_chart, R.drawable.ic_chart_dark};
    public static final int[] latestIcons = {R.drawable.ic_latest, R.drawable.ic_latest_dark};
    public static final int[] myStockIcons = {R.drawable.ic_my_stock, R.drawable.ic_my_stock_dark};
    public static final int[] portfolioIcons = {R.drawable.ic_portfolio, R.drawable.ic_portfolio_dark};

    public static final int[] top20Icons = {R.drawable.ic_top20, R.drawable.ic_top20_dark};

    public static final int[] indicesConstituentsIcons = {R.drawable.ic_indices_constituents, R.drawable.ic_indices_constituents_dark};
    public static final int[] industryConstituentsIcons = {R.drawable.ic_industry, R.drawable.ic_industry_dark};

    public static final int[] etfIcons = {R.drawable.ic_etfs, R.drawable.ic_etfs_dark};
    public static final int[] aHIcons = {R.drawable.ic_a_h, R.drawable.ic_a_h_dark};
    public static final int[] adrIcons = {R.drawable.ic_adr, R.drawable.ic_adr_dark};
    public static final int[] forexIcons = {R.drawable.ic_forex, R.drawable.ic_forex_dark};
    public static final int[] commoditiesIcons = {R.drawable.ic_commodities, R.drawable.ic_commodities_dark};

    public static final int[] searchIcons = {R.drawable.ic_search, R.drawable.ic_search_dark};

    public static final int[] indicesIcons = {R.drawable.ic_indices, R.drawable.ic_indices_dark};
    public static final int[] newsIcons = {R.drawable.ic_news, R.drawable.ic_news_dark};

    public static final int[] financialSpecialIcons = {R.drawable.ic_financial_special, R.drawable.ic_financial_special};
    public static final int[] financialPeopleIcons = {R.drawable.ic_financial_people, R.drawable.ic_financial_people};
    public static final int[] ceIcons = {R.drawable.ic_ce, R.drawable.ic_ce_dark};
    public static final int[] dividendHistoryIcons = {R.drawable.ic_dividend_history, R.drawable.ic_dividend_history_dark};
    public static final int[] bfIcons = {R.drawable.ic_bf, R.drawable.ic_bf_dark};
    public static final int[] commentIcons = {R.drawable.ic_comment, R.drawable.ic_comment_dark};
    public static final int[] weekHighLowIcons = {R.drawable.ic_52_weekhighlow, R.drawable.ic_52_weekhighlow_dark};

    public static final int[] industryTop10Icons = {R.drawable.ic_industry_top10, R.drawable.ic_industry_top10_dark};

    public static final int[] currentIposIcons = {R.drawable.ic_current_ipos, R.drawable.ic_current_ipos_dark};
    public static final int[] upcomingIposIcons = {R.drawable.ic_upcoming_ipos, R.drawable.ic_upcoming_ipos_dark};
    public static final int[] calendarIcons = {R.drawable.ic_calendar, R.drawable.ic_calendar_dark};
    public static final int[] listedIposIcons = {R.drawable.ic_listed_ipos, R.drawable.ic_listed_ipos_dark};
    public static final int[] languageIcons = {R.drawable.ic_language, R.drawable.ic_language_dark};
    public static final int[] styleChangeIcons = {R.drawable.ic_style_change, R.drawable.ic_style_change_dark};
    public static final int[] loginIcons = {R.drawable.ic_login, R.drawable.ic_login_dark};
    public static final int[] powerSavingIcons = {R.drawable.ic_power_saving, R.drawable.ic_power_saving_dark};
    public static final int[] dataUpdateIcons = {R.drawable.ic_data_update, R.drawable.ic_data_update_dark};
    public static final int[] aboutUsIcons = {R.drawable.ic_about_us, R.drawable.ic_about_us_dark};
    public static final int[] informationIcons = {R.drawable.ic_information, R.drawable.ic_information_dark};
    public static final int[] tradeIcons = {R.drawable.ic_trade, R.drawable.ic_trade_dark};
    public static final int[] sponsorPerformanceIcons = {R.drawable.ic_sponsor_performance, R.drawable.ic_sponsor_performance_dark};
    public static final int[] usQuoteIcons = {R.drawable.ic_us_quote, R.drawable.ic_us_quote_dark};
    public static final int[] alertIcons = {R.drawable.ic_alert, R.drawable.ic_alert_dark};

    public static final String[] tabKeys = {"start", "end", "fixed", "listing", "offer", "result"};

    /**
     * Five titles in the same order as teletextButtonIds further down (quote, bid ask, dual quote,
     * teletext, brokers), so one position links a button to its title.
     */
    public static final int[] teletextPageTitles = {R.string.page_title_teletext_quote, R.string.page_title_teletext_bid_ask, R.string.page_title_teletext_dual_quote, R.string.page_title_teletext_teletext, R.string.page_title_teletext_brokers};
    /**
     * Title string ids read by position; several positions share the same string, so a title id
     * does not map back to one position, and inserting or removing an entry shifts every later
     * position.
     */
    public static final int[] pageTitles = {
            R.string.page_title_home,
            R.string.page_title_hk_quote,
            R.string.page_title_hk_top_20,
            R.string.page_title_indices,
            R.string.page_title_news,
            R.string.page_title_hk_latest_search,
            R.string.page_title_my_portfolio,
            R.string.page_title_hk_stocks_finder,
            R.string.page_title_index_constituents,
            R.string.page_title_industry_constituents,
            R.string.page_title_etfs,
            R.string.page_title_news_content,
            R.string.page_title_a_h,
            R.string.page_title_login,
            R.string.page_title_news,
            R.string.page_title_industry_top_ten,
            R.string.page_title_teletext_quote,
            R.string.page_title_about_us,
            R.string.page_title_disclaimer,
            R.string.page_title_trade,
            R.string.page_title_financial_article_special,
            R.string.page_title_financial_article_people,
            R.string.page_title_financial_article_special,
            R.string.page_title_my_portfolio,
            R.string.page_title_teletext_quote,
            R.string.page_title_dividend_history,
            R.string.page_title_dividend_history,
            R.string.page_title_theme_and_up_down_color,
            R.string.page_title_theme,
            R.string.page_title_up_down_color,
            R.string.page_title_stock_chart,
            R.string.page_title_adr,
            R.string.page_title_forex,
            R.string.page_title_commodities,
            R.string.page_title_week_high_low,
            R.string.page_title_current_ipos,
            R.string.page_title_upcoming_ipos,
            R.string.page_title_listed_ipos,
            R.string.page_title_basic_fundamentals,
            R.string.page_title_corporate_events,
            R.string.page_title_investment_advise,
            R.string.page_title_investment_advise,
            R.string.page_title_power_saving_mode,
            R.string.page_title_ipo_calendar,
            R.string.page_title_portfolio_anywhere,
            R.string.portfolio_anywhere_add_portfolio,
            R.string.portfolio_anywhere_add_stock,
            R.string.page_title_portfolio_anywhere_detail,
            R.string.portfolio_anywhere_add_portfolio,
            R.string.page_title_sponsor_performance,
            R.string.page_title_us_quote,
            R.string.page_title_alert_setting,
            R.string.page_title_alert_setting,
            R.string.page_title_tc_agreement,
            R.string.page_title_stock_chart,
            R.string.page_title_us_quote,
            R.string.page_title_a_share_quote,
            R.string.page_title_stock_chart,
            R.string.page_title_sz_a_share_quote,
            R.string.page_title_stock_chart,
            R.string.enterprise_trading_deposit,
            R.string.enterprise_trading_withdraw
    };

    /**
     * Six highlight drawables; mainMenuHighlightDarkIcons holds the _dark counterpart of each at
     * the same position, so the two must change together.
     */
    public static final int[] mainMenuHighlightIcons = {
            R.drawable.main_menu_btn_ic_home_hl,
            R.drawable.main_menu_btn_ic_quote_hl,
            R.drawable.main_menu_btn_ic_top20_hl,
            R.drawable.main_menu_btn_ic_indices_hl,
            R.drawable.main_menu_btn_ic_news_hl,
            R.drawable.main_menu_btn_ic_quote_hl
    };
    public static final int[] mainMenuHighlightDarkIcons = {
            R.drawable.main_menu_btn_ic_home_hl_dark,
            R.drawable.main_menu_btn_ic_quote_hl_dark,
            R.drawable.main_menu_btn_ic_top20_hl_dark,
            R.drawable.main_menu_btn_ic_indices_hl_dark,
            R.drawable.main_menu_btn_ic_news_hl_dark,
            R.drawable.main_menu_btn_ic_quote_hl_dark
    };
    /**
     * Seven tab title strings, read by position.
     */
    public static final int[] basicFundamentalsTabTitles = {
            R.string.basic_fundamentals_profile,
            R.string.basic_fundamentals_earnings,
            R.string.basic_fundamentals_statistics,
            R.string.basic_fundamentals_profit_loss,
            R.string.basic_fundamentals_balance_sheet,
            R.string.basic_fundamentals_related_securities,
            R.string.basic_fundamentals_related_warrants_cbbcs
    };

    public static final int[] teletextButtonIds = {
            R.id.button_quote,
            R.id.button_bid_ask,
            R.id.button_dual_quote,
            R.id.button_teletext,
            R.id.button_brokers
    };

    public static final String[] brokerCodes = {"AAFN", "AAMM"};
    /**
     * Five string-array resources, named minute, hourly, daily, weekly and monthly;
     * periodMinuteCodes and periodMinuteCodesAlt each have as many rows as there are entries here.
     */
    public static final int[] periodListArrays = {
            R.array.period_min_list,
            R.array.period_hourly_list,
            R.array.period_daily_list,
            R.array.period_weekly_list,
            R.array.period_monthly_list
    };

    /**
     * Rows have 6, 2, 6, 5 and 3 codes, and periodMinuteCodesAlt repeats this shape: codes from
     * 5000 up are 100 higher in the alternate table, the others 20 higher in rows 0 and 1 and 40
     * higher in rows 2 to 4, so 5007 becomes 5107 and 5 becomes 45.
     */
    public static final int[][] periodMinuteCodes = {{5007, 0, 5012, 1, 2, 3}, {4, 5023}, {5, 7, 6, 9, 15, 16}, {8, 10, 11, 13, 17}, {12, 14, 18}};
    public static final int[][] periodMinuteCodesAlt = {{5107, 20, 5112, 21, 22, 23}, {24, 5123}, {45, 47, 46, 49, 55, 56}, {48, 50, 51, 53, 57}, {52, 54, 58}};
    /**
     * Six ascending indexes, skipping 4 and 6 to 8.
     */
    public static final int[] chartPeriodIndices = {0, 1, 2, 3, 5, 9};

    /**
     * Holds 1 to 14 in order, the same count as indicatorDefaultPeriods has slots.
     */
    public static final int[] sequentialIndices = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    /**
     * Semicolon-separated default values in six slots; slot 0 holds null rather than a string.
     */
    public static final String[] indicatorParameterDefaults = {
            null, "10;20;50;100;150", "10;20;50;100;150", "10;20;50;100;150",
            "0.02;0.2", "20;2"
    };
    /**
     * Fourteen slots of the same semicolon-separated form, where slot 2 lists 12, 26 and 9; slots
     * 0, 8, 9, 11, 12 and 13 are null.
     */
    public static final String[] indicatorDefaultPeriods = {
            null, "14", "12;26;9", "9",
            "12", "20;5", "20;5", "14",
            null, null, "14", null, null, null
    };
}
