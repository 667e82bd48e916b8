/*
 * Shows the upcoming-films list: it requests pages of films for the current city and position and
 * groups them under booking-date header rows for ComingFilmAdapter. Requests go out through
 * ApiRequest with code 6, and handleMessage handles the replies under that code. handleMessage
 * accepts only the page number held in page and then advances it. The fragment is its own
 * PageLoadListener: LoadMoreScrollListener calls onLoadMore near the list end and asks isLoading,
 * which returns canLoad, so canLoad marks a request in flight. ComingRefreshHandler resets paging
 * on pull-to-refresh and passes the reload to the parent ChildFragmentCallback.
 */
package com.talravo.movie.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.ComingFilmAdapter;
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
 * 即将上映 fragment
 *
 */
public class ComingFragment extends BaseFragment implements PageLoadListener {

    private LinearLayout contentLayout;
    private android.widget.ListView listView;
    public ComingFilmAdapter adapter;
    View footerView;
    TextView footerText;

    private View rootView;
    private View errorView;
    /**
     * Rows given to the adapter: String booking-date headers interleaved with the Film entries
     * filed under them, in display order.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Parent callback set through setLoader; showLoading uses it without a null check, so it must
     * be set first.
     */
    ChildFragmentCallback loader;
    PtrFrameLayout refreshLayout;
    private TextView emptyText;
    private String cityId;
    private FilmTotal response;
    private double longitude, latitude;
    /**
     * True while a page request is outstanding, so LoadMoreScrollListener holds off another load.
     * It starts true, so scrolling cannot page before the first reply. The first page, a non-empty
     * later page and the -9999 branch set it back to false.
     */
    boolean canLoad = true;
    LoadMoreScrollListener scrollHelper;
    /**
     * Page number the next reply must carry; handleMessage compares response.page with it as text.
     * Example: with page 2, a reply for "2" is accepted and page becomes 3, while a late reply for
     * "1" is ignored.
     */
    int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coming, container, false);
        // Fields are wired before the root view is returned, since handleMessage and the refresh
        // handler read them.
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.coming_list_view);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.coming_frag_linear);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.coming_ptr_frame);
        emptyText = (TextView) rootView.findViewById(R.id.coming_list_no_data_txt);

        errorView = rootView.findViewById(R.id.web_error_container);
        View retryView = rootView.findViewById(R.id.web_error_retry);
        // Registers the error container and its retry button with BaseFragment; handleMessage
        // hides errorView again after a good reply.
        initErrorView(contentLayout, errorView, retryView);

        // Footer row for load-more status; it starts hidden and handleMessage decides when to show
        // it.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        footerView.setVisibility(View.GONE);// 控制显示
        footerText.setText("");// 文字

        RefreshHeaderView header = new RefreshHeaderView(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Pull-to-refresh goes to ComingRefreshHandler, which resets this fragment's paging fields
        // directly.
        refreshLayout.setPtrHandler(new ComingRefreshHandler(this));
        // The footer is attached here, before handleMessage sets any adapter; older ListView
        // versions accept footers only before setAdapter.
        listView.addFooterView(footerView);
        // LoadMoreScrollListener takes this fragment as its PageLoadListener and passes raw scroll
        // events to scrollCallback. scrollCallback is a field initializer, so it is already set
        // when initViews runs.
        scrollHelper = new LoadMoreScrollListener(this);
        scrollHelper.setScrollCallback(scrollCallback);
        listView.setOnScrollListener(scrollHelper);
    }

    /**
     * Handles API replies: -9999 is the failure branch and 6 carries a FilmTotal page. The loading
     * UI is hidden first for every message. Base-class handling runs afterwards only while items
     * is still empty.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoading();
        switch (msg.what) {

            // Failure: ends any pull-to-refresh and clears canLoad so scrolling may request again,
            // then shows a toast.
            case -9999:
                if (refreshLayout != null && refreshLayout.isRefreshing())
                    refreshLayout.refreshComplete();
                canLoad = false;
                ToastUtil.show("");
                break;

            case 6: {
                response = (FilmTotal) msg.obj;

                // only accept the page that is currently expected
                if (response != null && response.page.equals(page + "")) {
                    // Advancing page before building rows means a second delivery of the same page
                    // no longer matches and is dropped.
                    page++;
                    if (response.page.equals("")) {
                        items.clear();
                        bookingDates.clear();
                        loadedDateCount = 1;
                    }
                    try {
                        // First accepted page: its films are grouped into items and the adapter is
                        // created over them; later pages take the else branch and only append.
                        if (adapter == null) {
                            appendFilms(response.movies);
                            adapter = new ComingFilmAdapter(getActivity());
                            adapter.setItems(items);
                            if (listView != null) {
                                adapter.setListView(listView);
                                listView.setAdapter(adapter);
                                // Clearing canLoad ends the in-flight state so the next scroll to
                                // the bottom may load more.
                                canLoad = false;
                            }
                            AdapterBinder.bind(adapter, listView);

                        } else {
                            // An empty later page is taken as the end of the list: the scroll
                            // helper stops paging and the footer stays visible.
                            if (response.movies.size() > 0) {
                                appendFilms(response.movies);
                                adapter.notifyDataSetChanged();
                                canLoad = false;
                            } else {
                                scrollHelper.setNoMore(true);

                                footerText.setText("");
                                footerView.setVisibility(View.VISIBLE);
                            }
                        }
                        // The footer is shown by default. It is hidden only when there are no rows
                        // and the list shows no children or fits on screen, meaning the child
                        // count equals the item count.
                        footerView.setVisibility(View.VISIBLE);
                        if (items.size() == 0 && (listView.getChildCount() == listView.getCount() || listView.getChildCount() == 0)) {
                            footerView.setVisibility(View.GONE);
                        }
                        if (items.size() == 0) {
                            if (listView.getChildCount() == listView.getCount() || listView.getChildCount() == 0) {
                                footerView.setVisibility(View.GONE);
                            } else {
                                footerText.setText("");
                                footerView.setVisibility(View.VISIBLE);
                            }
                        }

                        if (refreshLayout.isRefreshing())
                            refreshLayout.refreshComplete();

                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.refreshComplete();
                        }
                        // The empty-state text depends on items alone, independent of the footer.
                        if (items != null && items.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Exceptions while building rows are only printed; the page counter
                        // advanced above stays advanced.
                        e.printStackTrace();
                    }
                    // A good reply after an error hides the error container and brings the content
                    // back.
                    if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                        errorView.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;

            }

            default:
                break;
        }

        if (items == null || items.size() == 0) {
            super.handleMessage(msg);
        }

    }

    /**
     * Distinct booking dates seen so far, in the order first met; entry i is the date of the i-th
     * header group in items.
     */
    private ArrayList<String> bookingDates = new ArrayList<String>();

    /**
     * Appends a page of films to items, grouped by booking date. New dates are merged into
     * bookingDates first. Grouping resumes at loadedDateCount - 1, so films continuing the last
     * date join its group without a second header. Example: page one with dates A, A, B gives A,
     * film, film, B, film and loadedDateCount 2. Page two with B, C starts at index 1, so its B
     * film joins B's group, then header C and its film follow, and loadedDateCount becomes 3.
     * Dates before the last headed one are not revisited.
     */
    private void appendFilms(ArrayList<Film> movies) {

        // Collect distinct booking dates
        for (int j = 0; j < movies.size(); j++) {
            // Seeds the list with the first film's date; the loop below then adds a film's date
            // only when it is not already present.
            if (bookingDates.size() == 0)
                bookingDates.add(movies.get(j).bookingDate);
            int i = 0;
            while (i < bookingDates.size()) {
                if (bookingDates.contains(movies.get(j).bookingDate)) {
                    break;
                } else
                    bookingDates.add(movies.get(j).bookingDate);
                i++;
            }

        }

        // Group films under their booking date headers

        for (int i = loadedDateCount - 1; i < bookingDates.size(); i++) {
            // A header string is added for a date not headed before, or for the first group when
            // items is empty. Index loadedDateCount - 1 is the continued group and gets no new
            // header.
            if (i >= loadedDateCount || items.isEmpty())
                items.add(bookingDates.get(i));
            for (int j = 0; j < movies.size(); j++) {
                if (movies.get(j).bookingDate.equals(bookingDates.get(i))) {
                    items.add(movies.get(j));
                }

            }

        }

        // Every known date now has a header, so the next page resumes at the last one.
        loadedDateCount = bookingDates.size();

    }

    /**
     * Besides the wait message, asks the parent to refresh with code 5, the same code
     * ComingRefreshHandler sends.
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        showLoading(getString(R.string.wait_loading));
        loader.requestRefresh(5);
    }

    /**
     * Only type 1 fills the map; any other type returns it empty. Type 1 sends city, the soon flag
     * 1, user id, page and pos, with pos made of latitude followed directly by longitude as text.
     */
    private HashMap<String, Object> buildParams(int type, int page) {
        HashMap<String, Object> params = new HashMap<>();
        switch (type) {
            case 1:
                params.put("cityid", cityId);
                params.put("soon", 1);
                params.put("uid", MyApplication.userInfo.uid);
                params.put("pos", latitude + "" + longitude);
                params.put("page", page);
                break;

        }
        return params;
    }

    @Override
    protected boolean isCustomTitle() {

        return false;
    }

    @Override
    protected String getTitle() {

        return null;
    }

    public void setLoader(ChildFragmentCallback callback) {
        this.loader = callback;
    }

    /**
     * Maps a city name to its id through CityDao. On a miss it retries once with the name passed
     * through replace. If both lookups miss, cityId keeps its earlier value.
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
     * Hides the footer and re-enables paging in the scroll helper from page 0. It then requests
     * whatever value the page field currently holds.
     */
    public void reload() {
        if (footerView != null)
            footerView.setVisibility(View.GONE);
        if (scrollHelper != null) {
            scrollHelper.setPage(0);
            scrollHelper.setNoMore(false);
        }
        ApiRequest.execute(getActivity(), 6, handler, new Object[]{buildParams(1, page)});
    }

    /**
     * Request code 4 with result 1 reports a like change for one film. The first Film in items
     * with that id has its like count raised or lowered by one, depending on type. like must parse
     * as an integer, or parseInt throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 4 && resultCode == 1) {
            String movieId = data.getStringExtra("movieid");
            String likeType = data.getStringExtra("type");

            int size = items.size();
            for (int i = 0; i < size; i++) {
                Object item = items.get(i);
                if (item instanceof Film) {
                    if (((Film) item).id.equals(movieId)) {
                        if (likeType.equals("")) {
                            ((Film) item).isMyLike = "";
                            ((Film) item).like = (Integer.parseInt(((Film) item).like) + 1) + "";
                        } else if (likeType.equals("")) {
                            ((Film) item).isMyLike = "";
                            ((Film) item).like = (Integer.parseInt(((Film) item).like) - 1) + "";
                        }
                        // Only row i is redrawn; i is a position in items, header rows included.
                        adapter.refreshItem(listView, i);
                        break;
                    }
                }
            }
        }

        // Result code 4 makes the adapter reload its danmaku comments, whatever the request code.
        if (resultCode == 4) {
            adapter.loadDanmakuComments();
        }
    }

    /**
     * The coordinates are read only when buildParams builds pos, so they apply from the next
     * request on.
     */
    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Forwards scroll state and the first visible position to the adapter through
     * ComingScrollListener.
     */
    ListViewScrollListener scrollCallback = new ComingScrollListener(this);

    /**
     * Number of dates that already have a header row in items; starting at 1 makes the first
     * appendFilms pass begin at index 0.
     */
    private int loadedDateCount = 1;

    @Override
    public void onScrollOffset(float y) {

    }

    @Override
    public void onScrollChanged(int first) {

    }

    /**
     * Called by LoadMoreScrollListener with the page it wants: it marks a load in flight, shows
     * the footer and requests that page. The page field is overwritten unless 1 is asked for, and
     * a reply is accepted only if it carries the value the field then holds.
     */
    @Override
    public void onLoadMore(int page) {
        canLoad = true;

        footerText.setText("");
        footerView.setVisibility(View.VISIBLE);

        if (page != 1)
            this.page = page;
        ApiRequest.execute(getActivity(), 6, handler, new Object[]{buildParams(1, page)});
    }

    /**
     * Returns canLoad, meaning a request is outstanding, so the scroll helper holds off further
     * loads.
     */
    @Override
    public boolean isLoading() {
        return canLoad;
    }
}
