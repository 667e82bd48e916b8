/*
 * Shows the user's push notifications as a paged, pull-to-refresh swipe list and deletes single
 * entries. initView builds the views and requests page 0. handleMessage merges list replies into
 * notifyItems, applies delete replies, and handles network and login failures. Paging runs through
 * the anonymous pageListener field, which the LoadMoreScrollListener calls and which shares page
 * and pageLoading with handleMessage and resetList. A delete is sent through requestNews with
 * action 1 and relies on selectedPosition naming the row, both when the request is built and when
 * its reply removes the row.
 */
package com.talravo.movie.activitys;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.NewsCenterAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.NewsInfo;
import com.talravo.movie.models.PushNotifyItem;
import com.talravo.movie.swipe.SwipeMenuListView;
import com.talravo.movie.util.AdapterBinder;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.talravo.movie.widget.refresh.header.PtrHeaderView;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心页面
 *
 */
public class NewsCenterActivity extends BaseActivity implements View.OnClickListener {
    SwipeMenuListView listView;
    PtrFrameLayout refreshLayout;
    private LoadMoreScrollListener scrollListener;
    View footerView;
    TextView footerText;
    private LinearLayout errorContainer;
    private Button retryButton;
    NewsCenterAdapter adapter;
    View emptyHeaderView;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Row targeted by a delete. It is read both when the delete request is built and when the
     * success reply removes the row, so it must not change in between.
     */
    int selectedPosition;
    /**
     * Index of the next expected list page. A reply is accepted only when its page field matches,
     * and acceptance advances it by one.
     */
    int page;
    /**
     * Returned by pageListener.isLoading. It starts true and turns false only after a non-empty
     * page is appended.
     */
    boolean pageLoading = true;
    boolean swiping = false;
    private NewsInfo newsInfo;
    /**
     * Rows handed to NewsCenterAdapter; each change here is followed by notifyDataSetChanged.
     */
    private ArrayList<PushNotifyItem> notifyItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMenuContent(R.drawable.player_back_selector, null);
        rightLayout.setVisibility(View.VISIBLE);
        this.setTitle("");
        menuLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_news_center, null);
        listView = (SwipeMenuListView) view.findViewById(R.id.my_news_center_list_view);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.my_news_center_rotate_header_list_view_frame);
        errorContainer = (LinearLayout) view.findViewById(R.id.web_error_container);
        retryButton = (Button) view.findViewById(R.id.web_error_retry);
        retryButton.setOnClickListener(this);
        // pageListener is an instance field initializer, so it already exists when initView passes
        // it to the scroll listener.
        scrollListener = new LoadMoreScrollListener(pageListener);
        listView.setOnScrollListener(scrollListener);
        PtrHeaderView header = new PtrHeaderView(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // The header is both the header view and a UI handler, so it can draw pull and refresh
        // progress.
        refreshLayout.setPtrHandler(new NewsRefreshHandler(this));
        footerView = LayoutInflater.from(this).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        // The footer starts hidden; later code only changes its visibility and text.
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        contentLayout.addView(view);
        showLoading(getResources().getString(R.string.wait_loading));
        // Action 0 with page 0 loads the first page of messages.
        requestNews(0,0);
    }

    /**
     * Action 0 requests the given list page (request 28). Action 1 requests deletion of the
     * selected row (request 29) and ignores page. Any other action sends nothing.
     */
    void requestNews(int action, int page) {
        if (action == 0) {
            ApiRequest.execute(this, 28, handler, new Object[]{buildParams(0, page)});
        } else if (action == 1) {
            ApiRequest.execute(this, 29, handler, new Object[]{buildParams(1, 0)});
        }
    }

    /**
     * List params carry uid, step 10 and page. Delete params carry uid and the notifyId of the row
     * at selectedPosition, which must be a valid index into notifyItems.
     */
    private HashMap<String, Object> buildParams(int action, int page) {
        HashMap<String, Object> map = new HashMap<>();
        if (action == 0) {//获取消息列表
            map.put("uid", MyApplication.userInfo.uid);
            map.put("step", 10);
            map.put("page", page);
        } else if (action == 1) {//删除消息
            map.put("uid", MyApplication.userInfo.uid);
            map.put("notifyid", notifyItems.get(selectedPosition).notifyId);
        }
        return map;
    }

    @Override
    public void handleMessage(Message msg) {
        // super.handleMessage and hideLoading run for every message before the switch.
        super.handleMessage(msg);
        hideLoading();
        switch (msg.what) {
            case 28: //获取消息列表
                // Ends a running pull-to-refresh before the reply is checked.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                newsInfo = (NewsInfo) msg.obj;
                // Replies stamped with another page are dropped. For example, with page at 2, a
                // reply for "1" is ignored, while a reply for "2" is appended and moves page to 3.
                if (newsInfo != null && newsInfo.page.equals("" + page)) {
                    page += 1;
                    if (newsInfo.pushNotifyItems != null) {
                        if (newsInfo.pushNotifyItems.size() > 0) {
                            // The empty header is detached but kept, so showEmptyView can reuse
                            // it.
                            if (emptyHeaderView != null) {
                                listView.removeHeaderView(emptyHeaderView);
                            }
                            notifyItems.addAll(newsInfo.pushNotifyItems);
                            // The adapter is created once; later pages only notify it.
                            if (adapter == null) {
                                adapter = new NewsCenterAdapter(this, notifyItems);
                                listView.setAdapter(adapter);
                                AdapterBinder.bind(adapter, listView);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // The swipe menu and listeners are reinstalled on each accepted
                            // non-empty page, each built around this activity.
                            NewsSwipeCreator creator = new NewsSwipeCreator(this);
                            listView.setMenuCreator(creator);
                            listView.setOnMenuItemClickListener(new NewsSwipeItemListener(this));
                            listView.setOnSwipeListener(new NewsSwipeStateListener(this));
                            listView.setOnItemLongClickListener(new NewsLongClickListener(this));
                            pageLoading = false;
                        } else {
                            // An empty page after earlier rows ends paging. The footer stays
                            // hidden when every row fits on screen, and otherwise shows as the end
                            // marker.
                            if (notifyItems.size() > 0) { //没有更多数据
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
            case 29: //删除消息
                String status = (String) msg.obj;
                // Defaults to "0", so a JSON parse failure, or a missing or empty deleted field,
                // counts as a failed delete.
                String deleted = "0";
                try {
                    JSONObject result = new JSONObject(status);
                    deleted = result.optString("deleted");
                    if(deleted == null || deleted.isEmpty())
                        deleted = "0";
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // On failure nothing is removed. On success, the row at selectedPosition is
                // removed, and an emptied list shows the empty header.
                if (deleted.equals("0")) {// 删除失败
                    ToastUtil.show("");
                } else {
                    notifyItems.remove(selectedPosition);
                    if (notifyItems.size() == 0) {
                        showEmptyView();
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtil.show("");
                }
                break;
            case -9999:
                super.handleMessage(msg);
                // On a network failure with rows present, the refresh ends and the footer shows.
                // With no rows, the error panel appears, and retry reloads page 0.
                if (notifyItems.size() > 0) {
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
                if (notifyItems != null) {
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
        // Reuses the ticket empty layout, swapping in a blank text and the message icon. The
        // header is added before setAdapter, as older ListView versions require, and a fresh
        // adapter is attached.
        if (emptyHeaderView == null) {
            emptyHeaderView = LayoutInflater.from(this).inflate(R.layout.header_my_ticket_have_no, null);
            emptyText = (TextView) emptyHeaderView.findViewById(R.id.header_my_ticket_have_no_txt);
            emptyImage = (ImageView) emptyHeaderView.findViewById(R.id.header_my_ticket_have_no_image);
            emptyText.setText("");
            emptyImage.setImageDrawable(this.getResources().getDrawable(R.mipmap.have_no_msg_icon));
            footerView.setVisibility(View.GONE);
            listView.addHeaderView(emptyHeaderView);
            adapter = new NewsCenterAdapter(this, notifyItems);
            listView.setAdapter(adapter);
        } else {
            // Later calls reset the text and icon, then remove and re-add the same header so it is
            // attached once.
            footerView.setVisibility(View.GONE);
            emptyText.setText("");
            emptyImage.setImageDrawable(this.getResources().getDrawable(R.mipmap.have_no_msg_icon));
            listView.removeHeaderView(emptyHeaderView);
            listView.addHeaderView(emptyHeaderView);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores paging to its start and drops all rows. It leaves the adapter and footer alone, so
     * callers notify the adapter themselves.
     */
    final void resetList() {
        pageLoading = true;
        page = 0;
        scrollListener.setPage(0);
        scrollListener.setNoMore(false);
        notifyItems.clear();
    }

    /**
     * The scroll listener calls onLoadMore with the page it wants and asks isLoading before doing
     * so.
     */
    PageLoadListener pageListener = new PageLoadListener() {
        @Override
        public void onLoadMore(int newPage) {
            // newPage 1 keeps page, which the first accepted reply already moved to 1. Any other
            // value overwrites page so the reply check expects it: a request for 4 sets page to 4,
            // and a reply stamped "4" is accepted.
            if (newPage != 1) {
                page = newPage;
            }
            pageLoading = true;
            footerText.setText("");
            footerView.setVisibility(View.VISIBLE);
            requestNews(0, newPage);
        }

        @Override
        public void onScrollOffset(float y) {
        }

        @Override
        public void onScrollChanged(int first) {
        }

        @Override
        public boolean isLoading() {
            return pageLoading;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_menu_rl:
                finish();
                break;
            // Hides the error panel and reloads page 0.
            case R.id.web_error_retry:
                errorContainer.setVisibility(View.GONE);
                requestNews(0, 0);
                break;
        }
    }

}
