package com.brivador.android.listeners;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.AbsListView;

/**
 * Scroll listener that asks for pages at either end of the list. Pages are loaded below
 * upperPageIndex and above lowerPageIndex. Its state is parcelable so paging can resume after the
 * listener is recreated.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener, Parcelable {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    protected int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean isLoadingItems = true;
    // Lowest and highest page indexes loaded so far
    public int lowerPageIndex = 0;
    public int upperPageIndex = 0;

    public EndlessScrollListener() {
        super();
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    protected EndlessScrollListener(Parcel in) {
        visibleThreshold = in.readInt();
        currentPage = in.readInt();
        previousTotalItemCount = in.readInt();
        isLoadingItems = in.readByte() != 0;
        lowerPageIndex = in.readInt();
        upperPageIndex = in.readInt();
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Both zero means no rows are laid out yet, so nothing is checked.
        if (firstVisibleItem != 0 || visibleItemCount != 0) {
            // If it’s still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the
            // total item count.
            if (isLoadingItems && (totalItemCount > previousTotalItemCount)) {
                isLoadingItems = false;
                previousTotalItemCount = totalItemCount;
            }

            // If it isn’t currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            // If we’ve scrolled to the end of the list, load the next page
            if (!isLoadingItems && (firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount)) {
                currentPage = ++upperPageIndex;  // Current page used for the "from" and "to" values being queried
                // A false return means no load started, so the next scroll event may request
                // again.
                isLoadingItems = onLoadMore(currentPage, false, totalItemCount); // Pass the range and append mode
                if (!isLoadingItems) {
                    upperPageIndex--;
                }

            }
            // If we're at the beginning of the list, load the previous page
            else if (!isLoadingItems && firstVisibleItem == 0 && (lowerPageIndex - 1 >= 0)) {
                currentPage = --lowerPageIndex;
                isLoadingItems = onLoadMore(currentPage, true, totalItemCount);
                if (!isLoadingItems) {
                    lowerPageIndex++;
                }
            }
        }
    }


    // Defines the process for actually retrieving/appending more data
    // Override this.
    public boolean onLoadMore(int page, int totalItemsCount) {
        return false;
    }

    // Defines the process for actually retrieving/appending more data
    // Override this.
    public boolean onLoadMore(int page, boolean isFront, int totalItemsCount) {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(visibleThreshold);
        dest.writeInt(currentPage);
        dest.writeInt(previousTotalItemCount);
        dest.writeByte((byte) (isLoadingItems ? 1 : 0));
        dest.writeInt(lowerPageIndex);
        dest.writeInt(upperPageIndex);
    }

    public static final Parcelable.Creator<EndlessScrollListener> CREATOR = new Parcelable.Creator<EndlessScrollListener>() {
        @Override
        public EndlessScrollListener createFromParcel(Parcel in) {
            return new EndlessScrollListener(in);
        }

        @Override
        public EndlessScrollListener[] newArray(int size) {
            return new EndlessScrollListener[size];
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int i) {

    }


}
