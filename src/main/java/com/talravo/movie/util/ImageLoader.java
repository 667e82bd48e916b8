/*
 * Wraps one shared com.d.a.UrlImageLoader in static methods that load URLs into views and
 * post-process the results; the loader is null until init runs. Loading and failure images are
 * global loader settings, so each display method sets them again just before its request. The
 * callback classes in this package resize finished bitmaps with scaleToMode or blur them with
 * blurBackground and blurIntoView. decodeSampled reads cached files at a reduced size.
 */
package com.talravo.movie.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.MoviePosterAdapter;
import com.d.a.a.DisplaySettings;

import java.io.File;

public class ImageLoader {
	
	public static boolean cacheEnabled=false;
	
	private static com.d.a.UrlImageLoader imageLoader=null;
	private static DisplaySettings displayOptions = null;
	private static Drawable placeholder = null;
	private static ImageView placeholderView = null;
	
	/**
	 * Returns null for a null view, a view without a drawable, or any drawable that is not a
	 * BitmapDrawable, since the failed cast is caught.
	 */
	public static Bitmap getBitmap(ImageView im){
		try {
			if( im==null||  im.getDrawable()==null ){
				return null;
			}
			return ((BitmapDrawable) im.getDrawable()).getBitmap();
		} catch (Throwable e) {
			return null;
		}
	}
	public static void recycleBitmap(ImageView im){
		Bitmap  bt=getBitmap(im);
		if( bt !=null ){
			try {
				if( bt.isRecycled()==false){
					bt.recycle();
				}
				
			} catch (Throwable e) {
			}
			
		}
	}

	
	public static void init(Context context) {
		imageLoader = new com.d.a.UrlImageLoader(context,Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/imageCache");
		imageLoader.setLoadingImage(R.mipmap.defualt_app_icon);
		imageLoader.setFailureImage(R.mipmap.defualt_app_icon);
		imageLoader.setAutoRotation(false);
		imageLoader.setBitmapConfig(Bitmap.Config.RGB_565);
		imageLoader.setTimeout(20000);
		imageLoader.setThreadPoolSize(3);
		imageLoader.setMemoryCacheEnabled(true);
		imageLoader.setDiskCacheEnabled(true);
		imageLoader.setShowOriginal(false);
	}

	public static com.d.a.UrlImageLoader getLoader(){
		return imageLoader;
	}
	public static void preload(String url) {
		imageLoader.preload(url);
	}
	/**
	 * After the plain request, displayWithMode in mode 1 switches the shared loading and failure
	 * images to movie_big_defualt_app_icon and issues the same request again.
	 */
	public static void display(String url, ImageView view) {
		view.setTag(R.id.url, url);
		imageLoader.display(view, url );
		displayWithMode(url,view, R.mipmap.movie_big_defualt_app_icon, 1);
	}
	/**
	 * 此方法用在布局中, 图片加载到LinearLayout
	 */
	public static void displayInLayout(String url, LinearLayout view) {
		view.setTag(R.id.url, url);
		imageLoader.display(view, url );
	}

	/**
	 * Modes 1 and 4 display the image as is. Mode 2 resizes to 90 by 126 dp and falls back to
	 * placeholderResId. Mode 3 uses an empty placeholder and blurs the image into the view's
	 * background. Other modes set the placeholders but start no load.
	 */
	public static void displayWithMode(String url, ImageView view, int placeholderResId, int mode) {
		if (mode == 3) {
			BitmapDrawable drawable = new BitmapDrawable(MyApplication.getAppContext().getResources());
			imageLoader.setLoadingImage( drawable );
			imageLoader.setFailureImage( drawable );
		} else if (mode == 4) {
			imageLoader.setLoadingImage(placeholderResId);
			imageLoader.setFailureImage(placeholderResId);
		} else {
			imageLoader.setLoadingImage(placeholderResId);
			imageLoader.setFailureImage(placeholderResId);
		}
		
		imageLoader.setShowOriginal(false);

		view.setTag(R.id.url, url);
		if (mode == 2) {
			imageLoader.display(view, url,new ResourceFallbackImageCallback(placeholderResId));
		} else if (mode == 1) {
			imageLoader.display(view, url);
             
		} else if (mode == 3) {
			imageLoader.display(view, url, new PreDrawImageCallback());
		} else if (mode == 4) {
			imageLoader.display(view, url);
		}
	}

	/**
	 * Loads into view but hands the result to ScaledImageCallback, which waits for targetView's
	 * next pre-draw to size view to its width and blur the image into targetView.
	 */
	public static void displayScaledTo(String url, ImageView view, int placeholderResId, View targetView) {
		imageLoader.setLoadingImage(placeholderResId);
		imageLoader.setFailureImage(placeholderResId);
		imageLoader.setShowOriginal(false);

		view.setTag(R.id.url, url);
		imageLoader.display(view, url,new ScaledImageCallback(targetView,placeholderResId ));
	}

	/**
	 * Stretches bitmap to the view, shrinks it to 1/40 per side, blurs that and sets it as
	 * background; a 400 by 800 view gives a 10 by 20 buffer. A side under 40 px gives a zero-size
	 * buffer, which createBitmap rejects.
	 */
	static void blurBackground(Bitmap bitmap, View view) {
		Matrix matrix = new Matrix();
		matrix.postScale(((float) view.getWidth()) / bitmap.getWidth(), ((float) view.getHeight()) / bitmap.getHeight());
		Bitmap stretched = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// 缩小到1/40后再模糊
		Bitmap buffer = Bitmap.createBitmap((int) (view.getWidth() / 40.0f), (int) (view.getHeight() / 40.0f), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(buffer);
		canvas.scale(1.0f / 40, 1.0f / 40);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(stretched, 0, 0, paint);
		Bitmap blurred = BitmapBlur.blur(buffer, 7, true);
		view.setBackgroundDrawable(new BitmapDrawable(blurred));
		stretched.recycle();
		System.gc();
	}

	/**
	 * Blurs the part of bitmap that lies under view, offset by view's left and top. The shrink
	 * ratio is 20 times densityDpi/640: at 480 dpi it is 15, so a 1080 by 600 view gives a 72 by
	 * 40 buffer.
	 */
	public static void blurIntoView(final Bitmap bitmap, View view) {
		long time1 = System.currentTimeMillis();
		float scaleRatio = getDensityScale() * 20f;
		Bitmap buffer = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleRatio), (int) (view.getMeasuredHeight() / scaleRatio),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(buffer);
		canvas.translate(-view.getLeft() / scaleRatio, -view.getTop() / scaleRatio);
		// Shrinks by scaleRatio as the buffer is, so the bitmap keeps its size against the view.
		canvas.scale(1f / scaleRatio, 1f / scaleRatio);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		Bitmap blurred = BitmapBlur.blur(buffer, 20, true);
		view.setBackgroundDrawable(new BitmapDrawable(blurred));
		System.out.println(System.currentTimeMillis() - time1 + "ms");
	}

	private static float getDensityScale() {
		return MyApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / 640.f;
	}

	/**
	 * fallbackBitmap serves as both loading and failure image. Mode 2 resizes to 90 by 126 dp,
	 * mode 3 resizes to poster size with grey on failure, and mode 1 displays as is; other modes
	 * load nothing.
	 */
	public static void displayWithFallback(String url, ImageView view, Bitmap fallbackBitmap, int displayMode) {
		imageLoader.setLoadingImage( fallbackBitmap);
		imageLoader.setFailureImage(fallbackBitmap);
		imageLoader.setShowOriginal(false);

		view.setTag(R.id.url, url);
		if(displayMode==2) {
			imageLoader.display(view, url,new FallbackBitmapCallback(fallbackBitmap));
		} else if (displayMode==1) {
			imageLoader.display(view, url);
		} else if (displayMode==3) {
			imageLoader.display(view, url,new ColoredFallbackBitmapCallback( fallbackBitmap));
		}
	}

	/**
	 * Scales each axis separately, so the aspect ratio changes: if dpToPx gives 270 by 378 px for
	 * mode 2, a 300 by 600 bitmap gets factors 0.9 and 0.63. Only modes 2 and 3 set a size.
	 */
	public static Bitmap scaleToMode(Bitmap bitmap, int mode) {
		int width = 0, height = 0;
		if (mode == 2) {
			width = DensityUtil.dpToPx(MyApplication.getAppContext(), 90);
			height = DensityUtil.dpToPx(MyApplication.getAppContext(), 126);
		} else if (mode == 3) {
			width = DensityUtil.dpToPx(MyApplication.getAppContext(), MoviePosterAdapter.POSTER_WIDTH);
			height = DensityUtil.dpToPx(MyApplication.getAppContext(), MoviePosterAdapter.POSTER_HEIGHT);
		}
		Matrix matrix = new Matrix();
		matrix.postScale(((float) width) / bitmap.getWidth(), ((float) height) / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void clearMemory() {
		System.gc();
	}

   
	public static Bitmap loadBitmap( String url ) {
		return decodeSampled( imageLoader.getCachedFile(url), 128, 128);
	}
	
	public static String  getCachePath(String url ){
		File f=imageLoader.getCachedFile(url);
		if( f!=null ){
			return  f.getAbsolutePath(); 
		}
		return null;
	}

	/**
	 * Reads the bounds first, then decodes with the computed sample size; with a requested side of
	 * 0 or less it decodes at full size. A null or missing file, or an OutOfMemoryError, returns
	 * null.
	 */
	public static  Bitmap decodeSampled(File fileCache, int reqW, int reqH) {
		Bitmap mb = null;
		if (fileCache != null && fileCache.exists()) {
		BitmapFactory.Options op = null;
		if (reqW > 0 && reqH > 0) {
				op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileCache.getPath(), op);
				op.inSampleSize = calculateSampleSize(op, Math.min(reqW, reqH),reqW * reqH);
				op.inJustDecodeBounds = false;
				op.inInputShareable = true;
				op.inPurgeable = true;
		}

		try {
		      mb = BitmapFactory.decodeFile(fileCache.getPath(), op);
		} catch (OutOfMemoryError e) {
				e.printStackTrace();
		}
	}

		return mb;
	}

	/**
	 * Rounds up to a power of two up to 8 (3 gives 4, 7 gives 8) and to a multiple of 8 above that
	 * (10 gives 16).
	 */
	public static  int calculateSampleSize(
			BitmapFactory.Options options,       
			int minSideLength, int maxNumOfPixels  ) {    
		int initialSize = computeInitialSampleSize (     
				options, minSideLength,maxNumOfPixels );     
		        int roundedSize;          
		if (initialSize <= 8) {        
			roundedSize = 1;         
			while (roundedSize < initialSize) {         
			roundedSize <<= 1;         
			}      }else {               
				roundedSize = (initialSize + 7) / 8 * 8;     
				} 
		return roundedSize;  }     


	/**
	 * A value of -1 disables a limit. lowerBound fits the pixel budget, upperBound keeps both
	 * sides at least minSide, and lowerBound wins a clash. For example, a 1000 by 800 image with
	 * 128 and 16384 gives lower 7 and upper 6, so 7 is returned, then rounded to 8 for a 125 by
	 * 100 result.
	 */
	private static int	computeInitialSampleSize(BitmapFactory.Options options, int minSide,int maxNum) {
		  double w = options.outWidth;           
		      double h = options.outHeight;       
		     int lowerBound = (maxNum == -1) ? 1 : (int) Math.ceil( Math.sqrt(w * h / maxNum)  )   ;      
    		 int upperBound = (minSide == -1) ? 128
    				          : (int) Math.min( Math.floor( w / minSide),Math.floor(h / minSide));
    				        if (upperBound < lowerBound) {        
    				                 return lowerBound;     
    				  }          
    	 if ((maxNum == -1 ) && (minSide == -1)  ) {
    		    return 1;   
    		 }else if (minSide == -1) {    
    	     return lowerBound;   
    	         }else { return  upperBound;    }}



	

}
