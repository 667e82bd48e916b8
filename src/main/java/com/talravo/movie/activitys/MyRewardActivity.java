/*
 * Shows the logged-in user's rewards in a paged list, ten per request. Request 113 asks for page 0
 * from initView and from the retry button, and for later pages from onLoadMore. Its replies go
 * from handleMessage to handleRewards. While rewards is null no page has arrived yet: the first
 * reply creates the list and its adapter, and later replies append to it. Failures use the same
 * null test to choose between the full error panel and the list footer, and an expired login
 * closes the screen with result 1.
 */
package com.talravo.movie.activitys;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.RewardAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.LotteryRewards;
import com.talravo.movie.models.UserReward;
import com.talravo.movie.util.AdapterBinder;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRewardActivity extends BaseActivity implements View.OnClickListener, PageLoadListener {

	private ListView rewardListView;
	private LinearLayout emptyImageLayout,errorLayout;
	private Button retryButton;
	/**
	 * Null until the first reply arrives, then it is the list the adapter shows. The failure
	 * handler checks it to tell a failed first load from a failed later page.
	 */
	private ArrayList<Object> rewards;
	private RewardAdapter rewardAdapter;
	private View footerView;
	private TextView footerText;
	private LoadMoreScrollListener scrollListener;
	/**
	 * Starts true, is set true by onLoadMore, and is set false after any reply that handleRewards
	 * handles.
	 */
	private boolean loadingPage = true;
	private ArrayList<UserReward> userRewards = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.VISIBLE);
		setMenuContent(R.drawable.player_back_selector, null);
		setTitleText("我收到的奖励");
		menuLayout.setOnClickListener(this);
	}

	@Override
	public void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_my_reward, null);
		rewardListView = (ListView) view.findViewById(R.id.reward_list_view);
		emptyImageLayout = (LinearLayout) view.findViewById(R.id.reward_image_zero);
		errorLayout = (LinearLayout) view.findViewById(R.id.web_error_container);
		retryButton = (Button) view.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);
		footerView = LayoutInflater.from(MyRewardActivity.this).inflate(R.layout.main_frg_foot_txt, null);
		footerText = (TextView) footerView.findViewById(R.id.foot_txt);
		footerView.setVisibility(View.GONE);
		scrollListener = new LoadMoreScrollListener(this);
		rewardListView.setOnScrollListener(scrollListener);
		rewardListView.addFooterView(footerView);
		ApiRequest.execute(this, 113, handler, buildRequestParams(0));
		showLoading(getString(R.string.wait_loading));
		contentLayout.addView(view);
	}
	
	@Override
	protected void onResume() {
		com.umeng.analytics.MobclickAgent.onPageStart("MyRewardActivity");
		TCAgent.onPageStart(this, "MyRewardActivity");
		super.onResume();
	}
	@Override
	protected void onPause() {
		com.umeng.analytics.MobclickAgent.onPageEnd("MyRewardActivity");
		TCAgent.onPageEnd(this, "MyRewardActivity");
		super.onPause();
	}
		
	// 请求列表所需的参数
	private HashMap<String, Object> buildRequestParams(int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.userInfo.uid);
		params.put("page", page);
		params.put("step", 10);
		return params;
	}

	@Override
	public void handleMessage(Message msg) {
		// The spinner is hidden for every reply before it is dispatched.
		hideLoading();
		switch (msg.what) {
		case -9999: // 获取奖励失败
			// With no data yet, the failure shows the error panel. Otherwise paging stops, and the
			// footer is hidden when the child count equals the item count, or shown with its text
			// when they differ.
			if (rewards == null) {
				hideLoading();
				showToast("");
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				scrollListener.setNoMore(true);
				if (rewardListView.getChildCount() == rewardListView.getCount()) {
					footerView.setVisibility(View.GONE);
				} else {
					footerText.setText("");
					footerView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case -9998: // 登录失效
			ToastUtil.show(getString(R.string.login_error_msg));
			// Result 1 tells the caller that the login expired before this screen closes.
			setResult(1);
			finish();
			break;
		case 113: // 获取奖励列表
			handleRewards(msg);
		default:
			break;
		}
	}
	/** 处理奖励 */
	private void handleRewards(Message msg){
		if (rewards == null) {
			rewards = ((LotteryRewards)msg.obj).lotteries;
			if (rewards.size() <= 0) {
				rewardListView.setVisibility(View.GONE);
				emptyImageLayout.setVisibility(View.VISIBLE);
			} else {
				rewardAdapter = new RewardAdapter(this,rewards);
				rewardListView.setAdapter(rewardAdapter);
				AdapterBinder.bind(rewardAdapter, rewardListView);
				footerView.setVisibility(View.GONE);
			}
		} else {
			LotteryRewards userRewards = (LotteryRewards) msg.obj;
			if (userRewards.lotteries.size() == 0) { // 数据加载完成
				scrollListener.setNoMore(true);
				if (rewardListView.getChildCount() == rewardListView.getCount()) {
					footerView.setVisibility(View.GONE); // 没有更多了,就将foot去掉
				} else {
					footerText.setText("");
					footerView.setVisibility(View.VISIBLE);
				}
			} else {
				rewards.addAll(userRewards.lotteries);
				rewardAdapter.notifyDataSetChanged();
			}
		}
		loadingPage = false;
	}
	
	@Override
	public void onLoadMore(int page) {
		loadingPage = true;
		footerView.setVisibility(View.VISIBLE);
		// The footer is always shown while loading, but its text is hidden when the child count
		// equals the item count.
		if (rewardListView.getChildCount() == rewardListView.getCount()) {
			footerText.setVisibility(View.GONE);
		} else {
			footerText.setText("");
			footerText.setVisibility(View.VISIBLE);
		}
		ApiRequest.execute(this, 113, handler, buildRequestParams(page));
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
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_menu_rl:
			finish();
			break;
		case R.id.web_error_retry: // 点击重新加载
			// Hides the error panel and asks for page 0 again. rewards is still null at that
			// point, so the reply is handled as a first load.
			errorLayout.setVisibility(View.GONE);
			ApiRequest.execute(this, 113, handler, buildRequestParams(0));
			break;
		}
	}

}
