/*
 * Shows one page per order to remind the user about the film, in a pager with previous and next
 * buttons. onCreate reads the serialized ActivityAndOrderNotifyTotal, builds one PopOrderFragment
 * per notifyOrderItems entry, wires the pager and the buttons, and loads the enter and exit
 * animations with their listeners. Message 998 is sent to OrderPopWindowHandler after 500 ms. The
 * arrow buttons move the pager one page from currentPosition, and any other registered button
 * starts the exit animation.
 */
package com.talravo.movie.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talravo.movie.R;
import com.talravo.movie.adapter.ListPagerAdapter;
import com.talravo.movie.cinema.PopOrderFragment;
import com.talravo.movie.models.ActivityAndOrderNotifyTotal;
import com.talravo.movie.models.UserTicketDetailInfo;

import java.util.ArrayList;

/**
 * 订单观影提醒弹窗: 每个订单一页 PopOrderFragment
 */
public class OrderPopWindowActivity extends FragmentActivity implements View.OnClickListener {
	View contentView;
	Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * This class only reads this index, in onClick. It is assigned outside this class.
	 */
	int currentPosition;
	ActivityAndOrderNotifyTotal orderData;
	View prevButton;
	View nextButton;
	private ViewPager viewPager;
	private Handler handler = new OrderPopWindowHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pop_window);
		// The intent must carry this extra, since the loop below reads notifyOrderItems from it
		// without a null check.
		orderData = (ActivityAndOrderNotifyTotal) getIntent().getSerializableExtra("activity_and_order_notify");
		contentView = findViewById(R.id.order_pop_hint_activity_container);
		viewPager = (ViewPager) findViewById(R.id.pop_order_view_pager);
		prevButton = findViewById(R.id.pop_order_left_btn);
		nextButton = findViewById(R.id.pop_order_right_btn);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		findViewById(R.id.order_pop_hint_activity_exit_btn).setOnClickListener(this);
		findViewById(R.id.order_pop_hint_activity_kown_btn).setOnClickListener(this);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (UserTicketDetailInfo item : orderData.notifyOrderItems) {
			Bundle args = new Bundle();
			// Each fragment gets its own order under the key "order_item".
			args.putSerializable("order_item", item);
			Fragment fragment = new PopOrderFragment();
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		viewPager.setAdapter(new ListPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new OrderPagerChangeListener(this));
		// The pager starts on page 0, so there is nothing to go back to. The next arrow appears
		// only when there is a second page, for example two orders give two pages and a visible
		// next button.
		prevButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.INVISIBLE);

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_pop_window_enter);
		showAnimation.setAnimationListener(new OrderPopWindowShowListener(this));
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_order_pop_window_out);
		hideAnimation.setAnimationListener(new OrderPopWindowHideListener(this));
		// Sent with a 500 ms delay, after the content and animations are set up.
		handler.sendEmptyMessageDelayed(998, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_order_left_btn:
			// Uses currentPosition rather than reading the pager, so it is only right while
			// currentPosition tracks the current page.
			viewPager.setCurrentItem(currentPosition - 1);
			break;
		case R.id.pop_order_right_btn:
			viewPager.setCurrentItem(currentPosition + 1);
			break;
		default:
			// Both the exit button and the "kown" button end up here. Closing is left to the hide
			// animation's listener.
			contentView.startAnimation(hideAnimation);
			break;
		}
	}
}
