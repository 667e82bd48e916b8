/*
 * Shows the settings list with entries for feedback, update check, business cooperation, about and
 * logout, and onClick sends each tap to its screen or action. The logout entry is shown only when
 * MyApplication.loggedIn is true at the time initView runs. The update check uses an UpdateChecker
 * that is created on first use and reports back through onCheckStart and onUpdateChecked, which
 * show and hide a loading indicator; the checker is released in onDestroy.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.update.UpdateChecker;
import com.talravo.movie.util.UserSession;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, UpdateChecker.UpdateCallback {
	private LinearLayout feedbackLayout;
	private LinearLayout updateLayout;
	private LinearLayout movieLayout;
	private LinearLayout exitLayout;
	private LinearLayout cooperLayout;
	private UpdateChecker updateChecker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.GONE);
		rightLayout.setVisibility(View.VISIBLE);
		menuLayout.setOnClickListener(this);
		setMenuContent(R.drawable.player_back_selector, null);
		setTitleText("");
	}

	@Override
	public void initView() {
		View subview = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
		feedbackLayout = (LinearLayout) subview.findViewById(R.id.about_feedback);
		updateLayout = (LinearLayout) subview.findViewById(R.id.about_update);
		movieLayout = (LinearLayout) subview.findViewById(R.id.about_movie);
		exitLayout = (LinearLayout) subview.findViewById(R.id.about_exit);
		cooperLayout = (LinearLayout) subview.findViewById(R.id.business_cooper);
		feedbackLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		movieLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);
		cooperLayout.setOnClickListener(this);

		// Visibility is decided only once here; the logout branch closes the screen instead of
		// updating this entry.
		if (MyApplication.loggedIn) {
			exitLayout.setVisibility(View.VISIBLE);
		} else {
			exitLayout.setVisibility(View.GONE);
		}

		contentLayout.addView(subview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_menu_rl:
			finish();
			break;
		case R.id.about_feedback:
			startActivity(new Intent(this, ReportActivity.class));
			break;
		case R.id.about_update:
			// Created on the first tap and reused for later checks, so onDestroy has at most one
			// checker to release.
			if (updateChecker == null) {
				updateChecker = new UpdateChecker(this);
			}
			updateChecker.checkUpdate(true, this);
			break;
		case R.id.business_cooper:
			Intent intent = new Intent(this, BusinessCooperActivity.class);
			startActivity(intent);
			break;
		case R.id.about_movie:
			startActivity(new Intent(this, AboutTicketToutActivity.class));
			break;
		case R.id.about_exit:
			// Logout clears the stored user, asks the app to refresh user info, clears the
			// logged-in flag, and then closes the screen.
			UserSession.clearUser();
			MyApplication.requestUserInfo();
			MyApplication.loggedIn = false;
			finish();
			break;
		}
	}

	@Override
	public void onCheckStart() {
		showLoading("正在检查更新...");
	}

	@Override
	public void onUpdateChecked(int status) {
		hideLoading();
		// Status 0 posts the "latest version" message through runOnUiThread, so it is shown on the
		// UI thread even if the callback arrives on another thread; any other status only hides
		// the loading indicator here.
		if (status == 0) {
			runOnUiThread(new SettingLatestVersionRunnable(this));
		}
	}

	@Override
	public void onDestroy() {
		// Errors from release are caught and printed so super.onDestroy still runs.
		try {
			if (updateChecker != null) {
				updateChecker.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
