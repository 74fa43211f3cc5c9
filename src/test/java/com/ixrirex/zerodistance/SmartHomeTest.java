/*
 * Robolectric tests for the smart-home tab of FirstPageActivity, the live door video in
 * RealTimeVideoActivity, the elevator-call dialog and ElevatorActivity. Each test starts from
 * Backend.fresh() and WeijuCloud.reset(). The helpers build on each other: openSmartHome logs in,
 * answers the storage permission prompt, closes the announcement and switches tabs, and openVideo
 * continues from there through the camera and microphone prompts. Work the app hands to threads is
 * awaited with Backend.await, or with awaitCommands for ThreadManager's pool, before anything is
 * asserted.
 */
package com.ixrirex.zerodistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.weiju.WeijuCloud;
import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.activity.firstpage.RealTimeVideoActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.ElevatorActivity;
import com.ixrirex.zerodistance.system.ContextUtil;
import com.ixrirex.zerodistance.system.ThreadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

/** Smart-home tab: door cameras, live video, elevator calls, device control; ElevatorActivity. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {
    /**
     * Single-element result for onRequestPermissionsResult; each request answered here asks for
     * one permission, and only index 0 is checked.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    /**
     * Set by openSmartHome; the ElevatorActivity tests never set it, so grantRequested and scanned
     * need openSmartHome to have run first.
     */
    private FirstPageActivity main;
    /**
     * Parent of the smart-home list, so tests can reach btn_right and btnControlDevice on the tab.
     */
    private View page;

    @Before
    public void setUp() {
        Backend.fresh();
        WeijuCloud.reset();
        // Only INTERNET is granted up front; storage, camera and microphone stay denied, so each
        // test has to answer the app's own runtime request for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
    }

    /** Logs in, opens the main screen and its smart-home tab, and waits for the door cameras. */
    private ListView openSmartHome() {
        Backend.loginAs("13800000001");
        main = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        // FirstPageActivity asks for storage when it starts; grantRequested checks the latest
        // request, so this must come before anything else prompts.
        grantRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The announcement dialog appears asynchronously, so the test waits for it before closing
        // it.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imageClose).performClick()); // the latest announcement
        Backend.click(main, R.id.navigation_smarthome);
        ListView list = main.findViewById(R.id.smartHomeListView);
        // Waits for both the adapter and exactly two rows; the other tests read row 0 and expect
        // two door cameras.
        Backend.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        page = (View) list.getParent();
        return list;
    }

    @Test
    public void doorCamerasAreListedWhenTabShows() {
        ListView list = openSmartHome();
        assertEquals("门口机1", ((TextView) list.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());
        assertEquals("门口机2", ((TextView) list.getChildAt(1).findViewById(R.id.deviceName)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.monitorPlay).getVisibility());
    }

    /** Asks for camera then microphone from the play button, then opens the live video as Android would. */
    private ActivityController<RealTimeVideoActivity> openVideo() {
        ListView list = openSmartHome();
        // Play is clicked only after ContextUtil.evVoipAccount is set, so the test does not depend
        // on when the account arrives.
        Backend.await(() -> ContextUtil.evVoipAccount != null);
        assertTrue(list.getChildAt(0).findViewById(R.id.monitorPlay).performClick());
        // Camera, then microphone: each grant checks the latest request, so it has to be answered
        // before the app can ask for the next one.
        grantRequested(Manifest.permission.CAMERA);
        grantRequested(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not start activities; the started Intent is taken, its extras for the
        // first door camera are checked, and it is then passed to buildActivity.
        Intent intent = Backend.awaitStarted(RealTimeVideoActivity.class);
        assertEquals("WJ-1001", intent.getStringExtra("apartment_id"));
        assertEquals("WJ-1001-01", intent.getStringExtra("sip_number"));
        ActivityController<RealTimeVideoActivity> video = Robolectric.buildActivity(RealTimeVideoActivity.class, intent).setup();
        View display = video.get().getFragmentManager().findFragmentById(R.id.display_view).getView();
        // Waits for both the call object and the visible display fragment, since both arrive after
        // setup returns.
        Backend.await(() -> video.get().evVoipCall != null && display.getVisibility() == View.VISIBLE);
        return video;
    }

    private void grantRequested(String permission) {
        // Takes only the most recent request, so the assertion fails if the app asked for
        // something else in the meantime.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Granted in the shadow application before the callback runs, so permission checks inside
        // the handler already see it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        ReflectionHelpers.setField(Activity.class, main, "mHasCurrentPermissionsRequest", false); // as Android's answer does
        // The request code is passed back unchanged so that the activity's handler matches it
        // against its own code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null while no dialog is showing, so await conditions keep polling instead of
        // failing; a showing dialog without a view for id throws a NullPointerException.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(id)).getText().toString() : null;
    }

    /** The home tab's scan button, answered by the scanner with text. */
    private void scanned(String text) {
        ShadowActivity.IntentForResult request = HomeTest.openScanner(main);
        Intent result = new Intent().putExtra("result_type", 1).putExtra("result_string", text);
        // receiveResult matches the result to the request intent, so the activity gets back the
        // request code it used for the scanner.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private static void awaitLog(String start) {
        // Matches by prefix on tag WX only, so any details logged after the prefix are ignored.
        Backend.await(() -> ShadowLog.getLogsForTag("WX").stream().anyMatch(l -> l.msg.startsWith(start)));
    }

    @Test
    public void liveVideoAndScannedDoorCodeUnlockAndReachTheRecords() throws Exception {
        RealTimeVideoActivity video = openVideo().get();
        // Row 0 of the records is parsed as an integer below and used as the count; the other rows
        // are entries.
        List<String> before = LifeTest.unlockRecords();
        assertEquals(EVVoipCall.CallDirection.OUTGOING, video.evVoipCall.getDirection());
        Backend.click(video, R.id.imageUnlock);
        Backend.await(() -> "开锁成功".equals(dialogText(R.id.textView)));
        assertEquals("开锁成功", Backend.awaitToast());

        // A code not produced by WeijuCloud.doorCode must be refused, and it adds no record.
        scanned("http://127.0.0.1/door?type=2&str=12345678x");
        awaitLog("扫码开锁失败");
        // A valid code for the second door, WJ-1001-02, while the video unlock used the first.
        scanned("http://127.0.0.1/door?type=2&str=" + WeijuCloud.doorCode("WJ-1001", "WJ-1001-02"));
        awaitLog("扫码开锁成功");

        List<String> after = LifeTest.unlockRecords();
        // Exactly two unlocks count, the video button and the valid scan; for example, a count of
        // 5 before must read 7 after.
        assertEquals(Integer.parseInt(before.get(0)) + 2, Integer.parseInt(after.get(0)));
        List<String> mine = after.stream().filter(row -> row.startsWith("张三已经到家！ 门口机")).collect(Collectors.toList());
        assertEquals(mine.toString(), 2, mine.size());
        // Newest first: the scan at door 2 happened after the video unlock at door 1, so door 2 is
        // listed first.
        assertTrue(mine.get(0), mine.get(0).matches("张三已经到家！ 门口机2 \\d\\d:\\d\\d"));
        assertTrue(mine.get(1), mine.get(1).matches("张三已经到家！ 门口机1 \\d\\d:\\d\\d"));
    }

    @Test
    public void muteTogglesTheMicrophone() {
        RealTimeVideoActivity video = openVideo().get();
        assertTrue(video.evVoipCall.isMicrophoneEnabled());
        Backend.click(video, R.id.imageQuiet);
        // Read with no waiting, so the dialog must already be showing when the click returns.
        assertEquals("已切换成静音", dialogText(R.id.textView));
        assertFalse(video.evVoipCall.isMicrophoneEnabled());
        Backend.click(video, R.id.imageQuiet);
        assertEquals("已关闭静音", dialogText(R.id.textView));
        assertTrue(video.evVoipCall.isMicrophoneEnabled());
    }

    @Test
    public void snapshotSavesThePicture() {
        RealTimeVideoActivity video = openVideo().get();
        Backend.click(video, R.id.imageCapture);
        Backend.await(() -> "抓图成功".equals(dialogText(R.id.textView)));
        String toast = Backend.awaitToast();
        assertTrue(toast, toast.startsWith("保存至"));
        // substring(3) drops the three-character prefix 保存至, leaving the saved path, whose file
        // must be non-empty.
        assertTrue(new File(toast.substring(3)).length() > 0);
    }

    @Test
    public void leavingHangsUp() {
        ActivityController<RealTimeVideoActivity> controller = openVideo();
        RealTimeVideoActivity video = controller.get();
        EVVoipCall call = video.evVoipCall;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Backend.click(video, R.id.btn_left);
        assertTrue(video.isFinishing());
        // Robolectric does not run the lifecycle when the activity finishes, so the test drives it
        // through destroy and then waits for the call to be cleared.
        controller.pause().stop().destroy();
        Backend.await(() -> video.evVoipCall == null);
        // The reference taken before leaving must refuse a snapshot once the call has been hung
        // up.
        assertFalse(call.snapshot(new File(RuntimeEnvironment.getApplication().getCacheDir(), "after.jpg")));
    }

    /** Waits until the SDK commands run on ThreadManager have answered on the main looper. */
    private static void awaitCommands() {
        // Assumes getManage returns a ThreadPoolExecutor; any other executor fails here with a
        // ClassCastException.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getManage();
        // Both conditions are needed: a task still queued but not started leaves the active count
        // at zero.
        Backend.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Runs the main-looper messages that the finished tasks posted, which is where their
        // answers take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String elevatorDirection() throws Exception {
        // Reads the first elevator of the apartment; the tests expect "0" while no call has been
        // made and "1" after calling upward.
        return WeijuCloud.apartment("WJ-1001").elevators.values().iterator().next().getDirect();
    }

    private Dialog openElevatorDialog() {
        openSmartHome();
        assertTrue(page.findViewById(R.id.btn_right).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Lets the commands started by opening the dialog finish, so later clicks do not race
        // them.
        awaitCommands();
        return dialog;
    }

    @Test
    public void elevatorIsCalledToTheHomeFloor() throws Exception {
        Dialog dialog = openElevatorDialog();
        // Choosing the direction is what sets the button text checked next.
        assertTrue(dialog.findViewById(R.id.imageView3).performClick());
        assertEquals("我要上楼", ((TextView) dialog.findViewById(R.id.callElevator)).getText().toString());
        assertTrue(dialog.findViewById(R.id.callElevator).performClick());
        assertFalse(dialog.isShowing());
        Backend.await(() -> "   召唤成功   ".equals(dialogText(R.id.tv_success)));
        assertEquals("1", elevatorDirection());
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.findViewById(R.id.endbtn).performClick());
        assertFalse(end.isShowing());
    }

    @Test
    public void elevatorCallWaitsForDirection() throws Exception {
        Dialog dialog = openElevatorDialog();
        // No direction was chosen, so the call must leave the dialog open, open no new dialog and
        // leave the direction at "0".
        assertTrue(dialog.findViewById(R.id.callElevator).performClick());
        awaitCommands();
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("0", elevatorDirection());
    }

    @Test
    public void controlDevicesOpensTheControlPage() {
        openSmartHome();
        assertTrue(page.findViewById(R.id.btnControlDevice).performClick());
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Device control is handed to a browser-style VIEW intent rather than a screen of the app.
        assertEquals("http://controls.example", view.getDataString());
    }

    @Test
    public void elevatorActivityCallsToTheHomeFloor() throws Exception {
        Backend.loginAs("13800000001");
        // java.util.Timer names its threads Timer-N by default; the count before the screen opens
        // is compared after it is destroyed.
        long timers = timerThreads();
        ActivityController<ElevatorActivity> controller = Robolectric.buildActivity(ElevatorActivity.class).setup();
        ElevatorActivity elevator = controller.get();
        Spinner spinner = elevator.findViewById(R.id.spinner);
        Backend.await(() -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("1号电梯", spinner.getAdapter().getItem(0).toString());
        Backend.click(elevator, R.id.btn_home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3楼", ((TextView) dialog.findViewById(R.id.tv_floor1)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.rb_2)).setChecked(true);
        assertTrue(dialog.findViewById(R.id.callElevator).performClick());
        assertFalse(dialog.isShowing());
        assertEquals("1", elevatorDirection());
        controller.pause().stop().destroy();
        Backend.await(() -> timerThreads() == timers); // leaving stops the screen's timer
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void elevatorActivityOpensForApartmentWithoutElevators() throws Exception {
        Backend.loginAs("13800000001");
        // Cleared before the activity is built, so its first load finds no elevators; the spinner
        // must still get an adapter, with zero items.
        WeijuCloud.apartment("WJ-1001").elevatorInfos.clear();
        ElevatorActivity elevator = Robolectric.buildActivity(ElevatorActivity.class).setup().get();
        Spinner spinner = elevator.findViewById(R.id.spinner);
        Backend.await(() -> spinner.getAdapter() != null);
        assertEquals(0, spinner.getAdapter().getCount());
    }
}
