/*
 * Shows a horizontal cover flow of movies as the list header, and below it a paged list of cinemas
 * for the selected movie, city and position. onModeChanged starts a load by requesting the movie
 * list. The case 24 branch of handleMessage fills movies, selects the first one and asks for
 * cinema page 0 through loadCinemaPage. The case 25 branch appends each accepted page to
 * cinemaItems and schedules a height pass. Movie selection changes are posted with a 500 ms delay
 * and applied in case 998. Shared state ties these steps together: movies, cinemaItems, movieId,
 * cityId, the stored position, currentPage and canLoadMore.
 */
package com.talravo.movie.cinema;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.ActionCenterActivity;
import com.talravo.movie.activitys.LocationChooseActivity;
import com.talravo.movie.activitys.LoginActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.SearchActivity;
import com.talravo.movie.adapter.MainFragmentAdapter;
import com.talravo.movie.adapter.MoviePosterAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseFragment;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.models.CinemaTotalV2;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.MainMovie;
import com.talravo.movie.models.MainMovieTotal;
import com.talravo.movie.models.NotifyItem;
import com.talravo.movie.util.ClickUtil;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.ListUtils;
import com.talravo.movie.util.LocationHelper;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.LoadMoreListener;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.talravo.movie.widget.coverflow.FancyCoverFlow;
import com.talravo.movie.widget.refresh.header.PtrHeaderView;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks for the menu, back, action-center and login-dialog buttons in onClick. It also
 * receives the load-more and scroll callbacks from LoadMoreScrollListener and the list's page
 * listener, which drive paging and the title-bar fade.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, LoadMoreListener, PageLoadListener {

    private View rootView;
    private RelativeLayout contentRoot;
    RelativeLayout titleAllLayout;
    RelativeLayout coverFlowAllLayout;
    RelativeLayout titleContentAllLayout;

    PtrFrameLayout refreshLayout;
    ListView listView;

    private MoviePosterAdapter movieAdapter;
    MainFragmentAdapter cinemaAdapter;
    FancyCoverFlow coverFlow;
    private LoadMoreScrollListener scrollListener;
    View footerView;
    TextView footerText;
    private TextView coverMovieName, coverCinemaGrade;
    TextView movieNameView;
    private ImageView coverBgImage;
    RelativeLayout menuLayout, titleContent;
    private TextView menuButton, dialogContent, actionCenterText, actionCenterBtn;
    private LinearLayout coverInfoLayout;
    private AlertDialog errorDialog;
    private RelativeLayout actionCenterEnter;
    private ImageView searchBgImage, actionCenterIcon;
    /**
     * cityName starts empty, and the city menu click only opens the chooser once it is non-empty.
     * cityId stays null until setCity or initCityId fills it.
     */
    private String cityName = "", movieId = "", cityId;
    /**
     * Sent as "latitude,longitude" in the pos request parameter, and also passed to the cinema
     * adapter and SearchActivity.
     */
    private double longitude, latitude;
    /**
     * movies backs the cover flow, and index 0 is the default selection after each load.
     * cinemaItems is a mixed list: an optional min-price object, "" separator entries, collection
     * entries and cinema entries.
     */
    ArrayList<MainMovie> movies = new ArrayList<>();
    ArrayList<Object> cinemaItems = new ArrayList<>();

    private NotifyItem notifyItem;
    RelativeLayout backLayout;
    private View errorContainer;
    boolean isTouching;
    /**
     * isFirstCinemaLoad limits the config request to the first movie list, and reload clears it.
     * isFirstMovieLoad is cleared by the first page-0 cinema request for the first movie.
     * isFirstLoad turns on pull-to-refresh after the first cinema result.
     */
    private boolean isFirstCinemaLoad = true, isFirstMovieLoad = true, isFlagSet = true, isFirstLoad = true;
    LocationHelper locationManager;
    BDLocationListener locationListener;
    /**
     * currentPage is the cinema page the next case-25 result must carry to be accepted.
     * scrollMessageCode is the what value sent to scrollHandler.
     */
    int currentPage = 0, selectedIndex, syncedIndex, firstVisibleItem = 0, scrollMessageCode = 400;
    /**
     * Holds the number of collection entries on page 0, which is handed to the adapter's
     * setCollectionSize.
     */
    private int cinemaHeaderCount = 0;
    private View headerView;
    protected TextView backButton;
    private boolean isHeaderShown;
    /**
     * Returned by isLoading. onLoadMore and a movie change set it to true. A case-25 result that
     * leaves cinemaItems non-empty sets it back to false.
     */
    boolean canLoadMore = true;
    float alphaValue = 1.0f, scrollY, scrollStartY;
    float lastScrollY, dimValue = 0.0f;
    /**
     * These listener and handler objects are built once when the fragment is constructed, and each
     * one holds this fragment.
     */
    Handler uiHandler = new AnimationHandler(this);
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectedListener(this);
    Thread autoScrollThread = new SyncThread(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container. setupViews must run before
        // the return, because every lookup reads from rootView.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {

        // initCoverFlow has to come first. It inflates headerView, which addHeaderView needs, and
        // it sets coverFlowAllLayout, which gets the pre-draw listener below.
        initCoverFlow();
        findViews();
        locationManager = LocationHelper.getInstance();
        PtrHeaderView header = new PtrHeaderView(getActivity());
        // The pull header receives the title bar and is registered both as the header view and as
        // a UI handler, so it sees every pull state change.
        header.setMainBar(titleAllLayout);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHorizontalPullDisabled(true);
        refreshLayout.setMyOnTouchListener(new PullRefreshListener(this));
        refreshLayout.setPtrHandler(new RefreshHandler(this));
        coverFlowAllLayout.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
        scrollListener = new LoadMoreScrollListener(this);
        listView.setOnScrollListener(scrollListener);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        footerView.setBackgroundResource(R.color.main_fragment_cinema_bg);
        // The header and footer are added here, before any adapter is set in handleMessage, which
        // older ListView versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

    }

    /**
     * Looks up the views that live in the fragment layout itself. The menu, back and action-center
     * views all route to onClick. The error container and retry view go to the base class through
     * initErrorView.
     */
    private void findViews() {

        movieNameView = (TextView) rootView.findViewById(R.id.main_frag_movie_name);
        coverBgImage = (ImageView) rootView.findViewById(R.id.main_cover_flow_bg_image);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.main_frg_ptr_frame);
        listView = (ListView) rootView.findViewById(R.id.main_frg_list_view);
        titleContent = (RelativeLayout) rootView.findViewById(R.id.main_frg_title_content);
        searchBgImage = (ImageView) rootView.findViewById(R.id.main_back_search_image_bg);
        actionCenterEnter = (RelativeLayout) rootView.findViewById(R.id.base_action_center_enter);
        actionCenterEnter.setOnClickListener(this);
        actionCenterBtn = (TextView) rootView.findViewById(R.id.base_action_center_enter_btn);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.main_menu_rl);
        menuButton = (TextView) rootView.findViewById(R.id.main_menu_btn);
        menuLayout.setOnClickListener(this);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.main_back_rl);
        backButton = (TextView) rootView.findViewById(R.id.main_back_btn);
        backLayout.setOnClickListener(this);
        contentRoot = (RelativeLayout) rootView.findViewById(R.id.main_frag_rl);
        titleAllLayout = (RelativeLayout) rootView.findViewById(R.id.main_frg_title_all_rl);
        titleContentAllLayout = (RelativeLayout) rootView.findViewById(R.id.main_frg_title_content_all_rl);
        errorContainer = rootView.findViewById(R.id.web_error_container);
        View errorRetry = rootView.findViewById(R.id.web_error_retry);
        initErrorView(contentRoot, errorContainer, errorRetry);
    }

    /**
     * The cover flow, its name and grade labels and its info row are looked up in headerView, not
     * rootView, because they sit inside the list header layout.
     */
    private void initCoverFlow() {

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_coverflow, null);
        coverFlow = (FancyCoverFlow) headerView.findViewById(R.id.main_cover_flow);
        coverFlow.setUnselectedAlpha(0.5f);
        coverFlow.setUnselectedSaturation(1.0f);
        coverFlow.setUnselectedScale(0.5f);
        coverFlow.setSpacing(20);
        coverFlow.setMaxRotation(0);
        coverFlow.setScaleDownGravity(0.5f);
        coverFlow.setOnItemClickListener(itemClickListener);
        coverFlow.setOnItemSelectedListener(itemSelectedListener);
        coverFlow.setOnScrollListener(new CoverFlowListener(this));
        coverFlow.setOnGenericMotionListener(new GenericMotionListener(this));
        coverFlow.setOnTouchListener(new TouchStateListener(this));
        coverMovieName = (TextView) headerView.findViewById(R.id.main_cover_flow_movie_name);
        coverCinemaGrade = (TextView) headerView.findViewById(R.id.main_cover_flow_cinema_grade);
        coverFlowAllLayout = (RelativeLayout) headerView.findViewById(R.id.main_cover_flow_all_rl);
        coverInfoLayout = (LinearLayout) headerView.findViewById(R.id.main_cover_flow_info_linear);
    }

    /**
     * Does nothing when the host activity is not a MovieActivity.
     */
    void addNotifyId(int notifyId) {

        if (getActivity() instanceof MovieActivity) {
            ((MovieActivity) getActivity()).addNotifyId(notifyId);
        }
    }

    /**
     * Type 1 gives uid and cityid. Type 2 adds movieid, a step of 10, the page and pos. Any other
     * type returns an empty map. For example, latitude 31.2 and longitude 121.5 give pos
     * "31.2,121.5", with latitude first. MyApplication.userInfo must be non-null.
     */
    private HashMap<String, Object> buildRequestParams(int type, int page) {

        HashMap<String, Object> params = new HashMap<>();
        if (type == 1) {
            params.put("uid", MyApplication.userInfo.uid);
            params.put("cityid", cityId);
        } else if (type == 2) {
            params.put("uid", MyApplication.userInfo.uid);
            params.put("cityid", cityId);
            params.put("movieid", movieId);
            params.put("step", 10);
            params.put("page", page);
            params.put("pos", latitude + "," + longitude);
        }

        return params;
    }

    /**
     * Sends nothing while movies is empty or movieId is null. Otherwise it issues request code 25
     * with the type-2 parameters. The first branch also clears isFirstMovieLoad, on the first
     * page-0 request for the first movie.
     */
    private void loadCinemaPage(int page) {

        if (movies == null || movieId == null || movies.size() <= 0) {
            return;
        } else {
            if (page == 0 && movies.size() > 0 && movies.get(0) != null && movieId.equals(movies.get(0).movieId) && isFirstMovieLoad) {
                isFirstMovieLoad = false;
                ApiRequest.execute(getActivity(), 25, handler, new Object[]{buildRequestParams(2, page)});
            } else if (page == 0 && movies.size() > 0 && movieId.equals(movies.get(0).movieId)) {
                ApiRequest.execute(getActivity(), 25, handler, new Object[]{buildRequestParams(2, page)});
            } else if (movies.size() > 0) {
                ApiRequest.execute(getActivity(), 25, handler, new Object[]{buildRequestParams(2, page)});
            }
        }
    }

    /**
     * Issues request code 24 with the city parameters. Its result is read in the case 24 branch of
     * handleMessage.
     */
    private void requestMovieList() {

        if (isFirstCinemaLoad) {
            ApiRequest.execute(getActivity(), 24, handler, new Object[]{buildRequestParams(1, 0)});
        } else {
            ApiRequest.execute(getActivity(), 24, handler, new Object[]{buildRequestParams(1, 0)});
        }
    }

    /**
     * Issues request code 31 with the city parameters. It runs once, after the first movie list
     * arrives.
     */
    private void requestCinemaConfig() {

        ApiRequest.execute(getActivity(), 31, handler, new Object[]{buildRequestParams(1, 0)});
    }

    /**
     * Dispatches results by msg.what. The base class handler runs after the switch only while no
     * movie is loaded.
     */
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case -9999:
                // Ends the loading indicator and any refresh in progress, and shows the footer so
                // the list does not stay stuck in a loading state.
                hideLoading();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                if (footerText != null && footerView != null) {
                    footerText.setText("");
                    footerView.setVisibility(View.VISIBLE);
                }
                ToastUtil.show("");
                break;
            case -9998:
                // Shows a dialog whose two buttons are handled in onClick: cancel reloads, and
                // confirm opens the login screen.
                LoginError errorLogin = (LoginError) msg.obj;
                showLoginError(errorLogin);
                break;
            case 24:
                MainMovieTotal total = (MainMovieTotal) msg.obj;
                if (total.list != null && total.list.size() > 0) {
                    // Movies are rebuilt as the recommended list followed by the main list. For
                    // example, 2 recommended and 5 regular movies give 7 entries, and index 0 is
                    // the first recommended one. A new adapter is set each time.
                    if (movies.size() > 0) {
                        movies.clear();
                    }
                    movies.addAll(total.recommendMovieList);
                    movies.addAll(total.list);
                    movieAdapter = new MoviePosterAdapter(getActivity());
                    movieAdapter.setMovies(movies);
                    coverFlow.setAdapter(movieAdapter);
                    // The first movie becomes the selection: its id, name, grade and background
                    // drive the header. Its cinema page 0 is then requested.
                    movieId = movies.get(0).movieId;
                    coverMovieName.setText(movies.get(0).movieName);
                    // the first two characters of the grade get their own style
                    if (movies.get(0) != null && !TextUtils.isEmpty(movies.get(0).grade) && movies.get(0).grade.length() > 2) {
                        SpannableString text = new SpannableString(movies.get(0).grade);
                        text.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_main_frg_movie_grade_one), 0, 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_main_frg_movie_grade_two), 2, movies.get(0).grade.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        coverCinemaGrade.setText(text);
                        coverCinemaGrade.setTextColor(getResources().getColor(R.color.color_main_frg_grade_txt_and_bg));
                        coverCinemaGrade.setVisibility(View.VISIBLE);
                    } else {
                        coverCinemaGrade.setVisibility(View.INVISIBLE);
                    }
                    ImageLoader.displayWithMode(movies.get(0).pic, coverBgImage, R.mipmap.defualt_app_icon, 3);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    loadCinemaPage(0);
                    showLoading("");
                    currentPage = 0;
                    movieNameView.setText(movies.get(0).movieName);
                    coverInfoLayout.setVisibility(View.VISIBLE);

                } else {
                    hideLoading();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    if (movieAdapter != null) {
                        if (movies.size() > 0) {
                            movies.clear();
                        }
                        movies.addAll(total.list);
                        movieAdapter.notifyDataSetChanged();
                    }
                    if (cinemaAdapter == null) {
                        cinemaAdapter = new MainFragmentAdapter(getActivity(), cinemaItems);
                        listView.setAdapter(cinemaAdapter);
                    } else {
                        if (cinemaItems.size() > 0) {
                            cinemaItems.clear();
                        }
                        cinemaAdapter.notifyDataSetChanged();
                    }
                    if (titleAllLayout.getVisibility() == View.INVISIBLE) {
                        titleAllLayout.setVisibility(View.VISIBLE);
                    }

                    CinemaTotalV2 data = new CinemaTotalV2();
                    data.page = "0";
                    scheduleCinemaLayout(data);
                    coverInfoLayout.setVisibility(View.INVISIBLE);

                }
                // The config request is sent only after the first movie list, whether or not that
                // list is empty.
                if (isFirstCinemaLoad) {
                    isFirstCinemaLoad = false;
                    requestCinemaConfig();
                }
                break;
            case 25:

                CinemaTotalV2 cinemaTotal = (CinemaTotalV2) msg.obj;
                if (cinemaTotal != null) {
                    // ignore pages that do not match the one currently expected
                    if (cinemaTotal.page.equals("" + currentPage)) {
                        currentPage++;
                        // Page 0 restarts the list. For example, a min-price object, 3 collections
                        // and 10 cinemas give 1 + 1 + 3 + 1 + 10 = 16 entries, and
                        // cinemaHeaderCount is 3. Later pages only append cinemas.
                        if (cinemaTotal.page.equals("0")) {
                            cinemaItems.clear();
                            cinemaHeaderCount = 0;
                        }
                        if (cinemaTotal.page.equals("0") && cinemaTotal.minPrice != null) {
                            cinemaItems.add(cinemaTotal.minPrice);
                        }
                        if (cinemaTotal.collection != null && cinemaTotal.collection.collection.size() > 0) {
                            if (cinemaTotal.page.equals("0")) {
                                cinemaItems.add("");
                                cinemaHeaderCount = cinemaTotal.collection.collection.size();
                            }
                            cinemaItems.addAll(cinemaTotal.collection.collection);
                        }
                        if (cinemaTotal.cinemaV2s != null) {
                            if (cinemaTotal.cinemaV2s.size() > 0) {
                                if (cinemaTotal.page.equals("0")) {
                                    cinemaItems.add("");
                                }
                                cinemaItems.addAll(cinemaTotal.cinemaV2s);
                            } else {
                                // An empty cinema page tells the scroll listener to stop asking
                                // for further pages.
                                if (listView.getChildCount() == listView.getCount()) {
                                    scrollListener.setNoMore(true);
                                } else {
                                    scrollListener.setNoMore(true);
                                }
                            }
                        }

                        if (cinemaItems.size() > 0) {
                            // The adapter is created lazily, with the position, on the first
                            // non-empty page. City and movie are pushed on every page. Clearing
                            // canLoadMore ends the in-flight state that isLoading reports.
                            if (cinemaAdapter == null) {
                                cinemaAdapter = new MainFragmentAdapter(getActivity(), cinemaItems);
                                cinemaAdapter.setLocation(longitude, latitude);
                                listView.setAdapter(cinemaAdapter);
                                titleAllLayout.setVisibility(View.VISIBLE);
                            }
                            cinemaAdapter.setCityId(cityId);
                            cinemaAdapter.setMovieId(movieId);
                            cinemaAdapter.notifyDataSetChanged();
                            if (cinemaTotal.page.equals("0")) {
                                cinemaAdapter.setCollectionSize(cinemaHeaderCount);
                            }
                            canLoadMore = false;
                        } else {
                            if (cinemaAdapter != null) {
                                cinemaAdapter.notifyDataSetChanged();
                            }
                        }
                        // The list height is remeasured when the list restarts at page 0 or when a
                        // page brings no cinemas.
                        scheduleCinemaLayout(cinemaTotal);
                        if (coverBgImage.getVisibility() == View.INVISIBLE) {
                            coverBgImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // This runs for every case-25 message, including dropped pages, so the loading
                // indicator and refresh header never stay open.
                hideLoading();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // Pull-to-refresh is enabled only after the first cinema result has been handled.
                if (isFirstLoad) {
                    refreshLayout.setPullEnabled(true);
                    isFirstLoad = false;
                }
                break;
            case 998:
                // This branch is posted by sendMovieChangedDelayed. The movie is taken from
                // selectedIndex, not from msg.obj. Paging is reset to page 0 and a new location
                // request is started. Without a location listener, only a toast is shown.
                hideLoading();
                if (locationListener != null) {
                    addNotifyId(3);
                    if (cinemaItems != null) {
                        movieId = movies.get(selectedIndex).movieId;
                        if (cinemaAdapter != null) {
                            cinemaAdapter.setMovieId(movieId);
                        }
                        coverMovieName.setText(movies.get(selectedIndex).movieName);
                        movieNameView.setText(movies.get(selectedIndex).movieName);
                        // The same two-style grade formatting as in case 24, but here the text
                        // colour is left unchanged.
                        if (!TextUtils.isEmpty(movies.get(selectedIndex).grade) && movies.get(selectedIndex).grade.length() > 2 && movies.get(selectedIndex) != null) {
                            SpannableString text = new SpannableString(movies.get(selectedIndex).grade);
                            text.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_main_frg_movie_grade_one), 0, 2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_main_frg_movie_grade_two), 2, movies.get(selectedIndex).grade.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            coverCinemaGrade.setText(text);
                            coverCinemaGrade.setVisibility(View.VISIBLE);
                        } else {
                            coverCinemaGrade.setVisibility(View.INVISIBLE);
                        }
                        ImageLoader.displayWithMode(movies.get(selectedIndex).pic, coverBgImage, R.mipmap.defualt_app_icon, 3);
                        currentPage = 0;
                        canLoadMore = true;
                    }
                    locationManager.requestLocation(locationListener);
                } else {
                    ToastUtil.show("");
                }
                break;

        }

        if (movies == null || movies.size() == 0) {
            super.handleMessage(msg);
        }
    }

    /**
     * Registers a ListHeightPreDrawListener for the next pre-draw only when the page is "0" or
     * brought no cinemas. The page test comes first, so an empty cinemaV2s is read only for later
     * pages.
     */
    private void scheduleCinemaLayout(final CinemaTotalV2 total) {

        if (total.page.equals("0") || total.cinemaV2s.size() == 0) {
            listView.getViewTreeObserver().addOnPreDrawListener(new ListHeightPreDrawListener(MainFragment.this));
        }
    }

    // Estimates the full list height from the first visible rows; rows from the sixth on are assumed to share one height.
    public int getListScrollHeight() {

        // getChildAt counts from the first visible row, so child 0 is whatever row is on screen at
        // the top.
        View view0 = listView.getChildAt(0);
        View view1 = listView.getChildAt(1);
        View view2 = listView.getChildAt(2);
        View view3 = listView.getChildAt(3);
        View view4 = listView.getChildAt(4);
        View view5 = listView.getChildAt(5);
        View view6 = listView.getChildAt(6);
        int totalHeight = 0;
        // With seven or more children, rows 0–4 and row 6 are added, plus (count − 4) times row 5.
        // For example, a 600 px header, 100 px rows and a count of 20 give 600 + 400 + 1600 + 100
        // = 2700. With fewer children, only the visible ones are summed, and with none the result
        // is 0.
        if (view0 != null && view1 != null && view2 != null && view3 != null && view4 != null && view5 != null && view6 != null) {
            int count = listView.getCount();
            totalHeight = view0.getHeight() + view1.getHeight() + view2.getHeight() + view3.getHeight() + view4.getHeight()
                    + (count - 4) * view5.getHeight() + view6.getHeight();
        } else if (view0 != null) {
            if (view1 == null) {
                totalHeight = view0.getHeight();
            } else if (view2 == null) {
                totalHeight = view0.getHeight() + view1.getHeight();
            } else if (view3 == null) {
                totalHeight = view0.getHeight() + view1.getHeight() + view2.getHeight();
            } else if (view4 == null) {
                totalHeight = view0.getHeight() + view1.getHeight() + view2.getHeight() + view3.getHeight();
            } else if (view5 == null) {
                totalHeight = view0.getHeight() + view1.getHeight() + view2.getHeight() + view3.getHeight() + view4.getHeight();
            } else {
                totalHeight = view0.getHeight() + view1.getHeight() + view2.getHeight() + view3.getHeight() + view4.getHeight() + view5.getHeight();
            }
        }

        return totalHeight;
    }

    /**
     * Without a listener, case 998 only shows a toast, and reload passes null to requestLocation.
     */
    public void setLocationListener(BDLocationListener locationListener) {

        this.locationListener = locationListener;
    }

    /**
     * The change is applied 500 ms later in case 998. Calling cancelMovieMessages first lets only
     * the last of several quick selections take effect.
     */
    final void sendMovieChangedDelayed(int position) {

        Message msg = new Message();
        msg.what = 998;
        msg.obj = position;
        handler.sendMessageDelayed(msg, 500L);
    }

    final void cancelMovieMessages() {

        // Loops until no 998 message remains queued.
        while (handler.hasMessages(998)) {
            handler.removeMessages(998);
        }
    }

    /**
     * cityName always changes. cityId changes only when one of the two CityDao lookups finds a
     * city, and otherwise keeps its previous value.
     */
    public void setCity(String city) {

        cityName = city;
        CityItem item = CityDao.getCityByName(city);
        if (item == null) {
            item = CityDao.getCityByName(city.replace("", ""));
        }
        if (item != null) {
            cityId = item.cityid;
        }
    }

    /**
     * Only the first non-null value is kept, although setCity can still replace it later.
     */
    public void initCityId(String cityId) {

        if (this.cityId == null) {
            this.cityId = cityId;
        }
    }

    public void setLocation(double longitude, double latitude) {

        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Resets the scroll listener to page 0 with more pages allowed. The back button gets the
     * search icon. Mode 0 reloads the movie list. Mode 3 reuses the loaded movies and reloads
     * cinema page 0, fetching movies only when none are loaded. Other modes do nothing further.
     */
    public void onModeChanged(int mode) {

        if (refreshLayout != null && !refreshLayout.isRefreshing() && !isHidden()) {
            if (movies.size() <= 0) {
                showLoading(getString(R.string.wait_loading));
            }
        }
        if (scrollListener != null) {
            scrollListener.setPage(0);
            scrollListener.setNoMore(false);
        }

        // With a null title, setBackContent clears the text and uses the icon as the button
        // background.
        setBackContent(R.drawable.selector_icon_base_search, null);
        if (mode == 0) {
            if (movies.size() > 0) {
                if (!isHidden()) {
                    showLoading(getString(R.string.wait_loading));
                }
            }
            updateCityMenu();
            requestMovieList();
        } else if (mode == 3) {
            updateCityMenu();
            if (movies.size() <= 0) {
                requestMovieList();
            } else {
                if (!refreshLayout.isRefreshing()) {
                    showLoading(getString(R.string.wait_loading));
                }
                loadCinemaPage(0);
            }
        }
    }

    // Long city names are cut to three characters followed by an ellipsis.
    private void updateCityMenu() {

        if (cityName.replace("", "").length() < 4) {
            // count is a character-width estimate for setMenuTitle: the shown name length plus one
            // for short names. For cut names it is always 4, because three characters plus "..."
            // is 6, minus 2.
            setMenuTitle(R.mipmap.movie_icon_drop_down, " " + cityName.replace("", "") + "  ",
                    cityName.replace("", "").length() + 1);
        } else {
            setMenuTitle(R.mipmap.movie_icon_drop_down, " " + cityName.replace("", "").substring(0, 3) + "... ",
                    (cityName.replace("", "").substring(0, 3) + "...").length() - 2);
        }
    }

    /**
     * The width is the icon's minimum width plus the title text size times count, with text size
     * used as a per-character width. For example, a 30 px icon, 16 px text and a count of 4 give
     * 94 px. If the drawable lookup throws, the icon width stays 0.
     */
    public void setMenuTitle(int resId, String title, int count) {
        int iconWidth = 0;
        float textWidth = getResources().getDimension(R.dimen.base_title_text_size);

        if (resId != 0) {
            try {
                iconWidth = getResources().getDrawable(resId).getMinimumWidth();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        params.width = iconWidth + (int) (textWidth * count);
        menuLayout.setLayoutParams(params);
        setMenuContent(resId, title);
    }

    /**
     * An icon with a title becomes a right-hand compound drawable. An icon without a title becomes
     * the background and the text is cleared. Without an icon, only a non-empty title changes
     * anything. setBounds is needed because setCompoundDrawables uses the drawable's existing
     * bounds.
     */
    public void setMenuContent(int resId, String title) {
        if (resId != 0) {
            if (!TextUtils.isEmpty(title)) {
                menuButton.setText(title);
                Drawable drawable = getResources().getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuButton.setCompoundDrawables(null, null, drawable, null);
            } else {
                menuButton.setText("");
                menuButton.setBackgroundResource(resId);
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                menuButton.setText(title);
            }
        }
    }

    /**
     * Uses the same width estimate as setMenuTitle, applied to the back button's layout.
     */
    public void setBackTitle(int resId, String title, int count) {
        int iconWidth = 0;
        float textWidth = getResources().getDimension(R.dimen.base_title_text_size);

        if (resId != 0) {
            try {
                iconWidth = getResources().getDrawable(resId).getMinimumWidth();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        params.width = iconWidth + (int) (textWidth * count);
        backLayout.setLayoutParams(params);
        setBackContent(resId, title);
    }

    public void setBackContent(int resId, String title) {
        if (resId != 0) {
            if (!TextUtils.isEmpty(title)) {
                backButton.setText(title);
                Drawable drawable = getResources().getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                backButton.setCompoundDrawables(null, null, drawable, null);
            } else {
                backButton.setText("");
                backButton.setBackgroundResource(resId);
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                backButton.setText(title);
            }
        }
    }

    @Override
    protected boolean isCustomTitle() {

        return false;
    }

    @Override
    protected String getTitle() {

        return null;
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            // Repeat taps within 2000 ms are ignored. The chooser opens only once cityName is
            // known, and the host is cast to MovieActivity to pass its current city. Request 1 is
            // handled in onActivityResult.
            case R.id.main_menu_rl:
                if (!ClickUtil.isFastClick(2000)) {
                    intent = new Intent(getActivity(), LocationChooseActivity.class);
                    if (!cityName.equals("")) {
                        intent.putExtra("_city_", cityName);
                        MovieActivity movieActivity = (MovieActivity) getActivity();
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("_location_city_", movieActivity.currentCity);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.main_back_rl:
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("cityid", cityId).putExtra("pos", latitude + "," + longitude));
                break;
            case R.id.base_action_center_enter:
                // The fast-click guard applies only to opening the action center. The stored
                // notification is marked read on every tap.
                if (!ClickUtil.isFastClick()) {
                    startActivityForResult(new Intent(getActivity(), ActionCenterActivity.class), 4);
                }
                if (notifyItem != null) {
                    setActionCenterItem(2, notifyItem);
                }
                break;
            // The cancel button dismisses the login-error dialog, reloads, and closes the refresh
            // header.
            case R.id.movie_menu_dialog_cancel_btn:
                if (errorDialog != null) {
                    errorDialog.dismiss();
                }
                reload();
                refreshLayout.refreshComplete();
                break;
            case R.id.movie_menu_dialog_sure_btn:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A resultCode of -1 is Activity.RESULT_OK. An empty city name falls back to the saved
        // location city, and a non-empty one is saved. A reload through MovieActivity happens only
        // when the menu text does not already contain the chosen name, with paging reset first.
        if (requestCode == 1 && resultCode == -1) {
            CityItem item = (CityItem) data.getSerializableExtra("_city_item_");
            if (item == null) {
                return;
            } else {
                if (item.cityname.equals("")) {
                    item.cityname = PrefsUtil.getString("_my_location_city_", "");
                } else {
                    PrefsUtil.putString("_my_location_city_", item.cityname);
                }
                Log.i("", item.cityname);

                if (!(menuButton.getText().toString().contains(item.cityname.replace("", "")))) {
                    if (getActivity() instanceof MovieActivity) {
                        MovieActivity movieActivity = (MovieActivity) getActivity();
                        if (cinemaItems != null) {
                            currentPage = 0;
                            canLoadMore = true;
                            footerText.setText("");
                        }
                        movieActivity.updateLocationCity(item.cityname, 1);
                    }
                }
            }
        }

        // After the login screen returns, the dialog is dismissed and the data reloaded, whatever
        // the result code.
        if (requestCode == 10) {
            if (errorDialog != null) {
                errorDialog.dismiss();
            }
            reload();
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected void reload() {

        super.reload();
        // Clearing isFirstCinemaLoad keeps the next movie list from sending the config request
        // again. The new data then follows the location request.
        isFirstCinemaLoad = false;
        addNotifyId(3);
        locationManager.requestLocation(locationListener);
    }

    @Override
    public void onLoadMore(int page) {

        canLoadMore = true;
        footerText.setText("");
        footerView.setVisibility(View.VISIBLE);
        // Page 1 leaves currentPage unchanged, because an accepted page 0 has already moved it to
        // 1. Any other page number overwrites currentPage so that its result passes the page check
        // in case 25.
        if (page != 1) {
            this.currentPage = page;
        }
        loadCinemaPage(page);
    }

    @Override
    public boolean isLoading() {

        return canLoadMore;
    }

    @Override
    public void onScrollOffset(float scrollYValue) {
        // Below the threshold, the offset drives the title fade. For example, a 120 px title gives
        // 520 px. Past it, the title content is only kept visible.
        if (scrollYValue <= titleContentAllLayout.getHeight() + 400 || lastScrollY < titleContentAllLayout.getHeight() + 400) {
            updateScroll(scrollYValue);
        } else {
            titleContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the scroll messages sent by updateScroll.
     */
    private Handler scrollHandler = new AlphaHandler(this);

    @Override
    public void onScrollChanged(int first) {

        firstVisibleItem = first;
    }

    /**
     * The offset travels as arg1, truncated to an int. The search background shows only within the
     * first 20 px of scrolling.
     */
    public void updateScroll(float scrollYValue) {

        Message message = new Message();
        message.what = scrollMessageCode;
        message.arg1 = (int) scrollYValue;
        scrollHandler.sendMessage(message);
        if (scrollYValue <= 20) {
            searchBgImage.setVisibility(View.VISIBLE);
        } else {
            searchBgImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollEnd(float scrollYValue) {

        // Uses the same threshold rule as onScrollOffset for the final position of a scroll.
        if (scrollYValue <= titleContentAllLayout.getHeight() + 400 || lastScrollY < titleContentAllLayout.getHeight() + 400) {
            updateScroll(scrollYValue);
        } else {
            titleContent.setVisibility(View.VISIBLE);
        }
    }

    public void setActionCenterItem(int from, NotifyItem notifyItem) {

        // The item is always stored for the next action-center click. A from value of 1 only adds
        // the red badge when the item is unread. Any other value resets the button and marks the
        // item read.
        this.notifyItem = notifyItem;
        if (from == 1) {
            if (!ListUtils.isRead(notifyItem)) {
                actionCenterBtn.setBackgroundResource(R.drawable.selector_activity_center_red);
            }
        } else {
            actionCenterBtn.setBackgroundResource(R.drawable.selector_action_center_enter);
            ListUtils.markRead(notifyItem);
        }
    }

    public void showLoginError(LoginError loginError) {
        errorDialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
        // show() is called before setContentView so that the custom layout replaces the one
        // AlertDialog installs when it is first shown. The text is the error's phone value
        // followed by a string resource.
        errorDialog.show();
        errorDialog.setContentView(R.layout.dialog_reload);
        dialogContent = (TextView) errorDialog.findViewById(R.id.dalog_location_choose_content);
        dialogContent.setText(loginError.errorPhone + getString(R.string.login_error_msg));
        errorDialog.findViewById(R.id.movie_menu_dialog_cancel_btn).setOnClickListener(this);
        errorDialog.findViewById(R.id.movie_menu_dialog_sure_btn).setOnClickListener(this);
    }
}
