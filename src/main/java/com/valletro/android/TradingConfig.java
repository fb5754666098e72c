package com.valletro.android;

import com.valletro.getn.R;

/**
 * Markets offered by the trading screen.
 * marketCodes and marketNameIds run in parallel; the first market is the default.
 */
public final class TradingConfig {

	public static final String[] marketCodes = { "HKEX", "US", "SHA", "SH", "SZA", "SZ" };

	/**
	 * Must keep the length and order of marketCodes: entry i names market i.
	 */
	public static final int[] marketNameIds = { R.string.enterprise_trading_market_hk, R.string.enterprise_trading_market_us,
			R.string.enterprise_trading_market_sha, R.string.enterprise_trading_market_sh,
			R.string.enterprise_trading_market_sza, R.string.enterprise_trading_market_sz };
}
