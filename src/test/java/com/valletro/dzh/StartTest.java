package com.valletro.dzh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.getn.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher screen, the start-up requests, the ad-page cookie step, the first-run
 * look screen, and the login screen for a user with no session. Saves a picture of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class StartTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void firstStartReachesTheLoginScreen() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        StandIns.picture(start, "01-start");

        Intent next = StandIns.nextStarted(20000);
        assertEquals(SwitchActivity.class.getName(), next.getComponent().getClassName());
        StandIns.launch(next);

        // The first-run look screen comes first; with no session it hands on to the login screen.
        Intent theme = StandIns.nextStarted(5000);
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        StandIns.launch(theme);
        android.app.Activity login = StandIns.launch(StandIns.nextStarted(5000));
        StandIns.picture(login, "02-login");
        assertEquals(com.valletro.android.ConstantsHolder.loginActivityClass, login.getClass());
    }
}
