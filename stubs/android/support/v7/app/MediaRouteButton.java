// Stand-in for mediarouter-v7's MediaRouteButton (not served here): a plain view showing a solid placeholder with the word CAST for its cast icon; no cast routes are found here.
package android.support.v7.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

/**
 * Tapping does nothing here, while mediarouter's button opens the route chooser or controller
 * dialog.
 */
public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) {
        super(context);
        int inset = (int) (12 * context.getResources().getDisplayMetrics().density);
        setBackground(new InsetDrawable(new ColorDrawable(0xFFB0BEC5), inset));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint word = new Paint(Paint.ANTI_ALIAS_FLAG);
        word.setColor(0xFF263238);
        word.setTextSize(getWidth() / 7f);
        word.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("CAST", getWidth() / 2f, (getHeight() + word.getTextSize() * 0.7f) / 2f, word);
    }
}
