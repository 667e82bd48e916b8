/*
 * Shows cinema search results held in items. The owner changes the list with addCinemas or
 * clearCinemas and then calls updateEmptyState, which shows or hides the empty view, notifies the
 * adapter and sets the footer. initViews also schedules message 998 on the base handler 500 ms
 * later; handleMessage turns it into another updateEmptyState, after the list has had time to lay
 * out.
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
import com.talravo.movie.adapter.CinemaListAdapter;
import com.talravo.movie.base.BaseFragment;
import com.talravo.movie.models.CinemaV2;
import com.talravo.movie.util.AdapterBinder;

import java.util.ArrayList;

/**
 * 搜索影院页面
 * @see 类名称 : SearchCinemaFragment
 */
public class SearchCinemaFragment extends BaseFragment {

	private View rootView;
	private ListView listView;
	private LinearLayout noDataLayout;
	private CinemaListAdapter adapter;
	private View footerView;
	private TextView footerText;
	/**
	 * Typed as Object and given to CinemaListAdapter at creation; the add and clear methods change
	 * it without notifying the adapter.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_cinema, container,
				false);
		initViews();
		return rootView;
	}

	private void initViews() {
		noDataLayout = (LinearLayout) rootView
				.findViewById(R.id.search_no_data_linear);
		listView = (ListView) rootView.findViewById(R.id.search_cinema_list_view);
		adapter = new CinemaListAdapter(getActivity(), items);
		footerView = LayoutInflater.from(getActivity())
				.inflate(R.layout.main_frg_foot_txt, null);
		footerText = (TextView) footerView.findViewById(R.id.foot_txt);
		footerText.setText("别闹~加载完毕啦");
		// The footer is added before setAdapter; older Android versions reject addFooterView after
		// an adapter is set.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		AdapterBinder.bind(adapter, listView);
		// Runs once at once, showing the no-data layout while items is still empty.
		updateEmptyState();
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
	 * No visible change until updateEmptyState runs; a null list makes addAll throw
	 * NullPointerException.
	 */
	public void addCinemas(ArrayList<CinemaV2> cinemas) {
		items.addAll(cinemas);
	}

	public void clearCinemas() {
		items.clear();
	}

	public void updateEmptyState() {
		if (items.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// getCount includes the footer, so the footer hides when every row is on screen: three
		// results plus the footer give 4, and 4 children hide it.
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
