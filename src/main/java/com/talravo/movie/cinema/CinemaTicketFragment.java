/*
 * Shows one movie's header (backdrop image, name and a split score) above a paged list of cinemas
 * in the current city, with area, date and sort filters. The host sets the city, position, movie
 * id and location listener, then calls refreshList. refreshList builds request maps with
 * buildParams and fires a region request (what 4) and a cinema request (what 127). handleMessage
 * takes the replies: it binds the header, collects schedule days, and appends the recommendation
 * collection and cinemas to listData, which backs CinemaListAdapter. LoadMoreScrollListener drives
 * paging through onLoadMore and isLoading, and scroll callbacks show a pinned filter bar and post
 * title-fade messages.
 */
package com.talravo.movie.cinema;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemasActivity;
import com.talravo.movie.activitys.MovieDetailActivity;
import com.talravo.movie.adapter.CinemaListAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseFragment;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.models.CinemaAndTicket;
import com.talravo.movie.models.CinemaDays;
import com.talravo.movie.models.CinemaV2;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.models.RegionList;
import com.talravo.movie.util.AdapterBinder;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.LocationHelper;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.talravo.movie.widget.ParallaxScollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 影院排票 根据城市的影院+电影
 */
public class CinemaTicketFragment extends BaseFragment implements View.OnClickListener, PageLoadListener {

    // 头部电影信息
    ImageView movieImage;
    TextView movieNameText;
    /**
     * Holds the integer part of the grade, for example "8" of "8.5"; scoreLaterText gets the rest
     * from the dot onward, ".5".
     */
    TextView scoreFrontText;
    private TextView scoreLaterText;
    RelativeLayout ticketDetailLayout;
    private TextView spareText;
    // 三个栏目
    LinearLayout filterBar;
    /**
     * These three sit in the list header row that scrolls with the list. Tapping one scrolls the
     * list and then opens the matching popup through filterHandler.
     */
    TextView areaText;
    TextView timeText;
    TextView orderText;
    TextView areaTopText;
    TextView dateTopText;
    TextView orderTopText;
    ImageView areaArrow;
    ImageView dateArrow;
    ImageView distanceArrow;
    private TextView emptyText;
    private TextView subtitleText;
    private TextView titleText;
    private LinearLayout listHeaderBar;

    /**
     * Its first two positions are the movie header and the filter header row, added in initViews.
     * The scroll and height math assumes that layout.
     */
    ParallaxScollListView cinemaListView;
    CinemaListAdapter cinemaAdapter;
    private LoadMoreScrollListener scrollListener;

    View footerView;
    private TextView footerText;

    private ImageView locationIcon;
    private TextView locationText;

    /**
     * Returned by isLoading, so the scroll listener will not ask for another page while it is
     * true. It starts true, is set on every onLoadMore, and is cleared when a page with data is
     * bound.
     */
    boolean dataPending = true;
    String locationName = "";
    /**
     * Sent as "regionname" only when not empty. The empty value matches the blank first row of the
     * area popup, so that row shows as checked by default.
     */
    String regionName = "";        // 影院区域
    /**
     * Gates the "day" parameter in buildParams, while selectedDay is the value actually sent. The
     * date popup compares this field with each row's day to pick the checked row.
     */
    String dayValue = "";
    String selectedDay = "";
    String cinemaDetailDay = "";
    /**
     * Compared with the sort options to pick the checked row in the sort popup.
     */
    String selectedOrder = "";
    private boolean initialized = true;
    private String movieId = "";
    /**
     * Stays null until setCity finds a matching city or setDefaultCity supplies one. While it is
     * null, refreshList posts -9999 instead of making requests, and requestCinemas does nothing.
     */
    private String cityId;
    /**
     * Both coordinates are sent as one "longitude,latitude" string, longitude first.
     */
    private double latitude;
    private double longitude;

    String cityName = "";
    LocationHelper locationHelper;
    /**
     * Written as a side effect each time type-3 parameters are built. refreshList compares it with
     * cityId to decide whether to reset the area filter and fetch regions again.
     */
    private String lastCityId = "";
    /**
     * Filled by reply 4 with a blank "all areas" entry put in front. It stays empty until that
     * reply arrives, and refreshList refetches while it is empty.
     */
    private ArrayList<RegionList> regionList = new ArrayList<RegionList>();
    String orderBy = "pos";
    /**
     * Schedule days from the latest reply with data, led by a blank entry; shown by the date
     * popup.
     */
    private ArrayList<CinemaDays> dayList = new ArrayList<CinemaDays>();
    private CinemaAndTicket movieTicket;

    private Animation locationAnimation;
    BDLocationListener locationListener;

    Animation.AnimationListener locationAnimListener = new CinemaAnimationListener(this);
    /**
     * Next page number expected from the server. A cinema reply is accepted only when its page
     * string equals this value, and accepting it adds one.
     */
    int pageIndex = 0;
    /**
     * First visible list position, reported by onScrollChanged. Zero means the movie header is at
     * least partly on screen.
     */
    int scrollPosition = 0;

    private View rootView;
    /**
     * Cinemas of the first page ever bound. While it is null or empty, handleMessage also passes
     * messages to BaseFragment.handleMessage.
     */
    private ArrayList<CinemaV2> cinemaList;
    /**
     * Mixed item list for CinemaListAdapter: collection objects and CinemaV2 entries, in arrival
     * order.
     */
    private ArrayList<Object> listData;

    private float baseZoom = 1;

    private float previousScrollY;

    ImageView predictImage;
    private View errorContainer;


    ImageView shadowImage;

    private static final int MIN_HEIGHT = 400;
    private static final int MAX_HEIGHT = 720;
    float scrollY;

    float titleAlpha = 0;
    RelativeLayout titleAllLayout;
    RelativeLayout titleContentAllLayout;
    RelativeLayout titleContentLayout;
    TextView middleTitleText;
    RelativeLayout menuLayout;
    private TextView menuButton;
    private RelativeLayout rootLayout;
    private RelativeLayout spareLayout;
    private RelativeLayout extraLayout;
    /**
     * Message code for every title-fade message that sendScrollMessage posts to scrollHandler.
     */
    int scrollMessageCode = 80;
    private Handler scrollHandler = new TitleFadeHandler(this);
    private Handler filterHandler = new FilterTabHandler(this);

    /**
     * Extra pixels subtracted along with the title bar height when working out where the header
     * ends, both in onScrollOffset and in the scroll-to-filter taps.
     */
    int headerOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, which looks up every view through it.
        rootView = inflater.inflate(R.layout.fragment_cinema_ticket, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking; onPause ends it under the same page name.
        MobclickAgent.onPageStart("CinemaFragment");
    }

    /**
     * Looks up and wires every view, attaches the header and footer rows, and shows the loading
     * state. No data is requested here; that waits for refreshList.
     */
    private void initViews() {
        // Both header layouts are inflated without a parent because ListView.addHeaderView adds
        // them to the list.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.cinema_ticket_header, null);
        View listHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.cinema_list_head, null);
        ticketDetailLayout = (RelativeLayout) headerView.findViewById(R.id.movie_ticket_go_detail);
        ticketDetailLayout.setOnClickListener(this);
        movieNameText = (TextView) headerView.findViewById(R.id.movie_detail_name);
        movieImage = (ImageView) headerView.findViewById(R.id.movie_detail_image_icon);
        scoreFrontText = (TextView) headerView.findViewById(R.id.movie_detail_score_front);
        scoreLaterText = (TextView) headerView.findViewById(R.id.movie_detail_score_later);
        areaText = (TextView) listHeadView.findViewById(R.id.txt_cinema_area);
        areaText.setOnClickListener(this);
        timeText = (TextView) listHeadView.findViewById(R.id.txt_cinema_time);
        timeText.setOnClickListener(this);
        orderText = (TextView) listHeadView.findViewById(R.id.txt_cinema_order);
        orderText.setOnClickListener(this);
        filterBar = (LinearLayout) rootView.findViewById(R.id.cinema_list_header_two);
        areaTopText = (TextView) rootView.findViewById(R.id.txt_cinema_area_top);
        areaArrow = (ImageView) rootView.findViewById(R.id.cinema_header_area_top);
        areaTopText.setOnClickListener(this);
        dateTopText = (TextView) rootView.findViewById(R.id.txt_cinema_time_top);
        dateArrow = (ImageView) rootView.findViewById(R.id.cinema_header_date_top);
        dateTopText.setOnClickListener(this);
        orderTopText = (TextView) rootView.findViewById(R.id.txt_cinema_order_top);
        distanceArrow = (ImageView) rootView.findViewById(R.id.cinema_header_distance_top);
        orderTopText.setOnClickListener(this);
        middleTitleText = (TextView) rootView.findViewById(R.id.cinema_ticket_frg_middle_title);
        titleContentAllLayout = (RelativeLayout) rootView.findViewById(R.id.cinema_ticket_frg_title_content_all_rl);
        titleContentLayout = (RelativeLayout) rootView.findViewById(R.id.cinema_ticket_frg_title_content);
        titleAllLayout = (RelativeLayout) rootView.findViewById(R.id.cinema_ticket_frg_title_all_rl);
        locationText = (TextView) rootView.findViewById(R.id.cinema_ticket_now_location_txt);
        locationIcon = (ImageView) rootView.findViewById(R.id.cinema_ticket_location_image);
        shadowImage = (ImageView) rootView.findViewById(R.id.cinema_ticket_frg_top_shadow_image);
        locationIcon.setOnClickListener(this);
        // Shows "locating" until refreshList writes the resolved location name.
        locationText.setText("当前位置：定位中...");
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.cinema_ticket_frg_menu_rl);
        menuLayout.setOnClickListener(this);
        menuButton = (TextView) rootView.findViewById(R.id.cinema_ticket_frg_menu_btn);
        // Starts the menu button as an icon-only back button; tapping it finishes the activity.
        setMenuButton(R.drawable.player_back_selector, null);
        predictImage = (ImageView) rootView.findViewById(R.id.pop_cinema_ticket_choose_predit);
        cinemaListView = (ParallaxScollListView) rootView.findViewById(R.id.cinema_and_ticket_list_view);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.cinema_ticket_frag_all_rl);
        emptyText = (TextView) rootView.findViewById(R.id.cinema_ticket_list_no_data_txt);
        locationAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_cinema_now_location_refresh);
        locationAnimation.setAnimationListener(locationAnimListener);
        // The listener calls back onLoadMore, isLoading, onScrollOffset and onScrollChanged on
        // this fragment.
        scrollListener = new LoadMoreScrollListener(this);
        cinemaListView.setOnScrollListener(scrollListener);
        errorContainer = rootView.findViewById(R.id.web_error_container);
        View retryView = rootView.findViewById(R.id.web_error_retry);
        initErrorView(rootLayout, errorContainer, retryView);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        footerView.setBackgroundResource(R.color.main_fragment_cinema_bg);
        // Add order fixes positions: the movie header is position 0 and the filter row position 1.
        // getContentHeight and the position-0 checks in onScrollOffset rely on it.
        cinemaListView.addHeaderView(headerView);
        cinemaListView.addHeaderView(listHeadView);
        cinemaListView.addFooterView(footerView);
        locationHelper = LocationHelper.getInstance();
        showLoading(getString(R.string.wait_loading));
        // The pre-draw callback runs once the title layout has been measured, when its height can
        // be read.
        titleContentAllLayout.getViewTreeObserver().addOnPreDrawListener(new CinemaLayoutListener(this));
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * type 1 asks for a page by position, type 2 sends only the city (used for regions), and type
     * 3 is the full filtered cinema query. Any other type gives an empty map. For longitude 116.4
     * and latitude 39.9, "pos" becomes "116.4,39.9".
     */
    private HashMap<String, Object> buildParams(int type, int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (type == 1) {
            params.put("cityid", cityId);
            params.put("step", "10");
            params.put("page", page);
            params.put("pos", longitude + "," + latitude); // 注意先经度，后纬度
        } else if (type == 2) {
            params.put("cityid", cityId);
        } else if (type == 3) {
            params.put("cityid", cityId);
            // Records the city of the last cinema query; refreshList reads this before building
            // the next one.
            lastCityId = cityId;
            if (!regionName.equals("")) {
                params.put("regionname", regionName);
            }
            if (!dayValue.equals("")) {
                params.put("day", selectedDay);
            }
            params.put("order", orderBy);
            // Reads MyApplication.userInfo directly, so it must be set before any type-3 request
            // is built.
            params.put("uid", MyApplication.userInfo.uid);
            params.put("pos", longitude + "," + latitude);
            params.put("page", page);
            params.put("step", "10");
            // The movie filter is added only when a movie id has been set, so without one the
            // query is not tied to a movie.
            params.put("hasmovie", "1");
            if (!movieId.equals("")) {
                params.put("movieid", movieId);
            }
        }
        return params;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 影院区域
            case 4:
                regionList = (ArrayList<RegionList>) message.obj;
                RegionList region = new RegionList();
                region.cityid = "-1";
                region.regionname = "";
                regionList.add(0, region);
                break;

            case 127:
                movieTicket = (CinemaAndTicket) message.obj;

                // Drops out-of-order or repeated replies. With pageIndex 2, a reply for page "1"
                // is ignored; a reply for page "2" is bound and pageIndex becomes 3.
                if (movieTicket.page.equals("" + pageIndex)) {
                    pageIndex += 1;
                    // 第一页时清空已有数据
                    if (movieTicket.page.equals("0") && listData != null) {
                        listData.clear();
                    }
                    int count = 0;
                    if (movieTicket != null) {
                        // 初始化电影部分
                        bindMovie(movieTicket);
                        // 排期日期，首项为空白选项
                        if (movieTicket.cinemaDayses != null) {
                            // Puts a blank "any day" entry in front of the reply's own list. The
                            // old days are replaced only when the new list has entries.
                            if (movieTicket.cinemaDayses.size() > 0) {
                                CinemaDays cinemaDay = new CinemaDays();
                                cinemaDay.dayTag = "";
                                cinemaDay.day = "";
                                movieTicket.cinemaDayses.add(0, cinemaDay);
                                dayList.clear();
                            }
                            dayList.addAll(movieTicket.cinemaDayses);
                        }
                        // 第一页数据 需要创建 该集合
                        if (listData == null) {
                            listData = new ArrayList<Object>();
                            listData.clear();
                            count = movieTicket.cinemaV2s.size();
                            // 推荐数据加入总数据
                            if (movieTicket.collection != null
                                    && movieTicket.collection.collection.size() > 0) {
                                listData.add(movieTicket.collection);
                            }
                            // 把影院增加到总数据中
                            if (movieTicket.cinemaV2s != null && movieTicket.cinemaV2s.size() > 0) {
                                listData.addAll(movieTicket.cinemaV2s);
                            }
                            cinemaList = movieTicket.cinemaV2s;
                            cinemaAdapter = new CinemaListAdapter(getActivity(), listData);
                            cinemaAdapter.setMovieId(movieId);
                            cinemaAdapter.setCityId(cityId);
                            // Lets the list zoom movieImage by up to 1.5 times when pulled down at
                            // the top.
                            cinemaListView.setZoomRatio(1.5);
                            cinemaListView.setParallaxImageView(movieImage);
                            cinemaAdapter.setDetailDay(selectedDay);
                            cinemaListView.setAdapter(cinemaAdapter);
                            AdapterBinder.bind(cinemaAdapter, cinemaListView);
                            // The title overlay is hidden until the first data arrives.
                            titleContentAllLayout.setVisibility(View.VISIBLE);
                            dataPending = false;
                        } else {
                            // An empty page sets count to 0 on page "0", so the empty message
                            // shows, and to -1 on later pages, so the rows already loaded stay
                            // visible.
                            if (movieTicket.cinemaV2s.size() == 0 && movieTicket.collection.collection.size() == 0) {
                                // 没有新数据；第一页也没有时显示空提示
                                count = movieTicket.page.equals("0") ? 0 : -1;
                                // Both branches stop paging. When every row already fits on
                                // screen, the adapter is also refreshed so the footer change shows
                                // at once.
                                if (cinemaListView.getChildCount() == cinemaListView.getCount()) {
                                    scrollListener.setNoMore(true);
                                    footerView.setVisibility(View.VISIBLE);
                                    footerText.setText("");
                                    cinemaAdapter.notifyDataSetChanged();
                                } else {
                                    scrollListener.setNoMore(true);
                                    footerText.setText("");
                                    footerView.setVisibility(View.VISIBLE);
                                }
                            } else if (movieTicket.cinemaV2s.size() > 0 || movieTicket.collection.collection.size() > 0) {
                                // Later pages add their collection and cinemas to the same
                                // listData, so rows keep their arrival order.
                                count = movieTicket.cinemaV2s.size();
                                // 推荐的数据 加入总数据
                                if (movieTicket.collection != null
                                        && movieTicket.collection.collection.size() > 0) {
                                    listData.add(movieTicket.collection);
                                }
                                // 影院加入总数据
                                if (movieTicket.cinemaV2s != null && movieTicket.cinemaV2s.size() > 0) {
                                    listData.addAll(movieTicket.cinemaV2s);
                                }
                                cinemaAdapter.setMovieId(movieId);
                                cinemaAdapter.setCityId(cityId);
                                cinemaAdapter.setDetailDay(selectedDay);
                                dataPending = false;
                                cinemaAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // 首页或无影院数据时监听列表绘制
                    if (movieTicket.page.equals("0") || movieTicket.cinemaV2s.size() == 0) {
                        cinemaListView.getViewTreeObserver().
                                addOnPreDrawListener(new CinemaListHeightListener(this));
                    }
                    hideLoading();

                    if (!movieId.equals("")) {
                        hideLoading();
                    }
                    // Only count 0 shows the empty message; a positive count or -1 hides it.
                    if (count == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        cinemaAdapter.notifyDataSetChanged();
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                }
                break;

            // Posted by refreshList when no city id is known; it ends the loading state without a
            // request.
            case -9999:
                if (footerText != null && footerView != null) {
                    footerText.setText("");
                    footerView.setVisibility(View.VISIBLE);
                }
                ToastUtil.show("");
                hideLoading();
                break;
            default:
                break;
        }
        // Once cinemas are loaded, BaseFragment's default handling is skipped for every message.
        if (cinemaList == null || cinemaList.size() == 0) {
            super.handleMessage(message);
        }
    }

    /**
     * Splits the grade at its first dot, so "8.5" gives "8" and ".5". A grade without a dot leaves
     * both score labels as they were.
     */
    private void bindMovie(CinemaAndTicket movieTicket) {
        ImageLoader.displayWithMode(movieTicket.scenes, movieImage,
                R.mipmap.movie_big_defualt_app_icon, 1);
        movieNameText.setText(movieTicket.moviename);
        middleTitleText.setText(movieTicket.moviename);
        if (!TextUtils.isEmpty(movieTicket.grade) && movieTicket.grade.contains(".")) {
            scoreFrontText.setText(movieTicket.grade.substring(0, movieTicket.grade.indexOf(".")));
            scoreLaterText.setText(movieTicket.grade.substring(movieTicket.grade.indexOf("."), movieTicket.grade.length()));
        }
    }

    @Override
    protected void reload() {
        super.reload();
        showLoading(getString(R.string.wait_loading));
        locationHelper.requestLocation(locationListener);
    }

    @Override
    protected boolean isCustomTitle() {
        return false;
    }

    @Override
    public void onLoadMore(int page) {
        dataPending = true;
        footerText.setText("");
        footerView.setVisibility(View.VISIBLE);
        if (page != 1) {
            pageIndex = page;
        }
        requestCinemas(page);
    }

    /**
     * Either regionName branch sends the same type-3 request, since the region filter travels
     * inside the parameters. Without a city id nothing is sent and dataPending stays true.
     */
    private void requestCinemas(int page) {
        if (cityId != null) {
            if (regionName.equals("")) {
                ApiRequest.execute(getActivity(), 127, handler,
                        new Object[]{buildParams(3, page)});
            } else if (!regionName.equals("")) {
                ApiRequest.execute(getActivity(), 127, handler,
                        new Object[]{buildParams(3, page)});
            }
        }
    }

    @Override
    public boolean isLoading() {
        return dataPending;
    }

    @Override
    public void onScrollOffset(float y) {
        if (y <= titleContentLayout.getHeight() || scrollY < titleContentLayout.getHeight()) {
            sendScrollMessage(y);
        }
        if (scrollPosition == 0) {
            if (y < movieImage.getHeight() - titleAllLayout.getHeight() - headerOffset) {
                if (scrollListener != null && cinemaListView != null && cinemaListView.getFirstVisiblePosition() == 0) {
                    filterBar.setVisibility(View.INVISIBLE);
                    ((CinemasActivity) getActivity()).updateTitle("");
                }
            } else if (y >= movieImage.getHeight() - titleAllLayout.getHeight() - headerOffset) {
                if (movieTicket != null) {
                    filterBar.setVisibility(View.VISIBLE);
                    ((CinemasActivity) getActivity()).updateTitle(movieTicket.moviename);
                }
            }
        } else if (movieTicket != null) {
            filterBar.setVisibility(View.VISIBLE);
            ((CinemasActivity) getActivity()).updateTitle(movieTicket.moviename);
        }
        if (cinemaListView != null) {
            // Parallax zoom is enabled only when the list is at offset 0 with the header as the
            // first visible item.
            if (y == 0) {
                if (scrollPosition == 0) {
                    cinemaListView.setIsFirstItemVisible(true);
                } else {
                    cinemaListView.setIsFirstItemVisible(false);
                }
            } else {
                cinemaListView.setIsFirstItemVisible(false);
            }
        }
    }

    @Override
    public void onScrollChanged(int first) {
        this.scrollPosition = first;
    }

    /**
     * The offset is cut to an int to fit in arg1; the handler reads it from there.
     */
    public void sendScrollMessage(float y) {
        Message msg = new Message();
        msg.what = scrollMessageCode;
        msg.arg1 = (int) y;
        scrollHandler.sendMessage(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CinemaFragment");
    }

    public void setLocationListener(BDLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Looks the city up by name. cityId changes only when a match is found; otherwise the previous
     * id stays.
     */
    public void setCity(String city) {
        cityName = city;
        CityItem cityItem = CityDao.getCityByName(city);
        if (cityItem == null) {
            cityItem = CityDao.getCityByName(city.replace("", ""));
        }
        if (cityItem != null) {
            cityId = cityItem.cityid;
        }
    }

    /**
     * Fills cityId only when no city has been set, so it never overrides a result from setCity.
     */
    public void setDefaultCity(String cityId) {
        if (this.cityId == null) {
            this.cityId = cityId;
        }
    }

    public void setPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setLocationName(String name) {
        // Treats null, the text "null" and the empty string alike as no name.
        locationName = name == null || name.equals("null") || name.equals("") ? "" : name;
    }

    public void setMovieId(String movieId) {
        // Empty ids are ignored, so the previously set movie id is kept.
        if (!TextUtils.isEmpty(movieId)) {
            this.movieId = movieId;
        }
    }

    /**
     * Restarts the cinema list from page 0 with the current city and filters. The lastCityId
     * checks run before buildParams(3) below overwrites it, so they compare against the city of
     * the previous query.
     */
    public void refreshList() {
        if (scrollListener != null) {
            scrollListener.setPage(0);
            scrollListener.setNoMore(false);
        }
        // 城市变化时清空影院区域筛选
        if (cinemaList != null && !lastCityId.equals(cityId)) {
            areaText.setText("");
            regionName = "";
        }
        if (locationText != null) {
            locationText.setText("" + locationName);
        }
        if (cityId != null) {
            if (!isHidden()) {
                // The loading overlay is skipped while the fragment is hidden, but the requests
                // still go out.
                showLoading(getString(R.string.wait_loading));
            }
            // Regions are fetched again when the city changed or none have arrived yet. The region
            // request does not update lastCityId.
            if (!lastCityId.equals(cityId) || regionList.size() == 0) {
                // 影院区域
                ApiRequest.execute(getActivity(), 4, handler,
                        new Object[]{buildParams(2, 0)});
            }
            pageIndex = 0;
            ApiRequest.execute(getActivity(), 127, handler,
                    new Object[]{buildParams(3, pageIndex)});
        } else {
            Message msg = new Message();
            msg.what = -9999;
            handler.sendMessage(msg);
        }
    }

    PopupWindow popupWindow;
    private ListView popupList;
    private View popupView;
    private RelativeLayout popupCloseLayout;
    private FilterAdapter popupAdapter;

    /**
     * filterType 1 lists regions, 2 lists schedule days, and 3 lists sort options. Each call
     * inflates a new view, list and adapter, so nothing carries over from the previous popup.
     */
    public void showFilterPopup(int filterType, int isTop) {
        if (getActivity() != null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.city_area_choose_list, null);
            popupList = (ListView) popupView.findViewById(R.id.city_pop_list);
            popupCloseLayout = (RelativeLayout) popupView.findViewById(R.id.cinema_list_close);
            popupCloseLayout.setOnClickListener(this);
            popupAdapter = new FilterAdapter();
            if (filterType == 1) {
                popupAdapter.setRegions(regionList);
                popupAdapter.setMode(1);
            } else if (filterType == 2) {
                // 排期
                popupAdapter.setDays(dayList);
                popupAdapter.setMode(2);
            } else if (filterType == 3) {
                ArrayList<String> options = new ArrayList<String>();
                options.add("");
                options.add("");
                popupAdapter.setOptions(options);
                popupAdapter.setMode(3);
            }
            popupList.setAdapter(popupAdapter);
            Animation listAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_pop_window_list_view);
            listAnimation.setInterpolator(new OvershootInterpolator());
            LayoutAnimationController controller = new LayoutAnimationController(listAnimation);
            controller.setDelay(0.1f);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            popupList.setLayoutAnimation(controller);

            // Fixed 355 dp tall, full width, and focusable so it takes touches and key events.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(getActivity(), 355.0f), true);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.setOutsideTouchable(true);

            // A background drawable is set so outside touches and the back key can dismiss the
            // popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new FilterDismissListener(this));
            popupWindow.setAnimationStyle(R.style.style_pop_window_animation);
            // Both isTop branches anchor under areaTopText, one pixel below it.
            if (isTop == 1) {
                popupWindow.showAsDropDown(areaTopText, 0, 1);
            } else {
                popupWindow.showAsDropDown(areaTopText, 0, 1);
            }
        }
    }

    /**
     * Serves one of three lists chosen by mode. getItem returns null and every id is 0, so click
     * listeners find their row through the position stored as the label's tag.
     */
    class FilterAdapter extends BaseAdapter {
        final CinemaTicketFragment fragment = CinemaTicketFragment.this;
        ArrayList<RegionList> regions = new ArrayList<RegionList>();
        ArrayList<CinemaDays> days = new ArrayList<CinemaDays>();
        ArrayList<String> options = new ArrayList<String>();
        private int mode;

        public void setRegions(ArrayList<RegionList> regions) {
            this.regions = regions;
        }

        public void setDays(ArrayList<CinemaDays> days) {
            // Each popup gets a new adapter, so the list cleared here is the adapter's own
            // starting list, not the one passed in.
            if (this.days != null && this.days.size() > 0) {
                this.days.clear();
            }
            this.days = days;
        }

        public void setOptions(ArrayList<String> options) {
            this.options = options;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public int getCount() {
            if (mode == 1) {
                return regions.size();
            } else if (mode == 2) {
                return days.size();
            } else if (mode == 3) {
                return options.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the view's tag; new rows are inflated without a parent
            // and tagged before the tag is read back.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.city_pop_choose_item, null);
                viewHolder.label = (TextView) convertView.findViewById(R.id.city_pop_choose_view);
                viewHolder.check = (ImageView) convertView.findViewById(R.id.city_pop_choose_hook);
                viewHolder.divider = convertView.findViewById(R.id.city_pop_choose_line);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // 筛选区域
            if (mode == 1) {
                // The row whose region name equals regionName is orange with a check; every other
                // row is grey without one.
                if (regionName.equals(regions.get(position).regionname)) {
                    viewHolder.label.setTextColor(Color.rgb(0xff, 0x73, 0x27));
                    viewHolder.check.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                    viewHolder.check.setVisibility(View.GONE);
                }
                // Only the first row shows its divider line.
                if (position == 0) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.divider.setVisibility(View.GONE);
                }
                viewHolder.label.setText(regions.get(position).regionname);
                // Stores the position so the click listener can find which region was tapped.
                viewHolder.label.setTag(position);
                viewHolder.label.setOnClickListener(new RegionClickListener(this));
            } else if (mode == 2) {
                // 筛选排期
                if (dayValue.equals(days.get(position).day)) {
                    viewHolder.label.setTextColor(Color.rgb(0xff, 0x73, 0x27));
                    viewHolder.check.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                    viewHolder.check.setVisibility(View.GONE);
                }
                if (position == 0) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.divider.setVisibility(View.GONE);
                }
                viewHolder.label.setText(days.get(position).day);
                viewHolder.label.setTag(position);
                viewHolder.label.setOnClickListener(new DayClickListener(this));
            } else if (mode == 3) {
                // Checks the option that equals selectedOrder.
                if (selectedOrder.equals(options.get(position))) {
                    viewHolder.label.setTextColor(Color.rgb(0xff, 0x73, 0x27));
                    viewHolder.check.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                    viewHolder.check.setVisibility(View.GONE);
                }
                if (position == 0) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.divider.setVisibility(View.GONE);
                }
                viewHolder.label.setText(options.get(position));
                viewHolder.label.setTag(position);
                viewHolder.label.setOnClickListener(new SortClickListener(this));
            }
            return convertView;
        }

        class ViewHolder {
            TextView label;
            View divider;
            ImageView check;
        }
    }

    /**
     * Estimates scroll distance as if every row were as tall as the first visible one. With first
     * visible position 2, top −30 and height 200, the result is 30 + 2 × 200 = 430.
     */
    public int getScrollOffset() {
        int scrollOffset = 0;
        View firstChild = cinemaListView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePosition = cinemaListView.getFirstVisiblePosition();
            scrollOffset = -firstChild.getTop() + firstVisiblePosition * firstChild.getHeight();
        }
        return scrollOffset;
    }

    /**
     * Estimates total list height from visible children: the first three at their real heights,
     * the rest at the fourth's height. With 10 items and heights 600, 80, 150, 150, the result is
     * 830 + 6 × 150 = 1730. It matches the true height only when the list is near the top.
     */
    public int getContentHeight() {
        int height = 0;
        View firstChild = cinemaListView.getChildAt(0);
        View secondChild = cinemaListView.getChildAt(1);
        View thirdChild = cinemaListView.getChildAt(2);
        View fourthChild = cinemaListView.getChildAt(3);
        if (firstChild == null || secondChild == null || thirdChild == null || fourthChild == null) {
            if (firstChild == null)
                height = 0;
            else if (secondChild == null)
                height = firstChild.getHeight();
            else if (thirdChild == null)
                height = firstChild.getHeight() + secondChild.getHeight();
            else
                height = firstChild.getHeight() + secondChild.getHeight() + thirdChild.getHeight();
        } else {
            int itemCount = cinemaListView.getCount();
            height = firstChild.getHeight() + secondChild.getHeight() + thirdChild.getHeight()
                    + (itemCount - 4) * fourthChild.getHeight();
        }
        return height;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txt_cinema_area:
                cinemaListView.smoothScrollBy(ticketDetailLayout.getHeight() - getScrollOffset() - titleAllLayout.getHeight() - headerOffset, 300);
                Message areaMessage = new Message();
                areaMessage.what = 998;
                filterHandler.sendMessageDelayed(areaMessage, 300);
                break;
            case R.id.txt_cinema_time:
                cinemaListView.smoothScrollBy(ticketDetailLayout.getHeight() - getScrollOffset() - titleAllLayout.getHeight() - headerOffset, 300);
                Message dayMessage = new Message();
                dayMessage.what = 999;
                filterHandler.sendMessageDelayed(dayMessage, 300);
                break;
            case R.id.txt_cinema_order:
                cinemaListView.smoothScrollBy(ticketDetailLayout.getHeight() - getScrollOffset() - titleAllLayout.getHeight() - headerOffset, 300);
                Message orderMessage = new Message();
                orderMessage.what = 1000;
                filterHandler.sendMessageDelayed(orderMessage, 300);
                break;
            // Opens the movie's detail screen with the current movie id.
            case R.id.movie_ticket_go_detail:
                Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
                intent.putExtra("movieid", movieId);
                intent.putExtra("intro", "");
                startActivity(intent);
                break;
            case R.id.cinema_list_close:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            // Exactly one tab label and its arrow are marked selected. The area and date tabs also
            // show predictImage; the sort tab does not.
            case R.id.txt_cinema_area_top:
                predictImage.setVisibility(View.VISIBLE);
                areaTopText.setSelected(true);
                dateTopText.setSelected(false);
                orderTopText.setSelected(false);
                areaArrow.setSelected(true);
                dateArrow.setSelected(false);
                distanceArrow.setSelected(false);
                showFilterPopup(1, 2);
                break;
            case R.id.txt_cinema_time_top:
                predictImage.setVisibility(View.VISIBLE);
                areaTopText.setSelected(false);
                dateTopText.setSelected(true);
                orderTopText.setSelected(false);
                areaArrow.setSelected(false);
                dateArrow.setSelected(true);
                distanceArrow.setSelected(false);
                showFilterPopup(2, 2);
                break;
            case R.id.txt_cinema_order_top:
                areaTopText.setSelected(false);
                dateTopText.setSelected(false);
                orderTopText.setSelected(true);
                areaArrow.setSelected(false);
                dateArrow.setSelected(false);
                distanceArrow.setSelected(true);
                showFilterPopup(3, 2);
                break;
            // The menu button closes the whole host activity.
            case R.id.cinema_ticket_frg_menu_rl:
                getActivity().finish();
                break;
            // Starts the refresh spin and the "locating" text; locationAnimListener handles what
            // follows the animation.
            case R.id.cinema_ticket_location_image:
                locationIcon.startAnimation(locationAnimation);
                locationText.setText("当前位置：定位中...");
                break;
        }
    }

    /**
     * Sizes the menu area as the icon's minimum width plus charCount × title text size; for
     * example, 48 px + 2 × 36 px = 120 px. If the drawable lookup throws a NullPointerException,
     * the icon width counts as 0.
     */
    public void setMenuButtonWithWidth(int idRes, String text, int charCount) {
        float textSize = getResources().getDimension(R.dimen.base_title_text_size);
        int width = 0;
        if (idRes != 0) {
            try {
                width = getResources().getDrawable(idRes).getMinimumWidth();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        width += (int) (charCount * textSize);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        lp.width = width;
        menuLayout.setLayoutParams(lp);
        setMenuButton(idRes, text);
    }

    /**
     * Icon with text puts the icon to the right of the text; icon alone becomes the background
     * with the text cleared; text alone sets only the text. With no icon and empty text, nothing
     * changes.
     */
    public void setMenuButton(int resIcon, String text) {
        if (resIcon != 0) {
            if (!TextUtils.isEmpty(text)) {
                menuButton.setText(text);
                Drawable drawable = getResources().getDrawable(resIcon);
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuButton.setCompoundDrawables(null, null, drawable, null);
            } else {
                menuButton.setText("");
                menuButton.setBackgroundResource(resIcon);
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                menuButton.setText(text);
            }
        }
    }
}
