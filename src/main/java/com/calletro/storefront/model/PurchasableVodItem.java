/*
 * Makes a single VOD item purchasable, using its show name as the title and its own name as the
 * subtitle.
 */
package com.calletro.storefront.model;

import com.calletro.model.APVodItem;
import com.calletro.util.StringUtil;

import java.util.Map;

public class PurchasableVodItem extends PurchasableAPModel  {
    public PurchasableVodItem(APVodItem apVodItem) {
        super(apVodItem);
    }

        @Override
        public String getStoreFrontTitle() {
        return mApModel.getShow_name();
    }

    @Override
    public String getStoreFrontSubTitle() {
        return mApModel.getName();
    }

    @Override
    public boolean shouldOpenStoreFront() {
        // The store front opens only when the item has no stream URL, that is, when it is not yet
        // playable.
        return StringUtil.isEmpty(((APVodItem)mApModel).getStream_url());
    }

    @Override
    public String getItemContentAnalytics() {
        // Builds a tag like "VOD-<name>-<show name>" for analytics.
        return "VOD-"+mApModel.getName()+"-"+mApModel.getShow_name();
    }

    @Override
    public Map<String, String> getItemDictionaryAnalytics() {
        // Analytics params come straight from the VOD item.
        return ((APVodItem)mApModel).getAnalyticsParams();
    }
}
