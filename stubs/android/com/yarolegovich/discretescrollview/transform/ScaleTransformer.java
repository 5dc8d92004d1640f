// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served here): the
// transformer that scales each item by its distance from the centre, from maxScale when centred
// to minScale one item away, around the chosen pivot.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private Pivot.X pivotX = Pivot.X.CENTER;
    private Pivot.Y pivotY = Pivot.Y.CENTER;
    private float minScale = 0.8f;
    private float maxScale = 1f;

    private ScaleTransformer() {
    }

    @Override
    public void transformItem(View item, float position) {
        switch (pivotX) {
            case CENTER:
                item.setPivotX(item.getWidth() * 0.5f);
                break;
        }
        switch (pivotY) {
            case CENTER:
                item.setPivotY(item.getHeight() * 0.5f);
                break;
            case BOTTOM:
                item.setPivotY(item.getHeight());
                break;
        }
        float closenessToCenter = 1f - Math.min(Math.abs(position), 1f);
        float scale = minScale + (maxScale - minScale) * closenessToCenter;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivotX) {
            transformer.pivotX = pivotX;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            transformer.pivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
