/*
 * Builds the "my cinema" tab as one header view placed on a parallax ListView whose adapter is
 * empty, so every visible row is part of the header. Clicks on the header rows open other screens,
 * and some of them first send the user to login when MyApplication.loggedIn is false. The header
 * switches between its logged-in and logged-out layouts through updateLoginState, once at creation
 * and again on every resume. Coordinates given to setLocation are kept only for the collection
 * screen. As an UpdateChecker callback it shows and hides a loading dialog on the host, which
 * those methods cast to MovieActivity.
 */
package com.talravo.movie.cinema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.AboutTicketToutActivity;
import com.talravo.movie.activitys.ActionCenterActivity;
import com.talravo.movie.activitys.LoginActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.MyCollectionActivity;
import com.talravo.movie.activitys.MyRewardActivity;
import com.talravo.movie.activitys.MyTicketsActivity;
import com.talravo.movie.activitys.NewsCenterActivity;
import com.talravo.movie.activitys.SettingActivity;
import com.talravo.movie.update.UpdateChecker;
import com.talravo.movie.util.ClickUtil;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.util.UserSession;
import com.talravo.movie.widget.ParallaxScollListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的影院Fragment
 */
public class AboutFragment extends Fragment implements View.OnClickListener, UpdateChecker.UpdateCallback {

    /**
     * Group key handed to openQQGroup when the join-group row is tapped.
     */
    private static final String QQ_GROUP_KEY = "";

    /**
     * Request code used when the tickets or reward row needs a login. The login button uses 5 and
     * the activity row uses 4, and onActivityResult ignores all of them.
     */
    private static final int REQUEST_LOGIN_CODE = 6;

    private ImageView loginButton;

    private ImageView userIcon;

    private LinearLayout alreadyLoginLayout;

    private TextView loginPhoneText;

    private LinearLayout activityLayout;

    private LinearLayout rewardLayout;

    private LinearLayout ticketsLayout;

    private LinearLayout collectionLayout;

    private LinearLayout settingLayout;

    private LinearLayout newsCenterLayout;

    private LinearLayout shareLayout;

    private View rootView;
    RelativeLayout titleContentLayout;
    private ParallaxScollListView listView;
    private ImageView headerImage;
    private ImageView newsRedBall;

    /**
     * Latitude and longitude stay 0.0 until setLocation is called, and they are only read when
     * building the MyCollectionActivity intent.
     */
    private double latitude;

    private double longitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initHeaderViews runs, because that method looks up the
        // ListView inside it.
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        initHeaderViews();
        return rootView;
    }

    private void initHeaderViews() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_about_header, null);
        loginButton = (ImageView) headerView.findViewById(R.id.about_login_button);
        userIcon = (ImageView) headerView.findViewById(R.id.about_user_icon);
        alreadyLoginLayout = (LinearLayout) headerView.findViewById(R.id.about_already_login_l);
        loginPhoneText = (TextView) headerView.findViewById(R.id.about_login_phone);
        activityLayout = (LinearLayout) headerView.findViewById(R.id.about_activity);
        rewardLayout = (LinearLayout) headerView.findViewById(R.id.about_my_reward);
        ticketsLayout = (LinearLayout) headerView.findViewById(R.id.about_my_tickets);
        collectionLayout = (LinearLayout) headerView.findViewById(R.id.about_my_collection);
        settingLayout = (LinearLayout) headerView.findViewById(R.id.about_my_setting);
        newsCenterLayout = (LinearLayout) headerView.findViewById(R.id.about_my_news_center);
        newsRedBall = (ImageView) headerView.findViewById(R.id.about_news_center_red_ball);
        shareLayout = (LinearLayout) headerView.findViewById(R.id.about_my_share);
        shareLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        ticketsLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        newsCenterLayout.setOnClickListener(this);
        headerView.findViewById(R.id.about_my_join_qq_group).setOnClickListener(this);
        titleContentLayout = (RelativeLayout) headerView.findViewById(R.id.about_frg_title_content_all_rl);
        listView = (ParallaxScollListView) rootView.findViewById(R.id.layout_listview);
        headerImage = (ImageView) headerView.findViewById(R.id.layout_header_image);
        // The image is registered with the list before the header that holds it is added.
        listView.setZoomRatio(2.0);
        listView.setParallaxImageView(headerImage);
        // On older Android versions addHeaderView must come before setAdapter, so these two steps
        // must stay in this order.
        listView.addHeaderView(headerView);
        // The adapter holds a zero-length array, so the list has no data rows. It exists only so
        // that the header is shown.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_expandable_list_item_1, new String[0]);
        listView.setAdapter(adapter);
        //设置标题栏高度
        titleContentLayout.getViewTreeObserver().addOnPreDrawListener(new MovieTopOffsetListener(this));

        // The header starts in whatever state the layout defines and is only forced to logged-in
        // here. onResume later sets either state.
        if (MyApplication.loggedIn) {
            updateLoginState(1);
        }

    }

    /**
     * State 1 hides the login button and shows MyApplication.userInfo.phone, so userInfo must be
     * set whenever 1 is passed. State 2 restores the login button, and any other value changes
     * nothing.
     */
    private void updateLoginState(int state) {
        if (state == 1) {
            loginButton.setVisibility(View.GONE);
            alreadyLoginLayout.setVisibility(View.VISIBLE);
            loginPhoneText.setText(MyApplication.userInfo.phone);
        } else if (state == 2) {
            loginButton.setVisibility(View.VISIBLE);
            alreadyLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the values. They are read the next time the collection row is tapped.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_rl:
                UserSession.clearUser();
                MyApplication.requestUserInfo();
                updateLoginState(2);
                break;
            case R.id.about_movie:
                startActivity(new Intent(getActivity(), AboutTicketToutActivity.class));
                break;
            case R.id.about_exit:
                UserSession.clearUser();
                MyApplication.requestUserInfo();
                updateLoginState(2);
                break;
            case R.id.about_login_button:
                if (!ClickUtil.isFastClick())
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 5);
                break;
            case R.id.about_my_tickets:
                // When logged out, the login screen opens in place of the tickets screen. Because
                // the result is ignored, the user must tap the row again after logging in.
                if (MyApplication.loggedIn)
                    startActivity(new Intent(getActivity(), MyTicketsActivity.class));
                else {
                    if (!ClickUtil.isFastClick())
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            // No login check here: the collection screen opens with whatever coordinates
            // setLocation last stored, or 0.0 and 0.0.
            case R.id.about_my_collection:
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
                break;
            case R.id.about_activity:
                if (!ClickUtil.isFastClick())
                    startActivityForResult(new Intent(getActivity(), ActionCenterActivity.class), 4);
                break;
            case R.id.about_my_reward:
                if (MyApplication.loggedIn)
                    startActivity(new Intent(getActivity(), MyRewardActivity.class));
                else {
                    if (!ClickUtil.isFastClick())
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.about_my_news_center:
                // Clears both the red dot and its pref flag, so the next onResume does not show
                // the dot again.
                if (newsRedBall.getVisibility() == View.VISIBLE) {
                    newsRedBall.setVisibility(View.GONE);
                    PrefsUtil.putBoolean("is_have_push_about_news", false);
                }
                startActivity(new Intent(getActivity(), NewsCenterActivity.class));
                break;
            case R.id.about_my_join_qq_group:
                openQQGroup(QQ_GROUP_KEY);
                break;
            case R.id.about_my_share:
                ((MovieActivity) getActivity()).showSharePopup();
                break;
            case R.id.about_my_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * Results from login and the other launched screens are dropped here. The login state is
     * brought up to date in onResume when the fragment comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /****************
     *
     * 发起添加QQ群流程
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean openQQGroup(String key) {
        // The intent carries only a data URI. Any exception from startActivity, such as no
        // installed app handling the URI, is caught and shown as a toast, and the method then
        // returns false.
        boolean opened = false;
        Intent intent = new Intent();
        intent.setData(Uri.parse("" + key));
        try {
            startActivity(intent);
            opened = true;
        } catch (Exception e) {
            ToastUtil.show("未安装手Q或安装的版本不支持");
        }
        return opened;
    }

    @Override
    public void onCheckStart() {
        ((MovieActivity) getActivity()).showLoading("正在检查更新...");
    }

    /**
     * Every status hides the loading dialog, and only status 0 goes on to post
     * LatestVersionNotifier to the UI thread.
     */
    @Override
    public void onUpdateChecked(int status) {
        ((MovieActivity) getActivity()).hideLoading();
        if (status == 0) {
            getActivity().runOnUiThread(new LatestVersionNotifier(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page-start event pairs with the onPageEnd call in onPause under the same page name.
        MobclickAgent.onPageStart("AboutActivity");
        if (MyApplication.loggedIn) {
            updateLoginState(1);
        } else {
            updateLoginState(2);
        }
        // The red dot is only switched on here. Tapping the news row is what hides it.
        if (PrefsUtil.getBoolean("is_have_push_about_news", false)) {
            newsRedBall.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutActivity");
    }

}
