/*
 * Wraps one framework ProgressBar, centred in a LinearLayout, whose style, progress colour and
 * background colour come from XML attributes. Each constructor runs initProgressBar, which must
 * parse attributes before creating the inner bar because the parsed style picks its framework
 * style attribute. setProgress and setMax forward to that bar, which reveals more or less of a
 * coloured clip drawable.
 */
package com.calletro.genericapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calletro.genericapp.R;

public class CustomProgressBar extends LinearLayout {

    /**
     * Values of the barStyle XML attribute; parseAttributes maps anything other than 1 to
     * circular.
     */
    public static final int STYLE_CIRCULAR   = 0;
    public static final int STYLE_HORIZONTAL = 1;

    private int     progressBarStyle;
    private int     progressColor;
    private int     backgroundColor;
    private ProgressBar progressBar;
    /**
     * Stops a second inner bar from being built and added if initProgressBar runs again.
     */
    private boolean initialized = false;

    public CustomProgressBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.initProgressBar(context, attrs);

    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.initProgressBar(context, attrs);

    }

    public CustomProgressBar(Context context) {

        super(context);
        this.initProgressBar(context, null);

    }

    /**
     * Forwards to the inner bar, which every constructor creates, so this works right after
     * construction.
     */
    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    public void setMax(int max) {
        this.progressBar.setMax(max);
    }

    private LayerDrawable getProgressBarColor(Context context) {

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        // The ProgressBar sets the drawable level from progress and max, and the clip shows that
        // share from the left: progress 30 of max 100 gives level 3000, revealing 30% of the
        // width.
        ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        clipDrawable.setColorFilter(this.progressColor, PorterDuff.Mode.SRC_OVER);

        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{clipDrawable});
        return layerDrawable;

    }

    private void initProgressBar(Context context, AttributeSet attrs) {

        if (!initialized) {

            initialized = true;
            this.setGravity(Gravity.CENTER);
            this.parseAttributes(context, attrs);

            // Passing attrs on lets the inner bar read the same XML attributes; the third argument
            // selects the horizontal or circular framework style.
            this.progressBar = new ProgressBar(context, attrs, this.progressBarStyle ==
                    STYLE_HORIZONTAL ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
            this.progressBar.setBackgroundColor(this.backgroundColor);
            this.progressBar.setProgressDrawable(this.getProgressBarColor(context));

            this.addView(this.progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        }
    }

    private void parseAttributes(Context context, AttributeSet attrs) {

        // Without attrs, as from the one-argument constructor, both colours stay 0, which is fully
        // transparent, and the style stays circular.
        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
            this.progressColor = typedArray.getColor(R.styleable.CustomProgressBar_progressBarColor,
                    ContextCompat.getColor(context, R.color.progress_bar_color));
            this.backgroundColor = typedArray.getColor(R.styleable.CustomProgressBar_progressBarBackground,
                    ContextCompat.getColor(context, R.color.progress_bar_bg_color));

            int intStyle = typedArray.getInt(R.styleable.CustomProgressBar_barStyle, STYLE_CIRCULAR);
            switch (intStyle) {
                case 0:
                    this.progressBarStyle = STYLE_CIRCULAR;
                    break;
                case 1:
                    this.progressBarStyle = STYLE_HORIZONTAL;
                    break;
                default:
                    this.progressBarStyle = STYLE_CIRCULAR;
                    break;
            }

            // Returns the TypedArray to the framework once every value is read.
            typedArray.recycle();

        }

    }

}
