package com.talravo.movie.cinema;

import android.view.View;

class SortFilterClickListener implements View.OnClickListener {
	final CinemaFragment.CityChooseAdapter holder;

	SortFilterClickListener(CinemaFragment.CityChooseAdapter holder) {
        super();
		this.holder=holder;
    }

	@Override
	public void onClick(View view) {
		Integer index = (Integer)view.getTag();
		if(!holder.owner.orderName.equals(holder.orders.get(index))){
			holder.owner.orderName = holder.orders.get(index);
			holder.owner.orderText.setText(holder.owner.orderName+"  ");
			if(holder.owner.orderName.equals("")){
				holder.owner.orderType="pos";
			}else{
				holder.owner.orderType="price";
			}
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
