/*
 * Turns a broadcaster cell's title into its language's own name and marks the cell of the app's
 * current language. configure checks the cell type first. It returns early for any other cell, for
 * null input, or for a cell without a language.
 */
package com.calletro.genericapp.helpers;

import android.widget.TextView;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.loader.image.ImageLoader;

import java.util.Locale;

/**
 * Broadcaster (language) cells: the title is the language's own name, e.g. "Deutsch", and the
 * cell of the app's current language is shown selected. Other cells are left as they are.
 */
public class BroadcasterViewHelper {

    public static void configure(ImageLoader.ImageHolder holder, TextView primaryText) {
        if (holder == null || primaryText == null
                || !GenericAppConstants.CellItemType.BROADCASTER.name().equals(holder.getExtension("cell type"))) {
            return;
        }
        // The cell's id holds the broadcaster's locale, e.g. "de" or "pt_BR".
        String language = holder.getImageId() == null ? "" : holder.getImageId().split("[_-]")[0];
        // An empty id, or one starting with _ or -, leaves no language part. For example, pt_BR or
        // pt-BR gives pt.
        if (language.isEmpty()) return;
        Locale locale = new Locale(language);
        String name = locale.getDisplayLanguage(locale);
        if (!name.isEmpty()) {
            // Capitalises the first letter by the language's own rules; for example, français
            // becomes Français.
            primaryText.setText(name.substring(0, 1).toUpperCase(locale) + name.substring(1));
        }
        Locale current = CustomApplication.getApplicationLocale();
        // Cleared when there is no app locale or the languages differ.
        primaryText.setSelected(current != null && language.equalsIgnoreCase(current.getLanguage()));
    }
}
