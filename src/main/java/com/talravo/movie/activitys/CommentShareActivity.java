/*
 * Lets the user rate and comment on a movie, posts the comment and then shares a link to it on the
 * chosen channel. Tapping a channel button records the channel and sends request 121 with the user
 * id, movie id, comment text and grade. The same tap fills shareParams with the image, title and
 * text. The reply arrives in handleMessage as a comment id, which is appended to the movie detail
 * URL as target_url before ShareHelper is called for the recorded channel. The rating bar's
 * listeners are built with this activity; grade, sent with each comment, starts at 0.
 */
package com.talravo.movie.activitys;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.util.ShareHelper;

import java.util.HashMap;

public class CommentShareActivity extends BaseActivity implements OnClickListener {

    private ImageView backButton;

    private ImageView wxFriendButton;
    private ImageView wxCircleButton;
    private ImageView weiboButton;
    private ImageView qqButton;
    private ImageView qqZoneButton;

    private RatingBar ratingBar;

    private String movieName;
    private String imageUrl;

    /**
     * A field, so its entries persist across taps and are read again each time a comment reply
     * arrives.
     */
    private HashMap<String, Object> shareParams = new HashMap<String, Object>();
    private TextView movieNameText;
    private String movieId = "";
    String shareText = "";
    private EditText commentEdit;

    private String targetUrl = "";

    TextView gradeText;

    /**
     * Rating value sent as text with the comment; stays 0 unless changed.
     */
    int grade = 0;

    /**
     * 0 means no channel chosen. onClick sets it before sending the request so the reply handler
     * can pick the share target; the constants below give each channel its number.
     */
    private int shareChannel = 0;
    private int CHANNEL_WX_FRIEND = 1;
    private int CHANNEL_WX_CIRCLE = 2;
    private int CHANNEL_WEIBO = 3;
    private int CHANNEL_QQ = 4;
    private int CHANNEL_QQ_ZONE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_share);

        movieName = getIntent().getStringExtra("movie_name");
        imageUrl = getIntent().getStringExtra("movie_img");
        movieId = getIntent().getStringExtra("movie_id");

        movieNameText = (TextView) findViewById(R.id.order_share_movie_name);
        movieNameText.setText(movieName);

        backButton = (ImageView) findViewById(R.id.order_share_back);
        ratingBar = (RatingBar) findViewById(R.id.order_share_rating_bar);
        gradeText = (TextView) findViewById(R.id.order_share_grade);

        commentEdit = (EditText) findViewById(R.id.share_comment_edittext);

        wxFriendButton = (ImageView) findViewById(R.id.order_share_wx_people);
        wxCircleButton = (ImageView) findViewById(R.id.order_share_wx_circle);
        weiboButton = (ImageView) findViewById(R.id.order_share_wb);
        qqButton = (ImageView) findViewById(R.id.order_share_qq);
        qqZoneButton = (ImageView) findViewById(R.id.order_share_qq_zone);

        backButton.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new CommentRatingListener(this));
        ratingBar.setOnDragListener(new CommentDragListener(this));

        wxFriendButton.setOnClickListener(this);
        wxCircleButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);

    }

    @Override
    public void initView() {

    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 121:// 评论返回
                // The reply payload is the new comment id; a null or empty id ends processing
                // without any share.
                String commentId = (String) message.obj;
                if (!TextUtils.isEmpty(commentId)) {
                    // For comment id 55 the link becomes the movie detail URL followed by
                    // &commentid=55.
                    StringBuilder url = new StringBuilder(ApiEndpoints.getMovieDetailUrl(movieId));
                    url.append("&commentid=").append(commentId);
                    targetUrl = url.toString();
                    shareParams.put("target_url", targetUrl);
                    // A shareChannel of 0, or any value not matched here, shares nothing.
                    if (shareChannel == CHANNEL_WX_FRIEND) {
                        ShareHelper.getInstance().shareToWeixin(this, 2, shareParams);
                    } else if (shareChannel == CHANNEL_WX_CIRCLE) {
                        ShareHelper.getInstance().shareToWeixinCircle(this, 2, shareParams);
                    } else if (shareChannel == CHANNEL_WEIBO) {
                        ShareHelper.getInstance().shareToSina(this, 2, shareParams);
                    } else if (shareChannel == CHANNEL_QQ) {
                        ShareHelper.getInstance().shareToQQ(this, 2, shareParams);
                    } else if (shareChannel == CHANNEL_QQ_ZONE) {
                        ShareHelper.getInstance().shareToQZone(this, 2, shareParams);
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {

        // Back is handled before the switch, so the switch's own back case is not reached from
        // here.
        if (v.getId() == R.id.order_share_back) {
            finish();
        } else {
            switch (v.getId()) {
                case R.id.order_share_wx_people:
                    shareChannel = CHANNEL_WX_FRIEND;
                    break;
                case R.id.order_share_wx_circle:
                    shareChannel = CHANNEL_WX_CIRCLE;
                    break;
                case R.id.order_share_wb:
                    shareChannel = CHANNEL_WEIBO;
                    break;
                case R.id.order_share_qq:
                    shareChannel = CHANNEL_QQ;
                    break;
                case R.id.order_share_qq_zone:
                    shareChannel = CHANNEL_QQ_ZONE;
                    break;
                case R.id.order_share_back:
                    finish();
                    break;

                default:
                    break;
            }
            // Every click other than back posts a comment, even one whose id matched no case and
            // left shareChannel unchanged.
            HashMap params = new HashMap<>();
            params.put("uid", MyApplication.userInfo.uid);
            params.put("movieid", movieId);
            // content is the Editable itself rather than a String, and grade goes as text, so 0 is
            // sent as "0".
            params.put("content", commentEdit.getText());
            params.put("grade", "" + grade);
            ApiRequest.execute(this, 121, handler, new Object[] {params});

            // shareParams are filled on the same tap that sends the request, and they are read
            // when the comment reply is handled.
            shareParams.put("img_url", imageUrl);
            shareParams.put("title", "" + movieName + "");
            if (!TextUtils.isEmpty(shareText)) {
                shareParams.put("text", "" + movieName + "" + shareText + "\n"
                        + commentEdit.getText());
            } else {
                shareParams.put("text", "" + movieName + "" + shareText + "\n"
                        + commentEdit.getText());
            }
        }

    }
}
