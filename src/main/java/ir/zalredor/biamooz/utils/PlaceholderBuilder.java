/*
 * Replaces a group of views with a message placeholder. Views to hide and views to show are
 * gathered through chained calls, and apply() fills the icon and message inside the first shown
 * view, then changes the visibility of every gathered view.
 */
package ir.zalredor.biamooz.utils;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ir.zalredor.biamooz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaceholderBuilder {

    private List<View> hiddenViews = new ArrayList<>();
    private List<View> shownViews = new ArrayList<>();
    private int iconRes;
    private String message;

    private PlaceholderBuilder() {
    }

    public static PlaceholderBuilder create() {
        return new PlaceholderBuilder();
    }

    public PlaceholderBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PlaceholderBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public PlaceholderBuilder addHiddenViews(View... views) {
        hiddenViews.addAll(Arrays.asList(views));
        return this;
    }

    /**
     * The first shown view must contain both the icon and message children; with no shown views,
     * get(0) throws IndexOutOfBoundsException.
     */
    public void apply() {
        final AppCompatImageView imgIcon = shownViews.get(0).findViewById(R.id.elp_img_icon);
        final TextView txtMessage = shownViews.get(0).findViewById(R.id.elp_txt_message);

        // An iconRes of 0 or less leaves the icon view untouched, so its visibility stays whatever
        // the layout gave it.
        if (iconRes > 0) {
            imgIcon.setImageResource(iconRes);
            imgIcon.setVisibility(View.VISIBLE);
        }
        txtMessage.setText(message);
        // Hidden views are processed before shown ones, so a view added to both lists ends up
        // VISIBLE.
        for (View view : hiddenViews) view.setVisibility(View.GONE);
        for (View view : shownViews) view.setVisibility(View.VISIBLE);
    }

    public PlaceholderBuilder addShownViews(View... views) {
        shownViews.addAll(Arrays.asList(views));
        return this;
    }
}
