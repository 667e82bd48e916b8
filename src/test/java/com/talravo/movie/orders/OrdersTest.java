/*
 * Drives the app end to end under Robolectric against the API server AppHost starts once per
 * class. Each test reaches a screen through the clicks a user would make, using the helpers at the
 * end (cinema, play, lock, tickets, open, starts, tap, swipeMenu). It then checks both the screens
 * and the server's orders through call(). One server serves every test of the class, so each test
 * logs in with its own phone number and uses seats no other test locks in the same play group;
 * keep it so when adding tests. Answers arrive on the main Looper, so every wait goes through
 * await, which runs that Looper on in 100 ms steps.
 */
package com.talravo.movie.orders;

import static com.talravo.movie.host.AppStart.await;
import static com.talravo.movie.host.AppStart.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemaDetailsActivity;
import com.talravo.movie.activitys.LoginActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.MovieConfirmOrderActivity;
import com.talravo.movie.activitys.MovieSelectSeatActivity;
import com.talravo.movie.activitys.MyTicketsActivity;
import com.talravo.movie.activitys.OrderActivity;
import com.talravo.movie.activitys.OrderDetailShareActivity;
import com.talravo.movie.activitys.ReturningCashActivity;
import com.talravo.movie.activitys.ThirdMovieSelectSeatActivity;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.models.CinemaV2;
import com.talravo.movie.models.MyTicket;
import com.talravo.movie.models.MyTicketsTotal;
import com.talravo.movie.models.UserInfo;
import com.talravo.movie.host.AppHost;
import com.talravo.movie.server.ApiServer;
import com.talravo.movie.util.UserSession;
import com.talravo.movie.widget.SeatView;
import com.umeng.socialize.ShareClient;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying tickets from a cinema's schedule on the own and the partner channel, paying, and the user's tickets. */
public class OrdersTest extends AppHost {


	/** The start's user (a temporary one) has come; the payment stand-in answers unpaid unless a test says so. */
	@Before
	public void setUp() throws Exception {
		// Waits until MyApplication.userInfo carries the uid UserSession has saved, so login()
		// below has a uid to send with its requests.
		await(() -> MyApplication.userInfo != null && MyApplication.userInfo.uid != null
				&& MyApplication.userInfo.uid.equals(UserSession.getUserMap().get("uid")));
		// AppHost.endProcess leaves PayTask alone, so without this a test that set it paid would
		// leave later tests paying too.
		PayTask.setPaid(false);
	}

	@Test
	public void ownChannelLocksTheChosenSeatsIntoAnOrderThatIsPaidAndShown() throws Exception {
		login("13911110001");
		// Play group 0 of the own channel, an 8-row, 10-column hall, seats row 3 columns 4 and 5;
		// the confirm page lists them as row then column, as tapped.
		MovieConfirmOrderActivity confirm = lock(0, 8, 10, 3, 4, 3, 5);
		assertEquals("3排4座 3排5座", text(confirm, R.id.movie_order_seats));
		// Two seats at the 41.0 each that the seat test shows for the same play ("41.0*5"): 2 x
		// 41.0 = 82.0.
		assertEquals("82.0", text(confirm, R.id.movie_order_already_selected_money));
		assertTrue(text(confirm, R.id.movie_order_timer).endsWith("秒内完成付款，晚了座位就没有了哦。"));

		PayTask.setPaid(true);
		// With PayTask answering paid, the pay button leads straight to OrderActivity; open fails
		// if no page starts.
		OrderActivity order = open(confirm, confirm.findViewById(R.id.movie_order_promptly_pay));
		await(() -> text(order, R.id.order_movie_name).length() > 0);
		assertTrue(confirm.isFinishing());
		assertEquals("龙城往事", text(order, R.id.order_movie_name));
		assertEquals("长安影城", text(order, R.id.order_cinema_name));
		// The order page joins seats with two spaces and ends with them too, unlike the
		// single-space list on the confirm page.
		assertEquals("3排4座  3排5座  ", text(order, R.id.order_seat_name_txt));
		assertTrue(text(order, R.id.order_sms_txt).startsWith("取票码"));
	}

	@Test
	public void seatChoiceLeavesNoSingleSeatKeepsTheLimitAndBuyingNeedsALogin() throws Exception {
		// No login here: the user is the temporary one setUp waited for, which is why buying ends
		// at LoginActivity below.
		MovieSelectSeatActivity seats = play(0, 0);
		SeatView seatView = (SeatView) seats.findViewById(R.id.seat_view);
		View buy = seats.findViewById(R.id.movie_seat_already_selected_gobuy);
		// A lone seat at row 4 column 2 leaves column 1 empty beside it, so buying is refused with
		// a toast and starts nothing.
		tap(seatView, 8, 10, 4, 2);
		assertNull(starts(seats, buy));
		assertEquals("请不要留下单独的空闲座位", toast());

		// Columns 1, 3, 4 and 5 join the chosen column 2 to make five in a row; column 6 would be
		// the sixth, so it is refused with the limit toast and the price stays at five seats.
		for (int column : new int[] { 1, 3, 4, 5, 6 }) {
			tap(seatView, 8, 10, 4, column);
		}
		assertEquals("最多只能选5张", toast());
		assertEquals("(41.0*5)", text(seats, R.id.movie_seat_already_selected_single_money));
		assertTrue(open(seats, buy) instanceof LoginActivity);
	}

	@Test
	public void seatsLockedByAnOrderCannotBeLockedAgain() throws Exception {
		login("13911110003");
		MovieSelectSeatActivity seats = play(2, 0);
		tap((SeatView) seats.findViewById(R.id.seat_view), 7, 8, 1, 1);
		tap((SeatView) seats.findViewById(R.id.seat_view), 7, 8, 1, 2);
		View buy = seats.findViewById(R.id.movie_seat_already_selected_gobuy);
		assertTrue(open(seats, buy) instanceof MovieConfirmOrderActivity);
		// A second buy of the same seats from the same page is refused by the server, so no page
		// starts; the toast appears only once that answer is back, hence the await.
		assertNull(starts(seats, buy));
		await(() -> "已经有被其他用户锁定的电影票".equals(toast()));

		// another user, on the page the same schedule click opens (CinemaDetailsActivity.onChildClick's Intent), sees them sold
		login("13911110004");
		// Built from the first page's Intent, so it shows the same play without going through the
		// cinema page again; the screen number filling in marks the seats as loaded.
		MovieSelectSeatActivity other = Robolectric.buildActivity(MovieSelectSeatActivity.class, seats.getIntent()).setup().get();
		await(() -> ((TextView) other.findViewById(R.id.movie_seat_screen_num)).length() > 0);
		// The seat is already taken, so the tap chooses nothing and the buy button reports an
		// empty choice.
		tap((SeatView) other.findViewById(R.id.seat_view), 7, 8, 1, 1);
		other.findViewById(R.id.movie_seat_already_selected_gobuy).performClick();
		assertEquals("至少选择一张座位", toast());
	}

	@Test
	public void unpaidOrderWaitsUntilItsDeadlineAndCancellingItDeletesIt() throws Exception {
		login("13911110005");
		MovieConfirmOrderActivity confirm = lock(3, 8, 10, 1, 1);
		// Counted before the click so the await below waits for a new toast, not one shown
		// earlier.
		int toasts = ShadowToast.shownToastCount();
		// PayTask answers unpaid (setUp), so paying starts no page and only shows a toast.
		assertNull(starts(confirm, confirm.findViewById(R.id.movie_order_promptly_pay)));
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("0", orders().get(0).status);

		// Moves the main Looper's clock 15 minutes ahead in one go, running the confirm page's
		// timer to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		assertEquals("对不起，您没有在规定时间付款！请重试", text(confirm, R.id.movie_order_timer));
		assertFalse(confirm.findViewById(R.id.movie_order_promptly_pay).isClickable());

		// The menu opens a dialog whose cancel button deletes the order on the server, after which
		// the page ends with result code 12.
		confirm.findViewById(R.id.base_menu_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.order_cancel_btn).performClick();
		await(() -> orders().isEmpty());
		assertEquals(12, shadowOf(confirm).getResultCode());
	}

	@Test
	public void partnerChannelNineSubmitsTheOrderAfterLoginToTheConfirmPage() throws Exception {
		// Group 1, channel 1 is the partner channel; its seat page is
		// ThirdMovieSelectSeatActivity, here a 6-row, 9-column hall.
		ThirdMovieSelectSeatActivity seats = play(1, 1);
		SeatView seatView = (SeatView) seats.findViewById(R.id.seat_view);
		View buy = seats.findViewById(R.id.movie_seat_already_selected_gobuy);
		tap(seatView, 6, 9, 2, 1);
		tap(seatView, 6, 9, 2, 2);
		// Not logged in yet, so the first buy goes to LoginActivity; the seats stay chosen on the
		// page for the second buy.
		assertTrue(open(seats, buy) instanceof LoginActivity);

		login("13911110002");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
		MovieConfirmOrderActivity confirm = open(seats, buy);
		assertEquals("kou_dian_ying", confirm.getIntent().getStringExtra("from"));
		assertEquals("2排1座 2排2座", text(confirm, R.id.movie_order_seats));
		assertEquals("88.0", text(confirm, R.id.movie_order_already_selected_money));
		// orders() reads the server, so this checks the order was placed there with channel 9's
		// icon.
		assertTrue(orders().get(0).channelIcon.endsWith("channel9.png"));
	}

	@Test
	public void partnerSeatChoiceLeavesNoSingleSeat() throws Exception {
		ThirdMovieSelectSeatActivity seats = play(1, 1);
		SeatView seatView = (SeatView) seats.findViewById(R.id.seat_view);
		// 3排2座, then (2号厅 has no 1排3座 nor 6排7座) the hall's second seat and its last but one, each alone
		for (int[] seat : new int[][] { { 3, 2 }, { 1, 2 }, { 6, 8 } }) {
			tap(seatView, 6, 9, seat[0], seat[1]);
			// Counted after the tap so the assertion below demands exactly one toast from the
			// refused buy.
			int toasts = ShadowToast.shownToastCount();
			assertNull(starts(seats, seats.findViewById(R.id.movie_seat_already_selected_gobuy)));
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("请不要留下单独的空闲座位", toast());
			// The same tap again frees the seat, so the next round starts from an empty choice.
			tap(seatView, 6, 9, seat[0], seat[1]);
		}
	}

	@Test
	public void myTicketsOpenThePaidOrderWithShareAndCashBackAndDeleteItOnceTheShowIsOver() throws Exception {
		login("13911110006");
		PayTask.setPaid(true);
		// Play group 4, a 6-row, 9-column hall, seats row 1 columns 1 and 2; PayTask is set paid
		// first so the pay button ends on OrderActivity.
		MovieConfirmOrderActivity confirm = lock(4, 6, 9, 1, 1, 1, 2);
		assertTrue(open(confirm, confirm.findViewById(R.id.movie_order_promptly_pay)) instanceof OrderActivity);
		MyTicketsActivity tickets = tickets();
		// Row 0 is this user's only order, since no other test logs in with this number.
		OrderActivity order = open(tickets, row(tickets, 0));
		await(() -> text(order, R.id.order_movie_name).length() > 0);
		assertEquals("1排1座  1排2座  ", text(order, R.id.order_seat_name_txt));

		// On this order page the base_back_rl view leads to the share page.
		OrderDetailShareActivity share = open(order, order.findViewById(R.id.base_back_rl));
		share.findViewById(R.id.order_share_wb).performClick();
		List<ShareClient.Share> shares = ShareClient.getShares();
		// ShareClient.getShares holds every share made so far, so the last one is this click's.
		ShareClient.Share shared = shares.get(shares.size() - 1);
		assertEquals(ShareClient.SINA, shared.platform);
		assertTrue(shared.text.contains("龙城往事"));
		assertEquals(ApiEndpoints.getMovieDetailUrl("6"), shared.url);

		assertTrue(order.findViewById(R.id.returning_cash_btn).isClickable());
		// Cash back is still open for this order, so the button is clickable and starts
		// ReturningCashActivity.
		ReturningCashActivity cash = open(order, order.findViewById(R.id.returning_cash_btn));
		((EditText) cash.findViewById(R.id.return_cash_alipay_phone_number)).setText("13911110006");
		((EditText) cash.findViewById(R.id.return_cash_alipay_account)).setText("cash@example.com");
		cash.findViewById(R.id.return_cash_sure_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_return_cash_sure_btn).performClick();
		await(cash::isFinishing); // the server (142) took the application
		// A fresh tickets page reloads the order, which now shows the cash back as taken.
		MyTicketsActivity again = tickets();
		OrderActivity reopened = open(again, row(again, 0));
		await(() -> text(reopened, R.id.order_movie_name).length() > 0);
		assertFalse(reopened.findViewById(R.id.returning_cash_btn).isClickable());

		server.passTime(Duration.ofDays(3).toMillis()); // the show is over: now the order may go
		MyTicketsActivity later = tickets();
		// Three days on, the row's swipe menu offers delete, and tapping it removes the order from
		// the list and from the server.
		swipeMenu(later, 0);
		await(() -> count(later) == 0);
		assertTrue(orders().isEmpty());
	}

	@Test
	public void unpaidOrderInTheListReopensItsConfirmPageAndOnceExpiredIsDeletedFromItsDialog() throws Exception {
		login("13911110007");
		// Group 3 again, but row 5 columns 1 and 2, which the other group 3 tests leave free; left
		// unpaid, as setUp set PayTask.
		lock(3, 8, 10, 5, 1, 5, 2);
		MyTicketsActivity tickets = tickets();
		// An unpaid row opens the confirm page again, not OrderActivity.
		MovieConfirmOrderActivity confirm = open(tickets, row(tickets, 0));
		await(() -> text(confirm, R.id.movie_order_seats).length() > 0);
		assertEquals("5排1座 5排2座", text(confirm, R.id.movie_order_seats));
		swipeMenu(tickets, 0); // its menu holds no delete while it may still be paid
		assertEquals(1, count(tickets));
		assertEquals(1, orders().size());

		server.passTime(Duration.ofMinutes(16).toMillis()); // past its payment deadline
		MyTicketsActivity later = tickets();
		// Past the deadline, a tap on the row opens a delete dialog.
		row(later, 0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.order_delete_dialog_sure_btn).performClick();
		await(() -> count(later) == 0);
		assertTrue(orders().isEmpty());
	}

	@Test
	public void confirmPageWithoutItsOrderClosesAndOneWhoseOrderFailedToLoadPaysNothing() throws Exception {
		// A confirm page started with no Intent extras has no order to show and finishes at once.
		assertTrue(Robolectric.buildActivity(MovieConfirmOrderActivity.class).setup().get().isFinishing());
		login("13911110008");
		lock(3, 8, 10, 6, 1);
		MyTicketsActivity tickets = tickets();
		// An array, because the lambda below may only read effectively final locals.
		MovieConfirmOrderActivity[] confirm = new MovieConfirmOrderActivity[1];
		// With the server down, the confirm page's request for its order fails and the page shows
		// its error view.
		server.stop();
		try {
			confirm[0] = open(tickets, row(tickets, 0));
			await(() -> confirm[0].findViewById(R.id.web_error_container).isShown());
		} finally {
			// In finally so the class keeps a listening server, and AppHost.stopServer stops this
			// new one, even if the wait above fails.
			server = ApiServer.start();
		}
		confirm[0].findViewById(R.id.movie_order_promptly_pay).performClick(); // its order never came: nothing to pay
		assertFalse(confirm[0].isFinishing());
	}

	@Test
	public void myTicketsOfAUserLoggedInOnAnotherPhoneCloseWithTheNotice() throws Exception {
		login("13911110009");
		// Captcha and login for the same number again, but without the uid that login() sends; the
		// answer is not kept, so the app still holds the first session.
		call(108, "phone", "13911110009");
		call(109, "phone", "13911110009", "code", server.captcha("13911110009")); // the same phone on another phone
		// The tickets page loads from the server, which now answers with the other-device notice,
		// and the page closes.
		MyTicketsActivity tickets = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
		await(tickets::isFinishing);
		assertEquals("13911110009已在其他设备登录，请重新登录", toast());
	}

	/** Logs in behind LoginActivity's phone check (its pattern is a hidden blank, so it lets no number through):
	 * captcha (108) and login (109) go through the app's ApiRequest, and the user is kept as LoginActivity keeps it. */
	private static void login(String phone) throws Exception {
		// Asks for a captcha (108) under the current uid; server.captcha then reads the code
		// issued to that phone for the login request (109).
		call(108, "uid", MyApplication.userInfo.uid, "phone", phone);
		UserInfo user = (UserInfo) call(109, "uid", MyApplication.userInfo.uid, "phone", phone, "code", server.captcha(phone));
		assertEquals("0", user.error);
		// Kept in UserSession and in MyApplication.userInfo, then synced, so pages built
		// afterwards see the logged-in user.
		UserSession.saveUser(user);
		MyApplication.userInfo = user;
		MyApplication.syncUserInfo();
	}

	/** The answer of a request made through the app's ApiRequest. */
	private static Object call(int code, Object... params) throws Exception {
		// An array so the anonymous Handler can fill it; the answer is posted to the main Looper,
		// which await runs.
		Message[] reply = new Message[1];
		ApiRequest.execute(MyApplication.appContext, code, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the Looper recycles a Message once handleMessage returns, which
				// would clear what and obj before they are read.
				reply[0] = Message.obtain(msg);
			}
		}, params);
		await(() -> reply[0] != null);
		assertEquals(code, reply[0].what);
		return reply[0].obj;
	}

	/** The user's orders as the server now holds them (code 18). */
	private static List<MyTicket> orders() throws Exception {
		// Only page 0 of the user's orders; each test's user holds just one order or none.
		return ((MyTicketsTotal) call(18, "page", 0)).usertickets;
	}

	/** The home tab's row of 长安影城 (channels own and 9), clicked: the cinema's page with the day's schedule of 龙城往事. */
	private static CinemaDetailsActivity cinema() throws Exception {
		// A fresh MovieActivity each time, so its list is loaded anew.
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.main_frg_list_view);
		View[] row = new View[1];
		// Each round scans every row of the home list until one has an item view tagged with a
		// CinemaV2 of that name; row[0] keeps that freshly built view for the click below.
		await(() -> {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View item = adapter.getView(i, null, list).findViewById(R.id.item_main_frag_normal_linear);
				if (item != null && item.getTag() instanceof CinemaV2 && ((CinemaV2) item.getTag()).name.equals("长安影城")) {
					row[0] = item;
					return true;
				}
			}
			return false;
		});
		CinemaDetailsActivity details = open(main, row[0]);
		ExpandableListView plays = (ExpandableListView) details.findViewById(R.id.cinema_detail_expandable_listview);
		// The schedule arrives later; at least one play group must be there before play() expands
		// one.
		await(() -> plays.getExpandableListAdapter() != null && plays.getExpandableListAdapter().getGroupCount() > 0);
		return details;
	}

	/** Opens the play row GROUP and clicks its channel (0 own, 1 partner 9): the seat page it opens, its seats shown. */
	private static <T extends Activity> T play(int group, int channel) throws Exception {
		CinemaDetailsActivity details = cinema();
		ExpandableListView plays = (ExpandableListView) details.findViewById(R.id.cinema_detail_expandable_listview);
		// A child has a flat list position only while its group is expanded.
		plays.expandGroup(group);
		// Drops earlier starts of the cinema page, so follow returns the seat page this click
		// starts.
		shadowOf(details).clearNextStartedActivities();
		// The child (group, channel) is packed and turned into its flat position;
		// ExpandableListView.performItemClick hands child positions on to its child-click
		// listener.
		plays.performItemClick(null, plays.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, channel)), channel);
		T seats = follow(details);
		// Waits until the seat view has a size (tap needs it), the hint overlay is gone and the
		// screen number has loaded.
		await(() -> seats.findViewById(R.id.seat_view).getWidth() > 0 && seats.findViewById(R.id.hint_framelayout).getVisibility() != View.VISIBLE
				&& ((TextView) seats.findViewById(R.id.movie_seat_screen_num)).length() > 0);
		return seats;
	}

	/** Chooses the seats (row, column pairs) of the own channel's play GROUP and buys them: the confirm page. */
	private static MovieConfirmOrderActivity lock(int group, int rows, int columns, int... seats) throws Exception {
		MovieSelectSeatActivity page = play(group, 0);
		// SEATS holds row, column pairs; an odd count throws ArrayIndexOutOfBoundsException on the
		// last row.
		for (int i = 0; i < seats.length; i += 2) {
			tap((SeatView) page.findViewById(R.id.seat_view), rows, columns, seats[i], seats[i + 1]);
		}
		return open(page, page.findViewById(R.id.movie_seat_already_selected_gobuy));
	}

	/** The about tab's "my tickets", clicked: the user's tickets, listed. */
	private static MyTicketsActivity tickets() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		main.findViewById(R.id.btn_about_frg).performClick();
		// await(() -> true) runs the main Looper once for 100 ms, letting the tab switch settle
		// before its button is looked up.
		await(() -> true);
		MyTicketsActivity tickets = open(main, main.findViewById(R.id.about_my_tickets));
		// More than one child means a ticket row is laid out besides the header; swipeMenu needs
		// this because it reads on-screen children.
		await(() -> count(tickets) > 0 && ((ListView) tickets.findViewById(R.id.my_tickets_list_view)).getChildCount() > 1);
		return tickets;
	}

	/** The tickets the list shows. */
	private static int count(MyTicketsActivity tickets) {
		ListAdapter adapter = ((ListView) tickets.findViewById(R.id.my_tickets_list_view)).getAdapter();
		// With a header the list's adapter is a HeaderViewListAdapter; the wrapped adapter's count
		// leaves the header out.
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	/** The clickable part of the ticket row at POSITION. */
	private static View row(MyTicketsActivity tickets, int position) {
		ListView list = (ListView) tickets.findViewById(R.id.my_tickets_list_view);
		// The header-wrapping adapter counts headers first, so the position is shifted past them;
		// the view is built fresh, not taken from the screen.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(R.id.item_my_ticket_linear);
	}

	/** Swipes the ticket row at POSITION to the left and taps the button of its menu. */
	private static void swipeMenu(MyTicketsActivity tickets, int position) throws Exception {
		ListView list = (ListView) tickets.findViewById(R.id.my_tickets_list_view);
		// getChildAt indexes on-screen children only, so the position is shifted by the headers
		// and by the first visible position.
		View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 5;
		long now = SystemClock.uptimeMillis();
		// A left swipe that starts 5 px inside the right edge, moves 40 px, then goes to x = 5,
		// followed by a tap back at the right edge where the test expects the opened menu's
		// button.
		float[][] fingers = { { MotionEvent.ACTION_DOWN, right }, { MotionEvent.ACTION_MOVE, right - 40 }, { MotionEvent.ACTION_MOVE, 5 },
				{ MotionEvent.ACTION_UP, 5 }, { MotionEvent.ACTION_DOWN, right }, { MotionEvent.ACTION_UP, right } };
		for (float[] finger : fingers) {
			// Each event's time steps 20 ms past the last, starting from the current uptime.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now += 20, (int) finger[0], finger[1], y, 0));
		}
		await(() -> true);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// The app's toasts carry their own view, so the text is read from its toast_tv.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	/** Clicks the view and follows the activity FROM starts then (the ones it started before are passed over). */
	private static <T extends Activity> T open(Activity from, View view) throws Exception {
		// Drops earlier starts so follow returns only what this click starts; follow throws an
		// AssertionError if nothing starts.
		shadowOf(from).clearNextStartedActivities();
		view.performClick();
		return follow(from);
	}

	/** Clicks the view: the activity FROM starts then, or null. */
	private static Intent starts(Activity from, View view) throws Exception {
		shadowOf(from).clearNextStartedActivities();
		view.performClick();
		// One 100 ms Looper step lets the click's work run before the check; a start that comes
		// later is not seen.
		await(() -> true);
		return shadowOf(from).getNextStartedActivity();
	}

	/** A finger's tap on the seat at row and column (both from 1) of a hall of ROWS x COLUMNS seats. */
	private static void tap(SeatView view, int rows, int columns, int row, int column) throws Exception {
		float density = view.getResources().getDisplayMetrics().density;
		// The cell is the smallest of width per column, 40 dp and height per row; for example, a
		// 480 x 800 px view at density 1 with 8 rows and 10 columns gives min(48, 40, 100) = 40.
		float cell = Math.min(Math.min(view.getWidth() / (float) columns, 40 * density), view.getHeight() / (float) rows);
		// Columns are centred across the width and rows start at the top; with the numbers above,
		// row 3 column 4 is hit at x = (480 - 400) / 2 + 3.5 x 40 = 180 and y = 2.5 x 40 = 100.
		float x = (view.getWidth() - cell * columns) / 2 + (column - 0.5f) * cell, y = (row - 0.5f) * cell;
		long now = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at the same point, so the view sees a tap, not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		await(() -> true);
	}
}
