/*
 * Lets the user pick a city from one ListView: its header shows the located city and recently
 * visited cities, and its body mixes a hot-city grid, a letter-index grid, and letter tags each
 * followed by a city grid. initView reads the caller's extras, builds the header, fills listItems
 * through loadCityData and attaches MainListAdapter, which picks each row's layout from the
 * runtime type of its element. Grid cells get click listeners built from their adapter and
 * position. returnCity sends a chosen CityItem back as the activity result, and visited cities
 * persist as one comma-separated preference string.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.util.PrefsUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocationChooseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row types returned by MainListAdapter.getItemViewType; ListView recycles views per type
     * index, so real types must stay within 0 to VIEW_TYPE_COUNT - 1.
     */
    private static final int VIEW_TYPE_TAG = 0;
    private static final int VIEW_TYPE_CITY_LIST = 1;
    private static final int VIEW_TYPE_LETTER = 2;
    private static final int VIEW_TYPE_HOT = 3;
    private static final int VIEW_TYPE_COUNT = 4;
    public static ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * Scanned in order by loadCityData; each entry that CityDao reports as present gets a tag row
     * and a city grid, so this order is the on-screen section order.
     */
    public static String[] letters = {"", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""};
    ListView listView;
    /**
     * Only the letters that actually have cities, in the same order as their tag rows in
     * listItems; LetterAdapter shows these.
     */
    private ArrayList<String> letterNames = new ArrayList<>();
    ArrayList<CityItem> hotCities = new ArrayList<CityItem>();
    ArrayList<String> visitedCities = new ArrayList<String>();
    /**
     * Backing list for MainListAdapter, where the element's type decides the row: Boolean for the
     * hot grid, Integer for the letter index, String for a tag, List for a city grid.
     */
    private List<Object> listItems = new ArrayList<Object>();
    /**
     * Message code posted from initView and matched in handleMessage to end the locating wait.
     */
    private int locateWhat = 101;
    private String city = "";
    String locationCity = "";
    private GridView hotGrid;
    private TextView currentCityView;
    private LinearLayout waitView;
    private TextView stateView;
    private GridView visitedGrid;
    private LinearLayout visitedLayout;
    private VisitedCityAdapter visitedAdapter;
    /**
     * Holds the rebuilt visited-city string in saveVisitedCity; allocated only on first use.
     */
    private StringBuffer visitedBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setVisibility(View.VISIBLE);
        setMenuContent(R.drawable.player_back_selector, null);
        menuLayout.setOnClickListener(this);
        menuIcon.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        setTitleText("" + city);

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Either extra may be absent; locationCity is null-checked below, while the city field is
        // only used for the title.
        city = intent.getStringExtra("_city_");
        locationCity = intent.getStringExtra("_location_city_");
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.activity_location_choose, null);
        listView = (ListView) layout.findViewById(R.id.expandable_list_view);
        // listView head view
        inflater = LayoutInflater.from(this);
        View headView = inflater.inflate(R.layout.location_city_head_view, null);
        currentCityView = (TextView) headView.findViewById(R.id.location_current_city);
        waitView = (LinearLayout) headView.findViewById(R.id.location_choose_wait_view);
        stateView = (TextView) headView.findViewById(R.id.location_choose_state);
        visitedLayout = (LinearLayout) headView.findViewById(R.id.location_visited_city_rl);
        visitedGrid = (GridView) headView.findViewById(R.id.expandable_visited_grid_view);

        // With no located city the current-city text is hidden behind the wait view, and 3000 ms
        // later handleMessage swaps that for the state view.
        if (locationCity == null || locationCity.equals("")) {
            currentCityView.setVisibility(View.GONE);
            waitView.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = locateWhat;
            handler.sendMessageDelayed(msg, 3000);
        } else {
            currentCityView.setText(locationCity.replace("", ""));
            // Tapping the located city is handled by CityConfirmClickListener, which is given this
            // activity.
            CityConfirmClickListener currentListener = new CityConfirmClickListener(this);
            currentCityView.setOnClickListener(currentListener);
        }
        // listItems is filled before the adapter is attached so the first layout pass already sees
        // every row.
        loadCityData();
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);
        MainListAdapter adapter = new MainListAdapter();
        listView.setAdapter(adapter);
        visitedAdapter = new VisitedCityAdapter();
        // Visited cities are stored as one comma-separated string; for example "A,B,C" splits into
        // three grid cells.
        String visitedLocationCity = PrefsUtil.getString("visitedCity", "");
        if (visitedLocationCity != "") {
            String[] visitedCitiesArray = visitedLocationCity.split(",");
            for (int i = 0; i < visitedCitiesArray.length; i++) {
                visitedCities.add(visitedCitiesArray[i]);
            }
            if (visitedAdapter != null) {
                visitedGrid.setAdapter(visitedAdapter);
            }
        } else {
            // With nothing stored yet and a known location, the located city seeds both the
            // preference and the in-memory list, so the visited grid shows one cell.
            if (!TextUtils.isEmpty(locationCity)) {
                String visitedCurrentCity = locationCity;
                visitedCurrentCity = visitedCurrentCity.replace("", "");
                PrefsUtil.putString("visitedCity", visitedCurrentCity.replace("", ""));
                visitedCities.add(visitedCurrentCity.replace("", ""));
            }
            if (visitedAdapter != null) {
                visitedGrid.setAdapter(visitedAdapter);
            }
        }

        // The built layout goes into contentLayout from the base class rather than being set as
        // the content view.
        contentLayout.addView(layout);
    }

    @Override
    protected void onResume() {
        // Analytics page timing: each onPageStart here pairs with the onPageEnd calls in onPause
        // under the same page name.
        MobclickAgent.onPageStart("LocationChooseActivity");
        TCAgent.onPageStart(this, "LocationChooseActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("LocationChooseActivity");
        TCAgent.onPageEnd(this, "LocationChooseActivity");
        super.onPause();
    }

    // Hot-city row and letter-index row first, then a tag and a city list for each letter
    private void loadCityData() {
        // Only the types of these two markers matter to getItemViewType; MainListAdapter never
        // reads the values themselves.
        listItems.add(true);
        listItems.add(999);
        // The i-th present letter's tag lands at index 2 + 2i and its city list at 3 + 2i; for
        // example the second present letter (i = 1) has its tag at 4 and its list at 5.
        for (int i = 0; i < letters.length; i++) {
            // Letters without cities are skipped entirely, so they appear in neither listItems nor
            // letterNames.
            if (CityDao.existsByFirstLetter(letters[i])) {
                ArrayList<CityItem> cities;
                cities = CityDao.getCitiesByFirstLetter(letters[i]);
                listItems.add(letters[i]);
                letterNames.add(letters[i]);
                listItems.add(cities);
            }
        }
        // HotCityAdapter reads this field whenever the hot row is bound, so the hot list is shared
        // by every bind.
        hotCities = CityDao.getHotCities();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the locating timeout is handled here; it hides the wait view and shows the state
        // text.
        if (msg.what == locateWhat) {
            waitView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores ISHOME as false in preferences, then ends the picker with RESULT_OK and the chosen
     * CityItem under the "_city_item_" extra.
     */
    void returnCity(CityItem cityItem) {
        PrefsUtil.putBoolean("ISHOME", false);
        Intent data = new Intent();
        data.putExtra("_city_item_", cityItem);
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    public void onClick(View view) {
        // Only the title-bar menu button is routed here; it closes without setting a result, so
        // the caller receives the default cancelled result.
        switch (view.getId()) {
            case R.id.base_menu_rl:
                finish();
                break;
        }
    }

    /**
     * Backs the hot-city grid in the first list row, reading the activity's hotCities on every
     * call.
     */
    class HotCityAdapter extends BaseAdapter {
        final LocationChooseActivity activity = LocationChooseActivity.this;
        private HotCityAdapter() {}

        @Override
        public int getCount() {
            return hotCities.size();
        }

        @Override
        public Object getItem(int position) {
            return hotCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is created only along with a new view and read back from its tag on every
            // bind, so recycled cells skip findViewById.
            if (convertView == null) {
                HotCityViewHolder holder = new HotCityViewHolder();
                convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_hot_list_gridview, null);
                holder.cityText = (TextView) convertView.findViewById(R.id.location_hot_city);
                convertView.setTag(holder);
            }
            HotCityViewHolder holder = (HotCityViewHolder) convertView.getTag();
            holder.cityText.setText(hotCities.get(position).cityname);
            // A new listener is attached on every bind so a recycled cell reports its current
            // position.
            holder.cityText.setOnClickListener(new CityListItemClickListener(this, position));
            return convertView;
        }

        class HotCityViewHolder {
            TextView cityText;
        }

    }

    /**
     * Backs the visited-city grid in the header, using the visitedCities list filled in initView.
     */
    class VisitedCityAdapter extends BaseAdapter {
        final LocationChooseActivity activity = LocationChooseActivity.this;
        private VisitedCityAdapter() {}

        @Override
        public int getCount() {
            return visitedCities.size();
        }

        @Override
        public Object getItem(int position) {
            return getCityName(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Maps a cell position to its stored name; getItem returns the same value.
         */
        public String getCityName(int position) {
            return visitedCities.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VisitedViewHolder holder;
            if (convertView == null) {
                holder = new VisitedViewHolder();
                // Reuses the hot-city cell layout, so visited and hot cells look alike.
                convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_hot_list_gridview, null);
                holder.cityText = (TextView) convertView.findViewById(R.id.location_hot_city);
                convertView.setTag(holder);
            }
            holder = (VisitedViewHolder) convertView.getTag();
            // Names of six or more characters are drawn at text size 15; shorter names keep the
            // size set by the layout.
            if (visitedCities.get(position).length() >= 6) {
                holder.cityText.setTextSize(15);
                holder.cityText.setText(visitedCities.get(position));
            } else {
                holder.cityText.setText(visitedCities.get(position));
            }
            holder.cityText.setOnClickListener(new CityNameClickListener(this, position));
            return convertView;
        }

        class VisitedViewHolder {
            TextView cityText;
        }
    }

    /**
     * Backs the letter-index row from letterNames; a cell's position matches the order of the tag
     * rows in listItems.
     */
    class LetterAdapter extends BaseAdapter {
        final LocationChooseActivity activity = LocationChooseActivity.this;
        private LetterAdapter() {}

        @Override
        public int getCount() {
            return letterNames.size();
        }

        @Override
        public Object getItem(int position) {
            return letterNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LetterViewHolder holder;
            if (convertView == null) {
                holder = new LetterViewHolder();
                convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_letter_list_gridview, null);
                holder.letterText = (TextView) convertView.findViewById(R.id.location_letter_city);
                convertView.setTag(holder);
            }
            holder = (LetterViewHolder) convertView.getTag();
            holder.letterText.setText(letterNames.get(position));
            holder.letterText.setOnClickListener(new CityIndexClickListener(this, position));
            return convertView;
        }

        class LetterViewHolder {
            TextView letterText;
        }
    }

    /**
     * Adapter for the main ListView; each element of listItems becomes one row whose layout is
     * chosen by its Java type.
     */
    private class MainListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listItems != null ? listItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listItems != null ? listItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {

            // Four types let ListView keep a separate recycle pool per row kind, so getView only
            // receives a convertView inflated for the same type.
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            if (listItems == null || position >= listItems.size()) {
                return 101;
            }

            // The checks run in this order and the first matching type wins; a Boolean marks the
            // hot row and an Integer the letter row.
            if (listItems.get(position) instanceof Boolean) {
                return VIEW_TYPE_HOT;
            }

            if (listItems.get(position) instanceof Integer) {
                return VIEW_TYPE_LETTER;
            }
            if (listItems.get(position) instanceof String) {
                return VIEW_TYPE_TAG;
            }

            if (listItems.get(position) instanceof List) {
                return VIEW_TYPE_CITY_LIST;
            }


            return 101;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MainViewHolder holder;
            // The type is computed once and drives both inflation and binding, so a recycled view
            // matches the branch that fills it.
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == VIEW_TYPE_HOT) {
                    holder = new MainViewHolder();
                    convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_hot_type_gridview, null);
                    holder.hotGrid = (GridView) convertView.findViewById(R.id.expandable_hot_grid_view);
                    // The nested grid is made non-focusable so it does not take focus away from
                    // the ListView row that holds it.
                    holder.hotGrid.setFocusable(false);
                    convertView.setTag(holder);
                } else if (type == VIEW_TYPE_LETTER) {
                    holder = new MainViewHolder();
                    convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_letter_type_gridview, null);
                    holder.letterGrid = (GridView) convertView.findViewById(R.id.expandable_letter_order_view);
                    holder.letterGrid.setFocusable(false);
                    convertView.setTag(holder);
                } else if (type == VIEW_TYPE_TAG) {
                    holder = new MainViewHolder();
                    convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.group_list_item_tag, null);
                    holder.tagText = (TextView) convertView.findViewById(R.id.group_list_item_text);
                    convertView.setTag(holder);
                } else if (type == VIEW_TYPE_CITY_LIST) {
                    holder = new MainViewHolder();
                    convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_list_gridview, null);
                    holder.cityGrid = (GridView) convertView.findViewById(R.id.city_item_gridview);
                    convertView.setTag(holder);
                } else {
                    convertView = null;
                }
            }

            if (type == VIEW_TYPE_HOT) {
                holder = (MainViewHolder) convertView.getTag();
                // A fresh child adapter is built on every bind; the hot and letter grids read the
                // activity's lists directly, while the city grid is handed its section's list.
                HotCityAdapter adapter = new HotCityAdapter();
                holder.hotGrid.setAdapter(adapter);
            } else if (type == VIEW_TYPE_LETTER) {
                holder = (MainViewHolder) convertView.getTag();
                LetterAdapter adapter = new LetterAdapter();
                holder.letterGrid.setAdapter(adapter);
            } else if (type == VIEW_TYPE_TAG) {
                holder = (MainViewHolder) convertView.getTag();
                holder.tagText.setText((String) listItems.get(position));
            } else if (type == VIEW_TYPE_CITY_LIST) {
                holder = (MainViewHolder) convertView.getTag();
                // Only loadCityData adds List elements, and it stores the ArrayList of CityItem
                // from CityDao, so this unchecked cast matches what was stored.
                ArrayList<CityItem> cityItems = (ArrayList<CityItem>) listItems.get(position);
                CityGridAdapter adapter = new CityGridAdapter();
                adapter.setCities(cityItems);
                holder.cityGrid.setAdapter(adapter);
            }
            return convertView;
        }

        class MainViewHolder {
            GridView hotGrid;
            GridView letterGrid;
            GridView cityGrid;
            TextView tagText;
        }
    }

    /**
     * Backs one section's city grid; setCities swaps in the section's list by reference, and
     * getView reads it on each bind.
     */
    class CityGridAdapter extends BaseAdapter {
        final LocationChooseActivity activity = LocationChooseActivity.this;
        public ArrayList<CityItem> cities = new ArrayList<CityItem>();

        private CityGridAdapter() {}

        public void setCities(ArrayList<CityItem> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityGridViewHolder holder;
            if (convertView == null) {
                holder = new CityGridViewHolder();
                convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.group_list_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.group_item_list_item_text);
                convertView.setTag(holder);
            }
            holder = (CityGridViewHolder) convertView.getTag();
            holder.nameText.setText(cities.get(position).cityname);
            // The listener receives this adapter, whose public cities field holds the CityItem at
            // that position.
            holder.nameText.setOnClickListener(new CityItemClickListener(this, position));
            return convertView;
        }

        class CityGridViewHolder {
            TextView nameText;
        }
    }

    private TextView createCityView(String name) {
        // Builds a left-aligned row 38 px high with 40 px of left padding; these numbers are raw
        // pixels, not dp, so the size varies with screen density.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 38);
        TextView cityView = new TextView(this);
        cityView.setLayoutParams(params);
        cityView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cityView.setPadding(40, 0, 0, 0);
        cityView.setText(name);
        return cityView;
    }

    // Keeps at most three visited cities, most recent first
    public void saveVisitedCity(String city) {
        int index;
        if (visitedBuffer == null) {
            visitedBuffer = new StringBuffer();
        }
        // Reading with a null default marks a preference that was never written; in that case only
        // the given city is stored.
        String visitedCityString = PrefsUtil.getString("visitedCity", null);
        if (visitedCityString != null) {
            String[] visitedCitiesArray = visitedCityString.split(",");
            // indexOfCity returns 3 for an unseen city, a value no real index can take while the
            // list holds at most three names.
            index = indexOfCity(city, visitedCitiesArray);
            if (index != 3) {    // visited
                int visitedCitiesLength = visitedCitiesArray.length;
                // A lone stored name that matches is already first, so the preference is left as
                // it is.
                if (visitedCitiesLength == 1) {
                    return;
                } else if (visitedCitiesLength == 2) {
                    visitedBuffer.append(city);
                    if (index == 0) {
                        visitedBuffer.append(",").append(visitedCitiesArray[1]);
                    } else if (index == 1) {
                        visitedBuffer.append(",").append(visitedCitiesArray[0]);
                    }
                } else if (visitedCitiesLength == 3) {
                    // The picked city moves to the front and the others keep their relative order;
                    // for example "A,B,C" with city B (index 1) becomes "B,A,C".
                    visitedBuffer.append(city);
                    if (index == 0) {
                        visitedBuffer.append(",").append(visitedCitiesArray[1]).append(",").append(visitedCitiesArray[2]);
                    } else if (index == 1) {
                        visitedBuffer.append(",").append(visitedCitiesArray[0]).append(",").append(visitedCitiesArray[2]);
                    } else if (index == 2) {
                        visitedBuffer.append(",").append(visitedCitiesArray[0]).append(",").append(visitedCitiesArray[1]);
                    }
                }
            } else {        // not visited yet
                int visitedCitiesLength = visitedCitiesArray.length;
                // Fewer than three names: the new city is prepended, so "A,B" plus D gives
                // "D,A,B".
                if (visitedCitiesLength < 3) {
                    visitedBuffer.append(city);
                    for (int i = 0; i < visitedCitiesLength; i++) {
                        visitedBuffer.append(",").append(visitedCitiesArray[i]);
                    }
                } else {
                    // Three names already: prepend and drop the oldest, so "A,B,C" plus D gives
                    // "D,A,B".
                    visitedBuffer.append(city).append(",").append(visitedCitiesArray[0]).append(",").append(visitedCitiesArray[1]);
                }

            }
        } else {
            visitedBuffer.append(city);
        }
        // The rebuilt string replaces the stored preference; the in-memory visitedCities list is
        // not changed here.
        PrefsUtil.putString("visitedCity", visitedBuffer.toString());
    }

    /**
     * Linear search by equals; 3 is the not-found value that saveVisitedCity tests for.
     */
    public int indexOfCity(String city, String[] visitedCitiesArray) {
        for (int i = 0; i < visitedCitiesArray.length; i++) {
            if (visitedCitiesArray[i].equals(city)) {
                return i;
            }
        }
        return 3;
    }

}
