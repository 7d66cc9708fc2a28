// Stand-in for mediarouter-v7's MediaRouteButton (not served here): a plain view showing a solid placeholder for its cast icon; no cast routes are found here.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) {
        super(context);
        int inset = (int) (12 * context.getResources().getDisplayMetrics().density);
        setBackground(new InsetDrawable(new ColorDrawable(0xFFB0BEC5), inset));
    }
}
