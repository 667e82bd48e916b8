/*
 * Drives the films tab and the screens reached from it under Robolectric, against AppHost's
 * server. A class-wide ResponseCache records every request path, so tests can count how often a
 * list or comment page was asked for. Orders are locked through ApiRequest with a seat number new
 * to each call, then used to open comment and share pages. Most tests start from a fresh
 * MovieActivity built by filmsTab, and those that relocate the app clear the location.fix property
 * in finally.
 */
package com.talravo.movie.films;

import static com.talravo.movie.host.AppStart.await;
import static com.talravo.movie.host.AppStart.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.ChooseStillsActivity;
import com.talravo.movie.activitys.CommentShareActivity;
import com.talravo.movie.activitys.LocationChooseActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.MovieDetailActivity;
import com.talravo.movie.activitys.OrderActivity;
import com.talravo.movie.activitys.OrderDetailShareActivity;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.db.DbContract.DanmuColumns;
import com.talravo.movie.models.BuyTicketOrder;
import com.talravo.movie.models.DanmakuTotal;
import com.talravo.movie.models.Film;
import com.talravo.movie.models.MovieComments;
import com.talravo.movie.host.AppHost;
import com.talravo.movie.util.DanmakuRepository;
import com.talravo.movie.util.PrefsUtil;
import com.umeng.socialize.ShareClient;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The films tab from the app's start (located in 北京): its lists, wants, bullet comments, a film's detail and stills. */
public class FilmsTest extends AppHost {

	/**
	 * The 北京 hot list's film names in order, compared in full by three tests.
	 */
	private static final List<String> HOT = Arrays.asList("星河远航", "长街少年", "雪山救援", "海底奇缘", "午夜列车", "龙城往事");

	/** The paths of the requests the app sends, seen by a response cache that answers none. */
	private static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Counts orders locked in this class; each order takes the next value as its seat, so no two
	 * locks ask for the same seat.
	 */
	private static int seats;

	/**
	 * Installed once for the class. get runs on whichever thread opens the connection, which is
	 * why the list it adds to is synchronized.
	 */
	@BeforeClass
	public static void recordRequests() {
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// Returning null sends every request on to the server, so recording changes no
				// answer.
				asked.add(uri.getPath());
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
	}

	@AfterClass
	public static void forgetRequests() {
		// Removed after the class so other test classes load without it.
		ResponseCache.setDefault(null);
	}


	/**
	 * Coming rows interleave a release-date header string before each group of films. The scroll
	 * checks that reaching the end asks for exactly one more hot page and keeps the rows
	 * unchanged.
	 */
	@Test
	public void filmsTabListsTheCitysFilmsAndLoadsMoreUpToTheLastPage() throws Exception {
		MovieActivity main = filmsTab();
		ListView hot = (ListView) main.findViewById(R.id.film_list_view);
		assertEquals(HOT, names(hot));
		for (int i = 0; i < hot.getAdapter().getCount(); i++) { // each film keeps its own recommended cinema
			Object film = hot.getAdapter().getItem(i);
			assertTrue(!(film instanceof Film) || ((Film) film).id.equals(((Film) film).recommendCinema.movieid));
		}
		assertEquals(Arrays.asList("2030-07-01", "月光下的城", "2030-08-15", "追风者"), names(list(main, R.id.coming_list_view)));
		int lists = Collections.frequency(asked, "/movie/list");
		scrollToEndAgainAndAgain(hot); // the next page is asked once: it is the last, it comes empty
		// Compares against the count taken just before scrolling, so requests from the screen's
		// start are not counted.
		assertEquals(lists + 1, Collections.frequency(asked, "/movie/list"));
		assertEquals(HOT, names(hot));
	}

	/**
	 * Keeps the first item object so the wait can see it replaced by a reference comparison, even
	 * though the reloaded names are equal.
	 */
	@Test
	public void pullingTheHotListDownLoadsItsFirstPageAgain() throws Exception {
		MovieActivity main = filmsTab();
		ListView hot = (ListView) main.findViewById(R.id.film_list_view);
		Object first = hot.getAdapter().getItem(0);
		// Advances the main looper's clock six seconds before the pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // after the location fix of the main screen's start
		// Drags 600 px down on the pull-to-refresh frame in 40 px moves, 90 to 650.
		drag(main.findViewById(R.id.film_ptr_frame), 50, 650);
		await(() -> hot.getAdapter().getItem(0) != first);
		assertEquals(HOT, names(hot));
	}

	/**
	 * Coming child 0 is the date header, so child 1 is the first coming film. Its bullet comments
	 * are cached under id 7 once the list settles.
	 */
	@Test
	public void comingListComingToRestOnItsFirstFilmShowsThatFilmsBulletComments() throws Exception {
		MovieActivity main = filmsTab();
		main.findViewById(R.id.hit_and_coming_film_frg_coming_btn).performClick();
		ListView coming = list(main, R.id.coming_list_view);
		// With step −10 this makes two moves, to 290 and 280, too little to scroll.
		drag(coming, 300, 280); // a short drag: the first film stays on top
		await(() -> DanmakuRepository.getCachedDanmaku("7") != null);
		assertEquals(0, coming.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, coming.getChildAt(1).findViewById(R.id.film_send_danmaku).getVisibility());
	}

	/**
	 * Checks the want count and flag on the first coming film. It then reloads from a new main
	 * screen and toggles back, so the server ends where it began.
	 */
	@Test
	public void wantToSeeAComingFilmCountsAndTheServerKeepsIt() throws Exception {
		MovieActivity main = filmsTab();
		main.findViewById(R.id.hit_and_coming_film_frg_coming_btn).performClick();
		ListView coming = list(main, R.id.coming_list_view);
		assertEquals("320", like(coming));
		coming.getChildAt(1).findViewById(R.id.want_to_look_or_not).performClick();
		await(() -> like(coming).equals("321"));
		assertEquals("1", ((Film) coming.getAdapter().getItem(1)).isMyLike);

		ListView again = list(filmsTab(), R.id.coming_list_view);
		assertEquals("321", like(again));
		assertEquals("1", ((Film) again.getAdapter().getItem(1)).isMyLike);
		again.getChildAt(1).findViewById(R.id.want_to_look_or_not).performClick();
		await(() -> like(again).equals("320"));
		assertEquals("0", ((Film) again.getAdapter().getItem(1)).isMyLike);
	}

	@Test
	public void bulletCommentIsSentKeptInTheDanmuTableAndComesBackFromTheServer() throws Exception {
		ListView hot = (ListView) filmsTab().findViewById(R.id.film_list_view);
		await(() -> "好震撼#这段配乐绝了#IMAX值得".equals(DanmakuRepository.getCachedDanmaku("1")));
		View send = hot.getChildAt(0).findViewById(R.id.film_send_danmaku);
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et)).setText("二刷更好看");
		// The observer has no handler, so onChange runs on the thread that reports the change,
		// with the URI it reports.
		Uri[] changed = new Uri[1]; // what a watcher of the danmu table is told
		MyApplication.appContext.getContentResolver().registerContentObserver(DanmuColumns.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changed[0] = uri;
			}
		});
		dialog.findViewById(R.id.btn_send_danmaku).performClick();
		// Only the comment sent from this device is in the local table for film 1.
		assertEquals(Arrays.asList("二刷更好看"), DanmakuRepository.getDanmakuList("1"));
		assertTrue(String.valueOf(changed[0]).startsWith(DanmuColumns.CONTENT_URI + "/")); // the new row's own URI

		// Request 135 fetches film 1's bullet comments from the server, which now end with the new
		// one after the three it already had.
		await(() -> ((DanmakuTotal) call(135, "movieid", "1")).list.equals(
				Arrays.asList("好震撼", "这段配乐绝了", "IMAX值得", "二刷更好看")));
	}

	/**
	 * The back container on the detail opens a share popup. The comment page adds a share and a
	 * comment, and the detail opened again counts one more comment, with the new one at the top.
	 */
	@Test
	public void detailShowsTheFilmAndItsCommentsSharesItAndTakesAPostedComment() throws Exception {
		MovieActivity main = filmsTab();
		MovieDetailActivity detail = detail(main, 0);
		assertEquals("星河远航", ((TextView) detail.findViewById(R.id.movie_detail_name)).getText().toString());
		int count = comments(detail).size();
		// The count in parentheses equals the comments loaded, so all of them fit on the first
		// page.
		assertEquals("(" + count + ")", commentCount(detail));
		detail.findViewById(R.id.movie_detail_back_rl).performClick();
		await(() -> popup() != null);
		popup().getContentView().findViewById(R.id.share_wx_btn).performClick();
		ShareClient.Share film = last();
		assertEquals("weixin 星河远航 " + ApiEndpoints.getBaseUrl() + "movie/share?movieid=1", film.platform + " " + film.title + " " + film.url);

		CommentShareActivity comment = comment(main, "1");
		((EditText) comment.findViewById(R.id.share_comment_edittext)).setText("配乐和画面都好");
		((RatingBar) comment.findViewById(R.id.order_share_rating_bar)).setRating(4.5f);
		comment.findViewById(R.id.order_share_qq).performClick();
		// Waits until a share newer than the first one is recorded.
		await(() -> last() != film);
		assertEquals("qq 星河远航", last().platform + " " + last().title);
		assertTrue(last().text, last().text.endsWith("\n配乐和画面都好"));
		assertTrue(last().url, last().url.startsWith(ApiEndpoints.getBaseUrl() + "movie/share?movieid=1&commentid="));

		MovieDetailActivity again = detail(main, 0);
		assertEquals("(" + (count + 1) + ")", commentCount(again));
		assertEquals("配乐和画面都好", comments(again).get(0));
	}

	/**
	 * Adapter position 3 is the second coming film, after a header, a film and a second header.
	 */
	@Test
	public void comingFilmWhoseSynopsisIsNotWrittenYetShowsItsDetail() throws Exception {
		MovieActivity main = filmsTab();
		main.findViewById(R.id.hit_and_coming_film_frg_coming_btn).performClick();
		ListView coming = list(main, R.id.coming_list_view);
		coming.getAdapter().getView(3, null, coming).findViewById(R.id.item_coming_image).performClick(); // 追风者, no synopsis
		MovieDetailActivity detail = follow(main);
		await(() -> ((TextView) detail.findViewById(R.id.movie_detail_name)).getText().toString().equals("追风者"));
	}

	/**
	 * Posts ten comments on film 2, which already has one, making eleven. Ten come on the first
	 * page, the eleventh on the next, and scrolling again asks once more for an empty page: two
	 * pages after the first.
	 */
	@Test
	public void detailCommentsComeTenAPageUpToTheLast() throws Exception {
		MovieActivity main = filmsTab();
		CommentShareActivity comment = comment(main, "2");
		((EditText) comment.findViewById(R.id.share_comment_edittext)).setText("好");
		int shares = ShareClient.getShares().size();
		for (int i = 0; i < 10; i++) {
			comment.findViewById(R.id.order_share_wb).performClick();
		}
		// Each tap shares asynchronously, so the test waits for all ten.
		await(() -> ShareClient.getShares().size() == shares + 10);
		MovieDetailActivity detail = detail(main, 1);
		assertEquals("(11)", commentCount(detail));
		assertEquals(10, comments(detail).size());
		ListView list = (ListView) detail.findViewById(R.id.movie_detail_list_view);
		int pages = Collections.frequency(asked, "/movie/comments");
		list.setSelection(list.getCount() - 1);
		await(() -> comments(detail).size() == 11);
		scrollToEndAgainAndAgain(list);
		assertEquals(11, comments(detail).size());
		// The comment already there is oldest and comes last.
		assertEquals("想起了小时候。", comments(detail).get(10));
		assertEquals(pages + 2, Collections.frequency(asked, "/movie/comments"));
	}

	/**
	 * Saves the second of three stills, then opens an order's share page for the same film. Its
	 * image starts as the first still, and choosing the third still replaces it.
	 */
	@Test
	public void stillIsSavedFromTheDetailsPhotosAndChosenForAnOrdersShare() throws Exception {
		MovieActivity main = filmsTab();
		MovieDetailActivity detail = detail(main, 0);
		RecyclerView photos = (RecyclerView) detail.findViewById(R.id.movie_photo_wall_view);
		await(() -> photos.getChildCount() == 3);
		photos.getChildAt(1).findViewById(R.id.movie_photo_wall_item_view).performClick();
		await(() -> popup() != null);
		View stage = popup().getContentView();
		await(() -> ((TextView) stage.findViewById(R.id.movie_stage_indicator)).getText().toString().equals("2/3"));
		stage.findViewById(R.id.share_photo_download_btn).performClick();
		String saved = "图片已经下载到";
		// The toast text is the fixed prefix followed by the directory the still was saved in.
		await(() -> ShadowToast.getLatestToast() != null && toast().startsWith(saved));
		String[] files = new File(toast().substring(saved.length())).list();
		assertEquals(1, files.length);
		// The saved file is named still1b followed by digits, with a .jpg extension.
		assertTrue(files[0], files[0].matches("still1b\\d+\\.jpg"));

		OrderActivity order = order(main, "1");
		order.findViewById(R.id.base_back_rl).performClick();
		OrderDetailShareActivity share = follow(order);
		View image = share.findViewById(R.id.order_detail_share_image);
		assertEquals(img("still1a"), image.getTag(R.id.url));
		image.performClick();
		// Peeks at the intent without taking it, because receiveResult needs the intent the stills
		// page was started for.
		Intent choose = shadowOf(share).peekNextStartedActivityForResult().intent;
		ChooseStillsActivity stills = follow(share);
		RecyclerView grid = (RecyclerView) stills.findViewById(R.id.id_recyclerview);
		await(() -> grid.getChildCount() == 3);
		grid.getChildAt(2).findViewById(R.id.item_choose_stills).performClick();
		// Tapping a still sets the result and finishes the page; the result is then handed to the
		// share page by hand.
		assertTrue(stills.isFinishing());
		shadowOf(share).receiveResult(choose, shadowOf(stills).getResultCode(), shadowOf(stills).getResultIntent());
		assertEquals(img("still1c"), image.getTag(R.id.url));
	}

	/**
	 * A grade of 8 shows as "8", with an empty decimal part, in 成都's third hot film.
	 */
	@Test
	public void hotListShowsAWholeNumberGradeWhole() throws Exception {
		System.setProperty("location.fix", "成都,30.657,104.08,成都市锦江区春熙路1号");
		try {
			ListView hot = (ListView) filmsTab().findViewById(R.id.film_list_view);
			assertEquals(Arrays.asList("雪山救援", "海底奇缘", "蜀道行"), names(hot));
			View row = hot.getAdapter().getView(2, null, hot);
			assertEquals("8", ((TextView) row.findViewById(R.id.item_film_single_digit3)).getText().toString()
					+ ((TextView) row.findViewById(R.id.item_film_decimal3)).getText());
		} finally {
			System.clearProperty("location.fix");
		}
	}

	@Test
	public void anotherCityChosenOnTheFilmsTabListsThatCitysFilms() throws Exception {
		MovieActivity main = filmsTab();
		// Waits until the city data has been stored, then lets two seconds pass before opening the
		// city chooser.
		await(() -> PrefsUtil.getLong("city_db", 0) > 0);
		SystemClock.sleep(2000);
		main.findViewById(R.id.hit_and_coming_menu_rl).performClick();
		LocationChooseActivity choose = follow(main);
		ListView cities = (ListView) choose.findViewById(R.id.expandable_list_view);
		((GridView) cities.getChildAt(1).findViewById(R.id.expandable_hot_grid_view)).getChildAt(1).findViewById(R.id.location_hot_city).performClick();
		shadowOf(main).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		ListView hot = (ListView) main.findViewById(R.id.film_list_view);
		await(() -> names(hot).equals(Arrays.asList("星河远航", "长街少年", "雪山救援", "海底奇缘", "龙城往事"))); // 上海's
	}

	/** The main screen as the splash starts it, on its films tab with both lists loaded. */
	private static MovieActivity filmsTab() throws Exception {
		// Both lists are waited for, so tests can read rows right away.
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		main.findViewById(R.id.btn_film_frg).performClick();
		await(() -> main.findViewById(R.id.coming_list_view) != null);
		list(main, R.id.film_list_view);
		list(main, R.id.coming_list_view);
		return main;
	}

	/** The list, once it shows its rows. */
	private static ListView list(Activity activity, int id) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		// More than one row is required because headers or footers can fill a list that holds no
		// data yet. Laid-out children are required too, so getChildAt works.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 && list.getChildCount() > 0);
		return list;
	}

	/** The rows of a film list: film names, and the dates that head the coming films. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Date headers are plain strings in the coming list, so they are kept in order
			// alongside film names.
			if (item instanceof Film || item instanceof String) {
				names.add(item instanceof Film ? ((Film) item).name : (String) item);
			}
		}
		return names;
	}

	/** The want count shown on the first coming film. */
	private static String like(ListView coming) {
		// Child 0 is a date header, so child 1 is the first coming film.
		return ((TextView) coming.getChildAt(1).findViewById(R.id.item_coming_num_of_like)).getText().toString();
	}

	/** The film's detail page, opened from its poster in the hot list, once its comments are shown. */
	private static MovieDetailActivity detail(MovieActivity main, int row) throws Exception {
		ListView hot = (ListView) main.findViewById(R.id.film_list_view);
		// Scrolls the row to the top so that child 0 is that film's row.
		hot.setSelection(row);
		await(() -> hot.getFirstVisiblePosition() == row);
		hot.getChildAt(0).findViewById(R.id.item_film_image3).performClick();
		MovieDetailActivity detail = follow(main);
		await(() -> !comments(detail).isEmpty());
		return detail;
	}

	private static List<String> comments(MovieDetailActivity detail) {
		ListAdapter adapter = ((ListView) detail.findViewById(R.id.movie_detail_list_view)).getAdapter();
		List<String> comments = new ArrayList<String>();
		// Only MovieComments items are taken, skipping the detail's header rows; no adapter means
		// no comments.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof MovieComments) {
				comments.add(((MovieComments) adapter.getItem(i)).content);
			}
		}
		return comments;
	}

	private static String commentCount(MovieDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.header_movie_detail_comment_num_txt)).getText().toString();
	}

	/** The server's answer to the app's own request CODE with these parameters, as ApiRequest hands it to a screen. */
	private static Object call(int code, Object... params) throws Exception {
		Message[] reply = new Message[1];
		ApiRequest.execute(MyApplication.appContext, code, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied, because the looper recycles a message after handleMessage returns.
				reply[0] = Message.obtain(msg);
			}
		}, params);
		await(() -> reply[0] != null);
		return reply[0].obj;
	}

	/**
	 * An order of this user for the film's show tomorrow, its seats locked as the seat page locks them (code 119),
	 * and its page opened as MovieConfirmOrderActivity (line 224) opens it once paid.
	 */
	private static OrderActivity order(Activity from, String movieId) throws Exception {
		// Play ids join cinema 101, the movie, tomorrow's date as yyyyMMdd (now plus 86,400,000
		// ms, one day) and the show time 2115.
		String play = "101-" + movieId + "-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)) + "-2115";
		BuyTicketOrder locked = (BuyTicketOrder) call(119, "uid", MyApplication.userInfo.uid, "cinemaid", "101", "movieid", movieId, "time", play,
				"ticketid", "3_" + ++seats);
		Intent intent = new Intent(from, OrderActivity.class).putExtra("orderId", locked.orderid).putExtra("status", "1");
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		await(() -> ((TextView) order.findViewById(R.id.order_movie_name)).getText().length() > 0);
		return order;
	}

	/** The comment page of an order's film, opened from the order's page. */
	private static CommentShareActivity comment(Activity from, String movieId) throws Exception {
		// Every comment page comes from its own newly locked order.
		OrderActivity order = order(from, movieId);
		order.findViewById(R.id.order_comment_share_btn).performClick();
		return follow(order);
	}

	/** Shows the list's end, then its start and end again a few times, letting the pages it asks come. */
	private static void scrollToEndAgainAndAgain(ListView list) throws Exception {
		// Four rounds. Each one waits five times at the end, so a requested page can arrive and
		// ask for the next, then returns to the top.
		for (int i = 0; i < 4; i++) {
			list.setSelection(list.getCount() - 1);
			for (int step = 0; step < 5; step++) {
				await(() -> true);
			}
			list.setSelection(0);
			await(() -> true);
		}
	}

	/** A finger's drag on the view from (100, FROM) straight to (100, TO). */
	private static void drag(View view, int from, int to) {
		long now = SystemClock.uptimeMillis();
		// Downward drags move 40 px a step and upward ones 10 px. Each move is stamped 20 ms per
		// pixel from the start, and the lift comes at 2 s.
		int step = from < to ? 40 : -10;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
		// The loop stops at TO, including it when a step lands there exactly.
		for (int y = from + step; step > 0 ? y <= to : y >= to; y += step) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + Math.abs(y - from) * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 100, to, 0));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String toast() {
		// Toasts use a custom view whose text sits in toast_tv.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	private static ShareClient.Share last() {
		// Throws when no share has been recorded yet.
		List<ShareClient.Share> shares = ShareClient.getShares();
		return shares.get(shares.size() - 1);
	}

	private static String img(String name) {
		// Image URLs on the server take the form base URL, then "img/", the name and ".png".
		return ApiEndpoints.getBaseUrl() + "img/" + name + ".png";
	}
}
