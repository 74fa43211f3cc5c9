/*
 * Exercises the Mine tab and the profile, invitation, house, unlock-sound, face-wave and settings
 * screens it leads to. Each test resets Backend and WeijuCloud and then logs in as the user it
 * needs; 13800000003 is the one starting without a room. Most checks pair an action either with
 * the toast it shows, through toastOf, or with the activity it starts, through
 * Backend.awaitStarted, and then read the preferences to see what the app stored. Native graphics
 * mode makes bitmaps hold real pixels, which qrText needs to decode the invitation QR code.
 */
package com.ixrirex.zerodistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evideo.weiju.WeijuCloud;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrirex.zerodistance.activity.datumBase.DatumBaseActivity;
import com.ixrirex.zerodistance.activity.datumBase.HomeManageActivity;
import com.ixrirex.zerodistance.activity.datumBase.HomeMemberActivaty;
import com.ixrirex.zerodistance.activity.datumBase.MyHomeMemberActivity;
import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.activity.firstpage.ScanActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.AboutZeroDistanceActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.AddHouseActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.GetNotice;
import com.ixrirex.zerodistance.activity.inviteFamily.InviteFamilyActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.MySoundListActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.MySoundShareListActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.OpenDoorByFaceActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.PrivacypolicyActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.SetUpActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.Webview;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The Mine tab and the screens it opens, against the server replacement and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    /**
     * No login happens here, because the tests differ in which user they sign in as.
     */
    @Before
    public void setUp() {
        Backend.fresh();
        WeijuCloud.reset();
    }

    /**
     * The user's name and room come from the login. rows and screens are paired by index, so each
     * row click must start the matching screen.
     */
    @Test
    public void mineTabShowsUserAndOpensScreens() {
        Backend.loginAs("13800000001");
        FirstPageActivity first = mineTab();
        assertEquals("张三", text(first, R.id.title_view_item));
        assertEquals("1栋2单元3层301室", text(first, R.id.text_view_item));
        int[] rows = {R.id.title_img, R.id.my_add_members, R.id.my_add_house, R.id.my_sound, R.id.my_open_door, R.id.my_set_up};
        Class<?>[] screens = {DatumBaseActivity.class, InviteFamilyActivity.class, AddHouseActivity.class, MySoundListActivity.class,
                OpenDoorByFaceActivity.class, SetUpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Backend.click(first, rows[i]);
            Backend.awaitStarted(screens[i]);
        }
    }

    /**
     * Without a room, the members and sound rows answer with a toast asking the user to add a
     * house first. The loop drains every started intent, and the assertion checks that neither of
     * those two screens was among them.
     */
    @Test
    public void mineTabWithoutRoomAsksForHouse() {
        Backend.loginAs("13800000003");
        FirstPageActivity first = mineTab();
        assertEquals("请先添加住宅!", toastOf(() -> Backend.click(first, R.id.my_add_members)));
        assertEquals("请先添加住宅!", toastOf(() -> Backend.click(first, R.id.my_sound)));
        StringBuilder started = new StringBuilder();
        // getNextStartedActivity removes the intent it returns, so the loop ends once the queue is
        // empty.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.append(next.getComponent());
        }
        assertFalse(started.toString(), started.toString().contains("InviteFamily") || started.toString().contains("MySoundList"));
    }

    @Test
    public void pickingHouseMakesItCurrent() {
        Backend.loginAs("13800000001");
        HomeManageActivity manage = fromProfile(R.id.my_home_manage, HomeManageActivity.class).setup().get();
        AbsListView list = manage.findViewById(R.id.home_list);
        Backend.await(() -> list.getAdapter().getCount() == 2);
        // List items are maps keyed by "title". The row for the second community is looked up by
        // its title, because the list order is not fixed.
        int row = "翠湖小区".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("title")) ? 0 : 1;
        // Picking that house must store its room key 2, apartment id, area and community name. The
        // login that follows returns room 2, which shows that the server recorded the choice.
        assertEquals("已修改当前在线住宅", toastOf(() -> list.performItemClick(null, row, row)));
        assertEquals("2", PreferenceController.getPreferenceRoomPK());
        assertEquals("WJ-2001", PreferenceController.getPreference(0, "APARTMENTID"));
        assertEquals("2栋1单元5层502室", PreferenceController.getPreference(0, "AREA"));
        assertEquals("翠湖小区", PreferenceController.getPreference(0, "XIAOQU"));
        Backend.loginAs("13800000001"); // the login answers with the room the server stored
        assertEquals("2", PreferenceController.getPreferenceRoomPK());

        // The screen is only created, not resumed, so the list holds the rows cached from the
        // earlier visit, before the server answers. Picking the other row there must switch back
        // to room 1.
        AbsListView stored = Robolectric.buildActivity(HomeManageActivity.class).create().get().findViewById(R.id.home_list);
        assertEquals("已修改当前在线住宅", toastOf(() -> stored.performItemClick(null, 1 - row, 1 - row))); // before the server's list
        assertEquals("1", PreferenceController.getPreferenceRoomPK());
    }

    @Test
    public void familyMemberRenamedThenRemoved() {
        Backend.loginAs("13800000001");
        ActivityController<MyHomeMemberActivity> members = fromProfile(R.id.my_home_member, MyHomeMemberActivity.class).setup();
        AbsListView list = members.get().findViewById(R.id.home_member_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("妈妈", rowText(list, R.id.title_view_up));
        list.performItemClick(null, 0, 0);
        Intent open = Backend.awaitStarted(HomeMemberActivaty.class);
        HomeMemberActivaty member = Robolectric.buildActivity(HomeMemberActivaty.class, open).setup().get();
        assertEquals("李四", text(member, R.id.userName));
        ((EditText) member.findViewById(R.id.alias_name)).setText(" 外婆 ");
        assertEquals("修改备注成功", toastOf(() -> Backend.click(member, R.id.comfirmBtn)));
        assertTrue(member.isFinishing());
        // Pausing and resuming the member screen makes it reload its list from the server.
        members.pause().resume();
        Backend.await(() -> "外婆".equals(rowText(list, R.id.title_view_up)));

        // The same intent opens the member again, this time to delete it. After the reload, an
        // empty list must show blankView.
        HomeMemberActivaty again = Robolectric.buildActivity(HomeMemberActivaty.class, open).setup().get();
        assertEquals("删除家人成功", toastOf(() -> Backend.click(again, R.id.deleteBtn)));
        assertTrue(again.isFinishing());
        members.pause().resume();
        Backend.await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, members.get().findViewById(R.id.blankView).getVisibility());
    }

    /**
     * User 13800000002's only member has no alias. The alias field is empty, the name sits in
     * title_view_text, and the userName extra carries that name.
     */
    @Test
    public void familyMemberWithoutAliasIsListed() {
        Backend.loginAs("13800000002");
        AbsListView list = fromProfile(R.id.my_home_member, MyHomeMemberActivity.class).setup().get().findViewById(R.id.home_member_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("张三", rowText(list, R.id.title_view_text));
        assertEquals("", rowText(list, R.id.title_view_up));
        list.performItemClick(null, 0, 0);
        assertEquals("张三", Backend.awaitStarted(HomeMemberActivaty.class).getStringExtra("userName"));
    }

    @Test
    public void inviteByPhoneAddsMember() {
        Backend.loginAs("13800000001");
        InviteFamilyActivity invite = Robolectric.setupActivity(InviteFamilyActivity.class);
        // Bottom item my_phone_invitation maps to pager page 1. Inviting 13800000003 gives that
        // user room 1 at their next login.
        page(invite, R.id.my_phone_invitation, 1);
        ((EditText) invite.findViewById(R.id.nick_text)).setText("13800000003");
        assertEquals("邀请家人成功", toastOf(() -> Backend.click(invite, R.id.is_invitation)));
        Backend.loginAs("13800000003");
        assertEquals("1", PreferenceController.getPreferenceRoomPK());
    }

    /**
     * The copied text must equal the 32-character code on the screen. The two share buttons answer
     * here only with toasts: one for a missing messaging app and one for a share error.
     */
    @Test
    public void invitationCodeCopiedAndShared() {
        Backend.loginAs("13800000001");
        InviteFamilyActivity invite = Robolectric.setupActivity(InviteFamilyActivity.class);
        String code = invitationCode(invite);
        assertEquals("复制成功，可以发给朋友们了", toastOf(() -> Backend.click(invite, R.id.copy_invitation)));
        assertEquals(code, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("您还未安装微信", toastOf(() -> Backend.click(invite, R.id.short_message)));
        assertEquals("分享出错", toastOf(() -> Backend.click(invite, R.id.qq_forward)));
    }

    @Test
    public void addHousePagesDotsAndScannedQrCode() throws Exception {
        Backend.loginAs("13800000001");
        // The QR text comes from user 1's invitation screen, and the house is then added as the
        // user without a room.
        String qr = qrText(Robolectric.setupActivity(InviteFamilyActivity.class));
        Backend.loginAs("13800000003");
        AddHouseActivity add = Robolectric.setupActivity(AddHouseActivity.class);
        ViewPager pager = add.findViewById(R.id.view_pager);
        List<String> texts = new ArrayList<>();
        AppStartTest.visibleTexts(add.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("请到物业处申请添加住宅"));
        View dots = ((ViewGroup) add.findViewById(R.id.magic_indicator)).getChildAt(0);
        // Tapping the third dot must move the pager to page 2.
        tapDot(dots, 2);
        assertEquals(2, pager.getCurrentItem());

        // The camera permission is granted first, so ewmBtn starts ScanActivity for a result
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Backend.click(add, R.id.ewmBtn);
        Intent scanIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // A single preview frame holding the QR code is enough for the scanner to finish with a
        // result. Delivering that result to the add screen joins room 1 with its apartment id.
        scan.onPreviewFrame(previewFrame(qr), null);
        assertTrue(scan.isFinishing());
        assertEquals("添加住宅成功", toastOf(() -> shadowOf(add).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent())));
        assertEquals("1", PreferenceController.getPreferenceRoomPK());
        assertEquals("WJ-1001", PreferenceController.getPreference(0, "APARTMENTID"));
    }

    @Test
    public void invitationCodeOfOwnerJoinsOtherUser() {
        Backend.loginAs("13800000001");
        String code = invitationCode(Robolectric.setupActivity(InviteFamilyActivity.class));
        Backend.loginAs("13800000003");
        // Before joining, the user without a room has room key -1.
        assertEquals("-1", PreferenceController.getPreferenceRoomPK());
        AddHouseActivity add = codePage();
        ((EditText) add.findViewById(R.id.yqmText)).setText(code);
        assertEquals("添加住宅成功", toastOf(() -> Backend.click(add, R.id.yqmBtn)));
        assertEquals("1", PreferenceController.getPreferenceRoomPK());
        assertEquals("阳光花园", PreferenceController.getPreference(0, "XIAOQU"));
        Backend.loginAs("13800000003");
        assertEquals("1", PreferenceController.getPreferenceRoomPK());
    }

    @Test
    public void invitationCodeOfWrongLengthRefused() {
        Backend.loginAs("13800000003");
        AddHouseActivity add = codePage();
        ((EditText) add.findViewById(R.id.yqmText)).setText("0123456789ABCDEF0123456789ABCDE");
        assertEquals("请输入正确的邀请码!!", toastOf(() -> Backend.click(add, R.id.yqmBtn)));
        assertEquals("-1", PreferenceController.getPreferenceRoomPK());
    }

    /**
     * The grid starts empty with blankView shown. btn_right adds one sound, and opening it passes
     * create and expiry times that must be 24 hours apart, within a 60-second tolerance.
     */
    @Test
    public void unlockSoundAddedSharedAndDeleted() {
        Backend.loginAs("13800000001");
        ActivityController<MySoundListActivity> sounds = Robolectric.buildActivity(MySoundListActivity.class).setup();
        View blank = sounds.get().findViewById(R.id.blankView);
        AbsListView grid = sounds.get().findViewById(R.id.gridView);
        Backend.await(() -> blank.getVisibility() == View.VISIBLE);
        Backend.click(sounds.get(), R.id.btn_right);
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertFalse(blank.isShown());
        grid.performItemClick(null, 0, 0);
        Intent open = Backend.awaitStarted(MySoundShareListActivity.class);
        assertEquals(24 * 3600, seconds(open.getStringExtra("expired_time")) - seconds(open.getStringExtra("create_time")), 60);

        MySoundShareListActivity share = Robolectric.buildActivity(MySoundShareListActivity.class, open).setup().get();
        assertEquals("访客声波", text(share, R.id.type_text));
        assertEquals("有效", text(share, R.id.status_text));
        Backend.click(share, R.id.btn_right_1);
        Dialog wx = ShadowDialog.getLatestDialog();
        assertEquals("您还未安装微信", toastOf(() -> wx.findViewById(R.id.view_weixin).performClick()));
        assertFalse(wx.isShowing());
        // SystemClock.sleep moves Robolectric's clock 2 s forward before the next tap on the share
        // button.
        SystemClock.sleep(2000);
        Backend.click(share, R.id.btn_right_1);
        Dialog qq = ShadowDialog.getLatestDialog();
        qq.findViewById(R.id.view_qq).performClick();
        assertFalse(qq.isShowing());

        SystemClock.sleep(2000);
        Backend.click(share, R.id.btn_right_2);
        // Confirming the deletion finishes the share screen. After the list screen is resumed, the
        // grid has no adapter and blankView is shown again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        Backend.await(share::isFinishing);
        sounds.pause().resume();
        Backend.await(() -> grid.getAdapter() == null && blank.isShown());
    }

    @Test
    public void faceWaveCreatedDownloadedAndPlayed() throws Exception {
        // Every media source reports a length of 1000 ms, which the later 1 s clock step relies
        // on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Backend.loginAs("13800000001");
        OpenDoorByFaceActivity face = Robolectric.setupActivity(OpenDoorByFaceActivity.class);
        View button = face.findViewById(R.id.takeOnBtn);
        File cached = new File(face.getFilesDir(), "ZERO/WJ-1001_facewave.mp3");
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        boolean[] served = {false};
        // Serves a 200 response, writes 1024 zero bytes and then fails the exchange, so the app's
        // download stops partway through.
        broken.createContext("/", ex -> { // the connection drops after the first kilobyte
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[1024]);
            ex.getResponseBody().flush();
            served[0] = true;
            throw new IOException("connection lost");
        });
        broken.start();
        WeijuCloud.apartment("WJ-1001").faceWaveUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/face.mp3";
        // Threads running before the tap are recorded, so a new "Thread-" thread can be recognized
        // as the download and its end awaited.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        button.performClick();
        Backend.await(() -> served[0] && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-"))); // the download thread has ended
        broken.stop(0);
        // After the failed download the button is usable again and no partial file is left at the
        // cache path.
        assertTrue(button.isEnabled());
        assertFalse(cached.exists());

        WeijuCloud.apartment("WJ-1001").faceWaveUrl = null; // the next tap creates a wave
        // With no URL, the tap creates a wave. The cached file must match the created file at
        // faceWaveUrl byte for byte in length. The button stays disabled until the 1000 ms
        // playback ends.
        button.performClick();
        Backend.await(() -> !button.isEnabled());
        assertEquals(new File(URI.create(WeijuCloud.apartment("WJ-1001").faceWaveUrl)).length(), cached.length());
        SystemClock.sleep(1000);
        Backend.await(button::isEnabled);
        // The third tap finds the cached file and disables the button at once, without waiting for
        // any request.
        button.performClick(); // the cached file plays at once
        assertFalse(button.isEnabled());
    }

    @Test
    public void settingsSwitchesHelpPagesAndNotices() {
        Backend.loginAs("13800000001");
        SetUpActivity setUp = Robolectric.setupActivity(SetUpActivity.class);
        // The version label reads "1.0". Turning a switch on stores "0" in its preference and
        // turning it off stores "1". A newly built settings screen must show the call switch
        // checked from that stored value.
        assertEquals("1.0", text(setUp, R.id.prgCode));
        ToggleButton call = setUp.findViewById(R.id.messageSwitch);
        ToggleButton unlock = setUp.findViewById(R.id.unlockSwitch);
        assertFalse(call.isChecked());
        assertEquals("打开呼叫通知", toastOf(call::performClick));
        Backend.await(() -> "0".equals(PreferenceController.getPreference(0, "NEEDCALLNOTIFY")));
        assertEquals("打开解锁通知", toastOf(unlock::performClick));
        Backend.await(() -> "0".equals(PreferenceController.getPreference(0, "NEEDUNLOCKNOTIFY")));
        assertEquals("关闭解锁通知", toastOf(unlock::performClick));
        Backend.await(() -> "1".equals(PreferenceController.getPreference(0, "NEEDUNLOCKNOTIFY")));
        assertEquals("0", PreferenceController.getPreference(0, "NEEDCALLNOTIFY"));
        assertTrue(Robolectric.setupActivity(SetUpActivity.class).<ToggleButton>findViewById(R.id.messageSwitch).isChecked());

        Backend.click(setUp, R.id.relation_zero);
        AboutZeroDistanceActivity about = Robolectric.buildActivity(AboutZeroDistanceActivity.class,
                Backend.awaitStarted(AboutZeroDistanceActivity.class)).setup().get();
        Backend.click(about, R.id.button);
        Robolectric.buildActivity(PrivacypolicyActivity.class, Backend.awaitStarted(PrivacypolicyActivity.class)).setup();

        Backend.click(setUp, R.id.relation_notice);
        GetNotice notice = Robolectric.buildActivity(GetNotice.class, Backend.awaitStarted(GetNotice.class)).setup().get();
        // rows, names and anchors are paired by index. Each row must carry its label and open
        // Webview with the notice page at the matching anchor. Only the last intent is loaded into
        // the web view.
        int[] rows = {R.id.vivo, R.id.jinli, R.id.oppo, R.id.huawei, R.id.xiaomi, R.id.Lenovo, R.id.Letv, R.id.meizu};
        String[] names = {"vivo", "金立", "OPPO", "华为", "小米", "联想", "乐视", "魅族"};
        String[] anchors = {"vivo", "jinli", "oppo", "huawei", "xiaomi", "Lenovo", "Letv", "meizu"};
        Intent web = null;
        for (int i = 0; i < rows.length; i++) {
            assertEquals(names[i] + "手机", ((TextView) ((ViewGroup) notice.findViewById(rows[i])).getChildAt(0)).getText().toString());
            Backend.click(notice, rows[i]);
            web = Backend.awaitStarted(Webview.class);
            assertEquals("file:///android_asset/notice.html#" + anchors[i], web.getStringExtra("url"));
        }
        Webview page = Robolectric.buildActivity(Webview.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.activity_main_webview)).getLastLoadedUrl());
    }

    /**
     * Before clearing, the size label does not start with "0". After confirming, it does, the
     * stored login is empty and the room key falls back to -1.
     */
    @Test
    public void clearingCacheEmptiesStoredData() {
        Backend.loginAs("13800000001");
        SetUpActivity setUp = Robolectric.setupActivity(SetUpActivity.class);
        assertFalse(text(setUp, R.id.cookieNum).startsWith("0"));
        Backend.click(setUp, R.id.deleteCookie);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("清理完成", toastOf(() -> dialog.findViewById(R.id.btn_comfirm).performClick()));
        assertFalse(dialog.isShowing());
        assertTrue(text(setUp, R.id.cookieNum).startsWith("0"));
        assertEquals("", PreferenceController.getPreference(0, "USERLOGIN"));
        assertEquals("-1", PreferenceController.getPreferenceRoomPK());
    }

    // ---------------------------------------------------------------- helpers

    private static FirstPageActivity mineTab() {
        FirstPageActivity first = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        ((BottomNavigationView) first.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_my);
        // The Mine page's views exist only after the tab switch has built them, so the helper
        // waits for one of its rows.
        Backend.await(() -> first.findViewById(R.id.my_set_up) != null);
        return first;
    }

    /**
     * Opens the profile screen, clicks the given row and returns a controller for the started
     * intent without running it, so callers choose between create and setup.
     */
    private static <T extends Activity> ActivityController<T> fromProfile(int row, Class<T> screen) {
        Backend.click(Robolectric.setupActivity(DatumBaseActivity.class), row);
        return Robolectric.buildActivity(screen, Backend.awaitStarted(screen));
    }

    private static AddHouseActivity codePage() {
        AddHouseActivity add = Robolectric.setupActivity(AddHouseActivity.class);
        ((ViewPager) add.findViewById(R.id.view_pager)).setCurrentItem(2);
        Backend.await(() -> add.findViewById(R.id.yqmBtn) != null);
        return add;
    }

    /** Runs the action and returns the text of the toast it shows (ToastUtil repeats a same text only a millisecond later). */
    private static String toastOf(Runnable action) {
        int before = ShadowToast.shownToastCount();
        try {
            // An interrupted sleep becomes an AssertionError, so this helper can run a plain
            // Runnable without a throws clause.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        action.run();
        // The count of shown toasts must grow past its value from before the action, so an older
        // toast is never returned.
        Backend.await(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(AbsListView list, int id) {
        // Only row 0 is read, built with no view to reuse.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private static void page(InviteFamilyActivity invite, int item, int index) {
        ((BottomNavigationView) invite.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        Backend.await(() -> ((ViewPager) invite.findViewById(R.id.viewpager)).getCurrentItem() == index);
    }

    private static String invitationCode(InviteFamilyActivity invite) {
        page(invite, R.id.my_invitation_code, 2);
        // The code arrives from the server. The helper waits until the label holds the full 32
        // characters.
        Backend.await(() -> text(invite, R.id.my_invitation_text).length() == 32);
        return text(invite, R.id.my_invitation_text);
    }

    /** Reads back the QR code drawn on the invite screen's first page. */
    private static String qrText(InviteFamilyActivity invite) throws Exception {
        ImageView image = invite.findViewById(R.id.textView);
        // The image holds a RoundedDrawable only once the QR bitmap is set, and its source bitmap
        // is the unrounded code.
        Backend.await(() -> image.getDrawable() instanceof RoundedDrawable);
        Bitmap bitmap = ((RoundedDrawable) image.getDrawable()).getSourceBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the pixels row by row, with the stride equal to the width, into the ARGB array
        // that RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** A camera preview frame (NV21) showing the QR code of text. */
    private static byte[] previewFrame(String text) throws Exception {
        // The camera is opened only to learn the preview size the scanner will use, and is
        // released at once.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        // The QR code is a square with the side of the preview height, placed at the left. Columns
        // from x = height onward stay white (255), and dark modules are 0.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // An NV21 frame is a full-size Y plane followed by chroma of half that size. A 640 by 480
        // preview would give 460800 bytes. Only the first 307200 bytes, the Y plane, are filled;
        // the chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (x < size.height && matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** Three dots of radius 5 dp, 8 dp apart, filling the navigator's 46 dp. */
    private static float dotX(View dots, int i) {
        // Dot centres sit at 5, 23 and 41 dp of the 46 dp width and are scaled to the real width.
        // A 92-pixel-wide navigator puts dot 2 at 92 × 41 / 46 = 82 px.
        return dots.getWidth() * (5 + 18 * i) / 46f;
    }

    private static void tapDot(View dots, int i) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same time and place, at mid-height, count as a tap on that dot.
        dots.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dotX(dots, i), dots.getHeight() / 2f, 0));
        dots.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dotX(dots, i), dots.getHeight() / 2f, 0));
        // The condition is already true. The call is there only for what Backend.await runs before
        // checking, so the tap's posted work has happened when the pager is read.
        Backend.await(() -> true);
    }

    private static long seconds(String dateTime) {
        // The date and time are separated by a space, which is turned into 'T' for ISO parsing. A
        // fixed UTC offset keeps the difference between two values exact.
        return LocalDateTime.parse(dateTime.replace(' ', 'T')).toEpochSecond(ZoneOffset.UTC);
    }
}
