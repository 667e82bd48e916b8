/*
 * Lists activities page by page: initView sends request 110 for page 0, and handleData either
 * builds the adapter from the first reply or appends a later page to the same list. The scroll
 * listener is given this as its PageLoadListener; it reads isLoading and asks for further pages
 * through onLoadMore. The field activities doubles as state: while it is null, the next 110 reply
 * is treated as a first page, so each full reload resets it together with the listener's page.
 * After each merge, sortActivities moves period "3" items and then period "0"/"2" items to the end
 * of the list.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.ActionCenterAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.ActionCenterTotal;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.SimpleActivityItem;
import com.talravo.movie.util.AdapterBinder;
import com.talravo.movie.util.ClickUtil;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionCenterActivity extends BaseActivity implements View.OnClickListener, PageLoadListener {

    private ListView listView;
    private ArrayList<SimpleActivityItem> activities;
    private ActionCenterAdapter adapter;
    private RelativeLayout emptyLayout;
    private LinearLayout errorContainer;
    private Button retryButton;
    private LoadMoreScrollListener scrollListener;
    private View footerView;
    private TextView footerText;
    /**
     * Starts true so no load-more can start before the first page lands. handleData clears it at
     * its end; onLoadMore and the reloads in onActivityResult set it again.
     */
    private boolean loadingPage = true;
    // 未开始及已结束的活动，排在活动主列表末尾
    private ArrayList<SimpleActivityItem> inactiveItems = new ArrayList<SimpleActivityItem>();
    // 即将开始的活动，排在未开始及已结束的活动之前
    private ArrayList<SimpleActivityItem> comingItems = new ArrayList<SimpleActivityItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        setMenuContent(R.drawable.player_back_selector, null);
        setTitle("");
        setBackContent(R.drawable.selector_user_reward_btn, null);
        menuLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_action_center, null);
        listView = (ListView) view.findViewById(R.id.activity_list);
        errorContainer = (LinearLayout) view.findViewById(R.id.web_error_container);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.activity_no_rl);
        retryButton = (Button) view.findViewById(R.id.web_error_retry);
        retryButton.setOnClickListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        footerView.setVisibility(View.GONE);
        scrollListener = new LoadMoreScrollListener(this);
        listView.setOnScrollListener(scrollListener);
        // The footer is attached here, before handleData sets the adapter; on older Android
        // versions, ListView rejects footers added after setAdapter.
        listView.addFooterView(footerView);
        contentLayout.addView(view);
        // The loading indicator is shown until handleMessage calls hideLoading on the reply.
        loadPage(0);
        showLoading(getString(R.string.wait_loading));
    }

    @Override
    protected void onResume() {
        com.umeng.analytics.MobclickAgent.onPageStart("ActionCenterActivity");
        TCAgent.onPageStart(this, "ActionCenterActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.umeng.analytics.MobclickAgent.onPageEnd("ActionCenterActivity");
        TCAgent.onPageEnd(this, "ActionCenterActivity");
        super.onPause();
    }

    private void loadPage(int page) {

          ApiRequest.execute(ActionCenterActivity.this, 110, handler, new Object[] {buildParams(page)});
    }

    /**
     * The uid is read from MyApplication.userInfo on every call, so a reload after login carries
     * the new user's uid.
     */
    private HashMap<String, Object> buildParams(int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("uid", MyApplication.userInfo.uid);
        return params;
    }

    @Override
    public void handleMessage(Message msg) {

        // Runs for every message code, including replies for later pages, where no indicator was
        // shown.
        hideLoading();
        switch (msg.what) {
            case 110:
                handleData(msg);
                break;
            case -9999:
                // 请求错误
                if (activities == null) {
                    // The first page failed and nothing is listed, so the error view with its
                    // retry button takes the screen.
                    hideLoading();
                    showToast("");
                    errorContainer.setVisibility(View.VISIBLE);
                } else {
                    // Items are already shown, so a failed later page stops further loads and
                    // leaves the footer as the end marker instead of replacing the list.
                    scrollListener.setNoMore(true);
                    footerText.setText("");
                    footerView.setVisibility(View.VISIBLE);
                }
                break;
            case -9998:
                // Code -9998 carries a LoginError; the toast leads with its errorPhone, and the
                // screen closes.
                LoginError loginError = (LoginError) msg.obj;
                ToastUtil.show(loginError.errorPhone + getString(R.string.login_error_msg));
                finish();
                break;
            default:
                break;
        }
    }

    private void handleData(Message msg) {
        if (activities == null) { // 当前操作为加载第一页
            ActionCenterTotal totalObj = (ActionCenterTotal) msg.obj;
            // The reply's list becomes the adapter's backing list, so later pages append into it
            // and sorting reorders it in place.
            activities = totalObj.activitys;
            errorContainer.setVisibility(View.GONE);
            if(activities.size() > 0) {

            sortActivities(activities);
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

            adapter = new ActionCenterAdapter(this, activities);
                listView.setAdapter(adapter);
                // The first page hides the footer; onLoadMore shows it again while a next page
                // loads.
                footerView.setVisibility(View.GONE);
                AdapterBinder.bind(adapter, listView);
            }else{
                // 显示空白视图
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ActionCenterTotal total = (ActionCenterTotal) msg.obj;
            // An empty later page ends paging. If every row, footer included, is already on screen
            // (child count equals getCount, such as 6 of 6), the footer is hidden. Otherwise it
            // stays visible as the end marker.
            if (total.activitys.size() == 0) {
                scrollListener.setNoMore(true);
                if (listView.getChildCount() == listView.getCount()) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerText.setText("");
                    footerView.setVisibility(View.VISIBLE);
                }
            } else {

                // Appending and then sorting the whole list merges pages. For example,
                // [1a,1b,3a,0a] plus page [1c,2b] becomes [1a,1b,1c,3a,0a,2b], so a new current
                // item moves ahead of older ended ones.
                activities.addAll(total.activitys);
                sortActivities(activities);

                adapter.notifyDataSetChanged();

            }
        }
        // Reached after any 110 reply, first page or later, which lets the scroll listener ask for
        // the next page.
        loadingPage = false;

    }

    /**
     * A stable in-place partition: items keep their relative order within each group. Decrementing
     * i after a removal makes the loop examine the item that shifted into slot i. Both tests read
     * the same period, so an item goes to at most one buffer. Trace: periods 1,0,3,2,1 become
     * 1,1,3,0,2.
     */
    private void sortActivities(ArrayList<SimpleActivityItem> activities) {

        for (int i = 0; i < activities.size(); i++) {
            SimpleActivityItem item = activities.get(i);
            String period = item.period;
            if (period.equals("0") || period.equals("2")) {
                activities.remove(i);
                inactiveItems.add(item);
                i--;
            }
            if (period.equals("3")){
                activities.remove(i);
                comingItems.add(item);
                i--;
            }
        }
        activities.addAll(comingItems);
        activities.addAll(inactiveItems);
        // The buffers are fields reused on every sort, so they are emptied here; leftovers would
        // be appended again next time.
        inactiveItems.clear();
        comingItems.clear();
    }

    @Override
    public void onLoadMore(int page) {
        // The flag is set before the request, so isLoading reports true and the listener does not
        // ask for a page again while this one is pending.
        loadingPage = true;
        footerView.setVisibility(View.VISIBLE);
        footerText.setText("");
        loadPage(page);
    }

    @Override
    public boolean isLoading() {
        return loadingPage;
    }

    /**
     * Scroll offsets and first-visible changes are not used on this screen.
     */
    @Override
    public void onScrollOffset(float y) {

    }

    @Override
    public void onScrollChanged(int first) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The right-hand button opens the reward screen (request 4) when a phone is known,
            // otherwise login (request 3). Either launch is skipped while ClickUtil.isFastClick
            // returns true.
            case R.id.base_back_rl:
                String phone =  MyApplication.userInfo.phone;
                if(!TextUtils.isEmpty(phone)){
                    if(!ClickUtil.isFastClick()){
                        startActivityForResult(new Intent(this, MyRewardActivity.class),4);
                    }
                }else {
                    if (!ClickUtil.isFastClick()) {
                        startActivityForResult(new Intent(this, LoginActivity.class), 3);
                    }
                }
                break;
            case R.id.base_menu_rl://返回
                finish();
                break;
            // The error view only appears while activities is null, so this reload is again
            // handled as a first page.
            case R.id.web_error_retry:
                errorContainer.setVisibility(View.GONE);
                loadPage(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login, the list and paging restart from page 0 with the new uid, and
        // RESULT_OK tells this screen's caller about the login.
        if(requestCode ==3){
            if(resultCode==RESULT_OK){
                loadingPage = true;
                setResult(RESULT_OK);
                scrollListener.setPage(0);
                activities = null;
                loadPage(0);
            }
        }else if(requestCode ==1) {
            if (resultCode == RESULT_OK) { // 重新请求刷新界面
                loadingPage = true;
                setResult(RESULT_OK);
                scrollListener.setPage(0);
                activities = null;
                loadPage(0);
            } else if (resultCode == 2) {
                // Marks the matching loaded item as claimed in place, with no reload; if no id
                // matches, the rows are only redrawn.
                String activityId = data.getStringExtra("");
                for (SimpleActivityItem item : activities) {
                    if (item.id.equals(activityId)) {
                        item.hasAdd = "1";
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (resultCode == 3) {
                // Only a redraw is done, so rows are rebuilt from the adapter's current state.
                adapter.notifyDataSetChanged();
            }
        }else if(requestCode==4){
            // A result of 1 from the reward screen reloads from page 0, but unlike login it sets
            // no result for the caller.
            if(resultCode==1){
                loadingPage = true;
                scrollListener.setPage(0);
                activities = null;
                loadPage(0);
            }
        }
    }
}
