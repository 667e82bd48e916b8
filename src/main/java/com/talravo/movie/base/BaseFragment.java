/*
 * Base fragment with a Handler that forwards to handleMessage, an optional error view with a retry
 * button, and loading calls handed to the host activity. For the common errors it shows the error
 * view instead of only a toast.
 */
package com.talravo.movie.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talravo.movie.R;
import com.talravo.movie.util.ToastUtil;

/**
 * Fragment 基类: 消息Handler、加载提示(交给宿主 BaseActivity)、错误页和重试.
 */
public abstract class BaseFragment extends Fragment {

    /** 收到的消息交给 handleMessage */
    public Handler handler = new FragmentHandler(this);
    private View errorContainer;

    /** 标题钩子 */
    protected boolean isCustomTitle() {
        return false;
    }

    protected String getTitle() {
        return null;
    }

    /** 没有数据时子类交给这里: 请求失败(-9999)或登录失效(-9998)显示错误页 */
    public void handleMessage(Message msg) {
        // Both common errors hide the host's loading overlay, show the error view when one was
        // set, and toast the message. Other codes are left to subclasses.
        if (msg.what == -9999) {
            hideLoading();
            showError(getString(R.string.data_load_failed));
        } else if (msg.what == -9998) {
            hideLoading();
            showError(getString(R.string.login_error_msg));
        }
    }

    /** 错误页的重试按钮调用 reload() */
    public void initErrorView(ViewGroup content, View errorContainer, View retryButton) {
        // Until this is called, showError and reload only toast and show loading.
        this.errorContainer = errorContainer;
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /** 隐藏错误页并重新加载 */
    protected void reload() {
        // Subclasses override this to send their request again and keep this call for the view
        // changes.
        if (errorContainer != null) {
            errorContainer.setVisibility(View.GONE);
        }
        showLoading();
    }

    public void showError(String msg) {
        if (errorContainer != null) {
            errorContainer.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    protected void showLoading() {
        showLoading(getString(R.string.wait_loading));
    }

    public void showLoading(String msg) {
        // Does nothing when the host is not a BaseActivity, or when the fragment is detached and
        // getActivity is null.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(msg);
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    static class FragmentHandler extends Handler {
        final BaseFragment fragment;

        FragmentHandler(BaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            fragment.handleMessage(msg);
        }
    }
}
