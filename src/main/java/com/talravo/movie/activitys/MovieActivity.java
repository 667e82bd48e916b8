/*
 * Hosts the app's main screen: a bottom bar of four tabs whose fragments are created lazily and
 * swapped through the support fragment manager, plus push registration, notification routing, a
 * share popup and a city-change flow. Location fixes arrive in LocationReceiver, which fills
 * currentCity and the map coordinates and then calls locationCallback. updateFragmentsLocation
 * pushes the saved city (preferred) or the detected one, plus the coordinates, into whichever
 * fragments exist. Network replies and delayed tasks come back through handleMessage, keyed by the
 * message values 2, 3, 115 and 999. The saved city lives in the "_my_location_city_" preference,
 * and cityChangedByUser, canUpdateLocation and the "ISHOME" preference decide when the city-change
 * dialog appears.
 */
package com.talravo.movie.activitys;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.cinema.AboutFragment;
import com.talravo.movie.cinema.CinemaFragment;
import com.talravo.movie.cinema.HitAndComingFragment;
import com.talravo.movie.cinema.MainFragment;
import com.talravo.movie.ext.ticket.impl.ConfigCache;
import com.talravo.movie.util.AppUtils;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.ListUtils;
import com.talravo.movie.util.LocationHelper;
import com.talravo.movie.util.LocationListenerCallback;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.util.ShareHelper;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.models.ActivityAndOrderNotifyTotal;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.models.NotifyItem;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.service.TicketPushService;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MovieActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = MovieActivity.class.getSimpleName();
	/**
	 * Tab indices shared by selectTab, currentTabIndex and updateTabVisibility;
	 * updateTabVisibility relies on their order, treating every index up to TAB_CINEMA as a
	 * bottom-bar tab.
	 */
	public static final int TAB_MAIN = 0;
	public static final int TAB_FILM = 1;
	public static final int TAB_CINEMA = 2;
	public static final int TAB_ABOUT = 3;
	public static final int TAB_EXTRA_E = 4;
	public static final int TAB_EXTRA_F = 5;
	private static final int DEFAULT_TAB = TAB_CINEMA;

	/**
	 * City named by the latest successful fix; resetLocationChoose adopts it as the saved city
	 * when the user confirms the change dialog.
	 */
	public String currentCity = "";
	/**
	 * Copy of the "_my_location_city_" preference, reread on each fix; when non-empty it wins over
	 * currentCity for the menu label and for the city pushed to fragments.
	 */
	String myLocationCity = "";
	private String locationAddress = "";
	private RelativeLayout fragmentContainer;

	private LinearLayout mainTabButton;
	private LinearLayout filmTabButton;
	private LinearLayout cinemaTabButton;
	private RelativeLayout aboutTabButton;
	private TextView locationChooseText;
	private HashMap<String, Object> shareParams;
	private MainFragment homeFragment;
	private HitAndComingFragment filmFragment;
	private CinemaFragment cinemaFragment;
	private AboutFragment aboutFragment;

	private double locationLatitude = 0;
	private double locationLongitude = 0;
	/**
	 * Coordinates handed to the fragments; both being zero marks "no fix yet", which makes the
	 * receiver call the callback unconditionally on the first success.
	 */
	double mapLongitude = 0;
	double mapLatitude = 0;
	private String locationDescription = "";

	/**
	 * Cached chooser intent reused by the menu button; it is rebuilt after every successful fix so
	 * it carries the newly detected city.
	 */
	private Intent locationChooseIntent = null;

	/**
	 * Once true, successful fixes skip the label update and the change dialog in the receiver's
	 * second block, though currentCity is still overwritten.
	 */
	private boolean cityChangedByUser = false;
	/**
	 * One week in milliseconds (7 × 24 × 60 × 60 × 1000 = 604,800,000); initView refetches the
	 * city list when the "city_db" timestamp is older than this.
	 */
	private long cityCacheDuration = 7 * 24 * 60 * 60 * 1000L;

	private boolean fromHomeKey = false;

	private AlertDialog locationDialog = null;

	/**
	 * Chooses which fragments refresh in updateFragmentsLocation: 3 (the start value) refreshes
	 * home only, 1 and 2 refresh one fragment and then drop to 0, and 0 refreshes all three.
	 */
	int pendingLocationAction = 3;
	/**
	 * Time of the last back press, used by onKeyDown for the two-press exit; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long lastBackPressTime;

	private TextView shareTitleView;

	private ImageView redBallView;
	PopupWindow sharePopupWindow = null;

	private View sharePopupView;
	private View sharePopFlagView;

	View sharePopBgView;
	public int screenWidth;
	private LocationHelper locationService;
	private LocationHelper locationHelper;
	public LocationReceiver locationReceiver;
	public int locationType = 0;
	private PushAgent pushAgent;
	private PushAgent pushAgentBackup;
	private StringBuffer visitedCities;
	/**
	 * Save task built around this activity; handleMessage starts it when the city-list reply (what
	 * 3) arrives.
	 */
	private Thread cityLoadThread = new Thread(new CityDbSaveTask(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderVisible(false);
		this.titleBar.setVisibility(View.VISIBLE);
		this.tabBar.setVisibility(View.VISIBLE);
		this.setTitleText("");
		this.menuLayout.setOnClickListener(this);
		// The ticket configuration cache is loaded once per creation, before any tab fragment is
		// shown.
		ConfigCache.load(this);

		hintView.setVisibility(View.GONE);

	}

	/**
	 * The "_action_details_" preference acts as a one-shot flag: when it is set on return, the
	 * home tab is forced and the flag removed so the jump happens once; any exception is printed
	 * and ignored.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			String doing = PrefsUtil.getString("_action_details_", "");
			if (!TextUtils.isEmpty(doing)) {
				showFragment(getHomeFragment());
				selectTab(TAB_MAIN);
				PrefsUtil.remove("_action_details_");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the screen: inflates the layout, registers the push alias, routes a launch
	 * notification, refreshes a stale city list, wires the tab buttons, starts location, asks for
	 * notification totals (request 115) and shows the first tab.
	 */
	@Override
	public void initView() {

		View view = LayoutInflater.from(this).inflate(R.layout.activity_movie, null);
		// 消息红点
		redBallView = (ImageView) view.findViewById(R.id.my_red_ball);

		// 注册推送
		pushAgent = PushAgent.getInstance(this);
		// The alias is the user id, so MyApplication.userInfo must already be non-null when this
		// screen is built.
		pushAgent.setAlias(MyApplication.userInfo.uid, ALIAS_TYPE_UID_KEY);
		// 开启推送
		pushAgent.enable();
		pushAgent.setPushIntentServiceClass(TicketPushService.class);
		// A launch bundle with "come" = "browser" opens the player with its url, and "ticket_frag"
		// opens the cinema list for its movie id; both clear the two push flags, and other values
		// are ignored.
		Bundle bundle = getIntent().getBundleExtra("notify");
		if (bundle != null) {
			String come = bundle.getString("come");
			if (come != null) {
				if (come.equals("browser")) {
					PrefsUtil.putBoolean("is_have_push_about", false);
					PrefsUtil.putBoolean("is_have_push_about_news", false);
					String url = bundle.getString("url");
					startActivity(new Intent(this, NewLightAppPlayer.class).putExtra("url", url));
				} else if (come.equals("ticket_frag")) {
					PrefsUtil.putBoolean("is_have_push_about", false);
					PrefsUtil.putBoolean("is_have_push_about_news", false);
					String movieid = bundle.getString("movieid");
					Intent ticketIntent = new Intent(this, CinemasActivity.class).putExtra("movieid", movieid);
					startActivity(ticketIntent);
				}
			}

		}
		// 城市列表缓存过期时重新获取
		long lastDate = PrefsUtil.getLong("city_db", 0);
		// Example: with no "city_db" timestamp, lastDate is 0, the difference far exceeds a week,
		// and request 3 fires; its reply lands in handleMessage case 3.
		if (System.currentTimeMillis() - lastDate > cityCacheDuration)
			ApiRequest.execute(this, 3, handler);

		this.fragmentContainer = (RelativeLayout) view.findViewById(R.id.frg_content);
		sharePopFlagView = view.findViewById(R.id.share_popwindow_flag);
		sharePopBgView = view.findViewById(R.id.share_pop_window_bg);

		mainTabButton = (LinearLayout) view.findViewById(R.id.btn_main_frg);
		filmTabButton = (LinearLayout) view.findViewById(R.id.btn_film_frg);
		cinemaTabButton = (LinearLayout) view.findViewById(R.id.btn_cinema_frg);
		aboutTabButton = (RelativeLayout) view.findViewById(R.id.btn_about_frg);
		mainTabButton.setOnClickListener(this);
		filmTabButton.setOnClickListener(this);
		cinemaTabButton.setOnClickListener(this);
		aboutTabButton.setOnClickListener(this);
		this.contentLayout.addView(view);
		// Stored for animateTranslation, which slides views by half this width.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		this.myLocationCity = PrefsUtil.getString("_my_location_city_", "");
		locationHelper = LocationHelper.getInstance();
		locationHelper.start();
		// The callback is registered on the shared helper so the receiver's calls to
		// locationCallback.onLocationUpdated reach the same object that was added here.
		locationHelper.addCallback(locationCallback);
		locationReceiver = new LocationReceiver();
		// The receiver must exist before showTabFragment below, because each get*Fragment factory
		// hands it to the new fragment; message 2 fires 5000 ms later and starts a location run.
		handler.sendEmptyMessageDelayed(2, 5000);

		locationService = LocationHelper.getInstance();
		AppUtils.init();
		// Asks for pending activity and order notifications for this uid; the result is handled in
		// case 115.
		ApiRequest.execute(this, 115, handler, createUserParams(1));
		// Runs last because selectTab touches the tab buttons bound above.
		showTabFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getBundleExtra("notify");
		if (bundle != null) {
			String come = bundle.getString("come");
			if (come != null) {
				if (come.equals("browser")) {
					String url = bundle.getString("url");
					startActivity(new Intent(this, NewLightAppPlayer.class).putExtra("url", url));
				} else if (come.equals("ticket_frag")) {
					String movieid = bundle.getString("movieid");
					Intent ticketIntent = new Intent(this, CinemasActivity.class).putExtra("movieid", movieid);
					startActivity(ticketIntent);

				} else if (come.equals("order_detail")) {
					String orderid = bundle.getString("orderid");
					Intent ticketIntent = new Intent(this, OrderActivity.class).putExtra("orderId", orderid);
					startActivity(ticketIntent);

				} else if (come.equals("movie_detail")) {
					String movieid = bundle.getString("movieid");
					Intent ticketIntent = new Intent(this, MovieDetailActivity.class).putExtra("movieid", movieid);
					startActivity(ticketIntent);

				}
			}

		}
	}

	private ArrayList<CityItem> cityItems;
	/**
	 * Tab shown first by showTabFragment; it is TAB_MAIN unless changed elsewhere.
	 */
	private int initialTab = TAB_MAIN;
	private int selectedTab = -1;

	public static final String ALIAS_TYPE_UID_KEY = "alias_type_uid";
	/**
	 * Tracks the fragment currently on screen; onClick compares against it so tapping the active
	 * tab does nothing.
	 */
	private int currentTabIndex = TAB_MAIN;
	/**
	 * Null until the first showFragment call, which only adds a fragment and hides nothing.
	 */
	private Fragment currentFragment = null;

	/**
	 * A value of TAB_EXTRA_E shows a fresh about fragment but highlights TAB_ABOUT; values without
	 * a branch show nothing.
	 */
	private void showTabFragment() {
		if (initialTab == TAB_MAIN) {
			homeFragment = getHomeFragment();
			showFragment(homeFragment);
			selectTab(TAB_MAIN);
		} else if (initialTab == TAB_FILM) {
			filmFragment = getFilmFragment();
			showFragment(filmFragment);
			selectTab(TAB_FILM);
		} else if (initialTab == TAB_CINEMA) {
			cinemaFragment = getCinemaFragment();
			showFragment(cinemaFragment);
			selectTab(TAB_CINEMA);
		} else if (initialTab == TAB_EXTRA_E) {
			aboutFragment = new AboutFragment();
			showFragment(aboutFragment);
			selectTab(TAB_ABOUT);
		}
	}

	/**
	 * Records the tab index from the fragment's type, adds the fragment if the manager doesn't
	 * hold it, then shows it and hides the previous one in one transaction. onResume is called by
	 * hand only for a reused fragment, since a newly added one gets its lifecycle from the add.
	 */
	private void showFragment(Fragment f) {
		if (f instanceof MainFragment) {
			currentTabIndex = TAB_MAIN;
		} else if (f instanceof HitAndComingFragment) {
			currentTabIndex = TAB_FILM;
		} else if (f instanceof CinemaFragment) {
			currentTabIndex = TAB_CINEMA;
		} else if (f instanceof AboutFragment) {
			currentTabIndex = TAB_ABOUT;
		}
		boolean added = false;
		// The membership check chooses between adding and reusing, so a fragment already in the
		// manager is not added a second time.
		ArrayList<Fragment> activeFragments = new ArrayList<Fragment>(getSupportFragmentManager().getFragments());
		if (activeFragments == null || !activeFragments.contains(f)) {
			getSupportFragmentManager().beginTransaction().add(R.id.frg_content, f).commit();
			added = true;
		}
		if (currentFragment != null) {
			currentFragment.onPause();
			getSupportFragmentManager().beginTransaction().show(f).hide(currentFragment).commit();
			if (!added) {
				f.onResume();

			}
		}
		currentFragment = f;
	}

	/**
	 * Created on first use only; the new fragment gets the location receiver, and a what-999
	 * message with arg1 3 is posted 500 ms later so that a fix is requested once it exists.
	 */
	private MainFragment getHomeFragment() {
		if (homeFragment == null) {
			homeFragment = new MainFragment();

			homeFragment.setLocationListener(locationReceiver);
			Message locationRefresh = new Message();
			locationRefresh.what = 999;
			locationRefresh.arg1 = 3;
			// Example: the first tap on the film tab posts arg1 1; handleMessage adds 1 to
			// notifyIds and calls requestLocation.
			handler.sendMessageDelayed(locationRefresh, 500);
		}
		return homeFragment;
	}

	private HitAndComingFragment getFilmFragment() {
		if (filmFragment == null) {
			filmFragment = new HitAndComingFragment();
			filmFragment.setLocationListener(locationReceiver);
			Message locationRefresh = new Message();
			locationRefresh.what = 999;
			locationRefresh.arg1 = TAB_FILM;
			handler.sendMessageDelayed(locationRefresh, 500);
		}
		return filmFragment;
	}

	private CinemaFragment getCinemaFragment() {
		if (cinemaFragment == null) {
			cinemaFragment = new CinemaFragment();
			cinemaFragment.setLocationListener(locationReceiver);
			Message locationRefresh = new Message();
			locationRefresh.what = 999;
			locationRefresh.arg1 = TAB_CINEMA;
			handler.sendMessageDelayed(locationRefresh, 500);
		}
		return cinemaFragment;
	}

	/**
	 * Unlike the other factories it attaches no location listener and requests no fix;
	 * updateFragmentsLocation calls it, so the about fragment is created there even if its tab was
	 * never opened.
	 */
	private AboutFragment getAboutFragment() {
		if (aboutFragment == null) {
			aboutFragment = new AboutFragment();
		}
		return aboutFragment;
	}

	/**
	 * Marks exactly one of the four buttons as selected; an unknown index leaves the selection
	 * unchanged but still reaches updateTabVisibility.
	 */
	private void selectTab(int tabIndex) {
		this.selectedTab = tabIndex;
		if (tabIndex == TAB_MAIN) {
			mainTabButton.setSelected(true);
			filmTabButton.setSelected(false);
			cinemaTabButton.setSelected(false);
			aboutTabButton.setSelected(false);
		} else if (tabIndex == TAB_FILM) {
			mainTabButton.setSelected(false);
			filmTabButton.setSelected(true);
			cinemaTabButton.setSelected(false);
			aboutTabButton.setSelected(false);
		} else if (tabIndex == TAB_CINEMA) {
			mainTabButton.setSelected(false);
			filmTabButton.setSelected(false);
			cinemaTabButton.setSelected(true);
			aboutTabButton.setSelected(false);
		} else if (tabIndex == TAB_ABOUT) {
			mainTabButton.setSelected(false);
			filmTabButton.setSelected(false);
			cinemaTabButton.setSelected(false);
			aboutTabButton.setSelected(true);
		}
		updateTabVisibility(tabIndex);
	}

	/**
	 * Indices 0–2 show the tab bar and hide both the title bar and the right layout; the about tab
	 * hides the tab bar and consumes the red dot by clearing "is_have_push_about". Indices 4 and 5
	 * change nothing.
	 */
	private void updateTabVisibility(int tabIndex) {
		if (tabIndex <= TAB_CINEMA) {
			rightLayout.setVisibility(View.VISIBLE);
			this.tabBar.setVisibility(View.VISIBLE);

			titleBar.setVisibility(View.GONE);
			if (tabIndex == TAB_MAIN) {
				rightLayout.setVisibility(View.GONE);
			} else if (tabIndex == TAB_FILM) {
				setTitleText("");
				rightLayout.setVisibility(View.GONE);
			} else if (tabIndex == TAB_CINEMA) {
				setTitleText("");
				rightLayout.setVisibility(View.GONE);
			}
		} else if (tabIndex == TAB_ABOUT) {
			setTitleText("");
			rightLayout.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
			if (redBallView.getVisibility() == View.VISIBLE) {
				redBallView.setVisibility(View.GONE);
				PrefsUtil.putBoolean("is_have_push_about", false);
			}
		}
	}

	/**
	 * Only which = 1 fills a field (the uid); any other value yields an empty map.
	 */
	private HashMap<String, Object> createUserParams(int which) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		switch (which) {
			case 1:
				params.put("uid", MyApplication.userInfo.uid);
				break;

		}
		return params;
	}

	/**
	 * showHide 1 returns the view to offset 0; any other value slides it right by half the screen
	 * over 200 ms, e.g. 540 px on a 1080 px wide screen (integer division).
	 */
	public void animateTranslation(View view, int showHide) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (showHide == 1) {
			ObjectAnimator.ofFloat(view, "translationX", new float[] { 0 }).setDuration(200).start();
		} else {
			ObjectAnimator.ofFloat(view, "translationX", new float[] { (float) (screenWidth / 2) })
				.setDuration(200).start();

		}
	}



	/**
	 * Dispatches by message value: 999 records the tab id and requests a fix, 2 starts the
	 * location service, 3 receives the city list, and 115 receives notification totals.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 999: {
			addNotifyId(msg.arg1);

			locationHelper.requestLocation(locationReceiver);
		}
			break;
		case 2: {
			locationService.startLocation(false, null);
		}
			break;
		case 3: {
			// The list is stored on the activity before the save thread, which was built with this
			// activity, is started.
			cityList = (ArrayList<CityItem>) msg.obj;
			cityLoadThread.start();
			break;
		}
		case 115: {
			ActivityAndOrderNotifyTotal notifytotal = (ActivityAndOrderNotifyTotal) msg.obj;
			// Order notifications take priority over a single notify item; either one closes
			// canUpdateLocation, which keeps the receiver from raising the city-change dialog over
			// the popup.
			if (ListUtils.isNotEmpty(notifytotal.notifyOrderItems)) {
				canUpdateLocation = false;
				Intent intent = new Intent(this, OrderPopWindowActivity.class);
				intent.putExtra("activity_and_order_notify", notifytotal);
				startActivity(intent);
			} else if (!ListUtils.isNull(notifytotal.notifyItem)) {
				canUpdateLocation = false;
				handleNotify(notifytotal.notifyItem);
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * The ids only accumulate here; the receiver checks whether the list is non-empty before
	 * calling the callback on fixes after the first.
	 */
	public void addNotifyId(int id) {
		notifyIds.add(id);
	}

	ArrayList<Integer> notifyIds = new ArrayList<Integer>();



	ArrayList<CityItem> cityList;
	private boolean firstLaunch = true;
	/**
	 * Gate for the city-change dialog in the receiver; notification popups and the dialog itself
	 * set it to false.
	 */
	public boolean canUpdateLocation = true;

	/**
	 * The receiver calls this at the end of each location outcome it handles.
	 */
	LocationListenerCallback locationCallback = new CityLoadCallback(this);

	/**
	 * Handles the menu button, the four tab buttons, the two change-dialog buttons and the share
	 * popup buttons; the share and dialog ids are only clickable after their popup or dialog was
	 * built, so those objects exist when these cases run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_menu_rl:
			if (locationChooseIntent != null) {
				startActivityForResult(locationChooseIntent, 1);
			} else {
				locationChooseIntent = new Intent(this, LocationChooseActivity.class);
				// The chooser is seeded with the saved city when there is one, otherwise with the
				// detected city.
				if (!myLocationCity.equals("")) {
					locationChooseIntent.putExtra("_city_", myLocationCity);
				} else {
					locationChooseIntent.putExtra("_city_", currentCity);
				}
				startActivityForResult(locationChooseIntent, 1);
			}
			break;
		case R.id.btn_main_frg:
			if (currentTabIndex != TAB_MAIN) {
				showFragment(getHomeFragment());
				selectTab(TAB_MAIN);
			}
			break;
		case R.id.btn_film_frg:
			if (currentTabIndex != TAB_FILM) {
				showFragment(getFilmFragment());
				selectTab(TAB_FILM);
			}
			break;
		case R.id.btn_cinema_frg:
			if (currentTabIndex != TAB_CINEMA) {
				showFragment(getCinemaFragment());
				selectTab(TAB_CINEMA);
			}
			break;
		case R.id.btn_about_frg:
			if (currentTabIndex != TAB_ABOUT) {
				showFragment(getAboutFragment());
				selectTab(TAB_ABOUT);
			}
			break;
		case R.id.movie_menu_dialog_cancel_btn:
			if (locationDialog != null)
				locationDialog.dismiss();

			break;
		case R.id.movie_menu_dialog_sure_btn:

			// Confirming marks the city as user-chosen before resetLocationChoose, so fixes
			// triggered from there don't re-show the dialog or relabel the menu.
			cityChangedByUser = true;
			resetLocationChoose();
			if (locationDialog != null)
				locationDialog.dismiss();
			break;
		case R.id.share_wx_btn:
			// Every share target uses type 4 with the shared parameter map and closes the popup
			// afterwards.
			ShareHelper.getInstance().shareToWeixin(this, 4, shareParams);
			sharePopupWindow.dismiss();
			break;
		case R.id.share_wx_circle_btn:
			ShareHelper.getInstance().shareToWeixinCircle(this, 4, shareParams);

			sharePopupWindow.dismiss();
			break;
		case R.id.share_wb_btn:
			ShareHelper.getInstance().shareToSina(this, 4, shareParams);
			sharePopupWindow.dismiss();
			break;
		case R.id.share_qq_btn:
			ShareHelper.getInstance().shareToQQ(this, 4, shareParams);
			sharePopupWindow.dismiss();
			break;
		case R.id.share_qq_zone_btn:
			ShareHelper.getInstance().shareToQZone(this, 4, shareParams);
			sharePopupWindow.dismiss();
			break;
		case R.id.share_all_dialog_quit_btn:
			sharePopupWindow.dismiss();
			break;


		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes 3 and 4 are forwarded, and only to the film fragment; the chooser's
		// code 1 gets nothing more than the base handling.
		if ((requestCode == 4 || requestCode == 3) && filmFragment != null)
			filmFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Listens for fixes on the activity's behalf and removes itself once the activity is
	 * finishing.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isFinishing()) {
				locationHelper.removeListener(locationReceiver);
			} else {
				location.getLocType();
				Log.d("MovieActivity", "onReceiveLocation");
				myLocationCity = PrefsUtil.getString("_my_location_city_", "");
				// Failure types split in two: a server error rereads the saved city, calls the
				// callback and shows a permission hint while staying registered; the listed
				// network and offline failures store the reported coordinates, call the callback
				// and detach. Other types do nothing in this block.
				if (location.getLocType() != BDLocation.TypeNetWorkLocation
						&& location.getLocType() != BDLocation.TypeGpsLocation) {
					if (location.getLocType() == BDLocation.TypeServerError) {
						myLocationCity = PrefsUtil.getString("_my_location_city_", "");
						locationCallback.onLocationUpdated();
						ToastUtil.show("获取位置信息权限已被禁用，建议开启");
					} else if (location.getLocType() == BDLocation.TypeNetWorkException
							|| location.getLocType() == BDLocation.TypeCriteriaException
							|| location.getLocType() == BDLocation.TypeOffLineLocationFail
							|| location.getLocType() == BDLocation.TypeOffLineLocationNetworkFail
							|| location.getLocType() == BDLocation.TypeOffLineLocation) {
						mapLatitude = location.getLatitude();
						mapLongitude = location.getLongitude();
						myLocationCity = PrefsUtil.getString("_my_location_city_", "");
						locationCallback.onLocationUpdated();
						locationHelper.removeListener(locationReceiver);
					}
				} else {
					currentCity = location.getCity();

					try {
						// Errors while matching the city id are printed so they don't stop the
						// rest of the fix handling.
						matchCityId();
					} catch (Exception e) {
						e.printStackTrace();
					}
					locationChooseIntent = new Intent(MovieActivity.this, LocationChooseActivity.class);
					locationChooseIntent.putExtra("_city_", currentCity);

					locationAddress = location.getAddrStr();
					Log.i("", "address:" + locationAddress);
					locationLatitude = location.getLatitude();
					locationLongitude = location.getLongitude();
					Log.i("", "latitude:" + locationLatitude + "...longitude:" + locationLongitude);
					locationDescription = location.getLocationDescribe();
					// Both branches store the same values; they differ only in when the callback
					// fires. On a fresh start, with both values 0, it fires; on later fixes it
					// fires only once some id is in notifyIds, for example the 0 that
					// updateLocationCity adds.
					if (mapLongitude == 0 && mapLatitude == 0) {
						mapLatitude = locationLongitude;
						mapLongitude = locationLatitude;
						locationCallback.onLocationUpdated();
					} else {
						mapLatitude = locationLongitude;
						mapLongitude = locationLatitude;
						if (notifyIds.size() > 0)
							locationCallback.onLocationUpdated();
					}

					locationHelper.removeListener(locationReceiver);
				}
				// Runs only for GPS or network fixes while the user hasn't chosen a city. A null
				// city becomes "", and the first detected city is persisted only when nothing is
				// saved yet. Because myLocationCity is not reread after that save, the first fix
				// labels the menu with currentCity and skips the dialog.
				if ((location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) && !cityChangedByUser) {
					currentCity = location.getCity();
					if (currentCity == null) {
						currentCity = "";
						if (myLocationCity.equals(""))
							PrefsUtil.putString("_my_location_city_", currentCity);
					} else {
						if (myLocationCity.equals("")) {
							PrefsUtil.putString("_my_location_city_", currentCity);
						}
					}
					// The dialog appears only when a saved city exists, differs from the detected
					// one, the gate is open and locationType isn't 1; closing the gate afterwards
					// keeps later fixes from repeating it.
					if (currentCity != null && !myLocationCity.equals("")
							&& !currentCity.replace("", "").equals(myLocationCity.replace("", ""))
							&& canUpdateLocation && locationType != 1) {
						showCityChangeDialog(currentCity);
						PrefsUtil.putBoolean("ISHOME", false);

						canUpdateLocation = false;
					}
					if (!myLocationCity.equals("")) {
						// The label is two spaces plus the city, and the city's length plus one is
						// passed along with it.
						setMenuButton(R.mipmap.movie_icon_drop_down, "  " + myLocationCity.replace("", ""),
								myLocationCity.replace("", "").length() + 1);
					} else {
						setMenuButton(R.mipmap.movie_icon_drop_down, "  " + currentCity.replace("", ""),
								currentCity.replace("", "").length() + 1);
					}
				}
			}
		}

	}

	/**
	 * Applies a chosen city: records the location type, rereads the saved city, marks the choice
	 * as the user's and relabels the activity and every existing fragment. It then adds id 0 so
	 * the fix it requests calls the callback even when it isn't the first.
	 */
	public void updateLocationCity(String city, int locationType) {
		this.locationType = locationType;
		myLocationCity = PrefsUtil.getString("_my_location_city_", "");
		cityChangedByUser = true;
		setMenuButton(R.mipmap.movie_icon_drop_down, "  " + city, city.length() + 1);
		if (homeFragment != null)
			homeFragment.setMenuTitle(R.mipmap.movie_icon_drop_down, "  " + city, city.length() + 1);
		if (filmFragment != null)
			filmFragment.setMenuTitle(R.mipmap.movie_icon_drop_down, "  " + city, city.length() + 1);
		if (cinemaFragment != null)
			cinemaFragment.setMenuTitle(R.mipmap.movie_icon_drop_down, "  " + city, city.length() + 1);
		addNotifyId(0);

		locationHelper.requestLocation(locationReceiver);
	}

	public void setCityChangedByUser(boolean cityChangedByUser) {
		this.cityChangedByUser = cityChangedByUser;
	}

	/**
	 * Pushes the city (saved city first, detected city otherwise), the coordinates and the address
	 * into the fragments that exist, then refreshes according to pendingLocationAction. Example:
	 * value 1 refreshes the film list with mode 1 and drops to 0, so the next call refreshes all
	 * three.
	 */
	final void updateFragmentsLocation() {
		getAboutFragment().setLocation(mapLongitude, mapLatitude);
		if (!myLocationCity.equals("")) {
			if (filmFragment != null)
				filmFragment.updateCity(myLocationCity);
			if (cinemaFragment != null)
				cinemaFragment.setCity(myLocationCity);
			if (homeFragment != null)
				homeFragment.setCity(myLocationCity);
		} else {
			if (filmFragment != null)
				filmFragment.updateCity(currentCity);
			if (cinemaFragment != null)
				cinemaFragment.setCity(currentCity);
			if (homeFragment != null)
				homeFragment.setCity(currentCity);
		}
		if (cinemaFragment != null) {
			cinemaFragment.setPosition(mapLongitude, mapLatitude);

			cinemaFragment.setArea(locationAddress);
		}
		if (homeFragment != null)
			homeFragment.setLocation(mapLongitude, mapLatitude);
		if (filmFragment != null)
			filmFragment.setLatLng(mapLongitude, mapLatitude);
		if (pendingLocationAction == 0) {
			if (filmFragment != null)
				filmFragment.refreshData(0);
			if (cinemaFragment != null)
				cinemaFragment.refresh();
			if (homeFragment != null)
				homeFragment.onModeChanged(pendingLocationAction);
		} else if (pendingLocationAction == 1) {
			if (filmFragment != null)
				filmFragment.refreshData(1);
			pendingLocationAction = 0;
		} else if (pendingLocationAction == 2) {
			if (cinemaFragment != null)
				cinemaFragment.refresh();
			pendingLocationAction = 0;
		} else if (pendingLocationAction == 3) {
			if (homeFragment != null)
				homeFragment.onModeChanged(pendingLocationAction);
		} else if (pendingLocationAction == 5) {
			if (filmFragment != null)
				filmFragment.refreshData(5);
		} else if (pendingLocationAction == 4) {
			if (filmFragment != null)
				filmFragment.refreshData(4);
		}

	}

	/**
	 * Acts only when CityDao has no city by this name: it then loads the bundled list and hands
	 * the first item with an equal name's id to the film and cinema fragments if they exist; with
	 * no match, or a known name, nothing is set.
	 */
	private void matchCityId() {

		if (CityDao.getCityByName(currentCity.replace("", "")) == null) {
			loadCityList();
			if (cityItems != null) {
				for (int i = 0; i < cityItems.size(); i++) {
					String city = cityItems.get(i).cityname.replace("", "");
					if (city != null && currentCity.replace("", "").equals(city)) {
						if (filmFragment != null)
							filmFragment.setDefaultCityId(cityItems.get(i).cityid);
						if (cinemaFragment != null)
							cinemaFragment.initCityIfAbsent(cityItems.get(i).cityid);
						return;
					}

				}
			}
			return;
		}

	}

	/**
	 * Registers the home-key receiver on every resume; if the user left with the home key while
	 * the detected and saved cities differ, the change dialog is offered once and the flag
	 * cleared. The red dot is shown when the push flag is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerHomeReceiver(this);
		if (currentCity != null && !currentCity.equals("") && !myLocationCity.equals("")) {

			if (!currentCity.replace("", "").equals(myLocationCity.replace("", ""))) {
				fromHomeKey = PrefsUtil.getBoolean("ISHOME", false);
				if (fromHomeKey) {
					showCityChangeDialog(currentCity);
					PrefsUtil.putBoolean("ISHOME", false);

				}
			}
		}
		if (PrefsUtil.getBoolean("is_have_push_about", false)) {
			redBallView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Null or empty names are ignored. show() comes before setContentView because AlertDialog
	 * installs its own layout when first shown, which would replace a view set earlier; both
	 * buttons route to onClick.
	 */
	public void showCityChangeDialog(String city) {
		if (city != null && !city.equals("")) {
			locationDialog = new AlertDialog.Builder(this, R.style.dialog).create();
			locationDialog.show();

			locationDialog.setContentView(R.layout.dalog_movie_location_choose);
			locationChooseText = (TextView) locationDialog
				.findViewById(R.id.dalog_location_choose_content);
			locationChooseText.setText("检测到当前城市是" + city + "，是否要切换城市？");
			locationDialog.findViewById(R.id.movie_menu_dialog_cancel_btn).setOnClickListener(this);
			locationDialog.findViewById(R.id.movie_menu_dialog_sure_btn).setOnClickListener(this);
		}
	}

	/**
	 * Adopts the detected city: rebuilds the chooser intent, persists the city as the saved one,
	 * applies it through updateLocationCity and records it in the visited list.
	 */
	private void resetLocationChoose() {
		locationChooseIntent = new Intent(MovieActivity.this, LocationChooseActivity.class);
		locationChooseIntent.putExtra("_city_", currentCity);

		PrefsUtil.putString("_my_location_city_", currentCity);
		updateLocationCity(currentCity, this.locationType);
		recordVisitedCity(currentCity.replace("", ""));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Teardown steps share one try block, so if stopping the location service throws, the receiver
	 * unregistering and the release below are skipped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			locationService.stop();
			unregisterHomeReceiver(this);
			stopLocationIfNeeded();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * DensityUtil is released only when AppUtils.isActive() reports false.
	 */
	private void stopLocationIfNeeded() {
		boolean stopSuccess = !AppUtils.isActive();

		if (stopSuccess) {
			DensityUtil.release();
		}
	}

	public static interface LocationCallback {
		public void onCityResolved(String cityName, double latitude, double longitude, String address);
	}

	public String getCurrentCity() {
		return currentCity;
	}

	/**
	 * Back within 2000 ms of the previous press finishes the activity; otherwise it shows a toast
	 * and records the time. Example: presses at t and t + 1500 exit, while t and t + 2500 toast
	 * twice.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.show("再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 监听Home键等关闭系统对话框的广播
	private static HomeKeyReceiver homeKeyReceiver = null;

	/**
	 * A new receiver is created on each call and replaces the instance held in the static field.
	 */
	private void registerHomeReceiver(Context context) {
		homeKeyReceiver = new HomeKeyReceiver();
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(homeKeyReceiver, homeFilter);
	}

	/**
	 * Acts only on the instance registered last, and only when one exists.
	 */
	private static void unregisterHomeReceiver(Context context) {
		if (homeKeyReceiver != null) {
			context.unregisterReceiver(homeKeyReceiver);
		}
	}

	/**
	 * Sends a broadcast through a PendingIntent to the settings widget provider with data
	 * "custom:3"; a cancelled intent is printed and ignored.
	 */
	private void sendHomeWidgetBroadcast() {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(this, 0, intent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the bundled citylist.json fully in 1024-byte chunks, decodes it as UTF-8 and parses it
	 * into cityItems; on an IOException cityItems keeps its previous value, which is null the
	 * first time.
	 */
	private void loadCityList() {
		InputStream inputStream;
		try {
			inputStream = MyApplication.getAppContext().getResources().getAssets()
				.open("citylist.json");
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				bao.write(buffer, 0, len);
			}
			String result = new String(bao.toByteArray(), "utf-8");
			cityItems = CityItem.parser(result);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps at most three recent cities, newest first and comma-separated, in the "visitedCity"
	 * preference. Examples: "A,B,C" with C gives "C,A,B"; with a new D it gives "D,A,B", dropping
	 * C; "A" with A returns without writing anything.
	 */
	public void recordVisitedCity(String city) {
		if (visitedCities == null) {
			visitedCities = new StringBuffer();
		}
		visitedCities.setLength(0);
		String history = PrefsUtil.getString("visitedCity", null);
		if (history != null) {
			String[] hadCity = history.split(",");
			int position = indexOfCity(city, hadCity);

			switch (position) {
			case 0: {
				if (hadCity.length == 1) {
					return;
				} else if (hadCity.length == 2) {
					visitedCities.append(city);
					visitedCities.append(",").append(hadCity[1]);
				} else if (hadCity.length == 3) {
					visitedCities.append(city);
					visitedCities.append(",").append(hadCity[1]);
					visitedCities.append(",").append(hadCity[2]);
				}
			}
				break;
			case 1: {
				if (hadCity.length == 2) {
					visitedCities.append(city);
					visitedCities.append(",").append(hadCity[0]);

				} else if (hadCity.length == 3) {
					visitedCities.append(city);
					visitedCities.append(",").append(hadCity[0]);
					visitedCities.append(",").append(hadCity[2]);
				}
			}
				break;
			case 2: {
				if (hadCity.length == 3) {
					visitedCities.append(city);
					visitedCities.append(",").append(hadCity[0]);
					visitedCities.append(",").append(hadCity[1]);
				}
			}
				break;
			case 3: {
				if (hadCity.length < 3) {
					visitedCities.append(city);
					for (int i = 0; i < hadCity.length; i++) {
						visitedCities.append(",").append(hadCity[i]);
					}
				} else {
					visitedCities.append(city);
					visitedCities.append(",").append(hadCity[0]);
					visitedCities.append(",").append(hadCity[1]);
				}
			}
				break;
			}
		} else {
			visitedCities.append(city);
		}
		PrefsUtil.putString("visitedCity", visitedCities.toString());
	}

	/**
	 * Returns the first matching position, or 3 when the city is absent, which recordVisitedCity
	 * treats as a new city.
	 */
	public int indexOfCity(String city, String[] hadCity) {
		for (int i = 0; i < hadCity.length; i++) {
			if (hadCity[i].equals(city)) {
				return i;
			}
		}
		return 3;
	}

	/**
	 * Style 1 opens the popup activity, style 2 opens it and also places the item in the home
	 * action center, and style 3 only updates home; other styles are ignored. The saved
	 * "notify_id" travels as the popup's flag.
	 */
	public void handleNotify(final NotifyItem notifyItem) {
		String notifyid = PrefsUtil.getString("notify_id", "");
		if (notifyItem.style == 1) {
			Intent intent = new Intent(this, PopWindowActivity.class);
			intent.putExtra("notifyitem", notifyItem);
			intent.putExtra("flag", notifyid);
			startActivity(intent);
		} else if (notifyItem.style == 2) {
			Intent intent = new Intent(this, PopWindowActivity.class);
			intent.putExtra("notifyitem", notifyItem);
			intent.putExtra("flag", notifyid);
			startActivity(intent);

			if (homeFragment != null)
				homeFragment.setActionCenterItem(1, notifyItem);
		} else if (notifyItem.style == 3) {
			if (homeFragment != null)
				homeFragment.setActionCenterItem(1, notifyItem);
		}
	}
	public void showSharePopup() {
		// The popup and its click wiring are built once and reused on later calls.
		if (sharePopupWindow == null) {
			sharePopupView = LayoutInflater.from(this).inflate(
				R.layout.dialog_all_platform_share, null);

			sharePopupWindow = new PopupWindow(sharePopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			sharePopupWindow.setAnimationStyle(R.style.dialogHintAnim);
			sharePopupWindow.setOutsideTouchable(true);

			// A background drawable is set so that outside touches and the back key can dismiss
			// the popup on older platform versions.
			sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			shareTitleView = (TextView) sharePopupView
				.findViewById(R.id.movie_share_wx_title);

			sharePopupView.findViewById(R.id.share_wx_btn).setOnClickListener(this);
			sharePopupView.findViewById(R.id.share_wx_circle_btn).setOnClickListener(this);
			sharePopupView.findViewById(R.id.share_wb_btn).setOnClickListener(this);
			sharePopupView.findViewById(R.id.share_qq_btn).setOnClickListener(this);
			sharePopupView.findViewById(R.id.share_qq_zone_btn).setOnClickListener(this);
			sharePopupView.findViewById(R.id.share_all_dialog_quit_btn).setOnClickListener(this);

		}

		shareTitleView.setTextColor(Color.rgb(255, 115, 39));
		shareTitleView.setText("");
		// Default share content is filled only when no parameters were set before, so any earlier
		// values are kept.
		if (shareParams == null) {
			shareParams = new HashMap<String, Object>();
			shareParams.put("title", "");
			shareParams.put("text", "");
			shareParams.put("url", "http://h5.movieapp.example/movie/d?td_channelid=weixin");
			shareParams.put("bitmap", BitmapFactory.decodeResource(getResources(), R.mipmap.icon_movie_app));
		}

		int popupWidth = sharePopupView.getMeasuredWidth();
		int popupHeight = sharePopupView.getMeasuredHeight();
		int[] location = new int[2];

		sharePopFlagView.getLocationOnScreen(location);
		// The popup's top is the flag view's screen y minus the view's measured height, e.g. a
		// flag at 1700 with a height of 400 gives 1300; a view not yet measured reports 0, which
		// puts the top at the flag itself.
		sharePopupWindow.showAtLocation(sharePopFlagView, Gravity.NO_GRAVITY, 0, location[1] - popupHeight);
		sharePopBgView.setVisibility(View.VISIBLE);
		sharePopupWindow.setOnDismissListener(new PopupDismissListener(this));

	}


	/**
	 * Turns a close-system-dialogs broadcast with reason "homekey" into the "ISHOME" preference,
	 * which onResume reads and clears; the other reasons are logged only.
	 */
	public class HomeKeyReceiver extends BroadcastReceiver {

		private static final String HOME_RECEIVER_TAG = "HomeReceiver";

		private static final String EXTRA_REASON = "reason";

		private static final String REASON_RECENT_APPS = "recentapps";

		private static final String REASON_HOME_KEY = "homekey";

		private static final String REASON_LOCK = "lock";

		private static final String REASON_ASSIST = "assist";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Log.i(HOME_RECEIVER_TAG, "onReceive: action: " + action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(EXTRA_REASON);
				Log.i(HOME_RECEIVER_TAG, "reason: " + reason);
				if (REASON_HOME_KEY.equals(reason)) {
					PrefsUtil.putBoolean("ISHOME", true);
				} else if (REASON_RECENT_APPS.equals(reason)) {
					// 长按home键
				} else if (REASON_LOCK.equals(reason)) {
					// 点亮或变黑屏幕
				} else if (REASON_ASSIST.equals(reason)) {
					// 长按下菜单键
				}
			}
		}
	}

}
