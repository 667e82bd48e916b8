/*
 * Shows the film list for a city and position, paged through ApiRequest code 6 and drawn by
 * FilmAdapter. handleMessage accepts only the page number held in page and then increments it. The
 * first accepted page's movie list becomes films, the list passed to FilmAdapter, and later pages
 * are added to it before notifyDataSetChanged. FilmLoadListener connects LoadMoreScrollListener to
 * requestPage and canLoad. FilmRefreshHandler resets paging on pull-to-refresh through the parent
 * ChildFragmentCallback.
 */
package com.talravo.movie.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.FilmAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseFragment;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.models.Film;
import com.talravo.movie.models.FilmTotal;
import com.talravo.movie.util.AdapterBinder;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.ListViewScrollListener;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.talravo.movie.widget.refresh.header.RefreshHeaderView;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 影片列表 fragment
 *
 */
public class FilmFragment extends BaseFragment {

    private LinearLayout contentLayout;
    private android.widget.ListView listView;
    public FilmAdapter adapter;
    View footerView;
    TextView footerText;

    /**
     * Parent callback: handleMessage reports each message to it through onDataReady, and
     * showLoading calls it without a null check.
     */
    ChildFragmentCallback loader;
    PtrFrameLayout refreshLayout;
    private TextView emptyText;
    private String cityId;

    private FilmTotal response;
    private double longitude, latitude;

    /**
     * List given to FilmAdapter; it stays null until the first accepted page, and that null is
     * what makes handleMessage build the adapter.
     */
    ArrayList<Film> films;

    private View errorView;
    private View rootView;
    LoadMoreScrollListener scrollHelper;
    /**
     * Next page number expected in a reply; defaults to 0.
     */
    int page;
    /**
     * True while a page request is outstanding, as reported by FilmLoadListener.isLoading; it
     * starts true, so paging waits for the first reply.
     */
    boolean canLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_film, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.film_list_view);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.film_frag_linear);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.film_ptr_frame);
        emptyText = (TextView) rootView.findViewById(R.id.film_list_no_data_txt);

        errorView = rootView.findViewById(R.id.web_error_container);
        View retryView = rootView.findViewById(R.id.web_error_retry);
        initErrorView(contentLayout, errorView, retryView);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        footerView.setVisibility(View.GONE);// 控制显示
        footerText.setText("");// 文字

        RefreshHeaderView header = new RefreshHeaderView(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new FilmRefreshHandler(this));
        // Attached before any adapter is set in handleMessage.
        listView.addFooterView(footerView);
        // Paging callbacks go to FilmLoadListener; loadMoreCallback and scrollCallback are field
        // initializers, so both exist before onCreateView.
        scrollHelper = new LoadMoreScrollListener(loadMoreCallback);
        scrollHelper.setScrollCallback(scrollCallback);
        listView.setOnScrollListener(scrollHelper);
    }

    PageLoadListener loadMoreCallback = new FilmLoadListener(this);

    /**
     * Sends a page request; reload and FilmLoadListener both go through it.
     */
    void requestPage(int page) {
        ApiRequest.execute(getActivity(), 6, handler, new Object[]{buildParams(1, page)});
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only type 1 fills the map, with user id, city, page, and pos as latitude and longitude
     * joined by a comma; other types yield an empty map.
     */
    private HashMap<String, Object> buildParams(int type, int page) {
        HashMap<String, Object> params = new HashMap<>();
        switch (type) {
            case 1:
                params.put("uid", MyApplication.userInfo.uid);
                params.put("cityid", cityId);
                params.put("pos", latitude + "," + longitude);
                params.put("page", page);

                break;

        }
        return params;
    }

    /**
     * Every message, error or data, is first reported to the parent through onDataReady.
     * Base-class handling runs afterwards only while films is null or empty.
     */
    @Override
    public void handleMessage(Message msg) {
        if (loader != null)
            loader.onDataReady();

        switch (msg.what) {


            // Failure: finishes any refresh and clears canLoad so paging may retry.
            case -9999:
                if (refreshLayout != null && refreshLayout.isRefreshing())
                    refreshLayout.refreshComplete();
                canLoad = false;
                ToastUtil.show("");
                break;

            case 6: {
                response = (FilmTotal) msg.obj;
                try {

                    // only accept the page that is currently expected
                    if (response != null && listView != null && response.page.equals(page + "")) {
                        // Incrementing before use means a duplicate reply for the same page no
                        // longer matches.
                        page++;
                        // A reply for page "0" after earlier data is a refresh: the old rows are
                        // cleared and the else branch refills the same list. Example: after
                        // pull-to-refresh sets page to 0, a reply for "0" is accepted, page
                        // becomes 1, and films is emptied and then refilled.
                        if (response.page.equals("0") && films != null)
                            films.clear();
                        // First page: its movie list becomes films and the adapter is built on it.
                        // The footer is hidden when there are no films and the list fits on
                        // screen.
                        if (films == null) {
                            films = response.movies;
                            adapter = new FilmAdapter(getActivity(), films);
                            adapter.setListView(listView);
                            adapter.setCityId(cityId);
                            listView.setAdapter(adapter);
                            footerView.setVisibility(View.VISIBLE);
                            if (films.size() == 0 && (listView.getChildCount() == listView.getCount() || listView.getChildCount() == 0)) {
                                footerView.setVisibility(View.GONE);
                            }


                            AdapterBinder.bind(adapter, listView);
                            canLoad = false;
                        } else {
                            if (refreshLayout.isRefreshing())
                                refreshLayout.refreshComplete();
                            // An empty later page is taken as the end: the scroll helper stops
                            // paging and canLoad is left set.
                            if (response.movies.size() > 0) {
                                films.addAll(response.movies);
                                adapter.notifyDataSetChanged();
                                canLoad = false;
                            } else {
                                scrollHelper.setNoMore(true);
                            }

                            // The footer is hidden when all rows fit on screen or none are shown;
                            // otherwise it is shown only if there are films.
                            if (listView.getChildCount() == listView.getCount() || listView.getChildCount() == 0) {
                                footerView.setVisibility(View.GONE);
                            } else {

                                if (films.size() == 0) {
                                    footerView.setVisibility(View.GONE);
                                } else {
                                    footerText.setText("");
                                    footerView.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }
                    // The refresh animation is ended for any case-6 reply, whether the page was
                    // accepted or not.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    // The empty text is shown only when films exists and is empty; it is hidden
                    // otherwise, including before the first page.
                    if (films != null && films.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Exceptions are only printed; the error view below is still hidden after
                    // them.
                    e.printStackTrace();
                }

                // A data reply after an error hides the error container and shows the content
                // again.
                if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                break;
            }

            default:
                break;
        }
        if (films == null || films.size() == 0) {
            super.handleMessage(msg);
        }
    }

    /**
     * Besides the wait message, asks the parent to refresh with code 4, matching
     * FilmRefreshHandler.
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        showLoading(getString(R.string.wait_loading));
        loader.requestRefresh(4);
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
     * Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same page
     * name.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("FilmFragment");
    }

    @Override
    public void onPause() {
        com.umeng.analytics.MobclickAgent.onPageEnd("FilmFragment");
        super.onPause();
    }

    public void setLoader(ChildFragmentCallback callback) {
        this.loader = callback;
    }

    /**
     * Looks the name up in CityDao and retries once with the name passed through replace; if both
     * miss, cityId is unchanged.
     */
    public void resolveCityId(String location) {
        CityItem item = CityDao.getCityByName(location);
        if (item == null)
            item = CityDao.getCityByName(location.replace("", ""));

        if (item != null) {
            cityId = item.cityid;
        }
    }

    /**
     * A null id is ignored so the current city is kept.
     */
    public void setCityId(String id) {
        if (id != null)
            cityId = id;
    }

    /**
     * Restarts from page 0: it hides the footer, resets page and the scroll helper's page and
     * no-more flag, then requests page 0.
     */
    public void reload() {
        if (footerView != null)
            footerView.setVisibility(View.GONE);
        page = 0;
        if (scrollHelper != null) {
            scrollHelper.setPage(0);
            scrollHelper.setNoMore(false);
        }
        requestPage(0);
    }

    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * No-op scroll callback; this list needs no per-scroll work beyond paging.
     */
    private ListViewScrollListener scrollCallback = new ListViewScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {

        }
    };

    /**
     * Request code 3 makes the adapter reload its danmaku data, so the adapter must exist by then.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            adapter.loadDanmaku();
        }
    }
}
