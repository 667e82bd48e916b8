/*
 * Handles taps on the group rows of the cinema's ticket list. The group entry itself is the item:
 * a GroupBuy opens its groupon page in the web player, and any other entry opens the second-hand
 * detail screen with the ticket's id and city plus the activity's movie and cinema ids.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.talravo.movie.models.GroupBuy;
import com.talravo.movie.models.SecondhandTicket;
import com.talravo.movie.other.NewLightAppPlayer;

class CinemaTicketGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final CinemaDetailsActivity activity;

	CinemaTicketGroupClickListener(CinemaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Log.i("", "onGroupClick执行了!i" + groupPosition);
		if (activity.groupOrTicketItems.get(groupPosition) instanceof GroupBuy) {
			Intent intent = new Intent(activity, NewLightAppPlayer.class);
			// Reads the same entry the instanceof check tested, so this cast matches that check.
			GroupBuy gb = (GroupBuy) activity.groupOrTicketItems.get(groupPosition);
			intent.putExtra("url", String.format(com.talravo.movie.api.ApiEndpoints.getGrouponFormat(), activity.cinemaId,gb.grouponid));
			intent.putExtra("typeName", "");
			activity.startActivity(intent);
		} else {// 点击二手票是进二手票详情
			Intent intent_second_ticket = new Intent(activity,
					SecondHandDetailActivity.class);
			// Every entry that is not a GroupBuy is cast to SecondhandTicket. An entry of a third
			// type would throw ClassCastException.
			SecondhandTicket st = (SecondhandTicket) activity.groupOrTicketItems
					.get(groupPosition);
			intent_second_ticket.putExtra("secondHandId", st.secondHandId);
			intent_second_ticket.putExtra("cityid", st.cityId);
			intent_second_ticket.putExtra("movieid", activity.movieId);
			intent_second_ticket.putExtra("cinemanid", activity.cinemaId);
			activity.startActivity(intent_second_ticket);
		}
		// Returning true consumes the click, so the list does not expand or collapse the group on
		// its own.
		return true;
	}
}
