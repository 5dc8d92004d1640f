// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served here): the
// transformer that DiscreteScrollView applies to each item as it scrolls.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /**
     * @param item     an item view
     * @param position the item's distance from the centre in item widths, from -1 (one item or
     *                 more before it) through 0 (centred) to 1 (one item or more after it)
     */
    void transformItem(View item, float position);
}
