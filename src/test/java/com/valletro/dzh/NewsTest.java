/*
 * Signs in as demo and opens the news, company news, article and stock-pick screens, checking list
 * rows and what each content screen hands to its web view. rows() polls a list until its adapter
 * holds an exact count, text() reads one view of a row, and shown() polls the web view's shadow
 * for the HTML it was given. home() is also used by MarketListsTest, so both classes sign in the
 * same way before each test.
 */
package com.valletro.dzh;

import static com.valletro.StandIns.openHomeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.getn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Market news, company news, financial articles and the AI stock picks, from Home or the quote
 * screen, against the market-data stand-in (stubs/data news.csv, articles.csv, livepicks.csv).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class NewsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void settle() {
        // Same settling as in MarketListsTest: background work of this test finishes before the
        // next one signs in.
        StandIns.settle();
    }

    /** Signs in as demo and takes the first-run look screens to Home. */
    static HomeActivity home() throws Exception {
        // Every test signs in afresh through the session guard and the first-run screens.
        return StandIns.home("demo", "demo123");
    }

    static ListView rows(Activity screen, int id, int count) {
        ListView list = screen.findViewById(id);
        // The count is the adapter's raw count, so it would include any header or footer
        // positions; the wait needs the count to equal it, not to reach it.
        StandIns.await(count + " rows", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static String text(View row, int id) {
        // A row without a view of that id fails with a NullPointerException from getText.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The HTML the screen's web view was given, once it has some. */
    static String shown(Activity screen) {
        WebView web = screen.findViewById(R.id.web_view);
        // Only loadDataWithBaseURL calls are seen here; screens that load a page by URL are
        // checked through getLastLoadedUrl instead.
        StandIns.await("the article", 10000, () -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void marketNewsListedAndOneOpened() throws Exception {
        Activity news = openHomeRow(home(), R.id.button_market, NewsActivity.class, -1);
        ListView list = rows(news, R.id.list_view_news, 5);
        StandIns.picture(news, "news-list");
        assertEquals("Harbour Bank to announce interim results",
                text(list.getAdapter().getView(0, null, list), R.id.text_view_headline));

        // Position 1 is the second news item, whose headline and body the content screen must
        // show.
        list.performItemClick(null, 1, 1);
        Activity content = StandIns.launch(StandIns.nextStarted(5000));
        String html = shown(content);
        StandIns.picture(content, "news-content");
        assertTrue(html, html.contains("Pearl Tech shares reach 52-week high"));
        assertTrue(html, html.contains("Pearl Tech rose 2.6 per cent"));
        assertEquals("Pearl Tech shares reach 52-week high", text(content.getWindow().getDecorView(), R.id.text_view_headline));
    }

    @Test
    public void companyNewsForAStock() throws Exception {
        home();
        // Company news is offered in the Chinese versions only.
        RuntimeEnvironment.getApplication().getSharedPreferences("MWinner", 0).edit().putInt("language", 1).commit();
        Bundle bundle = new Bundle();
        bundle.putString("symbol", "700");
        Activity quote = StandIns.launch(new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class).putExtra("bundle", bundle));
        // The news button is awaited as shown, not just present, since the quote screen shows it
        // only once its data arrived.
        StandIns.await("the quote", 10000, () -> quote.findViewById(R.id.button_news).isShown());
        quote.findViewById(R.id.button_news).performClick();
        Activity list = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals(CompanyNewsListActivity.class, list.getClass());
        ListView rows = rows(list, R.id.list_view_news_list, 1);
        StandIns.picture(list, "company-news-list");
        assertEquals("Pearl Tech shares reach 52-week high", text(rows.getAdapter().getView(0, null, rows), R.id.text_view_headline));

        rows.performItemClick(null, 0, 0);
        Activity content = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals(CompanyNewsContentActivity.class, content.getClass());
        assertTrue(shown(content).contains("Pearl Tech rose 2.6 per cent"));
    }

    @Test
    public void articleListAndOneArticle() throws Exception {
        // Page id 20 picks the financial articles row among Home rows that share the same target.
        Activity articles = openHomeRow(home(), R.id.button_market, FinancialArticleListActivity.class, 20);
        ListView list = rows(articles, R.id.list_view, 2);
        StandIns.picture(articles, "article-list");
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Reading the yield curve", text(first, R.id.text_view_title));
        assertEquals("How bond yields signal the economy.", text(first, R.id.text_view_content));

        list.performItemClick(null, 1, 1);
        Activity content = StandIns.launch(StandIns.nextStarted(5000));
        WebView web = content.findViewById(R.id.web_view);
        // Articles load by URL, so the second item is checked by its article id in the loaded
        // address.
        StandIns.await("the article page", 10000, () -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl(), Shadows.shadowOf(web).getLastLoadedUrl().contains("artid=A302"));
        assertEquals("Dividend stocks in a rate cut cycle", text(content.getWindow().getDecorView(), R.id.text_view_headline));
        StandIns.picture(content, "article-content");
    }

    @Test
    public void picksOfOneRating() throws Exception {
        Activity picks = openHomeRow(home(), R.id.button_market, InvestmentAdviseActivity.class, 40);
        // Bullish, head and shoulders bottom: the stand-in holds two picks.
        ListView list = rows(picks, R.id.list_view_live_pick, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("00700", text(row.findViewById(R.id.layout_live_pick_1), R.id.text_view_line_1));
        assertEquals("00388", text(row.findViewById(R.id.layout_live_pick_2), R.id.text_view_line_1));
        // A row holds three pick slots; with two picks the third slot stays INVISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.layout_live_pick_3).getVisibility());
        StandIns.picture(picks, "live-picks");

        // The bearish side lists its own pick.
        picks.findViewById(R.id.layout_bearish).performClick();
        // The count alone was already 1 before the switch, so the wait also needs the first slot
        // to show the bearish code.
        StandIns.await("the bearish pick", 10000, () -> list.getAdapter().getCount() == 1
                && "00941".equals(text(list.getAdapter().getView(0, null, list).findViewById(R.id.layout_live_pick_1), R.id.text_view_line_1)));

        // A pick opens its chart, and the chart its quote.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_live_pick_1).performClick();
        Activity chart = StandIns.launch(StandIns.nextStarted(5000));
        WebView web = chart.findViewById(R.id.web_view);
        // The URL is read right after launch, with no wait, and must carry the rating, model, run
        // and symbol of the clicked pick.
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("LivePickChart.aspx") && url.contains("rating=1") && url.contains("model_id=5")
                && url.contains("run_id=R1003") && url.contains("symbol=00941"));
        chart.findViewById(R.id.button_done).performClick();
        Intent quote = StandIns.nextStarted(5000);
        assertEquals("00941", quote.getBundleExtra("bundle").getString("symbol"));
    }

    @Test
    public void newsIdTheServerDoesNotHold() throws Exception {
        home();
        // A breaking-news alert names a news item by id; this one the server does not hold.
        Bundle bundle = new Bundle();
        // Menu 102 with a news id is routed by SwitchActivity to NewsContentActivity, as the class
        // check below asserts.
        bundle.putInt("main_menu", 102);
        bundle.putString("title", "200");
        bundle.putString("news_id", "9999");
        StandIns.launch(new Intent(RuntimeEnvironment.getApplication(), SwitchActivity.class).putExtra("bundle", bundle));
        Activity content = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals(NewsContentActivity.class, content.getClass());
        String html = shown(content);
        assertFalse(html, html.contains("null"));
        // An unknown id gives the template with empty date, headline and body fields, and no text
        // null in their place.
        assertEquals("<font size=\"2\"></font><br><b><font size=\"4\"></font></b><br/><br/><font size=\"3\"></font>", html);

        // Opened from an alert, Back goes to the home menu.
        content.findViewById(R.id.button_title_bar_back).performClick();
        // The started activity's bundle must carry main_menu 0, the home menu.
        assertEquals(0, StandIns.nextStarted(5000).getBundleExtra("bundle").getInt("main_menu"));
    }
}
