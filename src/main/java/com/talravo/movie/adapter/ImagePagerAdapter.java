/*
 * Supplies a ViewPager with one ImageView per URL in the list, each filled by ImageLoader with a
 * default icon. The ImageView itself serves as the page key, so instantiateItem, isViewFromObject
 * and destroyItem all work on that same view.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talravo.movie.R;
import com.talravo.movie.util.ImageLoader;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<String> imageUrls;
	
	public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
		super();
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the ImageView itself as the page's
		// key object.
		return view == object;
	}

	@Override
	public int getCount() {
		return imageUrls != null ? imageUrls.size() : 0;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		ImageLoader.displayWithMode(imageUrls.get(position), imageView, R.mipmap.defualt_app_icon, 1);
		container.addView(imageView);
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
