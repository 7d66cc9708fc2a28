// Stand-in for leanback-v17's Row (not served here): a row of a rows adapter with its optional header.
package android.support.v17.leanback.widget;

public class Row {
    private HeaderItem headerItem;

    public Row() {
    }

    public Row(HeaderItem headerItem) {
        this.headerItem = headerItem;
    }

    public final HeaderItem getHeaderItem() {
        return headerItem;
    }

    public final void setHeaderItem(HeaderItem headerItem) {
        this.headerItem = headerItem;
    }
}
