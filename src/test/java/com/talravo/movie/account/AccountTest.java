/*
 * Drives the account screens from MovieActivity against the ApiServer held by AppHost. Each test
 * starts the main screen with start(), opens the screen it needs by clicking, and picks up the
 * started activity with AppStart.follow. Where a screen's own checks refuse input before any
 * request, the tests send the request themselves with send(), and that answer goes to the screen's
 * handler as if the screen had sent it. Server-side state such as logins, sent contacts, orders
 * and deleted messages carries from one step to the next. Each test therefore uses its own phone
 * number.
 */
package com.talravo.movie.account;

import static com.talravo.movie.host.AppStart.await;
import static com.talravo.movie.host.AppStart.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.AboutTicketToutActivity;
import com.talravo.movie.activitys.ActionCenterActivity;
import com.talravo.movie.activitys.ActionDetailActivity;
import com.talravo.movie.activitys.BusinessCooperActivity;
import com.talravo.movie.activitys.LocationChooseActivity;
import com.talravo.movie.activitys.LoginActivity;
import com.talravo.movie.activitys.MainActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.MyRewardActivity;
import com.talravo.movie.activitys.NewsCenterActivity;
import com.talravo.movie.activitys.OrderActivity;
import com.talravo.movie.activitys.OrderPopWindowActivity;
import com.talravo.movie.activitys.PopWindowActivity;
import com.talravo.movie.activitys.ReportActivity;
import com.talravo.movie.activitys.SearchActivity;
import com.talravo.movie.activitys.SettingActivity;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.host.AppStart;
import com.talravo.movie.models.Film;
import com.talravo.movie.models.SimpleActivityItem;
import com.talravo.movie.models.UserInfo;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.other.UpdateDialog;
import com.talravo.movie.host.AppHost;
import com.talravo.movie.server.ApiServer;
import com.talravo.movie.service.TicketPushService;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.util.SearchHistory;
import com.talravo.movie.widget.coverflow.FancyCoverFlow;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account's jobs from the main screen: the 我的 tab, its settings and centres, search, city and start notices. */
public class AccountTest extends AppHost {

	/**
	 * Static, so the count survives JUnit's new instance per test and no two tests in one run
	 * share a phone.
	 */
	private static int users;
	private String phone;

	@Before
	public void newPhone() {
		// Post-increment: the first test gets 13800138000, the next 13800138001, and so on.
		phone = String.valueOf(13800138000L + users++);
	}

	@Test
	public void loginWithTheSmsCaptchaShowsThePhoneOnTheAboutTab() throws Exception {
		ActivityController<MovieActivity> app = start();
		// Kept so the test can check that logging in upgrades this same uid instead of creating a
		// new one.
		String temporary = MyApplication.userInfo.uid;
		LoginActivity login = openLogin(app.get());
		((EditText) login.findViewById(R.id.login_phone_edit_txt)).setText(phone);
		login.findViewById(R.id.login_send_captcha_button).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast()); // the blank phone pattern refuses every number
		// No captcha is logged for the phone, which shows the screen never sent request 108.
		assertEquals(null, server.captcha(phone));

		assertEquals("1", sendLogin(login, "000000").error); // a wrong code: refused, and the temporary user stays
		// Lets the handler process the refusal before the screen is checked.
		await(() -> true);
		assertFalse(login.isFinishing());
		assertFalse(MyApplication.loggedIn);

		logIn(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(temporary, MyApplication.userInfo.uid); // the temporary user took the phone
		// Pause and resume make the About tab read the login state again.
		app.pause().resume();
		assertEquals(phone, ((TextView) app.get().findViewById(R.id.about_login_phone)).getText().toString());
		assertEquals(View.GONE, app.get().findViewById(R.id.about_login_button).getVisibility());
	}

	@Test
	public void settingsDownloadTheNewVersionAndShowTheAboutText() throws Exception {
		SettingActivity setting = openSettings(start().get());
		// The exit entry stays hidden while only the temporary user exists.
		assertEquals(View.GONE, setting.findViewById(R.id.about_exit).getVisibility());
		setting.findViewById(R.id.about_update).performClick();
		UpdateDialog dialog = follow(setting);
		assertEquals("优化选座体验\n修复已知问题\n", ((TextView) dialog.findViewById(R.id.update_des)).getText().toString());
		// Tapping the left button starts the download.
		await(() -> true); // MainService binds
		dialog.findViewById(R.id.update_left_btn).performClick();
		// Polls the percent label until the download reports done.
		await(() -> ((TextView) dialog.findViewById(R.id.update_percent)).getText().toString().equals("100%"));
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_progress)).getProgress());
		// The finished file is 256 × 1024 = 262144 bytes.
		assertEquals(256 * 1024, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "yunApp_30.apk").length());

		setting.findViewById(R.id.about_movie).performClick();
		AboutTicketToutActivity about = follow(setting);
		await(() -> ((TextView) about.findViewById(R.id.about_introduct_textview)).length() > 0);
		assertEquals("我们提供全国影院的影片、排期与在线选座购票服务。", ((TextView) about.findViewById(R.id.about_ticket_tout_us)).getText().toString());
	}

	@Test
	public void updateDialogClosedUnbindsTheDownloadService() throws Exception {
		SettingActivity setting = openSettings(start().get());
		setting.findViewById(R.id.about_update).performClick();
		// A one-slot array lets the lambda store the intent it polls for.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(setting).getNextStartedActivity()) != null);
		// The dialog is built from that intent by hand so the test holds its controller and can
		// destroy it.
		ActivityController<UpdateDialog> dialog = Robolectric.buildActivity(UpdateDialog.class, next[0]).setup();
		await(() -> true); // MainService binds
		// The connection count is taken after MainService is bound, so destroying the dialog must
		// lower it by exactly one.
		int bound = shadowOf(setting.getApplication()).getBoundServiceConnections().size();
		dialog.get().findViewById(R.id.update_right_btn).performClick(); // not now
		assertTrue(dialog.get().isFinishing());
		dialog.pause().stop().destroy();
		assertEquals(bound - 1, shadowOf(setting.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void feedbackAndCooperationAreSentOncePerContact() throws Exception {
		SettingActivity setting = openSettings(start().get());
		setting.findViewById(R.id.about_feedback).performClick();
		ReportActivity report = follow(setting);
		((EditText) report.findViewById(R.id.report_msg)).setText("选座很好用");
		((EditText) report.findViewById(R.id.report_numbers)).setText(phone);
		report.findViewById(R.id.base_back_rl).performClick();
		// The custom toast is read through toast(), because ToastUtil may give it its own view.
		assertEquals("手机号码不正确", toast()); // the blank phone pattern refuses every contact
		// Behind that check: 138 as submit() sends it (both values encoded twice), answered by the app's handler.
		send(report, report.handler, 138, form("选座很好用", phone));
		// A success answer closes the feedback screen.
		await(report::isFinishing);
		assertEquals("提交成功，感谢您的反馈", toast());

		setting.findViewById(R.id.business_cooper).performClick();
		BusinessCooperActivity coop = follow(setting);
		// The header's right-side button acts as 提交 here, so base_back_rl submits.
		assertEquals("提交", ((TextView) coop.findViewById(R.id.base_back_btn)).getText().toString());
		((EditText) coop.findViewById(R.id.business_cooper_msg)).setText("影院合作");
		coop.findViewById(R.id.base_back_rl).performClick();
		assertEquals("联系方式不能为空", toast());
		// The phone was already used by the feedback above, and the server takes each contact
		// once; the screen stays open.
		send(coop, coop.handler, 138, form("影院合作", phone)); // the same contact again: refused
		await(() -> true);
		assertFalse(coop.isFinishing());
		// A new contact is accepted and the screen closes.
		send(coop, coop.handler, 138, form("影院合作", "13900139000"));
		await(coop::isFinishing);
	}

	@Test
	public void cooperationSentTwiceIsTakenByTheFirstAnswer() throws Exception {
		SettingActivity setting = openSettings(start().get());
		setting.findViewById(R.id.business_cooper).performClick();
		BusinessCooperActivity coop = follow(setting);
		// 提交 twice: both answers (taken, then already sent) come before the screen reads the first
		Object taken = send(coop, null, 138, form("影院合作", phone)), again = send(coop, null, 138, form("影院合作", phone));
		// Delivered in order: the acceptance first, then the already-sent refusal. The screen must
		// close on the first even though the refusal follows at once.
		coop.handler.obtainMessage(138, taken).sendToTarget();
		coop.handler.obtainMessage(138, again).sendToTarget();
		await(coop::isFinishing);
	}

	@Test
	public void logoutGivesAFreshTemporaryUser() throws Exception {
		ActivityController<MovieActivity> app = start();
		// The test logs in first so that the exit entry has a real user to sign out.
		logIn(openLogin(app.get()));
		String uid = MyApplication.userInfo.uid;
		SystemClock.sleep(1000);
		SettingActivity setting = openSettings(app.get());
		// Exit closes the settings screen at once; the new temporary user arrives later.
		setting.findViewById(R.id.about_exit).performClick();
		assertTrue(setting.isFinishing());
		// Waits until a different uid replaces the one that logged in.
		await(() -> !uid.equals(MyApplication.userInfo.uid));
		assertEquals("1", MyApplication.userInfo.istmpuser);
		assertFalse(MyApplication.loggedIn);
		app.pause().resume();
		View icon = app.get().findViewById(R.id.about_user_icon), login = app.get().findViewById(R.id.about_login_button);
		assertEquals(View.VISIBLE, login.getVisibility());
		// Polled, because layout may not be done when resume returns.
		await(() -> login.getTop() >= icon.getBottom()); // under the user icon, not on it
	}

	@Test
	public void newsCenterListsTheMessagesAndDeletesOneBySwipe() throws Exception {
		MovieActivity main = start().get();
		main.findViewById(R.id.btn_about_frg).performClick();
		await(() -> main.findViewById(R.id.about_my_news_center) != null);
		main.findViewById(R.id.about_my_news_center).performClick();
		NewsCenterActivity news = follow(main);
		ListView list = (ListView) news.findViewById(R.id.my_news_center_list_view);
		// Three messages plus one extra child. The inline note records that page 1 was asked for
		// and came back empty.
		await(() -> list.getAdapter() != null && list.getChildCount() == 3 + 1); // all shown: it asks for page 1, empty
		assertEquals("星河远航 热映中", ((TextView) list.getChildAt(0).findViewById(R.id.item_new_center_title_txt)).getText().toString());

		// Half of the first row's bottom, so the touches land inside that row.
		float y = list.getChildAt(0).getBottom() / 2f;
		// A right-to-left drag from 10 px inside the right edge to x = 10 opens the row.
		touch(list, y, list.getWidth() - 10, 10); // swipe the first row open
		// From and to x are equal, so this is a tap without movement on the revealed delete
		// button.
		touch(list, y, list.getWidth() - 20, list.getWidth() - 20); // tap its delete button
		// One message left the adapter, and the next message moved up to the first row.
		await(() -> list.getAdapter().getCount() == 2 + 1);
		assertEquals("周末半价活动", ((TextView) list.getChildAt(0).findViewById(R.id.item_new_center_title_txt)).getText().toString());
		list.getChildAt(0).findViewById(R.id.item_new_center_linear).performClick(); // a message of type 1: its page
		assertEquals(ApiEndpoints.getBaseUrl() + "activity/page?id=2", shadowOf(news).getNextStartedActivity().getStringExtra("url"));

		// A new screen loads again from the server, so the deletion must have reached it.
		NewsCenterActivity again = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		ListView kept = (ListView) again.findViewById(R.id.my_news_center_list_view);
		await(() -> kept.getAdapter() != null);
		assertEquals(2 + 1, kept.getCount());
	}

	@Test
	public void anActivityIsClaimedOnceAndItsRewardShows() throws Exception {
		ActivityController<MovieActivity> app = start();
		logIn(openLogin(app.get()));
		// A second passes between the login and the next tap.
		SystemClock.sleep(1000);
		app.get().findViewById(R.id.about_activity).performClick();
		ActionCenterActivity center = follow(app.get());
		ListView list = (ListView) center.findViewById(R.id.activity_list);
		await(() -> list.getAdapter() != null && list.getChildCount() > 1);
		// The ended activity sorts after the running ones.
		assertEquals("影迷抽奖", ((SimpleActivityItem) list.getItemAtPosition(2)).name); // ended: last
		list.getChildAt(1).findViewById(R.id.activity_item_linear).performClick();
		ActionDetailActivity detail = follow(center);
		// The detail title appears once its data has loaded.
		await(() -> "周末半价".equals(String.valueOf(detail.getTitle())));
		detail.findViewById(R.id.detail_activity_button).performClick();
		TextView bound = (TextView) detail.findViewById(R.id.detail_activity_binding_phone_txt);
		await(() -> bound.getVisibility() == View.VISIBLE);
		assertEquals("绑定手机号：" + phone, bound.getText().toString());
		// Result code 2 tells the centre the activity was claimed.
		assertEquals(2, shadowOf(detail).getResultCode());
		detail.findViewById(R.id.detail_activity_button).performClick(); // claimed: the button opens the activity's page
		assertEquals(NewLightAppPlayer.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		SystemClock.sleep(1000);
		// On the centre, the header's right button opens the rewards list.
		center.findViewById(R.id.base_back_rl).performClick();
		MyRewardActivity rewards = follow(center);
		ListView rows = (ListView) rewards.findViewById(R.id.reward_list_view);
		await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
		// One reward plus one extra child, as in the other paged lists.
		assertEquals(1 + 1, rows.getCount());
		assertEquals("周末半价券", ((TextView) rows.getChildAt(0).findViewById(R.id.item_user_reward_name)).getText().toString());
	}

	@Test
	public void activityCentreThatFailedToLoadListsThemAfterLoginAndClosesOnceLoggedInElsewhere() throws Exception {
		MovieActivity main = start().get();
		main.findViewById(R.id.btn_about_frg).performClick();
		await(() -> main.findViewById(R.id.about_activity) != null);
		ActionCenterActivity[] center = new ActionCenterActivity[1];
		// The server is down while the centre loads, so it shows its error view.
		server.stop();
		try {
			main.findViewById(R.id.about_activity).performClick();
			center[0] = follow(main);
			await(() -> center[0].findViewById(R.id.web_error_container).isShown());
		} finally {
			// Restarted in finally so that a failed wait still leaves a server for the rest of the
			// test and for later tests.
			server = ApiServer.start();
		}
		SystemClock.sleep(1000);
		// With no phone bound yet, the header button leads to the login screen.
		center[0].findViewById(R.id.base_back_rl).performClick(); // no phone yet: the login
		LoginActivity login = follow(center[0]);
		logIn(login);
		// Robolectric does not pass results between activities, so the login's OK is handed to the
		// centre by hand.
		shadowOf(center[0]).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		ListView list = (ListView) center[0].findViewById(R.id.activity_list);
		// The reload after login lists three activities plus one extra child, and the error view
		// hides.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 1);
		assertFalse(center[0].findViewById(R.id.web_error_container).isShown());

		// Requests 108 then 109 with no uid, for the same phone, stand for a sign-in from a second
		// device. That sign-in makes this device's session stale.
		HashMap<String, String> elsewhere = new HashMap<String, String>();
		elsewhere.put("phone", phone);
		send(login, null, 108, elsewhere);
		elsewhere.put("code", server.captcha(phone));
		send(login, null, 109, elsewhere); // the same phone logs in on another phone
		// A new centre gets the stale-session answer, shows the phone in a toast and closes.
		ActionCenterActivity again = Robolectric.buildActivity(ActionCenterActivity.class).setup().get();
		await(again::isFinishing);
		assertEquals(phone + "已在其他设备登录，请重新登录", toast());
		NewsCenterActivity news = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		await(news::isFinishing); // the messages, too
	}

	@Test
	public void searchFindsTheCitysFilmsAndCinemasAndKeepsTheWords() throws Exception {
		MovieActivity main = start().get();
		main.findViewById(R.id.main_back_rl).performClick();
		SearchActivity search = follow(main);
		// Cleared after the screen opens, so the history holds only this test's words.
		SearchHistory.getInstance().clear();
		search.searchEdit.setText("影城");
		search.findViewById(R.id.base_back_rl).performClick();
		await(() -> search.findViewById(R.id.search_result_frag_film_bar) != null);
		TextView filmTab = (TextView) search.findViewById(R.id.search_result_frag_film_bar);
		// The tab text ends with the result count: "影城" matches no film.
		await(() -> "0)".equals(filmTab.getText().toString()));
		search.searchEdit.setText("星");
		search.findViewById(R.id.base_back_rl).performClick();
		await(() -> "1)".equals(filmTab.getText().toString()));
		ListView films = (ListView) search.findViewById(R.id.search_film_list_view);
		assertEquals("星河远航", ((Film) films.getItemAtPosition(0)).name);
		// "星" also matches one cinema by name.
		assertEquals("1)", ((TextView) search.findViewById(R.id.search_result_frag_cinema_bar)).getText().toString()); // 西单星光影院
		// Newest word first.
		assertEquals(Arrays.asList("星", "影城"), SearchHistory.getInstance().getHistory());

		// A new screen built from the same intent shows the two saved words as rows.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, search.getIntent()).setup().get();
		LinearLayout words = (LinearLayout) again.findViewById(R.id.search_history_words);
		assertEquals(2, words.getChildCount());
		// Row 1 is "影城"; searching it again moves it to the front of the history.
		words.getChildAt(1).findViewById(R.id.search_history_linearlauyout).performClick(); // 影城: Beijing's 3 of them
		await(() -> ((TextView) again.findViewById(R.id.search_result_frag_cinema_bar)).getText().toString().equals("3)"));
		assertEquals(Arrays.asList("影城", "星"), SearchHistory.getInstance().getHistory());

		// The word extra makes the screen search at once, with no tap.
		SearchActivity worded = Robolectric.buildActivity(SearchActivity.class, new Intent(search.getIntent()).putExtra("word", "星")).setup().get();
		await(() -> ((TextView) worded.findViewById(R.id.search_result_frag_film_bar)).getText().toString().equals("1)"));
		worded.searchEdit.setText("星河");
		// Clearing the box brings back the history rows in place of the results.
		worded.findViewById(R.id.base_search_clear).performClick(); // cleared: the words searched before show
		await(() -> worded.findViewById(R.id.search_history_words) != null);
		assertEquals(2, ((LinearLayout) worded.findViewById(R.id.search_history_words)).getChildCount());
	}

	@Test
	public void searchShowsAFilmGradedWithAWholeNumber() throws Exception {
		MovieActivity main = start().get();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent(main, SearchActivity.class).putExtra("cityid", "5").putExtra("pos", "30.657,104.08")).setup().get(); // 成都
		search.searchEdit.setText("蜀道");
		search.findViewById(R.id.base_back_rl).performClick();
		await(() -> search.findViewById(R.id.search_result_frag_film_bar) != null
				&& "1)".equals(((TextView) search.findViewById(R.id.search_result_frag_film_bar)).getText().toString()));
		ListView films = (ListView) search.findViewById(R.id.search_film_list_view);
		await(() -> films.getChildCount() > 1);
		// The grade is split into a whole part and a decimal part. With a whole grade the decimal
		// field stays empty, so the joined text is just "8".
		assertEquals("8", ((TextView) films.getChildAt(0).findViewById(R.id.item_film_single_digit)).getText().toString()
				+ ((TextView) films.getChildAt(0).findViewById(R.id.item_film_decimal)).getText());
	}

	@Test
	public void anotherCityChosenReloadsTheHomeTab() throws Exception {
		ActivityController<MovieActivity> app = start();
		FancyCoverFlow films = (FancyCoverFlow) app.get().findViewById(R.id.main_cover_flow);
		// A non-zero city_db time shows the city table was refreshed before the picker opens.
		await(() -> films.getCount() == 7 && PrefsUtil.getLong("city_db", 0) > 0); // code 3 refreshed the city table
		SystemClock.sleep(2000);
		app.get().findViewById(R.id.main_menu_rl).performClick();
		LocationChooseActivity choose = follow(app.get());
		ListView list = (ListView) choose.findViewById(R.id.expandable_list_view);
		// Child 1 of the picker list holds the hot-city grid, and its second cell is Shanghai.
		GridView hot = (GridView) list.getChildAt(1).findViewById(R.id.expandable_hot_grid_view);
		TextView shanghai = (TextView) hot.getChildAt(1).findViewById(R.id.location_hot_city);
		assertEquals("上海", shanghai.getText().toString());
		shanghai.performClick();
		assertTrue(choose.isFinishing());
		// The chosen city is handed back by hand, since Robolectric delivers no results.
		shadowOf(app.get()).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		await(() -> films.getCount() == 6); // Shanghai shows 5 films and the coming one
		assertEquals("上海", ((TextView) app.get().findViewById(R.id.main_menu_btn)).getText().toString().trim());
		// The city is saved in prefs, so a later start opens in Shanghai.
		assertEquals("上海", PrefsUtil.getString("_my_location_city_", ""));
	}

	@Test
	public void theActivityNoticeAtStartOpensItsPage() throws Exception {
		// Built fresh through the splash so the start notice is still queued for follow().
		MovieActivity main = AppStart.followSplash(Robolectric.buildActivity(MainActivity.class).setup().get());
		PopWindowActivity pop = follow(main);
		await(() -> pop.findViewById(R.id.hint_activity_exit_btn).getVisibility() == View.VISIBLE);
		pop.findViewById(R.id.hint_activity_content_image).performClick();
		Intent page = shadowOf(pop).getNextStartedActivity();
		assertEquals(ApiEndpoints.getBaseUrl() + "activity/page?id=1", page.getStringExtra("url"));
		// Opening the page also closes the notice.
		assertTrue(pop.isFinishing());
	}

	@Test
	public void aPaidOrderIsNoticedAtStartAndItsPushOpensTheOrder() throws Exception {
		ActivityController<MovieActivity> app = start();
		logIn(openLogin(app.get()));
		// An order bought through a partner, uploaded (130) as ThirdTicketOrderPreviewActivity uploads it: paid.
		HashMap<String, Object> order = new HashMap<String, Object>();
		// Request 130 takes the fields one at a time: the logged-in uid, a cinema that gives
		// tickets at its counter, a film, a showing, price, type, seat, payment id and ticket
		// code.
		order.put("uid", MyApplication.userInfo.uid);
		order.put("cinemaid", "107"); // 前门老电影院 hands tickets out at its counter
		order.put("movieid", "1");
		order.put("playid", "2030-01-01 18:30");
		order.put("price", 43.0f);
		order.put("typeid", 9);
		order.put("seatinfo", "5排6座 ");
		order.put("payorder", "P1");
		order.put("ticketcode", "123456");
		// The upload answers with a JSON string whose orderid the push below refers to.
		String orderId = new JSONObject((String) send(app.get(), null, 130, order)).getString("orderid");

		// A second MovieActivity counts as the next start, which shows the paid order's notice.
		OrderPopWindowActivity notice = follow(Robolectric.buildActivity(MovieActivity.class).setup().get()); // the next start
		assertEquals("《星河远航》 观影提醒", ((TextView) notice.findViewById(R.id.frg_pop_order_movie_name)).getText().toString());
		View look = notice.findViewById(R.id.frg_pop_order_look_to_sms); // 查看取票码: the order's page, with the code
		assertEquals(View.VISIBLE, look.getVisibility());
		SystemClock.sleep(1000); // past the guard against a second tap
		look.performClick();
		URL page = new URL(shadowOf(notice).getNextStartedActivity().getStringExtra("url"));
		// The "\\A" delimiter makes Scanner return the whole page as one token, which must carry
		// the seat and the ticket code.
		assertTrue(new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A").next().contains("5排6座<br>取票码 123456"));

		// Push type 3 carries the order id, and the service turns it into one notification.
		Intent push = new Intent().putExtra("body", new JSONObject().put("type", "3").put("orderid", orderId)
				.put("notifytitle", "出票成功").put("content", "星河远航 5排6座").toString());
		// handleIntent runs the push handling synchronously on the test thread.
		Robolectric.buildIntentService(TicketPushService.class, push).create().handleIntent();
		NotificationManager manager = (NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("出票成功", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		// The notification's saved intent goes to the existing activity through newIntent, and
		// that activity opens the order.
		app.newIntent(shadowOf(shown.get(0).contentIntent).getSavedIntent()); // tapped: the running MovieActivity (singleTask)
		OrderActivity detail = follow(app.get());
		await(() -> ((TextView) detail.findViewById(R.id.order_movie_name)).length() > 0);
		assertEquals("星河远航", ((TextView) detail.findViewById(R.id.order_movie_name)).getText().toString());
		assertEquals(orderId, detail.getIntent().getStringExtra("orderId"));
		// The push also set the flag the About tab reads for new messages.
		assertTrue(PrefsUtil.getBoolean("is_have_push_about_news", false));
	}

	/** The main screen once it shows the city's films; a start notice that came is left unread. */
	private static ActivityController<MovieActivity> start() throws Exception {
		// Waits for both a user uid and at least one film before any test step runs.
		ActivityController<MovieActivity> app = Robolectric.buildActivity(MovieActivity.class).setup();
		await(() -> MyApplication.userInfo.uid != null && ((FancyCoverFlow) app.get().findViewById(R.id.main_cover_flow)).getCount() > 0);
		// Each call takes one queued intent off the list. Draining them here means the next
		// follow() sees only what the test's own clicks start.
		while (shadowOf(app.get()).getNextStartedActivity() != null) {
		}
		return app;
	}

	private static LoginActivity openLogin(MovieActivity main) throws Exception {
		main.findViewById(R.id.btn_about_frg).performClick();
		await(() -> main.findViewById(R.id.about_login_button) != null);
		main.findViewById(R.id.about_login_button).performClick();
		return follow(main);
	}

	/** The blank phone pattern stops LoginActivity before 108 and 109: they go as it sends them, to its handler. */
	private void logIn(LoginActivity login) throws Exception {
		// The current uid goes with the phone, so the server binds the phone to the temporary
		// user.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", MyApplication.userInfo.uid);
		params.put("phone", phone);
		// 108 answers 200 once the captcha is issued, and the server logs it for
		// server.captcha(phone).
		assertEquals(200, send(login, login.handler, 108, params));
		sendLogin(login, server.captcha(phone));
		// The screen closes only after its handler accepted the 109 answer.
		await(login::isFinishing);
		assertTrue(MyApplication.loggedIn);
	}

	private UserInfo sendLogin(LoginActivity login, String code) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", MyApplication.userInfo.uid);
		params.put("phone", phone);
		params.put("code", code);
		// The handler still gets the answer, so a refusal such as error "1" reaches the screen.
		return (UserInfo) send(login, login.handler, 109, params);
	}

	private static SettingActivity openSettings(MovieActivity main) throws Exception {
		main.findViewById(R.id.btn_about_frg).performClick();
		await(() -> main.findViewById(R.id.about_my_setting) != null);
		main.findViewById(R.id.about_my_setting).performClick();
		return follow(main);
	}

	/** Sends a request through ApiRequest; the answer goes on to TO (when given) and is returned. */
	private static Object send(Activity from, Handler to, int code, HashMap<String, ?> params) throws Exception {
		// A one-slot array lets the handler's callback store the answer for the waiting thread.
		Object[] answer = new Object[1];
		// The handler is bound to the main looper, so the answer arrives there first and is
		// recorded before being passed on.
		ApiRequest.execute(from, code, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = msg.obj;
				if (to != null) {
					// A copy is forwarded, because Android refuses to send a Message while that
					// Message is being dispatched.
					to.sendMessage(Message.obtain(msg));
				}
			}
		}, new Object[] { params });
		// An answer whose obj is null never satisfies this wait.
		await(() -> answer[0] != null);
		return answer[0];
	}

	private static HashMap<String, String> form(String intention, String phone) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values are percent-encoded twice. "影" becomes %E5%BD%B1 and then %25E5%25BD%25B1,
		// while a phone of digits only comes out unchanged.
		params.put("intention", URLEncoder.encode(URLEncoder.encode(intention, "UTF-8"), "UTF-8"));
		params.put("phone", URLEncoder.encode(URLEncoder.encode(phone, "UTF-8"), "UTF-8"));
		return params;
	}

	/** The text of the last toast, ToastUtil's own view included. */
	private static String toast() {
		// ToastUtil's toasts carry a custom view with a toast_tv label; plain toasts have no view.
		View view = ShadowToast.getLatestToast().getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.toast_tv)).getText().toString();
	}

	/** A finger from FROM_X to TO_X at Y across the list. */
	private static void touch(View list, float y, float fromX, float toX) {
		// All events share one down time. The moves are spaced 10 ms apart and the up comes at 60
		// ms.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five evenly spaced steps. From 470 to 10 the moves fall at 378, 286, 194, 102 and
			// 10.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
