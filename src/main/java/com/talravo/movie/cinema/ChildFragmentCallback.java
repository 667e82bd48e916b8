package com.talravo.movie.cinema;

public interface ChildFragmentCallback {
    public void onLocationResult(int result);

    public void onDataReady();
}
