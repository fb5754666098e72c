package com.valletro.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class NewsExploreTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    static void open(Class<?> c, Bundle b) {
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
            if (b != null) i.putExtra("bundle", b);
            Activity a = StandIns.launch(i);
            long end = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < end) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            StandIns.picture(a, "x-" + c.getSimpleName() + (b == null ? "" : b.getInt("page_id", 0)));
            System.out.println("OK " + c.getSimpleName() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        } catch (Throwable e) {
            System.out.println("FAIL " + c.getSimpleName() + " " + e);
            e.printStackTrace(System.out);
        }
    }

    @Test
    public void explore() throws Exception {
        NewsTest.home();
        String only = System.getProperty("only", "");
        Bundle b;
        b = new Bundle(); b.putString("symbol", "700");
        if (only.isEmpty() || only.contains("cn")) open(CompanyNewsListActivity.class, b);
        b = new Bundle(); b.putString("news_id", "9002");
        if (only.isEmpty() || only.contains("cc")) open(CompanyNewsContentActivity.class, b);
        b = new Bundle(); b.putInt("page_id", 20);
        if (only.isEmpty() || only.contains("fa")) open(FinancialArticleListActivity.class, b);
        b = new Bundle(); b.putInt("page_id", 40);
        if (only.isEmpty() || only.contains("ia")) open(InvestmentAdviseActivity.class, b);
        b = new Bundle(); b.putString("symbol", "ORCH");
        if (only.isEmpty() || only.contains("us2")) open(USQuote2Activity.class, b);
        if (only.isEmpty() || only.contains("us1")) open(USQuoteActivity.class, b);
        if (only.isEmpty() || only.contains("usc")) open(USStockChartActivity.class, b);
        b = new Bundle(); b.putInt("page_id", 56);
        if (only.isEmpty() || only.contains("sh")) open(AQuoteActivity.class, b);
        b = new Bundle(); b.putInt("page_id", 58);
        if (only.isEmpty() || only.contains("sz")) open(AQuoteActivity.class, b);
        if (only.isEmpty() || only.contains("ac")) open(AStockChartActivity.class, null);
        if (only.isEmpty() || only.contains("pa")) open(PortfolioAnywhereAddPortfolioActivity.class, new Bundle());
        b = new Bundle();
        if (only.isEmpty() || only.contains("pd")) open(PortfolioAnywhereDetailActivity.class, b);
    }
}
