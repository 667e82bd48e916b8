/*
 * Before a draw, on KitKat and later, moves the login title content down by the status bar height
 * using its top margin, then unregisters itself.
 */
package com.talravo.movie.activitys;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

//实现OnPreDrawListener接口
class LoginLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener{

	final LoginActivity activity;
	
	LoginLayoutPreDrawListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onPreDraw() {
		// Below KitKat nothing changes, and the listener stays registered for every later
		// pre-draw.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		int statusBarHeight = activity.getStatusBarHeight();// 获取状态栏高度
    		// The cast requires titleContent's parent to be a LinearLayout, since the parent
    		// decides the LayoutParams type.
    		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) activity.titleContent
					.getLayoutParams();// 取控件当前的布局参数
    		linearParams.setMargins(0, statusBarHeight, 0, 0);
			activity.titleContent.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
    		// Removing the listener after the first pass stops the margin from being reapplied on
    		// every frame.
    		activity.titleContent.getViewTreeObserver().removeOnPreDrawListener(this);
    	}
		// Returning true lets the pending draw go ahead.
		return true;
	}
}
