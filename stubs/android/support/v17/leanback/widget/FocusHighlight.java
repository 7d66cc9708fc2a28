// Stand-in for leanback-v17's FocusHighlight (not served here): how much a focused item grows.
package android.support.v17.leanback.widget;

public interface FocusHighlight {
    int ZOOM_FACTOR_NONE = 0;
    int ZOOM_FACTOR_MEDIUM = 2;
    int ZOOM_FACTOR_XSMALL = 4;
}
