/*
 * The two banner kinds that BannerManager uses as map keys.
 */
package com.valletro.android.model;

public enum BannerType {
	PopupBanner,
	InnerBanner;
	
}
