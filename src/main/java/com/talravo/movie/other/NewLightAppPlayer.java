/*
 * Hosts a web page in a WebView inside an activity, with title-bar buttons for back, exit and
 * refresh, and reports a purchase event whenever a request matches a pay URL. onCreate reads the
 * start URL and extras from the intent, configures the WebView and loads the page.
 * PlayerWebViewClient appends every navigated URL to historyUrls, hands custom URLs to
 * UrlIntentHelper, captures a trade number from finished page URLs and, when watchPay is set,
 * finishes once the pay-back URL loads. handleBackPress steps back through the WebView using
 * historyUrls and lastUrl, which onTouch and the client also update. finishWithResult and finish
 * return the outcome as a "url" extra with result code 1.
 */
package com.talravo.movie.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.util.AdBlocker;
import com.talravo.movie.util.PayUrlChecker;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewLightAppPlayer extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Package-private because ContentTopInsetListener reads it to set the top margin.
     */
    FrameLayout titleContainer;

    private ImageView popupBackground;
    private ImageView exitButton;
    private ImageView backButton;
    private ImageView refreshButton;
    private ImageView menuIcon;

    private LinearLayout bottomBarContainer;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private LinearLayout bottomBar;

    private WebView webView;
    private ProgressWebChromeClient chromeClient;
    private boolean isLoaded = false;
    private int loadProgress;
    private ProgressBar progressBar;
    private String movieId;
    private String cityId;
    private String cinemaId;
    private String typeId;
    private String typeName;

    private Handler handler;
    private TextView titleView;
    private int channelId;
    /**
     * Overwritten at the start of every page load by PlayerWebViewClient.onPageStarted.
     */
    private String currentPageUrl;
    /**
     * The start URL from the intent. onPageFinished and handleBackPress compare pages against it
     * to tell whether the user has left the first page.
     */
    private String url;
    /**
     * An empty value means no reference page yet, and handleBackPress will not navigate while it
     * is empty. onPageFinished fills it once, and onTouch and handleBackPress overwrite it with
     * the newest history entry while clickCount is still 0.
     */
    private String lastUrl = "";
    /**
     * Holds every URL passed to shouldOverrideUrlLoading, in order, including non-http ones. Only
     * handleBackPress removes entries, and only the trailing non-http ones.
     */
    private List<String> historyUrls = new ArrayList<String>();
    private List<String> redirectUrls = new ArrayList<String>();
    /**
     * When non-null, back and outside touches dismiss it instead of navigating.
     */
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        
        handler = new Handler();
        // Without an intent, or without a non-empty "url" extra, the activity finishes before any
        // view or WebView is set up.
        if (intent == null) {
            finish();
        } else {
        	
        	prefs=
        	    	 MyApplication.appContext.getSharedPreferences("lightapp_dialog_state",
        	    	 Context.MODE_PRIVATE);
        
        	
        	
            url = intent.getStringExtra("url");
            Log.i("", "Url:"+url);
            if (url == null || url.equals("")) {
                finish();
            } else {
                titleView = (TextView) this.findViewById(R.id.tv_new_light_app_middle_title);
                exitButton = (ImageView) this.findViewById(R.id.iv_new_light_app_exit);
                backButton = (ImageView) this.findViewById(R.id.iv_new_light_app_back);

                refreshButton = (ImageView) this.findViewById(R.id.iv_new_light_app_refresh);
                progressBar = (ProgressBar) this.findViewById(R.id.update_progress);

                popupBackground = (ImageView) this.findViewById(R.id.cloud_app_pop_bg);

                titleContainer = (FrameLayout) findViewById(R.id.new_light_app_player2_title_content_rl);
                // On API 19 and later the status bar is made translucent, so content draws under
                // it. The title container is pushed down by the status bar height through a
                // one-shot pre-draw listener, because its layout params are read only when it is
                // about to draw. For example, a height of 72 px gives a 72 px top margin. If the
                // lookup fails, the height is 0 and no offset is applied.
                if (Build.VERSION.SDK_INT >= 19) {
                    int statusBarHeight = getStatusBarHeight(getBaseContext());
                    Log.i("",statusBarHeight+"");
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    titleContainer.getViewTreeObserver()
                            .addOnPreDrawListener(new ContentTopInsetListener(this, statusBarHeight));
                }

                exitButton.setOnClickListener(this);
                backButton.setOnClickListener(this);

                refreshButton.setOnClickListener(this);

                progressBar.setProgress(0);
                webView = (WebView) this.findViewById(R.id.player_webview);

                webView.getSettings().setJavaScriptEnabled(true);
                // Wide viewport together with overview mode lays the page out at its own width and
                // then zooms out to fit the screen.
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webView.getSettings().setLoadWithOverviewMode(true);

                // db
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setDatabaseEnabled(true);
                // The same private "database" directory also serves as the geolocation database
                // path below.
                String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
                webView.getSettings().setDatabasePath(dir);
                // cache
                webView.getSettings().setAppCacheEnabled(true);
                String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
                        .getPath();
                webView.getSettings().setAppCachePath(appCacheDir);
                // 1024 * 1024 * 10 = 10,485,760 bytes of application cache.
                webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
                // file access
                webView.getSettings().setAllowFileAccess(true);
                // location
                webView.getSettings().setGeolocationEnabled(true);
                webView.getSettings().setGeolocationDatabasePath(dir);
                // plugins
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);

                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                // Both clients are installed before loadUrl, so the first page already reports
                // progress, is recorded and is checked for pay URLs.
                webView.setWebViewClient(new PlayerWebViewClient());
                chromeClient = new ProgressWebChromeClient(webView, progressBar);
                webView.setWebChromeClient(chromeClient);
                // The touch listener runs before the WebView's own handling and only records
                // lastUrl on the first touch.
                webView.setOnTouchListener(this);
                webView.loadUrl(url);

                // These ids go only into the buy-event maps sent when a pay URL is requested.
                movieId = intent.getStringExtra("movieid");
                cityId = intent.getStringExtra("cityid");
                cinemaId = intent.getStringExtra("cinemaid");
                typeId = intent.getStringExtra("typeid");
                typeName = intent.getStringExtra("typeName");
                
                // Defaults to -1, which matches neither channel 1 nor channel 7, so no trade
                // number is captured and finish adds no result.
                channelId = intent.getIntExtra("channelId", -1);
                if (typeName != null) {
                    titleView.setText(typeName);
                } else {
                    titleView.setText("");
                }
                if (typeId == null) {
                    // Defaulted so that the buy-event maps never carry a null type id.
                    typeId = "";
                }
                // When true, onPageFinished watches for a page starting with payBackUrl and
                // returns it as the activity result.
                watchPay = intent.getBooleanExtra("watchpay", false);
                payBackUrl = intent.getStringExtra("payback");
            }

        }
    }


    /**
     * Hides the base activity's title bar and adds this screen's layout to the base content
     * container, where the findViewById calls in onCreate look up its views.
     */
    @Override
    public void initView() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_new_light_app_player2, null);
        titleBar.setVisibility(View.GONE);
        contentLayout.addView(v);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any exception from the base handling of a configuration change is ignored, so it cannot
        // end the activity.
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics agents get a page start here, paired with the page end in onPause. The
        // WebView is resumed along with the activity.
        MobclickAgent.onPageStart("NewLightAppPlayer");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this,"NewLightAppPlayer");
        TCAgent.onResume(this);
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewLightAppPlayer");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "NewLightAppPlayer");
        TCAgent.onPause(this);
        webView.onPause();
    }

    /**
     * Fills the event fields only for status 1; any other status yields an empty map. This
     * Object-valued copy is sent through ApiRequest.
     */
    private HashMap<String, Object> buildBuyEventMap(int status) {
        HashMap<String, Object> buyMap = new HashMap<String, Object>();
        if (status == 1) {
            buyMap.put("eventname", "buy");
            buyMap.put("uid", MyApplication.userInfo.uid);
            buyMap.put("movieid", movieId);
            buyMap.put("cityid", cityId);
            buyMap.put("cinemaid", cinemaId);
            buyMap.put("typeid", typeId);
        }
        return buyMap;
    }

    /**
     * The same fields as buildBuyEventMap, typed as strings for the two analytics event calls.
     */
    private HashMap<String, String> buildBuyEventStringMap(int status) {
        HashMap<String, String> buyMap = new HashMap<String, String>();
        if (status == 1) {
            buyMap.put("eventname", "buy");
            buyMap.put("uid", MyApplication.userInfo.uid);
            buyMap.put("movieid", movieId);
            buyMap.put("cityid", cityId);
            buyMap.put("cinemaid", cinemaId);
            buyMap.put("typeid", typeId);
        }
        return buyMap;
    }


    /**
     * Drives page tracking, purchase reporting, custom-URL dispatch and payment-result detection
     * for the WebView.
     */
    class PlayerWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (PayUrlChecker.isPayUrl(url)) {
                MobclickAgent.onEvent(NewLightAppPlayer.this, "buy", buildBuyEventStringMap(1));
                TCAgent.onEvent(NewLightAppPlayer.this,"buy", "buy", buildBuyEventStringMap(1));
                ApiRequest.execute(NewLightAppPlayer.this, 21, handler,
                        new Object[]{buildBuyEventMap(1)});
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Every URL is recorded before dispatch. Returning true always keeps the WebView from
         * navigating on its own: http(s) URLs are loaded explicitly, and any other URL the helper
         * does not handle is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            historyUrls.add(url);
            if (UrlIntentHelper.handleCustomUrl(NewLightAppPlayer.this, webView, url)) {

            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                try {
                    view.loadUrl(url);
                } catch (Error e) {
                }
            }
            
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (channelId == 1) {
                if (TextUtils.isEmpty(tradeNo)) {
                    Uri u = Uri.parse(url);
                    tradeNo = u.getQueryParameter("alipay_trade_no");
                }
            } else if (channelId == 7) {
                if (TextUtils.isEmpty(tradeNo)) {
                    Uri u = Uri.parse(url);
                    tradeNo = u.getQueryParameter("tradeNo");
                }
            }

            // When the pay-back page loads, channel 1 returns only the captured trade parameter,
            // while other channels return the full page URL. The early return skips ad-block
            // injection and the lastUrl update for that page.
            if (watchPay) {
                if (payBackUrl != null && url.startsWith(payBackUrl)) {
                    if (channelId == 1) {
                        finishWithResult("alipay_trade_no=" + tradeNo);
                    }
                    else {
                        finishWithResult(url);
                    }
                    return;
                }
            }

            // Ad-block script is injected after every finished page except on channel 1.
            if (channelId != 1) {
                AdBlocker.getInstance(NewLightAppPlayer.this).injectAdblock(webView);
            }

            super.onPageFinished(view, url);
            // lastUrl is set once, to the first finished page that differs from the start URL, and
            // only if nothing has set it yet.
            if (!NewLightAppPlayer.this.url.equals(url) && lastUrl.equals("")) {
                lastUrl = url;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    @Override
    public void onClick(View v) {
        // The back button falls back to closing the screen when handleBackPress neither closed a
        // popup nor moved back.
        switch (v.getId()) {
            case R.id.iv_new_light_app_back:
                if (!handleBackPress()) {
                    finish();
                }
                break;
            case R.id.iv_new_light_app_exit:
                finish();
                break;
            case R.id.iv_new_light_app_refresh:
                webView.reload();
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when handleBackPress did something. Otherwise default handling
        // runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean handleBackPress() {
        boolean needFinished = false;
        // Before any touch on the page, lastUrl is refreshed to the newest navigated URL, so the
        // comparison below uses the latest page.
        if (clickCount == 0 && historyUrls.size() > 0) {
            lastUrl = historyUrls.get(historyUrls.size() - 1);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupBackground.setVisibility(View.GONE);
            popupWindow = null;
            needFinished = true;
        } else {
            if (webView.getUrl() != null) {
                String webViewUrl = webView.getUrl();
                if (webView.canGoBackOrForward(-1) && !url.equals(webViewUrl)
                        && !lastUrl.equals(webViewUrl) && !lastUrl.equals("")) {
                    // skip back over entries that were not http(s) pages
                    while(historyUrls.size() > 0 && !historyUrls.get(historyUrls.size()-1).substring(0, 4).equals("http")) {
                        webView.goBack();
                        if (historyUrls.size() > 0) {
                            historyUrls.remove(historyUrls.size() - 1);
                        }
                    }
                    webView.goBack();
                    needFinished = true;
                }

            }
        }
        return needFinished;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 answers the file chooser opened by ProgressWebChromeClient. A cancelled
        // pick or missing data yields null, so the page's upload callback still completes. Other
        // request codes are ignored.
        if (requestCode == 100) {
            ValueCallback<Uri> uploadMessage = chromeClient.getUploadMessage();
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(
                        (data == null || resultCode != Activity.RESULT_OK) ? null : data
                                .getData());
            }
            return;
        }
    }

    /**
     * Goes from 0 to 1 on the first touch-down on the WebView; this class never resets it.
     */
    private int clickCount = 0;
    private SharedPreferences prefs = null;
    private Boolean paymentDone = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first ACTION_DOWN updates lastUrl. Returning false lets the WebView still
        // handle every touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (clickCount == 0) {
                    clickCount++;
                    if (historyUrls.size() > 0) {
                        lastUrl = historyUrls.get(historyUrls.size() - 1);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself close a showing popup before default handling.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Any Throwable while destroying the WebView is ignored, so the base onDestroy still runs.
        try {
            webView.destroy();
            Runtime.getRuntime().gc();
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    /**
     * Guards against sending a second result when several finished pages match payBackUrl.
     */
    private boolean resultSent = false;

    /**
     * Sets result code 1 with the given URL in the "url" extra, then finishes. For channel 7 with
     * watchPay, the finish override then replaces this result with the trade number.
     */
    private void finishWithResult(String url) {
        if (!resultSent) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            setResult(1, intent);
            resultSent = true;
            finish();
        }
    }

    @Override
    public void finish() {
        // With watchPay and channel 7, every exit, including back, the exit button and
        // finishWithResult, returns "tradeNo=" plus the captured value, or "tradeNo=null" if none
        // was captured.
        if (watchPay && channelId ==7) {
            Intent intent = new Intent();
            intent.putExtra("url", "tradeNo="+ tradeNo);
            setResult(1, intent);
        }
        super.finish();
    }


    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels with this context's resources. Any failure is logged and gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    private boolean watchPay = false;
    private String payBackUrl = null;
    private String tradeNo = null;
    private String defaultIconUrl = "http://pp.myapp.com/ma_icon/0/icon_12095650_1447061171/96";
    private String pendingUrl = "";
}
