// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served here): the
// pivot points around which ScaleTransformer scales an item.
package com.yarolegovich.discretescrollview.transform;

public final class Pivot {

    private Pivot() {
    }

    public enum X {
        CENTER
    }

    public enum Y {
        CENTER, BOTTOM
    }
}
