/*
 * Stores the selected position on MainFragment. While its autoScrollThread is NEW, WAITING or
 * TERMINATED, it also invokes that thread's run(), which executes synchronously on the thread that
 * delivers the selection.
 */
package com.talravo.movie.cinema;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        final MainFragment fragment;

        ItemSelectedListener(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            fragment.selectedIndex = position;
            Thread.State state = fragment.autoScrollThread.getState();
            if (state == Thread.State.NEW || state == Thread.State.WAITING || state == Thread.State.TERMINATED) {
                fragment.autoScrollThread.run();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }
