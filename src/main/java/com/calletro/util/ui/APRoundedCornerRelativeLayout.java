/*
 * A RelativeLayout that clips its drawing to a rounded rectangle and strokes a border over its
 * children. setupView reads the border color, border width and corner radius from XML attributes.
 * onSizeChanged turns them into a path and a stroke paint sized to the view. onDraw clips the
 * canvas to that path, and dispatchDraw draws the children and then the border on top.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calletro.AppResourceIds;
import com.calletro.util.OSUtil;

public class APRoundedCornerRelativeLayout extends RelativeLayout {

    private Path maskPath;
    private Paint borderPaint;
    private int borderColor;
    private float borderWidth;
    private float cornerRadius;

    /**
     * Makes the setup run at most once per instance.
     */
    private boolean didSetupView = false;

    public APRoundedCornerRelativeLayout(Context context) {
        super(context);
        setupView(context, null);
    }

    public APRoundedCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    public APRoundedCornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context, attrs);
    }

    /**
     * A null background is replaced by a transparent ColorDrawable, so this setter never leaves
     * the view without a background.
     */
    @Override
    public void setBackground(Drawable background) {
        if (background == null) {
            // Revert to the default transparent background drawable.
            super.setBackground(getDefaultBackgroundDrawable());
        } else {
            super.setBackground(background);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, so the path and paint keep their previous values.
        if (w > 0 && h > 0) {
            maskPath = new Path();
            RectF rect = new RectF(0, 0, w, h);
            // The same radius is used on both axes, giving circular corners.
            maskPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);

            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // STROKE paints only the outline, centred on the path, which lies on the view's edges.
            borderPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the border stroke lands on top of them.
        super.dispatchDraw(canvas);
        canvas.drawPath(maskPath, borderPaint);
    }

    /**
     * Clips the drawing to the rounded corner path.
     *
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Applied during the normal draw pass, which calls onDraw before dispatchDraw draws the
        // children.
        canvas.clipPath(maskPath, Region.Op.INTERSECT);
    }

    private void setupView(Context context, AttributeSet attrs) {

        if (didSetupView) {
            return;
        }
        didSetupView = true;

        // Make sure onDraw() is called so that the clipping is applied.
        setWillNotDraw(false);

        // Gives the view a background when none is set, so it draws on a transparent background by
        // default.
        if (getBackground() == null) {
            // Transparent background by default
            setBackground(getDefaultBackgroundDrawable());
        }

        // Without attributes, as from the one-argument constructor, color, width and radius keep
        // their Java defaults of zero, which means a transparent border and square corners.
        if (attrs != null) {

            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppResourceIds.Styleables.APRoundedCornerRelativeLayout);

            //Default color is "fully transparent"
            borderColor = styledAttrs.getColor(AppResourceIds.Styleables.APRoundedCornerRelativeLayout_border_color, 0);


            // Default border width is 2 dp and default corner radius is 10 dp, both converted to
            // pixels.
            float defaultBorderPxSize = OSUtil.convertDPToPixels(2);
            borderWidth = styledAttrs.getDimension(AppResourceIds.Styleables.APRoundedCornerRelativeLayout_border_width, defaultBorderPxSize);

            float defaultRadiusPxSize = OSUtil.convertDPToPixels(10);
            cornerRadius = styledAttrs.getDimension(AppResourceIds.Styleables.APRoundedCornerRelativeLayout_corner_radius, defaultRadiusPxSize);
            // Returns the TypedArray to the system once all values are read.
            styledAttrs.recycle();
        }
    }

    private Drawable getDefaultBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
