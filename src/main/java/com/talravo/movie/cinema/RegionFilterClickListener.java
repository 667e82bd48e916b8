package com.talravo.movie.cinema;

import android.view.View;

class RegionFilterClickListener implements View.OnClickListener {
	final CinemaFragment.CityChooseAdapter holder;

	RegionFilterClickListener(CinemaFragment.CityChooseAdapter holder) {
        super();
		this.holder=holder;
    }

	@Override
	public void onClick(View view) {
		Integer index = (Integer)view.getTag();
		if(!holder.owner.regionName.equals(holder.regions.get(index).regionname)){
			holder.owner.regionName = holder.regions.get(index).regionname;
			holder.owner.areaText.setText(holder.owner.regionName+"  ");
			holder.owner.pageCounter = 0;
			holder.owner.canLoadMore = true;
			holder.owner.addNotifyId(2);
			holder.owner.locationHelper.requestLocation(holder.owner.locationListener);
		}
		if(holder.owner.popWindow != null){
			holder.owner.popWindow.dismiss();
		}
	}
}
