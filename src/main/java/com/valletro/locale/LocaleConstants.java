/*
 * Defines Hong Kong, China and US locales, SIMPLIFIED_CHINA being the same object as CHINA, and
 * requires an onLocaleChanged callback.
 */
package com.valletro.locale;

import java.util.Locale;

public interface LocaleConstants {
    
    public static final Locale HONG_KONG = new Locale("zh", "HK");
    public static final Locale CHINA = new Locale("zh", "CN");
    public static final Locale US = new Locale("en", "US");
    public static final Locale SIMPLIFIED_CHINA = CHINA;
    
    public void onLocaleChanged();
}
