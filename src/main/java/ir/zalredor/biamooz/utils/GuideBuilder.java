package ir.zalredor.biamooz.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import ir.zalredor.biamooz.R;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

/**
 * {@link GuideBuilder} is the guide builder which helps to show a specific hint for every
 * view in the entire app
 */

public class GuideBuilder {

    private Activity activity;
    private PrefsWrapper prefs;
    private int accentColor;
    private int backgroundColor;
    /**
     * False by default, so a hint shows on every call unless setOnlyOnce was used.
     */
    private boolean onlyOnce;
    private String primaryText;
    private String secondaryText;
    private MaterialTapTargetPrompt.PromptStateChangeListener promptListener;

    /**
     * Initializes variables
     *
     * @param activity {@link Activity}
     */
    private GuideBuilder(Activity activity) {
        this.activity = activity;
        // Shown flags live in the guides preference file, keyed by the anchor's resource entry
        // name.
        this.prefs = new PrefsWrapper(activity.getApplicationContext(), "guides");
        this.accentColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.colorAccent);
        // The alpha 0xAF is 175 of 255, which is about 69% opaque black.
        this.backgroundColor = Color.parseColor("#AF000000");
    }

    /**
     * Returns a {@link GuideBuilder} object which is used to show hints
     *
     * @param activity {@link Activity}
     * @return {@link GuideBuilder}
     */
    public static GuideBuilder create(Activity activity) {
        return new GuideBuilder(activity);
    }

    /**
     * If this has been called, the hint should be shown only once afterwards
     *
     * @return {@link GuideBuilder}
     */
    public GuideBuilder setOnlyOnce() {
        this.onlyOnce = true;
        return this;
    }

    /**
     * Adds the primary text to the guide
     *
     * @param text Guide text
     * @return {@link GuideBuilder}
     */
    public GuideBuilder setPrimaryText(String text) {
        this.primaryText = text;
        return this;
    }

    /**
     * Shows the guide to the user
     *
     * @param anchorView View to which the guide should be anchored to
     */
    public void show(View anchorView) {

        // Tracking is per anchor view, so builders anchored to the same view share one flag.
        if (onlyOnce && this.wasShown(anchorView.getId())) {
            return;
        }

        PromptOptions<MaterialTapTargetPrompt.Builder> guide = new MaterialTapTargetPrompt.Builder(activity, R.style.MaterialTapTargetPromptTheme);
        guide.setTarget(anchorView); // Set the view to anchor to
        guide.setBackButtonDismissEnabled(true);
        guide.setPrimaryText(this.primaryText);
        guide.setSecondaryText(this.secondaryText);
        guide.setPrimaryTextTypeface(ResourcesCompat.getFont(activity, R.font.iran_yekan_fa_num_bold)); // Set primary text typeface
        guide.setSecondaryTextTypeface(ResourcesCompat.getFont(activity, R.font.iran_yekan_fa_num)); // Set secondary typeface
        guide.setFocalColour(this.accentColor);
        guide.setTextGravity(Gravity.START);
        guide.setBackgroundColour(backgroundColor);

        /* Is there any listeners? */
        if (this.promptListener != null) {
            guide.setPromptStateChangeListener(this.promptListener);
        }

        // After showing, the anchor is marked as shown even without setOnlyOnce, so a later
        // once-only hint on that view is skipped. The anchor must have an id, because
        // getResourceEntryName throws for a missing one.
        guide.show();

        /* Save as shown */
        this.prefs.putBoolean(this.activity.getResources().getResourceEntryName(anchorView.getId()),
                true);

    }

    /**
     * Indicates whether a hint has been shown before or not
     *
     * @param viewId Anchor view ID
     * @return <b>True</b> if so and <b>False</b> if not
     */
    public boolean wasShown(int viewId) {
        // The key is the entry name, the same one written in show().
        return this.prefs.getBoolean(activity.getResources().getResourceEntryName(viewId), false);
    }


    /**
     * Changes the accent color of the guide. The default value is the app's accent color
     *
     * @param color Color value
     * @return {@link GuideBuilder}
     */
    public GuideBuilder setAccentColor(int color) {
        this.accentColor = color;
        return this;
    }

    /**
     * Adds the secondary text to the guide
     *
     * @param text Guide text
     * @return {@link GuideBuilder}
     */
    public GuideBuilder setSecondaryText(String text) {
        this.secondaryText = text;
        return this;
    }
}
