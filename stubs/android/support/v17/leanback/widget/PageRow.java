// Stand-in for leanback-v17's PageRow (not served here): a header-only row whose page is a fragment of its own.
package android.support.v17.leanback.widget;

public class PageRow extends Row {
    public PageRow(HeaderItem headerItem) {
        super(headerItem);
    }
}
