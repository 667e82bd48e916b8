/*
 * Shows a pull-to-refresh, page-by-page list of cinemas for one city, with popups that filter by
 * region or pick a sort order. The host sets city, coordinates, area and optional movie id through
 * the public setters and then calls refresh(), which sends a region-list request (message 4) and a
 * first cinema page request (message 127) through ApiRequest with this fragment's handler.
 * handleMessage merges each accepted page into listData, builds CinemaListAdapter on the first
 * result and only notifies it afterwards. LoadMoreScrollListener drives later pages through
 * onLoadMore and isLoading. pageCounter holds the page number the next response must carry, and
 * responses carrying any other page are dropped.
 */
package com.talravo.movie.cinema;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.LocationChooseActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.SearchActivity;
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
import com.talravo.movie.util.ClickUtil;
import com.talravo.movie.util.LocationHelper;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.talravo.movie.widget.refresh.header.PtrHeaderView;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click handler for the title bar, filter bar and popup rows, and as the
 * PageLoadListener that LoadMoreScrollListener asks for further pages.
 */
public class CinemaFragment extends BaseFragment implements View.OnClickListener, PageLoadListener{

    private View rootView;
    TextView areaText;
    TextView orderText;

    private ListView cinemaListView;//影院列表

    private CinemaListAdapter cinemaAdapter;//影院列表适配器

    /**
     * Set from the first page received when the adapter is built, and checked at the end of
     * handleMessage to decide whether BaseFragment also handles the message.
     */
    ArrayList<CinemaV2> cinemaList;//影院列表数据
    /**
     * Holds mixed row objects in display order: the collection block, the Integer header marker
     * before the first page's cinemas, then CinemaV2 rows, and the adapter reads the same list.
     */
    private ArrayList<Object> listData;//列表显示的全部数据

    private LinearLayout contentLayout;//主要内容布局(刷新使用)
    private RelativeLayout menuLayout;//菜单布局
    private TextView menuButton;//菜单按钮
    private RelativeLayout backLayout;//返回布局
    protected TextView backButton;//后退标签

    TextView locationText;//位置提示

    private LinearLayout locationLayout;//位置布局
    private ImageView locationImage;//位置图标

    private Animation locationAnim;//位置按钮点击动画

    TextView noDataText;//没有数据提示语

    RelativeLayout titleContainer;
    LinearLayout areaContainer;
    LinearLayout orderContainer;
    ImageView predictImage;//预测文字图片

    BDLocationListener locationListener;

    LocationHelper locationHelper;//定位辅助类

    private LoadMoreScrollListener scrollListener;//滚动下载监听者

    private View footView;
    private TextView footText;

    PtrFrameLayout ptrFrame;//普通下拉刷新的View

    private View errorContainer;//错误视图容器

    private String cityId;//城市ID
    private double longitude;//经度
    private double latitude;//维度
    /**
     * Returned by isLoading(), so true means a page request is pending and the scroll listener
     * should not ask for another one.
     */
    boolean canLoadMore = true;

    /**
     * Added to listData as a marker row in front of page 0's cinemas, so the adapter can tell
     * where the suggestion header goes.
     */
    private Integer headerType = 1;//用于区分显示header

    String areaName = "";//区域名
    String regionName = "";//区域

    private String dayFilter = "";//日期筛选
    private String day = "";//日期筛选

    String orderName = "";//排序名
    /**
     * Sent as the "order" parameter and passed to the adapter as its sort type, with "pos" as the
     * starting value.
     */
    String orderType = "pos";//排序方式
    private ListView popList;//弹出列表的listview
    /**
     * Posted 100 ms after a popup opens so predictImage is shown only once the popup is up.
     */
    public static final int MSG_SHOW_POPUP = 444;//弹出popupwindow

    private boolean firstLoad = true;

    private View popView;
    private RelativeLayout popupCloseLayout;//弹窗关闭布局(包括图片)

    PopupWindow popWindow;//弹出窗口

    private CityChooseAdapter popAdapter;//弹窗适配器
    private String movieId = "";//电影id（用于和电影相关的影院查询）

    String locationCity = "";
    /**
     * Records the city of the last cinema query, which lets refresh() skip reloading regions when
     * the city has not changed.
     */
    private String lastCityId = "";

    /**
     * Filled by message 4 with an "all" entry at index 0, and given to the popup adapter for
     * region choice.
     */
    private ArrayList<RegionList> regionList = new ArrayList<RegionList>();
    private ArrayList<CinemaDays> dayList = new ArrayList<CinemaDays>();

    //定位动画监听
    Animation.AnimationListener animationListener = new MovieListAnimationListener(this);
    //当前期望返回的页码
    int pageCounter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_cinema, container, false);
        // initViews looks every widget up in rootView, so it must run after inflation and before
        // the view is returned.
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for the analytics library, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("CinemaFragment");
        Log.d("CinemaFragment","areaTxt:"+areaText.getText().toString());
    }

    private void initViews(){
        areaContainer = (LinearLayout) rootView.findViewById(R.id.txt_cinema_area_container);
        orderContainer = (LinearLayout) rootView.findViewById(R.id.txt_cinema_order_container);
        areaContainer.setOnClickListener(this);
        orderContainer.setOnClickListener(this);
        areaText = (TextView) rootView.findViewById(R.id.txt_cinema_area);
        areaText.setFocusable(false);
        orderText = (TextView) rootView.findViewById(R.id.txt_cinema_order);
        predictImage = (ImageView) rootView.findViewById(R.id.pop_area_choose_predit);
        cinemaListView = (ListView) rootView.findViewById(R.id.cinema_list_view);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.cinema_frag_linear);
        ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.cinema_rotate_header_list_view_frame);
        noDataText = (TextView) rootView.findViewById(R.id.cinema_list_no_data_txt);
        locationImage = (ImageView) rootView.findViewById(R.id.cinema_now_location_image);
        locationText = (TextView) rootView.findViewById(R.id.cinema_now_location_txt);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.cinema_now_location_linear);

        locationImage.setOnClickListener(this);
        locationText.setText("当前位置：定位中...");
        locationAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_cinema_now_location_refresh);
        // The listener reacts to the location-refresh animation started from the location icon
        // click.
        locationAnim.setAnimationListener(animationListener);
        final PtrHeaderView headerView = new PtrHeaderView(getActivity());
        ptrFrame.setHeaderView(headerView);
        ptrFrame.addPtrUIHandler(headerView);

        // CinemaRefreshHandler receives the pull-down gesture, and the refresh is completed in
        // handleMessage when a page or an error arrives.
        ptrFrame.setPtrHandler(new CinemaRefreshHandler(this));
        // The scroll listener calls onLoadMore with the next page number and checks isLoading
        // before doing so.
        scrollListener = new LoadMoreScrollListener(this);
        cinemaListView.setOnScrollListener(scrollListener);
        errorContainer = rootView.findViewById(R.id.web_error_container);
        View retry = rootView.findViewById(R.id.web_error_retry);
        // Lets the base class swap contentLayout for the error container and wire the retry
        // button.
        initErrorView(contentLayout, errorContainer, retry);
        //添加footView
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_foot_txt, null);
        footText = (TextView) footView.findViewById(R.id.foot_txt);
        footView.setVisibility(View.GONE);
        // The footer is added before any adapter is set, and onLoadMore and handleMessage toggle
        // it to show loading or end-of-list.
        cinemaListView.addFooterView(footView);
        locationHelper = LocationHelper.getInstance();
        // The loading view stays up until the first page or an error message calls hideLoading.
        showLoading(getString(R.string.wait_loading));
        //最外层View
        titleContainer = (RelativeLayout) rootView.findViewById(R.id.cinema_frg_title_content_all_rl);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.cinema_menu_rl);
        menuButton = (TextView) rootView.findViewById(R.id.cinema_menu_btn);
        menuLayout.setOnClickListener(this);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.cinema_back_rl);
        backButton = (TextView) rootView.findViewById(R.id.cinema_back_btn);
        backLayout.setOnClickListener(this);
        // MovieListHeaderListener is run before the title container is drawn.
        titleContainer.getViewTreeObserver().addOnPreDrawListener(new MovieListHeaderListener(this));


    }

    /**
     * Forwards the id only when the host is a MovieActivity, and does nothing under any other
     * host.
     */
    void addNotifyId(int notifyId) {
        if (getActivity() instanceof MovieActivity) {
            ((MovieActivity) getActivity()).addNotifyId(notifyId);
        }
    }

    /**
     * Type 2 carries just the city for the region-filter list, and type 3 builds the full cinema
     * query. For example, page 2 gives step "10", page 2 and pos as "latitude,longitude".
     */
    private HashMap<String, Object> buildRequestParams(int type, int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (type == 1) {//获取许多影院
            params.put("cityid", cityId);
            params.put("step", "10");
            params.put("page", page);
            params.put("pos", latitude+","+longitude);
        } else if (type == 2) {//获取电影过滤条件
            params.put("cityid", cityId);
        } else if (type == 3) {//获取电影院

            params.put("cityid", cityId);
            // Remembering the queried city here is what refresh() compares against before it
            // requests the region list again.
            lastCityId = cityId;
            // Region, day and movie parameters are left out when empty, so the server receives no
            // filter for them.
            if (!regionName.equals("")) {
                params.put("regionname", regionName);
            }
            if (!dayFilter.equals("")) {
                params.put("day", day);
            }
            params.put("order", orderType);
            params.put("step", "10");
            params.put("page", page);
            params.put("pos", latitude + "," + longitude);
            // Reads the uid from the application's userInfo, which must already be set when a
            // cinema query is built.
            params.put("uid", MyApplication.userInfo.uid);
            if(!movieId.equals("")) {
                params.put("movieid", movieId);
            }
        }
        return params;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 4:
                // The region list is the response object of request 4 and replaces any earlier
                // list.
                regionList = (ArrayList<RegionList>) msg.obj;

                // The prepended entry has an empty regionname, which matches the empty regionName
                // used for no filter, so it shows as checked in the popup when no region is
                // chosen.
                RegionList regionAll = new RegionList();
                regionAll.cityid = "-1";
                regionAll.regionname = "";
                regionList.add(0, regionAll);

                break;
            case 127:
                if (ptrFrame != null) {
                    // A pull-to-refresh restarts paging, so the scroll listener is set back to
                    // page 0 and may load more again.
                    if (ptrFrame.isRefreshing()) {
                        ptrFrame.refreshComplete();//刷新结束
                        //加载更多结束
                        if (cinemaList != null) {
                            scrollListener.setPage(0);
                            scrollListener.setNoMore(false);
                        }
                    }

                    CinemaAndTicket cinemaTotal = (CinemaAndTicket) msg.obj;

                    Log.d("PageAndCopyPage","cinemaTotal.page:"+cinemaTotal.page+",copyPage:"+pageCounter);

                    // Accepts only the page that was asked for last. For example, with pageCounter
                    // 0 a response for page "0" is taken and the counter becomes 1, while a late
                    // response for page "0" arriving after that is skipped.
                    if (cinemaTotal.page.equals(""+pageCounter)){

                        pageCounter++;

                        // Page 0 means a fresh query, so rows from the earlier city, filter or
                        // sort are removed before the new ones are added.
                        if(cinemaTotal.page.equals("0")){
                            if(listData!=null){
                                listData.clear();
                            }
                        }


                    if (cinemaTotal != null) {
                        if (cinemaTotal.cinemaDayses != null) {
                            if (cinemaTotal.cinemaDayses.size() > 0) {
                                // The day list is replaced only when the response brings days, and
                                // an empty list leaves the old days in place.
                                dayList.clear();
                            }
                            dayList.addAll(cinemaTotal.cinemaDayses);
                        }

                        // The first accepted response creates the adapter, and later responses
                        // only append to listData and notify it.
                        if (listData == null) {
                            //填充数据

                            listData = new ArrayList<Object>();
                            listData.clear();
                            //加listData
                            int length = cinemaTotal.cinemaV2s.size();

                            //添加collection
                            if (cinemaTotal.collection != null && cinemaTotal.collection.collection.size() > 0) {
                                // Row order is collection block first, then the header marker
                                // (page 0 only), then the cinemas, and the append branch below
                                // keeps the same order.
                                listData.add(cinemaTotal.collection);
                            }

                            if (cinemaTotal.cinemaV2s != null&& cinemaTotal.cinemaV2s.size()>0) {
                                //添加suggestHeaderView
                                if(cinemaTotal.page.equals("0")){
                                    listData.add(headerType);
                                }

                                listData.addAll(cinemaTotal.cinemaV2s);
                            }

                            cinemaList = cinemaTotal.cinemaV2s;


                            Log.d("CinemaFragment", "size:" + cinemaTotal.cinemaV2s.size());

                            // The adapter is given movie, city, coordinates and sort type so that
                            // its rows can use the same query context.
                            cinemaAdapter = new CinemaListAdapter(getActivity(), listData);//初始化adapter
                            cinemaAdapter.setMovieId(movieId);
                            cinemaAdapter.setCityId(cityId);
                            cinemaAdapter.setLocation(longitude, latitude);
                            cinemaAdapter.setSortType(orderType);
                            cinemaListView.setAdapter(cinemaAdapter);
                            AdapterBinder.bind(cinemaAdapter, cinemaListView);

                            // Clearing the flag ends the loading state, so the scroll listener may
                            // ask for the next page.
                            canLoadMore = false;
                            hideLoading();

                        } else {

                            int length = cinemaTotal.cinemaV2s.size();
                            // An empty page with no collection means the end of the list, so
                            // further load-more calls are stopped.
                            if (length == 0 && cinemaTotal.collection.collection.size() == 0) {
                                // When every row, footer included, is laid out on screen, the list
                                // is short and the footer is hidden. Otherwise an empty footer
                                // stays visible at the bottom.
                                if (cinemaListView.getChildCount() == cinemaListView.getCount()) {
                                    //无数据
                                    scrollListener.setNoMore(true);
                                    footView.setVisibility(View.GONE);
                                    //没有数据
                                } else {
                                    // A first page with nothing in listData also hides the footer,
                                    // and the no-data text below covers that case.
                                    if (cinemaTotal.page.equals("0") && listData.size() == 0) {
                                        scrollListener.setNoMore(true);
                                        footView.setVisibility(View.GONE);
                                    } else {
                                        scrollListener.setNoMore(true);//停止加载更多
                                        footText.setText("");
                                        footView.setVisibility(View.VISIBLE);
                                    }

                                }


                            } else if ((cinemaTotal.cinemaV2s.size() > 0) || cinemaTotal.collection.collection.size() > 0) {

                                //更新数据到list
                                //加listData
                                //添加collection
                                length = cinemaTotal.cinemaV2s.size();
                                // Appends the page in the same order used when the adapter was
                                // first built.
                                if (cinemaTotal.collection != null && cinemaTotal.collection.collection.size() > 0) {
                                    listData.add(cinemaTotal.collection);
                                }

                                if (cinemaTotal.cinemaV2s != null&& cinemaTotal.cinemaV2s.size()>0) {
                                    //添加suggestHeaderView
                                    if(cinemaTotal.page.equals("0")){
                                        listData.add(headerType);
                                    }
                                    listData.addAll(cinemaTotal.cinemaV2s);
                                }

                                //刷新adapter
                                cinemaAdapter.setMovieId(movieId);
                                cinemaAdapter.setCityId(cityId);
                                // The adapter already holds listData, so a notify is enough to
                                // show the appended rows.
                                cinemaAdapter.notifyDataSetChanged();
                                cinemaAdapter.setSortType(orderType);

                                //界面显示结束
                                footView.setVisibility(View.GONE);

                                // Ends the loading state so the next page can be requested.
                                canLoadMore = false;

                            }
                        }

                    }
                        hideLoading();
                    if (ptrFrame.isRefreshing()) {
                        ptrFrame.refreshComplete();//刷新结束
                    }
                    if (!movieId.equals("")) {
                        hideLoading();
                    }
                    // Shows the no-data text whenever the accepted pages left listData empty.
                    if (listData.size() == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                        cinemaAdapter.notifyDataSetChanged();

                    } else {
                        noDataText.setVisibility(View.GONE);
                    }
                }
                    break;
               }
                return;

            // Sent by refresh() when no city is known, and also handled as a failed request. It
            // ends any pull-to-refresh, leaves an empty footer and shows the error view.
            case -9999:
                //刷新结束
                if (ptrFrame != null) {
                    if (ptrFrame.isRefreshing()) {
                        ptrFrame.refreshComplete();//刷新结束
                    }
                }

                //界面显示结束
                if (footText != null && footView != null) {
                    footText.setText("");
                    footView.setVisibility(View.VISIBLE);
                }

                showError("");

                hideLoading();
                break;
            //显示pop
            case MSG_SHOW_POPUP:
                // Delivered from showPopup after its 100 ms delay.
                predictImage.setVisibility(View.VISIBLE);
                break;
        }

        // BaseFragment also sees the message only while no cinema page has been stored in
        // cinemaList.
        if (cinemaList == null || cinemaList.size() == 0) {
            super.handleMessage(msg);
        }
    }

    /**
     * Retries from the error view by showing the loading view, telling MovieActivity notify id 2
     * and asking for a new location fix. The stored locationListener receives that fix.
     */
    @Override
    protected void reload() {
        super.reload();

        showLoading(getString(R.string.wait_loading));
        addNotifyId(2);

        locationHelper.requestLocation(locationListener);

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
     * 加载指定页的影院数据
     */
    @Override
    public void onLoadMore(int page) {
        canLoadMore = true;
        footText.setText("");
        footView.setVisibility(View.VISIBLE);

        if(page!=1){
            pageCounter = page;
        }
        requestCinemas(page);
    }

    /**
     * Sends the cinema query for the page only when a city is known, and the region filter, if
     * any, is added inside buildRequestParams.
     */
    private void requestCinemas(int page) {
        if (cityId != null) {
            if (regionName.equals("")) {//无区域过滤
                ApiRequest.execute(getActivity(), 127, handler, new Object[]{buildRequestParams(3, page)});
            } else {
                if (!regionName.equals("")) {//有区域过滤
                ApiRequest.execute(getActivity(), 127, handler, new Object[]{buildRequestParams(3, page)});
                }
            }
        }
    }

    /**
     * 是否正在加载
     */
    @Override
    public boolean isLoading() {
        return canLoadMore;
    }

    @Override
    public void onScrollOffset(float y) {
        if (y > 50) {
            locationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollChanged(int first) {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CinemaFragment");//统计页面

    }

    /**
     * Stored for reload(), which passes it to LocationHelper.
     */
    public void setLocationListener(BDLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Keeps the name for the title and the city picker, and sets cityId from the city table. When
     * no row matches the name, cityId keeps its earlier value.
     */
    public void setCity(String city){//设置定位城市

        this.locationCity = city;
        CityItem cityItem = CityDao.getCityByName(city);
        if (cityItem == null) {
            cityItem = CityDao.getCityByName(city.replace("", ""));
        }
        if (cityItem != null) {
            cityId = cityItem.cityid;
        }
    }

    /**
     * MovieFragment设置城市
     */
    public void initCityIfAbsent(String cityId){
        if(this.cityId==null){
            this.cityId = cityId;
        }
    }

    /**
     * 位置信息
     */
    public void setPosition(double longitude,double latitude){
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * 设置电影院筛选
     */

    public void setArea(String area){
        this.areaName = (area == null || area.equals("null") || area.equals("")) ? "" : area;
    }

    /**
     * An empty id is ignored, so the earlier movie filter stays. The argument must not be null,
     * because equals is called on it.
     */
    public void setMovieId(String movieId){
        if(!movieId.equals("")){
            this.movieId = movieId;
        }
    }

    /**
     * Restarts the list from page 0 with the current city, filters and sort. With no city it posts
     * -9999 so the error view appears instead.
     */
    public void refresh(){
        if (!movieId.equals("")) {
            showLoading(getString(R.string.wait_loading));
        }
        if (scrollListener != null) {
            scrollListener.setPage(0);
            scrollListener.setNoMore(false);
        }

        if (locationText != null) {
            locationText.setText("" + areaName);
        }

        setBackText(R.drawable.selector_icon_base_search, "");

        if(locationCity!=null&&!locationCity.equals("")){
            updateLocationTitle();
        }

        if(cityId!=null){

            // The loading view is skipped during a pull-to-refresh, which has its own header
            // indicator, and while the fragment is hidden.
            if (!ptrFrame.isRefreshing() && !isHidden()) {
                showLoading(getString(R.string.wait_loading));
            }
            // Regions are fetched again only for a new city or when none are loaded yet.
            if (!lastCityId.equals(cityId)||regionList.size()==0) {
                ApiRequest.execute(getActivity(), 4, handler, new Object[]{buildRequestParams(2, 0)});
            }

            // Resetting the counter makes the page "0" response acceptable, and that response
            // clears the old rows.
            pageCounter = 0;
            ApiRequest.execute(getActivity(), 127, handler, new Object[]{buildRequestParams(3, pageCounter)});
        }else{
            Message msg = new Message();
            msg.what = -9999;
            handler.sendMessage(msg);
        }
    }

    /**
     *设置城市标题
     */

    private void updateLocationTitle(){
        if(locationCity.replace("", "").length()<4){//小于4的显示
            setMenuTitle(R.mipmap.movie_icon_drop_down, " "+locationCity.replace("", "") + "  ", (locationCity.replace("", "").length()) + 1);
        }else { //其它
            setMenuTitle(R.mipmap.movie_icon_drop_down, " "+locationCity.replace("", "").substring(0, 3) + "... ", (locationCity.replace("", "").substring(0, 3) + "...").length() - 2);
        }

    }

    /**
     * 弹出popWindow
     * @param type 类型(分区、排序)
     */
    public void showPopup(int type){

        if (getActivity() != null) {
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.city_area_choose_list, null);

            popList = (ListView) popView.findViewById(R.id.city_pop_list);
            popupCloseLayout = (RelativeLayout) popView.findViewById(R.id.cinema_list_close);
            popupCloseLayout.setOnClickListener(this);
            popAdapter = new CityChooseAdapter();
            if(type ==1){
                popAdapter.setRegions(regionList);
                popAdapter.setPopType(1);
            }else if(type ==2){
                if(dayList!=null){
                    popAdapter.setDays(dayList);
                    popAdapter.setPopType(2);
                }
            }else if(type ==3){

                ArrayList<String> orders = new ArrayList<String>();
                orders.add("");
                orders.add("");
                popAdapter.setOrders(orders);
                popAdapter.setPopType(3);
            }
            popList.setAdapter(popAdapter);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_pop_window_list_view);
            anim.setInterpolator(new OvershootInterpolator());
            LayoutAnimationController lac = new LayoutAnimationController(anim);
            lac.setDelay(0.1f);
            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);//正向动画
            popList.setLayoutAnimation(lac);

            // The focusable flag and a background drawable are set together, which is what lets
            // touches outside the window and the back key close it.
            popWindow = new PopupWindow(popView, ListPopupWindow.MATCH_PARENT, ListPopupWindow.WRAP_CONTENT, true);//popview为窗口的布局，
            popWindow.setFocusable(true);//设置PopupWindow获取焦点
            popWindow.update();//刷新PopupWindow大小
            popWindow.setOutsideTouchable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            // PopupDismissListener runs whenever the popup closes, whether through the close row,
            // an outside touch or back.
            popWindow.setOnDismissListener(new PopupDismissListener(this));
            popWindow.setAnimationStyle(R.style.style_pop_window_animation);
            popWindow.showAsDropDown(areaText);

            Message msg = new Message();
            msg.what = MSG_SHOW_POPUP;
            handler.sendMessageDelayed(msg, 100);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cinema_list_close:
                if(popWindow!=null){
                    popWindow.dismiss();
                }
                break;
            case R.id.cinema_menu_rl:
                //防止二次点击
                if (!ClickUtil.isFastClick(2000)) {
                    Intent intent = new Intent(getActivity(), LocationChooseActivity.class);
                    // The picker opens only once a located city name is known. It also assumes the
                    // host is a MovieActivity, because of the cast below.
                    if (!locationCity.equals("")) {

                        intent.putExtra("_city_", locationCity);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        //获取当前定位城市
                        String currentCity = ((MovieActivity) getActivity()).currentCity;
                        //把当前定位城市传进去
                        intent.putExtra("_location_city_", currentCity);
                        // Request code 1 is the one onActivityResult checks for the picked city.
                        startActivityForResult(intent, 1);
                    }
                }
                break;

            case R.id.cinema_back_rl:
                // Search gets the same city and "latitude,longitude" position string that the
                // cinema query uses.
                Intent search = new Intent(getActivity(), SearchActivity.class);
                //传cityid
                search.putExtra("cityid", cityId);
                //经纬度LatLng
                search.putExtra("pos",latitude+","+longitude);
                startActivity(search);
                break;

            case R.id.txt_cinema_area_container:
                // Only one filter tab is marked selected at a time.
                areaContainer.setSelected(true);
                orderContainer.setSelected(false);
                    showPopup(1);
                break;
            case R.id.txt_cinema_order_container:
                orderContainer.setSelected(true);
                areaContainer.setSelected(false);
                    showPopup(3);
                break;
            //marker提示 语
            case R.id.cinema_now_location_image:
                // Restarts the location animation and resets the text until the animation listener
                // reports a result.
                locationImage.startAnimation(locationAnim);
                locationText.setText("当前位置：定位中...");
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CityItem cityItem = (CityItem) data.getSerializableExtra("_city_item_");
            //判空
            if (cityItem != null) {
                // An empty name falls back to the stored location city, and a real name is saved
                // as that stored city.
                if (cityItem.cityname.equals("")) {
                    cityItem.cityname = PrefsUtil.getString("_my_location_city_", "");
                } else {
                    PrefsUtil.putString("_my_location_city_", cityItem.cityname);
                }
                // Counts as a city change only when the menu title does not already show the name
                // and the host is a MovieActivity.
                if (!menuButton.getText().toString().contains(cityItem.cityname.replace("", "")) && getActivity() instanceof MovieActivity) {
                    MovieActivity mainActivity = (MovieActivity) getActivity();
                    if (listData != null) {
                        // Paging starts over for the new city, with the pending flag set until its
                        // first page arrives.
                        pageCounter = 0;
                        canLoadMore = true;
                        footText.setText("");
                    }

                    // Regions belong to the old city, so the region filter and its label are
                    // cleared.
                    regionName = "";
                    areaText.setText("");

                    mainActivity.updateLocationCity(cityItem.cityname, 1);

                }
            }
        }
    }

    /**
     * 设置标题 字符串得到宽度
     */
    public void setMenuTitle(int resId,String menuTitle,int numChars) {
        float textSize = getResources().getDimension(R.dimen.base_title_text_size);
        int iconWidth = 0;
        if (resId != 0) {
            try {
                Drawable icon = getResources().getDrawable(resId);
                iconWidth = icon.getMinimumWidth();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        int width = iconWidth + (int) (textSize * numChars);
        params.width = width;
        menuLayout.setLayoutParams(params);

        setMenuText(resId, menuTitle);
    }

    /**
     * With an icon and text, the icon is drawn to the right of the text. With an icon and no text,
     * it becomes the background. With text only, just the text is set.
     */
    public void setMenuText(int resId, String text) {
        if (resId != 0) {
            if (!TextUtils.isEmpty(text)) {
                menuButton.setText(text);
                Drawable drawable = getResources().getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuButton.setCompoundDrawables(null, null, drawable, null);
            } else {
                menuButton.setText("");
                menuButton.setBackgroundResource(resId);
            }
        } else if (!TextUtils.isEmpty(text)) {
            menuButton.setText(text);
        }

    }

    /**
     * Same sizing rule as setMenuTitle, applied to the back area.
     */
    public void setBackTitle(int resId,String backTitle,int numChars) {
        float textSize = getResources().getDimension(R.dimen.base_title_text_size);
        int iconWidth = 0;
        if (resId != 0) {
            try {
                Drawable icon = getResources().getDrawable(resId);
                iconWidth = icon.getMinimumWidth();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        int width = iconWidth + (int) (textSize * numChars);
        params.width = width;
        backLayout.setLayoutParams(params);

        setBackText(resId, backTitle);
    }

    /**
     * refresh() calls this with the search icon and empty text, so the icon becomes the button
     * background.
     */
    public void setBackText(int resId, String text) {
        if (resId != 0) {
            if (!TextUtils.isEmpty(text)) {
                backButton.setText(text);
                Drawable drawable = getResources().getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                backButton.setCompoundDrawables(null, null, drawable, null);
            } else {
                backButton.setText("");
                backButton.setBackgroundResource(resId);
            }
        } else if (!TextUtils.isEmpty(text)) {
            backButton.setText(text);
        }

    }

    /**
     * One adapter serves all three popup kinds, with popType choosing the list that getCount and
     * getView read. Any other popType gives a count of 0.
     */
    class CityChooseAdapter extends BaseAdapter{
        /**
         * Reference to the enclosing fragment, reachable by code that holds this adapter.
         */
        final CinemaFragment owner = CinemaFragment.this;
        ArrayList<RegionList> regions = new ArrayList<RegionList>();
        private ArrayList<CinemaDays> days = new ArrayList<CinemaDays>();
        ArrayList<String> orders = new ArrayList<String>();

        private int popType;

        public void setRegions(ArrayList<RegionList> regions) {
            this.regions = regions;
        }


        public void setDays(ArrayList<CinemaDays> days) {
            this.days = days;
        }

        public void setOrders(ArrayList<String> orders) {
            this.orders = orders;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        @Override
        public int getCount() {
            int count = 0;

            if (popType == 1) {
                count = regions.size();
            } else if (popType == 2) {
                count = days.size();
            } else if (popType == 3) {
                count = orders.size();
            }

            return count;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the ViewHolder kept in the row tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder ;
            if(convertView == null)
            {
                viewHolder = new ViewHolder() ;

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.city_pop_choose_item, null);
                viewHolder.itemText = (TextView) convertView.findViewById(R.id.city_pop_choose_view);
                viewHolder.itemHook = (ImageView) convertView.findViewById(R.id.city_pop_choose_hook);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (popType == 1) {

                // The row whose name equals the active regionName is coloured and hooked. With no
                // filter, the "all" entry at index 0 is the checked one.
                if(regionName.equals(regions.get(position).regionname)){
                    viewHolder.itemText.setTextColor(getResources().getColor(R.color.cinema_area_txt_checked));
                    viewHolder.itemHook.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.itemText.setTextColor(Color.rgb(51,51,51));
                    viewHolder.itemHook.setVisibility(View.GONE);
                }
                viewHolder.itemText.setText(regions.get(position).regionname);
                // The position tag is what the click listener receives to know which region was
                // tapped.
                viewHolder.itemText.setTag(position);
                viewHolder.itemText.setOnClickListener(new RegionFilterClickListener(this));
            } else if (popType == 2) {
            } else if (popType == 3) {
                // The checked sort row is the one equal to orderName.
                if(orderName.equals(orders.get(position))){
                    viewHolder.itemText.setTextColor(getResources().getColor(R.color.cinema_area_txt_checked));
                    viewHolder.itemHook.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.itemText.setTextColor(Color.rgb(51,51,51));
                    viewHolder.itemHook.setVisibility(View.GONE);
                }
                viewHolder.itemText.setText(orders.get(position));
                viewHolder.itemText.setTag(position);
                viewHolder.itemText.setOnClickListener(new SortFilterClickListener(this));
            }

            return convertView;
        }

        /**
         * Caches the text and hook views of one popup row.
         */
        class ViewHolder {
            TextView itemText;
            ImageView itemHook;
        }
    }

}
