/*
 * Converts an atom feed entry into an APVodItem so that code built around VOD items can handle it.
 * A video is built field by field from the entry and its extensions. A channel is taken from the
 * app account by entry id. Any other type yields an empty item.
 */
package com.calletro.genericapp.androidTv.helpers;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.model.APVodItem;
import com.calletro.util.AppData;

import java.util.ArrayList;
import java.util.List;

public class ModelBridge {
    private static final String EXTERNAL_ID_KEY = "external_id";
    private static final String ORDER_DATE_KEY = "order_date";

    public APVodItem createVodItemFromAtom(APAtomEntry entry) {
        APVodItem vodItem;
        switch (entry.getType()) {
            case VIDEO:
                vodItem = new APVodItem(entry.getId(), entry.getTitle(), null);
                // The free flag is stored as the string "true" or "false", not as a boolean.
                vodItem.setFree(entry.isFree() ? "true" : "false");
                vodItem.setSummary(entry.getSummary());
                vodItem.setImages_json(entry.getImages_json());
                vodItem.setAuthorization_providers_ids(getAuthorizationProviderIds(entry));
                vodItem.setExternal_id(entry.getExtension(EXTERNAL_ID_KEY, String.class));
                vodItem.setOrder_date(entry.getExtension(ORDER_DATE_KEY, String.class));
                break;
            case CHANNEL:
                vodItem = AppData.getAPAccount().getChannel(entry.getId());
                break;
            default:
                vodItem = new APVodItem();
        }

        return vodItem;
    }

    private String[] getAuthorizationProviderIds(APAtomEntry entry) {
        final ArrayList authorizationProviders = entry.getExtension("authorization_providers_ids", ArrayList.class);

        // A missing or empty extension gives an empty array, which Authenticator counts as zero
        // providers.
        if (authorizationProviders == null || authorizationProviders.size() <= 0) return new String[0];

        List<String> stringIntegers = new ArrayList<>(authorizationProviders.size());
        // Each id is read as a Number and truncated to an int before it becomes a string, so a
        // value of 42.0 becomes "42".
        for (Number id : (List<Number>) authorizationProviders) {
            stringIntegers.add(Integer.toString(id.intValue()));
        }

        return stringIntegers.toArray(new String[stringIntegers.size()]);
    }

}
