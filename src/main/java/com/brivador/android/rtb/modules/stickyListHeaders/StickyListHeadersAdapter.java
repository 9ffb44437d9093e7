package com.brivador.android.rtb.modules.stickyListHeaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Extends ListAdapter with per-position header data: getHeaderId tells which header a position
 * belongs to, and getHeaderView builds that header's view, reusing convertView when its type fits.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get a view that displays the header data at the specified position in
     * the set.
     *
     * @param position
     *          the position of the header to retrieve
     * @param convertView
     *          the old view to reuse, if possible. Note: You should check
     *          that this view is non-null and of an appropriate type before
     *          using. If it is not possible to convert this view to display
     *          the correct data, this method can create a new view.
     * @param parent
     *          the parent that this view will eventually be attached to
     * @return
     *          the header for the specified position
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get the header id associated with the specified position in the list.
     *
     * @param position
     *          The position of the item within the adapter's data set whose
     *          header id we want.
     * @return
     *          The id of the header at the specified position.
     */
    long getHeaderId(int position);

}
