/*
 * Calls ApiRequest.execute directly, with no activity, and checks the decoded answers from a local
 * ApiServer. The server is started once for the class and keeps its state between tests: locks,
 * orders, sign-ins. Each call() clears the last reply, fires the request and spins the main looper
 * until the handler stores a copy. A failed or stale request also comes back through that handler,
 * with a negative what. login() issues the captcha, logs in with it and saves the user the way the
 * app does. That session then signs the later calls.
 */
package com.talravo.movie.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talravo.movie.MyApplication;
import com.talravo.movie.models.BuyTicketOrder;
import com.talravo.movie.models.CinemaAndTicket;
import com.talravo.movie.models.CinemaDetailsInfo;
import com.talravo.movie.models.CinemaTotalV2;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.MyTicket;
import com.talravo.movie.models.MyTicketsTotal;
import com.talravo.movie.models.UserInfo;
import com.talravo.movie.server.ApiServer;
import com.talravo.movie.util.UserSession;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ApiRequest against the API stand-in server: results, failures, paging and the server's order rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

	/**
	 * Static, so one server serves every test in the class, and its state carries over between
	 * them.
	 */
	private static ApiServer server;
	private Message reply;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the delivered Message once handleMessage
			// returns.
			reply = Message.obtain(msg);
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		server = ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Reset before each test, so no saved session from an earlier test signs the requests.
		MyApplication.appContext = RuntimeEnvironment.getApplication();
		UserSession.clearUser();
		MyApplication.userInfo = new UserInfo();
	}

	private Message call(int code, Object... params) throws InterruptedException {
		reply = null;
		ApiRequest.execute(RuntimeEnvironment.getApplication(), code, handler, params);
		// At most 500 rounds of 10 ms, about five seconds. Each round idles the main looper so the
		// handler can run. A timeout returns null.
		for (int i = 0; i < 500 && reply == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return reply;
	}

	/** Logs in a phone with the captcha the server logged; the new sign-in is saved as the app saves it. */
	private UserInfo login(String phone) throws InterruptedException {
		assertEquals(200, call(108, "phone", phone).obj);
		// The captcha comes from the server's log, not from an SMS.
		UserInfo user = (UserInfo) call(109, "phone", phone, "code", server.captcha(phone)).obj;
		assertEquals("0", user.error);
		MyApplication.userInfo = user;
		UserSession.saveUser(user);
		return user;
	}

	@Test
	public void citysCinemasComeByDistancePageByPage() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cityid", "1");
		params.put("pos", "116.3975,39.9087");
		params.put("step", "5");
		// Step 5 over the city's seven cinemas: page 0 holds five, nearest first, and page 1 holds
		// the remaining two.
		params.put("page", 0);
		Message first = call(127, params);
		assertEquals(127, first.what);
		CinemaAndTicket page0 = (CinemaAndTicket) first.obj;
		assertEquals("0", page0.page);
		assertEquals(5, page0.cinemaV2s.size());
		assertEquals("前门老电影院", page0.cinemaV2s.get(0).name);
		params.put("page", 1);
		CinemaAndTicket page1 = (CinemaAndTicket) call(127, params).obj;
		assertEquals("1", page1.page);
		assertEquals(2, page1.cinemaV2s.size());
	}

	@Test
	public void homeCinemasOfTwoFilmsKeepEachTheirOwnCheapestCinema() throws Exception {
		CinemaTotalV2 first = (CinemaTotalV2) call(25, "cityid", "1", "movieid", "1", "page", 0).obj;
		CinemaTotalV2 second = (CinemaTotalV2) call(25, "cityid", "1", "movieid", "4", "page", 0).obj;
		// Each film's cheapest cinema is its own, so the second request must not overwrite the
		// first answer.
		assertEquals("前门老电影院 33.0", first.minPrice.cinemaName + " " + first.minPrice.price);
		assertEquals("五道口电影院 30.0", second.minPrice.cinemaName + " " + second.minPrice.price);
	}

	@Test
	public void seatLockedOnceCannotBeLockedAgainUntilItsOrderIsDeleted() throws Exception {
		login("13900000001");
		CinemaDetailsInfo schedule = (CinemaDetailsInfo) call(9, "cinemanid", "101", "movieid", "1").obj;
		String play = schedule.moviePlayInfos.get(0).extid;
		// Locks two seats of the first showing; buy 1 means the lock took.
		BuyTicketOrder order = (BuyTicketOrder) call(119, "time", play, "ticketid", "2_3,2_4").obj;
		assertEquals(1, order.buy);
		// "2_4" overlaps the lock above, so the server refuses it and marks it locked.
		BuyTicketOrder again = (BuyTicketOrder) call(119, "time", play, "ticketid", "2_4").obj;
		assertEquals(0, again.buy);
		assertEquals("1", again.haslocked);
		// The new order comes first in the ticket list.
		assertEquals(order.orderid, ((MyTicketsTotal) call(18, "page", 0).obj).usertickets.get(0).orderId);
		// Deleting the order answers "1" and frees its seats, so the same seat locks again at the
		// end.
		assertEquals("1", call(20, "orderid", order.orderid).obj);
		for (MyTicket ticket : ((MyTicketsTotal) call(18, "page", 0).obj).usertickets) {
			assertFalse(ticket.orderId.equals(order.orderid));
		}
		assertEquals(1, ((BuyTicketOrder) call(119, "time", play, "ticketid", "2_4").obj).buy);
	}

	@Test
	public void signInElsewhereMakesTheOldSignInvalid() throws Exception {
		String phone = "13900000002";
		UserInfo first = login(phone);
		// A second login with the same phone keeps the uid but replaces the sign-in.
		assertEquals(first.uid, login(phone).uid);
		// Restores the first sign-in, which the server now rejects.
		UserSession.saveUser(first);
		Message msg = call(18, "page", 0);
		// -9998 marks a sign-in made elsewhere, and the answer names the phone.
		assertEquals(-9998, msg.what);
		assertEquals(phone, ((LoginError) msg.obj).errorPhone);
	}

	@Test
	public void failedRequestCarriesItsCode() throws Exception {
		server.stop();
		try {
			Message msg = call(2);
			// With the server down the request fails with -9999, and arg1 carries its request
			// code.
			assertEquals(-9999, msg.what);
			assertEquals(2, msg.arg1);
		} finally {
			server = ApiServer.start();
		}
		// After the restart, request 2 works again and returns a user with a uid.
		assertTrue(((UserInfo) call(2).obj).uid.length() > 0);
	}
}
