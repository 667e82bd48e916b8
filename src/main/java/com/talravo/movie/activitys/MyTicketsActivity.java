/*
 * Shows the signed-in user's movie tickets as a paged, pull-to-refresh swipe list. initView builds
 * the list, footer and error views, then asks for page 0. Replies come back through handleMessage,
 * which appends a page, switches to an empty header, or shows the error panel or the footer. The
 * paging state in page, loadingPage and tickets is shared with the LoadMoreScrollListener, which
 * calls back through the PageLoadListener methods here. Delete replies and child-screen results
 * either remove a row from tickets or reset the list and reload it.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.TicketListAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.MyTicket;
import com.talravo.movie.models.MyTicketsTotal;
import com.talravo.movie.swipe.SwipeMenuListView;
import com.talravo.movie.util.AdapterBinder;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.talravo.movie.widget.refresh.header.PtrHeaderView;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的电影票页面
 *
 */
public class MyTicketsActivity extends BaseActivity implements View.OnClickListener, PageLoadListener {
    SwipeMenuListView listView;
    PtrFrameLayout refreshLayout;
    private LoadMoreScrollListener scrollListener;
    View footerView;
    private TextView footerText;
    private LinearLayout errorContainer;
    private Button retryButton;
    /**
     * Index of the next page expected from the server. A reply is accepted only when its page
     * field equals this value, and acceptance advances it by one.
     */
    private int page;
    TicketListAdapter adapter;
    View emptyHeaderView;
    /**
     * Reported to the scroll listener through isLoading. It starts true so no load-more fires
     * before the first page, and it is set false only after a non-empty page is appended.
     */
    private boolean loadingPage = true;
    /**
     * Rows handed to TicketListAdapter; each add, remove or clear here is followed by
     * notifyDataSetChanged.
     */
    ArrayList<MyTicket> tickets = new ArrayList<>();
    boolean swiping = false;
    /**
     * Row index removed by a successful delete reply when swipeDelete is false.
     */
    int removePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // menuLayout and rightLayout come from BaseActivity. The menu area becomes the back button
        // that onClick handles.
        menuLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        this.setMenuContent(R.drawable.player_back_selector, null);
        this.setTitle("");
        menuLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Inflated without a parent and added to contentLayout at the end, so every lookup below
        // runs on this view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_my_tickets, null);
        listView = (SwipeMenuListView) view.findViewById(R.id.my_tickets_list_view);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.my_tickets_rotate_header_list_view_frame);
        // The scroll listener calls back into onLoadMore and isLoading of this activity.
        scrollListener = new LoadMoreScrollListener(this);
        listView.setOnScrollListener(scrollListener);
        PtrHeaderView header = new PtrHeaderView(this);
        refreshLayout.setHeaderView(header);
        // The header is registered both as the header view and as a UI handler so it can draw the
        // pull and refresh states.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new MyTicketsRefreshHandler(this));
        errorContainer = (LinearLayout) view.findViewById(R.id.web_error_container);
        retryButton = (Button) view.findViewById(R.id.web_error_retry);
        retryButton.setOnClickListener(this);
        // The footer starts hidden and is attached once; later code only toggles its visibility
        // and text.
        footerView = LayoutInflater.from(this).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        contentLayout.addView(view);
        showLoading(getResources().getString(R.string.wait_loading));
        // Page 0 comes first. Its reply is handled by case 18 of handleMessage, which also hides
        // the loading dialog.
        requestTickets(0);
    }

    /**
     * Returns paging to its start: loading flag set, page 0, the scroll listener's page and
     * no-more flag cleared, and all rows dropped. It leaves the adapter and footer alone, so
     * callers notify the adapter and hide the footer themselves.
     */
    final void resetList() {
        loadingPage = true;
        page = 0;
        scrollListener.setPage(0);
        scrollListener.setNoMore(false);
        tickets.clear();
    }

    @Override
    protected void onResume() {
        // Page start and end are reported to both analytics agents under the same name, paired
        // with onPause.
        com.umeng.analytics.MobclickAgent.onPageStart("MyTicketsActivity");
        TCAgent.onPageStart(this, "MyTicketsActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.umeng.analytics.MobclickAgent.onPageEnd("MyTicketsActivity");
        TCAgent.onPageEnd(this, "MyTicketsActivity");
        super.onPause();
    }

    /**
     * Builds the request for the current user's uid, with ten rows per page (step) and the
     * zero-based page index the caller passes.
     */
    public HashMap<String, Object> buildParams(int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.userInfo.uid);
        params.put("page", page);
        params.put("step", 10);
        return params;
    }

    public void requestTickets(int page) {
        // Sends the ticket list request with the params map as its only argument; case 18 of
        // handleMessage processes the result.
        ApiRequest.execute(this, 18, handler, new Object[]{buildParams(page)});
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message hides the loading dialog first, whatever its type.
        hideLoading();
        switch (msg.what) {
            case 18: //获取电影票
                // Ends a running pull-to-refresh before the reply is checked, so the header never
                // stays stuck.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                MyTicketsTotal ticketsTotal = (MyTicketsTotal) msg.obj;
                // A reply whose page differs from the expected one is dropped. For example, once
                // page 0 has arrived, page is 1: a late reply stamped "0" is ignored, while one
                // stamped "1" is appended and moves page to 2.
                if (ticketsTotal != null && ticketsTotal.page.equals("" + page)) {
                    page += 1;
                    if (ticketsTotal.usertickets != null) {
                        if (ticketsTotal.usertickets.size() > 0) {
                            // The empty header is detached but the reference is kept, so
                            // showEmptyView can attach the same view again later.
                            if (emptyHeaderView != null) {
                                listView.removeHeaderView(emptyHeaderView);
                            }
                            tickets.addAll(ticketsTotal.usertickets);
                            // The adapter is created on the first non-empty page; later pages only
                            // notify it.
                            if (adapter == null) {
                                adapter = new TicketListAdapter(this, tickets, handler);
                                listView.setAdapter(adapter);
                                AdapterBinder.bind(adapter, listView);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // The swipe menu and its listeners are installed again on every
                            // accepted non-empty page, each built around this activity.
                            TicketSwipeCreator creator = new TicketSwipeCreator(this);
                            listView.setMenuCreator(creator);
                            listView.setOnMenuItemClickListener(new TicketSwipeItemListener(this));
                            listView.setOnSwipeListener(new TicketSwipeStateListener(this));
                            listView.setOnItemLongClickListener(new TicketLongClickListener(this));
                            loadingPage = false;
                        } else {
                            // An empty page after earlier rows marks the end of the data, and the
                            // scroll listener is told there is nothing more.
                            if (tickets.size() > 0) { //没有更多数据
                                // When every row fits on screen (visible children equal the item
                                // count) the footer stays hidden; otherwise it is shown as the end
                                // marker.
                                if (listView.getChildCount() == listView.getCount()) { //没数据了
                                    scrollListener.setNoMore(true);
                                    footerView.setVisibility(View.GONE);
                                } else {
                                    scrollListener.setNoMore(true);
                                    footerText.setText("");
                                    footerView.setVisibility(View.VISIBLE);
                                }
                            } else { //没数据
                                // An empty first page shows the empty header instead of rows.
                                showEmptyView();
                            }
                        }
                    }
                }
                break;
            case 20: //删除电影票
                String status = (String) msg.obj;
                // Status "0" means the delete failed, and the list is left unchanged.
                if (status.equals("0")) {// 删除失败
                    ToastUtil.show("");
                } else {
                    // A swipe delete takes its index from the adapter's selected position and
                    // clears the flag; any other delete uses removePosition.
                    if (swipeDelete) {  //左滑删除数据源改变
                        tickets.remove(adapter.getSelectedPosition());
                        swipeDelete = false;
                    } else {
                        tickets.remove(removePosition);
                    }
                    if (tickets.size() == 0) {
                        showEmptyView();
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtil.show("");
                }
                break;
            case -9999:
                super.handleMessage(msg);
                // On a network failure with rows on screen, only the refresh ends and the footer
                // shows. With no rows, the error panel appears, and its retry button reloads page
                // 0.
                if (tickets.size() > 0) {
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    footerText.setText("");
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    errorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case -9998:
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // On a login error, the phone number from the error is shown with the login
                // message, the list is reset and the screen closes.
                LoginError error = (LoginError) msg.obj;
                ToastUtil.show(error.errorPhone + getString(R.string.login_error_msg));
                if (tickets != null) {
                    resetList();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                finish();
                break;
        }
    }

    private void showEmptyView() {
        // The first call inflates the empty header and adds it before setAdapter, because older
        // ListView versions reject headers added after an adapter is set. A fresh adapter over
        // tickets is then attached.
        if (emptyHeaderView == null) {
            emptyHeaderView = LayoutInflater.from(this).inflate(R.layout.header_my_ticket_have_no, null);
            footerView.setVisibility(View.GONE);
            listView.addHeaderView(emptyHeaderView);
            adapter = new TicketListAdapter(this, tickets, handler);
            listView.setAdapter(adapter);
        } else {
            // Later calls remove and re-add the same header, so it is attached exactly once before
            // the adapter is notified.
            footerView.setVisibility(View.GONE);
            listView.removeHeaderView(emptyHeaderView);
            listView.addHeaderView(emptyHeaderView);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_menu_rl:
                finish();
                break;
            case R.id.web_error_retry:
                errorContainer.setVisibility(View.GONE);
                requestTickets(0);
                break;
        }
    }

    @Override
    public void onScrollOffset(float y) {

    }

    @Override
    public void onScrollChanged(int first) {

    }

    /**
     * Read by the scroll listener to tell whether a page request is already in flight.
     */
    @Override
    public boolean isLoading() {
        return loadingPage;
    }

    @Override
    public void onLoadMore(int newPage) {
        // newPage 1 leaves page unchanged, because the first accepted reply already moved it to 1.
        // Any other value overwrites page, so the reply check expects that page: if the scroll
        // listener asks for 3, page becomes 3 and a reply stamped "3" is accepted.
        if (newPage != 1) {
            page = newPage;
        }
        loadingPage = true;
        footerText.setText("");
        footerView.setVisibility(View.VISIBLE);
        requestTickets(newPage);
    }

    /**
     * When true, case 20 removes the adapter's selected row instead of removePosition and then
     * clears the flag.
     */
    public boolean swipeDelete; //用于表识是否是左滑删除
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1, result 1 removes the row at the "position" extra; a value of -1, which is
        // also the default when the extra is missing, leaves the list unchanged. Result 2 for
        // request 1, or result 1 for request 2, resets the list, hides the footer and reloads page
        // 0.
        if (requestCode == 1) {
            if (resultCode == 1) {//删除成功，在此改变数据源
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    tickets.remove(position);
                    if (tickets.size() == 0) {
                        showEmptyView();
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (resultCode == 2) {
                resetList();
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                requestTickets(0);
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                resetList();
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                requestTickets(0);
            }
        }
    }
}
