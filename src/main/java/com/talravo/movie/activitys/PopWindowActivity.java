/*
 * Popup that shows an event image. onCreate loads the enter and exit animations with their
 * listeners and adds a pre-draw listener on the content. It sends message 998 to PopWindowHandler
 * at once and then posts PopWindowImageLoadTask, which receives a NotifyItemHandler that wraps the
 * item from the "notifyitem" extra. showAt moves the content by a pixel offset.
 */
package com.talravo.movie.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talravo.movie.R;
import com.talravo.movie.models.NotifyItem;

/**
 * 活动弹窗: 图片加载后(what 124 -> NotifyItemHandler)延时以动画显示
 */
public class PopWindowActivity extends Activity {
	// 广告图片宽高比
	static int imageRatioWidth = 3;
	/**
	 * The width and height parts of the ratio are static, so every instance shares them.
	 */
	static int imageRatioHeight = 4;

	View contentView;
	ImageView popImage;
	View closeButton;
	View shadeView;
	Animation showAnim;
	Animation hideAnim;
	int posX;
	int posY;
	Handler handler = new PopWindowHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_window);
		NotifyItem item = (NotifyItem) getIntent().getSerializableExtra("notifyitem");
		contentView = findViewById(R.id.hint_activity_container);
		popImage = (ImageView) findViewById(R.id.hint_activity_content_image);
		closeButton = findViewById(R.id.hint_activity_exit_btn);
		shadeView = findViewById(R.id.hint_activity_shade_bg);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.anim_pop_window_enter);
		showAnim.setAnimationListener(new PopWindowShowListener(this));
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.anim_pop_window_exit);
		hideAnim.setAnimationListener(new PopWindowHideListener(this));
		contentView.getViewTreeObserver().addOnPreDrawListener(new PopWindowPreDrawListener(this));
		// The message is queued before the load task is posted. On the same looper it is handled
		// first.
		handler.sendEmptyMessage(998);
		handler.post(new PopWindowImageLoadTask(this, new NotifyItemHandler(this, item)));
	}

	/** 弹窗内容相对居中位置的偏移 */
	void showAt(int x, int y) {
		// Translation is added to the laid-out position, so showAt(0, 0) leaves the content where
		// the layout put it.
		contentView.setTranslationX(x);
		contentView.setTranslationY(y);
	}
}
