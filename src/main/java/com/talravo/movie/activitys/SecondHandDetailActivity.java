/*
 * Displays one second-hand ticket listing. onCreate reads the listing id, cinema, city and movie
 * from the intent and starts API request 139 with them as parameters. The reply reaches
 * handleMessage, which stores the detail and fills the views inflated in initView. Tapping the
 * phone item opens the dialer with the seller's number, but only after the detail has arrived.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.SecondHandDetail;
import com.talravo.movie.util.ImageLoader;

import java.util.HashMap;

/**
 * 二手票详情
 */

public class SecondHandDetailActivity extends BaseActivity implements View.OnClickListener {
  private TextView movieNameView;
  private ImageView moviePicView;
  private TextView endTimeView;
  private TextView cinemaNameView;
  private TextView seatView;
  private TextView priceView;
  private TextView messageView;
  private TextView phoneCallView;
  private TextView hostNameView;

  private int secondHandId;
  private String cinemaId;
  private int cityId;
  private String movieId;

  private SecondHandDetail detail;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleBar.setVisibility(View.VISIBLE);
    setMenuContent(R.drawable.player_back_selector, null);
    setTitleText("二手票详情页");
    rightLayout.setVisibility(View.GONE);

    Intent intent = getIntent();
    // Missing int extras default to 0, and that 0 is what the request then sends.
    secondHandId = intent.getIntExtra("secondHandId", 0);
    cinemaId = intent.getStringExtra("cinemanid");
    cityId = intent.getIntExtra("cityid", 0);
    movieId = intent.getStringExtra("movieid");

    // The request code 139 must match the case in handleMessage; the parameter map is passed as
    // the only element of the Object array.
    ApiRequest.execute(this, 139, handler, new Object[]{buildParams()});
  }

  /**
   * The int fields are turned into strings by concatenation, so a secondHandId of 57 is sent as
   * "57", while a missing cinema or movie extra puts a null value into the map.
   */
  public HashMap<String, String> buildParams() {
    HashMap<String, String> paramsMap = new HashMap<String, String>();
    paramsMap.put("secondid", "" + secondHandId);
    paramsMap.put("cinemaid", cinemaId);
    paramsMap.put("cityid", "" + cityId);
    paramsMap.put("movieid", movieId);
    return paramsMap;
  }

  @Override
  public void initView() {
    View subview = LayoutInflater.from(this).inflate(R.layout.activity_second_hand_detail, null);

    movieNameView = (TextView) subview.findViewById(R.id.second_hand_movie_name);
    moviePicView = (ImageView) subview.findViewById(R.id.second_hand_movie_pic);
    endTimeView = (TextView) subview.findViewById(R.id.second_hand_end_time);
    cinemaNameView = (TextView) subview.findViewById(R.id.second_hand_cinema_name);
    seatView = (TextView) subview.findViewById(R.id.second_hand_seat);
    priceView = (TextView) subview.findViewById(R.id.second_hand_price);
    messageView = (TextView) subview.findViewById(R.id.second_hand_message);
    hostNameView = (TextView)subview.findViewById(R.id.second_hand_host_name);
    phoneCallView = (TextView)subview.findViewById(R.id.second_hand_phone_call);
    phoneCallView.setOnClickListener(this);
    contentLayout.addView(subview);
  }

  @Override
  public void handleMessage(Message msg) {
    // Only the reply to request 139 is handled; if its object is null, the views keep their layout
    // defaults.
    switch (msg.what) {
    case 139:
      detail = (SecondHandDetail) msg.obj;
      if (detail != null) {
        showDetail();
      }
      break;
    }
  }

  private void showDetail() {
    movieNameView.setText(detail.movieName);
    priceView.setText(detail.price);
    endTimeView.setText(detail.endTime);
    // The branch name is added in parentheses after the address when it is present, so address
    // "Main St" with branch "North" shows "Main St(North)"; otherwise only the address is shown.
    if (!TextUtils.isEmpty(detail.cinemaBranchName)) {
      cinemaNameView.setText(detail.address + "(" + detail.cinemaBranchName + ")");
    } else {
      cinemaNameView.setText(detail.address);
    }
    seatView.setText(detail.seat);
    messageView.setText(detail.content);
    ImageLoader.display(detail.picUrl, moviePicView);
    // The reply's title replaces the fixed title set in onCreate.
    setTitleText(detail.title);
    hostNameView.setText(detail.hostName);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.second_hand_phone_call:
      Log.i("", "拨打电话的方法调用了!");
      // details may not be loaded yet
      if (detail == null) {
        break;
      }
      Log.i("", "phone:" + detail.phone);
      final String phone = detail.phone;

      // Nothing happens for a null or empty number. ACTION_DIAL only opens the dialer with the
      // number filled in and does not place the call.
      if (phone != null && !phone.equals("")) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
      }
      break;
    }
  }

}
