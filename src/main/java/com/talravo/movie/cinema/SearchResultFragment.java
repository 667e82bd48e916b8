/*
 * Shows search results on two pager pages, films and cinemas, under two tab labels and a sliding
 * indicator. A search sends request 27 through ApiRequest with the city id, position and keyword.
 * handleMessage takes the SearchTotal reply and updates the tab counts. It creates each page
 * fragment on the first reply and refills it on later ones, sets up the pager adapter once, and
 * moves to whichever page has results. cityId, position and the keyword should be set before the
 * view is created, because onCreateView searches at once.
 */
package com.talravo.movie.cinema;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.adapter.ListPagerAdapter;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseFragment;
import com.talravo.movie.models.SearchTotal;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Package-visible so the page change and tab width listeners can reach the tabs and the
     * indicator.
     */
    TextView filmBar, cinemaBar;
    private ViewPager viewPager;
    RelativeLayout scrollBar;
    private String searchKeyword,cityId,position;
    private ListPagerAdapter pagerAdapter;
    /**
     * Pages are kept in the order they were first created, so page indexes follow which reply list
     * arrived first.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();


    private SearchFilmFragment filmFragment;
    private SearchCinemaFragment cinemaFragment;
    private View rootView;
    private ViewPager.OnPageChangeListener pageChangeListener=new SearchPageChangeListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_search_result,container,false);
        initViews();
        search(searchKeyword);
        return rootView;
    }

    private void initViews(){
        filmBar=(TextView)rootView.findViewById(R.id.search_result_frag_film_bar);
        cinemaBar=(TextView)rootView.findViewById(R.id.search_result_frag_cinema_bar);
        viewPager=(ViewPager)rootView.findViewById(R.id.search_result_frag_view_pager);
        scrollBar=(RelativeLayout)rootView.findViewById(R.id.search_result_frag_scroll_bar);

        filmBar.setOnClickListener(this);
        cinemaBar.setOnClickListener(this);

        // Sizes the indicator to the film tab's width once that tab has been measured.
        filmBar.getViewTreeObserver().addOnPreDrawListener(new SearchTabBarWidthListener(this));
        viewPager.setOnPageChangeListener(pageChangeListener);
        filmBar.setSelected(true);
    }

    @Override
    protected boolean isCustomTitle() {
        return false;
    }

    public void reset(){

    }

    @Override
    protected String getTitle() {
        return null;
    }

    public void search(String keyword) {
        searchKeyword=keyword;
        // Request code 27 ties this call to the case 27 branch of handleMessage; buildParams type
        // 0 builds the request parameters.
        ApiRequest.execute(getActivity(), 27, handler, new Object[]{buildParams(0, keyword)});
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        // hideLoading runs for every message, whatever its code.
        hideLoading();
        switch(msg.what){
            case 27:
                SearchTotal total = (SearchTotal)msg.obj;
                // Only a non-null reply whose error field is "0" updates the views.
                if(total!=null && total.error.equals("0")){
                    if(total.films!=null){
                        filmBar.setText(""+total.films.size()+")");
                        // The first reply creates the page and appends it to fragments. Later
                        // replies clear and refill the existing page instead, so the list never
                        // holds two film pages.
                        if(filmFragment==null){
                            filmFragment = new SearchFilmFragment();
                            filmFragment.addFilms(total.films);
                            fragments.add(filmFragment);

                        }else{
                            filmFragment.clearFilms();
                            filmFragment.addFilms(total.films);
                            filmFragment.updateEmptyState();
                        }
                    }
                    if(total.cinemas!=null){
                        cinemaBar.setText(""+total.cinemas.size()+")");
                        // Same create-once, refill-later rule as for films.
                        if(cinemaFragment==null){
                            cinemaFragment = new SearchCinemaFragment();
                            cinemaFragment.addCinemas(total.cinemas);
                            fragments.add(cinemaFragment);

                        }else{
                            cinemaFragment.clearCinemas();
                            cinemaFragment.addCinemas(total.cinemas);
                            cinemaFragment.updateEmptyState();
                        }
                    }
                    // The adapter is created on the first successful reply only and is reused
                    // after that.
                    if(pagerAdapter==null){
                        pagerAdapter = new ListPagerAdapter(getChildFragmentManager(), fragments);
                        viewPager.setAdapter(pagerAdapter);
                    }
                    // With both lists present, no films but some cinemas moves to page 1, and
                    // films with no cinemas moves to page 0. Otherwise the current page stays.
                    if(total.films!=null && total.cinemas!=null){
                        if(total.films.size()==0){
                            if(total.cinemas.size()>0)
                                viewPager.setCurrentItem(1);
                        }else if(total.cinemas.size()==0){
                            viewPager.setCurrentItem(0);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only type 0 fills the map, with cityid, pos and search; any other type returns an empty map.
     * Null values are stored as they are.
     */
    private HashMap<String, Object> buildParams(int type, String param) {
        HashMap<String, Object> params = new HashMap<>();
        switch(type){
            case 0:
                params.put("cityid", cityId);
                params.put("pos", position);
                params.put("search", param);
                break;
        }
        return params;
    }

    public void setCityId(String cityId){
        this.cityId=cityId;
    }

    public void setPosition(String position){
        this.position=position;
    }

    public void setSearchKeyword(String searchKeyword){
        this.searchKeyword = searchKeyword;
    }

    @Override
    public void onClick(View view) {
        // A tab tap sets the selection and moves the pager; the page change listener then sets the
        // selection again when the page settles.
        switch(view.getId()){
            case R.id.search_result_frag_film_bar:
                filmBar.setSelected(true);
                cinemaBar.setSelected(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.search_result_frag_cinema_bar:
                filmBar.setSelected(false);
                cinemaBar.setSelected(true);
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
