package ir.zalredor.biamooz;

/**
 * The attribute set that {@link ir.zalredor.biamooz.widgets.AspectRatioImageView} reads: mode, ratio width and
 * ratio height, in that order (res/values/attrs.xml).
 */
public final class Styleables {
    public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
}
