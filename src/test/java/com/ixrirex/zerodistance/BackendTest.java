package com.ixrirex.zerodistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixrirex.zerodistance.activity.firstpage.UtilityBillActivity;
import com.ixrirex.zerodistance.activity.login.LoginActivity;
import com.ixrirex.zerodistance.commontools.PreferenceController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The back-end path: LoginActivity through OkHttp3Helper, Util, HttpsManager and OZNet to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void setUp() {
        Backend.fresh();
    }

    @Test
    public void loginReachesMainScreenWithStoredLogin() {
        Backend.loginAs("13800000001");
        assertEquals("13800000001", PreferenceController.getPreference(0, "USERLOGIN"));
        assertEquals("1", PreferenceController.getPreferenceRoomPK());
        assertTrue(PreferenceController.getPreference(0, "TOKEN").length() > 0);
    }

    @Test
    public void badPasswordShowsServerMessage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editUserName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.editPwd)).setText("wrong");
        Backend.click(login, R.id.login);
        String toast = Backend.awaitToast();
        assertTrue(toast, toast.startsWith("登陆失败：1002-"));
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        Backend.loginAs("13800000001");
        Backend.fresh(); // the restarted server knows no session: the next call gets 1001
        Robolectric.setupActivity(UtilityBillActivity.class);
        Backend.awaitStarted(LoginActivity.class);
        assertEquals("", PreferenceController.getPreference(0, "USERLOGIN"));
    }
}
