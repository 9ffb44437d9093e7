package com.brivador.android.rtb.components;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.AbsListView;

/**
* Extend this class and override {@link #onLoadMore(int, boolean, int)}.
* Calls onLoadMore when the list is scrolled near its end or to its top.
*/
public class EndlessScrollListener implements AbsListView.OnScrollListener, android.os.Parcelable {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    protected int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean isLoadingItems = true;

    /**
     * Both indexes start at 0 and move independently; currentPage always takes the index requested
     * last.
     */
    public int lowerPageIndex = 0;
    public int upperPageIndex = 0;

    protected EndlessScrollListener() {}

    /**
     * While this returns true, requests are blocked until the item count grows. If it returns
     * false, another request can fire on the very next scroll event.
     */
    public boolean onLoadMore(int page, boolean top, int totalItemsCount) {
        // Override to load the given page; the result tells whether loading is still in progress
        return false;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Don't take any action on changed
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips callbacks that arrive before any item is visible, such as before the first layout.
        if(firstVisibleItem == 0 && visibleItemCount == 0) {
            return;
        }
        // Loading has finished once the item count has grown
        if(this.isLoadingItems && (totalItemCount > this.previousTotalItemCount)) {
            this.isLoadingItems = false;
            this.previousTotalItemCount = totalItemCount;
        }
        // If nothing is loading, fetch the next page near the end
        // or the previous page at the top of the list.
        if(this.isLoadingItems == false) {
            // Example: first visible 10, 8 visible, threshold 5, 23 items. Since 10 + 8 + 5 = 23
            // >= 23, the next upper page loads. The end check runs first, so a short list showing
            // both ends only ever requests upper pages.
            if ((firstVisibleItem + visibleItemCount + this.visibleThreshold) >= totalItemCount) {
                upperPageIndex++;
                currentPage = upperPageIndex;
                this.isLoadingItems = onLoadMore(upperPageIndex, false, totalItemCount);
                if (!this.isLoadingItems) {
                    upperPageIndex--;
                }
                return;
            }
            if(firstVisibleItem == 0) {
                // The lower page index never goes below 0.
                if ((lowerPageIndex-1) < 0) {
                    return;
                }
                lowerPageIndex--;
                currentPage = lowerPageIndex;
                this.isLoadingItems = onLoadMore(lowerPageIndex, true, totalItemCount);
                if (!this.isLoadingItems) {
                    lowerPageIndex++;
                }
            }
        }
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them.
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(visibleThreshold);
        dest.writeInt(currentPage);
        dest.writeInt(previousTotalItemCount);
        dest.writeByte((byte) (isLoadingItems ? 1 : 0));
        dest.writeInt(lowerPageIndex);
        dest.writeInt(upperPageIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EndlessScrollListener> CREATOR = new Creator<EndlessScrollListener>() {
        @Override
        public EndlessScrollListener createFromParcel(Parcel in) {
            return new EndlessScrollListener(in);
        }

        @Override
        public EndlessScrollListener[] newArray(int size) {
            return new EndlessScrollListener[size];
        }
    };

}
