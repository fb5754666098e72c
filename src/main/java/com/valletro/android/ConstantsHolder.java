/*
 * Holds the app's fixed lookup data as public static final fields: screen activity classes, code
 * lists for orders, transactions and products, string resource id lists for portfolio summaries,
 * number formats and a list of error codes. It has no methods and no state that changes at run
 * time, so callers read the fields directly. Many lists are empty arrays: a loop over one of them
 * runs zero times, and a membership check against one always fails.
 */
package com.valletro.android;

import com.valletro.enterprise.EnterpriseDepositActivity;
import com.valletro.enterprise.EnterpriseDisclaimerActivity;
import com.valletro.enterprise.EnterpriseFundHistoryActivity;
import com.valletro.enterprise.EnterpriseInfoActivity;
import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.enterprise.EnterpriseOrderStatusActivity;
import com.valletro.enterprise.EnterprisePortfolioActivity;
import com.valletro.enterprise.EnterpriseTradeActivity;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.enterprise.EnterpriseWithdrawActivity;
import com.valletro.getn.R;

import java.text.DecimalFormat;

/**
 * Declared final so it cannot be subclassed; Java still gives it an implicit public no-argument
 * constructor, but an instance adds nothing because every member is static.
 */
public final class ConstantsHolder {

	/**
	 * Each of these ten fields holds the Class object of one activity from the enterprise package,
	 * typed as a raw Class with no type argument.
	 */
	public static final Class loginActivityClass = EnterpriseLoginActivity.class;
	public static final Class tradeActivityClass = EnterpriseTradeActivity.class;
	public static final Class tradingActivityClass = EnterpriseTradingActivity.class;
	public static final Class orderStatusActivityClass = EnterpriseOrderStatusActivity.class;
	public static final Class portfolioActivityClass = EnterprisePortfolioActivity.class;
	public static final Class depositActivityClass = EnterpriseDepositActivity.class;
	public static final Class withdrawActivityClass = EnterpriseWithdrawActivity.class;
	public static final Class fundHistoryActivityClass = EnterpriseFundHistoryActivity.class;
	public static final Class infoActivityClass = EnterpriseInfoActivity.class;
	public static final Class disclaimerActivityClass = EnterpriseDisclaimerActivity.class;
	
	/**
	 * Zero-length arrays: reading any index throws ArrayIndexOutOfBoundsException, and iteration
	 * does nothing.
	 */
	public static final String[] loginIdPageUrls = new String[0];
	public static final String[] moreInfoUrls = new String[0];
	public static final String[] reservedList3 = new String[0];
	public static final String[] reservedList4 = new String[0];
	
	/**
	 * final fixes only the array reference, so its elements can still be written, and any write is
	 * seen by every reader of this field.
	 */
	public static final String[] pendingOrderStatuses = new String[] { "NEW", "WA", "PEX", "Q" };
	public static final String[] inactiveOrderCodes = new String[] { "IAT" };
	
	public static final String[] executedOrderStatuses = new String[0];
	
	/**
	 * Plain English literals rather than R.string resources, so these three labels stay the same
	 * in every locale.
	 */
	public static final String[] activeOrderStatusLabels = new String[]{ "Waiting", "In Market", "Partially Filled" };
	
	public static final String[] cancellableOrderStatuses = new String[0];
	public static final String[] orderStatusesWithDetails = new String[0];
	
	/**
	 * Thirty-two three-digit codes kept as strings, not numbers, so they must be matched with
	 * string equality; they are not in sorted order (301 comes before 101).
	 */
	public static final String[] orderTypeCodes = new String[] {
		"301", "313", "101", "113", "121", "122", "123", "201", "202", "203", "213",
		"221", "222", "223", "321", "322", "323", "501", "513", "521", "522", "523", "601", "613", "621", "622",
		"623", "701", "713", "721", "722", "723"
	};
	
	public static final String[] reservedList7 = new String[0];
	
	/**
	 * Six codes, each ending in "11", none of which also appears in orderTypeCodes.
	 */
	public static final String[] orderSideCodes = new String[] { "311", "111", "211", "511", "611", "711"
	};
	
	/**
	 * Nine ids written as decimal strings; 2 and 8 through 17 are absent, so an id such as "2"
	 * matches nothing here.
	 */
	public static final String[] orderStatusIds = new String[] { "0", "1", "3", "4", "5", "6", "7", "18", "19" };
	
	public static final String[] reservedList8 = new String[0];
	public static final String[] reservedList9 = new String[0];
	
	/**
	 * Four two-letter codes, matched only by exact, case-sensitive string comparison.
	 */
	public static final String[] transactionTypeCodes = new String[] { "PF", "QE", "RE", "TX" };
	
	public static final String[] pendingActionCodes = new String[] { "PA", "PS" };
	
	public static final String[] reservedList10 = new String[0];
	
	/**
	 * Six three-letter product codes in the order written; nothing here maps them to labels.
	 */
	public static final String[] productTypeCodes = new String[] { "REG", "PFL", "PND", "PTA", "PTC", "PTR" };
	
	public static final String[] reservedList11 = new String[0];
	public static final String[] reservedList12 = new String[0];
	
	/**
	 * Seven string resource ids kept in the written order, so index 0 is the client-account label.
	 */
	public static final int[] enterprisePortfolioLabelIds = { R.string.enterprise_portfolio_client_account, R.string.enterprise_portfolio_net_cash_balance, R.string.enterprise_portfolio_loan_limit, R.string.enterprise_portfolio_cash_market_value, R.string.enterprise_portfolio_marginable_value, R.string.enterprise_portfolio_o_s_buy, R.string.enterprise_portfolio_available_loan
	};
	
	/**
	 * This list and the next both open with the same client-account label as the list above.
	 */
	public static final int[] enterprisePortfolioCashLabelIds = { R.string.enterprise_portfolio_client_account, R.string.enterprise_portfolio_net_cash_balance, R.string.enterprise_portfolio_total_available_cash
	};
	
	/**
	 * Ends with buying power, which is also the first id of enterprisePortfolioPowerLabelIds.
	 */
	public static final int[] enterprisePortfolioCurrencyLabelIds = { R.string.enterprise_portfolio_client_account, R.string.enterprise_portfolio_currency, R.string.enterprise_portfolio_buying_power
	};
	
	/**
	 * Ten ids; the list repeats buying power from the currency list and adds margin, credit and
	 * market value labels.
	 */
	public static final int[] enterprisePortfolioPowerLabelIds = { R.string.enterprise_portfolio_buying_power, R.string.enterprise_portfolio_nav, R.string.enterprise_portfolio_margin_call, R.string.enterprise_portfolio_period, R.string.enterprise_portfolio_cash_balance, R.string.enterprise_portfolio_transaction_amount, R.string.enterprise_portfolio_lockup_amt, R.string.enterprise_portfolio_credit_limit, R.string.enterprise_portfolio_marginable_value_sp, R.string.enterprise_portfolio_scty_market_value
	};
	
	/**
	 * Nine ids, opening with the currency unit label and ending with cash in the base currency.
	 */
	public static final int[] enterprisePortfolioBalanceLabelIds = { R.string.enterprise_portfolio_currency_unit, R.string.enterprise_portfolio_currency_cash_balance, R.string.enterprise_portfolio_unsettle, R.string.enterprise_portfolio_today_inout, R.string.enterprise_portfolio_withdrawal, R.string.enterprise_portfolio_cash, R.string.enterprise_portfolio_unpresented, R.string.enterprise_portfolio_rate, R.string.enterprise_portfolio_cash_base_currency
	};
	
	/**
	 * Accrued interest and available cash balance appear in both afe lists, at different
	 * positions.
	 */
	public static final int[] afePortfolioLabelIds = { R.string.afe_portfolio_client_ac, R.string.afe_portfolio_available_cash_balance, R.string.afe_portfolio_buying_power, R.string.afe_portfolio_cny_buying_power, R.string.afe_portfolio_credit_limit, R.string.afe_portfolio_available_market_value, R.string.afe_portfolio_margin_value, R.string.afe_portfolio_accrued_interest
	};
	
	public static final int[] afePortfolioBalanceLabelIds = { R.string.afe_portfolio_currency, R.string.afe_portfolio_cash_balance, R.string.afe_portfolio_cash_on_hold, R.string.afe_portfolio_unsettled_cash, R.string.afe_portfolio_accrued_interest, R.string.afe_portfolio_buy_and_sold_consideration, R.string.afe_portfolio_available_cash_balance, R.string.afe_portfolio_exchange_rate
	};
	
	/**
	 * Twelve ids; unlike the enterprise lists, it does not start with a client-account label.
	 */
	public static final int[] iasiaPortfolioLabelIds = { R.string.iasia_portfolio_purchasing_power, R.string.iasia_portfolio_total_property_value, R.string.iasia_portfolio_cash_on_hold, R.string.iasia_portfolio_cash_balance, R.string.iasia_portfolio_loan_value, R.string.iasia_portfolio_max_withdrawal_amt, R.string.iasia_portfolio_margin_value, R.string.iasia_portfolio_today_b_s, R.string.iasia_portfolio_total_market_value, R.string.iasia_portfolio_t_1_bs, R.string.iasia_portfolio_cash_ledger, R.string.iasia_portfolio_credit_limit
	};
	
	/**
	 * Begins with an enterprise_ resource rather than a two_go_trade_ one, and its last three ids
	 * are the same three, in the same order, as twoGoTradeMarginLabelIds.
	 */
	public static final int[] twoGoTradePortfolioLabelIds = { R.string.enterprise_portfolio_client_account, R.string.two_go_trade_portfolio_buying_power, R.string.two_go_trade_portfolio_cash_balance, R.string.two_go_trade_portfolio_free_cash_t0, R.string.two_go_trade_portfolio_cash_t1, R.string.two_go_trade_portfolio_cash_t2, R.string.two_go_trade_portfolio_total_hold_fund, R.string.two_go_trade_portfolio_securities_value, R.string.two_go_trade_portfolio_lock_up_cash, R.string.two_go_trade_portfolio_total_equities, R.string.two_go_trade_portfolio_max_loan, R.string.two_go_trade_portfolio_accepted_sec_value, R.string.two_go_trade_portfolio_margin_limit, R.string.two_go_trade_portfolio_margin_call
	};
	
	public static final int[] twoGoTradeMarginLabelIds = { R.string.two_go_trade_portfolio_accepted_sec_value, R.string.two_go_trade_portfolio_margin_limit, R.string.two_go_trade_portfolio_margin_call
	};
	
	/**
	 * Empty int arrays, so any indexed read throws and any loop over them does nothing.
	 */
	public static final int[] deviceWarningTitleIds = new int[0];
	public static final int[] reservedIntList3 = new int[0];
	public static final int[] deviceWarningMessageIds = new int[0];
	
	public static final String[] reservedList13 = new String[0];
	
	/**
	 * Groups thousands and prints no fraction digits: with DecimalFormat's default HALF_EVEN
	 * rounding, 1234567.6 formats as "1,234,568". DecimalFormat instances are not synchronized,
	 * and these static ones are shared by every caller.
	 */
	public static final DecimalFormat integerFormat = new DecimalFormat("###,###");
	/**
	 * Always prints two decimals and at least one integer digit: 0.5 formats as "0.50" and 1234.5
	 * as "1,234.50".
	 */
	public static final DecimalFormat priceFormat2dp = new DecimalFormat("###,##0.00");
	/**
	 * Same grouping with three fixed decimals: 12.3 formats as "12.300".
	 */
	public static final DecimalFormat priceFormat3dp = new DecimalFormat("###,##0.000");

	/**
	 * Mixes positive, negative and zero values in no sorted order, so Arrays.binarySearch cannot
	 * be used on it and a lookup needs a linear scan; -110014 is missing from the -110001 to
	 * -110017 run.
	 */
	public static final int[] errorCodes = {100, 123, -10001, 10000, -20000, -30000, -40000, 7, -50002, -50001, -50003, -50004, -60001, -60002, -60003, -60004, -70000, -80001, -80002, -80003, -80004, -80005, -90001, -90002, -90003, -100001, -100002, -110001, -110002, -110003, -110004, -110005, -110006, -110007, -110008, -110009, -110010, -110011, -110012, -110013, -110015, -110016, -110017, 42, 43, -120000, -140000, -160000, -170001, -170002, -170003, -180001, -190000, -200000, -210002, -220001, 999113, 999114, -5, 57, 58, 0, 10, 11, 12, 13, 14, 20, 30, 40, 41, 50, 51, 52, 130, 131, 132};
}
