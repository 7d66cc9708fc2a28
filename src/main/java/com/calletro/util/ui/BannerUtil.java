package com.calletro.util.ui;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.calletro.util.OSUtil;

public class BannerUtil {

	public final static int MOBLIN_WIDTH	= 320;
	public final static int MOBLIN_HEIGHT	= 50;


	public static void setMoblinBannerLayoutParams(WebView moblinBanner, Context context, boolean flag) {

			//get the banner size
			int width 	= MOBLIN_WIDTH;
			int height 	= MOBLIN_HEIGHT;
			
			//get the screen density
			float density = OSUtil.getScreenDensity(context);

			//get the window dimensions
			int measure = (flag? OSUtil.getScreenWidth(context): OSUtil.getScreenHeight(context));
			
			//scale the banner by the density if it fits on the screen
			LinearLayout.LayoutParams layoutParams = null;

			// flag selects screen width (true) or height (false). At density 2.0 the banner is
			// 640x100 px if the screen measure is at least 640.
			if (measure >= (density * width)) {

				layoutParams = new LinearLayout.LayoutParams((int)(density * width), (int) (density * height));
			} else {
				
				layoutParams = new LinearLayout.LayoutParams(width, height);

				// When the scaled banner does not fit, it keeps 320x50 px and the WebView content
				// is shown at 100% scale.
				moblinBanner.setInitialScale(100);
			}

			moblinBanner.setLayoutParams(layoutParams);
	}

}
