package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.StandIns;
import com.valletro.android.ConstantsHolder;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.MWinnerService;
import com.valletro.getn.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void dataService() {
        // Robolectric binds services to nothing unless told: give the app's bound data service its messenger.
        MWinner app = (MWinner) RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MWinnerService.class),
                Robolectric.buildService(MWinnerService.class).create().get().onBind(null));
    }

    private static MWinner app() {
        return (MWinner) RuntimeEnvironment.getApplication();
    }

    /** The login screen as the session guard opens it, with the fields typed and Login clicked. */
    private static EnterpriseLoginActivity logIn(String userId, String password) throws Exception {
        Intent guard = new Intent(app(), ConstantsHolder.loginActivityClass);
        Bundle bundle = new Bundle();
        bundle.putInt("main_menu", 101);
        guard.putExtra("bundle", bundle);
        EnterpriseLoginActivity login = StandIns.launch(guard);
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void rightPasswordReachesHome() throws Exception {
        Activity theme = StandIns.signIn("demo", "demo123");
        assertEquals(com.valletro.dzh.ThemeActivity.class, theme.getClass());
        assertNotNull(app().getSession());
        assertTrue(app().isLoggedIn());
        theme.findViewById(R.id.button_change).performClick();
        Activity colour = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals(com.valletro.dzh.UpDownColorActivity.class, colour.getClass());
        colour.findViewById(R.id.button_change).performClick();
        StandIns.launch(StandIns.nextStarted(5000));
        Activity home = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals(com.valletro.dzh.HomeActivity.class, home.getClass());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() throws Exception {
        EnterpriseLoginActivity login = logIn("demo", "wrong");
        StandIns.await("the error", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DIALOG " + Shadows.shadowOf(d).getTitle() + " / " + Shadows.shadowOf(d).getMessage());
        assertNull(app().getSession());
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void oneTimePasswordBySms() throws Exception {
        EnterpriseLoginActivity login = logIn("otpuser", "otp123");
        StandIns.await("the OTP dialog", 20000, () -> login.oneTimePasswordDialog.isShowing());
        System.out.println("OTP TITLE " + Shadows.shadowOf(login.oneTimePasswordDialog).getTitle());
        String code = StandIns.trading.lastOneTimePassword("otpuser");
        login.oneTimePasswordInput.setText(code);
        ((AlertDialog) login.oneTimePasswordDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent disclaimer = StandIns.nextStarted(20000);
        System.out.println("NEXT " + disclaimer);
    }

    @Test
    public void activation() throws Exception {
        EnterpriseLoginActivity login = logIn("newbie", "newbie123");
        StandIns.await("activation dialog", 20000, () -> login.alertDialog != null && login.alertDialog.isShowing());
        AlertDialog d = (AlertDialog) login.alertDialog;
        System.out.println("ACT " + Shadows.shadowOf(d).getTitle() + " email=" + ((EditText) d.findViewById(R.id.edit_text_email)).getText());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIns.await("result", 20000, () -> login.alertDialog != d && login.alertDialog != null && login.alertDialog.isShowing());
        System.out.println("ACT2 " + Shadows.shadowOf(login.alertDialog).getTitle() + " / " + Shadows.shadowOf((AlertDialog) login.alertDialog).getMessage());
    }

    @Test
    public void disagree() throws Exception {
        EnterpriseLoginActivity login = logIn("demo", "demo123");
        Intent di = StandIns.nextStarted(20000);
        EnterpriseDisclaimerActivity disclaimer = StandIns.launch(di);
        disclaimer.findViewById(R.id.button_i_disagree).performClick();
        StandIns.await("dlg", 5000, () -> disclaimer.alertDialog != null);
        System.out.println("DIS " + Shadows.shadowOf((AlertDialog) disclaimer.alertDialog).getMessage() + " finishing=" + disclaimer.isFinishing());
        disclaimer.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(login).receiveResult(di, Shadows.shadowOf(disclaimer).getResultCode(), Shadows.shadowOf(disclaimer).getResultIntent());
        System.out.println("DIS2 login finishing=" + login.isFinishing() + " session=" + app().getSession() + " next=" + Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void logout() throws Exception {
        Activity theme = StandIns.signIn("demo", "demo123");
        theme.findViewById(R.id.button_change).performClick();
        Activity colour = StandIns.launch(StandIns.nextStarted(5000));
        colour.findViewById(R.id.button_change).performClick();
        StandIns.launch(StandIns.nextStarted(5000));
        Activity home = StandIns.launch(StandIns.nextStarted(5000));
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_login);
        Intent n = StandIns.nextStarted(20000);
        System.out.println("LOGOUT next=" + n + " extras=" + n.getExtras() + " session=" + app().getSession());
    }

    @Test
    public void changePassword() throws Exception {
        StandIns.signIn("pwuser", "pw123");
        EnterpriseLoginActivity login = StandIns.launch(new Intent(app(), EnterpriseLoginActivity.class));
        assertTrue(login.changePasswordDialog.isShowing());
        login.newPasswordInput.setText("pw456");
        login.confirmPasswordInput.setText("pw456");
        ((AlertDialog) login.changePasswordDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = Shadows.shadowOf(app()).getNextStartedService();
        System.out.println("SVC " + service);
        Robolectric.buildService(TradingService.class, service).create().startCommand(0, 1);
        StandIns.await("the message", 20000, () -> login.alertDialog != null && login.alertDialog.isShowing());
        System.out.println("CP " + Shadows.shadowOf((AlertDialog) login.alertDialog).getMessage());
    }
}
