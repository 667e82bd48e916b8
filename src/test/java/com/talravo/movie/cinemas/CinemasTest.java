/*
 * Drives the app's cinema screens end to end under Robolectric, against the ApiServer that AppHost
 * provides, and checks what each screen lists and where each tap leads. Every test builds a fresh
 * MovieActivity and reaches its screen through real clicks. AppStart.await waits for asynchronous
 * loads, and AppStart.follow opens the activity a tap started. The private helpers read cinema
 * names from list adapters, tap rows by cinema name, and drive the filter popups. Two tests change
 * process-wide state: a location.fix system property or the default ResponseCache. Each resets it
 * in a finally block so later tests start from the default.
 */
package com.talravo.movie.cinemas;

import static com.talravo.movie.host.AppStart.await;
import static com.talravo.movie.host.AppStart.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemaDetailsActivity;
import com.talravo.movie.activitys.CinemasActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.MovieDetailActivity;
import com.talravo.movie.activitys.MyCollectionActivity;
import com.talravo.movie.activitys.SecondHandDetailActivity;
import com.talravo.movie.cinema.CinemaFragment;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.models.CinemaV2;
import com.talravo.movie.models.DiffChannels;
import com.talravo.movie.models.MoviePlayInfo;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.host.AppHost;
import com.talravo.movie.server.ApiServer;
import com.talravo.movie.widget.MovieDayMenuView;
import com.talravo.movie.widget.coverflow.FancyCoverFlow;

import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The cinema screens from the app's start: the cinemas tab, the cinemas of a film, a cinema's schedule, favourites, web pages. */
public class CinemasTest extends AppHost {

	/**
	 * The Beijing cinemas in the order the cinemas tab shows them with no region chosen; three
	 * tests compare whole lists against it.
	 */
	private static final List<String> BEIJING_BY_DISTANCE = Arrays.asList("前门老电影院", "长安影城", "西单星光影院", "国贸IMAX影城",
			"三里屯国际影城", "五道口电影院", "中关村数码影院");


	/**
	 * Position 1 is asked for as a CinemaV2, so the adapter puts a cinema there and not a header.
	 * The region popup's first choice is blank and stands for the whole city; choosing index 2
	 * narrows the list to one cinema.
	 */
	@Test
	public void cinemaTabListsTheCitysCinemasNearestFirstAndTheRegionNarrowsIt() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		ListView list = cinemaTab(main);
		assertEquals(BEIJING_BY_DISTANCE, names(list));
		assertEquals("1.08 km", ((CinemaV2) list.getItemAtPosition(1)).length);

		main.findViewById(R.id.txt_cinema_area_container).performClick();
		assertEquals(Arrays.asList("", "东城区", "西城区", "朝阳区", "海淀区"), choices());
		choose(2);
		await(() -> names(list).equals(Arrays.asList("西单星光影院")));
		// The label keeps two trailing spaces after the region name, so the comparison includes
		// them.
		assertEquals("西城区  ", ((TextView) main.findViewById(R.id.txt_cinema_area)).getText().toString());

		main.findViewById(R.id.txt_cinema_area_container).performClick();
		choose(0); // the whole city again
		await(() -> names(list).equals(BEIJING_BY_DISTANCE));
	}

	/**
	 * The location.fix property is set before the activity is built, so this screen locates in the
	 * city it names.
	 */
	@Test
	public void cinemaTabLoadsTheNextPageAtTheEndOfTheList() throws Exception {
		System.setProperty("location.fix", "深圳,22.5431,114.0579,深圳市福田区深南大道");
		ListView list;
		try {
			MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
			list = cinemaTab(main);
			// The first page holds ten cinemas.
			assertEquals(10, names(list).size());
			// Selecting the last adapter position scrolls to the list's end, which makes the tab
			// ask for the next page.
			list.setSelection(list.getAdapter().getCount() - 1);
			await(() -> names(list).size() == 11);
		} finally {
			// Cleared even when an assertion fails, so later tests locate in the default city.
			System.clearProperty("location.fix");
		}
		// Read after the property is cleared; the list object stays the one assigned inside the
		// try.
		List<String> names = names(list);
		assertEquals("福田影院", names.get(0));
		assertEquals("坂田影院", names.get(10));
		// Eleven distinct names among eleven rows means the second page repeated no cinema of the
		// first.
		assertEquals(11, new HashSet<>(names).size());
	}

	/**
	 * The server stops only after setup, so the main screen loads but the cinemas tab's first
	 * request fails.
	 */
	@Test
	public void cinemaTabThatFailedToLoadListsTheCinemasOnRetry() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		server.stop();
		// A one-slot array lets the lambda hand the retry view it found back to the code after the
		// wait.
		View[] retry = new View[1];
		try {
			main.findViewById(R.id.btn_cinema_frg).performClick();
			await(() -> (retry[0] = tab(main, CinemaFragment.class).findViewById(R.id.web_error_retry)).isShown());
		} finally {
			// Restarted inside finally, so a timeout in the wait still leaves a server for the
			// retry and for later tests.
			server = ApiServer.start();
		}
		retry[0].performClick();
		ListView list = (ListView) main.findViewById(R.id.cinema_list_view);
		await(() -> names(list).equals(BEIJING_BY_DISTANCE));
		assertFalse(retry[0].isShown());
	}

	/**
	 * Follows the purchase path from the home poster: film detail, then the film's cinema list,
	 * then one cinema's schedule for a chosen day.
	 */
	@Test
	public void aFilmsBuyButtonListsTheCinemasShowingItAndTheirScheduleOpensOnTheChosenDay() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		FancyCoverFlow films = (FancyCoverFlow) main.findViewById(R.id.main_cover_flow);
		await(() -> films.getCount() > 0 && films.getSelectedView() != null);
		// Position 0 and id 0 are passed; the view is the currently selected one.
		films.performItemClick(films.getSelectedView(), 0, 0); // the selected film opens its detail
		MovieDetailActivity film = follow(main);
		TextView filmName = (TextView) film.findViewById(R.id.movie_detail_name);
		await(() -> filmName.getText().length() > 0);
		film.findViewById(R.id.movie_detail_buy).performClick();
		CinemasActivity cinemas = follow(film);
		ListView list = (ListView) cinemas.findViewById(R.id.cinema_and_ticket_list_view);
		await(() -> !names(list).isEmpty());
		assertEquals(filmName.getText().toString(), ((TextView) cinemas.findViewById(R.id.movie_detail_name)).getText().toString());
		assertEquals(Arrays.asList("长安影城", "西单星光影院", "国贸IMAX影城", "五道口电影院"), names(list));

		cinemas.findViewById(R.id.txt_cinema_time_top).performClick();
		List<String> days = choices();
		// The day popup, like the region popup, starts with a blank chip. Popup index 2 is
		// therefore the second show day, which maps to index 1 of the day menu's data further
		// down.
		assertEquals(4, days.size()); // a blank chip, then the three show days
		assertTrue(days.get(2), days.get(2).startsWith("明天"));
		choose(2);
		assertTrue(((TextView) cinemas.findViewById(R.id.txt_cinema_time_top)).getText().toString().startsWith("明天"));
		// Choosing a day reloads the list, and rows tapped before the reload start the schedule
		// without a day. Each try taps the row and takes the started intent off the queue, until
		// the intent carries a non-empty detailday extra.
		await(() -> { // once the list came again, its rows open on that day
			clickRow(list, "长安影城");
			return !shadowOf(cinemas).getNextStartedActivity().getStringExtra("detailday").isEmpty();
		});
		// Taps the row once more for real; the intents taken during the wait were discarded.
		CinemaDetailsActivity cinema = openCinema(cinemas, list, "长安影城");
		MovieDayMenuView dayMenu = (MovieDayMenuView) cinema.findViewById(R.id.copy_movie_day_menu);
		assertEquals(days.get(2), selectedDay(dayMenu));
		assertEquals(filmName.getText().toString(), ((TextView) cinema.findViewById(R.id.cinema_detail_movie_name_txt)).getText().toString());
		// Dashes are stripped from dayId because play ids carry the date as a bare run of digits
		// (yyyyMMdd, as the day's expected form in the next test shows).
		assertTrue(play(cinema, 0).extid.contains(dayMenu.getData().get(1).dayId.replace("-", "")));
	}

	/**
	 * The cinema opens on its cheapest film with five plays. Seats-left counts arrive after the
	 * schedule, so the test waits for them.
	 */
	@Test
	public void cinemaDetailShowsTheCheapestFilmsScheduleWithSeatsLeftAndReloadsItForAnotherFilmAndDay() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		CinemaDetailsActivity cinema = openCinema(main, cinemaTab(main), "长安影城");
		assertEquals("东长安街8号", ((TextView) cinema.findViewById(R.id.cinema_detail_address_txt)).getText().toString());
		FancyCoverFlow films = (FancyCoverFlow) cinema.findViewById(R.id.cover_flow);
		assertEquals(6, films.getCount());
		TextView filmName = (TextView) cinema.findViewById(R.id.cinema_detail_movie_name_txt);
		assertEquals("长街少年", filmName.getText().toString());
		assertEquals(5, schedule(cinema).getExpandableListAdapter().getGroupCount());
		await(() -> !play(cinema, 0).seatLeft.isEmpty());
		assertEquals("56", play(cinema, 0).seatLeft);

		// Position 1 of the cover flow is the second film; the view is only the one passed with
		// the click.
		films.performItemClick(films.getChildAt(0), 1, 1);
		await(() -> filmName.getText().toString().equals("星河远航"));
		MovieDayMenuView dayMenu = (MovieDayMenuView) cinema.findViewById(R.id.copy_movie_day_menu);
		// Play ids start "101-1-" followed by the date: cinema 101, movie 1. Dashes are stripped
		// from dayId to match that date.
		String today = dayMenu.getData().get(0).dayId.replace("-", ""), third = dayMenu.getData().get(2).dayId.replace("-", "");
		assertTrue(play(cinema, 0).extid.startsWith("101-1-" + today));

		((ViewGroup) dayMenu.findViewById(R.id.movie_day_container)).getChildAt(2).performClick();
		// Tapping the third chip of the day container reloads the schedule. The test waits until
		// the first play's id carries the third day's date; the film stays the same.
		await(() -> play(cinema, 0).extid.startsWith("101-1-" + third));
		assertEquals(dayMenu.getData().get(2).dayHuman, selectedDay(dayMenu));
		assertEquals("星河远航", filmName.getText().toString());
	}

	/**
	 * The favourite toggle is the view with id base_back_btn, inside the base_back_rl container
	 * that is tapped. Its selected state shows whether the cinema is a favourite.
	 */
	@Test
	public void favouriteCinemasAreAddedOnTheDetailListedNearestFirstAndRemovedBySwipeOrOnTheDetail() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		ListView list = cinemaTab(main);
		for (String name : new String[] { "中关村数码影院", "长安影城" }) {
			CinemaDetailsActivity cinema = openCinema(main, list, name);
			View star = cinema.findViewById(R.id.base_back_btn);
			assertFalse(star.isSelected());
			cinema.findViewById(R.id.base_back_rl).performClick();
			await(star::isSelected);
			// Finishing returns to the tab, so the next cinema opens from the same list.
			cinema.finish();
		}

		main.findViewById(R.id.btn_about_frg).performClick();
		await(() -> main.findViewById(R.id.about_my_collection) != null);
		main.findViewById(R.id.about_my_collection).performClick();
		MyCollectionActivity favourites = follow(main);
		ListView rows = (ListView) favourites.findViewById(R.id.movie_cinema_collection);
		// Favourites are listed by distance, not by the order they were added, so 长安影城 comes first
		// even though it was starred second.
		await(() -> names(rows).equals(Arrays.asList("长安影城", "中关村数码影院")));

		// Position 0 is the first child view of the list, which here is also the first favourite.
		swipeOpenAndPressMenu(rows, 0);
		await(() -> names(rows).equals(Arrays.asList("中关村数码影院")));

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.cinema_linear).performClick();
		CinemaDetailsActivity cinema = follow(favourites);
		View star = cinema.findViewById(R.id.base_back_btn);
		await(star::isSelected);
		cinema.findViewById(R.id.base_back_rl).performClick();
		await(() -> !star.isSelected());
		cinema.findViewById(R.id.base_menu_rl).performClick(); // back, telling the list it is no longer a favourite
		// Robolectric does not deliver activity results by itself. The result the cinema set is
		// passed to the favourites screen by hand, using the intent it was started for.
		shadowOf(favourites).receiveResult(shadowOf(favourites).getNextStartedActivityForResult().intent,
				shadowOf(cinema).getResultCode(), shadowOf(cinema).getResultIntent());
		// No wait is needed: receiveResult runs the favourites screen's result handling right
		// away.
		assertTrue(names(rows).isEmpty());

		// A fresh favourites screen shows the empty hint, so the removal reached storage and not
		// only the old screen's list.
		main.findViewById(R.id.about_my_collection).performClick();
		MyCollectionActivity again = follow(main);
		await(() -> again.findViewById(R.id.no_cinema_movie_data).getVisibility() == View.VISIBLE);
		assertTrue(names((ListView) again.findViewById(R.id.movie_cinema_collection)).isEmpty());
	}

	/**
	 * Offer position 0 is the cinema's groupon. The partner purchase is a schedule child whose
	 * channel has typeid 3.
	 */
	@Test
	public void cinemaDetailOpensItsGrouponAndAPartnersPurchasePageInTheWebPlayer() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		ListView list = cinemaTab(main);
		CinemaDetailsActivity changAn = openCinema(main, list, "长安影城");
		ExpandableListView offers = (ExpandableListView) changAn.findViewById(R.id.movie_group_buy_list_view);
		offers.performItemClick(null, 0, 0);
		assertTrue(page(follow(changAn)).contains("双人观影套餐 ¥69.0"));
		changAn.finish();

		CinemaDetailsActivity xiDan = openCinema(main, list, "西单星光影院");
		MoviePlayInfo first = play(xiDan, 0);
		int partner = 0;
		// Walks the first play's channels to the first one with typeid 3. The loop assumes such a
		// channel exists.
		while (first.diffChannelses.get(partner).typeid != 3) { // a channel the switches don't name buys on the web
			partner++;
		}
		ExpandableListView schedule = schedule(xiDan);
		schedule.expandGroup(0);
		// Children are addressed by flat position, which counts expanded groups and their
		// children, so group 0 must be expanded first.
		schedule.performItemClick(null, schedule.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, partner)), 0);
		DiffChannels channel = first.diffChannelses.get(partner);
		NewLightAppPlayer player = follow(xiDan);
		assertTrue(page(player).contains("西单星光影院 " + ((TextView) xiDan.findViewById(R.id.cinema_detail_movie_name_txt)).getText()));
		String url = shadowOf((WebView) player.findViewById(R.id.player_webview)).getLastLoadedUrl();
		// Cinema 102, the first play's movie and tid 3 lead the query, in that order. The
		// channel's playid follows further on, between ampersands.
		assertTrue(url, url.startsWith(ApiEndpoints.getBaseUrl() + "movies/redirect?cid=102&mid=" + first.movieId + "&tid=3&"));
		assertTrue(url, url.contains("&playid=" + channel.playid + "&"));
	}

	@Test
	public void cinemaDetailOpensASecondHandTicketsDetail() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		CinemaDetailsActivity cinema = openCinema(main, cinemaTab(main), "长安影城");
		ExpandableListView offers = (ExpandableListView) cinema.findViewById(R.id.movie_group_buy_list_view);
		// Offer position 1 follows the groupon at position 0.
		offers.performItemClick(null, 1, 1); // after the groupon comes the second-hand ticket
		SecondHandDetailActivity ticket = follow(cinema);
		TextView movie = (TextView) ticket.findViewById(R.id.second_hand_movie_name);
		await(() -> movie.getText().length() > 0);
		assertEquals("星河远航", movie.getText().toString());
		// The cinema line reads "address(name)".
		assertEquals("5排6座,5排7座", ((TextView) ticket.findViewById(R.id.second_hand_seat)).getText().toString());
		assertEquals("东长安街8号(长安影城)", ((TextView) ticket.findViewById(R.id.second_hand_cinema_name)).getText().toString());
	}

	@Test
	public void cinemaDetailWithOnlySecondHandTicketsShowsTheOthersUnderTheFirst() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		CinemaDetailsActivity cinema = openCinema(main, cinemaTab(main), "三里屯国际影城");
		ExpandableListView offers = (ExpandableListView) cinema.findViewById(R.id.movie_group_buy_list_view);
		// This cinema's first offer is shown alone, and the container opens the rest. After that
		// the offers list counts two rows, and the second is opened.
		cinema.findViewById(R.id.group_buy_other_container).performClick(); // the other offers
		assertEquals(2, offers.getCount());
		offers.performItemClick(null, 1, 1);
		SecondHandDetailActivity ticket = follow(cinema);
		TextView movie = (TextView) ticket.findViewById(R.id.second_hand_movie_name);
		await(() -> movie.getText().length() > 0);
		assertEquals("午夜列车", movie.getText().toString());
	}

	/**
	 * Blocks the home tab's first cinema request until the user has already picked another film,
	 * then checks that the late answer does not replace that film's cinemas.
	 */
	@Test
	public void aPosterChosenBeforeTheFirstCinemaPageCameListsThatFilmsCinemas() throws Exception {
		CountDownLatch slow = new CountDownLatch(1);
		AtomicBoolean first = new AtomicBoolean(true);
		// URLConnection consults the default ResponseCache before sending a request. Returning
		// null lets every request go to the server, and get runs on the loading thread, so
		// blocking there delays only that request.
		ResponseCache.setDefault(new ResponseCache() { // the home tab's first cinema page is slow to come
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) throws IOException {
				try {
					// getAndSet makes only the first /home/cinemas request wait; later ones pass
					// straight through.
					if (uri.getPath().equals("/home/cinemas") && first.getAndSet(false)) {
						slow.await();
					}
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		try {
			MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
			FancyCoverFlow films = (FancyCoverFlow) main.findViewById(R.id.main_cover_flow);
			await(() -> films.getCount() == 7);
			films.setSelection(2); // the cheapest film
			ListView list = (ListView) main.findViewById(R.id.main_frg_list_view);
			await(() -> names(list).equals(Arrays.asList("前门老电影院", "长安影城", "三里屯国际影城", "五道口电影院", "中关村数码影院")));
			assertEquals("午夜列车", ((TextView) main.findViewById(R.id.main_cover_flow_movie_name)).getText().toString());
			// Releases the held request. The short sleep and the wait give its answer time to
			// reach the screen, where it must be ignored.
			slow.countDown(); // the first film's page comes late: it is not shown
			Thread.sleep(300);
			await(() -> true);
			assertEquals(5, names(list).size());
		} finally {
			// Counted down again in case an assertion failed earlier, so the blocked thread never
			// waits forever. The default cache is reset so other tests load normally.
			slow.countDown();
			ResponseCache.setDefault(null);
		}
	}

	/**
	 * The Chengdu location gives five posters. The one graded 8 hides the grade view, and moving
	 * to a film graded 7.9 must make it visible again.
	 */
	@Test
	public void homePosterGradeShowsAgainAfterAFilmGradedWithAWholeNumber() throws Exception {
		System.setProperty("location.fix", "成都,30.657,104.08,成都市锦江区春熙路1号");
		try {
			MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
			FancyCoverFlow films = (FancyCoverFlow) main.findViewById(R.id.main_cover_flow);
			TextView name = (TextView) main.findViewById(R.id.main_cover_flow_movie_name);
			TextView grade = (TextView) main.findViewById(R.id.main_cover_flow_cinema_grade);
			await(() -> films.getCount() == 5 && !names((ListView) main.findViewById(R.id.main_frg_list_view)).isEmpty());
			films.setSelection(4);
			await(() -> name.getText().toString().equals("蜀道行")); // graded 8
			assertEquals(View.INVISIBLE, grade.getVisibility());
			films.setSelection(3);
			await(() -> name.getText().toString().equals("雪山救援"));
			assertEquals(View.VISIBLE, grade.getVisibility());
			assertEquals("7.9", grade.getText().toString());
		} finally {
			System.clearProperty("location.fix");
		}
	}

	/**
	 * Builds the film's cinema list directly from its two extras (movie 5), then narrows it to the
	 * one region where none of its five cinemas is.
	 */
	@Test
	public void aFilmsCinemasNarrowedToARegionWhereNoneShowsItShowTheEmptyHint() throws Exception {
		MovieActivity main = Robolectric.buildActivity(MovieActivity.class).setup().get();
		Intent intent = new Intent(main, CinemasActivity.class).putExtra("movieid", "5").putExtra("moviename", "午夜列车");
		CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, intent).setup().get();
		ListView list = (ListView) cinemas.findViewById(R.id.cinema_and_ticket_list_view);
		await(() -> names(list).size() == 5);
		cinemas.findViewById(R.id.txt_cinema_area_top).performClick();
		assertEquals("西城区", choices().get(2));
		choose(2);
		View empty = cinemas.findViewById(R.id.cinema_ticket_list_no_data_txt);
		await(() -> names(list).isEmpty() && empty.getVisibility() == View.VISIBLE);
	}

	/** The cinemas tab, once its list came. */
	private static ListView cinemaTab(MovieActivity main) throws Exception {
		// Opens the cinemas tab and waits until its list exists and holds at least one cinema,
		// since the tab's fragment and data both arrive later.
		main.findViewById(R.id.btn_cinema_frg).performClick();
		await(() -> main.findViewById(R.id.cinema_list_view) != null && !names((ListView) main.findViewById(R.id.cinema_list_view)).isEmpty());
		return (ListView) main.findViewById(R.id.cinema_list_view);
	}

	/**
	 * Returns the root view of the first attached fragment of the given type, or null when none is
	 * attached.
	 */
	private static View tab(MovieActivity main, Class<?> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	/** The cinema rows of a list, in order. */
	private static List<String> names(ListView list) {
		// Only CinemaV2 items are collected, so headers, footers and other row types are skipped.
		// A list without an adapter yields an empty list.
		List<String> names = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof CinemaV2) {
				names.add(((CinemaV2) list.getAdapter().getItem(i)).name);
			}
		}
		return names;
	}

	/** Taps a cinema's row and waits for its schedule. */
	private static CinemaDetailsActivity openCinema(Activity from, ListView list, String name) throws Exception {
		clickRow(list, name);
		CinemaDetailsActivity cinema = follow(from);
		await(() -> schedule(cinema).getExpandableListAdapter() != null && schedule(cinema).getExpandableListAdapter().getGroupCount() > 0);
		return cinema;
	}

	private static void clickRow(ListView list, String name) {
		// Converts a cinema's index among cinema rows into an adapter position. It adds the count
		// of non-cinema rows, minus footers, which leaves the rows before the cinemas. Example: 7
		// cinemas, one header and one footer make 9 rows, so 长安影城 at index 1 maps to 1 + 9 − 7 − 1
		// = 2.
		int row = names(list).indexOf(name) + list.getAdapter().getCount() - names(list).size() - list.getFooterViewsCount();
		// Builds a fresh row view and taps its container, so the row need not be on screen.
		list.getAdapter().getView(row, null, list).findViewById(R.id.item_cinema_frag_normal_linear).performClick();
	}

	private static ExpandableListView schedule(CinemaDetailsActivity cinema) {
		return (ExpandableListView) cinema.findViewById(R.id.cinema_detail_expandable_listview);
	}

	private static MoviePlayInfo play(CinemaDetailsActivity cinema, int index) {
		// Groups of the schedule adapter are plays, position 0 being the first play shown.
		return (MoviePlayInfo) schedule(cinema).getExpandableListAdapter().getGroup(index);
	}

	/**
	 * The chosen day is the chip whose bottom marker is visible; the chip's label is returned, or
	 * null when no marker shows.
	 */
	private static String selectedDay(MovieDayMenuView menu) {
		ViewGroup days = (ViewGroup) menu.findViewById(R.id.movie_day_container);
		for (int i = 0; i < days.getChildCount(); i++) {
			if (days.getChildAt(i).findViewById(R.id.movie_day_wall_bottom_item_view).getVisibility() == View.VISIBLE) {
				return ((TextView) days.getChildAt(i).findViewById(R.id.movie_day_wall_item_view)).getText().toString();
			}
		}
		return null;
	}

	/** The choices of the filter popup shown last. */
	private static List<String> choices() throws Exception {
		// An always-true condition ends the wait at its first check, so only the work await does
		// before checking runs here. That lets the popup opened by the last click be in place
		// before it is read.
		await(() -> true);
		ListView popup = popupList();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < popup.getAdapter().getCount(); i++) {
			labels.add(((TextView) popup.getAdapter().getView(i, null, popup).findViewById(R.id.city_pop_choose_view)).getText().toString());
		}
		return labels;
	}

	/**
	 * Taps the choice on a freshly built row view of the latest popup, so the index counts the
	 * blank first choice.
	 */
	private static void choose(int index) throws Exception {
		await(() -> true);
		ListView popup = popupList();
		popup.getAdapter().getView(index, null, popup).findViewById(R.id.city_pop_choose_view).performClick();
	}

	private static ListView popupList() {
		// The latest popup the application showed; both filter popups use the same layout with a
		// city_pop_list.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.city_pop_list);
	}

	/** Slides a row left to open its menu, then taps the menu's first button. */
	private static void swipeOpenAndPressMenu(ListView list, int position) {
		// The row is taken by child index. All events share one timestamp.
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f, right = row.getRight() - 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		// Ten moves, 40 px apart, from the right edge to 360 px left of it, then the finger lifts
		// 400 px left.
		for (float x = right; x > right - 400; x -= 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, right - 400, y, 0));
		// A tap back at the right edge lands on the menu's first button, which the swipe uncovered
		// there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, right, y, 0));
	}

	/** The page the web player loads, as the server answers it. */
	private static String page(NewLightAppPlayer player) throws Exception {
		// Fetches the URL the WebView last loaded again, straight from the server.
		String url = shadowOf((WebView) player.findViewById(R.id.player_webview)).getLastLoadedUrl();
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token; an empty body has no token to return.
		try (InputStream in = new URL(url).openStream(); Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return text.next();
		}
	}
}
