/*
 * Shows short text toasts near the bottom of the screen through one Toast built from
 * MyApplication.appContext when the class loads, so that context must be set first. show and
 * showMessage do the same thing: inflate item_toast, put the text in toast_tv, place it 80 dp
 * above the bottom, and show it.
 */
package com.talravo.movie.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;

public class ToastUtil {

	private static Toast toast = new Toast(MyApplication.appContext);
	
	private ToastUtil() {
		
	}
	
	public static void show(String msg) {
		View view = createView();
		((TextView)view.findViewById(R.id.toast_tv)).setText(msg);
		toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(MyApplication.appContext, 80));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	public static void showMessage(String msg) {
		View view = createView();
		((TextView)view.findViewById(R.id.toast_tv)).setText(msg);
		toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(MyApplication.appContext, 80));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	public static View createView() {
		return View.inflate(MyApplication.appContext, R.layout.item_toast, null);
	}
}
