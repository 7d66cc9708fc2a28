// Stand-in for leanback-v17's RowHeaderView (not served here): the text view showing a row's title.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RowHeaderView extends TextView {
    public RowHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
