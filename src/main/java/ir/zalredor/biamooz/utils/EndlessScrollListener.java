package ir.zalredor.biamooz.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Implements endless scroll listener for using in a {@link LinearLayoutManager}
 */

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * A load is requested once fewer than 3 items lie beyond the last visible position.
     */
    private int visibleThreshold = 3;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts as true so the first batch is counted before any load is requested.
     */
    private boolean loading = true;
    private int startingPage = 0;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Called when more items should be loaded
     *
     * @param page Accepts the page number which is being tried to load
     * @param totalItemsCount Accepts total number of loaded items
     * @param view Accepts {@link RecyclerView} which is launching this event
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    /**
     * Initializes variables
     *
     * @param layoutManager {@link LinearLayoutManager}
     */
    protected EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Finds max
     *
     * @param lastPositions Last positions
     * @return Maximum
     */
    private int findMax(int[] lastPositions) {
        // Returns the first element for a one-entry array and 0 for an empty one.
        int max = 0;
        for (int i = 0; i < lastPositions.length; i++) {

            if (i == 0) {
                max = lastPositions[i];
            } else if (lastPositions[i] > max) {
                max = lastPositions[i];
            }
        }

        return max;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int lastVisiblePosition = 0;
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisiblePosition = this.findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // A shrinking item count is treated as a reset, and paging restarts from startingPage.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;

            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // Any growth in the item count is taken as the end of the pending load.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        /* End has been reached */
        if (!loading && (lastVisiblePosition + this.visibleThreshold) > totalItemCount) {
            // For example, with 20 items and last visible position 17, 17 + 3 is not greater than
            // 20, so nothing loads yet. At position 18 it does.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after onLoadMore so no further request fires until the count grows.
            loading = true;
        }
    }
}
