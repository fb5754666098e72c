package com.valletro.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.getn.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class QuoteTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    static HomeActivity home(String user, String pw) throws Exception {
        Activity next = StandIns.signIn(user, pw);
        while (next instanceof ThemeActivity || next instanceof UpDownColorActivity) {
            next.findViewById(R.id.button_change).performClick();
            next = StandIns.launch(StandIns.nextStarted(5000));
        }
        if (next instanceof SwitchActivity) next = StandIns.launch(StandIns.nextStarted(5000));
        return (HomeActivity) next;
    }

    static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void dump(android.view.View v, String indent) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(indent + v.getClass().getSimpleName() + " " + ((TextView) v).getText());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + " ");
        }
    }

    void row(String user, int row, String name) {
        try {
            HomeActivity home = StandIns.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            home.findViewById(R.id.button_quote).performClick();
            ListView menu = home.findViewById(R.id.list_view_home_menu);
            menu.performItemClick(null, row, row);
            Intent next = StandIns.nextStarted(3000);
            System.out.println("ROW " + row + " -> " + next.getComponent().getShortClassName() + " " + next.getExtras());
            Activity a = StandIns.launch(next);
            settle(3000);
            StandIns.picture(a, user + "-" + name);
            dump(a.getWindow().getDecorView(), "  ");
        } catch (Throwable e) {
            System.out.println("   FAIL " + e);
            e.printStackTrace(System.out);
        }
    }

    @Test
    public void probeSnap() throws Exception {
        home("snap", "snap123");
        row("snap", 1, "quote");
        row("snap", 2, "chart");
        row("snap", 3, "latest");
        row("snap", 4, "portfolio");
        row("snap", 11, "finder");
    }

    @Test
    public void probeDemo() throws Exception {
        home("demo", "demo123");
        row("demo", 1, "teletext");
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class);
            Bundle b = new Bundle();
            b.putString("symbol", "5");
            i.putExtra("bundle", b);
            QuoteActivity q = StandIns.launch(i);
            settle(3000);
            StandIns.picture(q, "demo-quote5");
            dump(q.getWindow().getDecorView(), "  ");
        } catch (Throwable e) {
            System.out.println("   FAIL " + e);
            e.printStackTrace(System.out);
        }
    }
}
