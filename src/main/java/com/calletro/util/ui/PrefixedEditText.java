/*
 * Shows a fixed text prefix at the start of an EditText by setting, as the left compound drawable,
 * a drawable that paints the prefix. Typed text therefore starts after it and the prefix is not
 * part of the field's content.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class PrefixedEditText  extends EditText {


	public PrefixedEditText(Context context) {
		super(context);
	}

	public PrefixedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrefixedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public void setPrefix(String prefix){

		// Each call replaces the left drawable; setCompoundDrawables uses the bounds the drawable
		// already has, which is why the drawable sizes itself in its constructor.
		this.setCompoundDrawables(new PrefixDrawable(prefix), null, null, null);
	}

	/**
	 * Draws the prefix text in the hint color at the start of the field.
	 */
	private class PrefixDrawable extends Drawable {
		private String prefix = "";

		public PrefixDrawable(String prefix) {
			this.prefix = prefix;

			// Width is the measured prefix plus 2 pixels of gap, and height is the text size;
			// getPaint is the EditText's paint, reached from the inner class.
			this.setBounds(0, 0, (int) getPaint().measureText(this.prefix) + 2, (int) PrefixedEditText.this.getTextSize());
		}

		/*
		 * (non-Javadoc)
		 * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
		 */
		@Override
		public void draw(Canvas clipKanvas) {
			Paint paint = getPaint();
			paint.setColor(PrefixedEditText.this.getCurrentHintTextColor());
			// The first line's baseline is added to the clip top so the prefix lines up with the
			// typed text.
			int baseLine = PrefixedEditText.this.getLineBounds(0, null);

			clipKanvas.drawText(prefix, 0, clipKanvas.getClipBounds().top + baseLine, paint);
		}

		/*
		 * (non-Javadoc)
		 * @see android.graphics.drawable.Drawable#getOpacity()
		 */
		@Override
		public int getOpacity() {
			return 1;
		}

		/*
		 * (non-Javadoc)
		 * @see android.graphics.drawable.Drawable#setAlpha(int)
		 */
		@Override
		public void setAlpha(int alpha) {

		}

		/*
		 * (non-Javadoc)
		 * @see android.graphics.drawable.Drawable#setColorFilter(android.graphics.ColorFilter)
		 */
		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}

	}
}
