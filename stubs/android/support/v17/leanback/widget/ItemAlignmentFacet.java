// Stand-in for leanback-v17's ItemAlignmentFacet (not served here): holds the alignment definitions a presenter gives its items.
package android.support.v17.leanback.widget;

public final class ItemAlignmentFacet {
    private ItemAlignmentDef[] alignmentDefs = {new ItemAlignmentDef()};

    /**
     * Definitions are only stored here, and no grid reads them.
     */
    public void setAlignmentDefs(ItemAlignmentDef[] alignmentDefs) {
        this.alignmentDefs = alignmentDefs;
    }

    public static class ItemAlignmentDef {
        private int offset;

        public final void setItemAlignmentOffset(int offset) {
            this.offset = offset;
        }
    }
}
