// Stand-in for the LifeVibes player SDK (not served here): the surface its player draws into.
package com.lifevibes;

import android.content.Context;
import android.view.SurfaceView;

public class LVSurfaceView extends SurfaceView {
    public LVSurfaceView(Context context) {
        super(context);
    }
}
