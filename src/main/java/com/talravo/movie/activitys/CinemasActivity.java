/*
 * Hosts CinemaTicketFragment for one movie and feeds it a city and position from a location fix.
 * initView adds the fragment, reads the stored city preference and requests a fix with
 * CinemasLocationListener, which is also handed to the fragment. On a successful fix the listener
 * passes city, coordinates and address to the fragment and refreshes it; on the listed failure
 * types it refreshes with the stored city. When the ISHOME flag is set and the located city
 * differs from the stored one, a dialog offers to switch; confirming stores the located city and
 * requests a new fix. finish returns the stored city as the result.
 */
package com.talravo.movie.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.talravo.movie.R;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.cinema.CinemaTicketFragment;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.util.LocationHelper;
import com.talravo.movie.util.PrefsUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class CinemasActivity extends BaseActivity implements OnClickListener {

    private CinemaTicketFragment cinemaListFragment;

    private LocationClient locationClient;

    /** 用户所在城市 */
    private String currentCity;

    /**
     * City from the last successful fix, or empty when that fix had none.
     */
    private String cityName = "";

    private String address = "";

    /**
     * Coordinates of the last successful fix; they stay 0 until one arrives.
     */
    private double latitude = 0;

    private double longitude = 0;

    private TextView locationText;

    public CinemasLocationListener locationListener;

    private Intent cityIntent = null;

    /**
     * Last dialog built by showLocationDialog; both of its buttons dismiss it in onClick.
     */
    private AlertDialog dialog;

    /**
     * Copy of the ISHOME preference, read again just before each use.
     */
    private boolean isHome = false;

    private LocationHelper locationManager;

    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String moviename = getIntent().getStringExtra("moviename");
        setTitle("");
        // The base title bar is hidden on this screen.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void initView() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_cinemas, null);

        container = (LinearLayout) contentView.findViewById(R.id.cinema_activity_linear);
        cinemaListFragment = new CinemaTicketFragment();
        // The movie id comes from the movieid extra and is set before the fragment is added.
        cinemaListFragment.setMovieId(getIntent().getStringExtra("movieid"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.cinema_activity_linear, cinemaListFragment);
        transaction.commit();
        contentLayout.addView(contentView);
        // Stored city preference; empty when none has been saved.
        currentCity = PrefsUtil.getString("_my_location_city_", "");
        // 首先开始定位
        locationManager = LocationHelper.getInstance();
        locationListener = new CinemasLocationListener();
        // The same listener instance is registered with the helper and given to the fragment.
        locationManager.requestLocation(locationListener);
        cinemaListFragment.setLocationListener(locationListener);
    }

    public class CinemasLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Once the activity is finishing, the fix is ignored and the listener unregistered, so
            // the fragment is not updated.
            if (isFinishing()) {
                locationManager.removeListener(locationListener);
                return;
            }

            if (location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeGpsLocation) { // 61--GPS定位结果, 161--网络定位结果
                // Read again on each fix because onActivityResult and jumpToChooseCity write this
                // preference before requesting a new fix.
                currentCity = PrefsUtil.getString("_my_location_city_", "");
                cityName = location.getCity();
                if (cityName == null) {
                    cityName = "";
                }
                cityIntent = new Intent(CinemasActivity.this, LocationChooseActivity.class);
                cityIntent.putExtra("_city_", cityName);
                address = location.getAddrStr();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // A stored city wins over the located one; with nothing stored and a fix in
                // Beijing, the fragment gets Beijing.
                if (currentCity != null && !currentCity.equals("")) {
                    cinemaListFragment.setCity(currentCity);
                } else {
                    cinemaListFragment.setCity(cityName);
                }
                cinemaListFragment.setPosition(latitude, longitude);
                cinemaListFragment.setLocationName(address);
                cinemaListFragment.refreshList();
                // Removing the listener after a handled result means each requestLocation yields
                // one refresh; location types outside both lists leave it registered and the
                // fragment untouched.
                locationManager.removeListener(locationListener);
            } else if (location.getLocType() == BDLocation.TypeCriteriaException
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocationFail
                    || location.getLocType() == BDLocation.TypeOffLineLocationNetworkFail) {
                // On failure no coordinates or address are set, and the city changes only when one
                // is stored.
                if (!currentCity.equals("")) {
                    cinemaListFragment.setCity(currentCity);
                }
                cinemaListFragment.refreshList();
                locationManager.removeListener(locationListener);
            }
            /********* 以上cinemaListFragment处理 */

            isHome = PrefsUtil.getBoolean("ISHOME", false);
            // Runs after the fragment block, but only for a successful fix while ISHOME is true.
            if ((location.getLocType() == BDLocation.TypeNetWorkLocation || location
                    .getLocType() == BDLocation.TypeGpsLocation)
                    && isHome) {
                cityName = location.getCity();
                if (cityName == null) {
                    cityName = "";
                    // The located city is saved only when none was stored. currentCity still holds
                    // the earlier empty value, so the dialog check below fails and no dialog
                    // appears on that first save.
                    if (currentCity.equals("")) {
                        PrefsUtil.putString("_my_location_city_", cityName);
                    }

                } else {
                    if (currentCity.equals("")) {
                        PrefsUtil.putString("_my_location_city_", cityName);
                    }
                }
                if (cityName != null && !currentCity.equals("")
                        && !cityName.replace("", "").equals(currentCity.replace("", ""))
                        && (firstLocate || isHome)) {
                    // After the dialog is shown, ISHOME is cleared in the preferences and
                    // firstLocate is cleared, so later fixes do not show it again until ISHOME is
                    // set anew.
                    showLocationDialog(cityName);
                    PrefsUtil.putBoolean("ISHOME", false);
                    firstLocate = false;
                }
            }
        }
    }

    /**
     * Starts true; the listener clears it once the switch dialog has been shown.
     */
    private boolean firstLocate = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with RESULT_OK carries a CityItem under _city_item_; its name becomes the
        // stored city, and the new fix then applies it through the stored-city branch.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            CityItem cityItem = (CityItem) data.getSerializableExtra("_city_item_");
            PrefsUtil.putString("_my_location_city_", cityItem.cityname);
            cityItem.cityname.length();
            locationManager.requestLocation(locationListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_menu_rl:
                finish();
                break;
            case R.id.movie_menu_dialog_cancel_btn:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.movie_menu_dialog_sure_btn:
                // Confirming switches to the located city before the dialog closes.
                jumpToChooseCity();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Sets the located city on the fragment and saves it as the stored city; the new fix then
     * refreshes the fragment with it.
     */
    private void jumpToChooseCity() {
        cityIntent = new Intent(this, LocationChooseActivity.class);
        cityIntent.putExtra("_city_", cityName);
        cinemaListFragment.setCity(cityName);
        PrefsUtil.putString("_my_location_city_", cityName);
        locationManager.requestLocation(locationListener);
    }

    @Override
    protected void onResume() {
        // MobclickAgent 是友盟的统计
        MobclickAgent.onPageStart("CinemasActivity");
        TCAgent.onPageStart(this, "CinemasActivity");
        super.onResume();
        // Repeats the dialog check when the screen resumes: a located city, a different stored
        // city and ISHOME must all hold, and ISHOME is cleared once the dialog shows.
        if (cityName != null && !cityName.equals("")) {
            if (!currentCity.equals("")
                    && !cityName.replace("", "").equals(currentCity.replace("", ""))) {
                isHome = PrefsUtil.getBoolean("ISHOME", false);
                if (isHome) {
                    showLocationDialog(cityName);
                    PrefsUtil.putBoolean("ISHOME", false);
                    System.out.println("home");

                }
            }
        }
    }

    @Override
    protected void onPause() {
        // MobclickAgent是友盟的统计
        MobclickAgent.onPageEnd("CinemasActivity");
        TCAgent.onPageEnd(this, "CinemasActivity");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the helper no longer calls back into this activity.
        locationManager.removeListener(locationListener);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish() passes through here, including the menu area's; a stored city is returned
        // under _my_cityname_ with spaces removed, and no result is set when nothing is stored.
        Intent intent = new Intent();
        String city = PrefsUtil.getString("_my_location_city_", "");
        if (!city.equals("")) {
            intent.putExtra("_my_cityname_", city.replace("", "").replace(" ", ""));
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    public void showLocationDialog(String locationCity) {
        // A new dialog is built on each call; its content is set after show(), and the text and
        // buttons are then looked up on the dialog itself.
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();
        dialog.setContentView(R.layout.dalog_movie_location_choose);
        locationText = (TextView) dialog.findViewById(R.id.dalog_location_choose_content);
        locationText.setText("检测到当前城市是" + locationCity + "，是否要切换城市？");

        dialog.findViewById(R.id.movie_menu_dialog_cancel_btn).setOnClickListener(this);// 取消
        // Both buttons route to this activity's onClick, which dismisses the dialog.
        dialog.findViewById(R.id.movie_menu_dialog_sure_btn).setOnClickListener(this);// 确定
    }

    /**
     * Returns the located city, which is empty until a successful fix.
     */
    public String getCityName() {
        return cityName;
    }

    public void updateTitle(String title) {
        setTitle(title);
    }
}
