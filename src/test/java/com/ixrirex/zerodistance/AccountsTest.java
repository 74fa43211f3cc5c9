/*
 * Robolectric tests that drive the real account screens through their views, toasts and stored
 * preferences. Each test clicks a view, takes the Intent that Backend.awaitStarted returns for the
 * next screen, and builds that screen with start, so the flow follows what the app itself
 * launched. Backend.await polls a condition for work that finishes asynchronously, such as network
 * replies and toasts. The helpers at the end fill fields, request SMS codes, submit logins and log
 * in through OZNet directly. Stored login state is read back through PreferenceController after
 * each flow.
 */
package com.ixrirex.zerodistance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrirex.zerodistance.activity.datumBase.DatumBaseActivity;
import com.ixrirex.zerodistance.activity.datumBase.MyNickActivity;
import com.ixrirex.zerodistance.activity.datumBase.MyPhotoActivity;
import com.ixrirex.zerodistance.activity.datumBase.MyPwdActivity;
import com.ixrirex.zerodistance.activity.datumBase.MyQRCodeActivity;
import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.activity.login.FillPwdActivity;
import com.ixrirex.zerodistance.activity.login.ForgetPwdActivity;
import com.ixrirex.zerodistance.activity.login.LoginActivity;
import com.ixrirex.zerodistance.activity.login.LoginRegisterActivity;
import com.ixrirex.zerodistance.activity.login.QuickLoginActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.LoginModel;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Accounts: the launcher, register, log in, quick log in, forgotten password, profile and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Runs before every test, so each test starts from the state Backend.fresh sets up.
     */
    @Before
    public void setUp() {
        Backend.fresh();
    }

    @Test
    public void launchWithStoredLoginOpensMainScreenWithUnreadAnnouncement() {
        // Robolectric does not grant permissions on its own, so the test grants INTERNET the way
        // installation would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
        PreferenceController.setPreference4LoginInfo(0, logInThroughApi()); // as an earlier run left it
        // The launcher finishing means it found the stored login and forwarded to the main screen
        // instead of staying.
        assertTrue(launch().isFinishing());
        // The main screen is built from the Intent the launcher started; the announcement dialog
        // appears only after its request returns, hence the wait.
        Robolectric.buildActivity(FirstPageActivity.class, Backend.awaitStarted(FirstPageActivity.class)).setup();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("物业费缴纳提醒", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textTitle)).getText().toString());
    }

    @Test
    public void launchWithoutLoginOffersRegistrationAndLogin() {
        LoginRegisterActivity launcher = launch();
        // With nothing stored, the launcher stays open and shows its register button.
        assertFalse(launcher.isFinishing());
        assertTrue(launcher.findViewById(R.id.registerBtn).isShown());
        Backend.click(launcher, R.id.toLogin);
        Backend.awaitStarted(LoginActivity.class);
    }

    @Test
    public void registerFromLauncherStoresLoginAndOpensMainScreen() {
        String phone = "13900000009";
        LoginRegisterActivity launcher = launch();
        Button codeButton = launcher.findViewById(R.id.buttonVerificationCode);
        requestCode(launcher, phone);
        // Right after a code is sent, the button is disabled and shows a countdown.
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().endsWith("秒后重新获取"));
        type(launcher, R.id.editVerificationCode, Backend.server.smsCode(phone));
        Backend.click(launcher, R.id.registerBtn);
        Intent next = Backend.awaitStarted(FillPwdActivity.class);
        // The flag tells FillPwdActivity which flow it serves: "1" here for registration and "2"
        // for the forgotten password flow.
        assertEquals("1", next.getStringExtra("flag"));
        FillPwdActivity fill = start(FillPwdActivity.class, next);
        type(fill, R.id.editPwd, "123456");
        type(fill, R.id.editPwdTwo, "123456");
        Backend.click(fill, R.id.loginBtn);
        Backend.awaitStarted(FirstPageActivity.class);
        // Registration stores the phone as USERLOGIN and a non-empty TOKEN.
        assertEquals(phone, PreferenceController.getPreference(0, "USERLOGIN"));
        assertTrue(PreferenceController.getPreference(0, "TOKEN").length() > 0);
        Backend.loginAs(phone); // the server holds the new account and its password
    }

    @Test
    public void loginRejectsBadInputAndRefusal() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The three input checks show their toast at once, so submitLogin's return value is read
        // right after the click.
        assertEquals("请输入用户名!", submitLogin(login, "", "123456"));
        assertEquals("手机号码格式错误!", submitLogin(login, "1380000", "123456"));
        assertEquals("请输入密码!", submitLogin(login, "13800000001", ""));
        submitLogin(login, "13900000000", "123456");
        // The server's refusal arrives later, so the test waits for a toast with the refusal
        // prefix before checking the exact text.
        Backend.await(() -> ShadowToast.getTextOfLatestToast().startsWith("登陆失败"));
        assertEquals("登陆失败：1003-该手机号尚未注册", ShadowToast.getTextOfLatestToast());
        // A refused login leaves TOKEN as an empty string.
        assertEquals("", PreferenceController.getPreference(0, "TOKEN"));
    }

    @Test
    public void quickLoginWithSmsCode() {
        String phone = "13800000002";
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Backend.click(login, R.id.quickLogin);
        QuickLoginActivity quick = start(QuickLoginActivity.class, Backend.awaitStarted(QuickLoginActivity.class));
        requestCode(quick, phone);
        type(quick, R.id.editVerificationCode, Backend.server.smsCode(phone));
        Backend.click(quick, R.id.quickLoginBtn);
        Backend.awaitStarted(FirstPageActivity.class);
        assertEquals(phone, PreferenceController.getPreference(0, "USERLOGIN"));
        // The user name is stored from the login reply, not from anything typed.
        assertEquals("李四", PreferenceController.getPreference(0, "USERNAME"));
    }

    @Test
    public void forgottenPasswordResetsItAndReturnsToLogin() {
        String phone = "13800000003";
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.editUserName, phone);
        Backend.click(login, R.id.forgetPwd);
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, Backend.awaitStarted(ForgetPwdActivity.class));
        // The forgotten password screen is prefilled with the phone typed on the login screen.
        assertEquals(phone, text(forget, R.id.editUserName));
        requestCode(forget, phone);
        type(forget, R.id.editVerificationCode, Backend.server.smsCode(phone));
        Backend.click(forget, R.id.nextBtn);
        Intent next = Backend.awaitStarted(FillPwdActivity.class);
        assertEquals("2", next.getStringExtra("flag"));
        FillPwdActivity fill = start(FillPwdActivity.class, next);
        type(fill, R.id.editPwd, "111111");
        type(fill, R.id.editPwdTwo, "222222");
        Backend.click(fill, R.id.loginBtn);
        assertEquals("两次输入密码不一致!", ShadowToast.getTextOfLatestToast());
        // Mismatched passwords give a toast and clear both fields for a new attempt.
        assertEquals("", text(fill, R.id.editPwd));
        assertEquals("", text(fill, R.id.editPwdTwo));
        type(fill, R.id.editPwd, "654321");
        type(fill, R.id.editPwdTwo, "654321");
        Backend.click(fill, R.id.loginBtn);
        LoginActivity back = start(LoginActivity.class, Backend.awaitStarted(LoginActivity.class));
        // A successful reset finishes the fill screen and opens the login screen with the phone
        // already entered.
        assertTrue(fill.isFinishing());
        assertEquals(phone, text(back, R.id.editUserName));
        submitLogin(back, phone, "654321");
        Backend.awaitStarted(FirstPageActivity.class);
    }

    @Test
    public void profileChangesNickname() {
        Backend.loginAs("13800000001");
        MyNickActivity nick = open(R.id.my_nick, MyNickActivity.class);
        type(nick, R.id.nick_text, "小张");
        Backend.click(nick, R.id.updateNick);
        // The update goes through the network, so the test waits for the screen to finish before
        // checking the toast.
        Backend.await(nick::isFinishing);
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小张", PreferenceController.getPreference(0, "USERNAME"));
        // The name still reads back after logging in again.
        Backend.loginAs("13800000001");
        assertEquals("小张", PreferenceController.getPreference(0, "USERNAME"));
    }

    @Test
    public void profileChangesPassword() {
        Backend.loginAs("13800000001");
        MyPwdActivity pwd = open(R.id.my_pwd, MyPwdActivity.class);
        type(pwd, R.id.pwd_old, "123456");
        type(pwd, R.id.pwd_new, "654321");
        Backend.click(pwd, R.id.updatePwd);
        Backend.await(pwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The old password is replaced: logging in with the new one reaches the main screen.
        submitLogin(Robolectric.setupActivity(LoginActivity.class), "13800000001", "654321");
        Backend.awaitStarted(FirstPageActivity.class);
    }

    @Test
    public void profileShowsMyQrCode() throws Exception {
        Backend.loginAs("13800000001");
        MyQRCodeActivity qr = open(R.id.my_QRCode, MyQRCodeActivity.class);
        assertEquals("张三", text(qr, R.id.title_view_item));
        assertEquals("1栋2单元3层301室", text(qr, R.id.text_view_item));
        ImageView code = qr.findViewById(R.id.qc_code);
        // The QR image is set asynchronously, so the test waits until it is a bitmap.
        Backend.await(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing decodes the shown bitmap from its ARGB pixels; the content must be a fixed part,
        // $, another fixed part, $ and a number.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(content, content.matches("10001\\$1\\$\\d+"));
    }

    @Test
    public void profileChangesAvatar() throws Exception {
        Backend.loginAs("13800000001");
        MyPhotoActivity photo = open(R.id.my_photo, MyPhotoActivity.class);
        Backend.click(photo, R.id.pickPhotoBtn);
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        // The pick button must start a GET_CONTENT chooser for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = File.createTempFile("avatar", ".png");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        // An 8 by 8 PNG written to a temporary file is returned as the picker's result, which
        // starts the upload.
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Backend.await(photo::isFinishing);
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        String avatar = PreferenceController.getPreference(0, "USERAVATOR");
        // The stored avatar URL must point at the local test server's avatar files, and
        // downloading it must return the uploaded bytes unchanged.
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:") && avatar.contains("/files/avatar/"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void logoutFromMineTabReturnsToLauncher() {
        Backend.loginAs("13800000001");
        FirstPageActivity main = start(FirstPageActivity.class, new Intent());
        // the push alias (type TEL) is set from USERLOGIN
        assertEquals("13800000001", PreferenceController.getPreference(0, "USERLOGIN"));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_my);
        // The mine tab's views exist only after the tab is selected, so the test waits for the
        // title image before clicking it.
        Backend.await(() -> main.findViewById(R.id.title_img) != null);
        Backend.click(main, R.id.title_img);
        DatumBaseActivity datum = start(DatumBaseActivity.class, Backend.awaitStarted(DatumBaseActivity.class));
        Backend.click(datum, R.id.loginOutBtn);
        Backend.awaitStarted(LoginRegisterActivity.class);
        // Logging out finishes both the profile and the main screen and returns to the launcher.
        assertTrue(datum.isFinishing() && main.isFinishing());
        assertEquals("注销登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceController.getPreference(0, "USERLOGIN"));
        assertEquals("", PreferenceController.getPreference(0, "TOKEN"));
        // Besides the login and token, the stored room key is reset to "-1".
        assertEquals("-1", PreferenceController.getPreferenceRoomPK());
        // With the login cleared, a new launch stays on the launcher instead of forwarding.
        assertFalse(launch().isFinishing());
    }

    @Test
    public void expiryReturnsToTheOpenLoginScreen() {
        // loginAs returns the open login screen, which must outlive the session's end.
        LoginActivity login = Backend.loginAs("13800000001");
        DatumBaseActivity datum = Robolectric.setupActivity(DatumBaseActivity.class);
        Backend.click(datum, R.id.my_nick);
        MyNickActivity nick = start(MyNickActivity.class, Backend.awaitStarted(MyNickActivity.class));
        logInThroughApi(); // another device logged in: this session ends
        type(nick, R.id.nick_text, "小张");
        Backend.click(nick, R.id.updateNick);
        // The nickname update fails with the ended session, which must finish both profile screens
        // while leaving the login screen open.
        Backend.await(() -> nick.isFinishing() && datum.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceController.getPreference(0, "TOKEN"));
        assertEquals("", PreferenceController.getPreference(0, "USERLOGIN"));
    }

    /**
     * Builds the launcher from the package's own launch Intent, checking first that the Intent
     * targets LoginRegisterActivity.
     */
    private static LoginRegisterActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        return start(LoginRegisterActivity.class, intent);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist when the
        // test touches them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Opens a profile screen by clicking its row on a new DatumBaseActivity and building the
     * activity that the click started.
     */
    private static <T extends Activity> T open(int row, Class<T> cls) {
        DatumBaseActivity datum = Robolectric.setupActivity(DatumBaseActivity.class);
        Backend.click(datum, row);
        return start(cls, Backend.awaitStarted(cls));
    }

    /** Logs 13800000001 in through the API alone, as another device or an earlier run does. */
    private static LoginModel logInThroughApi() {
        // A one-element array lets the anonymous callback hand the model back; the wait ends once
        // onSuccess has run.
        LoginModel[] got = new LoginModel[1];
        Map<String, String> account = new HashMap<>();
        account.put("loginUser", "13800000001");
        // The password is sent as its MD5 hash.
        account.put("password", Util.md5("123456"));
        OZNet.login(account, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object model) {
                got[0] = (LoginModel) model;
            }
        });
        Backend.await(() -> got[0] != null);
        return got[0];
    }

    private static void requestCode(Activity screen, String phone) {
        type(screen, R.id.editUserName, phone);
        Backend.click(screen, R.id.buttonVerificationCode);
        // Waits for the exact success toast, including its trailing space, then checks that the
        // server holds a code for the phone.
        Backend.await(() -> "获取验证码成功 ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.server.smsCode(phone) != null);
    }

    private static String submitLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.editUserName, phone);
        type(login, R.id.editPwd, password);
        Backend.click(login, R.id.login);
        // Only a toast shown synchronously by the click is its result; for a reply that comes
        // later this returns an earlier toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
