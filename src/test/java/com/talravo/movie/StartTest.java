/*
 * Checks the app's cold start against the running ApiServer, which it reaches through AppHost's
 * setup. The first test waits for the startup requests to fill the shared statics (hot cities,
 * service line, ticket switches, user) and then checks their values. The second test follows the
 * splash into MovieActivity and waits for the home cover flow. It then taps each bottom tab in
 * turn and checks that exactly one fragment is visible. Both tests lean on AppStart.await to poll
 * until the background answers reach the main thread.
 */
package com.talravo.movie;

import static com.talravo.movie.host.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.talravo.movie.activitys.MainActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.cinema.AboutFragment;
import com.talravo.movie.cinema.CinemaFragment;
import com.talravo.movie.cinema.HitAndComingFragment;
import com.talravo.movie.cinema.MainFragment;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.ext.ticket.impl.TicketApi;
import com.talravo.movie.host.AppStart;
import com.talravo.movie.host.AppHost;
import com.talravo.movie.util.UserSession;
import com.talravo.movie.widget.coverflow.FancyCoverFlow;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: MyApplication as the host creates it, then the splash into the main screen and its tabs. */
public class StartTest extends AppHost {


	@Test
	public void applicationStartFillsCitiesUserServiceLineAndSwitches() throws Exception {
		// Every startup request must have answered first: four hot cities, a non-empty service
		// line, the switch list and a user with error "0" and a uid.
		await(() -> CityDao.getHotCities().size() == 4 && !MyApplication.cityTel.isEmpty() && !TicketApi.switches.isEmpty()
				&& "0".equals(MyApplication.userInfo.error) && MyApplication.userInfo.uid != null);
		assertEquals("北京", CityDao.getCityById("1").cityname);
		// The uid is also stored through UserSession, so a later start would reuse the same user.
		assertEquals(MyApplication.userInfo.uid, UserSession.getUserMap().get("uid"));
		assertEquals("010-65001234", MyApplication.cityTel);
		assertEquals(Arrays.asList(9, 101), TicketApi.switches);
	}

	@Test
	public void splashLeadsToTheHomeTabWithTheCitysFilmsAndEveryTabShows() throws Exception {
		MovieActivity main = AppStart.followSplash(Robolectric.buildActivity(MainActivity.class).setup().get());
		FancyCoverFlow films = (FancyCoverFlow) main.findViewById(R.id.main_cover_flow);
		await(() -> films.getCount() > 0);
		// Seven covers for the default city; the name field shows the first of them.
		assertEquals(7, films.getCount());
		assertEquals("龙城往事", ((TextView) main.findViewById(R.id.main_cover_flow_movie_name)).getText().toString());

		// The two arrays are index-paired: the click at tabs[i] must leave only shown[i] visible.
		int[] tabs = {R.id.btn_film_frg, R.id.btn_cinema_frg, R.id.btn_about_frg, R.id.btn_main_frg};
		Class<?>[] shown = {HitAndComingFragment.class, CinemaFragment.class, AboutFragment.class, MainFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// An always-true await is there for its pass through pending work, so the fragment
			// switch made by the click is applied before the visibility checks.
			await(() -> true);
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// A fragment must be visible exactly when its class is this tab's, and the simple
				// name labels any failure. For example, after btn_about_frg only AboutFragment may
				// be unhidden.
				assertEquals(f.getClass().getSimpleName(), shown[i] == f.getClass(), !f.isHidden());
			}
		}
		assertFalse(main.isFinishing());
		assertTrue(films.getCount() > 0);
	}
}
