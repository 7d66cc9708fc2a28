/*
 * Turns font keys into typefaces for TextViews, spaces out letters with inserted spans, measures
 * text width, and renders HTML into a TextView with images and clickable links. A font key read
 * from the "customtypeface" layout attribute goes to getTypefaceFromFontKey. Keys listed in
 * typefaceStyles resolve through a "font_name_<key>" string resource naming a file under fonts/ in
 * the assets. Other keys go to FontCache. populateHTMLContent parses the HTML, copies it into a
 * builder, swaps anchor spans for ClickableSpans that route to OrientedWebView or the URL scheme
 * policy, runs Linkify, and then sets the text.
 */
package com.calletro.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ScaleXSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calletro.activities.OrientedWebView;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.CustomApplication;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.html.ImageGetter;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class TextUtil {

    public enum TextType {
        BOLD, REGULAR, ITALIC, BOLDITALIC, LIGHT, MEDIUM
    }

    /**
     * Keys in this list are looked up through string resources; any other key goes to FontCache.
     * List.contains matches exactly, so "Bold" is not treated as "bold".
     */
    private static String[] typefaceStyles = new String[]{
            "regular",
            "light",
            "extra_light",
            "bold",
            "extra_bold",
            "thin",

            "regular_2",
            "light_2",
            "extra_light_2",
            "bold_2",
            "extra_bold_2",
            "thin_2",

            "medium"};

    public static void setTextFont(TextView tv, AttributeSet attrs) {

        String fontKey = getFontKeyFromAttributes(attrs);
        setTextFont(tv, fontKey);
    }

    /**
     * A null, empty or single-space key, or a key that yields no typeface, leaves the TextView's
     * current typeface unchanged.
     */
    public static void setTextFont(TextView tv, String fontKey) {

        if (!StringUtil.isEmpty(fontKey)) {

            Typeface typeface = getTypefaceFromFontKey(fontKey);

            if (typeface != null) {
                tv.setTypeface(typeface);
            }
        }
    }

    /**
     * Example: "bold" reads the string resource font_name_bold, while "myfont" is passed straight
     * to FontCache.
     */
    public static Typeface getTypefaceFromFontKey(String fontKey) {

        if (Arrays.asList(typefaceStyles).contains(fontKey)) {
            return getTypefaceFromStringsResources(fontKey);
        } else {
            return FontCache.getInstance().getTypeface(fontKey);
        }
    }

    /**
     * Creates a new Typeface from the assets on every call. It returns null when the resource
     * value is empty, and setTextFont then keeps the existing typeface.
     */
    public static Typeface getTypefaceFromStringsResources(String string) {

        String fontName = "font_name_" + string;
        String storedFontName = CustomApplication.getAppContext().getString(OSUtil
                .getStringResourceIdentifier(fontName));

        String font = null;
        //if a font name is set in string.xml load it from the assets
        if (!StringUtil.isEmpty(storedFontName)) {

            font = "fonts/" + storedFontName;

            return Typeface.createFromAsset(CustomApplication.getAppContext()
                            .getAssets(),
                    font);

        }
        return null;
    }

    public static String getFontKeyFromAttributes(AttributeSet attrs) {
        String textTypeIdentifier = "customtypeface";

        // The attribute array holds one id, resolved by name, so index 0 below is that attribute.
        // getString gives null when the layout does not set it, and the TypedArray is recycled as
        // soon as the value has been read.
        TypedArray customTypefaceAttr = CustomApplication.getAppContext().obtainStyledAttributes(
                attrs,
                new int[]{
                        OSUtil.getAttributeResourceIdentifier(textTypeIdentifier)});

        String custom74 = customTypefaceAttr.getString(0);
        customTypefaceAttr.recycle();
        return custom74;
    }

    /**
     * Kerning algorithm.<br/>
     * Works by adding padding between characters by using
     * nonbreaking spaces and setting each character to its own
     * {@link ScaleXSpan}
     *
     * @param target the target {@link CharSequence} on which to apply
     *               the kerning
     * @param kerning the kerning value to apply. 0 is no kerning, negative
     *                values tighten and positive values loosen. Kerning should
     *                probably be set to an arbitrary value less than 1.0.
     * @return the kerned {@link Spannable}, or null if target is null.
     */
    public static Spannable applyKerning(CharSequence target, float kerning) {
        Spannable sp = null;
        if (target != null) {
            if (target.length() < 2) {
                if (target instanceof Spannable) {
                    sp = (Spannable) target;
                } else {
                    sp = new SpannableString(target);
                }
            } else {
                if (target instanceof SpannableStringBuilder) {
                    sp = (SpannableStringBuilder) target;
                } else {
                    sp = new SpannableStringBuilder(target);
                }

                for (int i = target.length() - 1; i >= 1; i--) {
                    ((SpannableStringBuilder) sp).insert(i, "\u00A0");
                    sp.setSpan(new ScaleXSpan(kerning), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return sp;
    }


    /**
     * getTextBounds returns the tight box around the drawn glyphs, so the width can differ from
     * the advance width. textSize is applied as Paint pixels.
     */
    public static int measureTextWidth(String text, Typeface typeface, int textSize) {
        Paint mTxtPaint = new Paint();
        Rect mTxtRect = new Rect();
        mTxtPaint.setTypeface(typeface);
        mTxtPaint.setTextSize(textSize);
        mTxtPaint.getTextBounds(text, 0, text.length(), mTxtRect);
        return mTxtRect.width();
    }

    /**
     * Order matters here: anchors must become ClickableSpans before Linkify runs, and copying into
     * a builder allows spans to be added and removed.
     */
    public static void populateHTMLContent(Context context, TextView desc_tv, String htmlText) {

        Spannable spannable = getSpannableHtmlWithImageGetter(context, desc_tv, htmlText);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spannable);
        addSupportForHyperLinks(context, desc_tv, strBuilder);

        desc_tv.setText(strBuilder);
    }

    /**
     * The cast to Spannable depends on Html.fromHtml returning a spannable object.
     * FROM_HTML_MODE_LEGACY on N and later matches the older overload's parsing.
     */
    private static Spannable getSpannableHtmlWithImageGetter(Context context, TextView view, String source) {
        Spannable spannable;
        Html.ImageGetter imageGetter = new ImageGetter(context, view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannable = (Spannable) Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            spannable = (Spannable) Html.fromHtml(source, imageGetter, null);
        }
        return spannable;
    }

    /**
     * Linkify.addLinks removes existing URLSpans before adding its own for bare URLs, emails and
     * phone numbers, so HTML anchors are converted first to keep their custom handling.
     * LinkMovementMethod is required for clicks on any of the spans to fire.
     */
    private static void addSupportForHyperLinks(Context context, TextView tv, SpannableStringBuilder span) {

        if (span != null) {
            URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                makeLinkClickable(context, span, urlSpan);
            }
        }

        Linkify.addLinks(span, Linkify.ALL);

        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Start, end and flags are read before the URLSpan is removed, so the ClickableSpan covers the
     * same range. The context is held weakly so text kept in the TextView does not hold on to it.
     */
    private static void makeLinkClickable(Context context, SpannableStringBuilder strBuilder, final URLSpan span) {

        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        final String url = span.getURL();

        final WeakReference<Context> contextRef = new WeakReference<Context>(context);

        if (url != null) {
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // If the context has been collected, the click does nothing.
                    Context context = contextRef.get();
                    if (context != null) {

                        UrlSchemePolicyI urlSchemePolicy = APDynamicConfiguration.getUrlSchemePolicy();

                        // URLs whose scheme OrientedWebView recognizes are handled there; all
                        // others are opened through the configured URL scheme policy.
                        if (OrientedWebView.isKnownScheme(url)) {

                            OrientedWebView.handleSpecialUrl(context, url);

                        } else {

                            urlSchemePolicy.launchWebViewActivity(context, url, false, false, null);

                        }
                    }
                }
            };
            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(span);
        }
    }

}
