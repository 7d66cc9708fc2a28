/*
 * Lays component cells out in rows and then builds the grid view for each row. getHoldersByRow
 * makes one cell per viewable with getCellHoldersForComponent, and processComponentHolders calls
 * orderHoldersByRow row after row until every cell is placed, padding the last row with blank
 * cells. getAdapterView then inflates or recycles a grid for one row and fills each
 * "cell_container_N" slot by inflating its ViewStub. Each inflated cell keeps a backup stub in a
 * view tag so backToOriginStub can restore the slot when a recycled row needs different content.
 * The grid also keeps its computed column width and height in tags, and recycled rows read those
 * sizes back instead of computing them again.
 */
package com.calletro.genericapp.components.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.CarouselLayout;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.genericapp.components.views.DynamicComponentListLayout;
import com.calletro.genericapp.components.views.ImageViewComponent;
import com.calletro.genericapp.components.views.WebViewComponent;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.widgets.APGridLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicListComponentUtil {


    /**
     * Cells are gathered component by component in the map's insertion order. They are then laid
     * into rows using the row definitions of the outer componentMetaData, not those of each child.
     */
    public static List<CellHolderList<DynamicComponentListLayout.CellHolder>> getHoldersByRow(ComponentMetaData componentMetaData, LinkedHashMap<ComponentMetaData, List<ImageHolder>> viewablesMap) {
        List<DynamicComponentListLayout.CellHolder> cellHolders = new ArrayList<>();
        for (ComponentMetaData metaData : viewablesMap.keySet()) {
            cellHolders.addAll(getCellHoldersForComponent(metaData, viewablesMap.get(metaData)));
        }
        OrderHoldersByRowData orderHoldersByRowData = new OrderHoldersByRowData();
        processComponentHolders(componentMetaData, cellHolders, orderHoldersByRowData);
        return orderHoldersByRowData.holdersByRow;
    }

    /**
     * Single-component form: that component's own row definitions lay out its own viewables.
     */
    public static List<CellHolderList<DynamicComponentListLayout.CellHolder>> getHoldersByRow(ComponentMetaData componentMetaData, List<ImageHolder> viewables) {
        List<DynamicComponentListLayout.CellHolder> cellHolders = getCellHoldersForComponent(componentMetaData, viewables);
        OrderHoldersByRowData orderHoldersByRowData = new OrderHoldersByRowData();
        processComponentHolders(componentMetaData, cellHolders, orderHoldersByRowData);
        return orderHoldersByRowData.holdersByRow;
    }

    /**
     * WEB_VIEW yields one cell with the first viewable, so its list must not be empty. IMAGE_VIEW
     * and CAROUSEL yield one cell with no holder. The two list types pass the list and
     * getMaxItemsNum to removeExtraItems, then make one cell per holder that remains. Any other
     * type yields no cells.
     */
    public static List<DynamicComponentListLayout.CellHolder> getCellHoldersForComponent(ComponentMetaData metaData, List<ImageHolder> viewables) {
        List<DynamicComponentListLayout.CellHolder> cellHolders = new ArrayList<>();
        switch (metaData.getComponentType()) {
            case WEB_VIEW:
                ImageHolder holder = viewables.get(0);
                cellHolders.add(new DynamicComponentListLayout.CellHolder(metaData, holder));
                break;
            case IMAGE_VIEW:
            case CAROUSEL:
                cellHolders.add(new DynamicComponentListLayout.CellHolder(metaData, null));
                break;
            case DYNAMIC_COMPONENT_LIST:
            case GENERIC_COMPONENT:
                ComponentLayout.removeExtraItems(viewables, metaData.getMaxItemsNum());
                for (ImageHolder itemHolder : viewables) {
                    cellHolders.add(new DynamicComponentListLayout.CellHolder(metaData, itemHolder));
                }
                break;
        }
        return cellHolders;
    }

    /**
     * The first loop walks the defined rows in order and stops as soon as the cells run out. If
     * cells still remain after the last defined row and reapetIndex is positive, the last
     * reapetIndex definitions are walked again and again until every cell is placed.
     * getDynamicRowsMetaData must not be null.
     */
    public static void processComponentHolders(ComponentMetaData componentMetaData, List<DynamicComponentListLayout.CellHolder> cellHolders, OrderHoldersByRowData orderHoldersByRowData) {

        if (cellHolders.isEmpty()) return;
        int totalRowNum = componentMetaData.getDynamicRowsMetaData().getRowsMetaData().size();
        int reapetIndex = componentMetaData.getDynamicRowsMetaData().getReapetIndex();
        boolean needCreateNewRows = true;

        int i = 0;
        // i is declared outside the loop so that row numbering carries on where this loop ended.
        // After a full pass, i equals totalRowNum.
        for (i = 0; i < totalRowNum; i++) {
            needCreateNewRows = orderHoldersByRow(componentMetaData, cellHolders, i, orderHoldersByRowData);
            if (!needCreateNewRows) {
                break;
            }
        }

        // If reapetIndex is 0 no row repeats, so the cells that remain are not placed.
        while (needCreateNewRows && reapetIndex > 0) {
            // j only counts the steps through the repeated tail. The row index passed on is i,
            // which keeps growing past totalRowNum, so the row metadata getters are asked for
            // indices beyond the defined rows.
            for (int j = (totalRowNum - reapetIndex); j < totalRowNum; j++) {
                needCreateNewRows = orderHoldersByRow(componentMetaData, cellHolders, i, orderHoldersByRowData);
                i++;
                if (!needCreateNewRows) {
                    break;
                }
            }
        }
    }

    /**
     * Fills row i with getRowCellNum(i) slots, taking cells from currentCell onward; currentCell
     * advances once per slot, fillers included. A row is only started while unplaced cells remain,
     * so slot 0 always holds a real cell. Example: rows of 2 and 3 slots with 4 cells give row 0
     * two cells. Row 1 then gets two cells and one filler, and the call returns false.
     */
    private static boolean orderHoldersByRow(ComponentMetaData componentMetaData, List<DynamicComponentListLayout.CellHolder> cellHolders, int i, OrderHoldersByRowData orderHoldersByRowData) {
        int rowCellNum = componentMetaData.getDynamicRowsMetaData().getRowCellNum(i);
        int viewType = componentMetaData.getDynamicRowsMetaData().getRowViewType(i);
        for (int j = 0; j < rowCellNum; j++) {
            if (orderHoldersByRowData.currentCell < cellHolders.size()) {
                CellHolderList<DynamicComponentListLayout.CellHolder> currentRow;
                if (j == 0) {
                    currentRow = new CellHolderList<>();
                    currentRow.setRowViewType(viewType);
                    // Rows are built in order, so i equals the list's current size and this add
                    // appends.
                    orderHoldersByRowData.holdersByRow.add(i, currentRow);
                } else {
                    currentRow = orderHoldersByRowData.holdersByRow.get(i);
                }
                currentRow.add(cellHolders.get(orderHoldersByRowData.currentCell));

            } else {
                CellHolderList<DynamicComponentListLayout.CellHolder> currentRow = orderHoldersByRowData.holdersByRow.get(i);
                // fill any lack of holders with this fake
                ImageHolder emptyHolder = ImageHoldersUtil.createImageHolder("");
                DynamicComponentListLayout.CellHolder dynamicItem =
                        new DynamicComponentListLayout.CellHolder(new ComponentMetaData(ComponentMetaData.ComponentType.GENERIC_COMPONENT), emptyHolder);
                dynamicItem.metaData = new ComponentMetaData(ComponentMetaData.ComponentType.GENERIC_COMPONENT);
                // The filler copies the style of the row's first real cell, so getAdapterView
                // inflates it from the same cell layout, getCellLayoutId.
                dynamicItem.metaData.setComponentStyle(currentRow.get(0).metaData.getComponentStyle());
                currentRow.add(dynamicItem);
            }

            orderHoldersByRowData.currentCell++;
        }

        // True while cells are still unplaced; this return value is what keeps both loops in
        // processComponentHolders going.
        if (orderHoldersByRowData.currentCell < cellHolders.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds or rebinds the grid view for one row, where items holds the cells of that row. In RTL
     * the row index is mirrored, e.g. itemCount 5 turns position 0 into 4. The mirrored index
     * selects the row layout, cell count, aspect ratio and image keys.
     */
    public static View getAdapterView(int originPosition, View convertView, final ViewGroup parent, final ComponentMetaData metaData, final ArrayList<DynamicComponentListLayout.CellHolder> items, boolean isHorizintalFlow, int itemCount) {
        int position = originPosition;
        if (metaData.isRTL()) {
            position = itemCount - 1 - position;
        }

        APGridLayout gridLayout = null;
        float columnWidth;
        float columnHeight;
        int divWidth = metaData.getDynamicRowsMetaData().getDivWidth();
        boolean recycled = true;
        //Setting cell padding
        int padding = isHorizintalFlow ? (metaData.getSidePadding() > 0) ? (metaData.getSidePadding() * 2) : (metaData.getLeftPadding() + metaData.getRightPadding()) : (metaData.getTopBottonPadding() > 0 ? metaData.getTopBottonPadding() : (metaData.getBottomPadding() + metaData.getTopBottonPadding()));
        if (convertView == null) {
            recycled = false;
        }
        // A fresh grid is inflated from this row's layout, and its column size is computed once
        // and stored in tags. A recycled grid is reused as it is, and its size is read back from
        // those tags. The casts there need both Float tags, so convertView must be a grid built by
        // this method.
        if (recycled == false) {
            gridLayout = (APGridLayout) LayoutInflater.from(parent.getContext()).inflate(metaData.getDynamicRowsMetaData().getRowLayout(position), parent, false);
            RowSizeParams columnSize = getRowWidthAndHeight(gridLayout, parent, metaData.getDynamicRowsMetaData().getRowAspectRatio(position), isHorizintalFlow, divWidth, padding);
            columnWidth = columnSize.columnWidth;
            columnHeight = columnSize.columnHeight;
            gridLayout.setTag(OSUtil.getStringResourceIdentifier("converted_view_column_width_tag"), Float.valueOf(columnWidth));
            gridLayout.setTag(OSUtil.getStringResourceIdentifier("converted_view_column_height_tag"), Float.valueOf(columnHeight));
        } else {
            gridLayout = (APGridLayout) convertView;
            columnHeight = (float) gridLayout.getTag(OSUtil.getStringResourceIdentifier("converted_view_column_height_tag"));
            columnWidth = (float) gridLayout.getTag(OSUtil.getStringResourceIdentifier("converted_view_column_width_tag"));
        }
        APLogger.debug("APGridLayout", "::cellSize " + columnWidth + " " + columnHeight);
        int rowCellNum = metaData.getDynamicRowsMetaData().getRowCellNum(position);

        // Each slot j is the view with id "cell_container_j" in the row layout. Slots at or past
        // items.size() are left untouched, so in a recycled row they keep their earlier content.
        for (int j = 0; j < rowCellNum; j++) {
            String cellContainerIdName = "cell_container_" + j;
            // Starts as the row's recycled state and turns false when this slot's current view
            // must be replaced.
            boolean cellRecycled = recycled;
            if (items.size() > j) {
                ComponentMetaData item = items.get(j).metaData;
                switch (item.getComponentType()) {
                    case CAROUSEL:
                        final View carouselPlaceholder = gridLayout.findViewById(OSUtil.getResourceId(cellContainerIdName));
                        if (cellRecycled) {
                            // When the recycled cell holds another type or another component, its
                            // stub is put back and this cell is inflated fresh.
                            if (false == ComponentMetaData.ComponentType.CAROUSEL.equals(carouselPlaceholder.getTag(OSUtil.getStringResourceIdentifier("converted_view_component_type")))
                                    || ((CarouselLayout) carouselPlaceholder).getMetaData() != item) {
                                // Puts the backup ViewStub back in place of the old view, so the
                                // lookup below finds a stub with this id again. The metadata check
                                // above uses ==, so an equal but distinct metadata object also
                                // forces a fresh inflate.
                                backToOriginStub(carouselPlaceholder, gridLayout);
                                cellRecycled = false;
                            }
                        }
                        if (cellRecycled == false) {
                            // A slot that is not recycled holds a ViewStub here, either from the
                            // layout or from backToOriginStub. setInflatedId gives the inflated
                            // view the same container id, so the next bind finds it by that id.
                            ViewStub carouselStub = (ViewStub) gridLayout.findViewById(OSUtil.getResourceId(cellContainerIdName));

                            // The stub's own params are read before inflate, which hands them to
                            // the inflated view. setCellSize then rewrites them in pixels, so the
                            // backup needs its own copy that keeps the span values.
                            RelativeLayout.LayoutParams carouselcellParams = (RelativeLayout.LayoutParams) carouselStub.getLayoutParams();

                            // The backup is built before inflate because an inflated ViewStub
                            // leaves its parent and cannot be inflated again. Copying the id and
                            // layout rules lets the backup take the stub's place later.
                            ViewStub carouselStubBack = new ViewStub(gridLayout.getContext());
                            carouselStubBack.setLayoutParams(copyLayoutParms(carouselStub));
                            carouselStubBack.setId(carouselStub.getId());

                            carouselStub.setLayoutResource(OSUtil.getLayoutResourceIdentifier("component_carousel"));
                            carouselStub.setInflatedId(OSUtil.getResourceId(cellContainerIdName));

                            final CarouselLayout carouselLayout = (CarouselLayout) carouselStub.inflate();
                            setCellSize(carouselLayout, carouselcellParams, columnWidth, columnHeight, divWidth);
                            // The component is initialised with its metadata before load is
                            // called.
                            carouselLayout.init(item);
                            carouselLayout.load();
                            // The type tag and the backup stub tag are what the recycled check and
                            // backToOriginStub read on later binds.
                            carouselLayout.setTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"), ComponentMetaData.ComponentType.CAROUSEL);
                            carouselLayout.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"), carouselStubBack);
                        }


                        break;
                    case IMAGE_VIEW:
                        final View imageViewPlaceholder = gridLayout.findViewById(OSUtil.getResourceId(cellContainerIdName));
                        if (cellRecycled) {
                            // Same test as for carousel cells: a wrong type tag, or metadata that
                            // is not the same object, restores the stub.
                            if (false == ComponentMetaData.ComponentType.IMAGE_VIEW.equals(imageViewPlaceholder.getTag(OSUtil.getStringResourceIdentifier("converted_view_component_type")))
                                    || ((ImageViewComponent) imageViewPlaceholder).getMetaData() != item) {
                                backToOriginStub(imageViewPlaceholder, gridLayout);
                                cellRecycled = false;
                            }
                        }
                        if (cellRecycled == false) {
                            ViewStub imageViewStub = (ViewStub) gridLayout.findViewById(OSUtil.getResourceId(cellContainerIdName));
                            RelativeLayout.LayoutParams imageViewCellParams = (RelativeLayout.LayoutParams) imageViewStub.getLayoutParams();
                            ViewStub imageViewBack = new ViewStub(gridLayout.getContext());
                            imageViewBack.setLayoutParams(copyLayoutParms(imageViewStub));
                            imageViewBack.setId(imageViewStub.getId());
                            imageViewStub.setLayoutResource(OSUtil.getLayoutResourceIdentifier("component_image_view"));
                            imageViewStub.setInflatedId(OSUtil.getResourceId(cellContainerIdName));
                            final ImageViewComponent imageView = (ImageViewComponent) imageViewStub.inflate();
                            setCellSize(imageView, imageViewCellParams, columnWidth, columnHeight, divWidth);
                            imageView.init(item);
                            imageView.load();
                            imageView.setTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"), ComponentMetaData.ComponentType.IMAGE_VIEW);
                            imageView.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"), imageViewBack);
                        }


                        break;
                    case GENERIC_COMPONENT:
                    case DYNAMIC_COMPONENT_LIST:
                        ImageHolder holder = items.get(j).holder;
                        View defaultViewPlaceholder = gridLayout.findViewById(OSUtil.getResourceId(cellContainerIdName));
                        if (cellRecycled) {
                            // Only the type tag is compared here. A recycled generic cell is kept
                            // even for a different item and is simply repopulated below, which
                            // runs for both fresh and recycled cells.
                            if (false == ComponentMetaData.ComponentType.GENERIC_COMPONENT.equals(defaultViewPlaceholder.getTag(OSUtil.getStringResourceIdentifier("converted_view_component_type")))) {
                                backToOriginStub(defaultViewPlaceholder, gridLayout);
                                cellRecycled = false;
                            }
                        }
                        if (cellRecycled == false) {
                            ViewStub defaultViewStub = (ViewStub) gridLayout.findViewById(OSUtil.getResourceId(cellContainerIdName));
                            RelativeLayout.LayoutParams defaultCellParams = (RelativeLayout.LayoutParams) defaultViewStub.getLayoutParams();
                            ViewStub defaultViewStubBack = new ViewStub(gridLayout.getContext());
                            defaultViewStubBack.setLayoutParams(copyLayoutParms(defaultViewStub));
                            defaultViewStubBack.setId(defaultViewStub.getId());
                            // Cells of both list types inflate the layout set by the item's style,
                            // and are tagged as GENERIC_COMPONENT.
                            defaultViewStub.setLayoutResource(item.getComponentStyle().getCellLayoutId());
                            defaultViewStub.setInflatedId(OSUtil.getResourceId(cellContainerIdName));
                            defaultViewPlaceholder = defaultViewStub.inflate();
                            setCellSize(defaultViewPlaceholder, defaultCellParams, columnWidth, columnHeight, divWidth);
                            defaultViewPlaceholder.setTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"), ComponentMetaData.ComponentType.GENERIC_COMPONENT);
                            defaultViewPlaceholder.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"), defaultViewStubBack);
                        }
                        ComponentsUtil.populateCellData(holder, null, defaultViewPlaceholder, false, metaData, item.getTargetScreen());

                        // The image view id comes from the holder. A cell layout without that view
                        // gets its data but loads no image.
                        ImageView imageView = (ImageView) defaultViewPlaceholder.findViewById(ComponentsUtil.getImageViewId(holder));
                        if (imageView != null) {

                            /**
                             * on this stage, cell could contain multiple images,
                             * we fetch key from cell meta-data and lookup corresponding
                             * image Json
                             * if there is a value matching to the key, we replace the default
                             * url with the one available by key
                             */

                            if (metaData.getDynamicRowsMetaData() != null &&
                                    metaData.getDynamicRowsMetaData().getRowMetaData(position)!=null) {

                                // The holder extension is parsed as JSON into a name-to-URL map.
                                // When a map is found and row metadata names a key for cell j, the
                                // holder's URL is replaced with the map's value for that key. If
                                // the map lacks the key, the URL becomes null. This changes the
                                // holder itself, so the replaced URL stays on it for later binds.
                                String json = holder.getExtension("images_json_list_key");
                                Map<String, String> imagesJsonList = (Map<String, String>) SerializationUtils.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());

                                String key = metaData.getDynamicRowsMetaData().getRowMetaData(position).getCellImagesKeys(j);

                                if (imagesJsonList != null && !StringUtil.isEmpty(key)) {
                                    holder.setUrl(imagesJsonList.get(key));
                                }
                            }
                            ComponentsUtil.loadScaledImage(defaultViewPlaceholder.getContext(), imageView, holder, metaData.getCellPlaceholder());
                        }
                        break;
                    case WEB_VIEW:
                        final View webViewPlaceholder = gridLayout.findViewById(OSUtil.getResourceId(cellContainerIdName));
                        if (cellRecycled) {
                            // Same test as for carousel cells, using the WEB_VIEW type tag and the
                            // web view's metadata identity.
                            if (false == ComponentMetaData.ComponentType.WEB_VIEW.equals(webViewPlaceholder.getTag(OSUtil.getStringResourceIdentifier("converted_view_component_type")))
                                    || ((WebViewComponent) webViewPlaceholder).getMetaData() != item) {
                                backToOriginStub(webViewPlaceholder, gridLayout);
                                cellRecycled = false;
                            }
                        }
                        if (cellRecycled == false) {
                            ViewStub webViewStub = (ViewStub) gridLayout.findViewById(OSUtil.getResourceId(cellContainerIdName));
                            RelativeLayout.LayoutParams webViewCellParams = (RelativeLayout.LayoutParams) webViewStub.getLayoutParams();
                            ViewStub webViewBack = new ViewStub(gridLayout.getContext());
                            webViewBack.setLayoutParams(copyLayoutParms(webViewStub));
                            webViewBack.setId(webViewStub.getId());
                            webViewStub.setLayoutResource(OSUtil.getLayoutResourceIdentifier("component_webview"));
                            webViewStub.setInflatedId(OSUtil.getResourceId(cellContainerIdName));
                            final WebViewComponent webView = (WebViewComponent) webViewStub.inflate();
                            setCellSize(webView, webViewCellParams, columnWidth, columnHeight, divWidth);
                            webView.init(item);
                            webView.load();
                            webView.setTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"), ComponentMetaData.ComponentType.WEB_VIEW);
                            webView.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"), webViewBack);
                        }
                        break;
                    // Any other component type leaves the slot as it already is.
                    default:
                        break;
                }
            }
        }

        return gridLayout;
    }


    /**
     * get correct width and height of cell regarding cell constructor based on row aspect ratio
     *
     * @param rowReference reference to cell container
     * @param parent       parent container reference
     * @param rowAspectRatio  aspect ratio of row
     * @param isHorizintalFlow is flow layout horizontal flow
     * @param divWidth  divider width between cells
     * @param padding   padding of the row container
     * @return width and height of cell constructor
     */
    public static RowSizeParams getRowWidthAndHeight(APGridLayout rowReference, View parent, float rowAspectRatio, boolean isHorizintalFlow, int divWidth, int padding) {
        RowSizeParams columnSize = new RowSizeParams();

        // Horizontal flow first sets the row's height from the aspect ratio, and the line below
        // reads that height, so the order matters. Column height is (row height minus (rows − 1)
        // dividers) divided by rows. Column width is (parent width minus (columns − 1) dividers
        // and the padding) divided by columns. Example in pixels: width 1000, 3 columns, divider
        // 10 and padding 20 give (1000 − 40) / 3 = 320. parent.getWidth() is 0 until the parent
        // has been laid out.
        if (isHorizintalFlow) {
            ComponentsUtil.setComponentLayoutHeightSize(rowReference, rowAspectRatio);
            columnSize.columnHeight = (float) (rowReference.getLayoutParams().height - (rowReference.getRowCount() - 1) * OSUtil.convertDPToPixels(divWidth)) / rowReference.getRowCount();
            columnSize.columnWidth = (float) (parent.getWidth() - ((rowReference.getColumnCount() - 1) * OSUtil.convertDPToPixels(divWidth) + OSUtil.convertDPToPixels(padding))) / rowReference.getColumnCount();
        } else {
            // Vertical flow mirrors this: the row's width comes from the aspect ratio, and height
            // is taken from the parent.
            ComponentsUtil.setComponentLayoutWidhtSize(rowReference, rowAspectRatio, parent);
            columnSize.columnHeight = (float) (parent.getHeight() - ((rowReference.getRowCount() - 1) * OSUtil.convertDPToPixels(divWidth) + OSUtil.convertDPToPixels(padding))) / rowReference.getRowCount();
            columnSize.columnWidth = (float) (rowReference.getLayoutParams().width - (rowReference.getColumnCount() - 1) * OSUtil.convertDPToPixels(divWidth)) / rowReference.getColumnCount();
        }
        return columnSize;
    }

    /**
     * The stub is inserted at the old view's index before that view is removed, so child order is
     * kept. The stub also carries the same id and copied rules, so relative rules naming this id
     * still resolve. The view must carry the stub tag set when it was inflated.
     */
    private static void backToOriginStub(View view, ViewGroup parent) {
        int index = parent.indexOfChild(view);
        ViewStub viewStub = (ViewStub) view.getTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"));
        parent.addView(viewStub, index);
        parent.removeView(view);
    }



    /**
     * The constructor chosen takes the width and height spans from the source. The eight position
     * rules below are copied one by one; margins and any other rules are not carried over.
     */
    private static RelativeLayout.LayoutParams copyLayoutParms(ViewStub source) {
        RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(source.getLayoutParams());

        RelativeLayout.LayoutParams oldParms = (RelativeLayout.LayoutParams) source.getLayoutParams();
        // getRules() is indexed by verb and holds an anchor id, TRUE, or 0 when the rule is not
        // set, so unset rules stay unset in the copy.
        cellParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, oldParms.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        cellParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, oldParms.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        cellParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, oldParms.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        cellParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, oldParms.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        cellParams.addRule(RelativeLayout.BELOW, oldParms.getRules()[RelativeLayout.BELOW]);
        cellParams.addRule(RelativeLayout.LEFT_OF, oldParms.getRules()[RelativeLayout.LEFT_OF]);
        cellParams.addRule(RelativeLayout.RIGHT_OF, oldParms.getRules()[RelativeLayout.RIGHT_OF]);
        cellParams.addRule(RelativeLayout.ABOVE, oldParms.getRules()[RelativeLayout.ABOVE]);

        return cellParams;
    }

    /**
     * On entry, width and height hold spans counted in grid columns and rows, and they must be
     * positive. Each becomes span × column size plus the pixel value of div × (span − 1) dp for
     * the gaps between spanned cells. Example: width span 2 with columnWidth 320.0 gives 640 plus
     * the pixels for 1 × div dp. The params object is changed in place.
     */
    private static void setCellSize(View viewable, RelativeLayout.LayoutParams cellParams, float columnWidth, float rowHeight, int div) {

        int width = cellParams.width;
        int height = cellParams.height;
        cellParams.width = (int) (width * columnWidth) + OSUtil.convertDPToPixels(div * (width - 1));
        cellParams.height = (int) (height * rowHeight) + OSUtil.convertDPToPixels(div * (height - 1));
        // The final pixel size is also stored on the view under the cell width and height keys.
        viewable.setTag(R.string.cell_width_key, cellParams.width);
        viewable.setTag(R.string.cell_height_key, cellParams.height);
        viewable.setLayoutParams(cellParams);
    }

    /**
     * One row's cells together with the view type of that row, as set by orderHoldersByRow and
     * read by CompositeDynamicRowHolder.
     */
    public static class CellHolderList<CellHolder> extends ArrayList<CellHolder> {
        private int rowViewType;

        public int getRowViewType() {
            return rowViewType;
        }

        public void setRowViewType(int rowViewType) {
            this.rowViewType = rowViewType;
        }
    }

    /**
     * Pixel size of one grid column and one grid row, as computed by getRowWidthAndHeight.
     */
    public static class RowSizeParams {
        public float columnHeight;
        public float columnWidth;
    }

    /**
     * State shared across orderHoldersByRow calls. currentCell is the next slot index and counts
     * filler slots too, so it can end past the number of cells. holdersByRow collects the finished
     * rows.
     */
    public static class OrderHoldersByRowData {
        protected int currentCell = 0;
        public List<CellHolderList<DynamicComponentListLayout.CellHolder>> holdersByRow = new ArrayList<>();
    }
}
