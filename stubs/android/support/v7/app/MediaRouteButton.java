// Stand-in for mediarouter-v7's MediaRouteButton (not served here): a plain view; no cast routes are found here.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) {
        super(context);
    }
}
