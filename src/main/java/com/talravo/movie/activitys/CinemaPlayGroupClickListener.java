/*
 * Runs when a showtime group is tapped. It builds a redirect URL from the group's cinema, its
 * movie, its first channel and the chosen play day. When the group has at most one channel, that
 * first channel picks the route: typeid 0 opens seat selection for a result, a typeid whose
 * TicketApi switch is on goes to playThirdPartySeat, and anything else opens the URL in the web
 * player. Groups with more channels launch nothing here.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.talravo.movie.other.NewLightAppPlayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

class CinemaPlayGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final CinemaDetailsActivity activity;

	CinemaPlayGroupClickListener(CinemaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Intent intent = new Intent(activity, NewLightAppPlayer.class);
		StringBuilder builder = new StringBuilder();
		// The five %s slots are filled in order: cinemaId, movieId, typeId, day, playid. The
		// common parameters are appended afterwards, after an extra '&'.
		builder.append(com.talravo.movie.api.ApiEndpoints.getBaseUrl()).append("movies/redirect?cid=%s&mid=%s&tid=%s&day=%s&playid=%s");
		String cinemaId = activity.cinemaDetails.moviePlayInfos.get(groupPosition).cinemaId;
		String movieId = activity.cinemaDetails.moviePlayInfos.get(groupPosition).movieId;
		// Reads the first channel. An empty diffChannelses list throws IndexOutOfBoundsException
		// here, before the size check below is reached.
		String typeId = activity.cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(0).typeId;
		String playid = activity.cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(0).playid;
		// playDay is the value CinemaDayMenuListener wrote on the last day pick.
		String day = activity.playDay;
		intent.putExtra("url", String.format(builder.toString(), cinemaId, movieId, typeId, day, playid)+ "&"+ com.talravo.movie.api.CommonParams.getCommonParams());
		intent.putExtra("text", "");
		intent.putExtra("movieid", activity.currentMovieId);
		intent.putExtra("cinemaid", activity.cinemaId);
		intent.putExtra("cityid", activity.cityId);
		intent.putExtra("typeid", typeId);

		// With two or more channels no screen is started, and the default group handling takes
		// over.
		if (activity.cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.size() <= 1) {
			HashMap<String, String> values = new HashMap<>();
			if (activity.cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(0).typeid == 0) {
				values.put("type", "piaofan");
				com.umeng.analytics.MobclickAgent.onEvent(activity, "PlaysClick", values);
				TCAgent.onEvent(activity, "PlaysClick", "", values);

				Intent newIntent = new Intent(activity, MovieSelectSeatActivity.class);
				// The whole play-info object goes in as an extra, so its class must be
				// Serializable or Parcelable for putExtra to accept it.
				newIntent.putExtra("movie_tout", activity.cinemaDetails.moviePlayInfos.get(groupPosition));
				newIntent.putExtra("movie_tout_time", activity.cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(0).time);
				// Request code 200 marks the result when seat selection returns.
				activity.startActivityForResult(newIntent, 200);
			} else if (com.talravo.movie.ext.ticket.impl.TicketApi.isSwitchEnabled(
					activity.cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(0).typeid)) {
				// Index 0 points at the same first channel that the typeid check read.
				activity.playThirdPartySeat(groupPosition,0);
			} else {
				values.put("type", "");
				com.umeng.analytics.MobclickAgent.onEvent(activity, "PlaysClick", values);
				TCAgent.onEvent(activity, "PlaysClick", "", values);
				// The web-player intent built above is started only on this fallback path.
				activity.startActivity(intent);
			}
		}
		// Returning false leaves the click unconsumed, so ExpandableListView still expands or
		// collapses the group.
		return false;
	}

}
