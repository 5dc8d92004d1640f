package ir.zalredor.biamooz.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This is the spacing class for {@link androidx.recyclerview.widget.RecyclerView.ItemDecoration} which
 * are used in {@link androidx.recyclerview.widget.RecyclerView} widgets
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int headerCount;

    /**
     * Initializes a new object of type {@link RecyclerView.ItemDecoration}
     *
     * @param spanCount Number of items in each row
     * @param spacing Size of the spaces
     * @param includeEdge Should edges be included?
     * @param headerCount Number of leading items which get no spacing
     */
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Positions are counted after the headers, so the first real item is column 0. A view with
        // no adapter position also ends up negative and falls into the else branch.
        int position = parent.getChildAdapterPosition(view) - headerCount;

        if (position >= 0) {
            int column = position % spanCount;

            /* Columns are laid out from right to left */
            if (includeEdge) {
                // Each gap totals exactly the spacing. With spanCount 3 and spacing 30, columns 0,
                // 1 and 2 get right/left values of 30/10, 20/20 and 10/30, so 10 + 20 = 30 between
                // neighbours.
                outRect.right = spacing - column * spacing / spanCount;
                outRect.left = (column + 1) * spacing / spanCount;

                // With edges, only the first row gets top spacing. Every row gets bottom spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }

                outRect.bottom = spacing;
            } else {
                // Outer edges get 0. With spanCount 3 and spacing 30, columns 0, 1 and 2 get
                // right/left values of 0/20, 10/10 and 20/0, giving 30 between neighbours.
                outRect.right = column * spacing / spanCount;
                outRect.left = spacing - (column + 1) * spacing / spanCount;

                // Without edges, every row except the first gets top spacing, and no bottom
                // spacing is added.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        } else {
            // Headers and views without an adapter position get no offset on any side.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
