/*
 * Tests the home-screen widget under Robolectric's widget-host shadow. Before each test,
 * placeWidget stores code 700 as the last search, creates the widget, and clears the record of
 * started services. A test runs the configure activity and sends the host update with hostUpdate.
 * awaitWidget then runs AAWidgetService for each queued start until the widget's code field shows
 * the expected code and the service's activeWidgetIds set is empty. text reads one field from the
 * view the host holds for the widget.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.AppPreferences;
import com.valletro.android.model.UserSettings;
import com.valletro.dzh.appwidget.AAWidget;
import com.valletro.dzh.appwidget.AAWidgetNewConfigure;
import com.valletro.dzh.appwidget.AAWidgetService;
import com.valletro.getn.R;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home-screen widget: placed in the widget host, it is accepted at once and at its update
 * shows the last stock viewed, fetched from the market-data stand-in; its refresh button fetches
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class WidgetTest {

    /**
     * All three are set in placeWidget before every test; widgetId is used by every broadcast and
     * view lookup that follows.
     */
    private Application app;
    private ShadowAppWidgetManager host;
    private int widgetId;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void settle() {
        StandIns.settle();
    }

    /** The user last viewed 00700 (as QuoteActivity stores it); the host places the widget. */
    @Before
    public void placeWidget() {
        app = RuntimeEnvironment.getApplication();
        // Stored before the widget is created, so its first update already finds 700, which the
        // widget shows padded as 00700.
        lastViewed(700);
        host = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        widgetId = host.createWidget(AAWidget.class, R.layout.widget_main_common);
        // Cleared so that the service queue awaitWidget drains holds only starts made during the
        // test.
        Shadows.shadowOf(app).clearStartedServices();
    }

    @Test
    public void newWidgetIsAcceptedAtOnceAndShowsTheLastViewedStock() throws Exception {
        Activity configure = configure();
        // The configure screen must finish by itself with RESULT_OK and show no dialog, so the
        // widget is accepted without any input from the user.
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(configure).getResultCode());
        assertNull(ShadowDialog.getLatestDialog());

        // The host's update broadcast is sent after configuring, as a host would send it once the
        // configure result is OK.
        hostUpdate();
        awaitWidget("00700");
        assertEquals("Pearl Tech", text(R.id.widget_common_textview_name));
        // Prices are shown with three decimals.
        assertEquals("402.000", text(R.id.widget_common_textview_nominal));
        assertEquals("+10.200", text(R.id.widget_common_textview_change));
    }

    @Test
    public void refreshButtonFetchesAgain() throws Exception {
        configure();
        hostUpdate();
        awaitWidget("00700");

        // Changing the last viewed code to 5 before the tap gives the refresh a different stock to
        // fetch, so seeing 00005 proves a fresh fetch happened.
        lastViewed(5);
        host.getViewFor(widgetId).findViewById(R.id.widget_common_imagebutton_refresh).performClick();
        awaitWidget("00005");
        assertEquals("64.150", text(R.id.widget_common_textview_nominal));
    }

    /** The widget host's update for the placed widget. */
    private void hostUpdate() {
        // setClass aims the broadcast at AAWidget alone, and the ids extra lists only the placed
        // widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AAWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        // Idling the main looper delivers the broadcast to the provider before this method
        // returns.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private void lastViewed(int code) {
        UserSettings settings = AppPreferences.loadAppSettings(app);
        // The code is added to the loaded settings and then saved with its own call, so the widget
        // reads it from the stored preferences.
        settings.addLatestSearch(code);
        AppPreferences.saveLatestSearch(app, settings);
    }

    private AAWidgetNewConfigure configure() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, AAWidgetNewConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() creates and resumes the configure activity with the widget id extra, as a host
        // launches it.
        return Robolectric.buildActivity(AAWidgetNewConfigure.class, intent).setup().get();
    }

    /**
     * Runs the widget service for each action the widget sent, until the widget shows the code and
     * the service has taken the update as done (it ignores actions for a widget still updating).
     */
    private void awaitWidget(String code) {
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        StandIns.await("widget showing " + code, 10000, () -> {
            Intent started;
            // Robolectric does not run started services by itself, so each queued start is built
            // here and given one startCommand; the loop drains every start queued since the last
            // poll.
            while ((started = shadowApp.getNextStartedService()) != null) {
                Robolectric.buildService(AAWidgetService.class, started).create().startCommand(0, 1);
            }
            // Reading the private static set by reflection makes the wait also cover the service
            // finishing the update, so a refresh sent right after is not dropped.
            return code.equals(text(R.id.widget_common_textview_code))
                    && ReflectionHelpers.<java.util.Set<?>>getStaticField(AAWidgetService.class, "activeWidgetIds").isEmpty();
        });
    }

    private String text(int id) {
        View view = host.getViewFor(widgetId).findViewById(id);
        // The check fails clearly when the id is missing, since instanceof is false for null, or
        // when the view is not a TextView.
        assertTrue(view instanceof TextView);
        return ((TextView) view).getText().toString();
    }
}
