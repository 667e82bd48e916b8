package com.talravo.movie.cinema;

import android.view.View;

/**
 * Handles a tap on a region in the filter popup; the tapped view's Integer tag is an index into
 * adapter.regions.
 */
class RegionFilterClickListener implements View.OnClickListener {
	final CinemaFragment.CityChooseAdapter adapter;

	RegionFilterClickListener(CinemaFragment.CityChooseAdapter adapter) {
        super();
		this.adapter=adapter;
    }

	@Override
	public void onClick(View view) {
		Integer index = (Integer)view.getTag();
		// Only a new region resets paging to page 0, re-enables loading more and requests a fresh
		// location. Choosing the current region just closes the popup.
		if(!adapter.owner.regionName.equals(adapter.regions.get(index).regionname)){
			adapter.owner.regionName = adapter.regions.get(index).regionname;
			adapter.owner.areaText.setText(adapter.owner.regionName+"  ");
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
