package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.getn.R;

import org.junit.Before;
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
public class NewsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Signs in as demo and goes through the first-run look screens to Home. */
    static HomeActivity home() throws Exception {
        // Robolectric binds a service only to a binder it is given: hand it the real service's.
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, MWinnerService.class),
                org.robolectric.Robolectric.buildService(MWinnerService.class).create().get().onBind(null));
        Activity next = StandIns.signIn("demo", "demo123");
        while (!(next instanceof HomeActivity)) {
            if (next.findViewById(R.id.button_change) != null) {
                next.findViewById(R.id.button_change).performClick();
            }
            next = StandIns.launch(StandIns.nextStarted(5000));
        }
        return (HomeActivity) next;
    }

    /** Opens the row of a Home tab whose title is the given string. */
    static Activity openHomeRow(HomeActivity home, int tabButton, int title) throws Exception {
        home.findViewById(tabButton).performClick();
        ListView menu = home.findViewById(R.id.list_view_home_menu);
        String text = home.getString(title);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof com.valletro.android.model.MenuItem2
                    && ((com.valletro.android.model.MenuItem2) item).getTitleRes() == title) {
                menu.performItemClick(null, i, i);
                return StandIns.launch(StandIns.nextStarted(5000));
            }
        }
        throw new AssertionError("no Home row " + text);
    }

    @Test
    public void marketNewsListedAndOneOpened() throws Exception {
        HomeActivity home = home();
        Activity news = openHomeRow(home, R.id.button_market, R.string.home_menu_news);
        ListView list = news.findViewById(R.id.list_view_news);
        StandIns.await("news rows", 10000, () -> list.getAdapter().getCount() > 0);
        StandIns.picture(news, "news-list");
        System.out.println("rows " + list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Activity content = StandIns.launch(StandIns.nextStarted(5000));
        android.webkit.WebView web = content.findViewById(R.id.web_view);
        StandIns.await("article", 10000, () -> org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        System.out.println("article " + org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
        StandIns.picture(content, "news-content");
    }
}
