/*
 * Runs when an animation on the cinema ticket screen ends. It compares the fragment's cityName
 * with the city that the host activity reports, which can be a MovieActivity or a CinemasActivity.
 * On a mismatch it asks the activity to show a city-change or location dialog; otherwise it starts
 * a new location request. Exceptions thrown in that step are printed and swallowed.
 */
package com.talravo.movie.cinema;

import android.view.animation.Animation;

import com.talravo.movie.activitys.CinemasActivity;
import com.talravo.movie.activitys.MovieActivity;

class CinemaAnimationListener implements Animation.AnimationListener {
	final CinemaTicketFragment owner;

	CinemaAnimationListener(CinemaTicketFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A missing, literal "null" or empty locationName is normalized to the empty string, so
		// later code sees only one form.
		if(owner.locationName==null || owner.locationName.equals("null") || owner.locationName.equals("")){
			owner.locationName = "";
		}
		String city = "";
		if(owner.getActivity() instanceof MovieActivity){
			city = ((MovieActivity)owner.getActivity()).getCurrentCity();		
		}else if(owner.getActivity() instanceof CinemasActivity){
			city = ((CinemasActivity)owner.getActivity()).getCityName();		
		}
		try{
			// A null cityName skips the dialog and goes straight to the location request, as a
			// matching city does.
			if(owner.cityName!=null && !owner.cityName.replace("", "").equals(city.replace("", ""))){
				if(owner.getActivity() instanceof MovieActivity){
					// In a MovieActivity the dialog appears only when canUpdateLocation is set and
					// locationType is not 1; otherwise this branch does nothing.
					if(((MovieActivity)owner.getActivity()).canUpdateLocation && ((MovieActivity)owner.getActivity()).locationType!=1){
						((MovieActivity)owner.getActivity()).showCityChangeDialog(city);
					}
				}else if(owner.getActivity() instanceof CinemasActivity){
					((CinemasActivity)owner.getActivity()).showLocationDialog(city);
				}
			}else{
				if(owner.getActivity() instanceof MovieActivity){
					((MovieActivity)owner.getActivity()).addNotifyId(2);
					
				}
				owner.locationHelper.requestLocation(owner.locationListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
