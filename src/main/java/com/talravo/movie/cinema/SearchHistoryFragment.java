/*
 * Shows the saved search history as tappable rows, plus a clear button. refreshHistory rebuilds
 * the rows from the SearchHistory singleton on each call and hides the whole container when the
 * history is empty. Each row's tap goes to HistoryItemClickListener, which hands the text to the
 * host SearchActivity. The clear button empties the store and then rebuilds the list.
 */
package com.talravo.movie.cinema;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.base.BaseFragment;
import com.talravo.movie.util.SearchHistory;

import java.util.ArrayList;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {
	
	private ArrayList<String> historyList=new ArrayList<>();
	
	private LinearLayout historyContainer,historyWordsLayout,historyItemLayout;
	
	private TextView historyItemTitle,clearButton;
	
	private TextView[] historyViews=new TextView[8];
	
	private AlertDialog dialog;
	
	private View.OnClickListener wordClickListener=new HistoryWordClickListener(this);
	
	private View.OnClickListener itemClickListener=new HistoryItemClickListener(this);

	public static SearchHistoryFragment newInstance(){
		return new SearchHistoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.frg_search, null);
		
		// Asks the window to show the soft keyboard whenever it gets focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		historyContainer=(LinearLayout) rootView.findViewById(R.id.search_history_container);
		historyWordsLayout=(LinearLayout) rootView.findViewById(R.id.search_history_words);

		clearButton=(TextView) rootView.findViewById(R.id.search_history_del);
		clearButton.setOnClickListener(this);
		
		// Must run after the views are looked up, because refreshHistory uses historyWordsLayout
		// and historyContainer.
		refreshHistory();
		return rootView;
	}
	
	public void refreshHistory(){
		// Reads the list from the store on every call rather than caching it.
		ArrayList<String> historyList=SearchHistory.getInstance().getHistory();

		// Old rows are removed first, so repeated calls don't stack duplicate rows.
		historyWordsLayout.removeAllViews();
		if(historyList.isEmpty()){
			historyContainer.setVisibility(View.GONE);
		} else{
			historyContainer.setVisibility(View.VISIBLE);

			for(int i=0;i<historyList.size();i++){
				// Each row is inflated with no parent; historyItemLayout and historyItemTitle end
				// up pointing at the last row built.
				View historyItemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_history_item,null);
				
				historyItemLayout = (LinearLayout) historyItemView.findViewById(R.id.search_history_linearlauyout);
				historyItemLayout.setOnClickListener(itemClickListener);
				
				historyItemTitle = (TextView) historyItemView.findViewById(R.id.search_history_item_title);
				historyItemTitle.setText(historyList.get(i));
				
				historyWordsLayout.addView(historyItemView);
			}
		}
	}


	@Override
	protected boolean isCustomTitle() {
		return false;
	}


	@Override
	protected String getTitle() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.search_history_del:
				// Clearing the store alone would leave stale rows, so the list is rebuilt right
				// after.
				SearchHistory.getInstance().clear();
				refreshHistory();
				break;
		}
	}
}
