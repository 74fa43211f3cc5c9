/*
 * Exercises VoIP sign-in, door-station calls and push handling against the restarted stub server
 * each test gets in setUp. Call tests go through ring, which signs in, rings a monitor of the
 * stored apartment and builds the call screen from the started intent. todayCalls and newCall then
 * read the server's call records before and after the call to single out the one it added. Push
 * tests deliver messages through PushAgent and inspect the notification manager's shadow,
 * preferences and toasts. open fires the notice-opened broadcast and returns the next activity the
 * app started, or null.
 */
package com.ixrirex.zerodistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.evideo.voip.sdk.EVVoipAccount;
import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.voip.sdk.EVVoipConfig;
import com.evideo.voip.sdk.EVVoipManager;
import com.evideo.weiju.WeijuCloud;
import com.ixrirex.zerodistance.activity.called.InCallActivity;
import com.ixrirex.zerodistance.activity.firstpage.CommunityNotificationActivity;
import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.activity.firstpage.HomeRemindActivity;
import com.ixrirex.zerodistance.activity.firstpage.UtilityBillActivity;
import com.ixrirex.zerodistance.activity.firstpage.VisitorRecordActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.CallHistorySecondDetailModel;
import com.ixrirex.zerodistance.model.CallHistorySecondModel;
import com.ixrirex.zerodistance.system.ContextUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.sdk.LinphoneManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The VoIP sign-in chain, a door station's call, push notifications and opening a push notice. */
@RunWith(RobolectricTestRunner.class)
public class CallsPushTest {
    /**
     * Application object from the runner, used by the push tests for system services and
     * SharedPreferences.
     */
    private final ContextUtil app = (ContextUtil) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Restarts the stub server from its data file after draining the previous test's requests,
        // toasts, dialogs and started intents, then WeijuCloud is reset as well.
        Backend.fresh();
        WeijuCloud.reset();
    }

    /** Logs in, then opens the main screen as a new process would with that stored login: it runs the VoIP chain until the account is ONLINE. */
    private void signInVoip() {
        Backend.loginAs("13800000001");
        // Cleared so that the wait below succeeds only once this new main screen has signed the
        // account in, not from a value left over from earlier.
        ContextUtil.evVoipAccount = null;
        Robolectric.setupActivity(FirstPageActivity.class);
        Backend.await(() -> ContextUtil.evVoipAccount != null);
    }

    @Test
    public void mainScreenSignsVoipAccountIn() {
        signInVoip();
        assertEquals(EVVoipAccount.AccountState.ONLINE, ContextUtil.evVoipAccount.getState());
        assertEquals("13800000001", ContextUtil.evVoipAccount.getUsername());
        LinphoneProxyConfig[] accounts = LinphoneManager.getLc().getProxyConfigList();
        assertEquals(6050, LinphoneManager.getLc().getSignalingTransportPorts().udp);
        assertEquals(1, accounts.length);
        assertFalse(EVVoipConfig.isDebugEnabled()); // no SIP log collection outside a debuggable build
    }

    @Test
    public void answeredDoorCallIsRecordedAnswered() throws Exception {
        InCallActivity screen = ring(0);
        // Taken after the ring but before the call ends, so newCall can tell apart the record this
        // call adds.
        List<CallHistorySecondDetailModel> before = todayCalls();
        Backend.click(screen, R.id.unlockBtn);
        assertEquals("开锁成功", Backend.awaitToast());
        Backend.click(screen, R.id.answerBtn);
        // Answering is taken as done once the answer button is disabled; await idles the main
        // looper until then.
        Backend.await(() -> !screen.findViewById(R.id.answerBtn).isEnabled());
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.display_view).getView().isShown());
        Backend.click(screen, R.id.hangupBtn);
        // The record is only read after hanging up has finished the call screen.
        Backend.await(screen::isFinishing);
        CallHistorySecondDetailModel call = newCall(before);
        // State "1" is what the server stores for an answered call; the missed test expects "0".
        assertEquals("1", call.getState());
        assertTrue(call.getThumb_url(), call.getThumb_url().contains("/files/snap/WJ-1001-01/"));
    }

    @Test
    public void missedDoorCallIsRecordedMissed() throws Exception {
        InCallActivity screen = ring(1);
        List<CallHistorySecondDetailModel> before = todayCalls();
        // The door side hangs up without the user answering, which must end the call screen and be
        // stored with state "0" and time "0".
        ContextUtil.evVoipCall.remoteHangup();
        Backend.await(screen::isFinishing);
        CallHistorySecondDetailModel call = newCall(before);
        assertEquals("0", call.getState());
        assertEquals("0", call.getTime());
        assertTrue(call.getThumb_url(), call.getThumb_url().contains("/files/snap/WJ-1001-02/"));
    }

    /** A door monitor of the apartment rings; the incoming handler opens the call screen, which shows the door's name and snapshot. */
    private InCallActivity ring(int monitor) throws Exception {
        signInVoip();
        // The door's VoIP user name comes from the apartment id stored in preferences at login;
        // monitor 0 is the first door.
        String door = WeijuCloud.apartment(PreferenceController.getPreference(0, "APARTMENTID")).monitors.get(monitor).getVoip_username();
        EVVoipCall call = EVVoipManager.ringFromDoor(door);
        Intent intent = Backend.awaitStarted(InCallActivity.class);
        // The call screen can be opened with no activity in front, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(call, ContextUtil.evVoipCall);
        // Built from the started intent so the screen gets exactly the extras the incoming handler
        // put in.
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, intent).setup().get();
        // The snapshot loads asynchronously; waiting for its drawable ensures the screen is fully
        // set up before the caller text is checked.
        Backend.await(() -> ((ImageView) screen.findViewById(R.id.imageSnapshot)).getDrawable() != null);
        // The caller text counts doors from 1: monitor 0 shows suffix 1, monitor 1 shows suffix 2.
        assertEquals("门口机" + (monitor + 1), ((TextView) screen.findViewById(R.id.callerText)).getText().toString());
        return screen;
    }

    /**
     * Queries room 1's call history and flattens the per-day groups into one list. The flag lets
     * await idle the main looper until the answer arrives. Only onSuccess is overridden, so a
     * failed request surfaces as await's 10-second timeout.
     */
    private List<CallHistorySecondDetailModel> todayCalls() {
        List<CallHistorySecondDetailModel> calls = new ArrayList<>();
        boolean[] done = {false};
        Map<String, String> map = new HashMap<>();
        map.put("room_pk", "1");
        // The window starts yesterday, so records dated on either side of midnight are both
        // included.
        map.put("date_st", LocalDate.now().minusDays(1).toString());
        map.put("date_ed", LocalDate.now().toString());
        OZNet.getCallHistorySecond(map, null, new ABSHttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                for (CallHistorySecondModel day : (List<CallHistorySecondModel>) data) {
                    calls.addAll(day.getCallHistorySecondDetailModel());
                }
                done[0] = true;
            }
        });
        Backend.await(() -> done[0]);
        return calls;
    }

    /** The call record the server added since before, read back through the visitor record request. */
    private CallHistorySecondDetailModel newCall(List<CallHistorySecondDetailModel> before) {
        List<CallHistorySecondDetailModel> after = new ArrayList<>();
        // Each poll is a new full request, so the list is cleared first to avoid holding records
        // twice.
        Backend.await(() -> {
            after.clear();
            after.addAll(todayCalls());
            return after.size() > before.size();
        });
        // Exactly one record must be added; two would mean the call was recorded twice.
        assertEquals(before.size() + 1, after.size());
        // Removes every record whose thumbnail URL matches an earlier one; with 3 records before
        // and 4 after, only the new one remains at index 0.
        for (CallHistorySecondDetailModel old : before) after.removeIf(c -> c.getThumb_url().equals(old.getThumb_url()));
        return after.get(0);
    }

    @Test
    public void pushNotificationsUseTheirChannelAndSound() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(manager);
        // Builder id 1 must use channel "1" with the receive_call sound at high importance and
        // write "open" = "1" into the data1 preferences.
        PushAgent.getInstance(app).deliver(message(1, "来电", "门口机呼叫"), false);
        Notification n = shadow.getAllNotifications().get(0);
        assertEquals("1", n.getChannelId());
        assertEquals("来电", n.extras.getString(Notification.EXTRA_TITLE));
        // The channel's sound URI ends with the raw resource id, so the suffix shows which raw
        // file was chosen.
        assertTrue(manager.getNotificationChannel("1").getSound().toString().endsWith("/" + R.raw.receive_call));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("1").getImportance());
        assertEquals("1", app.getSharedPreferences("data1", Context.MODE_PRIVATE).getString("open", ""));

        // Clearing data1 first lets the last assertion show that builder id 2 does not write
        // "open".
        app.getSharedPreferences("data1", Context.MODE_PRIVATE).edit().clear().commit();
        PushAgent.getInstance(app).deliver(message(2, "账单", "物业费已出账"), false);
        // The second delivery adds a notification instead of replacing the first.
        assertEquals(2, shadow.size());
        assertEquals("2", shadow.getAllNotifications().get(1).getChannelId());
        assertTrue(manager.getNotificationChannel("2").getSound().toString().endsWith("/" + R.raw.home));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("2").getImportance());
        assertNull(app.getSharedPreferences("data1", Context.MODE_PRIVATE).getString("open", null));
    }

    @Test
    public void customPushShowsToastAndTokenIsStored() {
        // A message with no title or text, only a custom string, delivered with the flag set to
        // true, must end in a toast of that custom text.
        UMessage custom = message(0, null, null);
        custom.custom = "快递已到";
        PushAgent.getInstance(app).deliver(custom, true);
        assertEquals("快递已到", Backend.awaitToast());
        // The empty default makes the final check fail if no token was stored under "token" in the
        // data preferences.
        String token = app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("token", "");
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), token);
        assertFalse(token.isEmpty());
    }

    /**
     * Builds a bare push message; builder_id chooses the notification style checked in the tests
     * above.
     */
    private static UMessage message(int builderId, String title, String text) {
        UMessage msg = new UMessage();
        msg.builder_id = builderId;
        msg.title = title;
        msg.text = text;
        return msg;
    }

    @Test
    public void openedPushNoticeOpensItsScreen() {
        // no screen open, as when the notice is tapped with the app in the background
        assertEquals(VisitorRecordActivity.class.getName(), open("call").getComponent().getClassName());
        // Each vc value opens its own screen: call, bill, unlock and notice map to these four
        // activities.
        assertEquals(UtilityBillActivity.class.getName(), open("bill").getComponent().getClassName());
        assertEquals(HomeRemindActivity.class.getName(), open("unlock").getComponent().getClassName());
        assertEquals(CommunityNotificationActivity.class.getName(), open("notice").getComponent().getClassName());
    }

    @Test
    public void unknownPushNoticeOpensNothing() {
        // An unrecognised vc value starts no activity.
        assertNull(open("party"));
    }

    @Test
    public void pushNoticeOpensNothingDuringCall() throws Exception {
        // With a call ringing, even a known vc value must open nothing.
        ring(0);
        assertNull(open("bill"));
    }

    private Intent open(String vc) {
        // Drops earlier started intents such as the login and call screens, so the result is only
        // what this broadcast started.
        shadowOf(app).clearNextStartedActivities();
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // The extra is a JSON object whose vc field selects the screen.
        intent.putExtra("cn.jpush.android.EXTRA", "{\"vc\":\"" + vc + "\"}");
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to its receivers before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
