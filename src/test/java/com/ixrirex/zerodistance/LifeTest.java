/*
 * Drives the life-tab screens through Robolectric: the tests build an activity, let Backend answer
 * its requests, then read texts, chart points and list rows out of the views the screen drew.
 * setUp runs before every test, so each test starts from Backend.fresh and a login as the first
 * user, with the same preferences and server data. drag and pull send synthetic MotionEvent
 * sequences and then advance the main looper. row and texts flatten an adapter's row view into one
 * string, so whole rows can be compared. Expectations that depend on the day are computed from
 * LocalDate.now, so they hold on whatever day the suite runs.
 */
package com.ixrirex.zerodistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixrirex.zerodistance.activity.firstpage.CommunityNotificationActivity;
import com.ixrirex.zerodistance.activity.firstpage.CommunityNotificationDetailsActivity;
import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.activity.firstpage.HomeRemindActivity;
import com.ixrirex.zerodistance.activity.firstpage.OnlinePaymentActivity;
import com.ixrirex.zerodistance.activity.firstpage.UtilityBillActivity;
import com.ixrirex.zerodistance.activity.firstpage.VisitorRecordActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.AnnouncementDetailModel;
import com.ixrirex.zerodistance.ui.OnlinePaymentItemView;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** The life tab: unlock and visitor records, community notices, property bills and paying one, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {
    /**
     * Resets the backend before logging in, so no test sees rooms, notices or cached preferences
     * left by another test. 13800000001 is the user with a room; tests that need the user without
     * one log in again as 13800000003.
     */
    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginAs("13800000001");
    }

    /**
     * Picking the slice tab fills lifeListView. The loop checks the title of row i and then that
     * clicking it starts screens[i], so titles and screens must stay in the grid's order.
     */
    @Test
    public void lifeGridOpensTheFourScreens() {
        FirstPageActivity first = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        Backend.click(first, R.id.navigation_slice);
        ListView grid = first.findViewById(R.id.lifeListView);
        String[] titles = {"到家提醒", "访客记录", "小区通知", "物业账单"};
        Class<?>[] screens = {HomeRemindActivity.class, VisitorRecordActivity.class, CommunityNotificationActivity.class, UtilityBillActivity.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], row(grid, i));
            shadowOf(grid).performItemClick(i);
            Backend.awaitStarted(screens[i]);
        }
    }

    /**
     * Unlock records: the first pager page shows this month's count and a six-point chart, and the
     * second shows per-day rows. On the 3rd of a month, thisMonth(0, 1, 1, 2, 4, …) keeps only the
     * offsets 0, 1, 1 and 2, which still fall in the current month, so the expected count is 4.
     * Later in the month, more of the offsets count.
     */
    @Test
    public void unlockRecordsShowMonthsChartAndDays() {
        HomeRemindActivity screen = Robolectric.buildActivity(HomeRemindActivity.class).setup().get();
        Backend.await(() -> text(screen, R.id.textMonth).equals(YearMonth.now().toString()));
        assertEquals(String.valueOf(thisMonth(0, 1, 1, 2, 4, 6, 9, 33, 64)), text(screen, R.id.textUnlockTimes));
        LineChartView chart = screen.findViewById(R.id.chart);
        // The six y values are the chart's per-day counts. Axis label 4 must read yesterday in
        // dd/MM form, which fixes where the days sit on the x axis.
        Backend.await(() -> points(chart).equals(List.of(0f, 1f, 0f, 1f, 2f, 1f)));
        assertEquals(day(1, "dd/MM"), new String(chart.getLineChartData().getAxisXBottom().getValues().get(4).getLabelAsChars()));

        ViewPager pager = screen.findViewById(R.id.viewpager);
        // A 300-pixel upward drag sent straight to the pager has to move it to page 1, where the
        // day list lives.
        drag(pager, 350, 50);
        assertEquals(1, pager.getCurrentItem());
        ListView list = screen.findViewById(R.id.listView);
        Backend.await(() -> text(screen, R.id.textHomeTimes).equals("6"));
        // Row 0 is a date header for today. The rows after it join the arrival text, the place and
        // the time, so row 2 is not checked here.
        assertEquals(day(0, "yyyy-MM-dd"), row(list, 0));
        assertEquals("妈妈已经到家！ 1栋2单元门口机 08:05", row(list, 1));
        assertEquals("张三已经到家！ 小区南门 18:32", row(list, 3));
        assertEquals(11, list.getCount());
        // The list view is looked up again afterwards, because detaching discards the old view.
        // The same 11 rows and the count of 6 must come back, so the loaded data has to outlive
        // the fragment's view.
        recreateDetailsView(screen); // as a pager does with a page out of reach
        list = screen.findViewById(R.id.listView);
        assertEquals(11, list.getCount());
        assertEquals("6", text(screen, R.id.textHomeTimes));

        // A pull with dy -200 scrolls the list to its last row first, so the frame loads older
        // days. The count rises to 7, row 11 becomes the header for 9 days ago, and the period
        // label widens to the 14 days from 13 days ago up to today.
        pull(screen.findViewById(R.id.ptrClassicFrameLayout), list, -200);
        Backend.await(() -> text(screen, R.id.textHomeTimes).equals("7"));
        assertEquals(day(9, "yyyy-MM-dd"), row(list, 11));
        assertEquals("妈妈已经到家！ 1栋2单元门口机 07:58", row(list, 12));
        assertEquals(day(13, "MM月dd日") + "-" + day(0, "MM月dd日"), text(screen, R.id.textPeriod));
    }

    /**
     * Eleven taps on imageLeft walk back to the month 11 before now. That month has no visitor
     * records, so all three counters read 0, and the left arrow is disabled there, which ends the
     * browsing.
     */
    @Test
    public void monthWithNoRecordsShowsZeros() {
        VisitorRecordActivity screen = Robolectric.buildActivity(VisitorRecordActivity.class).setup().get();
        Backend.await(() -> text(screen, R.id.textMonth).equals(YearMonth.now().toString()));
        for (int i = 0; i < 11; i++) Backend.click(screen, R.id.imageLeft);
        assertEquals(YearMonth.now().minusMonths(11).toString(), text(screen, R.id.textMonth));
        assertEquals("0 0 0", text(screen, R.id.textVisitorCounts) + " " + text(screen, R.id.textAnsweredCounts) + " " + text(screen, R.id.textUnAnsweredCounts));
        assertFalse(screen.findViewById(R.id.imageLeft).isEnabled());
    }

    /**
     * unlockRecords empties the unlock caches and loads them again from the server. The visitor
     * screen then stores its month list in VISITORRECORDCOUNT. After switching to the user without
     * a room, both screens must still show the current month and disable both arrows, even though
     * the cache holds months.
     */
    @Test
    public void cachedMonthsWithoutARoomLeaveNoMonthToBrowse() {
        unlockRecords();
        Robolectric.buildActivity(VisitorRecordActivity.class).setup();
        // Waits until the visitor screen has written its month cache. Without this wait, the user
        // switch could happen before there is anything cached to ignore.
        Backend.await(() -> !PreferenceController.getPreference(0, "VISITORRECORDCOUNT").isEmpty());
        Backend.loginAs("13800000003"); // no room: the server lists no months, the cache still has them
        for (Class<? extends FragmentActivity> type : List.of(HomeRemindActivity.class, VisitorRecordActivity.class)) {
            FragmentActivity screen = Robolectric.buildActivity(type).setup().get();
            assertEquals(YearMonth.now().toString(), text(screen, R.id.textMonth));
            Backend.await(() -> !screen.findViewById(R.id.imageLeft).isEnabled());
            assertFalse(screen.findViewById(R.id.imageRight).isEnabled());
        }
    }

    @Test
    public void visitorRecordsShowCallsAnsweredAndMissed() {
        VisitorRecordActivity screen = Robolectric.buildActivity(VisitorRecordActivity.class).setup().get();
        Backend.await(() -> text(screen, R.id.textMonth).equals(YearMonth.now().toString()));
        // Answered calls are 0, 3, 5, 12, 33 and 61 days ago, and missed calls 1, 8 and 47 days
        // ago. Only those inside the current month count, and the total shown is their sum.
        long answered = thisMonth(0, 3, 5, 12, 33, 61), missed = thisMonth(1, 8, 47);
        assertEquals(String.valueOf(answered + missed), text(screen, R.id.textVisitorCounts));
        assertEquals(String.valueOf(answered), text(screen, R.id.textAnsweredCounts));
        assertEquals(String.valueOf(missed), text(screen, R.id.textUnAnsweredCounts));
        LineChartView chart = screen.findViewById(R.id.chart);
        Backend.await(() -> points(chart).equals(List.of(1f, 0f, 1f, 0f, 1f, 1f)));

        // textHomeTimes counts the calls in the detail list. It must read 4 again after the detail
        // view is rebuilt.
        Backend.await(() -> text(screen, R.id.textHomeTimes).equals("4"));
        recreateDetailsView(screen);
        assertEquals("4", text(screen, R.id.textHomeTimes));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(day(0, "yyyy-MM-dd"), row(list, 0));
        // Date header rows report themselves disabled, so list clicks reach only call rows.
        assertFalse(list.getAdapter().isEnabled(0));
        // An answered row ends with the call length in hours, minutes and seconds: here 65
        // seconds.
        assertEquals("1栋2单元门口机 14:03 已接 0时1分5秒", row(list, 1));
        assertEquals(day(1, "yyyy-MM-dd"), row(list, 2));
        assertEquals("1栋2单元门口机 10:22 未接", row(list, 3));
        // Passing null as convertView builds a fresh row view, so the red colour comes from the
        // adapter's binding for a missed call and not from a recycled view.
        TextView missedStatus = list.getAdapter().getView(3, null, list).findViewById(R.id.itemStatus);
        assertEquals(Color.RED, missedStatus.getCurrentTextColor());
    }

    /**
     * lastUnreadNotice asks the server directly for the newest unread notice number. It is 4
     * before anything is opened and 3 after the notice at row 1 is opened, so opening a notice
     * must mark it read on the server. A pull with dy -200 loads a second page with one more row,
     * and a pull with dy +200 refreshes back to the first 10.
     */
    @Test
    public void communityNoticesPageAndOpeningOneMarksItRead() {
        assertEquals(4, lastUnreadNotice());
        CommunityNotificationActivity screen = Robolectric.buildActivity(CommunityNotificationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.notificationListView);
        View frame = screen.findViewById(R.id.ptrClassicFrameLayout);
        Backend.await(() -> list.getCount() == 10);
        assertEquals("停水通知 2025-04-12 08:30", row(list, 0));
        pull(frame, list, -200);
        Backend.await(() -> list.getCount() == 11);
        assertEquals("春节值班安排 2024-01-10 09:00", row(list, 10));
        pull(frame, list, 200);
        Backend.await(() -> list.getCount() == 10);

        shadowOf(list).performItemClick(1);
        // awaitStarted returns the started intent, so the details screen is built with the extras
        // that the list put on it.
        Intent open = Backend.awaitStarted(CommunityNotificationDetailsActivity.class);
        CommunityNotificationDetailsActivity details = Robolectric.buildActivity(CommunityNotificationDetailsActivity.class, open).setup().get();
        Backend.await(() -> text(details, R.id.textNotificationTitle).equals("物业费缴纳提醒"));
        assertEquals("第二季度物业费已出账，可在物业账单中在线缴纳。", text(details, R.id.textContent));
        assertEquals(3, lastUnreadNotice());
    }

    @Test
    public void propertyBillsShowPaidAndUnpaidApartAndUnpaidOpensPayment() {
        UtilityBillActivity screen = Robolectric.buildActivity(UtilityBillActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewUtilityBill);
        Backend.await(() -> list.getCount() == 5);
        // A bill row joins the billing period, the room, the bill number 104 and the amount.
        assertEquals("2025年04月-2025年06月 1栋2单元3层301室 104 360.00", row(list, 0));
        assertEquals(R.drawable.unpaid, payStatusImage(list, 0));
        assertEquals(R.drawable.payed, payStatusImage(list, 2));
        // The paid row 2 is clicked before the unpaid row 0. The payment intent must still carry
        // row 0's number and fee, so the paid row's click must not be what opens the payment
        // screen.
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(0);
        Intent pay = Backend.awaitStarted(OnlinePaymentActivity.class);
        assertEquals("104", pay.getStringExtra("payNo"));
        assertEquals("360.00", pay.getStringExtra("payFee"));
    }

    /**
     * The observer is registered after the first 5 rows, so answered becomes true only when the
     * adapter reports a change caused by the pull. The count stays 5, which shows that an empty
     * further page adds nothing. The one-element array lets the anonymous class write a flag that
     * the lambda reads.
     */
    @Test
    public void billPagingEndsWhenNoMoreRows() {
        UtilityBillActivity screen = Robolectric.buildActivity(UtilityBillActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewUtilityBill);
        Backend.await(() -> list.getCount() == 5);
        boolean[] answered = new boolean[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        pull(screen.findViewById(R.id.ptrClassicFrameLayout), list, -200);
        Backend.await(() -> answered[0]);
        assertEquals(5, list.getCount());
    }

    /**
     * With no shadow on PayTask, confirming gives the failure toast "支付失败" and the screen stays
     * open. Choice 1 is preselected, and choice 0 is disabled and drawn with a light grey
     * background.
     */
    @Test
    public void payingShowsChoicesAndTheUnpaidAnswer() {
        OnlinePaymentActivity screen = payBill("104");
        assertEquals("360.00元", text(screen, R.id.textFee));
        ListView choices = screen.findViewById(R.id.listView);
        assertEquals(1, choices.getCheckedItemPosition());
        assertFalse(choices.getAdapter().isEnabled(0));
        OnlinePaymentItemView wechat = (OnlinePaymentItemView) choices.getAdapter().getView(0, null, choices);
        assertEquals(Color.LTGRAY, ((ColorDrawable) wechat.getLinearLayoutOnlinePay().getBackground()).getColor());
        assertEquals("支付宝支付", row(choices, 1));
        Backend.click(screen, R.id.buttonConfirmPay);
        assertEquals("支付失败", Backend.awaitToast());
        assertFalse(screen.isFinishing());
    }

    /**
     * The Config shadow puts PaidPayTask in place of PayTask for this test only, so payV2 answers
     * paid and the screen finishes after the success toast.
     */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAnswerClosesTheScreen() {
        OnlinePaymentActivity screen = payBill("104");
        Backend.click(screen, R.id.buttonConfirmPay);
        assertEquals("支付成功", Backend.awaitToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * For bill 101 the server refuses to create an order. The toast shows the server's code 1009
     * and its message after the prefix.
     */
    @Test
    public void serverErrorOnTheOrderShowsCodeAndMessage() {
        OnlinePaymentActivity screen = payBill("101");
        Backend.click(screen, R.id.buttonConfirmPay);
        assertEquals("订单信息获取失败：1009-该账单已缴纳", Backend.awaitToast());
        assertFalse(screen.isFinishing());
    }

    /** Alipay answering paid: only this test sets it. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Returns a map that holds only resultStatus, with none of the other keys a real answer
         * might carry.
         */
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /**
     * Gives the payment screen the same payNo and payFee extras the bill list passes. Idling the
     * main looper runs the work that setup posted before any assertion reads the screen.
     */
    private static OnlinePaymentActivity payBill(String no) {
        Intent intent = new Intent().putExtra("payNo", no).putExtra("payFee", "360.00");
        OnlinePaymentActivity screen = Robolectric.buildActivity(OnlinePaymentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Calls OZNet with the room key and user number that the app itself keeps in preferences, and
     * passes null as the second argument. The result arrives on the callback, so it is kept in a
     * one-element array, and Backend.await is given the condition that it has arrived.
     */
    private static int lastUnreadNotice() {
        AnnouncementDetailModel[] got = new AnnouncementDetailModel[1];
        Map<String, String> params = new HashMap<>();
        params.put("room_pk", PreferenceController.getPreferenceRoomPK());
        params.put("user_no", PreferenceController.getPreference(0, "USERNO"));
        OZNet.getLastAndUnreadAnn(params, null, new ABSHttpCallback<AnnouncementDetailModel>() {
            @Override
            public void onSuccess(AnnouncementDetailModel model) {
                got[0] = model;
            }
        });
        Backend.await(() -> got[0] != null);
        return got[0].getAnnouncement_no();
    }

    /** 到家提醒 as a user reads it: this month's unlock count, then the rows of the recent days. */
    static List<String> unlockRecords() {
        // no cached months or rows, so what is read is the server's answer
        PreferenceController.setPreferenceHomeRemindCount(0, "");
        PreferenceController.setPreferenceHomeRemindDetails(0, "");
        PreferenceController.setPreferenceHomeRemindDetails2(0, "");
        // The screen starts only after the three caches are emptied, so the month list and rows it
        // shows come from the server's answer.
        HomeRemindActivity screen = Robolectric.buildActivity(HomeRemindActivity.class).setup().get();
        Backend.await(() -> text(screen, R.id.textMonth).equals(YearMonth.now().toString()));
        drag(screen.findViewById(R.id.viewpager), 350, 50);
        ListView list = screen.findViewById(R.id.listView);
        // The list gets its adapter only once the answer has arrived, so both the null check and
        // the count are needed before reading rows.
        Backend.await(() -> list.getAdapter() != null && list.getCount() > 0);
        // The first element is the month's unlock count, and each list row follows it in order.
        List<String> out = new ArrayList<>(List.of(text(screen, R.id.textUnlockTimes)));
        for (int i = 0; i < list.getCount(); i++) out.add(row(list, i));
        return out;
    }

    /**
     * Takes fragment 1, the second pager page. Detaching destroys its view and attaching builds a
     * new one. commitNow makes both steps happen before the method returns.
     */
    private static void recreateDetailsView(FragmentActivity screen) {
        Fragment details = screen.getSupportFragmentManager().getFragments().get(1);
        screen.getSupportFragmentManager().beginTransaction().detach(details).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(details).commitNow();
    }

    /** A drag by dy pixels on the pull-to-refresh frame, with the list scrolled to the end it pulls from. */
    private static void pull(View frame, ListView list, int dy) {
        // For a pull up (dy < 0), the list is scrolled to its last row so the frame loads more.
        // For a pull down, it is scrolled to row 0 so the frame refreshes. Idling lets the
        // selection take effect before the touch arrives.
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(frame, 250, 250 + dy);
        // Moves the main looper clock 1.8 s forward so the frame's delayed callbacks run before
        // the caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
    }

    /**
     * Sends DOWN, then five MOVEs 10 ms apart at evenly spaced y, then UP at 60 ms, all at x =
     * 100. A drag from 350 to 50 moves through 290, 230, 170, 110 and 50, because (toY - fromY) *
     * i / 5 is -60 per step.
     */
    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static long thisMonth(int... daysAgo) {
        // Counts the offsets whose day, counted back from today, still falls in the current
        // YearMonth. Duplicate offsets count twice, as for the two unlocks one day ago.
        return IntStream.of(daysAgo).filter(d -> YearMonth.from(LocalDate.now().minusDays(d)).equals(YearMonth.now())).count();
    }

    private static String day(int daysAgo, String pattern) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Only the first line's y values are read, in the order the chart holds them.
     */
    private static List<Float> points(LineChartView chart) {
        List<Float> ys = new ArrayList<>();
        for (PointValue p : chart.getLineChartData().getLines().get(0).getValues()) ys.add(p.getY());
        return ys;
    }

    private static int payStatusImage(ListView list, int position) {
        ImageView image = list.getAdapter().getView(position, null, list).findViewById(R.id.imagePayStatus);
        // The shadow records which drawable resource the image was created from, so the paid and
        // unpaid icons can be compared by resource id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts of a list row as the adapter draws it, joined by spaces. */
    private static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        texts(adapter.getView(position, null, list), texts);
        return String.join(" ", texts);
    }

    /**
     * Walks the view tree depth first. It skips views that are not VISIBLE together with their
     * whole subtree, and skips empty TextViews, so the joined row never holds hidden text or
     * double spaces.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
