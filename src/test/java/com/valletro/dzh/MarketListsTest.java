package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.model.MenuItem2;
import com.valletro.getn.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Market lists (issue 9): each screen opened from its Home row shows the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class MarketListsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Signs in and takes the first-run look steps (theme, up/down colour) to Home. */
    static HomeActivity home(String user, String password) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MWinnerService.class),
                Robolectric.buildService(MWinnerService.class).create().get().onBind(null));
        Activity theme = StandIns.signIn(user, password);
        theme.findViewById(R.id.button_change).performClick();
        Activity colour = StandIns.launch(StandIns.nextStarted(5000));
        colour.findViewById(R.id.button_change).performClick();
        Activity next = StandIns.launch(StandIns.nextStarted(5000));
        return (HomeActivity) (next instanceof HomeActivity ? next : StandIns.launch(StandIns.nextStarted(5000)));
    }

    /** Clicks the Home row (tab 0 market, 1 research) that opens the target (with that page id) and returns the screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(HomeActivity home, int tab, Class<T> target, int pageId) throws Exception {
        home.findViewById(tab == 0 ? R.id.button_quote : R.id.button_market).performClick();
        ListView menu = home.findViewById(R.id.list_view_home_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof MenuItem2 && ((MenuItem2) item).getTarget() == target && ((MenuItem2) item).getRequestCode() == pageId) {
                menu.performItemClick(null, i, i);
                return (T) StandIns.launch(StandIns.nextStarted(5000));
            }
        }
        throw new AssertionError("no Home row for " + target.getSimpleName());
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static ListAdapter rows(Activity a, int listId, int atLeast) {
        ListView list = a.findViewById(listId);
        StandIns.await(a.getClass().getSimpleName() + " rows", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast);
        return list.getAdapter();
    }

    static void dump(String name, Activity a, ListAdapter ad) throws Exception {
        System.out.println("== " + name + " " + ad.getCount());
        for (int i = 0; i < ad.getCount(); i++) System.out.println("   " + ad.getItem(i));
        StandIns.picture(a, name);
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = home("demo", "demo123");
        Activity a;
        a = open(home, 0, HKTopActivity.class, -1);
        Thread.sleep(2000); idle();
        System.out.println("REQ " + java.util.Arrays.toString(((BaseActivity) a).lastRequestParams));
        System.out.println("ANS " + StandIns.marketData.answer(((BaseActivity) a).lastRequestParams[1]));
        dump("hktop", a, rows(a, R.id.list_view_hktop, 1));
        a.findViewById(R.id.textView_warrants).performClick();
        Thread.sleep(2000); idle();
        dump("hktop-warrants", a, rows(a, R.id.list_view_hktop, 1));
        for (int p : new int[] {8, 9, 10}) {
            a = open(home, 0, ConstituentsActivity.class, p);
            dump("constituents" + p, a, rows(a, R.id.list_view_stock, 1));
        }
        a = open(home, 0, AHActivity.class, -1);
        dump("ah", a, rows(a, R.id.list_view_a_h, 3));
        a = open(home, 0, ForexActivity.class, -1);
        dump("forex", a, rows(a, R.id.list_view_forex, 1));
        a = open(home, 1, IndicesActivity.class, -1);
        dump("indices", a, rows(a, R.id.list_view_indices, 1));
        a.findViewById(R.id.textView_world).performClick();
        Thread.sleep(1000); idle();
        dump("indices-world", a, rows(a, R.id.list_view_indices, 1));
        a = open(home, 1, WeekHighLowActivity.class, -1);
        dump("weekhighlow", a, rows(a, R.id.list_view_week_high_low, 1));
        a = open(home, 1, IndustryTopTenActivity.class, -1);
        dump("industrytop", a, rows(a, R.id.list_view_stock, 1));
    }
}
