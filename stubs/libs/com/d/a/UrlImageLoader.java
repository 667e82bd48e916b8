// Stand-in for the image-loading library the app was built with (util.ImageLoader wraps one
// instance). It hands the work on to Universal Image Loader (com.nostra13.universalimageloader):
// download on worker threads, decode, memory cache and disk cache in the given folder, loading and
// failure images, and the callbacks (com.d.a.a.a.LoadCallback) on the main thread.
package com.d.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public class UrlImageLoader {

	/** Used when a callback is given: the callback shows the image itself. */
	private static final BitmapDisplayer NO_DISPLAY = new BitmapDisplayer() {
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		}
	};

	private final Context context;
	private final File cacheDir;
	private final ImageLoader loader = new ImageLoader() {
	};
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingRes, failRes;
	private Drawable loadingDrawable, failDrawable;
	private boolean autoRotation, showOriginal, memoryCache = true, diskCache = true;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private int timeout = 15000, threads = 3;

	public UrlImageLoader(Context context, String cacheDir) {
		this.context = context.getApplicationContext();
		this.cacheDir = new File(cacheDir);
	}

	/** Loading image. */
	public void setLoadingImage(int resId) {
		loadingRes = resId;
		loadingDrawable = null;
	}

	/** Failure image. */
	public void setFailureImage(int resId) {
		failRes = resId;
		failDrawable = null;
	}

	public void setLoadingImage(Drawable drawable) {
		loadingRes = 0;
		loadingDrawable = drawable;
	}

	public void setFailureImage(Drawable drawable) {
		failRes = 0;
		failDrawable = drawable;
	}

	public void setLoadingImage(Bitmap bitmap) {
		setLoadingImage(new BitmapDrawable(context.getResources(), bitmap));
	}

	public void setFailureImage(Bitmap bitmap) {
		setFailureImage(new BitmapDrawable(context.getResources(), bitmap));
	}

	/** Turns photos by their EXIF orientation. */
	public void setAutoRotation(boolean autoRotation) {
		this.autoRotation = autoRotation;
	}

	/** Decodes at full size instead of at the view's size. */
	public void setShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}

	public void setMemoryCacheEnabled(boolean memoryCache) {
		this.memoryCache = memoryCache;
	}

	public void setDiskCacheEnabled(boolean diskCache) {
		this.diskCache = diskCache;
	}

	public void setBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	/** Connect and read timeout in ms; like the pool size, it counts from the first load on. */
	public void setTimeout(int timeoutMillis) {
		timeout = timeoutMillis;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		threads = threadPoolSize;
	}

	/** Loads the image into the caches without showing it. */
	public void preload(String url) {
		engine().loadImage(url, options(false), null);
	}

	public <T extends View> void display(T view, String url) {
		display(view, url, null);
	}

	/**
	 * Shows the image in the view: an ImageView gets it as its image, another view as its
	 * background.
	 */
	public <T extends View> void display(final T view, final String url, final com.d.a.a.a.LoadCallback<T> callback) {
		ImageAware target = view instanceof ImageView ? new ImageViewAware((ImageView) view) : new BackgroundAware(view);
		engine().displayImage(url, target, options(callback != null), callback == null ? null : new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View wrapped, Bitmap bitmap) {
				if (bitmap == null) {
					callback.onLoadFailed(view, url, failureImage());
				} else {
					callback.onLoadCompleted(view, url, bitmap, null, null);
				}
			}

			@Override
			public void onLoadingFailed(String uri, View wrapped, FailReason reason) {
				callback.onLoadFailed(view, url, failureImage());
			}
		});
	}

	/** The cached file of the URL, or null. */
	public File getCachedFile(String url) {
		return DiskCacheUtils.findInCache(url, engine().getDiskCache());
	}

	private synchronized ImageLoader engine() {
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context).threadPoolSize(threads)
					.diskCache(new UnlimitedDiskCache(cacheDir))
					.imageDownloader(new BaseImageDownloader(context, timeout, timeout)).build());
		}
		return loader;
	}

	private DisplayImageOptions options(boolean withCallback) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().handler(mainHandler)
				.showImageOnLoading(loadingRes).showImageOnLoading(loadingDrawable)
				.cacheInMemory(memoryCache).cacheOnDisk(diskCache).considerExifParams(autoRotation)
				.bitmapConfig(bitmapConfig)
				.imageScaleType(showOriginal ? ImageScaleType.NONE : ImageScaleType.IN_SAMPLE_POWER_OF_2);
		if (withCallback) {
			builder.displayer(NO_DISPLAY);
		} else {
			builder.showImageOnFail(failRes).showImageOnFail(failDrawable)
					.showImageForEmptyUri(failRes).showImageForEmptyUri(failDrawable);
		}
		return builder.build();
	}

	private Drawable failureImage() {
		if (failDrawable == null && failRes != 0) {
			return context.getResources().getDrawable(failRes);
		}
		return failDrawable;
	}

	private static class BackgroundAware extends ViewAware {

		BackgroundAware(View view) {
			super(view);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			view.setBackgroundDrawable(drawable);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
