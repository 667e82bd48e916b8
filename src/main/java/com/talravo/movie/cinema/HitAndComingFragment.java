/*
 * Hosts two film lists in a ViewPager: the hit page at index 0 and the coming page at index 1. The
 * title bar holds tab buttons, a city menu, a search button and a danmaku toggle. The host pushes
 * city and location state in through updateCity, setDefaultCityId and setLatLng, and refreshData
 * passes that state to the child pages and reloads them. The children call back through
 * ChildFragmentCallback: requestRefresh records a notify id on the host and starts or stops
 * location updates with the listener from setLocationListener, and onDataReady hides the loading
 * dialog. After a full refresh, a delayed handler message rewrites the city menu title from
 * cityName.
 */
package com.talravo.movie.cinema;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.LocationChooseActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.SearchActivity;
import com.talravo.movie.adapter.ListPagerAdapter;
import com.talravo.movie.base.BaseFragment;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.util.ClickUtil;
import com.talravo.movie.util.LocationHelper;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.util.ToastUtil;

import java.util.ArrayList;

public class HitAndComingFragment extends BaseFragment implements View.OnClickListener, ChildFragmentCallback {

    private View rootView;

    RelativeLayout titleContentLayout;
    private RelativeLayout menuLayout;
    private TextView menuText;
    private RelativeLayout backLayout;
    protected TextView backText;
    private RelativeLayout danmakuLayout;
    private LinearLayout btnLinear;
    private Button hitButton;

    private Button comingButton;

    private ImageView danmakuButton;

    /**
     * Mirrors the "DanmakuToggle" pref. It is read again on every toggle click, so the pref, not
     * this field, decides the next state.
     */
    private boolean danmakuOn = false;

    private ViewPager viewPager;

    ListPagerAdapter pagerAdapter;

    /**
     * Null until updateCity runs. The menu click and updateMenuTitle call methods on it, so
     * updateCity must have run before either one.
     */
    private String cityName;

    /**
     * Set by updateCity, or by setDefaultCityId only while it is still null. It is passed to both
     * pages and to the search screen.
     */
    private String cityId;

    private double latitude;

    private double longitude;

    private BDLocationListener locationListener;

    private LocationHelper locationHelper;

    //命中fragment的位置索引
    int hitPageIndex = 0;

    private int defaultPage = 1;

    //命中
    private FilmFragment hitFilmFragment;

    //即将上映
    private ComingFragment comingFilmFragment;

    /**
     * The order matters: the tab clicks and HitAndComingPageListener cast item 0 to FilmFragment
     * and item 1 to ComingFragment.
     */
    private ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<>();

    /**
     * Its background is swapped between the hot and coming images, both by the tab buttons and by
     * the page listener.
     */
    RelativeLayout controlBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hit_and_coming_film, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        menuText = (TextView) rootView.findViewById(R.id.hit_and_coming_menu_btn);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.hit_and_coming_menu_rl);
        viewPager = (ViewPager) rootView.findViewById(R.id.hit_and_coming_film_view_pager);
        titleContentLayout = (RelativeLayout) rootView.findViewById(R.id.hit_and_coming_film_frg_title_content_all_rl);
        btnLinear = (LinearLayout) rootView.findViewById(R.id.hit_and_coming_btn_linear);
        hitButton = (Button) rootView.findViewById(R.id.hit_and_coming_film_frg_hit_btn);
        comingButton = (Button) rootView.findViewById(R.id.hit_and_coming_film_frg_coming_btn);
        controlBackground = (RelativeLayout) rootView.findViewById(R.id.hot_and_coming_control_bg);

        danmakuLayout = (RelativeLayout) rootView.findViewById(R.id.hide_danmaku);
        danmakuButton = (ImageView) rootView.findViewById(R.id.hide_danmaku_btn);
        // The icon shows the close action while danmaku is on and the open action while it is off.
        // The click handler keeps the same mapping.
        danmakuOn = PrefsUtil.getBoolean("DanmakuToggle", false);
        if (danmakuOn) {
            danmakuButton.setImageResource(R.drawable.selector_close_danmaku);
        } else {
            danmakuButton.setImageResource(R.drawable.selector_open_danmaku);
        }
        danmakuLayout.setOnClickListener(this);

        menuLayout.setOnClickListener(this);
        hitButton.setOnClickListener(this);
        comingButton.setOnClickListener(this);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.hit_and_coming_back_rl);
        backText = (TextView) rootView.findViewById(R.id.hit_and_coming_back_btn);
        backLayout.setOnClickListener(this);

        // pageChangeListener is a field initializer, so it is already built when the fragment is
        // constructed, well before onCreateView calls this method.
        viewPager.setOnPageChangeListener(pageChangeListener);
        //设置标题栏高度
        titleContentLayout.getViewTreeObserver().addOnPreDrawListener(new HitAndComingPreDrawListener(this));

        //初始化fragment
        locationHelper = LocationHelper.getInstance();
        hitFilmFragment = new FilmFragment();
        hitFilmFragment.setLoader(this);
        comingFilmFragment = new ComingFragment();
        comingFilmFragment.setLoader(this);
        fragments.add(hitFilmFragment);
        fragments.add(comingFilmFragment);
        // The pages are added through the child fragment manager, which makes them nested
        // fragments of this one.
        pagerAdapter = new ListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // The title is empty, so setBackTitleContent sets the search icon as the button's
        // background and clears its text.
        setBackTitleContent(R.drawable.selector_icon_base_search, "");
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
     * @param iconRes   图标id
     * @param title     按钮文字
     * @param textCount 设置多少字符占宽
     */
    public void setMenuTitle(int iconRes, String title, int textCount) {
        // The width is the title text size multiplied by textCount, plus the icon's minimum width.
        // For example, size 16px, textCount 4 and a 20px icon give 84px. With iconRes 0, or a
        // caught NullPointerException, the icon part stays 0.
        float titleTextSize = getResources().getDimension(R.dimen.base_title_text_size);
        int imageWidth = 0;
        try {
            if (iconRes != 0)
                imageWidth = getResources().getDrawable(iconRes).getMinimumWidth();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        int titleWidth = (int) (titleTextSize * textCount) + imageWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        params.width = titleWidth;
        menuLayout.setLayoutParams(params);
        setMenuTitleContent(iconRes, title);
    }

    /**
     * There are three cases. An icon with text puts the icon to the right of the text. An icon
     * with no text clears the text and uses the icon as the background. No icon sets the text only
     * when the text is non-empty, and otherwise leaves the old text in place.
     */
    public void setMenuTitleContent(int iconRes, String title) {
        if (iconRes != 0) {
            if (!TextUtils.isEmpty(title)) {
                menuText.setText(title);
                Drawable rightDrawable = getResources().getDrawable(iconRes);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are taken from the drawable's minimum size first.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                menuText.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                menuText.setText("");
                menuText.setBackgroundResource(iconRes);
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                menuText.setText(title);
            }
        }
    }

    /**
     * @param iconRes   图标id
     * @param title     按钮文字
     * @param textCount 设置多少字符占宽
     */
    public void setBackTitle(int iconRes, String title, int textCount) {
        // Uses the same width rule as setMenuTitle, but applies it to the back/search slot.
        float titleTextSize = getResources().getDimension(R.dimen.base_title_text_size);
        int imageWidth = 0;
        try {
            if (iconRes != 0)
                imageWidth = getResources().getDrawable(iconRes).getMinimumWidth();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        int titleWidth = (int) (titleTextSize * textCount) + imageWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        params.width = titleWidth;
        backLayout.setLayoutParams(params);
        setBackTitleContent(iconRes, title);
    }

    /**
     * Follows the same three cases as setMenuTitleContent, applied to backText.
     */
    public void setBackTitleContent(int iconRes, String title) {
        if (iconRes != 0) {
            if (!TextUtils.isEmpty(title)) {
                backText.setText(title);
                Drawable rightDrawable = getResources().getDrawable(iconRes);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                backText.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                backText.setText("");
                backText.setBackgroundResource(iconRes);
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                backText.setText(title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hit_and_coming_film_frg_hit_btn:
                // Only switches when the page is not already shown. setCurrentItem then fires
                // onPageSelected, which sets the same background a second time.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                    controlBackground.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.hot_and_coming_frag_hot));
                }
                break;
            case R.id.hit_and_coming_film_frg_coming_btn:
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                    controlBackground.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.hot_and_coming_frag_coming));
                }
                break;
            case R.id.hide_danmaku:
                try {
                    // The pref is read again and then written back as its inverse. Only the
                    // current page's adapter is refreshed, and the other page catches up through
                    // HitAndComingPageListener when it is selected. Any exception is printed and
                    // ignored after the pref and icon have already changed.
                    danmakuOn = PrefsUtil.getBoolean("DanmakuToggle", false);
                    if (!danmakuOn) {
                        ToastUtil.show("");
                        PrefsUtil.putBoolean("DanmakuToggle", !danmakuOn);
                        danmakuButton.setImageResource(R.drawable.selector_close_danmaku);
                        if (pagerAdapter != null) {
                            if (viewPager.getCurrentItem() == 0) {
                                ((FilmFragment) pagerAdapter.getItem(0)).adapter.refreshDanmakuToggle();
                            } else {
                                ((ComingFragment) pagerAdapter.getItem(1)).adapter.refreshDanmakuToggle();
                            }
                        }
                    } else {
                        ToastUtil.show("");
                        PrefsUtil.putBoolean("DanmakuToggle", !danmakuOn);
                        danmakuButton.setImageResource(R.drawable.selector_open_danmaku);
                        if (pagerAdapter != null) {
                            if (viewPager.getCurrentItem() == 0) {
                                ((FilmFragment) pagerAdapter.getItem(0)).adapter.refreshDanmakuToggle();
                            } else {
                                ((ComingFragment) pagerAdapter.getItem(1)).adapter.refreshDanmakuToggle();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.hit_and_coming_menu_rl:
                // The chooser opens only when cityName is non-empty. It receives the current name
                // and the host's currentCity, and its answer comes back as request 1.
                if (!ClickUtil.isFastClick(2000)) {
                    Intent intent = new Intent(getActivity(), LocationChooseActivity.class);
                    if (!cityName.equals("")) {
                        intent.putExtra("_city_", cityName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("_location_city_", ((MovieActivity) getActivity()).currentCity);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.hit_and_coming_back_rl:
                // "pos" is built longitude first. For example, latitude 31.2 and longitude 121.5
                // give "121.5,31.2".
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("cityid", cityId).putExtra("pos", longitude + "," + latitude));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from the city chooser. Request 4 is forwarded to the coming page and
        // request 3 to the hit page, and any other request is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CityItem cityItem = (CityItem) data.getSerializableExtra("_city_item_");
            if (cityItem != null) {
                // An empty name is replaced by the saved "_my_location_city_" value, and a
                // non-empty name is saved as the new value.
                if (cityItem.cityname.equals("")) {
                    cityItem.cityname = PrefsUtil.getString("_my_location_city_", "");
                } else {
                    PrefsUtil.putString("_my_location_city_", cityItem.cityname);
                }
                //如果点击的城市和切换后的城市不相等
                if (!this.menuText.getText().toString().contains(cityItem.cityname.replace("", ""))) {
                    if (getActivity() instanceof MovieActivity) {
                        ((MovieActivity) getActivity()).updateLocationCity(cityItem.cityname, 1);
                    }
                }
            }
        } else if (requestCode == 4) {
            comingFilmFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 3) {
            hitFilmFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setLocationListener(BDLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * On a miss the lookup is retried, and that retry also assigns cityName even when it fails
     * too. Only a successful lookup sets cityId, taking both values from the database row.
     */
    public void updateCity(String name) {
        CityItem city = CityDao.getCityByName(name);
        if (city == null) {
            city = CityDao.getCityByName(
                    cityName = name.replace("", ""));
        }
        if (city != null) {
            cityName = city.cityname;
            cityId = city.cityid;
        }
    }

    /**
     * Never overrides an id that is already set, whether it came from updateCity or from an
     * earlier call.
     */
    public void setDefaultCityId(String cityId) {
        if (this.cityId == null) {
            this.cityId = cityId;
        }
    }

    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Type 0 or 1 refreshes user info and both pages, shows loading unless hidden, and retitles
     * the menu 1500 ms later. Type 4 reloads only the hit page and type 5 only the coming page,
     * and any other type does nothing.
     */
    public void refreshData(int lastLoadType) {
        if (lastLoadType == 0
                || lastLoadType == 1) {
            MyApplication.requestUserInfo();
            hitFilmFragment.setCityId(cityId);
            hitFilmFragment.reload();
            hitFilmFragment.setLocation(latitude, longitude);

            comingFilmFragment.setCityId(cityId);
            comingFilmFragment.reload();
            comingFilmFragment.setLocation(latitude, longitude);

            if (!isHidden())
                showLoading(getString(R.string.wait_loading));
            Message msg = new Message();
            msg.what = MSG_SHOW_MENU_TITLE;
            handler.sendMessageDelayed(msg, 1500);
        } else if (lastLoadType == 4) {
            hitFilmFragment.setCityId(cityId);
            hitFilmFragment.reload();
        } else if (lastLoadType == 5) {
            comingFilmFragment.setCityId(cityId);
            comingFilmFragment.reload();
        }
    }

    /**
     * The what code for the delayed message that refreshData sends through the base fragment's
     * handler.
     */
    final static int MSG_SHOW_MENU_TITLE = 999;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_SHOW_MENU_TITLE:
                updateMenuTitle();
                break;
        }
    }

    /**
     * A name shorter than 4 characters is padded and given a width count of length + 1, so 2
     * characters give 3. A longer name is cut to its first 3 characters plus "...", and its count
     * is 6 - 2 = 4.
     */
    private void updateMenuTitle() {
        String txt = null;
        if (cityName.replace("", "").length() < 4) {
            txt = " " + cityName.replace("", "") + "  ";
            setMenuTitle(R.mipmap.movie_icon_drop_down, txt, (cityName.replace("", "")).length() + 1);
        } else {
            txt = " " + cityName.replace("", "").substring(0, 3) + "... ";
            setMenuTitle(R.mipmap.movie_icon_drop_down, txt, (cityName.replace("", "").substring(0, 3) + "...").length() - 2);
        }
    }

    @Override
    public void requestRefresh(int notifyId) {
        if (notifyId == 4) {
            if (getActivity() instanceof MovieActivity) {
                ((MovieActivity) getActivity()).addNotifyId(4);
            }
            locationHelper.requestLocation(locationListener);
        } else if (notifyId == 5) {
            if (getActivity() instanceof MovieActivity) {
                ((MovieActivity) getActivity()).addNotifyId(5);
            }
            locationHelper.requestLocation(locationListener);
        } else if (notifyId == 0) {
            if (getActivity() instanceof MovieActivity) {
                ((MovieActivity) getActivity()).addNotifyId(0);
            }
            locationHelper.removeListener(locationListener);
        }
    }

    @Override
    public void onDataReady() {
        hideLoading();
    }

    /**
     * Built during construction, so it is non-null by the time initViews attaches it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new HitAndComingPageListener(this);
}
