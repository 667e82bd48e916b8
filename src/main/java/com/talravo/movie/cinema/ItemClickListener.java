package com.talravo.movie.cinema;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talravo.movie.activitys.MovieDetailActivity;
import com.talravo.movie.models.MainMovie;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MainFragment fragment;

	ItemClickListener(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int index,
			long id) {
		// Positions past the last movie, such as footer rows, are ignored. Tapping a new row
		// selects it; setting syncedIndex as well stops SyncThread from sending again.
		if (fragment.selectedIndex != index && index <= fragment.movies.size() - 1) {
			fragment.selectedIndex = index;
			fragment.syncedIndex = index;
			fragment.cancelMovieMessages();
			fragment.sendMovieChangedDelayed(index);
		} else if (fragment.selectedIndex == index
				&& index <= fragment.movies.size() - 1) {
			MainMovie movie = fragment.movies.get(index);
			fragment.startActivity(new Intent(fragment.getActivity(),
					MovieDetailActivity.class)
					.putExtra("movieid", movie.movieId));
		}
	}
}
