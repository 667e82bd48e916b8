/*
 * Lists the user's collected cinemas page by page, ten per request, with swipe menus on the rows.
 * Request 126 returns a page: the first reply creates the adapter around cinemas, and later
 * replies append to it. LoadMoreScrollListener calls onLoadMore with the next page, and
 * loadingPage is exposed through isLoading. Reply 128 and result code 200 from a launched screen
 * refresh the list. Both show the empty view whenever cinemas becomes empty.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.CinemaCollectionAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.CinemaV2;
import com.talravo.movie.models.CollectionList;
import com.talravo.movie.swipe.SwipeMenuListView;
import com.talravo.movie.util.AdapterBinder;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, PageLoadListener {

	private LinearLayout rootLayout;
	private SwipeMenuListView listView;
	private CinemaCollectionAdapter collectionAdapter;
	private LinearLayout emptyView;
	private View footerView;
	private TextView footerText;
	private LoadMoreScrollListener scrollListener;
	/**
	 * Starts true and is set back to false only when a page with rows arrives. After an empty
	 * first reply it stays true.
	 */
	private boolean loadingPage = true;
	/**
	 * Read from the Intent with 0 as the default and sent together as "pos".
	 */
	private double longitude,latitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.setOnClickListener(this);
		setMenuContent(R.drawable.player_back_selector, null);
		setTitleText("");
		showLoading(getString(R.string.wait_loading));
	}
	@Override
	public void initView() {
		longitude = getIntent().getDoubleExtra("longitude", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_my_collection, null);
		listView = (SwipeMenuListView) v.findViewById(R.id.movie_cinema_collection);
		emptyView = (LinearLayout) v.findViewById(R.id.no_cinema_movie_data);
		scrollListener = new LoadMoreScrollListener(this);
		listView.setOnScrollListener(scrollListener);
		footerView = LayoutInflater.from(this).inflate(R.layout.main_frg_foot_txt, null);
		footerText = (TextView) footerView.findViewById(R.id.foot_txt);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		// The first request asks for page 0. Later pages come from onLoadMore.
		ApiRequest.execute(this, 126, handler, buildRequestParams(1, 0));
		contentLayout.addView(v);
	}
	/**
	 * The list handed to the adapter. Later pages are appended to it, and rows are removed from it
	 * in onActivityResult, each time followed by notifyDataSetChanged.
	 */
	ArrayList<CinemaV2> cinemas;
	/**
	 * Type 1 asks for a page with step "10" and pos as "longitude,latitude". For example, 116.4
	 * and 39.9 give "116.4,39.9". Type 2 sends lastCinemaId. Both read userInfo.uid directly, so a
	 * logged-in user is assumed.
	 */
	private HashMap<String, Object> buildRequestParams(int reqType,int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if(reqType == 1){
			params.put("uid", MyApplication.userInfo.uid);
			params.put("page", page);
			params.put("step", "10");
			params.put("pos", longitude + "," + latitude);
		}else if(reqType == 2){
			params.put("uid", MyApplication.userInfo.uid);
			params.put("cinemaid", lastCinemaId);
		}
		return params;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 126:
			CollectionList collections = (CollectionList) msg.obj;
			if (collections != null) {
				// The first reply decides the setup. With rows, the swipe menu and its click
				// listener are installed. With none, an empty adapter and the empty view are
				// shown.
				if (collectionAdapter == null) {
					if(collections.collection.size() > 0){
						cinemas = collections.collection;
						collectionAdapter = new CinemaCollectionAdapter(this, cinemas);
						listView.setAdapter(collectionAdapter);
						AdapterBinder.bind(collectionAdapter, listView);
						loadingPage = false;
						// 添加侧滑删除
						CollectionSwipeCreator swipeCreator = new CollectionSwipeCreator(this);
						listView.setMenuCreator(swipeCreator);
						// 点击侧滑的条目
						listView.setOnMenuItemClickListener(new CollectionSwipeItemListener(this));
					}else{
						cinemas = new ArrayList<CinemaV2>();
						collectionAdapter = new CinemaCollectionAdapter(this, cinemas);
						listView.setAdapter(collectionAdapter);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					if(collections.collection.size() > 0){
						cinemas.addAll(collections.collection);
						collectionAdapter.notifyDataSetChanged();
						loadingPage = false;
					}else{
						// Paging stops either way. When the child count equals the item count, the
						// footer is hidden; otherwise it is shown with its text.
						if (listView.getChildCount() == listView.getCount()) {
							scrollListener.setNoMore(true);
							footerView.setVisibility(View.GONE);
						} else {
							scrollListener.setNoMore(true);
							footerText.setText("");
							footerView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			hideLoading();
			break;
		case 128:
			// A result above 0 counts as success and refreshes the list. collectionAdapter exists
			// only after a 126 reply has been handled.
			int result = (Integer) msg.obj;
			if(result > 0){
				ToastUtil.show("");
				collectionAdapter.notifyDataSetChanged();
				if(cinemas != null){
					if (cinemas.size() > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						if (footerView.getVisibility() == View.VISIBLE) {
							footerView.setVisibility(View.GONE);
						}
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}else{
				ToastUtil.show("");
			}
			break;
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.base_menu_rl:
			this.finish();
			break;
		}
		
	}
	@Override
	public void onLoadMore(int page) {
		// Marking the page as loading before the request keeps isLoading true until a reply with
		// rows arrives.
		loadingPage = true;
		footerText.setText("");
		footerView.setVisibility(View.VISIBLE);
		ApiRequest.execute(this, 126, handler, buildRequestParams(1, page));
	}
	@Override
	public boolean isLoading() {
		return loadingPage;
	}
	@Override
	public void onScrollOffset(float y) {
		
	}
	@Override
	public void onScrollChanged(int first) {
		
	}
	/**
	 * Set in onActivityResult from the removed row before removal. It is used by the type-2
	 * request parameters.
	 */
	String lastCinemaId = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode doubles as the row's position in cinemas; for example, requestCode 2 removes
		// the third cinema. The row is removed only for result 200 when isDelete is not 1, and
		// data must be non-null in that case.
		if(resultCode == 200 && data.getIntExtra("isDelete", -1) != 1){
			lastCinemaId = cinemas.get(requestCode).cinemaId;
			cinemas.remove(requestCode);
			collectionAdapter.notifyDataSetChanged();
			if(cinemas.size() > 0){
				emptyView.setVisibility(View.GONE);
			}else{
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

}
