package com.valletro.dzh;

/**
 * Market news (page 4), opened from the research tab of the home menu and from the "News" button
 * of the bottom menu bar. Lists the latest market news headlines of the first broker (request
 * code "10") as NewsHeadlineActivity does; a tap opens the article in NewsContentActivity together
 * with the shown headlines.
 */
public class NewsActivity extends NewsHeadlineActivity {

    /** Category of the market (breaking) news, as used by the news push alerts. */
    private static final int MARKET_NEWS_CATEGORY = 71;

    public NewsActivity() {
        // Code "10" makes NewsHeadlineActivity pick the news layout and skip the bundle, so
        // category 71 is always the one requested.
        super("10", MARKET_NEWS_CATEGORY);
    }
}
