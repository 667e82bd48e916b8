/*
 * Behaves exactly like PtrHeaderView, adding no state or behaviour of its own.
 */
package com.talravo.movie.widget.refresh.header;

import android.content.Context;

/** The same pull-to-refresh header, under the name the film lists use. */
public class RefreshHeaderView extends PtrHeaderView {

    public RefreshHeaderView(Context context) {
        super(context);
    }
}
