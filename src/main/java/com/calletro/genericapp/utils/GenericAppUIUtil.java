/*
 * Static view helpers. getViewsByTag and setViewColor work as a pair: tagged views are collected
 * by walking the hierarchy, then coloured according to their type. The dialog method builds an
 * AlertDialog whose positive button depends on the holder's "cell program state" extension. It
 * reuses ProgramReminderUtil and CellClickListener, the same pieces the adapters use for a cell's
 * action button.
 */
package com.calletro.genericapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.activities.OrientedWebView;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View helpers of the generic app: CMS colouring of tagged views, the intermediate (details) dialog
 * of a cell, and where links open.
 */
public class GenericAppUIUtil {

    /** The view and all its descendants whose tag equals {@code tag}. */
    public static ArrayList<View> getViewsByTag(View root, String tag) {
        ArrayList<View> views = new ArrayList<>();
        if (root == null) return views;
        // tag must be non-null; a view whose own tag is null simply doesn't match.
        if (tag.equals(root.getTag())) views.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first recursion, so the result lists a parent before its descendants.
                views.addAll(getViewsByTag(group.getChildAt(i), tag));
            }
        }
        return views;
    }

    /**
     * Paints the views in the colour: text colour for texts, a tint for images, the background for
     * others. A colour of 0 (no CMS colour) leaves them as they are.
     */
    public static void setViewColor(List<View> views, int color) {
        // 0 doubles as "no colour", so fully transparent black can't be applied through here.
        if (views == null || color == 0) return;
        for (View view : views) {
            // TextView is tested first, so Buttons and other TextView subclasses get a text
            // colour. ImageViews get a SRC_IN filter, which keeps the image's shape and replaces
            // its colour.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                // Any other view loses its previous background drawable.
                view.setBackground(new ColorDrawable(color));
            }
        }
    }

    /** Row height of the channel list: a 16:9 image a third of the screen width wide. */
    public static double getSmallCellHeight(Context context) {
        // Example: a 1080 px wide screen gives 1080 / 3 = 360 px of width and 360 × 9 / 16 = 202.5
        // px of height. The result is a double, so rounding is up to the caller.
        return OSUtil.getScreenWidth(context) / 3.0 * 9 / 16;
    }

    /** Web pages open with the top bar; app and special schemes open without it. */
    public static boolean shouldOpenWebViewWithTopBar(String url) {
        return UrlSchemeUtil.isHttpScheme(url);
    }

    /**
     * Whether a link needs the web activity rather than the embedded or oriented web view: app
     * URL schemes and special schemes, which the web activity hands on.
     */
    public static boolean shouldOpenLinkInFragments(String url) {
        // Null gives false, and a link that UrlSchemeUtil.isHttpScheme accepts never qualifies,
        // whatever else it matches.
        return url != null && !UrlSchemeUtil.isHttpScheme(url)
                && (UrlSchemeUtil.isUrlScheme(url) || OrientedWebView.isKnownScheme(url));
    }

    /**
     * Details of a cell: title and description, with the cell's action: a reminder toggle for a
     * future program, "open" (the cell's own click) for anything but an ended program.
     */
    public static void showNewIntermediateDialog(final Activity activity, final View cellView, View clickedView,
                                                 final ImageLoader.ImageHolder holder,
                                                 final OnReminderSetListener reminderListener,
                                                 final GenericAppConstants.ReminderScreenType screenType) {
        // A finishing activity can no longer show a dialog, so the method returns without one.
        if (activity == null || activity.isFinishing() || holder == null) return;
        // The state is read once, when the dialog is built. The dialog always has a cancel button
        // and at most one positive button.
        String state = holder.getExtension("cell program state");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(holder.getTitle())
                .setMessage(holder.getExtension("cell description"))
                .setNegativeButton(android.R.string.cancel, null);
        if ("FUTURE".equalsIgnoreCase(state)) {
            // Captured when the dialog is built, so the button acts on the state shown in its
            // label.
            final boolean isSet = ProgramReminderUtil.isReminderSetForProgram(holder);
            builder.setPositiveButton(StringUtil.getTextFromKey(isSet ? "remove_reminder" : "set_reminder"), (dialog, which) -> {
                // The listener hears the new state before the reminder is created or removed.
                if (reminderListener != null) reminderListener.onClicked(!isSet);
                if (isSet) {
                    ProgramReminderUtil.removeReminderForProgram(activity, holder);
                } else {
                    ProgramReminderUtil.createReminderForProgram(activity, holder);
                }
                // Only a clicked view that is an ImageView is refreshed to the new reminder icon;
                // other views are left alone.
                if (clickedView instanceof ImageView) {
                    ((ImageView) clickedView).setImageDrawable(ProgramReminderUtil.getReminderStateImage(holder, screenType));
                }
            });
        } else if (!"ENDED".equalsIgnoreCase(state) && cellView != null) {
            // Reached for ON_AIR and for any unknown or null state, as long as a cell view exists;
            // OK then acts exactly like a click on the cell.
            builder.setPositiveButton(android.R.string.ok,
                    (dialog, which) -> new CellClickListener(activity, cellView, holder, null).onClick(cellView));
        }
        builder.show();
    }
}
