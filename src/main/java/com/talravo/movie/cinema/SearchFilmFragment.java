/*
 * Shows film search results held in films. The owner adds or clears entries and then calls
 * updateEmptyState to show or hide the empty view, notify the adapter and set the footer. Unlike
 * the cinema page, initViews does not call updateEmptyState directly. The no-data layout is first
 * updated when message 998 arrives 500 ms later.
 */
package com.talravo.movie.cinema;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.adapter.FilmListAdapter;
import com.talravo.movie.base.BaseFragment;
import com.talravo.movie.models.Film;
import com.talravo.movie.util.AdapterBinder;

import java.util.ArrayList;

/**
 * 搜索电影页面
 * @see 类名称 : SearchFilmFragment
 */
public class SearchFilmFragment extends BaseFragment {
	
	private boolean isLoading = false;
	private View rootView;
	private ListView listView;
	private FilmListAdapter adapter;
	private LinearLayout noDataLayout;
	private View footerView;
	private TextView footerText;
	private ArrayList<Film> films = new ArrayList<Film>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_film, container,
				false);
		initViews();
		return rootView;
	}

	private void initViews() {
		noDataLayout = (LinearLayout) rootView
				.findViewById(R.id.search_no_data_linear);
		listView = (ListView) rootView.findViewById(R.id.search_film_list_view);
		adapter = new FilmListAdapter(getActivity(), films);
		footerView = LayoutInflater.from(getActivity())
				.inflate(R.layout.main_frg_foot_txt, null);
		footerText = (TextView) footerView.findViewById(R.id.foot_txt);
		footerText.setText("别闹~加载完毕啦");
		// The footer is added before setAdapter; older Android versions reject addFooterView after
		// an adapter is set.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		AdapterBinder.bind(adapter, listView);
		Message msg = new Message();
		msg.what = 998;
		handler.sendMessageDelayed(msg, 500);
	}

	@Override
	protected boolean isCustomTitle() {
		return false;
	}

	@Override
	protected String getTitle() {
		return null;
	}

	/**
	 * The parameter shadows the field, so this.films is the stored list. Null or empty input is
	 * ignored, unlike the cinema page.
	 */
	public void addFilms(ArrayList<Film> films) {
		if (films != null && films.size() > 0) {
			this.films.addAll(films);
		}
	}

	public void clearFilms() {
		films.clear();
	}

	public void updateEmptyState() {
		if (films.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// getCount includes the footer, so when the results and the footer all fit on screen the
		// footer is hidden.
		if (listView.getChildCount() == listView.getCount()) {
			footerView.setVisibility(View.GONE);
		} else {
			footerText.setText("别闹~加载完毕啦");
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 接收消息
	 * 
	 * @see 方法名称: handleMessage
	 * @param msg
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 998:// 更新界面
			updateEmptyState();
			break;

		default:
			break;
		}
	}
}
