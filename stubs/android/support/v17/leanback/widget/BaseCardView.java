// Stand-in for leanback-v17's BaseCardView (not served here): a card that stacks its regions top to bottom.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseCardView extends LinearLayout {
    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children just stack here; leanback's BaseCardView lays out main, info and extra regions
        // by card type.
        setOrientation(VERTICAL);
    }
}
