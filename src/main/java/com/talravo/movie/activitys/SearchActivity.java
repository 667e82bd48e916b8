/*
 * Runs the search screen: it reads the city and position extras, sets up the inherited search box,
 * and then either searches at once with a keyword passed in the intent or shows the history
 * fragment with the keyboard raised. Each submitted keyword is added to the shared SearchHistory
 * and shown in a result fragment that is created on the first search and reused for later ones.
 * switchFragment is the single place that adds, shows and hides the child fragments, and it keeps
 * currentFragment up to date. Analytics page start and end calls wrap onResume and onPause.
 */
package com.talravo.movie.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.talravo.movie.R;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.cinema.SearchHistoryFragment;
import com.talravo.movie.cinema.SearchResultFragment;
import com.talravo.movie.util.SearchHistory;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    int inputWidth;
    SearchHistoryFragment historyFragment;
    SearchResultFragment resultFragment;
    ImageView clearButton;


    /**
     * Null until the first switchFragment call, so that first call only adds a fragment and hides
     * nothing.
     */
    private Fragment currentFragment;

    private boolean hasInitialWord = false;
    private ArrayList<String> wordList = null;
    private int offset;

    private String pendingKeyword;
    private int pageSize = 20;
    int preDrawCount = 0;
    Boolean loading = false;
    private Boolean finished = false;
    private String cityId = "";
    private String position = "";
    Handler handler = new SearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These may be null if the extras are absent; they are passed unchanged to the result
        // fragment when it is created.
        cityId = this.getIntent().getStringExtra("cityid");
        position = this.getIntent().getStringExtra("pos");
        setMenuContent(R.drawable.player_back_selector, null);
        searchEdit.setVisibility(View.VISIBLE);

        setupSearchBar(0, "", 3);
        Drawable searchIcon = getResources().getDrawable(R.mipmap.icon_edit_search);
        // 这一步必须要做,否则不会显示.
        searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
        searchEdit.setCompoundDrawables(searchIcon, null, null, null);
        searchTitleView.setFocusable(false);

        Intent intent = this.getIntent();
        if (intent != null) {
            String keyword = intent.getStringExtra("word");
            if (!TextUtils.isEmpty(keyword)) {
                // Only a non-empty "word" extra sets this; otherwise the "wordlist" extra is read
                // instead.
                hasInitialWord = true; // 进入直接通过之前的关键字搜索
                searchEdit.setText(keyword);
            } else {
                wordList = intent.getStringArrayListExtra("wordlist");
                searchEdit.setText("");
                searchEdit.requestFocus();
            }
        } else {
            searchEdit.setText("");
            searchEdit.requestFocus();
        }
        clearButton = (ImageView) findViewById(R.id.base_search_clear);

        searchEdit.setCursorVisible(true);
        // The watcher is attached after the setText calls above, so setting the initial text does
        // not notify it.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        // With an initial keyword the history fragment is never created here and the keyboard
        // stays hidden; otherwise the keyboard is forced visible over the history list.
        if (hasInitialWord) {
            onSearchWithWord();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            if (historyFragment == null) {
                historyFragment = new SearchHistoryFragment();
            }
            switchFragment(historyFragment);
        }

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.setOnClickListener(new SearchFocusClickListener(this));
    }

    private void setupPreDrawListener() {
        searchEdit.getViewTreeObserver().addOnPreDrawListener(new SearchPreDrawListener(this));
    }

    @Override
    public void initView() {

    }

    @Override
    protected void doSearch() {
        super.doSearch();
        String keyword = searchEdit.getText().toString();
        // TextUtils.isEmpty checks only length, so input of just spaces passes and is searched.
        if (TextUtils.isEmpty(keyword)) {
            showToast("输入不能为空");
            return;
        }
        search(keyword);
    }

    public void search(String keyword) {
        // The keyboard is hidden and the cursor removed so the results are not covered while they
        // load.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        HideKeyboard(searchEdit);
        searchEdit.setCursorVisible(false);

        // 把搜索关键字录入搜索历史记录
        SearchHistory.getInstance().addWord(keyword);

        // On the first search the keyword, city and position go to the new fragment through
        // setters before it is attached, not through search(); later searches reuse the same
        // instance.
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
            resultFragment.setCityId(cityId);
            resultFragment.setPosition(position);
            resultFragment.setSearchKeyword(keyword);
            switchFragment(resultFragment);
        } else {
            // The result fragment can be hidden behind the history list, so it is brought back
            // before the new keyword is applied.
            if (resultFragment.isHidden()) {
                switchFragment(resultFragment);
            }
            resultFragment.search(keyword);
        }

    }


    @Override
    protected void onResume() {
        // The page name must match the one in onPause so each start pairs with its end.
        com.umeng.analytics.MobclickAgent.onPageStart("SearchActivity");
        TCAgent.onPageStart(this, "SearchActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.umeng.analytics.MobclickAgent.onPageEnd("SearchActivity");
        TCAgent.onPageEnd(this, "SearchActivity");
        super.onPause();
    }

    public void translateView(View v, float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        // The overshoot makes the view move slightly past toX before it settles, over 500 ms; the
        // listener receives both ends of the move.
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new SearchSlideAnimListener(this, v, toX, fromX));
        v.startAnimation(animation);
    }

    @Override
    protected void onSearchWithWord() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onSearchWithWord();
    }


    public static void HideKeyboard(View v) {
        InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hiding is skipped when the input method is not active; the static form works for any
        // view's window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

        }
    }


    /** 搜索结果当前是否在影片页(否则在影院页) */
    boolean filmTabSelected = true;

    public void setFilmTabSelected(boolean selected) {
        filmTabSelected = selected;
    }

    public void setSearchText(String str) {
        searchEdit.setText(str);
    }

    public static void ShowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    void switchFragment(Fragment newFragment) {
        boolean needShowFlag = true;
        @SuppressWarnings("unchecked")
        ArrayList<Fragment> existingFragments = new ArrayList<Fragment>(getSupportFragmentManager().getFragments());
        // A fragment not yet in the manager is added to R.id.content, and adding already makes it
        // visible and runs its lifecycle, so the manual onResume below is not needed for it.
        if ((existingFragments == null) || !(existingFragments.contains(newFragment))) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, newFragment).commit();
            needShowFlag = false;
        }
        if (currentFragment != null) {
            // Show and hide do not run onPause or onResume on their own, so they are called by
            // hand here for the outgoing fragment and for an incoming one that was already added.
            currentFragment.onPause();
            getSupportFragmentManager().beginTransaction().show(newFragment).hide(currentFragment).commit();
            if (needShowFlag)
                newFragment.onResume();
        }

        // Updated last so the next switch hides this fragment.
        currentFragment = newFragment;
    }


    @Override
    public void finish() {
        // The keyboard is hidden before the window closes so it does not stay on screen.
        HideKeyboard(searchEdit);
        super.finish();
    }
}
