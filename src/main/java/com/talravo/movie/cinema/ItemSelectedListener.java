package com.talravo.movie.cinema;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        final MainFragment pullFragment;

        ItemSelectedListener(MainFragment h) {
            this.pullFragment = h;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            pullFragment.selectedIndex = position;
            Thread.State state = pullFragment.autoScrollThread.getState();
            if (state == Thread.State.NEW || state == Thread.State.WAITING || state == Thread.State.TERMINATED) {
                pullFragment.autoScrollThread.run();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }
