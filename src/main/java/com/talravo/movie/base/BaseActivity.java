/*
 * Base screen that owns the shared title bar, content frame, loading overlay and a Handler.
 * onCreate inflates activity_base, looks up all views, sets a default back action, and only then
 * calls initView, so a subclass can use every field and replace defaults there. Replies from
 * ApiRequest arrive through handler and go to handleMessage, which subclasses override for their
 * own request codes and pass on to super for the common errors.
 */
package com.talravo.movie.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.movie.R;

/**
 * 所有带标题栏页面的基类: 标题栏(左 base_menu_rl / 中间标题或搜索框 / 右 base_back_rl)、内容容器、加载提示和消息Handler.
 * 子类在初始化钩子 initView 里把自己的布局加进 contentLayout.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Bound to the thread that runs onCreate, so messages that workers post to it are handled
     * there.
     */
    public Handler handler;

    public View rootView;
    /** 整个标题栏 title_content */
    public RelativeLayout titleBar;
    public View headerExtraLayout, tabBar, hintView;
    /** 左侧点击区域 base_menu_rl */
    public RelativeLayout menuLayout;
    /** 左侧图标/文字 base_menu_btn */
    public TextView menuIcon;
    /** 右侧点击区域 base_back_rl */
    public RelativeLayout rightLayout;
    /** 右侧图标/文字 base_back_btn */
    public TextView rightIconView;
    public TextView titleView;
    public EditText searchEdit;
    public View searchTitleView;
    /** 内容容器 content */
    public FrameLayout contentLayout;
    public View loadingView;
    private TextView loadingMessage;
    /** false 时不显示基类标题栏 */
    public boolean useBaseTitle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The first child of the system content frame, which is the root of activity_base.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        titleBar = (RelativeLayout) findViewById(R.id.title_content);
        headerExtraLayout = findViewById(R.id.title_content_second_level);
        tabBar = findViewById(R.id.base_immersion_head);
        hintView = findViewById(R.id.flag_view);
        menuLayout = (RelativeLayout) findViewById(R.id.base_menu_rl);
        menuIcon = (TextView) findViewById(R.id.base_menu_btn);
        rightLayout = (RelativeLayout) findViewById(R.id.base_back_rl);
        rightIconView = (TextView) findViewById(R.id.base_back_btn);
        titleView = (TextView) findViewById(R.id.base_middle_title);
        searchEdit = (EditText) findViewById(R.id.base_middle_search);
        searchTitleView = findViewById(R.id.focus_edit);
        contentLayout = (FrameLayout) findViewById(R.id.content);
        loadingView = findViewById(R.id.hint_framelayout);
        loadingMessage = (TextView) findViewById(R.id.id_tv_loadingmsg);
        handler = new BaseHandler(this);
        // 左侧默认返回, 子类可另设监听
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        // Read after initView, so a subclass turns the base title bar off by setting useBaseTitle
        // there.
        if (!useBaseTitle) {
            showTitleBar(false);
        }
    }

    /** 初始化钩子 */
    public void initView() {
    }

    /** Handler 收到的消息; 通用错误: -9999 请求失败, -9998 登录失效 */
    public void handleMessage(Message msg) {
        // Both common errors also close the loading overlay, so a subclass that shows loading
        // before a request need not hide it on failure. Any other code is ignored here.
        if (msg.what == -9999) {
            hideLoading();
            showToast(getString(R.string.data_load_failed));
        } else if (msg.what == -9998) {
            hideLoading();
            showToast(getString(R.string.login_error_msg));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Guards the case where setTitle runs before onCreate has found titleView.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleText(String title) {
        // Unlike setTitle this has no null check, so it must run after onCreate.
        titleView.setText(title);
    }

    public void showTitleBar(boolean show) {
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 整个头部(标题栏和二级栏) */
    public void setHeaderVisible(boolean visible) {
        ((View) titleBar.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 左侧按钮: 有文字时图标放在文字右边, 否则图标作背景 */
    public void setMenuContent(int resId, String text) {
        setButtonContent(menuIcon, resId, text);
    }

    /** 右侧按钮 */
    public void setBackContent(int resId, String text) {
        setButtonContent(rightIconView, resId, text);
    }

    /**
     * With an icon and text, the text is shown with the icon on its right. With an icon only, the
     * text is cleared and the icon becomes the background. With text only, just the text is set.
     * With neither, the button is only made visible.
     */
    private void setButtonContent(TextView button, int resId, String text) {
        button.setVisibility(View.VISIBLE);
        if (resId != 0) {
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
                Drawable drawable = getResources().getDrawable(resId);
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                button.setCompoundDrawables(null, null, drawable, null);
            } else {
                button.setText("");
                button.setBackgroundResource(resId);
            }
        } else if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
    }

    /** 左侧区域宽度 = 图标宽 + 字宽 * count */
    public void setMenuButton(int resId, String text, int count) {
        setAreaWidth(menuLayout, resId, count);
        setMenuContent(resId, text);
    }

    public void setBackButton(int resId, String text, int count) {
        setAreaWidth(rightLayout, resId, count);
        setBackContent(resId, text);
    }

    /**
     * For example, a 48 px icon, a 16 px title text size and count 2 give 48 + 32 = 80 px. The
     * text part is truncated to whole pixels, and resId 0 leaves only the text part.
     */
    private void setAreaWidth(View area, int resId, int count) {
        int iconWidth = 0;
        if (resId != 0) {
            iconWidth = getResources().getDrawable(resId).getMinimumWidth();
        }
        ViewGroup.LayoutParams params = area.getLayoutParams();
        params.width = iconWidth + (int) (getResources().getDimension(R.dimen.base_title_text_size) * count);
        area.setLayoutParams(params);
    }

    /** 搜索框模式: 右侧为搜索按钮 */
    public void setupSearchBar(int resId, String text, int count) {
        setBackButton(resId, text, count);
        // Replaces any click listener set on the right area earlier.
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    protected void doSearch() {
    }

    protected void onSearchWithWord() {
        doSearch();
    }

    public void showLoading(String msg) {
        loadingMessage.setText(msg);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void setProgressVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public void showToast(String msg) {
        showToast(this, msg, Toast.LENGTH_SHORT);
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and returns 0 when the
        // platform has none.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** 状态栏透明时内容要让出状态栏高度 */
    public int getTopOffset() {
        // Only a translucent status bar draws over the content, so only then is its height
        // returned.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return getStatusBarHeight();
        }
        return 0;
    }

    /**
     * Forwards every message to the activity's handleMessage.
     */
    static class BaseHandler extends Handler {
        final BaseActivity activity;

        BaseHandler(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.handleMessage(msg);
        }
    }
}
