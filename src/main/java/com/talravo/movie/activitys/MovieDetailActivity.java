/*
 * Shows one movie's detail page: a header with name, runtime, type, release day, score, photo wall
 * and synopsis, a paged comment list under it, and actions to buy, like, share and view or save
 * photos. Network calls go through ApiRequest with a request code (7 detail, 17 comments, 26
 * like), and each reply comes back to handleMessage under the same code. The detail reply fetches
 * the first comment page and fills the header. initView reads the intent extras and inflates every
 * view before onCreate uses them. Scroll callbacks drive paging through onLoadMore and isLoading,
 * and drive the title fade through handler messages.
 */
package com.talravo.movie.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.adapter.ImagePagerAdapter;
import com.talravo.movie.adapter.MovieCommentAdapter;
import com.talravo.movie.adapter.MoviePhotoWallAdapter;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.MovieComments;
import com.talravo.movie.models.MovieCommentsTotal;
import com.talravo.movie.models.MovieDetail;
import com.talravo.movie.util.AdapterBinder;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.ShareHelper;
import com.talravo.movie.widget.ExpandableTextView;
import com.talravo.movie.widget.LoadMoreListener;
import com.talravo.movie.widget.PageLoadListener;
import com.talravo.movie.widget.LoadMoreScrollListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailActivity extends BaseActivity implements View.OnClickListener, LoadMoreListener, PageLoadListener {

    static final int IMAGE_HEIGHT = 400;
    static final int IMAGE_WIDTH = 720;
    private String movieId;
    private String cityName = "";
    private ArrayList<String> photoUrls = new ArrayList<>();
    private ListView detailListView;
    private ArrayList<MovieComments> comments;
    private MovieCommentAdapter commentAdapter;
    /**
     * Starts true, so isLoading reports busy and no extra page is requested before the first
     * comment page arrives. Case 17 clears it after each non-empty page.
     */
    private boolean loadingPage = true;
    private LoadMoreScrollListener scrollListener;
    private View footerView;
    private TextView footerText;
    private View headerView, contentView;
    private TextView movieTime, movieType, showTime, scoreLater, showName, director, star;
    TextView movieName, scoreFront;
    private RelativeLayout buyLayout;
    private LinearLayout errorContainer;
    private Button retryButton;
    private RecyclerView photoWallView;
    private ExpandableTextView synopsisText;
    private MovieDetail movieDetail;
    String coverUrl = "";
    // 分享
    private View sharePopView;
    private View stageView;
    private ImageView photoDownloadBtn;
    private ImageView photoWallBtn;
    private TextView shareTitleText;
    // 分享
    private View sharePopFlag;
    /**
     * Selects which map the share buttons send: 1 uses shareData for the movie, 2 uses
     * photoShareData from the photo viewer, and 0 means nothing chosen yet.
     */
    private int shareType = 0;
    private String url;
    ImageView blurImage;
    private TextView buyTxt;
    private String intro = "";
    private HashMap<String, Object> shareData = new HashMap<String, Object>();
    HashMap<String, Object> photoShareData = new HashMap<String, Object>();
    private String from;
    // 点赞
    private String isMyLike;
    /**
     * Receives the delayed 999 and 998 messages posted by requestDetail and scheduleTask.
     */
    Handler animHandler = new MovieDetailAnimHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view used from here on comes from initView, so initView must already have run by
        // this point.
        loadingView.setVisibility(View.GONE);
        // 设置按钮
        setMenuContent(R.drawable.player_back_selector, null);
        setBackContent(R.drawable.share_btn_selector, null);
        middleTitle.setText("");
        contentLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        // When a url extra was passed, the title bar is hidden and the detail work is delayed by
        // 200 ms. Without a url the page shows at once, and canFinish is set so that finish() can
        // close it.
        if (!TextUtils.isEmpty(url)) {
            showTitleBar(false);
            requestDetail();// 延迟请求
        } else {
            canFinish = true;
            showTitleBar(true);
            allRl.setVisibility(View.VISIBLE);
        }
        // Header and footer are added before any adapter is set. The comment header added later in
        // case 17 is placed after this one.
        detailListView.addHeaderView(headerView);
        detailListView.addFooterView(footerView);
        contentLayout.addView(contentView);
        // For "coming" movies the buy button is disabled and the like icon starts from the
        // ismylike extra. "0" is not liked, "1" is liked, and any other value leaves the default.
        // In every other case the like icon is hidden.
        if (from.equals("coming")) {
            buyLayout.setBackgroundResource(R.drawable.shape_movie_detail_bottom_btn_not_click);
            buyLayout.setClickable(false);
            if (isMyLike.equals("0")) {
                likeImage.setSelected(false);
            } else if (isMyLike.equals("1")) {
                likeImage.setSelected(true);
            }
        } else {
            likeImage.setVisibility(View.GONE);
        }
        // With no movie id the detail request is never sent, so the header stays empty.
        if (!TextUtils.isEmpty(movieId)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("movieid", movieId);
            ApiRequest.execute(this, 7, handler, params);
        }
    }

    String[] imageUrls;
    @Override
    public void initView() {
        // Missing extras are turned into empty strings below. Later code calls equals on from,
        // isMyLike and intro without null checks, and this keeps that safe.
        useBaseTitle = false;
        Intent intent = getIntent();
        movieId = intent.getStringExtra("movieid");
        intro = intent.getStringExtra("intro");
        from = intent.getStringExtra("from");
        isMyLike = intent.getStringExtra("ismylike");
        url = intent.getStringExtra("url");
        if(from == null) {
            from = "";
        }
        if(isMyLike == null) {
            isMyLike = "";
        }
        if(intro == null) {
            intro = "";
        }
        headerView = LayoutInflater.from(this).inflate(R.layout.header_movie_detail_list_view, null);
        movieName = (TextView) headerView.findViewById(R.id.movie_detail_name);
        movieTime = (TextView) headerView.findViewById(R.id.movie_detail_time);
        movieType = (TextView) headerView.findViewById(R.id.movie_detail_type);
        showTime = (TextView) headerView.findViewById(R.id.movie_detail_show_time);
        scoreFront = (TextView) headerView.findViewById(R.id.movie_detail_score_front);
        scoreLater = (TextView) headerView.findViewById(R.id.movie_detail_score_later);
        photoWallView = (RecyclerView) headerView.findViewById(R.id.movie_photo_wall_view);
        director = (TextView) headerView.findViewById(R.id.movie_detail_director);
        star = (TextView) headerView.findViewById(R.id.movie_detail_star);
        synopsisText = (ExpandableTextView) headerView.findViewById(R.id.movie_expand_text_view);
        blurImage = (ImageView) headerView.findViewById(R.id.movie_detail_blur_image);
        headerFirstRl = (RelativeLayout) headerView.findViewById(R.id.movie_detail_header_first_rl);
        likeImage = (ImageView) headerView.findViewById(R.id.movie_detail_like_image);
        // The like icon lives in the list header, so its clicks reach onClick as
        // movie_detail_like_image.
        likeImage.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoWallView.setLayoutManager(layoutManager);

        contentView = LayoutInflater.from(this).inflate(R.layout.activity_movie_detail, null);
        sharePopFlag = contentView.findViewById(R.id.share_popwindow_flag);
        sharePopBg = contentView.findViewById(R.id.share_pop_window_bg);
        detailListView = (ListView)contentView.findViewById(R.id.movie_detail_list_view);
        buyLayout = (RelativeLayout) contentView.findViewById(R.id.movie_detail_buy);
        buyTxt = (TextView) contentView.findViewById(R.id.movie_detail_buy_txt);
        middleTitle = (TextView) contentView.findViewById(R.id.movie_detail_middle_title);
        titleContentAllRl = (RelativeLayout) contentView.findViewById(R.id.movie_detail_title_content_all_rl);
        titleContent = (RelativeLayout) contentView.findViewById(R.id.movie_detail_title_content);
        // 影片详情标题
        titleAllRl = (RelativeLayout) contentView.findViewById(R.id.movie_detail_title_all_rl);

        topShadowImage = (ImageView) contentView.findViewById(R.id.movie_detail_top_shadow_image);
        allRl = (RelativeLayout) contentView.findViewById(R.id.movie_detail_all_rl);
        subImage = (ImageView) contentView.findViewById(R.id.sub_imageView);
        // A passed url is shown in subImage. bindMovieDetail then skips loading the scene image
        // into blurImage, so only one of the two gets a picture.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.displayWithMode(url, subImage, R.mipmap.movie_big_defualt_app_icon, 4);
        }
        detailLinear = (LinearLayout) contentView.findViewById(R.id.movie_detail_linear);
        menuRl = (RelativeLayout) contentView.findViewById(R.id.movie_detail_menu_rl);
        menuRl.setOnClickListener(this);
        menuBtn = (TextView) contentView.findViewById(R.id.movie_detail_menu_btn);
        backRl = (RelativeLayout) contentView.findViewById(R.id.movie_detail_back_rl);
        backRl.setOnClickListener(this);
        backBtn = (TextView) contentView.findViewById(R.id.movie_detail_back_btn);
        // The activity acts as the LoadMoreListener for this scroll listener, which calls
        // onLoadMore, isLoading and the scroll offset callbacks below.
        scrollListener = new LoadMoreScrollListener(this);
        detailListView.setOnScrollListener(scrollListener);
        errorContainer = (LinearLayout) contentView.findViewById(R.id.web_error_container);
        retryButton = (Button) contentView.findViewById(R.id.web_error_retry);
        retryButton.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView)footerView.findViewById(R.id.foot_txt);
        // The footer stays hidden until onLoadMore or an empty later page shows it.
        footerView.setVisibility(View.GONE);
        ViewTreeObserver viewTreeObserver = headerFirstRl.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new MovieDetailLayoutListener(this));
    }

    /**
     * Posts message 999 with a 200 ms delay. The work for 999 is done by the anim handler, not
     * here.
     */
    private void requestDetail(){
        Message message = new Message();
        message.what = 999;
        animHandler.sendMessageDelayed(message, 200);
    }

    /**
     * Posts message 998 with a 700 ms delay through the same anim handler.
     */
    final void scheduleTask() {
        Message message = new Message();
        message.what = 998;
        animHandler.sendMessageDelayed(message, 700);
    }

    /**
     * Built once, when the class loads, from the external storage root, and it ends with a slash.
     * saveBitmap appends file names straight onto it.
     */
    static final String DOWNLOAD_DIR =  Environment.getExternalStorageDirectory() + "/ticket_download_pic/";
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 7:
                // A reply with a null detail or an empty name is ignored, so neither the comment
                // request nor binding happens.
                movieDetail = (MovieDetail) msg.obj;
                if (movieDetail != null) {
                    if(!TextUtils.isEmpty(movieDetail.name)) {
                        // Page 0 of the comments is requested before binding. Its reply arrives
                        // later through case 17.
                        ApiRequest.execute(MovieDetailActivity.this, 17, handler, buildParams(0, 0));
                        bindMovieDetail(movieDetail);
                    }
                }
                break;
            case 17:
                MovieCommentsTotal commentsTotal = (MovieCommentsTotal) msg.obj;
                if (commentsTotal != null) {
                    // A null adapter means this is the first comment reply. It builds the comment
                    // header and adapter once, and later replies only append.
                    if(commentAdapter == null) {
                        if(commentsTotal.movieComments.size() > 0) {
                            comments = commentsTotal.movieComments;
                            commentAdapter = new MovieCommentAdapter(this, comments);
                            View view = LayoutInflater.from(this).inflate(R.layout.header_movie_detail_comment_tow, null);
                            TextView number = (TextView) view.findViewById(R.id.header_movie_detail_comment_num_txt);
                            TextView empty = (TextView) view.findViewById(R.id.header_movie_detail_no_comment_txt);
                            RelativeLayout bottom = (RelativeLayout) view.findViewById(R.id.header_movie_detail_bottom_rl);
                            empty.setVisibility(View.GONE);
                            bottom.setVisibility(View.GONE);
                            // Shows the total count in brackets. For example, a commentNum of 25
                            // is shown as "(25)".
                            number.setText("(" + commentsTotal.commentNum + ")");
                            detailListView.addHeaderView(view);
                            detailListView.setAdapter(commentAdapter);
                            AdapterBinder.bind(commentAdapter, detailListView);
                            // Clearing the flag lets the scroll listener ask for the next page.
                            loadingPage = false;
                        } else {
                            View view = LayoutInflater.from(this).inflate(R.layout.header_movie_detail_comment_tow, null);
                            TextView number = (TextView) view.findViewById(R.id.header_movie_detail_comment_num_txt);
                            TextView empty = (TextView) view.findViewById(R.id.header_movie_detail_no_comment_txt);
                            empty.setVisibility(View.VISIBLE);
                            number.setText("(" + commentsTotal.commentNum + ")");
                            detailListView.addHeaderView(view);
                            // With no comments an empty adapter is still set, so the list shows
                            // the headers. Paging is turned off and the footer is removed for
                            // good.
                            comments = new ArrayList<MovieComments>();
                            commentAdapter = new MovieCommentAdapter(this, comments);
                            scrollListener.setNoMore(true);
                            footerView.setVisibility(View.GONE);
                            detailListView.setAdapter(commentAdapter);
                            detailListView.removeFooterView(footerView);
                        }
                    } else {
                        // Later pages append to the same list the adapter holds, then refresh the
                        // list.
                        if(commentsTotal.movieComments.size() > 0) {
                            comments.addAll(commentsTotal.movieComments);
                            commentAdapter.notifyDataSetChanged();
                            loadingPage = false;
                        } else {
                            // An empty later page stops paging. If every row already fits on
                            // screen (child count equals item count) the footer stays hidden.
                            // Otherwise it is shown at the bottom as an end marker.
                            if (detailListView.getChildCount() == detailListView.getCount()) {
                                scrollListener.setNoMore(true);
                                footerView.setVisibility(View.GONE);
                            } else {
                                scrollListener.setNoMore(true);
                                footerText.setText("");
                                footerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Runs for every case 17 reply, including a null one.
                hideLoading();
                break;
            case 26:
                String responseJson = (String) msg.obj;
                try {
                    // A like reply carries type and movieid. Type "0" marks the movie liked with a
                    // reminder toast, and "1" clears it. Any other type leaves the icon unchanged
                    // but still sets the result.
                    JSONObject jsonObject = new JSONObject(responseJson);
                    String type = jsonObject.optString("type");
                    String movieid = jsonObject.optString("movieid");
                    if(type.equals("0")) {
                        likeImage.setSelected(true);
                        Toast.makeText(this, "将在上映前一天10：00提醒", Toast.LENGTH_SHORT).show();
                    } else if(type.equals("1")) {
                        likeImage.setSelected(false);
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("movieid", movieid);
                    intent.putExtra("type", type);
                    // Result code 1 hands movieid and the new like type back to the caller, so it
                    // can update its own list.
                    setResult(1, intent);
                } catch (JSONException e ){
                    e.printStackTrace();
                }
                break;
            case -9999:
                hideLoading();
                break;
            // Sent with the photo's position in arg1. This handler is passed to the photo wall
            // adapter in bindMovieDetail.
            case 1:
                showPhotoStage(msg.arg1);
                break;
        }
    }

    /**
     * Index 0 builds comment-page params (movieid, page). Index 1 builds like params (movieid plus
     * the current user's uid). Any other index gives an empty map.
     */
    private HashMap<String, Object> buildParams(int index, int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(index == 0) {
            params.put("movieid", movieId);
            params.put("page", page);
        } else if(index == 1) {
            params.put("movieid", movieId);
            params.put("uid", MyApplication.userInfo.uid);
        }
        return params;
    }

    private void bindMovieDetail(MovieDetail movieDetail) {
        // shareData is filled here and reused every time the movie share popup is opened.
        String target_url = ApiEndpoints.getMovieDetailUrl(movieId);
        shareData.put("img_url", movieDetail.scenes);
        shareData.put("title", "" + movieDetail.name + "");
        if(intro.equals("")) {
            shareData.put("text", "" + movieDetail.name + "》, 再好的简介也不如电影过瘾");
        } else {
            shareData.put("text", "" + movieDetail.name + "" + intro + ",再好的简介也不如电影过瘾");
        }
        shareData.put("target_url", target_url);
        if(TextUtils.isEmpty(url)) {
            ImageLoader.displayWithMode(movieDetail.scenes, blurImage, R.mipmap.film_default_icon, 4);
        }
        middleTitle.setText(movieDetail.name);
        movieName.setText(movieDetail.name);
        if(!TextUtils.isEmpty(movieDetail.mtime)) {
            movieTime.setText(movieDetail.mtime + "");
        }
        if(!TextUtils.isEmpty(movieDetail.type)) {
            movieType.setText(movieDetail.type);
        }
        // Only the part before the first space is shown. For example, "2016-05-01 10:00" shows
        // "2016-05-01". A value with no space leaves the view as laid out.
        if(!TextUtils.isEmpty(movieDetail.released)) {
            if (movieDetail.released.contains(" ")) {
                showTime.setText(movieDetail.released.substring(0, movieDetail.released.indexOf(" ")));
            }
        }
        // The score is split at the first dot into two views. For example, "8.5" shows "8" and
        // ".5". A grade with no dot leaves both views unchanged.
        if(!TextUtils.isEmpty(movieDetail.grade)) {
            if (movieDetail.grade.contains(".")) {
                scoreFront.setText(movieDetail.grade.substring(0, movieDetail.grade.indexOf(".")));
                scoreLater.setText(movieDetail.grade.substring(movieDetail.grade.indexOf("."), movieDetail.grade.length()));
            }
        }
        // imgs is split on commas. For example, "a.jpg,b.jpg" gives two URLs, and the first
        // becomes coverUrl unless coverUrl was already set.
        imageUrls = movieDetail.imgs.split(",");
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = imageUrls[0];
        }
        // Appends to photoUrls. The photo wall, the stage pager and photoCount all read this same
        // list.
        for(int i = 0; i < imageUrls.length; i++) {
            photoUrls.add(imageUrls[i]);
        }
        MoviePhotoWallAdapter photoAdapter = new MoviePhotoWallAdapter(this, photoUrls, handler);
        photoWallView.setAdapter(photoAdapter);
        //扩展导演, 主演文本
        director.setText(movieDetail.director);
        star.setText(movieDetail.starring);
        // Concatenating with "" turns a null info into the text "null". The first three characters
        // get the plot-label style and the rest get the content style. For example, with length 10
        // the spans are 0–3 and 3–10. Text shorter than 3 is all label style, and the second span
        // is empty.
        SpannableString spannableString = new SpannableString("" + movieDetail.info);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.movie_detail_plot_text), 0, Math.min(3, spannableString.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.movie_detail_plot_text_content), Math.min(3, spannableString.length()), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        synopsisText.setText(spannableString);
    }

    @Override
    protected void onResume() {
        // Page-start analytics go before super.onResume and are paired with the page-end calls in
        // onPause.
        com.umeng.analytics.MobclickAgent.onPageStart("MovieDetailActivity");
        TCAgent.onPageStart(this, "MovieDetailActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.umeng.analytics.MobclickAgent.onPageEnd("MovieDetailActivity");
        TCAgent.onPageEnd(this, "MovieDetailActivity");
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.movie_detail_buy:
                // Buying only works for pages opened with no "from" value and only after the
                // detail has loaded. Request code 4 matches the check in onActivityResult.
                if (from.equals("")) {
                    if (movieDetail != null) {
                        Intent intent = new Intent(MovieDetailActivity.this,
                                CinemasActivity.class);
                        intent.putExtra("movieid", movieId);
                        intent.putExtra("moviename", movieDetail.name);
                        startActivityForResult(intent, 4);
                    }
                }
                break;
            case R.id.movie_detail_menu_rl:
                finish();
                break;
            case R.id.movie_detail_back_rl:
                // The share icon toggles the popup: a second tap dismisses it, and otherwise it
                // opens with the movie data.
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                } else {
                    shareType = 1;
                    showSharePopup();
                }
                break;
            case R.id.web_error_retry:
                // Retry hides the error view and sends the detail request again. The reply goes
                // through case 7 as before.
                errorContainer.setVisibility(View.GONE);
                showLoading(getString(R.string.wait_loading));
                if (!TextUtils.isEmpty(movieId)) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("movieid", movieId);
                    ApiRequest.execute(MovieDetailActivity.this, 7, handler, params);
                }
                break;
            // The platform buttons live inside the share popup, so they can only be clicked after
            // showSharePopup has created it.
            case R.id.share_wx_btn:
                if(shareType == 1){
                    ShareHelper.getInstance().shareToWeixin(this, 2, shareData);
                }else if(shareType == 2){
                    ShareHelper.getInstance().shareToWeixin(this, 2, photoShareData);
                }
                sharePopup.dismiss();
                break;
            case R.id.share_wx_circle_btn:
                if(shareType == 1){
                    ShareHelper.getInstance().shareToWeixinCircle(this, 2, shareData);
                }else if(shareType == 2){
                    ShareHelper.getInstance().shareToWeixinCircle(this, 2, photoShareData);
                }
                sharePopup.dismiss();
                break;
            case R.id.share_wb_btn:
                if(shareType == 1){
                    ShareHelper.getInstance().shareToSina(this, 2, shareData);
                }else if(shareType == 2){
                    ShareHelper.getInstance().shareToSina(this, 2, photoShareData);
                }
                sharePopup.dismiss();
                break;
            case R.id.share_qq_btn:
                if(shareType == 1){
                    ShareHelper.getInstance().shareToQQ(this, 2, shareData);
                }else if(shareType == 2){
                    ShareHelper.getInstance().shareToQQ(this, 2, photoShareData);
                }
                sharePopup.dismiss();
                break;
            case R.id.share_qq_zone_btn:
                if(shareType == 1){
                    ShareHelper.getInstance().shareToQZone(this, 2, shareData);
                }else if(shareType == 2){
                    ShareHelper.getInstance().shareToQZone(this, 2, photoShareData);
                }
                sharePopup.dismiss();
                break;
            case R.id.share_all_dialog_quit_btn:
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.movie_detail_like_image:
                // Sends the like toggle for the current user. The reply's type decides the new
                // state in case 26.
                ApiRequest.execute(this, 26, handler, buildParams(1, 0));
                break;
            case R.id.share_photo_download_btn:
                // Saves coverUrl, the first image, not the page currently shown in the stage
                // viewer.
                downloadPhoto(coverUrl);
                break;
            case R.id.share_photo_wall_btn:
                shareType = 2;
                showSharePopup();/*image share*/
                break;
            default:
                break;
        }
    }

    View sharePopBg;
    PopupWindow sharePopup = null;
    public void showSharePopup() {
        // The popup and its listeners are built once and reused on each later call. Only the title
        // text and the position change between calls.
        if (sharePopup == null){
            sharePopView = LayoutInflater.from(this).inflate(R.layout.dialog_all_platform_share, null);
            sharePopup = new PopupWindow(sharePopView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            sharePopup.setAnimationStyle(R.style.dialogHintAnim);
            sharePopup.setOutsideTouchable(true);
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            shareTitleText = (TextView) sharePopView.findViewById(R.id.movie_share_wx_title);
            sharePopView.findViewById(R.id.share_wx_btn).setOnClickListener(this);
            sharePopView.findViewById(R.id.share_wx_circle_btn).setOnClickListener(this);
            sharePopView.findViewById(R.id.share_wb_btn).setOnClickListener(this);
            sharePopView.findViewById(R.id.share_qq_btn).setOnClickListener(this);
            sharePopView.findViewById(R.id.share_qq_zone_btn).setOnClickListener(this);
            sharePopView.findViewById(R.id.share_all_dialog_quit_btn).setOnClickListener(this);
        }
        if(shareType == 1) {
            shareTitleText.setText("");
        } else if(shareType == 2) {
            shareTitleText.setText("");
        }
        // width is not used. height places the popup above the flag view: y is the flag's screen y
        // minus the popup height. For example, a flag at 1200 and a height of 300 puts the popup
        // at 1000.
        int width = sharePopView.getMeasuredWidth();
        int height = sharePopView.getMeasuredHeight();
        int[] location = new int[2];
        sharePopFlag.getLocationOnScreen(location);
        sharePopup.showAtLocation(sharePopFlag, Gravity.NO_GRAVITY, 0, location[1] - height);
        // Shows the dimmed backdrop behind the popup. A fresh dismiss listener is set on every
        // show.
        sharePopBg.setVisibility(View.VISIBLE);
        sharePopup.setOnDismissListener(new MovieDetailShareDismissListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cinema-list result (request 4) with RESULT_OK is read. It stores the returned
        // city name.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            cityName = data.getStringExtra("_my_cityname_");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Set from photoUrls each time the photo stage opens.
     */
    int photoCount = 0;
    Handler imageHandler = new PicLoadHandler(this);
    /**
     * Can only be reached after bindMovieDetail, because the photo wall adapter that sends message
     * 1 is created there. So movieDetail is not null at this point. A new stage view and popup are
     * built on every call.
     */
    private void showPhotoStage(int index) {
        String target_url = ApiEndpoints.getMovieDetailUrl(movieId);
        photoShareData.put("img_url", coverUrl);
        photoShareData.put("title", "" + movieDetail.name + "");
        if(intro.equals("")) {
            photoShareData.put("text", "" + movieDetail.name + "》, 再好的简介也不如电影过瘾");
        } else {
            photoShareData.put("text", "" + movieDetail.name + "" + intro + ",再好的简介也不如电影过瘾");
        }
        photoShareData.put("target_url", target_url);/*image share*/
        stageView = LayoutInflater.from(this).inflate(R.layout.movie_stage_view, null);
        photoCount = photoUrls.size();
        stageIndicator = (TextView)stageView.findViewById(R.id.movie_stage_indicator);
        stageExit = (RelativeLayout)stageView.findViewById(R.id.movie_stage_exit);
        stageViewPager = (ViewPager)stageView.findViewById(R.id.movie_image_viewpager);
        photoDownloadBtn = (ImageView)stageView.findViewById(R.id.share_photo_download_btn);
        photoWallBtn = (ImageView)stageView.findViewById(R.id.share_photo_wall_btn);
        photoDownloadBtn.setOnClickListener(this);
        photoWallBtn.setOnClickListener(this);
        stagePopup = new PopupWindow(stageView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        stagePopup.setBackgroundDrawable(new BitmapDrawable());
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, photoUrls);
        stageViewPager.setAdapter(adapter);
        stageViewPager.setOnPageChangeListener(pageChangeListener);
        // The tapped index goes to the picture handler as message 0 in arg1, rather than being set
        // on the pager directly.
        Message message = imageHandler.obtainMessage();
        message.what = 0;
        message.arg1 = index;
        imageHandler.sendMessage(message);
        stageExit.setOnClickListener(new PicShowCloseListener(this));
        // Opens below the title bar and starts a separate analytics page for the photo viewer.
        stagePopup.showAsDropDown(titleBar);
        com.umeng.analytics.MobclickAgent.onPageStart("MoviePicShow");
        TCAgent.onPageStart(this, "MoviePicShow");
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ImagePageChangeListener(this);

    private void downloadPhoto(String photoUrl) {
        // Runs on its own thread so the image fetch and file write stay off the UI thread.
        new ImageDownloadThread(this, photoUrl).start();
    }

    /**
     * Removes everything from the last dot on. For example, "a.b.jpg" gives "a.b" and ".jpg" gives
     * "". A string with no dot, an empty string or null is returned as is.
     */
    public static String stripExtension(String str) {
        if (str != null && str.length() > 0) {
            int pos = str.lastIndexOf('.');
            if (pos > -1 && pos < str.length())
                return str.substring(0, pos);
        }
        return str;
    }

    /**
     * mkdir creates only the last directory level. The file name is picName followed by the
     * current millisecond time. For example, "poster" at 12345 ms gives "poster12345.jpg", written
     * as JPEG at quality 80. I/O errors are passed to the caller.
     */
    protected void saveBitmap(Bitmap bitmap, String picName) throws IOException {
        File file = new File(DOWNLOAD_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(DOWNLOAD_DIR + picName + System.currentTimeMillis() + ".jpg");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    @Override
    public void onLoadMore(int page) {
        // Setting the flag first blocks further load-more calls until case 17 gets a non-empty
        // page.
        loadingPage = true;
        footerText.setText("");
        footerView.setVisibility(View.VISIBLE);
        ApiRequest.execute(MovieDetailActivity.this, 17, handler, buildParams(0, page));
    }

    @Override
    public boolean isLoading() {
        return loadingPage;
    }

    float titleOffset;
    @Override
    public void onScrollOffset(float offset) {
        // While the offset is within the title bar's height, the alpha is updated through the
        // scroll handler. Past it, the title bar is simply made visible.
        if (offset <= titleContent.getHeight() || titleOffset < titleContent.getHeight()) {
            updateTitleAlpha(offset);
        } else {
            titleContent.setVisibility(View.VISIBLE);
        }
    }
    int firstVisibleItem = 0;
    @Override
    public void onScrollChanged(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }
    private Handler scrollHandler = new RecommendScrollHandler(this);
    public void updateTitleAlpha(float offset) {
         // Sends message 80 with the offset cut to an int in arg1. For example, 45.7 is sent as
         // 45.
         Message message = new Message();
         message.what = titleAlphaWhat;
         message.arg1 = (int) offset;
         scrollHandler.sendMessage(message);
    }

    @Override
    public void onScrollEnd(float offset) {
        if (offset <= titleContent.getHeight() || titleOffset < titleContent.getHeight()) {
            if(firstVisibleItem == 0) {
                updateTitleAlpha(offset);
            }
        } else {
            titleContent.setVisibility(View.VISIBLE);
        }
    }
    private float scrollOffsetMax;
    @Override
    public void setBackButton(int id, String text, int count) {
        //back
        float textSize = getResources().getDimension(R.dimen.base_title_text_size);
        int iconWidth = 0;
        if(id != 0) {
            try {
                iconWidth = getResources().getDrawable(id).getMinimumWidth();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backRl.getLayoutParams();
        layoutParams.width = iconWidth + (int) (textSize * count);
        backRl.setLayoutParams(layoutParams);
        setBackContent(id, text);
    }

    @Override
    public void setMenuContent(int id, String text) {
        if(id != 0) {
            if(!TextUtils.isEmpty(text)) {
                menuBtn.setText(text);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuBtn.setCompoundDrawables(null, null, drawable, null);
            } else {
                menuBtn.setText("");
                menuBtn.setBackgroundResource(id);
            }
        } else if(!TextUtils.isEmpty(text)) {
            menuBtn.setText(text);
        }
    }

    @Override
    public void setMenuButton(int id, String text, int count) {
        float textSize = getResources().getDimension(R.dimen.base_title_text_size);
        int iconWidth = 0;
        if(id != 0) {
            try {
                iconWidth = getResources().getDrawable(id).getMinimumWidth();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuRl.getLayoutParams();
        layoutParams.width = iconWidth + (int) (textSize * count);
        menuRl.setLayoutParams(layoutParams);
        setMenuContent(id, text);
    }

    @Override
    public void setBackContent(int id, String text) {
        if(id != 0) {
            if(!TextUtils.isEmpty(text)) {
                backBtn.setText(text);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                backBtn.setCompoundDrawables(null, null, drawable, null);
            } else {
                backBtn.setText("");
                backBtn.setBackgroundResource(id);
            }
        } else if(!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }
    ImageView topShadowImage;
    RelativeLayout backRl;
    ImageView likeImage;
    com.c.a.TransitionHandle posterTransition;
    ImageView subImage;
    LinearLayout detailLinear;
    RelativeLayout headerFirstRl, menuRl;
    private TextView menuBtn;
    private TextView backBtn;
    RelativeLayout allRl,titleContentAllRl, titleContent;
    RelativeLayout titleAllRl;
    TextView middleTitle;
    private RelativeLayout stageExit;
    PopupWindow stagePopup;
    TextView stageIndicator;
    ViewPager stageViewPager;
    private float defaultScale = 1;
    float lastTitleAlpha = 0;
    /**
     * Message code that updateTitleAlpha sends to the scroll handler.
     */
    int titleAlphaWhat = 80;
    @Override
    protected void onDestroy() {
        // Drops the reference to the poster image and asks for garbage collection three times
        // before the base teardown.
        if(subImage != null) {
            subImage = null;
        }
        System.gc();
        System.gc();
        System.gc();
        super.onDestroy();
    }
    /**
     * Stays false unless set, and onCreate sets it only when no url extra was given.
     */
    boolean canFinish;
    @Override
    public void finish() {
        if(canFinish) {
            super.finish();
        }
    }
}
