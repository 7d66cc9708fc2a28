/*
 * Base for wrappers around one ad View, holding its parameters in a key-sorted TreeMap and a
 * listener for load, failure and click events. The constructor sets nothing, so getAdView and
 * getAdParams return null until a subclass assigns those fields.
 */
package com.calletro.genericapp.components.utils;

import android.content.Context;
import android.view.View;

import com.calletro.genericapp.components.model.ComponentMetaData;

import java.util.TreeMap;

public abstract class AbstractAdViewWrapper {

	protected View adView;
	protected AdListener adListener;
	protected TreeMap<String, String> adParams;


	public AbstractAdViewWrapper(Context context, ComponentMetaData metaData) {

	}

	public View getAdView() {
		return adView;
	}

	public TreeMap<String, String> getAdParams() {
		return adParams;
	}

	public void setListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public abstract boolean willReload();

	public interface AdListener {

		void onAdLoaded();

		void onAdFailedToLoad(int errorCode);

		void onAdClicked();
	}

}
