/*
 * Backs a ListView of upcoming films in which String items become date header rows and Film items
 * become poster cards, each with a scrolling comment overlay (danmaku). The owner supplies the
 * rows, the ListView and the city through setters, then forwards scroll callbacks.
 * updateCurrentPosition picks the card in focus. Once scrolling stops, handleScrollState loads
 * that film's comments from a memory cache, falling back to the local repository and asking the
 * server again when the stored copy is stale. Only the focused card shows its overlay and send
 * button. Taps open detail, cinema list or cinema screens, send a want-to-see request, or open a
 * dialog that posts a new comment.
 */
package com.talravo.movie.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemaDetailsActivity;
import com.talravo.movie.activitys.CinemasActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.activitys.MovieDetailActivity;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.models.DanmakuTotal;
import com.talravo.movie.models.Film;
import com.talravo.movie.util.ClickUtil;
import com.talravo.movie.util.DanmakuRepository;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.DrawableUtils;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.widget.openDanmaku.DanmakuBase;
import com.talravo.movie.widget.openDanmaku.DanmakuTextItem;
import com.talravo.movie.widget.openDanmaku.DanmakuView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;

/**
 * 即将上映的电影
 */
public class ComingFilmAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Row view types returned by getItemViewType; ITEM_TYPE_COUNT must equal the number of types
     * so the ListView keeps separate recycle pools for header rows and card rows.
     */
    private static final int ITEM_TYPE_TIME = 0;
    private static final int ITEM_TYPE_FILM = 1;
    private static final int ITEM_TYPE_COUNT = 2;

    private Context context;
    private Dialog danmakuDialog;
    private Button sendButton;
    EditText commentEditText;
    private FilmHolder currentHolder;
    /**
     * Mirrors the "DanmakuToggle" preference; when true, no card shows its comment overlay or its
     * send button.
     */
    public boolean danmakuDisabled = false;
    /**
     * Set by bindFilmInfo to the row it last bound; refreshItem passes this value back in as the
     * position.
     */
    private int clickedPosition;
    private String cityId;
    private Handler handler;

    /**
     * Comment strings for the film at currentPosition, rebuilt by loadDanmakuComments and turned
     * into overlay items by bindDanmakuView.
     */
    private ArrayList<String> comments;
    private ArrayList<DanmakuBase> danmakuItems;
    /**
     * Every DanmakuView inflated by getView, each listed once, so they can all be hidden together
     * on scroll, click or toggle.
     */
    public ArrayList<DanmakuView> danmakuViews;

    private final int coverWidth = 720;
    private final int coverHeight = 400;

    /**
     * Film id mapped to its comments joined with '#'; a missing entry makes loadDanmakuComments
     * read the local repository again.
     */
    private HashMap<String, String> commentCache;
    private ArrayList<Integer> positions;

    /**
     * Index in items of the card treated as focused; it starts at 0 and updateCurrentPosition
     * moves it onto a Film row.
     */
    private int currentPosition = 0;
    /**
     * The currentPosition whose comments were last loaded, so an idle scroll reloads only when
     * focus has moved.
     */
    private int lastSyncPosition = 0;
    /**
     * Stored comments older than 20 * 60 * 1000 = 1,200,000 ms (20 minutes) are fetched again from
     * the server.
     */
    public final int refreshIntervalMs = 20 * 60 * 1000;
    private float timeItemHeight;
    private float firstChildHeight;
    private float secondChildHeight;
    private int headerCount;
    private int filmCount;


    ListView listView;
    ArrayList<Object> items;
    private boolean useSharedElement = true;

    /**
     * Reads the toggle preference once and creates the collections; items, listView and cityId
     * stay unset until their setters run, and the scroll and click callbacks read items.
     */
    public ComingFilmAdapter(Context context) {
        this.context = context;
        danmakuDisabled = PrefsUtil.getBoolean("DanmakuToggle", false);
        comments = new ArrayList<String>();
        danmakuItems = new ArrayList<DanmakuBase>();
        danmakuViews = new ArrayList<DanmakuView>();
        commentCache = new HashMap<String, String>();
        positions = new ArrayList<Integer>();
        handler = new FilmHandler(this);
    }


    public void setListView(ListView listView){
        this.listView = listView;
    }

    /**
     * 设置当前选中卡片位置
     */
    public void updateCurrentPosition(AbsListView view, int firstVisibleItem) {
        //立马进入第一张卡片时，currentPosition == 1
        if (firstVisibleItem == 0) {
            currentPosition = firstVisibleItem + 1;
            return;
        }
        // Uses the adapter position as a child index; when no such child exists, firstChildHeight
        // keeps its previous value.
        View currentView = view.getChildAt(firstVisibleItem);


        //初始化各种item高度
        timeItemHeight = DensityUtil.dpToPx(context, 40);
        // The second child's height stands in for the height of every film card counted below.
        View secondChild = view.getChildAt(1);
        if (secondChild != null) {
            secondChildHeight = secondChild.getHeight();
        }
        if (currentView != null) {
            firstChildHeight = currentView.getHeight();
        }
        // Estimated total scroll in pixels, from getScrollOffset.
        int scrollDistance = getScrollOffset(view);

        //计算之前的timeItem和电影item数量
        headerCount = 0;
        // Counts the header rows and film rows above the first visible row.
        filmCount = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            if (items.get(i) instanceof Film) {
                filmCount++;
            } else {
                headerCount++;
            }
        }

        // Focus moves to the next row once the scroll passes half the first child plus the heights
        // of all rows above it. Example: a first child of 600 px, one header of 40 dp = 120 px and
        // two films of 600 px give 300 + 120 + 1200 = 1620, so an offset of 1700 selects
        // firstVisibleItem + 1.
        float coveredDistance = firstChildHeight / 2 + headerCount * timeItemHeight + filmCount * secondChildHeight;
        if (Math.abs(scrollDistance) > coveredDistance) {
            currentPosition = firstVisibleItem + 1;
        } else {
            currentPosition = firstVisibleItem;
        }

        //确保当前position指向Film
        if (items.get(currentPosition) instanceof String) {
            // A header row moves focus to the row after it, so a Film is expected right after each
            // header.
            currentPosition = currentPosition + 1;
        }
    }

    /**
     * Takes the ListView scroll state; only when scrolling has gone idle on a new card with
     * overlays enabled does it hide all overlays, record lastSyncPosition and load the new card's
     * comments.
     */
    public void handleScrollState(int scrollState) {
        if (currentPosition != lastSyncPosition && !danmakuDisabled
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            for (int i = 0; i < getDanmakuViews().size(); i++) {
                getDanmakuViews().get(i).hide();
            }
            //滚动停止时，更新评论信息
            if (currentPosition != lastSyncPosition
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                for (int i = 0; i < getDanmakuViews().size(); i++) {
                    getDanmakuViews().get(i).hide();
                }
                lastSyncPosition = currentPosition;
                loadDanmakuComments();
            }
        }


    }

    /**
     * Returns null rather than an empty list while no overlay view has been inflated.
     */
    public ArrayList<DanmakuView> getDanmakuViews() {
        if (danmakuViews == null || danmakuViews.size() == 0) {
            return null;
        } else {
            return danmakuViews;
        }
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Film rows and String header rows map to their types; anything else falls back to
        // BaseAdapter's default of 0, the same value as a header.
        if (items != null && position < items.size()) {
            if (items.get(position) instanceof Film) {
                return ITEM_TYPE_FILM;
            } else if (items.get(position) instanceof String) {
                return ITEM_TYPE_TIME;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FilmHolder filmHolder = null;
        TimeHolder timeHolder = null;

        // A holder is inflated and filled only when convertView is null; recycled views reuse the
        // holder stored in their tag, and the per-type pools keep cards and headers apart.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == ITEM_TYPE_FILM) {
                //初始化弹幕
                if (position == 1 && currentPosition == 1) {
                    // The first film card, inflated while focus is still on row 1, triggers the
                    // first comment load.
                    loadDanmakuComments();
                }

                convertView = LayoutInflater.from(context).inflate(R.layout.item_coming, null);
                filmHolder = new FilmHolder();

                filmHolder.poster = (ImageView) convertView.findViewById(R.id.item_coming_image);
                filmHolder.poster.setOnClickListener(this);
                filmHolder.shadowView = convertView.findViewById(R.id.film_bottom_shadow);
                filmHolder.nameText = (TextView) convertView.findViewById(R.id.item_coming_name);
                filmHolder.bookingText = (TextView) convertView.findViewById(R.id.item_coming_booking);
                filmHolder.likeText = (TextView) convertView.findViewById(R.id.item_coming_num_of_like);
                filmHolder.wantToLookText = (TextView) convertView.findViewById(R.id.want_to_look_or_not);
                filmHolder.wantToLookText.setOnClickListener(this);
                filmHolder.danmakuView = (DanmakuView) convertView.findViewById(R.id.danmakuView);

                // Card views are recycled, so the contains check keeps each overlay listed once.
                if (danmakuViews != null && !danmakuViews.contains(filmHolder.danmakuView)) {
                    danmakuViews.add(filmHolder.danmakuView);
                }
                filmHolder.recommendContainer = (LinearLayout) convertView.findViewById(R.id.comming_recommend_content);
                filmHolder.cinemaPic = (ImageView) convertView.findViewById(R.id.comming_recommend_cinema_pic);
                filmHolder.cinemaNameText = (TextView) convertView.findViewById(R.id.comming_recommend_cinema_name);
                filmHolder.cinemaPriceText = (TextView) convertView.findViewById(R.id.comming_recommend_cinema_price);


                filmHolder.danmakuSendButton = (Button) convertView.findViewById(R.id.film_send_danmaku);
                filmHolder.danmakuSendButton.setOnClickListener(this);

                // Sizes the poster and the overlay once the card has been measured.
                filmHolder.poster.getViewTreeObserver().addOnPreDrawListener(new CoverSizeListener(this, filmHolder));
                convertView.setTag(filmHolder);

            } else if (type == ITEM_TYPE_TIME) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_coming_time, null);
                timeHolder = new TimeHolder();
                timeHolder.timeText = (TextView) convertView.findViewById(R.id.item_coming_time_txt);
                convertView.setTag(timeHolder);
            }

        }

        if (type == ITEM_TYPE_FILM) {
            filmHolder = (FilmHolder) convertView.getTag();
        } else if (type == ITEM_TYPE_TIME) {
            timeHolder = (TimeHolder) convertView.getTag();
        }

        if (type == ITEM_TYPE_FILM && filmHolder != null) {
            // The bottom shadow is hidden only for row 0.
            if (position != 0) {
                filmHolder.shadowView.setVisibility(View.VISIBLE);
            } else {
                filmHolder.shadowView.setVisibility(View.GONE);
            }
            // Each bind hides the send button and resets the overlay; bindDanmakuView shows them
            // again only on the focused card.
            filmHolder.danmakuSendButton.setVisibility(View.GONE);
            filmHolder.danmakuView.reset();
            bindDanmakuView(filmHolder, position, false);

            // Stored for the send button's click, which reads this holder back from the button's
            // tag.
            filmHolder.position = position;
            filmHolder.danmakuSendButton.setTag(filmHolder);

            Film film = (Film) items.get(position);
            // The poster keeps its row under R.id.loadPosition for the detail click.
            filmHolder.poster.setTag(R.id.loadPosition, position);
            filmHolder.wantToLookText.setTag(position);

            ImageLoader.displayWithMode(film.scenes, filmHolder.poster, R.mipmap.film_default_icon, 4);

            // Names of 10 or more characters are cut to the first 10 plus "...", so a 12-character
            // name shows 10 characters and an ellipsis; a name of exactly 10 also gets the
            // ellipsis.
            if (film.name.length() >= 10) {
                String filmName = film.name.substring(0, 10);
                StringBuffer stringBuffer = new StringBuffer().append(filmName + "...");
                filmHolder.nameText.setText(stringBuffer.toString());
            } else {
                filmHolder.nameText.setText(film.name);
            }
            bindFilmInfo(filmHolder, film, position);
            filmHolder.bookingText.setText(film.bookingTime);

        } else if (type == ITEM_TYPE_TIME && timeHolder != null) {

            String time = (String) items.get(position);
            timeHolder.timeText.setText(time);

        }
        return convertView;
    }

    /**
     * 绑定电影信息
     */
    private void bindFilmInfo(FilmHolder filmHolder, Film film, int position) {
        // Records the row being bound; refreshItem later passes this value back as the position
        // argument.
        clickedPosition = position;
        // Counts of five or more digits are shown in ten-thousands with one decimal: "123456"
        // gives sub = 2 and the text "12.3", and "50000" gives "5.0".
        if (film.like.length() < 5) {
            SpannableString spannableString = new SpannableString(film.like + "");
            filmHolder.likeText.setText(spannableString);
        } else {
            int sub = film.like.length() - 4;
            SpannableString spannableString = new SpannableString(film.like.substring(0, sub) + "." + film.like.substring(sub, sub + 1) + "");
            filmHolder.likeText.setText(spannableString);
        }

        // A playCount of "0" shows the want-to-see button drawn from isMyLike ("0" or "1"; any
        // other value leaves the background as it was) and no cinema recommendation. Any other
        // playCount shows the compare button and, when a recommended cinema name is present, that
        // recommendation with its name and minimum price.
        if (film.playCount.equals("0")) {
            if (film.isMyLike.equals("0")) {
                //未收藏
                filmHolder.wantToLookText.setText("");
                filmHolder.wantToLookText.setBackgroundResource(R.drawable.selector_want_to_look);
                filmHolder.recommendContainer.setVisibility(View.GONE);
            } else if (film.isMyLike.equals("1")) {
                //已收藏
                filmHolder.wantToLookText.setText("");
                filmHolder.wantToLookText.setBackgroundResource(R.drawable.selector_have_want_to_look);
                filmHolder.recommendContainer.setVisibility(View.GONE);
            }
        } else {
            filmHolder.wantToLookText.setBackgroundResource(R.drawable.selector_film_compare);
            if (!TextUtils.isEmpty(((Film) items.get(position)).recommendCinemaName)) {
                filmHolder.recommendContainer.setVisibility(View.VISIBLE);
                filmHolder.recommendContainer.setOnClickListener(this);
                filmHolder.recommendContainer.setTag(position);
                filmHolder.cinemaNameText.setText(film.recommendCinemaName);
                filmHolder.cinemaPriceText.setText(film.recommendMinPrice);
            } else {
                filmHolder.recommendContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //跳转影片详情页
            case R.id.item_coming_image:
                // Row stored by getView under R.id.loadPosition.
                Integer position = (Integer) view.getTag(R.id.loadPosition);

                // Clicks within 1000 ms of the previous one are ignored; all overlays are hidden
                // before the detail screen opens.
                if (!ClickUtil.isFastClick(1000) && items != null && items.size() != 0) {
                    pauseAllDanmaku();
                    Film film = (Film) items.get(position);

                    // Both branches open the detail screen with request code 4; the
                    // not-yet-showing branch also passes from="coming" and the film's isMyLike
                    // value.
                    if(!film.playCount.equals("0")){
                        //影院上的电影
                        Intent intent = new Intent(context, MovieDetailActivity.class);
                        intent.putExtra("movieid", film.id);
                        intent.putExtra("intro", film.comment);
                        // With the shared-element transition, the cover url and a bundle holding
                        // the poster's current bitmap and view are added; context must be a
                        // MovieActivity for the cast.
                        if (useSharedElement) {
                            intent.putExtra("url", film.scenes);
                            MovieActivity activity = (MovieActivity) context;
                            intent.putExtras(com.c.a.TransitionExtras.forActivity(activity).setBitmap(DrawableUtils.drawableToBitmap(((ImageView) view).getDrawable())).setView(view).toBundle());
                            activity.startActivityForResult(intent,4);
                            //使用动画的时候，将系统的动画取消
                            activity.overridePendingTransition(0, 0);
                        } else {
                            MovieActivity activity = (MovieActivity) context;
                            activity.startActivityForResult(intent, 4);
                        }
                    }else{
                        Intent intent = new Intent(context, MovieDetailActivity.class);
                        intent.putExtra("movieid", film.id);
                        intent.putExtra("intro", film.comment);
                        intent.putExtra("from", "coming");
                        intent.putExtra("ismylike", film.isMyLike);
                        if (useSharedElement) {
                            intent.putExtra("url", film.scenes);
                            MovieActivity activity = (MovieActivity) context;
                            intent.putExtras(com.c.a.TransitionExtras.forActivity(activity).setBitmap(DrawableUtils.drawableToBitmap(((ImageView) view).getDrawable())).setView(view).toBundle());
                            activity.startActivityForResult(intent,4);
                            //使用动画的时候，将系统的动画取消
                            activity.overridePendingTransition(0, 0);
                        } else {
                            MovieActivity activity = (MovieActivity) context;
                            activity.startActivityForResult(intent, 4);
                        }
                    }

                }
                break;
            case R.id.film_send_danmaku:
                // getView put the holder into the send button's tag, so the dialog's later send
                // draws on that card.
                currentHolder = (FilmHolder) view.getTag();
                Log.i("", "position:" + currentHolder.position);
                showDanmakuDialog();
                break;
            case R.id.btn_send_danmaku:
                // Trimmed text must be non-empty and at most 20 characters; a longer text shows a
                // notice and leaves the dialog open with its text.
                String comment = commentEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(comment)) {
                    if(comment.length() > 20){
                        Toast.makeText(context, "评论内容不能超过20个字", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    SpannableString ss = new SpannableString(comment);
                    // The new comment is drawn at once in orange on the card's overlay, built with
                    // the overlay's current width.
                    DanmakuTextItem danmakuTextItem = new DanmakuTextItem(context, ss, currentHolder.danmakuView.getWidth(), 0, R.color.orange, 0, 1f);
                    if (currentHolder != null) {
                        currentHolder.danmakuView.addItem(danmakuTextItem);

                        commentEditText.setText("");
                        dismissDialog();

                        // The server post, the local record and the cache removal all use the film
                        // at currentPosition, not the holder's own position.
                        ApiRequest.execute(context, 134, handler, new Object[]{buildCommentParams(2, ((Film) items.get(currentPosition)).id, comment)});

                        // The send time in milliseconds, as a string, is stored with the comment
                        // in the local repository; dropping the cache entry makes the next
                        // loadDanmakuComments read the repository again and include it.
                        long time = System.currentTimeMillis();
                        //立即写入数据库，插入弹幕需要记录到数据库中
                        DanmakuRepository.addDanmaku(((Film) items.get(currentPosition)).id, comment, 2, time + "");

                        //清除该弹幕信息在cache中
                        commentCache.remove(((Film) items.get(currentPosition)).id);
                    }
                } else {
                    Toast.makeText(context, "评论内容不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.want_to_look_or_not://想看，或跳转至影院列表页面
                // Row stored in this view's tag by getView.
                Integer moviePosition = (Integer) view.getTag();
                if (items != null && items.size() != 0) {
                    Film film = (Film) items.get(moviePosition);

                    // Not-yet-showing films send request 26 with uid and movieid; showing films
                    // open the cinema list with request code 2.
                    if (film.playCount.equals("0")) {
                        ApiRequest.execute(context, 26, handler, new Object[]{buildFilmParams(0, film)});
                    } else {
                        Intent intent = new Intent(context, CinemasActivity.class);
                        intent.putExtra("movieid", film.id);
                        intent.putExtra("moviename", film.name);
                        ((Activity) context).startActivityForResult(intent, 2);
                    }
                }

                break;
            case R.id.comming_recommend_content:
                // The recommendation tap logs the event with an empty id, then opens the
                // recommended cinema with the city given to setCityId.
                int pos = (Integer) view.getTag();
                Film film = (Film) items.get(pos);

                //卡片上的 点击打点
                trackComingListEvent("");
                Intent intent = new Intent(context, CinemaDetailsActivity.class);
                intent.putExtra("cinemaId", film.recommendCinemaId);
                intent.putExtra("cinemaName", film.recommendCinemaName);
                intent.putExtra("movieId", film.id);
                intent.putExtra("cityid", cityId);
                intent.putExtra("hasgroupon", film.hasGroupOn);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Only hides the dialog; showDanmakuDialog reuses the same instance.
     */
    public void dismissDialog() {
        if (danmakuDialog != null) {
            danmakuDialog.dismiss();
        }
    }

    /**
     * Estimates the total scroll in pixels by assuming every row above has the first child's
     * height: first visible position 3, child height 500 and top -120 give 3 * 500 + 120 = 1620.
     */
    public int getScrollOffset(AbsListView view) {
        View firstChild = view.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = -firstChild.getTop();
        return firstVisiblePosition * firstChild.getHeight() + top;
    }

    /**
     * Rebinds the film info in place when the row is on screen; any exception on the way, such as
     * a missing child, falls back to a full notifyDataSetChanged.
     */
    public void refreshItem(ListView listView, int position) {
        try {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();

            if (position >= first && position <= last) {
                View child = listView.getChildAt(position - first);
                Object holder = child.getTag();
                if (holder instanceof FilmHolder) {
                    bindFilmInfo((FilmHolder) child.getTag(), (Film) items.get(position), clickedPosition);
                }
            }
        } catch (Exception e) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only type 0 fills uid and movieid; other types give an empty map.
     */
    private HashMap<String, Object> buildFilmParams(int type, Film film) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (type == 0) {
            params.put("uid", MyApplication.userInfo.uid);
            params.put("movieid", film.id);
        }
        return params;
    }

    /**
     * The dialog is created once, but its content is inflated again on each show, so sendButton
     * and commentEditText always point to the newest views. The window spans the display width at
     * the bottom, and SoftInputTask runs on a Timer thread 130 ms after the dialog is shown.
     */
    public void showDanmakuDialog() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (danmakuDialog == null) {
            danmakuDialog = new Dialog(context, R.style.danmakuDialog);
        }
        danmakuDialog.show();
        View dialogView = View.inflate(context, R.layout.content_dialog, null);
        sendButton = (Button) dialogView.findViewById(R.id.btn_send_danmaku);
        sendButton.setOnClickListener(this);
        danmakuDialog.setContentView(dialogView);

        commentEditText = (EditText) dialogView.findViewById(R.id.et);
        Window dialogWindow = danmakuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = wm.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        danmakuDialog.setCanceledOnTouchOutside(true);

        final Timer timer = new Timer();
        timer.schedule(new SoftInputTask(this), 130);

    }

    /**
     * 从网络更新弹幕信息
     */
    public void requestDanmakuData() {

        // Asks the server for the focused film's comments with request 135 and a map holding only
        // movieid; the reply goes to handler.
        ApiRequest.execute(context, 135, handler, new Object[]{buildCommentParams(1, ((Film) items.get(currentPosition)).id, null)});
    }

    /**
     * The overlay is shown only for the focused row, or when needShuffle forces it, and only with
     * overlays enabled. It then clears the view, builds one white text item per comment, shuffles
     * them so each bind plays in a new order, and shows the view. Otherwise only the send button
     * is hidden. The local list named items hides the adapter's items field.
     */
    public void bindDanmakuView(FilmHolder filmHolder, int position, boolean needShuffle) {
        danmakuItems.clear();
        if ((currentPosition == position || needShuffle) && !danmakuDisabled) {
            filmHolder.danmakuSendButton.setVisibility(View.VISIBLE);
            filmHolder.danmakuView.clear();
            DanmakuTextItem danmakuTextItem = null;
            ArrayList<DanmakuBase> items = new ArrayList<DanmakuBase>();
            if (comments.size() != 0) {
                for (int i = 0; i < comments.size(); i++) {
                    danmakuTextItem = new DanmakuTextItem(context,
                            new SpannableString(comments.get(i)), filmHolder.danmakuView.getWidth(), 0, R.color.white, 0, 1f);
                    items.add(danmakuTextItem);
                }
            }
            Collections.shuffle(items);
            filmHolder.danmakuView.addItems(items, true);
            filmHolder.danmakuView.show();
        } else
            filmHolder.danmakuSendButton.setVisibility(View.GONE);
    }

    /**
     * danmakuTotal must be assigned first. Its list is joined with '#', so ["a","b","c"] becomes
     * "a#b#c". The result is stored as the focused film's repository total, marked updated with
     * type 2, put in the memory cache and reloaded so the overlay shows it.
     */
    public void saveDanmaku() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < danmakuTotal.list.size(); i++) {
            String comment = danmakuTotal.list.get(i);
            if (i == 0) {
                sb.append(comment);
            } else {
                sb.append("#" + comment);
            }
        }
        DanmakuRepository.saveDanmakuTotal(((Film) items.get(currentPosition)).id, sb.toString());
        DanmakuRepository.markUpdated(((Film) items.get(currentPosition)).id, 2);
        commentCache.put(((Film) items.get(currentPosition)).id, sb.toString());
        loadDanmakuComments();
    }

    DanmakuTotal danmakuTotal;

    public ArrayList<DanmakuView> getDanmakuViewList() {
        if (danmakuViews == null || danmakuViews.size() == 0) {
            return null;
        }
        return danmakuViews;
    }

    /**
     * 从缓存或者是从本地读取数据
     */
    public void loadDanmakuComments() {
        this.comments.clear();
        //先从缓存中，再从数据库中
        if (commentCache.get(((Film) items.get(currentPosition)).id) == null) {
            String cacheComments = DanmakuRepository.getCachedDanmaku(((Film) items.get(currentPosition)).id);
            if (cacheComments == null) {
                cacheComments = "";
            }
            this.comments.addAll(splitComments(cacheComments));
            ArrayList<String> temp = DanmakuRepository.getDanmakuList(((Film) items.get(currentPosition)).id);
            this.comments.addAll(temp);

            // Rebuilds the cache string, adding '#' only when the stored total is non-empty: "a#b"
            // plus ["c"] gives "a#b#c", while "" plus ["c"] gives "c".
            StringBuilder sb = new StringBuilder();
            sb.append(cacheComments);
            String danmakuCache = joinComments(temp);
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("#");
            }

            sb.append(danmakuCache);
            commentCache.put(((Film) items.get(currentPosition)).id, sb.toString());
            // A missing or unparsable update time counts as 0, so the elapsed time exceeds the
            // interval and the server is asked again.
            String timeStr = DanmakuRepository.getUpdateTime(((Film) items.get(currentPosition)).id, 1);
            long time = 0;
            try {
                time = Long.parseLong(timeStr);
            } catch (Exception e) {

            }
            long delTime = System.currentTimeMillis() - time;
            if (delTime > refreshIntervalMs) {
                requestDanmakuData();
            }
        } else {
            this.comments.addAll(splitComments(commentCache.get(((Film) items.get(currentPosition)).id)));
        }
        // Afterwards the focused card is rebound with the new comments.
        updateItemVisibility(listView);
    }

    /**
     * Maps focus to a child index: positions 0 and 1 keep their value, and anything from 2 up
     * becomes 1, the slot the focused card is expected to fill after a scroll. That child is
     * rebound with needShuffle true; the other children have their overlay hidden and their send
     * button made INVISIBLE. A header child's TimeHolder fails the cast, and that or any other
     * exception falls back to notifyDataSetChanged.
     */
    public void updateItemVisibility(ListView listView) {
        try {
            int position = this.currentPosition;
            if (this.currentPosition >= 2) {
                position = 1;
            }
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                FilmHolder filmHolder = (FilmHolder) child.getTag();
                if (i == position) {
                    bindDanmakuView(filmHolder, 1, true);
                } else {
                    filmHolder.danmakuView.hide();
                    filmHolder.danmakuSendButton.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            notifyDataSetChanged();
        }
    }


    /**
     * Splits on '#'; null gives an empty list. Java's split drops trailing empty strings but keeps
     * a leading one.
     */
    private ArrayList<String> splitComments(String str) {
        ArrayList<String> result = new ArrayList<String>();
        if (str != null) {
            String[] parts = str.split("#");
            for (int i = 0; i < parts.length; i++) {
                result.add(parts[i]);
            }
        }
        return result;
    }

    /**
     * Puts '#' only between entries; an empty list gives "".
     */
    private String joinComments(ArrayList<String> comments) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < comments.size(); i++) {
            sb.append(comments.get(i));
            if (i != comments.size() - 1) {
                sb.append("#");
            }
        }
        return sb.toString();
    }

    /**
     * @param type      0:没有定义
     *                  1：获取评论
     *                  2：增加评论
     */
    private HashMap<String, Object> buildCommentParams(int type, String movieid, String totalmsgs) {
        // Type 1 sends only movieid; type 2 adds uid, the message and a fixed step of "30"; any
        // other type gives an empty map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (type == 1) {
            params.put("movieid", movieid);
        } else if (type == 2) {
            params.put("uid", MyApplication.userInfo.uid);
            params.put("movieid", movieid);
            params.put("msg", totalmsgs);
            params.put("step", "30");
        }
        return params;
    }

    /**
     * Rereads the preference; disabling it hides every overlay at once, and the rebind from
     * notifyDataSetChanged applies the flag to the send buttons.
     */
    public void refreshDanmakuToggle() {
        danmakuDisabled = PrefsUtil.getBoolean("DanmakuToggle", false);
        if (danmakuViews != null && danmakuDisabled) {
            for (int i = 0; i < danmakuViews.size(); i++) {
                danmakuViews.get(i).hide();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 时间标题
     */
    class TimeHolder {
        TextView timeText;
    }

    /**
     * 电影卡片
     */
    class FilmHolder {
        RelativeLayout rootLayout;
        ImageView poster;
        View shadowView;
        TextView nameText;
        TextView bookingText;
        TextView likeText;
        TextView wantToLookText;
        DanmakuView danmakuView;
        ImageView cinemaPic;
        TextView cinemaNameText;
        TextView cinemaPriceText;
        Button danmakuSendButton;

        Button unusedButton;

        LinearLayout recommendContainer;

        /**
         * Adapter row this holder was last bound to.
         */
        int position;
    }

    /**
     * 暂停所有的弹幕动画
     */
    public void pauseAllDanmaku() {
        // Hides each overlay view ever inflated by getView.
        for (int i = 0; i < danmakuViews.size(); i++) {
            danmakuViews.get(i).hide();
        }
    }

    /**
     * 打点 即将上映列表的点击事件
     *
     * @param eventid 点击事件id
     */
    private void trackComingListEvent(String eventid) {
        // Sends the same event, with the id under "onEvent", to both analytics agents.
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("onEvent", eventid);
        com.umeng.analytics.MobclickAgent.onEvent(context, "comingFilmList", m);
        TCAgent.onEvent(context, "comingFilmList", "", m);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Rows must be String headers and Film cards; the list reference itself is kept, and no change
     * notification is issued here.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

}
