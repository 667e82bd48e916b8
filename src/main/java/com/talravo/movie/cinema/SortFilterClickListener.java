package com.talravo.movie.cinema;

import android.view.View;

/**
 * Handles a tap on a sort option in the filter popup; the tapped view's Integer tag is an index
 * into adapter.orders.
 */
class SortFilterClickListener implements View.OnClickListener {
	final CinemaFragment.CityChooseAdapter adapter;

	SortFilterClickListener(CinemaFragment.CityChooseAdapter adapter) {
        super();
		this.adapter=adapter;
    }

	@Override
	public void onClick(View view) {
		Integer index = (Integer)view.getTag();
		// A new choice sets orderType: the empty-string option maps to "pos" and any other option
		// to "price". Paging then restarts at 0 and a fresh location request is made. The popup
		// closes either way.
		if(!adapter.owner.orderName.equals(adapter.orders.get(index))){
			adapter.owner.orderName = adapter.orders.get(index);
			adapter.owner.orderText.setText(adapter.owner.orderName+"  ");
			if(adapter.owner.orderName.equals("")){
				adapter.owner.orderType="pos";
			}else{
				adapter.owner.orderType="price";
			}
			adapter.owner.pageCounter = 0;
			adapter.owner.canLoadMore = true;
			adapter.owner.addNotifyId(2);
			adapter.owner.locationHelper.requestLocation(adapter.owner.locationListener);
		}
		if(adapter.owner.popWindow != null){
			adapter.owner.popWindow.dismiss();
		}
	}
}
