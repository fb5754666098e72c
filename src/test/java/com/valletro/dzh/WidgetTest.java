package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.valletro.dzh.appwidget.WidgetDatabase;
import com.valletro.getn.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home-screen widget: placed and configured in the widget host, it shows the last stock
 * viewed, fetched from the market-data stand-in; its refresh button fetches again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager host;
    private int widgetId;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** The user last viewed 00700 (as QuoteActivity stores it); the host places the widget. */
    @Before
    public void placeWidget() {
        app = RuntimeEnvironment.getApplication();
        lastViewed(700);
        host = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        widgetId = host.createWidget(AAWidget.class, R.layout.widget_main_common);
        Shadows.shadowOf(app).clearStartedServices();
    }

    @Test
    public void stockWidgetShowsTheLastViewedStockFromTheStandIn() throws Exception {
        Activity configure = configure();
        ShadowAlertDialog choice = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        choice.clickOnItem(1); // Stock

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(configure).getResultCode());
        assertEquals(Boolean.FALSE, states().get(widgetId));
        awaitWidget("00700");
        assertEquals("Pearl Tech", text(R.id.widget_common_textview_name));
        assertEquals("402.000", text(R.id.widget_common_textview_nominal));
        assertEquals("+10.200", text(R.id.widget_common_textview_change));
    }

    @Test
    public void refreshButtonFetchesAgain() throws Exception {
        configure();
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        awaitWidget("00700");

        lastViewed(5);
        host.getViewFor(widgetId).findViewById(R.id.widget_common_imagebutton_refresh).performClick();
        awaitWidget("00005");
        assertEquals("64.150", text(R.id.widget_common_textview_nominal));
    }

    @Test
    public void cancelledConfigureSetsNoWidget() throws Exception {
        Activity configure = configure();
        ShadowDialog.getLatestDialog().cancel();
        StandIns.await("configure screen closed", 2000, configure::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(configure).getResultCode());
        assertFalse(states().containsKey(widgetId));
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        assertEquals("--", text(R.id.widget_common_textview_code));
    }

    private void lastViewed(int code) {
        UserSettings settings = AppPreferences.loadAppSettings(app);
        settings.addLatestSearch(code);
        AppPreferences.saveLatestSearch(app, settings);
    }

    private java.util.Map<?, ?> states() {
        WidgetDatabase db = new WidgetDatabase(app);
        try {
            return db.loadStates();
        } finally {
            db.close();
        }
    }

    private AAWidgetNewConfigure configure() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, AAWidgetNewConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(AAWidgetNewConfigure.class, intent).setup().get();
    }

    /**
     * Runs the widget service for each action the widget sent, until the widget shows the code and
     * the service has taken the update as done (it ignores actions for a widget still updating).
     */
    private void awaitWidget(String code) throws Exception {
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        java.lang.reflect.Field active = AAWidgetService.class.getDeclaredField("activeWidgetIds");
        active.setAccessible(true);
        StandIns.await("widget showing " + code, 10000, () -> {
            Intent started;
            while ((started = shadowApp.getNextStartedService()) != null) {
                Robolectric.buildService(AAWidgetService.class, started).create().startCommand(0, 1);
            }
            try {
                return code.equals(text(R.id.widget_common_textview_code)) && ((java.util.Set<?>) active.get(null)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private String text(int id) {
        View view = host.getViewFor(widgetId).findViewById(id);
        assertTrue(view instanceof TextView);
        return ((TextView) view).getText().toString();
    }
}
