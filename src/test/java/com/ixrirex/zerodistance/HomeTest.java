/*
 * Drives the main screen after a login against the restarted stub server: device and advert-stat
 * uploads, VoIP start, tab switching, the no-room and announcement pop-ups, the advert carousel,
 * SOS dialling, QR scanning and the sound-wave button. main logs in, then start grants permissions
 * and builds FirstPageActivity; home finds a view inside the CurrentFragment tab. scan feeds a
 * synthetic camera frame holding a QR code into ScanActivity and hands its result back to the main
 * screen as the system would, so the home tab's result handling runs. Tests wait on toasts,
 * dialogs, started intents and server state through Backend's polling await.
 */
package com.ixrirex.zerodistance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrirex.zerodistance.activity.datumBase.HomeManageActivity;
import com.ixrirex.zerodistance.activity.firstpage.AdvertisementDetailActivity;
import com.ixrirex.zerodistance.activity.firstpage.CommunityNotificationDetailsActivity;
import com.ixrirex.zerodistance.activity.firstpage.CurrentFragment;
import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.activity.firstpage.ScanActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.AddHouseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.QRInfoModel;
import com.ixrirex.zerodistance.model.requestModel.UploadAdvSD;
import com.ixrirex.zerodistance.system.ContextUtil;
import com.ixrirex.zerodistance.ui.NoScrollViewPager;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main screen and its Home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Grant results handed to onRequestPermissionsResult after the permission is granted on the
     * shadow application, replaying what the system would report.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    @Before
    public void setUp() {
        Backend.fresh();
        WeijuCloud.reset();
    }

    private static ActivityController<FirstPageActivity> main(String phone, String... granted) {
        Backend.loginAs(phone);
        return start(granted);
    }

    private static ActivityController<FirstPageActivity> start(String... granted) {
        // INTERNET and external storage are granted for every test; the extra permissions let a
        // test skip a runtime request it would otherwise answer by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // setup runs create, start and resume, so the screen's start-up requests and pop-ups begin
        // here.
        return Robolectric.buildActivity(FirstPageActivity.class).setup();
    }

    /**
     * Searches the home tab fragment's own view rather than the activity, and fails if no
     * CurrentFragment is attached.
     */
    static View home(Activity main, int id) {
        for (Fragment f : ((FirstPageActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CurrentFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no home tab");
    }

    private static Dialog awaitDialog() {
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The scan button opens ScanActivity for result; its camera sees text as a QR code and the result goes back to the home tab. */
    private static void scan(Activity main, ShadowActivity.IntentForResult request, String text) throws Exception {
        // Builds the scanner from the exact intent the main screen asked for, as the system would
        // start it.
        Activity scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        // The scanner's private camera field gives the preview size and the shadow used to push a
        // frame.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 layout: width*height luma bytes followed by half as many chroma bytes; a 640x480
        // preview gives 460800 bytes. Filling with 128 leaves the chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Centres the 300x300 code in the preview; for a 640x480 preview the offsets are
                // 170 and 90, so pixel (170,90) reads code cell (0,0).
                int cx = x - (size.width - 300) / 2, cy = y - (size.height - 300) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
                // Only the luma plane is written: dark modules become 0, and everything else,
                // including the margin around the code, becomes 255.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        ShadowCamera shadowCamera = shadowOf(camera);
        // One preview frame must be enough: the scanner has to decode it, finish and release the
        // camera at once.
        shadowCamera.invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        assertTrue(shadowCamera.isReleased());
        // Passes the scanner's result code and intent to the main screen, so the fragment that
        // made the request receives them.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    static ShadowActivity.IntentForResult openScanner(Activity main) {
        // Callers grant CAMERA first; without it this tap only requests the permission, as
        // scanAsksForCameraAndUnlocksWithCode shows.
        home(main, R.id.btn_left).performClick();
        return scanner(main);
    }

    private static ShadowActivity.IntentForResult scanner(Activity main) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        // A request started from a support fragment carries the fragment's index in the upper 16
        // bits, so only the low 16 bits are compared with REQUEST_CODE.
        assertEquals(CurrentFragment.REQUEST_CODE, request.requestCode & 0xffff);
        return request;
    }

    @Test
    public void mainScreenReportsDeviceUploadsAdvertStatsStartsVoipAndSwitchesTabs() {
        Backend.loginAs("13800000001");
        // The push token stored at login must come back in the device report the main screen
        // sends.
        String pushToken = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getString("token", "");
        assertFalse(pushToken.isEmpty());
        // Seeds pending stats for advert 2 (3 clicks, 5 previews) so the main screen uploads them
        // on start.
        PreferenceController.setPreferenceAdvCountInfo(0, "[{\"adv_no\":2,\"click_time\":3,\"preview_time\":5}]");
        // Both cleared so that the VoIP sign-in and the WeijuCloud login checked below must come
        // from this start.
        ContextUtil.evVoipAccount = null;
        WeijuCloud.reset();
        FirstPageActivity main = start().get();

        // The server keeps device reports by user number and push token, so a report without the
        // stored token never matches.
        Backend.await(() -> Backend.server.deviceInfo("10001", pushToken) != null);
        assertEquals("1", Backend.server.deviceInfo("10001", pushToken).get("user_device_type"));
        // The stored stats are emptied after the upload, and the server must then hold clicks 3
        // and previews 5 for advert 2.
        Backend.await(() -> PreferenceController.getPreference(0, "UPLOADADVSD").isEmpty());
        assertArrayEquals(new int[]{3, 5}, Backend.server.advStats(2));
        Backend.await(() -> ContextUtil.evVoipAccount != null);
        assertEquals("13800000001", WeijuCloud.userLogin);

        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        NoScrollViewPager pager = main.findViewById(R.id.viewpager);
        Menu menu = nav.getMenu();
        assertEquals(4, pager.getAdapter().getCount());
        // Neither item translation nor pager touch is enabled, so pages change only through the
        // bottom navigation.
        assertFalse(nav.isItemHorizontalTranslationEnabled());
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        int[] ids = {R.id.navigation_home, R.id.navigation_smarthome, R.id.navigation_slice, R.id.navigation_my};
        int[] on = {R.drawable.home, R.drawable.smart_home, R.drawable.life, R.drawable.my};
        // Tabs are visited as 3, 1, 2, 0 so each selection changes the page; after each one only
        // the chosen item is checked and only its icon comes from its own drawable in on.
        for (int tab : new int[]{3, 1, 2, 0}) {
            nav.setSelectedItemId(ids[tab]);
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                assertEquals(ids[i], menu.getItem(i).getItemId());
                assertEquals(i == tab, menu.getItem(i).isChecked());
                assertEquals(i == tab, shadowOf(menu.getItem(i).getIcon()).getCreatedFromResId() == on[i]);
            }
        }
    }

    @Test
    public void noRoomOffersAddHouseOrCancel() {
        // User 13800000003 has no room, so the main screen offers the add-house dialog; confirming
        // opens AddHouseActivity.
        main("13800000003");
        Dialog add = awaitDialog();
        assertTrue(add.isShowing());
        add.findViewById(R.id.btn_confirm).performClick();
        assertFalse(add.isShowing());
        Backend.awaitStarted(AddHouseActivity.class);

        // A new main screen shows the offer again as a new dialog, which is then cancelled.
        Robolectric.buildActivity(FirstPageActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != add && again.isShowing());
        again.findViewById(R.id.btn_cancel).performClick();
        assertFalse(again.isShowing());
        StringBuilder started = new StringBuilder(); // permission requests may come in at any time
        // Drains every started intent; cancelling must not have started AddHouseActivity.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.append(next.getComponent());
        }
        assertFalse(started.toString(), started.toString().contains("AddHouse"));
    }

    @Test
    public void latestUnreadAnnouncementShowsAndOpens() {
        ActivityController<FirstPageActivity> first = main("13800000001");
        // The newest unread announcement is shown; reading it opens its details with announcement
        // number 4.
        Dialog ann = awaitDialog();
        assertEquals("物业费缴纳提醒", text(ann, R.id.textTitle));
        assertEquals("第二季度物业费已出账，可在物业账单中在线缴纳。", text(ann, R.id.textContent));
        ann.findViewById(R.id.textRead).performClick();
        assertFalse(ann.isShowing());
        assertEquals("4", Backend.awaitStarted(CommunityNotificationDetailsActivity.class).getStringExtra("announcement_no"));

        first.pause().stop().destroy(); // back at the screen after login: the pop-up shows again
        // Reset so awaitDialog cannot return the first pop-up.
        ShadowDialog.reset();
        Robolectric.buildActivity(FirstPageActivity.class).setup();
        Dialog again = awaitDialog();
        assertEquals("物业费缴纳提醒", text(again, R.id.textTitle));
        // The close icon only dismisses the pop-up.
        again.findViewById(R.id.imageClose).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void advertCarouselShowsCountsAndOpensAdvert() {
        ActivityController<FirstPageActivity> controller = main("13800000001");
        FirstPageActivity main = controller.get();
        ViewPager pages = ((RollPagerView) home(main, R.id.roll_view_pager)).getViewPager();
        // Waits until the adapter reports 2000 pages and at least one page view exists, so the
        // page on screen can be found.
        Backend.await(() -> pages.getAdapter().getCount() == 2000 && pages.getChildCount() > 0);
        // The advert list is cached in preferences; the offline start at the end relies on it.
        assertTrue(PreferenceController.getPreference(0, "ADVINFO").contains("/files/adv/3/"));

        View shown = null;
        // The page on screen is the child whose left edge equals the pager's horizontal scroll
        // offset.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) shown = pages.getChildAt(i);
        }
        assertNotNull(shown);
        shown.performClick();
        Intent open = Backend.awaitStarted(AdvertisementDetailActivity.class);
        String page = open.getStringExtra("advUrl");
        // The first shown page is advert 2, and its address is built from the stub server's port.
        assertEquals("http://127.0.0.1:" + Backend.server.port() + "/files/adv/2/", page);
        WebView web = Robolectric.buildActivity(AdvertisementDetailActivity.class, open).setup().get().findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Pausing and stopping stores the totals: the clicked advert 2 has one click, the other
        // none, and both have preview time.
        controller.pause().stop();
        List<UploadAdvSD> totals = new Gson().fromJson(PreferenceController.getPreference(0, "UPLOADADVSD"),
                new TypeToken<List<UploadAdvSD>>() {}.getType());
        assertEquals(2, totals.size());
        for (UploadAdvSD adv : totals) {
            assertEquals(adv.getAdv_no() == 2 ? 1 : 0, adv.getClick_time());
            assertTrue(adv.getPreview_time() > 0);
        }

        Backend.server.stop(); // the request fails: the cached list fills the carousel
        FirstPageActivity offline = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        // Only the prefix is checked; the message and the value both call awaitToast, which
        // returns the same latest toast.
        assertTrue(Backend.awaitToast(), Backend.awaitToast().startsWith("广告加载失败：999-"));
        // With the request failed, the cached list still fills the carousel to 2000 pages.
        assertEquals(2000, ((RollPagerView) home(offline, R.id.roll_view_pager)).getViewPager().getAdapter().getCount());
    }

    @Test
    public void sosConfirmsAsksForPhoneAndDials() {
        FirstPageActivity main = main("13800000001").get();
        // Waits for the start-up pop-up first so the SOS dialog is the latest one when confirm is
        // clicked.
        awaitDialog();
        home(main, R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming SOS must request CALL_PHONE alone; the test grants it and replays the
        // callback the system would send.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, ask.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, GRANTED);
        Intent[] call = new Intent[1];
        // Skips other started intents until a CALL one arrives; the number comes from the seed
        // room's SOS data.
        Backend.await(() -> (call[0] = shadowOf(main).getNextStartedActivity()) != null && Intent.ACTION_CALL.equals(call[0].getAction()));
        assertEquals("tel:0592-1234567", call[0].getDataString());
    }

    @Test
    public void sosWithoutRoomShowsFailure() {
        // CALL_PHONE is granted in advance, so confirming goes straight to the SOS request, which
        // the server refuses for a user without a room.
        FirstPageActivity main = main("13800000003", Manifest.permission.CALL_PHONE).get();
        home(main, R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("SOS信息取得失败：1006-请先添加住宅", Backend.awaitToast());
    }

    @Test
    public void scanAsksForCameraAndUnlocksWithCode() throws Exception {
        FirstPageActivity main = main("13800000001").get();
        // Without camera permission the scan button only requests CAMERA.
        home(main, R.id.btn_left).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, GRANTED);
        // The scanned text is a door link whose str parameter carries the code WeijuCloud issues
        // for door WJ-1001-01 of apartment WJ-1001.
        scan(main, scanner(main), "http://127.0.0.1/door?type=2&str=" + WeijuCloud.doorCode("WJ-1001", "WJ-1001-01") + "&auto");
        assertEquals("开锁成功", Backend.awaitToast());
        // Success is also logged under tag WX; the wait ends when that entry appears.
        Backend.await(() -> ShadowLog.getLogsForTag("WX").stream().anyMatch(l -> l.msg.equals("扫码开锁成功")));
    }

    @Test
    public void scanOwnersCodeJoinsHouse() throws Exception {
        Backend.loginAs("13800000001");
        QRInfoModel[] qr = new QRInfoModel[1];
        Map<String, String> me = new HashMap<>(Collections.singletonMap("user_no", "10001"));
        // The owner's join code is fetched through the API while logged in as user 10001.
        OZNet.getQRInfo(me, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                qr[0] = (QRInfoModel) data;
            }
        });
        Backend.await(() -> qr[0] != null);
        // Then the roomless user 13800000003 logs in with CAMERA granted; room pk "-1" marks no
        // current room.
        FirstPageActivity main = main("13800000003", Manifest.permission.CAMERA).get();
        assertEquals("-1", PreferenceController.getPreferenceRoomPK());

        // The join code is owner number, room pk and timestamp joined by "$".
        scan(main, openScanner(main), qr[0].getOwner_no() + "$" + qr[0].getRoom_pk() + "$" + qr[0].getTimestamp());
        assertEquals("添加住宅成功", Backend.awaitToast());
        // Joining stores room pk 1 and apartment WJ-1001, after which the carousel loads its
        // adverts.
        assertEquals("1", PreferenceController.getPreferenceRoomPK());
        assertEquals("WJ-1001", PreferenceController.getPreference(0, "APARTMENTID"));
        ViewPager pages = ((RollPagerView) home(main, R.id.roll_view_pager)).getViewPager();
        Backend.await(() -> pages.getAdapter().getCount() == 2000);
    }

    @Test
    public void scanWrongOrUnreadableCode() throws Exception {
        FirstPageActivity main = main("13800000001", Manifest.permission.CAMERA).get();
        // Plain text matches neither code form and is rejected with a toast.
        scan(main, openScanner(main), "hello");
        assertEquals("错误的二维码", Backend.awaitToast());

        ShadowActivity.IntentForResult request = openScanner(main); // no camera: the scanner answers type 2
        // result_type 2 with an empty string is the scanner's failure answer, which must give a
        // different toast.
        Intent failed = new Intent().putExtra("result_type", 2).putExtra("result_string", "");
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, failed);
        assertEquals("解析二维码失败", Backend.awaitToast());
    }

    @Test
    public void soundWaveDownloadsPlaysAndCaches() throws Exception {
        // Every media source reports 1000 ms, so idling the looper for two seconds lets playback
        // complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        FirstPageActivity main = main("13800000001").get();
        View button = home(main, R.id.soundWavesView);
        // The wave is cached per apartment id under ZERO on external storage.
        File cached = new File(Environment.getExternalStorageDirectory(), "ZERO/WJ-1001_firstwave.mp3");
        assertFalse(cached.exists());

        button.performClick(); // no wave yet: one is created, downloaded and played
        // The button is disabled while a wave plays.
        Backend.await(() -> !button.isEnabled());
        List<UnlockWaveInfo> waves = WeijuCloud.apartment("WJ-1001").waves;
        assertEquals(1, waves.size());
        String audio = waves.get(0).getAudio_url();
        // The cached file must match the server's audio file byte for byte; the audio URL is a
        // file URI, hence Paths.get(URI).
        assertArrayEquals(Files.readAllBytes(Paths.get(URI.create(audio))), Files.readAllBytes(cached.toPath()));
        // Two seconds covers the 1000 ms playback, after which the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.isEnabled());

        button.performClick(); // cached file: played at once
        // With the file cached, playback starts in the click itself, so no wait is needed before
        // the button is disabled.
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.isEnabled());

        assertTrue(cached.delete()); // the listed wave is downloaded again, none created
        button.performClick();
        Backend.await(() -> !button.isEnabled());
        // Still one wave: the listed wave was downloaded again, not a new one created.
        assertEquals(1, waves.size());
        assertArrayEquals(Files.readAllBytes(Paths.get(URI.create(audio))), Files.readAllBytes(cached.toPath()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cached.delete());
        Files.delete(Paths.get(URI.create(audio))); // the download fails: nothing is played or cached
        button.performClick();
        // There is no event to wait on, so one second of looper idling passes before the button
        // and cache are checked.
        long end = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > end);
        assertTrue(button.isEnabled());
        assertFalse(cached.exists());
    }

    @Test
    public void soundWaveFollowsTheHouseMadeCurrent() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        FirstPageActivity main = main("13800000001").get();
        View button = home(main, R.id.soundWavesView);
        button.performClick();
        Backend.await(() -> new File(Environment.getExternalStorageDirectory(), "ZERO/WJ-1001_firstwave.mp3").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // House management must list the user's two houses before one is picked.
        AbsListView houses = Robolectric.buildActivity(HomeManageActivity.class).setup().get().findViewById(R.id.home_list);
        Backend.await(() -> houses.getAdapter().getCount() == 2);
        // Row order is not fixed, so the row is picked by its title.
        int row = "翠湖小区".equals(((Map<?, ?>) houses.getAdapter().getItem(0)).get("title")) ? 0 : 1;
        houses.performItemClick(null, row, row);
        // Picking the house makes WJ-2001 the stored apartment.
        Backend.await(() -> "WJ-2001".equals(PreferenceController.getPreference(0, "APARTMENTID")));
        // The same button now fetches the wave for the new apartment, cached under its own id.
        button.performClick();
        Backend.await(() -> new File(Environment.getExternalStorageDirectory(), "ZERO/WJ-2001_firstwave.mp3").exists());
    }
}
