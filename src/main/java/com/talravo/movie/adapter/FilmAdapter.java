/*
 * Binds a film list to item cards and runs a scrolling danmaku overlay on the one card treated as
 * selected. Scroll callbacks from the host list move selectedIndex. When scrolling goes idle on a
 * new index, every overlay is hidden and loadDanmaku rebuilds danmakuTexts from an in-memory
 * cache, local storage and, when stored data is older than twenty minutes, a network request. That
 * request's reply comes back through DanmakuHandler into saveDanmakuList. updateVisibleItems then
 * starts the overlay on one visible child and hides the rest. setListView must be called before
 * scroll callbacks arrive.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.openDanmaku.DanmakuBase;
import com.talravo.movie.widget.openDanmaku.DanmakuTextItem;
import com.talravo.movie.widget.openDanmaku.DanmakuView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;

public class FilmAdapter extends BaseAdapter implements OnClickListener {
    /**
     * Written by ImageSizeListener with the measured width of a card image.
     */
    int imageWidth;
    private ListView listView;
    private boolean useSharedElement = true;
    private int firstVisibleItem = 0;
    /*
     * 当前处于屏幕上面的item 最新当前屏幕上面的项 判断弹幕开始隐藏
     */
    private int selectedIndex = 0;
    /*
     * 用于防止频繁触发弹幕对象
     */
    private int lastSelectedIndex = 0;

    /**
     * Design size of the card image; ImageSizeListener applies the same 720 by 400 ratio with
     * literal numbers.
     */
    private final int designWidth = 720;
    private final int designHeight = 400;
    /**
     * Scroll state from onListScrolled: offset in pixels from the top of the list, bottom edge of
     * the first visible card, and last measured card height.
     */
    private float scrollOffset;
    private int firstItemBottom;
    private int itemHeight;
    /**
     * Mirrors the "DanmakuToggle" preference; when true, bindDanmaku hides the send button and
     * starts no overlay.
     */
    public boolean danmakuDisabled;
    private Button sendButton;
    /**
     * 缓存的弹幕
     */
    private ArrayList<String> danmakuTexts = new ArrayList<>();
    /**
     * 显示的弹幕
     */
    private ArrayList<DanmakuBase> danmakuItems = new ArrayList<>();
    /**
     * Maps a film id to its danmaku joined with '#'. An entry lets loadDanmaku skip storage;
     * sending a comment removes the entry so the next load rereads storage.
     */
    private HashMap<String, String> danmakuCache = new HashMap<>();
    /**
     * Every inflated row's overlay, each added once, so all of them can be hidden together on idle
     * scroll or when the toggle turns off.
     */
    public ArrayList<DanmakuView> danmakuViews = new ArrayList<>();
    private Dialog danmakuDialog;
    private Context context;
    /**
     * Holder whose send button was tapped last; the dialog's send action adds the new comment to
     * this holder's overlay.
     */
    private ViewHolder selectedHolder;
    private String cityId;

    private ArrayList<Film> films;

    /**
     * 1000 * 60 * 20 = 1,200,000 ms, which is twenty minutes before stored danmaku is refetched.
     */
    public final int cacheExpiryMillis = 1000 * 60 * 20;

    int state = 0;

    public FilmAdapter(Context context, ArrayList<Film> films) {
        this.context = context;
        this.films = films;
        // The default of false means danmaku is shown until the preference says otherwise.
        danmakuDisabled = PrefsUtil.getBoolean("DanmakuToggle", false);
    }

    @Override
    public int getCount() {
        return films != null ? films.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return films != null ? films.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A new row inflates the layout, caches its views in a ViewHolder and sets listeners once;
        // a recycled row reuses the holder from its tag.
        if (convertView == null) {
            // The first new row for position 0 loads danmaku for selectedIndex, which starts at 0,
            // so texts are ready before that card binds.
            if (position == 0)
                loadDanmaku();
            view = LayoutInflater.from(context).inflate(R.layout.item_film3, null);
            holder = new ViewHolder();

            holder.danmakuContainer = (FrameLayout) view.findViewById(R.id.item_film_danmaku_fl);
            holder.filmImage = (ImageView) view.findViewById(R.id.item_film_image3);
            holder.nameView = (TextView) view.findViewById(R.id.item_film_name3);
            holder.scoreInteger = (TextView) view.findViewById(R.id.item_film_single_digit3);
            holder.scoreDecimal = (TextView) view.findViewById(R.id.item_film_decimal3);
            holder.bookingView = (TextView) view.findViewById(R.id.item_file_booking3);
            holder.typeView = (TextView) view.findViewById(R.id.item_film_type3);
            holder.playtimeView = (TextView) view.findViewById(R.id.item_film_playtime);
            holder.buyLayout = (RelativeLayout) view.findViewById(R.id.item_film_buy);
            holder.topLine = view.findViewById(R.id.item_film_top_line);

            holder.recommendContent = (LinearLayout) view.findViewById(R.id.film_recommend_content);
            holder.recommendNameView = (TextView) view.findViewById(R.id.film_recommend_cinema_name);
            holder.recommendPriceView = (TextView) view.findViewById(R.id.film_recommend_cinema_price);
            holder.recommendImage = (ImageView) view.findViewById(R.id.film_recommend_cinema_pic);
            holder.tagView = view.findViewById(R.id.film_view_tag);
            // 弹幕对象
            holder.danmakuView = (DanmakuView) view.findViewById(R.id.danmakuView);
            // The contains check keeps a view listed only once.
            if (danmakuViews != null && !danmakuViews.contains(holder.danmakuView))
                danmakuViews.add(holder.danmakuView);
            // 发送弹幕按钮
            holder.danmakuSendButton = (Button) view.findViewById(R.id.film_send_danmaku);

            holder.danmakuSendButton.setOnClickListener(this);
            holder.buyLayout.setOnClickListener(this);
            holder.filmImage.setOnClickListener(this);

            view.setTag(holder);
            // Card height depends on measured width, so sizing waits for the first pre-draw pass.
            holder.filmImage.getViewTreeObserver().addOnPreDrawListener(new ImageSizeListener(this, holder));
        } else {
            view = convertView;

        }
        holder = (ViewHolder) view.getTag();
        if (holder != null) {

            if (position == 0) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }

            // Hidden by default; bindDanmaku shows the button again only for the selected card.
            holder.danmakuSendButton.setVisibility(View.GONE);
            holder.position = position;
            final Film film = films.get(position);
            // Positions stored in tags let onClick map a tapped view back to its film.
            holder.buyLayout.setTag(position);
            holder.filmImage.setTag(R.id.loadPosition, position);
            // Clearing is needed because a recycled row may still hold the previous film's items.
            holder.danmakuView.clear();
            // With forceShow false, the overlay starts only when this position equals
            // selectedIndex.
            bindDanmaku(holder, position, false);
            holder.danmakuSendButton.setTag(holder);

            ImageLoader.displayWithMode(film.scenes, holder.filmImage, R.mipmap.film_default_icon, 4);
            holder.bookingView.setText(film.bookingTime + "");
            // Names of 10 or more characters are cut to their first 10 plus "...". A 10-character
            // name also gets the suffix.
            if (film.name.length() >= 10) {
                String tempString = film.name.substring(0, 10);
                StringBuffer filmName = new StringBuffer().append(tempString + "...");
                holder.nameView.setText(filmName.toString());
            } else {
                holder.nameView.setText(film.name);
            }
            holder.typeView.setText(" " + film.type + " ");
            holder.playtimeView.setText(" " + film.mtime + "");
            // Splits the grade at its first dot. "8.5" gives point 1, so "8" and ".5"; "9" has no
            // dot, so point is 1 (its length), giving "9" and "".
            int point = film.grade.indexOf(".") < 0 ? film.grade.length() : film.grade.indexOf(".");
            holder.scoreInteger.setText(film.grade.substring(0, point));
            holder.scoreDecimal.setText(film.grade.substring(point, film.grade.length()));

            // The recommendation block and its click are enabled only when a cinema name is
            // present.
            if (!TextUtils.isEmpty(film.recommendCinemaName)) {
                holder.recommendContent.setVisibility(View.VISIBLE);
                holder.recommendContent.setOnClickListener(this);
                holder.recommendContent.setTag(position);

                holder.recommendNameView.setText(film.recommendCinemaName);
                holder.recommendPriceView.setText(film.recommendMinPrice);

            } else {
                holder.recommendContent.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.item_film_buy:
            // ClickUtil.isFastClick(500) drops rapid repeated taps.
            if (ClickUtil.isFastClick(500))
                return;

            Integer position = (Integer) v.getTag();
            if (films == null || films.size() == 0)
                return;
            final Film film = films.get(position);
            Intent intent = new Intent(context, CinemasActivity.class);
            intent.putExtra("movieid", film.id);
            intent.putExtra("moviename", film.name);
            ((Activity) context).startActivityForResult(intent, 2);
            break;

        case R.id.item_film_image3:
            Integer pos = (Integer) v.getTag(R.id.loadPosition);
            if (ClickUtil.isFastClick(500))
                return;

            if (films == null || films.size() == 0)
                return;
            intent = new Intent(context, MovieDetailActivity.class);
            intent.putExtra("movieid", films.get(pos).id);
            intent.putExtra("intro", films.get(pos).comment);

            // Pauses the visible overlay, passes the image URL and a transition bundle built from
            // the tapped view, and disables the default window animation with
            // overridePendingTransition(0, 0). The context must be a MovieActivity for these
            // casts.
            if (useSharedElement) {
                pauseVisibleDanmaku();
                intent.putExtra("url", films.get(pos).scenes);
                MovieActivity act = (MovieActivity) context;

                intent.putExtras(com.c.a.TransitionExtras.forActivity(act).setView(v).toBundle());
                act.startActivityForResult(intent, 3);
                act.overridePendingTransition(0, 0);
            } else
                ((MovieActivity) context).startActivityForResult(intent, 3);
            break;

        case R.id.film_recommend_content:
            // Logs the "filmList" event with an empty name before opening the cinema.
            trackFilmListEvent("");

            position = (Integer) v.getTag();
            Film recommendFilm = films.get(position);
            Intent recommendIntent = new Intent(context, CinemaDetailsActivity.class);
            recommendIntent.putExtra("cinemaId", recommendFilm.recommendCinemaId);
            recommendIntent.putExtra("cinemaName", recommendFilm.recommendCinemaName);
            recommendIntent.putExtra("movieId", recommendFilm.id);
            // cityId comes from setCityId and stays null if that was never called.
            recommendIntent.putExtra("cityid", cityId);
            recommendIntent.putExtra("hasgroupon", recommendFilm.hasGroupOn);
            context.startActivity(recommendIntent);
            break;

        case R.id.film_send_danmaku:
            // The holder was stored in the button's tag at bind time, which tells the send action
            // which overlay to add to.
            selectedHolder = (ViewHolder) v.getTag();
            Log.i("", "" + selectedHolder.position);
            showDanmakuDialog();
            break;
        case R.id.btn_send_danmaku:
            // danmakuInput exists only after showDanmakuDialog has inflated the dialog that
            // contains this button.
            String comment = danmakuInput.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.show("评论内容不能为空!");
                return;
            }
            // Trimmed comments must be 1 to 20 characters; 21 characters are rejected with a
            // toast.
            if (comment.length() > 20) {
                ToastUtil.show("评论内容不能超过20个字");
                return;
            }
            // A sent comment is drawn in orange, while loaded danmaku is drawn in white in
            // bindDanmaku.
            DanmakuTextItem dmk = new DanmakuTextItem(context, new SpannableString(comment),
                    selectedHolder.danmakuView.getWidth(), 0, R.color.orange, 0, 1f);

            if (selectedHolder != null) {
                selectedHolder.danmakuView.addItem(dmk);
                danmakuInput.setText("");
                dismissDanmakuDialog();
                // Posts the comment with code 134. DanmakuHandler only acts on 135, so this reply
                // takes its default branch.
                ApiRequest.execute(context, 134, messageHandler, new Object[] {buildRequestParams(2, films.get(selectedIndex).id, comment)});
                long time = System.currentTimeMillis();
                // Stores the comment locally with the current time in milliseconds, so it survives
                // the next reload.
                DanmakuRepository.addDanmaku(films.get(selectedIndex).id, comment, 2, "" + time);
                // Dropping the cache entry makes the next loadDanmaku read storage again, which
                // now includes this comment.
                danmakuCache.remove(films.get(selectedIndex).id);
            }

            break;
        default:
            break;
        }

    }

    public ArrayList<DanmakuView> getDanmakuViews() {
        // Returns null rather than an empty list when no overlay is registered.
        return danmakuViews != null && danmakuViews.size() != 0 ? danmakuViews : null;
    }

    // 加载选中的item的弹幕，并显示在窗口
    public void loadDanmaku() {
        // Cleared first so each call replaces the texts with those of the currently selected film.
        danmakuTexts.clear();
        // 缓存不存在，从本地存储中读取新的弹幕 并添加到缓存中
        if (danmakuCache.get(films.get(selectedIndex).id) == null) {
            // 从弹幕缓存中读取
            String cachedDanmaku = DanmakuRepository.getCachedDanmaku(films.get(selectedIndex).id);
            if (cachedDanmaku == null)
                cachedDanmaku = "";
            danmakuTexts.addAll(splitDanmaku(cachedDanmaku));
            // 从弹幕总量中读取
            ArrayList<String> danmakuList = DanmakuRepository.getDanmakuList(films.get(selectedIndex).id);
            danmakuTexts.addAll(danmakuList);

            // Rebuilds the cache string as stored text, then '#', then the joined list, adding '#'
            // only when the stored part is non-empty. For example, "a#b" with [c, d] gives
            // "a#b#c#d".
            StringBuilder sb = new StringBuilder();
            sb.append(cachedDanmaku);
            String joinedList = joinDanmaku(danmakuList);
            if (!TextUtils.isEmpty(sb.toString()))
                sb.append("#");
            sb.append(joinedList);
            danmakuCache.put(films.get(selectedIndex).id, sb.toString());

            // 判断当前的弹幕总量是否有效
            String danmakuTotalTime = DanmakuRepository.getUpdateTime(films.get(selectedIndex).id, 1);
            long updateTime = 0;
            // A missing or unparsable time leaves updateTime at 0, so the data counts as expired
            // and is requested again.
            try {
                updateTime = Long.parseLong(danmakuTotalTime);
            } catch (Exception e) {
            }
            long nowTime = System.currentTimeMillis();
            if (nowTime - updateTime > cacheExpiryMillis) {
                // 过期了，请求网络更新弹幕总量
                requestDanmakuList();
            }
        } else {
            // 缓存存在，从本地的缓存中读取弹幕数据
            danmakuTexts.addAll(splitDanmaku(danmakuCache.get(films.get(selectedIndex).id)));
        }
        // Restarts the overlay on the visible child that matches the new selection.
        updateVisibleItems(this.listView);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Works out which card counts as selected. Example: itemHeight 500, firstVisibleItem 2 and
     * offset 1100 give firstItemBottom 3 * 500 - 1100 = 400. That is below the threshold 450, so
     * selectedIndex becomes 3.
     */
    public void onListScrolled(AbsListView view, int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
        final View firstItem = listView.getChildAt(0);
        scrollOffset = getScrollOffset(view);
        if (firstItem != null)
            itemHeight = firstItem.getHeight();
        firstItemBottom = (int) ((this.firstVisibleItem + 1) * itemHeight - scrollOffset);
        int threshold = itemHeight - itemHeight / 10;
        if (firstItemBottom < threshold) {
            if (firstVisibleItem == 0) {
                if (Math.abs(scrollOffset) > itemHeight / 10)
                    this.selectedIndex = firstVisibleItem + 1; // 最新可见的项
                else
                    this.selectedIndex = 0;
            } else
                this.selectedIndex = firstVisibleItem + 1; // 最新可见的项
        }

        // At the top of the list this rule always applies: card 1 is selected once the list is
        // scrolled more than a tenth of a card, otherwise card 0.
        if (firstVisibleItem == 0) {
            if (Math.abs(scrollOffset) > itemHeight / 10)
                this.selectedIndex = firstVisibleItem + 1; // 最新可见的项
            else
                this.selectedIndex = 0;
        }
    }

    /**
     * 滚动状态改变
     */
    public void onScrollStateChanged(int scrollState) {
        // The lastSelectedIndex comparison stops idle events from reloading danmaku for a
        // selection that is already loaded.
        if (this.selectedIndex == lastSelectedIndex || danmakuDisabled)
            return;
        // 防止重复操作弹幕
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            for (int i = 0; i < getDanmakuViews().size(); i++)
                getDanmakuViews().get(i).hide();

            // Recorded before loading, so further idle events for the same index return early.
            lastSelectedIndex = selectedIndex;
            loadDanmaku();
        }
    }

    /**
     * Assumes every row has the first child's height. Example: position 2, height 500 and top -100
     * give 2 * 500 + 100 = 1100.
     */
    public int getScrollOffset(AbsListView view) {
        int offset = 0;
        View firstChild = view.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int top = -firstChild.getTop();
            offset = (firstVisiblePosition * firstChild.getHeight()) + top;
        }
        return offset;
    }

    public void updateVisibleItems(ListView listView) {
        try {
            // Maps selectedIndex to a child index among the visible rows: 0 stays child 0, and any
            // later selection is taken to be child 1.
            int itemIdx = selectedIndex;
            if (selectedIndex >= 2)
                itemIdx = 1; // 只显示当前选中的一项卡片
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                ViewHolder holder = (ViewHolder) child.getTag();
                // forceShow true makes bindDanmaku ignore the position argument 1.
                if (i == itemIdx)
                    bindDanmaku(holder, 1, true);
                else {
                    holder.danmakuView.hide();
                    holder.danmakuSendButton.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inverse of joinDanmaku. null gives an empty list, and "a#b" gives [a, b].
     */
    private ArrayList<String> splitDanmaku(String joined) {
        ArrayList<String> lists = new ArrayList<>();
        if (joined != null) {
            String[] parts = joined.split("#");
            for (int i = 0; i < parts.length; i++) {
                lists.add(parts[i]);
            }
        }
        return lists;
    }

    /**
     * Joins with '#' and no trailing separator. [a, b] gives "a#b", and an empty list gives "".
     */
    private String joinDanmaku(ArrayList<String> dmk) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dmk.size(); i++) {
            sb.append(dmk.get(i));
            if (i != dmk.size() - 1)
                sb.append("#");
        }
        return sb.toString();
    }

    public void showDanmakuDialog() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The dialog is created once, but its layout is re-inflated on every show, so sendButton
        // and danmakuInput always point to the current layout.
        if (danmakuDialog == null)
            danmakuDialog = new Dialog(context, R.style.danmakuDialog);// 创建自定义样式dialog
        danmakuDialog.show();
        View danmakuView = View.inflate(context, R.layout.content_dialog, null);
        sendButton = (Button) danmakuView.findViewById(R.id.btn_send_danmaku);
        sendButton.setOnClickListener(this);
        danmakuDialog.setContentView(danmakuView);// 在dialog.show()之后设置自定义布局
        danmakuInput = (EditText) danmakuView.findViewById(R.id.et);// 获取dialog布局中的控件

        Window dialogWindow = danmakuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full display width and bottom gravity make the dialog a bar along the bottom of the
        // screen.
        lp.width = windowManager.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        danmakuDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

        // The keyboard is toggled 130 ms later on the Timer's thread by ShowKeyboardTask.
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(this), 130L);
    }

    public void dismissDanmakuDialog() {
        if (danmakuDialog != null)
            danmakuDialog.dismiss();
    }

    /**
     * Tag 1 sends only the film id for a list request. Tag 2 adds the user id, message and step
     * "30" for a send, which needs MyApplication.userInfo to be set. Any other tag gives an empty
     * map.
     */
    private HashMap<String, Object> buildRequestParams(int tag, String filmId, String comment) {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        if (tag == 1)
            dataMap.put("movieid", filmId);
        else if (tag == 2) {
            dataMap.put("uid", MyApplication.userInfo.uid);
            dataMap.put("movieid", filmId);
            dataMap.put("msg", comment);
            dataMap.put("step", "30");
        }
        return dataMap;
    }

    /**
     * Set by showDanmakuDialog; read by the send action and by ShowKeyboardTask.
     */
    EditText danmakuInput;

    /**
     * Fills the shared danmakuItems list from danmakuTexts, shuffles it and starts the holder's
     * overlay. The list is cleared on every call, including calls that show nothing.
     */
    public void bindDanmaku(ViewHolder holder, int position, boolean forceShow) {
        danmakuItems.clear();
        if (selectedIndex == position || forceShow) {
            // When disabled, returns before show or start, so the overlay stays as it was.
            if (danmakuDisabled) {
                holder.danmakuSendButton.setVisibility(View.GONE);
                return;
            }
            holder.danmakuSendButton.setVisibility(View.VISIBLE);
            holder.danmakuView.show();
            if (danmakuTexts.size() != 0) {
                for (int i = 0; i < danmakuTexts.size(); i++) {
                    // 添加新的弹幕
                    DanmakuTextItem item = new DanmakuTextItem(context, new SpannableString(danmakuTexts.get(i)),
                            holder.danmakuView.getWidth(), 0, R.color.white, 0, 1f);
                    danmakuItems.add(item);
                }
            }
            // 随机打乱顺序显示
            Collections.shuffle(danmakuItems);

            holder.danmakuView.addItems(danmakuItems, true);
            holder.danmakuView.start();
        } else {
            holder.danmakuSendButton.setVisibility(View.GONE);
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread, so the adapter must be
     * created on a thread with a Looper.
     */
    public Handler messageHandler = new DanmakuHandler(this);

    public void requestDanmakuList() {
        // The reply arrives as code 135 in DanmakuHandler, which sets danmakuTotal and calls
        // saveDanmakuList.
        ApiRequest.execute(context, 135, messageHandler, new Object[] {buildRequestParams(1, films.get(selectedIndex).id, null)});
    }

    /**
     * Set by DanmakuHandler just before saveDanmakuList reads it.
     */
    DanmakuTotal danmakuTotal;

    /**
     * list -> string
     *
     */
    public void saveDanmakuList() {
        // Joins the received list with '#', in the same format as joinDanmaku.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < danmakuTotal.list.size(); i++) {
            String dmk = danmakuTotal.list.get(i);
            if (i == 0)
                sb.append(dmk);
            else
                sb.append("#" + dmk);
        }

        // 存入弹幕总量
        DanmakuRepository.saveDanmakuTotal(films.get(selectedIndex).id, sb.toString());
        // Records the update time, which the expiry check in loadDanmaku reads back.
        DanmakuRepository.markUpdated(films.get(selectedIndex).id, 2);
        // 重置弹幕缓存
        danmakuCache.put(films.get(selectedIndex).id, sb.toString());

        // 重新加载当前播放中的弹幕
        loadDanmaku();
    }

    public void refreshDanmakuToggle() {
        // Rereads the preference, hides every overlay if it is now disabled, and rebinds all rows
        // so the send buttons follow the new setting.
        danmakuDisabled = PrefsUtil.getBoolean("DanmakuToggle", false);
        if (danmakuViews != null) {
            if (danmakuDisabled) {
                for (int i = 0; i < danmakuViews.size(); i++)
                    danmakuViews.get(i).hide();
            }
        }
        notifyDataSetChanged();
    }

    public void pauseVisibleDanmaku() {
        try {
            // Uses the same child mapping as updateVisibleItems: child 0 for selection 0,
            // otherwise child 1.
            if (selectedIndex == 0) {
                View child = listView.getChildAt(0);
                ViewHolder holder = (ViewHolder) child.getTag();
                holder.danmakuView.hide();
            } else if (selectedIndex == 1 || selectedIndex >= 2) {
                View child = listView.getChildAt(1);
                ViewHolder holder = (ViewHolder) child.getTag();
                holder.danmakuView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Caches a row's view lookups. position is refreshed on every bind and read when the send
     * button is tapped.
     */
    class ViewHolder {
        ImageView filmImage;
        TextView nameView;
        TextView scoreInteger;
        TextView scoreDecimal;
        TextView bookingView;
        TextView typeView;
        TextView playtimeView;
        ImageView recommendImage;
        TextView recommendNameView;
        TextView recommendPriceView;
        RelativeLayout buyLayout;
        View topLine;
        LinearLayout recommendContent;
        DanmakuView danmakuView;
        /**
         * 发送弹幕按钮
         */
        Button danmakuSendButton;
        FrameLayout danmakuContainer;
        View tagView;
        int position;
    }

    /**
     * Sends one "filmList" event with the same map to two analytics SDKs.
     */
    private void trackFilmListEvent(String cinemaName) {
    	HashMap<String, String> map = new HashMap<String, String>();
		map.put("onEvent", cinemaName);
        com.umeng.analytics.MobclickAgent.onEvent(context, "filmList", map);
        TCAgent.onEvent(context, "filmList", "", map);
    }
}
