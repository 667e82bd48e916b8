/*
 * Shows one cinema's page: a header with a cover flow of its films, address, phone and group-buy
 * or second-hand ticket offers, then an expandable list of the selected film's showings for one
 * day, with each showing's sales channels as child rows. Data moves through request codes whose
 * replies arrive in handleMessage. Request 8 loads the cinema summary and film list. Its reply
 * sets playDay and sends request 9 for the schedule. That reply fills both day menus and the list,
 * then sends request 16 for seat counts keyed by extid. The seat counts start a 2.5 second message
 * loop (what 998) that swaps each row's hall name and seats left. Codes 125 and 128 add or remove
 * the cinema from the collection, and a login error opens a dialog that leads to a reload.
 */
package com.talravo.movie.activitys;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.CoverFlowAdapter;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.api.CommonParams;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.ext.ticket.impl.TicketApi;
import com.talravo.movie.models.CinemaDetailsInfo;
import com.talravo.movie.models.CinemaDetailsTotal;
import com.talravo.movie.models.CoverFlowFilm;
import com.talravo.movie.models.Days;
import com.talravo.movie.models.GroupBuy;
import com.talravo.movie.models.LeftItem;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.MoviePlayInfo;
import com.talravo.movie.models.MyCollection;
import com.talravo.movie.models.SecondhandTicket;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.DayScrollView;
import com.talravo.movie.widget.MovieDayMenuView;
import com.talravo.movie.widget.coverflow.FancyCoverFlow;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** 
 * 影院详情界面
*/
public class CinemaDetailsActivity extends BaseActivity implements OnClickListener, OnChildClickListener {
	/**
	 * Latest schedule reply from case 9, replaced on every load and null until the first one
	 * arrives; onChildClick, playThirdPartySeat and refreshSeatText read it.
	 */
	CinemaDetailsInfo cinemaDetails;
	LinearLayout topLayout;
	String cinemaId;
	/**
	 * Day menu inside the second list header; copyDayMenu is a twin in the fixed top layout, and
	 * case 9 gives both the same days and selection.
	 */
	MovieDayMenuView dayMenu;
	
	private LinearLayout errorContainer;
	private LinearLayout groupBuyContainer;
	private LinearLayout groupBuyOtherContainer;
	private Button retryButton;
	private ExpandableListView groupBuyListView;
	private TextView groupBuyOtherText;
	private ImageView groupBuyOtherImage;
	/**
	 * Fixed top bar repeating the film name, grade and day menu; shown only while the error
	 * container is gone.
	 */
	LinearLayout copyTopLayout;
	private LinearLayout copyEnterLayout;
	private TextView dialogContentText;
	private TextView copyMovieNameText;
	private TextView copyMovieGradeText;
	MovieDayMenuView copyDayMenu;
	private View footerView;
	private ExpandableListView scheduleListView;
	private LinearLayout baseLayout;
	private ScheduleAdapter scheduleAdapter;
	private View scheduleView;
	String cityId;
	private CoverFlowAdapter coverFlowAdapter;
	private RelativeLayout coverFlowBgLayout;
	private LinearLayout enterLayout;
	private View headerTwoView;
	/**
	 * Cinema summary from case 8; supplies the name for third-party seat selection and the
	 * group-buy list used when the schedule is empty.
	 */
	private CinemaDetailsTotal cinemaTotal;
	private LinearLayout addressLayout;
	private TextView addressText;
	private View noScheduleView;
	private LinearLayout phoneLayout;
	private Button noScheduleButton;
    /**
     * Seat counts from case 16; refreshSeatText runs its pass only when this is non-empty.
     */
    private ArrayList<LeftItem> leftItems;
    private ImageView coverFlowBgImage;
	private AlertDialog dialog;
	private TextView movieNameText;
	private FancyCoverFlow coverFlow;
	private TextView movieGradeText;
	/**
	 * Index into coverFlowFilms of the film whose schedule is requested; every reader checks it
	 * against the list size first.
	 */
	int selectedFilmIndex;
	/**
	 * Films of this cinema, reordered in case 8 so the requested film, or the cheapest one, sits
	 * at index 0.
	 */
	ArrayList<CoverFlowFilm> coverFlowFilms = new ArrayList<CoverFlowFilm>();
	/**
	 * Film id passed in by the caller; empty means case 8 moves the lowest-priced film to the
	 * front.
	 */
	String movieId = "";
	/**
	 * Day value sent with schedule requests and redirect URLs; case 8 copies detailDay into it.
	 */
	String playDay = "";
	/**
	 * Selected position in the day menus; matched against detailDay in case 9, and 0 when no day
	 * matches.
	 */
	int selectedDayIndex = 0;
	String currentMovieId = "";
	private String hasGroupon = "";
	private int selectedGroupIndex = -1;
	private ArrayList<Float> prices = new ArrayList<Float>();
	private String minPriceText = "-1";
	/**
	 * 1 while the cinema is in the user's collection, else 0; picks request 128 or 125 and is
	 * returned to the caller as "isDelete".
	 */
	private int collectState = 0;
	private int lastIndex;
	/**
	 * Day id from the intent extra "detailday", or "" when absent; case 9 selects the day whose
	 * dayId equals it.
	 */
	String detailDay = "0";
	/**
	 * Set only on the first schedule load, when there are neither showings nor days; later loads
	 * leave it as it is.
	 */
	private boolean isEmptySchedule = false;
	private boolean firstLoad = true;
	/**
	 * Cleared after the first bounce animation in case 100, so later rebinds of the second-hand
	 * row queue no more animations.
	 */
	private boolean animateFlag = true;
	/**
	 * True while group rows show the hall name; each refresh pass flips it, and getGroupView uses
	 * it to bind the text the timer last showed.
	 */
	private boolean showHallName = true;

	/**
	 * Listener objects receive this activity so they can reach its fields and methods.
	 */
	AdapterView.OnItemClickListener itemClickListener = new CinemaItemClickListener(this);
	
	AdapterView.OnItemSelectedListener itemSelectedListener = new CinemaItemSelectedListener(this);
	/**
	 * Kept apart from the base handler, so its what-998 messages from sendDelayedMessage never
	 * collide with the seat-refresh messages that also use 998.
	 */
	private Handler filmSelectHandler = new CinemaDetailsHandler(this);
	
	private ArrayList<GroupBuy> groupBuysA = new ArrayList<GroupBuy>();
	private ArrayList<GroupBuy> groupBuysB = new ArrayList<GroupBuy>();
	private ArrayList<GroupBuy> groupBuysC = new ArrayList<GroupBuy>();
	/**
	 * Working copies used by GroupBuyAdapter.setData; the first item of each may be removed there.
	 */
	private ArrayList<GroupBuy> groupBuys = new ArrayList<GroupBuy>();
	private ArrayList<SecondhandTicket> secondhandTickets = new ArrayList<SecondhandTicket>();
	/**
	 * Group rows of the offers list: at most one group buy and one second-hand ticket, in that
	 * order.
	 */
	ArrayList<Object> groupOrTicketItems = new ArrayList<Object>();
	/**
	 * Group buys after the first, shown as children of the group-buy row.
	 */
	ArrayList<GroupBuy> groupBuyItems = new ArrayList<GroupBuy>();
	/**
	 * Second-hand tickets after the first, shown as children of the ticket row.
	 */
	ArrayList<SecondhandTicket> secondhandItems = new ArrayList<SecondhandTicket>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title-bar views come from BaseActivity: the right slot becomes the collection toggle,
		// the menu slot a back button.
		super.onCreate(savedInstanceState);
		rightLayout.setVisibility(View.VISIBLE);
		rightIconView.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(this);
		setBackContent(R.drawable.selector_cinema_detial_collection, null);	
		menuIcon.setVisibility(View.VISIBLE);
		menuLayout.setOnClickListener(this);
		setMenuContent(R.drawable.player_back_selector, null);
		String cinemaName = getIntent().getStringExtra("cinemaName");
		setTitleText("");
		// The title stays blank unless a non-empty "cinemaName" extra was passed.
		if (cinemaName!=null && !cinemaName.equals("")) {
			setTitleText(cinemaName);
		}
		// The loading view stays up until a reply arrives and case -9999 or case 9 hides it.
		showLoading(getString(R.string.wait_loading));
	}
	
	@Override
	public void initView() {
		hasGroupon = getIntent().getStringExtra("hasgroupon");
		initNoScheduleView();
		View header = LayoutInflater.from(this).inflate(R.layout.header_cinema_details_list, null);
		coverFlow = (FancyCoverFlow) header.findViewById(R.id.cover_flow);
		// Unselected covers keep full alpha and colour, shrink to 0.7 and do not rotate, and with
		// fling callbacks off, selection fires only once a fling settles.
		coverFlow.setUnselectedAlpha(1.0f);
		coverFlow.setUnselectedSaturation(1.0f);
		coverFlow.setUnselectedScale(0.7f);
		coverFlow.setSpacing(10);
		coverFlow.setMaxRotation(0);
		coverFlow.setScaleDownGravity(0.5f);
		coverFlow.setCallbackDuringFling(false);
		coverFlow.setOnItemClickListener(itemClickListener);
		coverFlow.setOnItemSelectedListener(itemSelectedListener);
		coverFlowBgImage = (ImageView) header.findViewById(R.id.cover_flow_bg_image);
		addressLayout = (LinearLayout) header.findViewById(R.id.cinema_detail_address_txt_linear);
		addressText = (TextView) header.findViewById(R.id.cinema_detail_address_txt);
		phoneLayout = (LinearLayout) header.findViewById(R.id.cinema_phone_linear);
		phoneLayout.setOnClickListener(this);
 		addressLayout.setOnClickListener(this);
		groupBuyContainer = (LinearLayout) header.findViewById(R.id.movie_group_buying);
		groupBuyListView = (ExpandableListView) header.findViewById(R.id.movie_group_buy_list_view);
		groupBuyOtherContainer = (LinearLayout) header.findViewById(R.id.group_buy_other_container);
		groupBuyOtherText = (TextView) header.findViewById(R.id.group_buy_other_text);
		groupBuyOtherImage = (ImageView) header.findViewById(R.id.group_buy_other_img);
		groupBuyOtherContainer.setOnClickListener(this);
		groupBuyContainer.setOnClickListener(this);
		coverFlowBgLayout = (RelativeLayout) header.findViewById(R.id.cover_flow_bg);
		
		headerTwoView = LayoutInflater.from(this).inflate(R.layout.header_cinema_details_list_two, null);
		enterLayout = (LinearLayout) headerTwoView.findViewById(R.id.cinema_enter_linear);
		topLayout = (LinearLayout) headerTwoView.findViewById(R.id.cinema_detail_top_linear);
		movieNameText = (TextView) headerTwoView.findViewById(R.id.cinema_detail_movie_name_txt);
		movieGradeText = (TextView) headerTwoView.findViewById(R.id.cinema_detail_movie_grade_txt);	
		dayMenu = (MovieDayMenuView) headerTwoView.findViewById(R.id.movie_day_menu);
		dayMenu.setFocusable(false);
		enterLayout.setOnClickListener(this);
		
		scheduleView = LayoutInflater.from(this).inflate(R.layout.activity_cinema_details, null);
		baseLayout = (LinearLayout) scheduleView.findViewById(R.id.cinema_detail_base_linear);
		scheduleListView = (ExpandableListView) scheduleView.findViewById(R.id.cinema_detail_expandable_listview);
		copyTopLayout = (LinearLayout) scheduleView.findViewById(R.id.cinema_detail_copy_top_linear);
		copyEnterLayout = (LinearLayout) scheduleView.findViewById(R.id.copy_cinema_enter_linear);
		copyMovieNameText = (TextView) scheduleView.findViewById(R.id.copy_cinema_detail_movie_name_txt);
		copyMovieGradeText = (TextView) scheduleView.findViewById(R.id.copy_cinema_detail_movie_grade_txt);	
		copyDayMenu = (MovieDayMenuView) scheduleView.findViewById(R.id.copy_movie_day_menu);
		
		copyDayMenu.setFocusable(false);
		copyEnterLayout.setOnClickListener(this);
		
		// Each day menu has its own listener so a pick in either one can update the other and
		// reload the schedule.
		copyDayMenu.setOnMenuItemClickListener(new CinemaCopyDayMenuListener(this));
		dayMenu.setOnMenuItemClickListener(new CinemaDayMenuListener(this));
		
		footerView = LayoutInflater.from(this).inflate(R.layout.cinema_detail_footer_view, null);
		errorContainer = (LinearLayout) scheduleView.findViewById(R.id.web_error_container);
		retryButton = (Button) scheduleView.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);
		
		scheduleAdapter = new ScheduleAdapter();
		scheduleListView.setOnChildClickListener(this);
		// Headers are added here, before case 9 sets the adapter, which older ListView versions
		// require.
		scheduleListView.addHeaderView(header);
		scheduleListView.addHeaderView(headerTwoView);
		scheduleListView.setOnScrollListener(new ScheduleScrollListener(this));
		scheduleListView.setOnGroupClickListener(new CinemaPlayGroupClickListener(this));
		contentLayout.addView(scheduleView);
		cinemaId = getIntent().getStringExtra("cinemaId");
		movieId = getIntent().getStringExtra("movieId");
		cityId = getIntent().getStringExtra("cityid");
		detailDay = getIntent().getStringExtra("detailday");
		
		// Absent extras become "" so the equals() checks and request parameters below never see
		// null.
		if (cinemaId==null) {
			cinemaId = "";
		}
		if (movieId==null) {
			movieId = "";
		}
		if (cityId==null) {
			cityId = "";
		}
		if (detailDay==null) {
			detailDay = "";
		}
		// Type 1 sends only uid and cinema id; the reply arrives as case 8.
		ApiRequest.execute(this, 8, handler, new Object[]{buildCoverFlowParams(1)});
	}

	/**
	 * Inflates the footer added in case 9 when the selected first day has no showings but more
	 * days exist; its button jumps to the second day.
	 */
	private void initNoScheduleView() {
		 noScheduleView = LayoutInflater.from(this).inflate(
			 R.layout.layout_cinema_detial_on_data , null);
		 noScheduleButton = (Button) noScheduleView.findViewById(R.id.no_schedule_btn);
		 noScheduleButton.setOnClickListener(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeid == 0) {
			Intent intent = new Intent(CinemaDetailsActivity.this, MovieSelectSeatActivity.class);
			intent.putExtra("movie_tout", cinemaDetails.moviePlayInfos.get(groupPosition));
			intent.putExtra("movie_tout_time", cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).time);
			startActivityForResult(intent, 200);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "piaofan");
	    	TCAgent.onEvent(CinemaDetailsActivity.this, "PlaysClick", "", map);
	    	MobclickAgent.onEvent(CinemaDetailsActivity.this, "PlaysClick", map);
		} else {
			if (TicketApi.isSwitchEnabled(cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeid)){
				//通过第三方购票
				playThirdPartySeat(groupPosition, childPosition);
			} else {
				Intent intent = new Intent(CinemaDetailsActivity.this, NewLightAppPlayer.class);
				StringBuilder builder = new StringBuilder();
				// Template filled in order with cinema id, movie id, channel typeId, playDay and
				// play id; the common parameters are appended after an extra '&'.
				builder.append(ApiEndpoints.getBaseUrl()).append("movies/redirect?cid=%s&mid=%s&tid=%s&day=%s&playid=%s");
				String url = String.format(builder.toString(), cinemaDetails.moviePlayInfos.get(groupPosition).cinemaId, cinemaDetails.moviePlayInfos.get(groupPosition).movieId, cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeId, playDay, cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).playid);
				intent.putExtra("url", url + "&" + CommonParams.getCommonParams());
				intent.putExtra("text", "");
				intent.putExtra("movieid", currentMovieId);
				intent.putExtra("cinemaid", cinemaId);
				intent.putExtra("cityid", cityId);
				intent.putExtra("typeid", cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeId);
				String typeName = cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeName;
				intent.putExtra("typeName", typeName + "");
				startActivity(intent);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "");
		    	TCAgent.onEvent(CinemaDetailsActivity.this, "PlaysClick", "", map);
		    	MobclickAgent.onEvent(CinemaDetailsActivity.this, "PlaysClick", map);
			}
		}
		
		return true;
	}
	
	/**
	 * Opens third-party seat selection with the showing, the channel index, both names, the
	 * selected day's label taken from copyDayMenu, the app's city and the redirect URL under
	 * "skip". Any exception, such as a day index outside the menu's data, is printed and no screen
	 * opens.
	 */
	public void playThirdPartySeat(int groupPosition, int childPosition) {
		//第三方购票
		try {
			Intent intent = new Intent(CinemaDetailsActivity.this, ThirdMovieSelectSeatActivity.class);
			intent.putExtra("movie_tout", cinemaDetails.moviePlayInfos.get(groupPosition));
			intent.putExtra("index", childPosition);
			intent.putExtra("cinemaName", cinemaTotal.cinemaName);
			intent.putExtra("movieName", cinemaDetails.movieName);
			intent.putExtra("showDate", ((Days) copyDayMenu.getData().get(
					selectedDayIndex)).dayHuman);
			intent.putExtra("cityId", MyApplication.cityId);
				
			StringBuilder builder = new StringBuilder();
			builder.append(ApiEndpoints.getBaseUrl()).append("movies/redirect?cid=%s&mid=%s&tid=%s&day=%s&playid=%s");
			String url = String.format(builder.toString(), cinemaDetails.moviePlayInfos.get(groupPosition).cinemaId, 
					cinemaDetails.moviePlayInfos.get(groupPosition).movieId, 
					cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeId, 
					playDay, 
					cinemaDetails.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).playid);

			intent.putExtra("skip", url + "&" + CommonParams.getCommonParams());
			startActivity(intent);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "third");
	    	TCAgent.onEvent(CinemaDetailsActivity.this, "PlaysClick", "", map);
	    	MobclickAgent.onEvent(CinemaDetailsActivity.this, "PlaysClick", map);
		 } catch (Exception e1) {
        	e1.printStackTrace();
         } 
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 200 with RESULT_OK comes from in-app seat selection and reloads the same film and
		// day. Code 10 comes from LoginActivity, whatever its result, and restarts from the cinema
		// summary after refreshing user info.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==200 && resultCode==RESULT_OK) {
			ApiRequest.execute(this, 9,
                    handler, new Object[]{buildScheduleParams(3, 1)});
		}
		if (requestCode==10) {
			if (dialog!=null) {
				dialog.dismiss();
			}
			MyApplication.requestUserInfo();
			ApiRequest.execute(this,
					8, handler, new Object[]{buildCoverFlowParams(1)});
		}
	}
	
	/**
	 * Type 1 gives uid and cinema id. Type 2 also adds the selected film's id when the index is in
	 * range, plus hasday "1". Any other type returns an empty map.
	 */
	HashMap<String, Object> buildCoverFlowParams(int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (type == 1) {
			params.put("uid", MyApplication.userInfo.uid);
			params.put("cinemanid", cinemaId);
		} else if (type == 2) {
			params.put("uid", MyApplication.userInfo.uid);
			params.put("cinemanid", cinemaId);
			if (selectedFilmIndex < coverFlowFilms.size()) {
				params.put("movieid", coverFlowFilms.get(selectedFilmIndex).movieId);				
			}
			params.put("hasday", "1");	
		}
		return params;
	}
	
	/**
	 * Only type 3 fills the map: uid, cinema id, the selected film id when in range, playDay and
	 * hasDay as an Integer. Any other type returns an empty map.
	 */
	HashMap<String, Object> buildScheduleParams(int type, int hasDay) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (type == 3) {
			params.put("uid", MyApplication.userInfo.uid);
			params.put("cinemanid", cinemaId);
			if (selectedFilmIndex < coverFlowFilms.size()) {
				params.put("movieid", coverFlowFilms.get(selectedFilmIndex).movieId);				
			}
			params.put("day", playDay);
			params.put("hasday", hasDay);
			params.put("uid", MyApplication.userInfo.uid);
		}
		return params;
	}
	
	/**
	 * Joins every non-empty extid with commas and drops the trailing one; for extids "a", "" and
	 * "b" it gives "a,b". Returns null when none are non-empty, and case 9 then skips request 16.
	 */
	private HashMap<String, Object> buildExtIdsParams(CinemaDetailsInfo cinemaDetails) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		StringBuilder builder = new StringBuilder();
	    for (int i = 0; i < cinemaDetails.moviePlayInfos.size(); i++) {
	    	if (!(cinemaDetails.moviePlayInfos.get(i).extid.equals(""))) {
	    		builder.append(cinemaDetails.moviePlayInfos.get(i).extid).append(",");
			}
		}
	    if (builder.length()>0) {
	    	String extIds = builder.deleteCharAt(builder.length()-1).toString();
	    	params.put("extids", extIds);
		} else {
			params = null;
		}
		return params;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		//api错误
		case -9999:	

			// Errors from request 16 (arg1 16) are ignored, so a failed seat lookup leaves the
			// schedule on screen.
			if (msg.arg1!=16) {
				hideLoading();
				errorContainer.setVisibility(View.VISIBLE);
				copyTopLayout.setVisibility(View.GONE);
				scheduleListView.setVisibility(View.GONE);
			}
			break;
			
			
		case -9998:	
			LoginError loginError = (LoginError) msg.obj;
			showLoginErrorDialog(loginError);
			break;
			
		case 8:
			cinemaTotal = (CinemaDetailsTotal) msg.obj;
			if (cinemaTotal!=null) {
				
				// Both branches copy iscollect; only the icon state differs.
				if (cinemaTotal.iscollect==1) {
					collectState = cinemaTotal.iscollect;
					rightIconView.setSelected(true);
				} else {
					collectState = cinemaTotal.iscollect;
					rightIconView.setSelected(false);
				}
				
				// The offers section is hidden only when both lists are empty; otherwise a new
				// adapter is built each load and setData runs before setAdapter because the
				// adapter reads fields that setData fills.
				if (cinemaTotal.groupBuys.size()==0 && cinemaTotal.secondhandTickets.size() ==0) {
					groupBuyContainer.setVisibility(View.GONE);
				} else {
					Log.i("", "二手票信息个数:"+cinemaTotal.secondhandTickets.size());
					groupBuyContainer.setVisibility(View.VISIBLE);
					GroupBuyAdapter groupBuyAdapter = new GroupBuyAdapter();
					groupBuyAdapter.setData(cinemaTotal.groupBuys, cinemaTotal.secondhandTickets);
					groupBuyListView.setAdapter(groupBuyAdapter);
					groupBuyListView.setOnGroupClickListener(new CinemaTicketGroupClickListener(this));
					groupBuyListView.setOnChildClickListener(new CinemaTicketChildClickListener(this));
				}			
				
				
				ArrayList<CoverFlowFilm> newFilms = cinemaTotal.coverFlowFilms;
				// An empty or missing film list keeps the previous films and adapter.
				if (newFilms!=null &&
						newFilms.size()>0) {			
					if (coverFlowFilms.size()>0) {
						coverFlowFilms.clear();
					}
					coverFlowFilms.addAll(newFilms);
					// 用户有传递影片Id则显示用户传递的影片Id,没有则显示价格最低的影片Id
					if (movieId!=null && !movieId.equals("")) {
						for (int i = 0; i < coverFlowFilms.size(); i++) {
							CoverFlowFilm coverFlowFilm = coverFlowFilms.get(i);
							if (coverFlowFilm.movieId.equals(movieId)) {
								coverFlowFilms.remove(i);
								coverFlowFilms.add(0, coverFlowFilm);
								break;
							}
						}
					} else {
						// Finds the first film with the smallest minPrice, starting from 9999, so
						// if no price is below 9999 index 0 stays. For prices 35, 28 and 40, index
						// 1 moves to the front, giving 28, 35, 40. A non-numeric minPrice throws
						// NumberFormatException.
						int lowestPricePosition = 0;
						float lowestPrice = 9999f;
						for (int i = 0; i < coverFlowFilms.size(); i++) {
							float price = Float.parseFloat(coverFlowFilms.get(i).minPrice);
							if (price < lowestPrice) {
								lowestPricePosition = i;
								lowestPrice = price;
							}
						}
						CoverFlowFilm film = coverFlowFilms.remove(lowestPricePosition);
						coverFlowFilms.add(0, film);						
					}
					coverFlowAdapter = new CoverFlowAdapter(CinemaDetailsActivity.this);
					coverFlowAdapter.setFilms(coverFlowFilms);
					coverFlow.setAdapter(coverFlowAdapter);
					loadBackground(0);
				} 			
				addressText.setText(cinemaTotal.cinemaAddress);		
				// The phone number rides on the view's tag and is read back in onClick.
				phoneLayout.setTag(cinemaTotal.phone);
				/**
				 * 使用传入的detailDay作为playDay
				 */
				playDay = detailDay;
				ApiRequest.execute(this,
						9, handler, new Object[]{buildScheduleParams(3, 1)});
			}
			if (errorContainer.getVisibility()==View.GONE) {
				copyTopLayout.setVisibility(View.VISIBLE);
				scheduleListView.setVisibility(View.VISIBLE);
			}		
			// Set from index 0 because the reorder above put the chosen film there.
			if (coverFlowFilms != null && coverFlowFilms.size() > 0) {
				currentMovieId = coverFlowFilms.get(0).movieId;				
			}
			break;
			
		case 9:
			// The redirect page and the third-party screen receive this id, so it follows the film
			// whose schedule is arriving.
			if (coverFlowFilms != null && selectedFilmIndex < coverFlowFilms.size()) {
				currentMovieId = coverFlowFilms.get(selectedFilmIndex).movieId;				
			}

			if (cinemaDetails != null) {
				// Clears the old reply's showings before replacing the reference.
				cinemaDetails.moviePlayInfos.clear();
			}
			// Both footers are removed first so the code below can add them again without
			// duplicates.
			scheduleListView.removeFooterView(footerView);
			scheduleListView.removeFooterView(noScheduleView);
			cinemaDetails = (CinemaDetailsInfo) msg.obj;
			if (cinemaDetails!=null) {

				if (firstLoad) {
					if (cinemaDetails.moviePlayInfos.size()==0 && cinemaDetails.days.size()==0) {
						isEmptySchedule = true;
					}
					firstLoad = false;
				}
				HashMap<String, Object> params = buildExtIdsParams(cinemaDetails);
				if (params != null) {
					ApiRequest.execute(this,
							16,
			                handler, new Object[]{params});
				}
				//选中默认设置为第一个
				if (cinemaDetails.days != null && cinemaDetails.days.size()!=0) {
					// For day ids "0", "1", "2" and detailDay "1" the index becomes 1; with no
					// match the loop sets 0 on its last pass.
					int size = cinemaDetails.days.size();
					for (int i = 0; i < size; i++) {
						if (cinemaDetails.days.get(i).dayId.equals(detailDay)) {
							selectedDayIndex = i;
							break;
						} else if (i == size - 1) {
							selectedDayIndex = 0;
						}
					}		
					dayMenu.setData(cinemaDetails.days);
					dayMenu.setSelected(selectedDayIndex);
					dayMenu.setScrollToPosition(selectedDayIndex);
					copyDayMenu.setData(cinemaDetails.days);			
					copyDayMenu.setSelected(selectedDayIndex);
					copyDayMenu.setScrollToPosition(selectedDayIndex);
				}
				
				for (int i = 0; i < cinemaDetails.moviePlayInfos.size(); i++) {
					prices.add(Float.valueOf(cinemaDetails.moviePlayInfos.get(i).price));
				}
				Collections.sort(prices);
				if (prices.size() > 1 && !prices.get(prices.size()-1).equals(prices.get(prices.size()-2))) {
					minPriceText = String.valueOf(prices.get(prices.size()-1));
				}
				//今日无排期且存在明天排期，则出现明天的按钮，并跳转明天的排期页面
				if (selectedDayIndex == 0 && dayMenu.getData().size() > 1 && cinemaDetails.moviePlayInfos.size() == 0) {
					noScheduleButton.setText("" + ((Days) dayMenu.getData().get(1)).dayHuman + "");
					scheduleListView.addFooterView(noScheduleView);
				}
				
				movieNameText.setText(cinemaDetails.movieName);
				copyMovieNameText.setText(cinemaDetails.movieName);
				// Grades longer than two characters get one style on characters 0 and 1 and a
				// second style on the rest; shorter grades hide both grade views, which keep their
				// space.
				if (cinemaDetails.grade.length() > 2) {
					SpannableString gradeText = new SpannableString(cinemaDetails.grade);
					gradeText.setSpan(new TextAppearanceSpan(this, R.style.style_cinema_details_movie_grade_one), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					gradeText.setSpan(new TextAppearanceSpan(this, R.style.style_cinema_details_movie_grade_two), 2, cinemaDetails.grade.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					movieGradeText.setText(gradeText);
					copyMovieGradeText.setText(gradeText);
				} else {
					movieGradeText.setVisibility(View.INVISIBLE);
					copyMovieGradeText.setVisibility(View.INVISIBLE);
				}

				// Passing null seat counts skips merging; the new reply's own seatLeft values are
				// shown until case 16 arrives.
				scheduleAdapter.setData(cinemaDetails, null);
				scheduleListView.setAdapter(scheduleAdapter);
				// 当没有排期时添加footer
				if (isEmptySchedule) {
					if (cinemaTotal.groupBuys!=null && cinemaTotal.groupBuys.size()>1) {
						groupBuyOtherText.setText("");
						groupBuyOtherImage.setBackgroundResource(R.mipmap.group_buy_arrows_up);
						groupBuyListView.expandGroup(0);
					}
					coverFlowBgLayout.setVisibility(View.GONE);
					headerTwoView.setVisibility(View.INVISIBLE);
					scheduleListView.addFooterView(footerView);
				} else {
					scheduleListView.removeFooterView(footerView);
				}
				hideLoading();
				// Hides baseLayout from scheduleView once the schedule is on screen.
				baseLayout.setVisibility(View.GONE);
				if (errorContainer.getVisibility()==View.GONE) {
					copyTopLayout.setVisibility(View.VISIBLE);
					scheduleListView.setVisibility(View.VISIBLE);
				}
			}
		
			break;
		case 16:
			leftItems = (ArrayList<LeftItem>) msg.obj;
			// An empty or missing seat list leaves the rows as they are and starts no refresh
			// loop.
			if (leftItems != null && leftItems.size()!=0) {
				scheduleAdapter.setData(cinemaDetails, leftItems);
				scheduleAdapter.notifyDataSetChanged();
				sendRefreshDelayed();
			}
			break;
			
		// Self-rescheduling: each pass posts the next one 2.5 seconds later.
		case 998:
			refreshSeatText();
			sendRefreshDelayed();
			break;
			
		case 100:
			ImageView bgImageView = (ImageView) msg.obj;
			// Both axes run the same eight keyframes over one second, giving a bounce that ends at
			// normal size.
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(bgImageView, "scaleX", 1.1f, 1.2f, 1.3f, 0.9f, 0.7f, 1.2f, 0.8f, 1);
			scaleXAnimator.setDuration(1000);
			scaleXAnimator.setInterpolator(new AccelerateInterpolator());
			scaleXAnimator.start();
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(bgImageView, "scaleY", 1.1f, 1.2f, 1.3f, 0.9f, 0.7f, 1.2f, 0.8f, 1);
			scaleYAnimator.setDuration(1000);
			scaleYAnimator.setInterpolator(new AccelerateInterpolator());
			scaleYAnimator.start();
			
			animateFlag = false;

			break;
			
		case 125:
			MyCollection myCollection = (MyCollection) msg.obj;
			// An insert count above zero marks the cinema as collected; an empty count only shows
			// a toast.
			if (myCollection.insert!=null && !myCollection.insert.equals("")) {
				if (Integer.valueOf(myCollection.insert)>0) {
					ToastUtil.show("");
					rightIconView.setSelected(true);
					collectState = 1;
				}
			} else {
				ToastUtil.show("");
			}
			break;
			
		case 128:
			Integer delete = (Integer) msg.obj;
			// A delete count above zero marks the cinema as not collected.
			if (delete > 0) {
				rightIconView.setSelected(false);
				ToastUtil.show("");
				rightIconView.setSelected(false);
				collectState = 0;
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Shows the film's picture at this position as the cover-flow background, with the app icon as
	 * placeholder.
	 */
	void loadBackground(int position) {
		ImageLoader.displayWithMode(coverFlowFilms.get(position).pic, coverFlowBgImage, R.mipmap.defualt_app_icon, 3);
	}
	/**
	 * Each call queues one more 998 message, so callers cancel first to keep a single refresh
	 * pending.
	 */
	private void sendRefreshDelayed() {
		Message msg = new Message();
		msg.what = 998;
		handler.sendMessageDelayed(msg, 2500L);
	}
	/**
	 * Loops until no 998 message is left queued on the base handler.
	 */
	final void removeRefreshMessages() {
		while (handler.hasMessages(998)) {
			handler.removeMessages(998);
		}
	}
	
	/**
	 * Walks only the visible list rows. A row takes part if its tag is a ScheduleHolder with a
	 * room switcher, which only group rows have, and only showings with a non-empty seatLeft swap
	 * text; the others keep the hall name. The flag flips once per pass. With no showings the loop
	 * stops, and any exception ends the pass without a change.
	 */
	private void refreshSeatText() {
		try {
			if (leftItems != null && leftItems.size() > 0) {
				if (!(cinemaDetails.moviePlayInfos == null || cinemaDetails.moviePlayInfos.size() <= 0)) {
					for (int i = 0; i < scheduleListView.getChildCount(); i++) {
						View view = scheduleListView.getChildAt(i);
						if (view!=null) {
							ScheduleAdapter.ScheduleHolder holder = (ScheduleAdapter.ScheduleHolder) view.getTag();
							if (holder!=null && holder.roomSwitcher != null) {
								MoviePlayInfo info = (MoviePlayInfo) holder.roomSwitcher.getTag();
								if (info!=null && !info.seatLeft.equals("")) {
									if (showHallName) {
										holder.roomSwitcher.setText(info.seatLeft);										
									} else {
										holder.roomSwitcher.setText(info.hallName);	
									}
								}
							}
						}
					}
					showHallName = !showHallName;
				} else {
					 removeRefreshMessages();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * delayFlag 0 posts after one second, 1 posts at once, and any other value posts nothing.
	 */
	void sendDelayedMessage(int position, int delayFlag, View view) {
		Message msg = new Message();
		msg.what = 998;
		msg.arg1 = position;
		msg.obj = view;
		if (delayFlag == 0) {
			filmSelectHandler.sendMessageDelayed(msg, 1000);
		} else if (delayFlag == 1) {
			filmSelectHandler.sendMessage(msg);
		}
	}
	/**
	 * Drains every pending 998 message from the film-selection handler.
	 */
	final void removeDelayedMessages() {
		while(filmSelectHandler.hasMessages(998)) {
			filmSelectHandler.removeMessages(998);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Collection toggle: a collected cinema sends request 128, which removes it; otherwise
		// request 125 adds it. The replies update collectState.
		case R.id.base_back_rl:
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("uid", MyApplication.userInfo.uid);
			parameters.put("cinemaid", cinemaId);
			if (collectState == 1) {
				ApiRequest.execute(
	                    this, 128, handler,
	                    new Object[]{parameters});
	        } else {
	        	ApiRequest.execute(
	                    this, 125, handler,
	                    new Object[]{parameters});
	        } 
			break;
			
		case R.id.base_menu_rl:
			// Leaving through the menu button returns result 200 with the collection state, the
			// same as the back key.
			Intent intent = new Intent();
			intent.putExtra("isDelete", collectState);
			setResult(200, intent);
			finish();
			break;
		case R.id.web_error_retry:
			errorContainer.setVisibility(View.GONE);
			showLoading(getString(R.string.wait_loading));
			// With no films yet the whole page reloads from request 8; otherwise only the schedule
			// is requested again.
			if (coverFlowFilms == null || coverFlowFilms.size()==0) {
				ApiRequest.execute(this,
	                    8, handler, new Object[]{buildCoverFlowParams(1)});
				return;
			}
			ApiRequest.execute(this,
                    9, handler, new Object[]{buildScheduleParams(3, 1)});
			break;

		case R.id.cinema_enter_linear:
		case R.id.copy_cinema_enter_linear:
			// The index check guards against a selection left over from a longer film list.
			if (coverFlowFilms!=null && selectedFilmIndex<=coverFlowFilms.size()-1) {
				startActivity(new Intent(CinemaDetailsActivity.this, MovieDetailActivity.class).putExtra("movieid", coverFlowFilms.get(selectedFilmIndex).movieId));				
			}		
			break;
			
		case R.id.cinema_phone_linear:
			// The phone number was put on this view's tag in case 8; an empty tag starts no call.
			String tel = (String) view.getTag();
			if (tel != null && !tel.equals("")) {
				//用intent启动拨打电话  
				Intent phoneIntent = new Intent("android.intent.action.CALL");
				phoneIntent.setData(Uri.parse("" + tel));
				startActivity(phoneIntent); 
			}
			break;
			
		case R.id.movie_menu_dialog_cancel_btn:
			if (dialog!=null) {
				dialog.dismiss();
			}
			// Declining the login dialog closes this screen.
			finish();
			break;
			
		case R.id.movie_menu_dialog_sure_btn:
			Intent loginIntent = new Intent(CinemaDetailsActivity.this, LoginActivity.class);
			// Request code 10 makes onActivityResult reload the page after login.
			startActivityForResult(loginIntent, 10);
			break;
			
		case R.id.group_buy_other_container:
			// Expansion state is read from group 0 only, and both groups are toggled together.
			if (groupBuyListView.isGroupExpanded(0)) {
				groupBuyOtherText.setText("");
				groupBuyOtherImage.setBackgroundResource(R.mipmap.group_buy_arrows_down);
				groupBuyListView.collapseGroup(0);
				groupBuyListView.collapseGroup(1);
			} else {
				groupBuyOtherText.setText("");
				groupBuyOtherImage.setBackgroundResource(R.mipmap.group_buy_arrows_up);
				groupBuyListView.expandGroup(0);
				groupBuyListView.expandGroup(1);
			}
			break;
			
		case R.id.no_schedule_btn:
			// Walks the day menu's view tree (first child, then a DayScrollView, then the row of
			// day items) and clicks the second item. The normal day-menu listener then loads that
			// day.
			LinearLayout linearLayout = (LinearLayout) ((DayScrollView)((LinearLayout)dayMenu.getChildAt(0)).getChildAt(0)).getChildAt(0);
			linearLayout.getChildAt(1).performClick();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		// Page start here pairs with page end in onPause for both analytics agents.
		MobclickAgent.onPageStart("CinemaDetailsActivity");
		TCAgent.onPageStart(this, "CinemaDetailsActivity");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("CinemaDetailsActivity");
		TCAgent.onPageEnd(this, "CinemaDetailsActivity");
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns result 200 with "isDelete" set to collectState so the caller can update its
		// list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isDelete", collectState);
			setResult(200, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Two-level adapter for the offers section. It keeps no data of its own and reads the
	 * activity's groupOrTicketItems, groupBuyItems and secondhandItems, so setData must run before
	 * the list is bound.
	 */
	class GroupBuyAdapter extends BaseExpandableListAdapter {
		
		
		@Override
		public int getGroupCount() {
			return groupOrTicketItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition >= groupOrTicketItems.size()) { // 只有一组时, 展开按钮也展开第二组
				return 0;
			}
			// A group's children are the remaining items of that group's kind.
			return groupOrTicketItems.get(groupPosition) instanceof GroupBuy ? groupBuyItems.size() : secondhandItems.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupOrTicketItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupOrTicketItems.get(groupPosition) instanceof GroupBuy ? groupBuyItems.get(childPosition) : secondhandItems.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			GroupBuyHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CinemaDetailsActivity.this).inflate(
						R.layout.movie_group_buy_item, null);
				holder = new GroupBuyHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.movie_group_buying_img);
				holder.title = (TextView) convertView.findViewById(R.id.movie_group_buying_name);
				holder.price = (TextView) convertView.findViewById(R.id.movie_group_buying_money);
				holder.divider = convertView.findViewById(R.id.group_buy_other_line);
				convertView.setTag(holder);
			}
			holder = (GroupBuyHolder) convertView.getTag();
			if (holder!=null) {
				Object item = groupOrTicketItems.get(groupPosition);
				if (item instanceof GroupBuy) {
					GroupBuy groupBuy = (GroupBuy) item;
					ImageLoader.display(groupBuy.icon, holder.icon);
					holder.title.setText(groupBuy.title);
					holder.price.setText(groupBuy.price);
				} else {
					SecondhandTicket secondhandTicket = (SecondhandTicket) item;
					holder.icon.setImageResource(R.mipmap.second_hand_ticket_pic);
					holder.title.setText(secondhandTicket.title);
					holder.price.setText(secondhandTicket.price);
					
					// The second-hand row queues a bounce of its icon 400 ms later, until case 100
					// clears animateFlag.
					if (animateFlag) {
						Message msg = handler.obtainMessage();
				    	msg.what = 100;
				    	msg.obj = holder.icon;
				    	handler.sendMessageDelayed(msg, 400);
					}
				}
				// The first group row hides the divider line.
				if (groupPosition==0) {
					holder.divider.setVisibility(View.GONE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			GroupBuyHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CinemaDetailsActivity.this).inflate(
						R.layout.movie_group_buy_item, null);
				holder = new GroupBuyHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.movie_group_buying_img);
				holder.title = (TextView) convertView.findViewById(R.id.movie_group_buying_name);
				holder.price = (TextView) convertView.findViewById(R.id.movie_group_buying_money);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.group_buy_other_all_container);
				convertView.setTag(holder);
			}
			holder = (GroupBuyHolder) convertView.getTag();
			if (holder!=null) {
				// The size checks skip binding when the kind has no extra items.
				if (groupOrTicketItems.get(groupPosition) instanceof GroupBuy) {
					if (groupBuyItems != null && groupBuyItems.size() > 0) {
						ImageLoader.display(groupBuyItems.get(childPosition).icon, holder.icon);
						holder.title.setText(groupBuyItems.get(childPosition).title);
						holder.price.setText(groupBuyItems.get(childPosition).price);
					}	
				}
				
				if (groupOrTicketItems.get(groupPosition) instanceof SecondhandTicket) {
					if (secondhandItems != null && secondhandItems.size() > 0) {
						holder.icon.setImageResource(R.mipmap.second_hand_ticket_pic);
						holder.title.setText(secondhandItems.get(childPosition).title);
						holder.price.setText(secondhandItems.get(childPosition).price);
					}	
				}				
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Clears all five lists and rebuilds them. The first item of each kind becomes a group row
		 * and the rest become that group's children. For group buys g1, g2, g3 and ticket t1, the
		 * groups are g1 and t1, the group-buy children are g2 and g3, and the ticket row has none.
		 * The "more" row shows only when any children exist.
		 */
		private void setData(ArrayList<GroupBuy> groupBuys, ArrayList<SecondhandTicket> secondhandTickets) {
			CinemaDetailsActivity.this.groupBuys.clear();
			CinemaDetailsActivity.this.secondhandTickets.clear();
			CinemaDetailsActivity.this.groupOrTicketItems.clear();
			CinemaDetailsActivity.this.groupBuyItems.clear();
			CinemaDetailsActivity.this.secondhandItems.clear();
			CinemaDetailsActivity.this.groupBuys.addAll(groupBuys);
			CinemaDetailsActivity.this.secondhandTickets.addAll(secondhandTickets);
			if (CinemaDetailsActivity.this.groupBuys.size() > 0) {
				CinemaDetailsActivity.this.groupOrTicketItems.add(CinemaDetailsActivity.this.groupBuys.get(0));
				if (CinemaDetailsActivity.this.groupBuys.size() > 1) {
					CinemaDetailsActivity.this.groupBuys.remove(0);
					CinemaDetailsActivity.this.groupBuyItems.addAll(CinemaDetailsActivity.this.groupBuys);
				}
			}
			if (CinemaDetailsActivity.this.secondhandTickets.size() > 0) {
				CinemaDetailsActivity.this.groupOrTicketItems.add(CinemaDetailsActivity.this.secondhandTickets.get(0));
				if (CinemaDetailsActivity.this.secondhandTickets.size() > 1) {
					CinemaDetailsActivity.this.secondhandTickets.remove(0);
					CinemaDetailsActivity.this.secondhandItems.addAll(CinemaDetailsActivity.this.secondhandTickets);
				}
			}
			if (CinemaDetailsActivity.this.groupBuyItems.size() <=0 && CinemaDetailsActivity.this.secondhandItems.size()<=0) {
				CinemaDetailsActivity.this.groupBuyOtherContainer.setVisibility(View.GONE);
			} else {
				CinemaDetailsActivity.this.groupBuyOtherContainer.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Group rows fill divider, child rows fill container; the other stays null.
		 */
		class GroupBuyHolder {
			private ImageView icon;
			private TextView title;
			private TextView price;
			private RelativeLayout container;
			private View divider;
		}
	}
	
	/**
	 * Two-level adapter for the schedule: each group is one showing of cinemaInfo, and its
	 * children are that showing's sales channels. setData must run before the adapter is attached,
	 * because every count reads cinemaInfo.
	 */
	class ScheduleAdapter extends BaseExpandableListAdapter {
		final CinemaDetailsActivity activity = CinemaDetailsActivity.this;
		
		private CinemaDetailsInfo cinemaInfo;
		private ArrayList<LeftItem> leftItemsCache;
		
		private ScheduleAdapter() {
		}
		
		/**
		 * Copies seatLeft onto each showing from the first seat item with the same extid. The
		 * MoviePlayInfo objects are changed in place, so refreshSeatText later reads the counts
		 * through the row tags.
		 */
		public void setData(CinemaDetailsInfo cinemaDetails, ArrayList<LeftItem> leftItems) {
			if (leftItems!=null) {
				this.leftItemsCache = leftItems;
				if (leftItems.size()>0) {
					for (int i = 0; i < cinemaDetails.moviePlayInfos.size(); i++) {
						for(int j = 0; j < leftItems.size(); j++){
							if (cinemaDetails.moviePlayInfos.get(i).extid.equals(leftItems.get(j).extid)) {
								cinemaDetails.moviePlayInfos.get(i).seatLeft = leftItems.get(j).seatLeft;
								break;
							}
						}
					}
				}			
			}		
			this.cinemaInfo = cinemaDetails;
		}
		
		@Override
		public int getGroupCount() {
			return cinemaInfo.moviePlayInfos.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return cinemaInfo.moviePlayInfos.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Each bind cancels the pending refresh and posts a new one at the end, so while rows
			// keep rebinding the hall-name swap waits until 2.5 seconds after the last bind.
			removeRefreshMessages();
			ScheduleHolder holder;
			if (convertView == null) {
				holder = new ScheduleHolder();
				convertView = LayoutInflater.from(CinemaDetailsActivity.this).inflate(
			        		R.layout.expandable_group_item_view, null);
				holder.startTimeText = (TextView) convertView.findViewById(R.id.expandable_group_start_time);
				holder.endTimeText = (TextView) convertView.findViewById(R.id.expandable_group_end_time);
				holder.typeText = (TextView) convertView.findViewById(R.id.expandable_group_type);
				holder.roomSwitcher = (TextSwitcher) convertView.findViewById(R.id.expandable_group_room);
				holder.roomSwitcher.setFactory(new CinemaDetailsViewFactory(this));
				holder.moneyText = (TextView) convertView.findViewById(R.id.expandable_group_money);
				holder.compareText = (TextView) convertView.findViewById(R.id.expandable_group_compair_price);
				holder.bottomView = convertView.findViewById(R.id.expandable_group_bottom_view);
				holder.presaleLayout = (LinearLayout) convertView.findViewById(R.id.expandable_group_tout_preseat_l);
				holder.presaleText = (TextView) convertView.findViewById(R.id.expandable_group_tout_preseat);
				holder.ticketImage = (ImageView) convertView.findViewById(R.id.movie_ticket_obligate);
				holder.triangleImage = (ImageView) convertView.findViewById(R.id.expandable_group_bottom_triangle);
				convertView.setTag(holder);
			}
			holder = (ScheduleHolder) convertView.getTag();			
			if (holder!=null) {
				holder.startTimeText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).playTime);
				holder.endTimeText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).endTime + "");
				holder.typeText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).hallType);			
				// Animations are removed before setting the bound text so a recycled row changes
				// without animating; they are restored afterwards for the timer's swaps.
				holder.roomSwitcher.setInAnimation(null);
				holder.roomSwitcher.setOutAnimation(null);
				// The showing is kept on the switcher so refreshSeatText can find its hall name
				// and seats left.
				holder.roomSwitcher.setTag(cinemaInfo.moviePlayInfos.get(groupPosition));
				if (showHallName) {
					holder.roomSwitcher.setText(cinemaInfo.moviePlayInfos.get(groupPosition).hallName);
				} else {
					if(!cinemaInfo.moviePlayInfos.get(groupPosition).seatLeft.equals("")){
						holder.roomSwitcher.setText(cinemaInfo.moviePlayInfos.get(groupPosition).seatLeft);
					} else {
						holder.roomSwitcher.setText(cinemaInfo.moviePlayInfos.get(groupPosition).hallName);						
					}
				}
				holder.roomSwitcher.setInAnimation(AnimationUtils.loadAnimation(CinemaDetailsActivity.this.getApplicationContext(), R.anim.anim_cinema_detail_list_view_txt_in));
				holder.roomSwitcher.setOutAnimation(AnimationUtils.loadAnimation(CinemaDetailsActivity.this.getApplicationContext(), R.anim.anim_cinema_detail_list_view_txt_out) );
				holder.moneyText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).price);
				// With one channel or none, the row shows that channel's label and is kept
				// collapsed; with more, it shows how many channels there are.
				if (cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.size() <= 1) {
					holder.compareText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).channelLabel);
					scheduleListView.collapseGroup(groupPosition);
				} else {
					holder.compareText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.size() + "");
				}
				// The bottom strip and triangle show only while the group is collapsed.
				if (scheduleListView.isGroupExpanded(groupPosition)) {
					holder.bottomView.setVisibility(View.GONE);
					holder.triangleImage.setVisibility(View.GONE);
				} else {
					holder.bottomView.setVisibility(View.VISIBLE);
					holder.triangleImage.setVisibility(View.VISIBLE);
				}
				// The ticket image hides when ticket is "0" or empty.
				if (cinemaInfo.moviePlayInfos.get(groupPosition).ticket.equals("0") || cinemaInfo.moviePlayInfos.get(groupPosition).ticket.equals("")) {
					holder.ticketImage.setVisibility(View.GONE);
				} else {
					holder.ticketImage.setVisibility(View.VISIBLE);
				}
				sendRefreshDelayed();
			}
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ScheduleHolder holder;
			if (convertView == null) {
				holder = new ScheduleHolder();
				convertView = LayoutInflater.from(CinemaDetailsActivity.this).inflate(
			        		R.layout.expandable_child_item_view, null);
				holder.childIcon = (ImageView) convertView.findViewById(R.id.expandable_child_icon);
				holder.businessText = (TextView) convertView.findViewById(R.id.expandable_child_buessiness);
				holder.childMoneyText = (TextView) convertView.findViewById(R.id.expandable_child_money);
				holder.childBottomView = convertView.findViewById(R.id.expandable_child_bottom_view);
				holder.cornerImage = (ImageView) convertView.findViewById(R.id.expandable_child_corner);
				holder.extText = (TextView) convertView.findViewById(R.id.movie_group_buying_extstr);
				holder.originMoneyText = (TextView) convertView.findViewById(R.id.expandable_child_origin_money);
				convertView.setTag(holder);
			}
			holder = (ScheduleHolder) convertView.getTag();
			ImageLoader.display(cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).icon, holder.childIcon);
			holder.businessText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeName);
			holder.childMoneyText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).price);
			// The original price shows only when maxPrice is non-empty.
			if (TextUtils.isEmpty(cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).maxPrice)) {
				holder.originMoneyText.setVisibility(View.GONE);
			} else {
				holder.originMoneyText.setText("" + cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).maxPrice);
				holder.originMoneyText.setVisibility(View.VISIBLE);
			}			
			
			// The first child shows the corner image and no top divider view; later children show
			// the divider.
			if (childPosition==0) {
				holder.childBottomView.setVisibility(View.GONE);
				holder.cornerImage.setVisibility(View.VISIBLE);
			} else {
				holder.childBottomView.setVisibility(View.VISIBLE);
				holder.cornerImage.setVisibility(View.GONE);
			}
			if (cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).extstr!=null && !cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).extstr.equals("")) {
				holder.extText.setText(cinemaInfo.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).extstr);
				holder.extText.setVisibility(View.VISIBLE);
			} else {
				holder.extText.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * One holder type serves both row kinds, and each kind fills only its own fields. Child
		 * rows leave roomSwitcher null, which keeps them out of refreshSeatText.
		 */
		class ScheduleHolder {
			TextView startTimeText;
			TextView endTimeText;
			TextSwitcher roomSwitcher;
			TextView typeText;
			TextView moneyText;
			TextView presaleText;
			LinearLayout presaleLayout;
			TextView compareText;
			View bottomView;
			RelativeLayout unusedLayout;
			ImageView childIcon;
			ImageView ticketImage;
			TextView businessText;
			TextView childMoneyText;
			View childBottomView;
			ImageView cornerImage;
			ImageView triangleImage;
			TextView extText;
			TextView originMoneyText;
		}
		
	}


	/**
	 * Shown for case -9998. The custom layout is set after show(), once the dialog window exists.
	 * Both buttons route to onClick: cancel closes the screen, confirm opens login with request
	 * code 10.
	 */
	public void showLoginErrorDialog(LoginError loginError) {
		dialog = new AlertDialog.Builder(this, R.style.dialog).create();
		dialog.show();
		dialog.setContentView(R.layout.dialog_reload);
		dialogContentText = (TextView) dialog.findViewById(R.id.dalog_location_choose_content);
		dialogContentText.setText(loginError.errorPhone + getString(R.string.login_error_msg));
		
		dialog.findViewById(R.id.movie_menu_dialog_cancel_btn).setOnClickListener(this);
		dialog.findViewById(R.id.movie_menu_dialog_sure_btn).setOnClickListener(this);
	}

}
