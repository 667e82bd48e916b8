/*
 * Seat-picking screen for one showtime sold through an outside channel. The intent's play info and
 * index pick one entry of diffChannelses, and that entry's ids feed every request. onCreate asks
 * for the seat map (request 133), and handleMessage passes the returned seats to ThirdSeatView. On
 * buy, checkSeatState rejects a choice that would leave a lone empty seat. Channel 9 then creates
 * the order itself (request 119) and opens MovieConfirmOrderActivity; other channels open
 * ThirdTicketOrderPreviewActivity with an OrderInfo. Both screens report back under request code
 * 1. A repeated seat-load failure falls back to the channel's web player.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.ext.order.Channel;
import com.talravo.movie.ext.order.OrderInfo;
import com.talravo.movie.ext.ticket.impl.TicketApi;
import com.talravo.movie.models.BuyTicketOrder;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.MoviePlayInfo;
import com.talravo.movie.models.SeatPicInfo;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.util.ClickUtil;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.SeatNumberView;
import com.talravo.movie.widget.ThirdSeatView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 第三方频道购票选座页面
 *
 */
public class ThirdMovieSelectSeatActivity extends BaseActivity implements View.OnClickListener
{
  

    private ThirdSeatView seatView;
    private SeatNumberView seatNumberView;
    
    private TextView seatName;
    private ImageView seatMark;
    private TextView seatType;
    private TextView seatTime;
    private TextView screenNum;
	TextView selectedMoney;
	TextView selectedSingleMoney;
    RelativeLayout priceListContainer;
    GridView selectedContainer;
	private TextView buyButton;
    private String skipUrl;
    private LinearLayout seatDetailLayout;
    private LinearLayout errorContainer;
    private TextView errorText;
    private Button retryButton;
  
    /**
     * Replaced in initView by the movie_tout extra; playIndex picks which of its diffChannelses
     * entries this screen uses.
     */
    MoviePlayInfo playInfo = new MoviePlayInfo();
    int playIndex;//播放项索引
    /**
     * Seat list from request 133, in the order it arrived; isSeatAllowed and isGapSeat treat list
     * neighbours as seat neighbours, so it must run row by row and column by column.
     */
    private ArrayList<SeatPicInfo> seatPics = new ArrayList<SeatPicInfo>();
    
    private String cinemaName = "";
    private String movieName = "";
    private String showDate = "";
    private String cityId = "";
    private String playId = "";
    private String extId = "";
    /**
     * Set from the chosen channel in initView. With 9, the buy button creates the order on this
     * screen and openPlayer opens no player. The value is also sent as buydatatype and logged as
     * the channel.
     */
    private int typeId = -1;
    
    /**
     * Row and column numbers of all loaded seats, kept sorted so the last element is the largest;
     * only resetSelection clears them.
     */
    private List<Integer> rowIndexes = new ArrayList<Integer>();
    private List<Integer> columnIndexes = new ArrayList<Integer>();
    ArrayList<SeatPicInfo> selectedSeats = new ArrayList<SeatPicInfo>();//已选择座位集合
    private String selectedSeatNames = "";
    /**
     * Starts null; checkSeatState reads it whenever selectedSeats is non-empty, so it must be set
     * by then.
     */
    ArrayList<Integer> seatIndexes = null;
    
    /**
     * Counts seat-load failures up to 1, so reportSelectFail lets the first failure pass and falls
     * back on the next.
     */
    private int failCount = 0;
    /**
     * Null until SeatAdapter.updateSeats points it at a list.
     */
    private ArrayList<SeatPicInfo> adapterData = null;
    SeatAdapter seatAdapter = null;

    // 供选座监听器取得索引对应的座位
    static ArrayList<SeatPicInfo> collectSeats(ThirdMovieSelectSeatActivity activity, List<Integer> indexlist)
    {
        return activity.toSeatPicInfos(indexlist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titleBar.setVisibility(View.VISIBLE);
        headerExtraLayout.setVisibility(View.GONE);
        menuLayout.setOnClickListener(this);
        setMenuContent(R.drawable.player_back_selector,null);
        
        cinemaName = getIntent().getStringExtra("cinemaName");
        movieName = getIntent().getStringExtra("movieName");
        showDate = getIntent().getStringExtra("showDate");
        cityId = getIntent().getStringExtra("cityId");
        // showMovieInfo reads views and playInfo that only initView assigns, so initView must
        // already have run when super.onCreate returns.
        showMovieInfo();
        if(!TextUtils.isEmpty(cinemaName)){  
        	setTitleText(cinemaName);
        }else{
        	setTitleText("");
        }
        showLoading(getString(R.string.wait_loading));
        // The reply arrives in handleMessage as what 133, or as -9999 through the error branch.
        ApiRequest.execute(this, 133, handler, new Object[] {buildRequestParams(2)});
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what) {
        case 133: // 座位信息
            seatPics = (ArrayList<SeatPicInfo>) msg.obj;
            // A missing or empty seat list gets the same error panel and failure count as a failed
            // request.
            if (seatPics != null && seatPics.size() > 0)
            {
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("channel", "" + typeId);
                eventMap.put("type", "success");
                TCAgent.onEvent(ThirdMovieSelectSeatActivity.this, "SelectSeat", "", eventMap);
                MobclickAgent.onEvent(ThirdMovieSelectSeatActivity.this, "SelectSeat", eventMap);
                // Every seat's row and column go into the two lists, which are re-sorted on each
                // pass. For rows 1 to 8 and columns 1 to 12, the last elements give maxRow 8 and
                // maxColumn 12, which size the seat view before it gets the seats.
                for (int i = 0; i < seatPics.size(); i++)
                {
                    rowIndexes.add(seatPics.get(i).rowIndex);
                    columnIndexes.add(seatPics.get(i).columnIndex);
                    Collections.sort(rowIndexes);
                    Collections.sort(columnIndexes);

                }

                int maxRow = rowIndexes.get(rowIndexes.size() - 1);
                int maxColumn = columnIndexes.get(columnIndexes.size() - 1);

                seatView.setMaxRowAndColumn(maxRow, maxColumn);
                seatView.setSeatList(seatPics);
                hideLoading();
                seatDetailLayout.setVisibility(View.GONE);
            }
            else
            {
               hideLoading();
                errorText.setText("");
                errorContainer.setVisibility(View.VISIBLE);
                reportSelectFail();
            }
            break;
        // Request failure: the retry panel shows, and a repeated failure may hand over to the web
        // player through reportSelectFail.
        case -9999:
            hideLoading();
            errorContainer.setVisibility(View.VISIBLE);
            reportSelectFail();
            break;
        case 119: // 创建订单
            if (msg.obj != null)
            {
                BuyTicketOrder order = (BuyTicketOrder) msg.obj;
                if (order != null)
                {
                    // buy 0 is a refusal: a non-empty haslocked value gets a fixed toast;
                    // otherwise the server's msg is shown if it has one.
                    if (order.buy == 0)
                    {
                        if (order.haslocked == null || TextUtils.isEmpty(order.haslocked))
                        {
                            if (!TextUtils.isEmpty(order.msg))
                            {
                                ToastUtil.show(order.msg);
                            }
                        }
                        else
                        {
                            ToastUtil.show("\u5df2\u7ecf\u6709\u88ab\u5176\u4ed6\u7528\u6237\u9501\u5b9a\u7684\u7535\u5f71\u7968");
                        }
                    }
                    else if (order.buy == 1)
                    {
                        MobclickAgent.onEvent(this, "createOrder");
                        TCAgent.onEvent(this, "createOrder");
                        Intent intent = new Intent(ThirdMovieSelectSeatActivity.this,
                                                   MovieConfirmOrderActivity.class);
                        intent.putExtra("order_info", order);
                        intent.putExtra("from", "kou_dian_ying");
                        ThirdMovieSelectSeatActivity.this.startActivityForResult(intent, 1);
                    }
                }
            }
           // Loading is hidden for every order reply, including a null object and buy values other
           // than 0 and 1.
           hideLoading();
            break;
        case -9998:
            // The phone number from LoginError is put in front of the localized login error text.
            ToastUtil.show(((LoginError) msg.obj).errorPhone + getString(R.string.login_error_msg));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume()
    {
        // This page start and the page end in onPause use the same name, so both agents can pair
        // them.
        MobclickAgent.onPageStart("MovieSelectSeatActivity");
        TCAgent.onPageStart(ThirdMovieSelectSeatActivity.this, "MovieSelectSeatActivity");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd("MovieSelectSeatActivity");
        TCAgent.onPageEnd(ThirdMovieSelectSeatActivity.this, "MovieSelectSeatActivity");
        super.onPause();

    }

    // 取得索引对应的座位
    private ArrayList<SeatPicInfo> toSeatPicInfos(List<Integer> indexlist)
    {
        ArrayList<SeatPicInfo> tmpList = new ArrayList<SeatPicInfo>();

        // Each view index is looked up in order, so the result holds one seat per index, repeats
        // included.
        for (int i = 0; i < indexlist.size(); i++)
        {
            tmpList.add(seatView.getSeat(indexlist.get(i)));
        }
        return tmpList;
    }

    private void showMovieInfo()
    {
        setTitleText(cinemaName);
        seatName.setText(movieName);
        seatMark.setVisibility(View.VISIBLE);
        seatType.setText(playInfo.hallType);
        // The time line is showDate and playTime joined by one space.
        seatTime.setText(showDate + " " + playInfo.playTime);
        screenNum.setText(playInfo.hallName);
    }

    // 按请求类型组装请求参数
    private HashMap<String, Object> buildRequestParams(int type)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Type 2 asks for the seat map of the chosen channel and schedule, and type 3 creates an
        // order; any other type returns an empty map.
        if (type == 2)
        {
            params.put("typeid", playInfo.diffChannelses.get(playIndex).typeid);
            params.put("cityid", MyApplication.cityId);
            params.put("cinemaid", playInfo.cinemaId);
            params.put("movieid", playInfo.movieId);
            params.put("playid", playInfo.diffChannelses.get(playIndex).playid);
        }
        else if (type == 3)
        {
            params.put("uid", MyApplication.userInfo.uid);
            params.put("cinemaid", playInfo.cinemaId);
            params.put("movieid", playInfo.movieId);
            params.put("time", playInfo.diffChannelses.get(playIndex).playid);
            // Runs first so ticketid carries the current selection; for example, seats named A1
            // and A2 give "A1,A2".
            buildSeatNames();
            params.put("ticketid", selectedSeatNames);
            params.put("buydatatype", typeId);
        }
        return params;
    }

    @Override
	public void initView() {
		playInfo=(MoviePlayInfo)getIntent().getSerializableExtra("movie_tout");
		playIndex=getIntent().getIntExtra("index", 0);
		skipUrl=getIntent().getStringExtra("skip");
		// typeId, playId and extId are copied from the chosen entry once here; later lookups in
		// diffChannelses use the same playIndex.
		typeId = playInfo.diffChannelses.get(playIndex).typeid;
		playId=playInfo.diffChannelses.get(playIndex).playid;
	    extId = playInfo.diffChannelses.get(playIndex).extid;
		View view = LayoutInflater.from(ThirdMovieSelectSeatActivity.this).inflate(
				R.layout.layout_ticket_movie_select_seat, null);
		seatView = (ThirdSeatView) view.findViewById(R.id.seat_view);
		seatNumberView = (SeatNumberView) view.findViewById(R.id.seat_number_view);
		seatName = (TextView) view.findViewById(R.id.movie_seat_name);
		seatMark = (ImageView) view.findViewById(R.id.movie_seat_mark);
		seatType = (TextView) view.findViewById(R.id.movie_seat_type);
		seatTime = (TextView) view.findViewById(R.id.movie_seat_time);
		screenNum = (TextView) view.findViewById(R.id.movie_seat_screen_num);
		selectedMoney = (TextView) view.findViewById(R.id.movie_seat_already_selected_money);
		selectedSingleMoney = (TextView) view.findViewById(R.id.movie_seat_already_selected_single_money);
		 priceListContainer = (RelativeLayout)view.findViewById(R.id.movie_seat_price_list_container);//价格列表
	     selectedContainer = (GridView)view.findViewById(R.id.movie_seat_already_selected_container1);//已选座信息列表
		buyButton = (TextView) view.findViewById(R.id.movie_seat_already_selected_gobuy);
		buyButton.setOnClickListener(this);
		seatDetailLayout = (LinearLayout) view.findViewById(R.id.movie_seat_detail_linear);
        errorContainer = (LinearLayout) view.findViewById(R.id.web_error_container);
        errorText  = (TextView) view.findViewById(R.id.web_error_text);
        retryButton = (Button) view.findViewById(R.id.web_error_retry);
        retryButton.setOnClickListener(this);
		seatView.setSeatNumberView(seatNumberView);
		seatView
				.setOnSeatClickListener(new ThirdSeatSelectListener(
						ThirdMovieSelectSeatActivity.this));
		contentLayout.addView(view);
		
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_menu_rl:
			ThirdMovieSelectSeatActivity.this.finish();
			break;
		case R.id.web_error_retry:
	    	errorContainer.setVisibility(View.GONE);
	        showLoading(getString(R.string.wait_loading));
			// Same seat map request as onCreate, sent again after the error panel is hidden.
			ApiRequest.execute(this, 133, handler, new Object[] {buildRequestParams(2)});
			
			break;
		case R.id.movie_seat_already_selected_gobuy:
			int state = checkSeatState();
			if (state == -1){
				ToastUtil.show("");
			} else if (state == 0) {
				ToastUtil.show("\u8bf7\u4e0d\u8981\u7559\u4e0b\u5355\u72ec\u7684\u7a7a\u95f2\u5ea7\u4f4d");
			} else {
              
				// Nothing happens when ClickUtil reports a fast repeat tap.
				if (!ClickUtil.isFastClick()) {
					// Channel 9 orders on this screen and returns before any preview intent is
					// built; with no seats chosen it does nothing.
					if(typeId==9){
						if(selectedSeats.size() > 0){
							showLoading(getString(R.string.wait_loading));
							submitOrder();
						}
						return;
					}
					Intent intent = new Intent(ThirdMovieSelectSeatActivity.this,
							ThirdTicketOrderPreviewActivity.class);
					// The preview screen gets everything in one OrderInfo: prices are parsed from
					// the channel's price strings, and ticketCount equals the number of chosen
					// seats.
					OrderInfo order = new OrderInfo();
					order.movieName = movieName;
					order.cinemaName = cinemaName;
					order.channel=Channel.create(typeId, playInfo.diffChannelses.get(playIndex).typeName,
							playInfo.diffChannelses.get(playIndex).icon, 
							playInfo.diffChannelses.get(playIndex).subTypeName,
							playInfo.diffChannelses.get(playIndex).subIconUrl);//设置渠道
					// order.seats receives the seat references themselves, so clearing
					// selectedSeats later leaves the order's list as it was.
					order.seats.addAll((ArrayList<SeatPicInfo>) selectedSeats.clone());
					order.playTime = playInfo.playTime;
					order.endTime = playInfo.endTime;
					order.showDate = showDate;
					order.hallType = playInfo.hallType;
					order.cityId = cityId;
					order.cinemaId=playInfo.cinemaId;
					order.movieId=playInfo.movieId;		
					order.playId = playId;//排期id
					order.extId = extId;
					order.extStr = playInfo.diffChannelses.get(playIndex).extstr;
					order.price=DensityUtil.parsePrice(playInfo.diffChannelses.get(playIndex).price);
					order.maxPrice=DensityUtil.parsePrice(playInfo.diffChannelses.get(playIndex).maxPrice);
					order.ticketCount=selectedSeats.size();
					order.skipUrl = skipUrl;
					order.extUrl=resolveExtUrl();
					intent.putExtra("orderpreview",
							order);
					// Request code 1 routes the preview's result to onActivityResult.
					ThirdMovieSelectSeatActivity.this.startActivityForResult(intent, 1);
				}
			}
			break;
		default:
			break;
		}
		
	}
	private void submitOrder() {
		// Only a logged-in user sends request 119. Otherwise loading is hidden and the login
		// screen opens, with the selection kept for another tap.
		if(MyApplication.loggedIn) {
			ApiRequest.execute(ThirdMovieSelectSeatActivity.this, 119, handler,
					new Object[] { buildRequestParams(3) });
		}else{
          hideLoading();
			 Intent intent = new Intent(this,LoginActivity.class);
		      startActivity(intent);
		}
	}
	private void buildSeatNames()
	{
		StringBuffer stringBuffer=new StringBuffer();
		for(int i=0;i<selectedSeats.size();i++)
		{
			// The last name gets no trailing comma; with no seats nothing is appended.
			if(i==selectedSeats.size()-1)
			{
				stringBuffer.append(selectedSeats.get(i).name);
			}
			else
			{
				stringBuffer.append(selectedSeats.get(i).name).append(",");
			}
		}
		
		selectedSeatNames=stringBuffer.toString();
	}
	/**
	 * 判断所选座位合法性
	 * @return -1:没有选座位，0.存在单独的座位，1.通过验证
	 */
	private int checkSeatState() {
		if (selectedSeats.size() == 0) {// 用户没有选座
			return -1;
		} else {// 判断所选座位状态
			int allowedCount = 0;
			// Every entry of seatIndexes must pass isSeatAllowed, and one failure makes the result
			// 0.
			for (int j = 0; j < seatIndexes.size(); j++) {// 判断是否有单独的座位
				if (isSeatAllowed(seatIndexes.get(j)))
					allowedCount++;
			}
			if (allowedCount == seatIndexes.size())
				return 1;// 验证通过
		}
		return 0;
	}
	/**
	 * 判断选择该座位后是否不会留下单独的空闲座位
	 * @param index 传入的索引
	 * @return true 不会留下单独空闲座位  false 会留下单独空闲座位
	 */
	private boolean isSeatAllowed(Integer index) {
		SeatPicInfo item;
		// 获取索引的Item
		seatView.getSeat(index);
		// 获得Item的index
		index = seatView.getSeatIndex(index);
		// The view index is mapped to a position in seatPics; position 0 and the last position go
		// to the edge branch.
		if (index > 0 && index < seatPics.size() - 1) {
			// If either list neighbour has status 1, the seat is allowed without further checks.
			if (seatPics.get(index - 1).status != 1
					&& seatPics.get(index + 1).status != 1) {
				// The left side fails when the left neighbour is unchosen and would be boxed in.
				// That is the case when it is a gap seat and this one is not, when index is 1, or
				// when the seat two to the left has status 1 or is chosen. index == 1 is tested
				// before get(index - 2), so position -1 is never read. Example: positions 2, 3, 4,
				// 5 in one row with no status 1, 2 chosen and 3 not; checking 4 returns false.
				if ((!isSeatSelected(seatPics.get(index - 1)))
						&& ((isGapSeat(index - 1) && !isGapSeat(index))
								|| index == 1 || seatPics.get(index - 2).status == 1
								|| isSeatSelected(seatPics.get(index - 2)))) {
					// 左侧会留下单独的空闲座位
					return false;
				} else {
					// Otherwise the seat passes when the right neighbour is chosen, or when the
					// gap test on the right allows it and a seat two to the right exists, lacks
					// status 1 and is unchosen. index + 2 < size is checked before that read.
					return isSeatSelected(seatPics.get(index + 1))
							|| ((!isGapSeat(index + 1) || isGapSeat(index))
									&& index + 2 < seatPics.size() && seatPics.get(index + 2).status != 1
									&& (!isSeatSelected(seatPics.get(index + 2))));
				}

				
			} else {
				return true;
			}

		} else { // 判断是第一个座位还是最后一个座位

			// Both edge branches can read two positions inward, so they expect at least three
			// seats in seatPics.
			if (index == 0) { // 第一个
				item = seatPics.get(1);
				return isSeatSelected(item)
						|| (!isGapSeat(1) && seatPics.get(2).status != 1 && (!isSeatSelected(seatPics
								.get(2))));
			} else { // 最后一个
				item = seatPics.get(index - 1);
				return isSeatSelected(item)
						|| (!isGapSeat(index - 1) && seatPics.get(index - 2).status != 1 && (!isSeatSelected(seatPics
								.get(index - 2))));
			}
		}
	}

	private boolean isGapSeat(int index) {
		// 初始化一些临时变量
		boolean before = false;
		boolean behind = false;
		// 获取座位属性
		SeatPicInfo pic = seatPics.get(index);
		// 判断是否是第一个或者最后一个
		if (index == 0 || index == seatPics.size() - 1) {
			return true;
		} else { // 判断是否有间隙
			// 判断同一排前一个是否为相邻
			if (seatPics.get(index - 1).rowIndex == pic.rowIndex) {
				// 判断同一排后一个是否为相邻
				if (seatPics.get(index + 1).rowIndex == pic.rowIndex) {
					// 判断与前后座位的列号之差是否大于1
					if ((pic.columnIndex - seatPics.get(index - 1).columnIndex > 1)
							|| (seatPics.get(index + 1).columnIndex
									- pic.columnIndex) > 1) {
						before = true;
					} else
						before = false;
					behind = before;
				} else
					before = behind = true;
			} else
				behind = before = true;
			if ((!before) && (!behind)) {
				return false;
			} else
				return true;
		}
	}

	private boolean isSeatSelected(SeatPicInfo pic) {
		// Matches by row and column rather than by object, so another instance of the same seat
		// counts as chosen; an empty selection gives false.
		boolean isSelected = false;

		for (int i = 0; i < selectedSeats.size(); i++) {
			if ((selectedSeats.get(i).rowIndex == pic.rowIndex)
					&& (selectedSeats.get(i).columnIndex == pic.columnIndex))
				isSelected = true;
		}

		return isSelected;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The confirm and preview screens both use request code 1. Result 1 clears the selection
		// and reloads the seats, result 2 closes this screen, and any other result changes
		// nothing.
		if (requestCode == 1) {
			if (resultCode == 1) {
				resetSelection();
			} else if (resultCode == 2) {
				finish();
			}
		}
	}
	private void resetSelection() {
		showLoading(getString(R.string.wait_loading));
		// If adapterData or seatAdapter is still null, the exception is swallowed and the later
		// clears in this block are skipped, but the seat request below is still sent.
		try {
			rowIndexes.clear();
			columnIndexes.clear();
			selectedSeats.clear();
			adapterData.clear();
			seatAdapter.notifyDataSetChanged();
			seatPics.clear();
			priceListContainer.setVisibility(View.GONE);
			selectedMoney.setText("0");
			seatView.reset();
		} catch (Exception e) {

		}
		ApiRequest.execute(this, 133, handler, new Object[] {buildRequestParams(2)});
	}
	@Override
	    protected void onRestart() {
	        super.onRestart();
	    }
	/**
	 * Shows each seat in adapterData as a centred grey label with its name; getItem and getItemId
	 * carry no data.
	 */
	class SeatAdapter extends BaseAdapter {

		final void updateSeats(ArrayList<SeatPicInfo> items) {

			adapterData = new ArrayList<SeatPicInfo>();
			if (adapterData.size() > 0) {
				adapterData.clear();
			}

			// adapterData becomes the caller's list itself, so later changes to that list show
			// after notifyDataSetChanged.
			adapterData = items;
		}

		@Override
		public int getCount() {
			return adapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh TextView is built on every call; convertView is not reused.
			TextView textView = new TextView(ThirdMovieSelectSeatActivity.this);

			textView.setBackgroundResource(R.mipmap.movie_seat_buy_selected_bg);

			textView.setGravity(Gravity.CENTER);

			// 设置文字的字体大小
			textView.setTextSize(12);

			// 设置字体颜色
			textView.setTextColor(Color.rgb(102, 102, 102));

			// 设置座位名称
			textView.setText(adapterData.get(position).name);

			return textView;
		}

	}
	private void openPlayer() {
		// TicketApi is told about the play first. For every channel but 9, the web player then
		// opens with skipUrl and the movie, cinema, city and channel ids, and this screen closes.
		TicketApi.requestPlay(playInfo.movieId, playInfo.cinemaId, 
				playId, cityId);
	   if(playInfo.diffChannelses.get(playIndex).typeid != 9)
	   {
    	    Intent intent = new Intent(ThirdMovieSelectSeatActivity.this,NewLightAppPlayer.class);
   			intent.putExtra("url", skipUrl);
   			intent.putExtra("text", "");
   			intent.putExtra("movieid", playInfo.movieId);
   			intent.putExtra("cinemaid", playInfo.cinemaId);
   			intent.putExtra("cityid", cityId);
   			intent.putExtra("typeid", typeId);
   			intent.putExtra("typeName", playInfo.diffChannelses.get(playIndex).typeName + "");
   			startActivity(intent);
   			finish();
			
	   } 
	}
	private void reportSelectFail() {
		// The first failure is only counted, and each later one logs a fail event and calls
		// openPlayer. For example, failCount 0 silently becomes 1, and the next failure hands over
		// to the player.
		if(failCount < 1) {
			failCount += 1;
		}else{
			HashMap<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("channel", "" + typeId);
			eventMap.put("type", "fail");
			TCAgent.onEvent(ThirdMovieSelectSeatActivity.this, "SelectSeat", "", eventMap);
			MobclickAgent.onEvent(ThirdMovieSelectSeatActivity.this, "SelectSeat", eventMap);
			 openPlayer();
		}
	}
	
	private String resolveExtUrl() {
		String extid=null;
		// Inside the cinemaName check, the chosen channel's extidurl is used. If it is empty or
		// the text "null", the extid of the first channel with type id 3 replaces it. The result
		// can still be null.
		if(cinemaName.indexOf("") != -1){
			extid = playInfo.diffChannelses.get(playIndex).extidurl;
			if(TextUtils.isEmpty(extid) || "null".equals(extid)) {
				for(int i=0; i<playInfo.diffChannelses.size(); i++) {
					if(playInfo.diffChannelses.get(i).typeid == 3) {
						extid = playInfo.diffChannelses.get(i).extid;
						break;
					}
				}
			}
		}
		return extid;
	}
}
