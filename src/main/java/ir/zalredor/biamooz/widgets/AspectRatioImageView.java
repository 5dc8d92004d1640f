/*
 * Image view whose measured height follows its width: mode 1 applies a fixed ratio read from XML
 * attributes, mode 2 follows the drawable's own proportions, and any other mode keeps the normal
 * ImageView measurement.
 */
package ir.zalredor.biamooz.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.Styleables;

public class AspectRatioImageView extends AppCompatImageView {

    private int shapeMode;
    private int ratioWidth, ratioHeight;

    public AspectRatioImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attributes, and in the layout editor, shapeMode stays 0, so onMeasure keeps the
        // superclass result.
        if (isInEditMode() || attrs == null) return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.AspectRatioImageView);
        // When attributes are present, the defaults give mode 1 at 1:1, a square.
        shapeMode = a.getInt(R.styleable.AspectRatioImageView_ariv_mode, 1);
        ratioWidth = a.getInt(R.styleable.AspectRatioImageView_ariv_ratioWidth, 1);
        ratioHeight = a.getInt(R.styleable.AspectRatioImageView_ariv_ratioHeight, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so that the early returns below still leave a valid
        // measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the spec size whatever the spec mode, so the ratio is applied to the width the
        // parent offers.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        switch (shapeMode) {
            case 1:
                // Integer division rounds down: a width of 1080 with a ratio of 16:9 gives 9720 /
                // 16 = 607.
                height = width * ratioHeight / ratioWidth;
                break;
            case 2:
                if (getDrawable() != null) {
                    height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        setMeasuredDimension(width, height);
    }
}
