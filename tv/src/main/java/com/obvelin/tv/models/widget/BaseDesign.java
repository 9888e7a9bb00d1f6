/*
 * Turns a widget style string into a layout type, column count and list of item layout resources.
 * A comma-separated style yields a staggered layout with one resource per part. A single style
 * picks the layout type and adjusts the columns through a switch. The isGrid field and isGrid()
 * method use different rules, so "grid" gives a false field but a true method.
 */
package com.obvelin.tv.models.widget;

import com.obvelin.tv.R;
import com.obvelin.tv.enums.LayoutType;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseDesign {

    /**
     * Only direction gets the initializer 1; numColumns is always set in the constructor.
     */
    public int numColumns, direction = 1;
    public boolean isGrid = false, isTight = false;
    public List<Integer> styles = new ArrayList<>();
    public LayoutType layoutType = LayoutType.VerticalList;

    /**
     * Passing 2 means the column count comes from Utils.getGridColumns().
     */
    BaseDesign(String style) {
        this(style, 2);
    }

    BaseDesign(String style, int numColumns) {
        if (!Utils.exists(style))
            style = "list";
        // The argument acts only as a threshold: 1 or less gives one column, while 2 or 3 both
        // take Utils.getGridColumns().
        this.numColumns = numColumns < 2 ? 1 : Utils.getGridColumns();
        // For example, "list, grid" adds the item_list and item_grid layouts after trimming and
        // lower-casing each part, then sets Staggered with isGrid false.
        if (style.contains(",")) {
            String[] parts = style.split(",");
            for (String part : parts)
                styles.add(parseStyle(part.toLowerCase().trim()));
            isGrid = false;
            layoutType = LayoutType.Staggered;
        } else {
            styles.add(parseStyle(style));
            // This branch does not lower-case, so "List" misses every case, keeps VerticalList and
            // the column count, and gets item_row_big.
            switch (style) {
                case "list":
                case "list_big":
                    layoutType = LayoutType.VerticalGrid;
                    isGrid = true;
                    break;
                case "menu":
                case "row":
                    layoutType = LayoutType.HorizontalList;
                    // One column more than computed, so 1 becomes 2.
                    this.numColumns++;
                    break;
                case "list_tiny":
                    layoutType = LayoutType.VerticalGrid;
                    this.numColumns = 1;
                    break;
                case "row_tight":
                case "row_big":
                    layoutType = LayoutType.HorizontalList;
                    isTight = true;
                    break;
                case "carousel":
                    layoutType = LayoutType.HorizontalCarousel;
                    break;
                case "grid":
                    layoutType = LayoutType.VerticalGrid;
                    this.numColumns++;
                    break;
                case "meta_grid":
                case "schedule":
                    layoutType = LayoutType.VerticalGrid;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a style name to an item layout resource; names not listed fall to item_row_big.
     */
    public int parseStyle(String style) {
        switch (style) {
            case "menu":
            case "meta_grid":
                return R.layout.menu_item;
            case "list_tiny":
                return R.layout.item_list_tiny;
            case "list_big":
            case "carousel":
                return R.layout.item_list_big;
            case "list":
                return R.layout.item_list;
            case "grid":
                return R.layout.item_grid;
            case "row":
                return R.layout.item_row;
            case "row_tight":
                return R.layout.item_row_tight;
            case "row_big":
            default:
                return R.layout.item_row_big;
        }
    }

    /**
     * True for either grid layout type, independent of the isGrid field.
     */
    public boolean isGrid() {
        return layoutType == LayoutType.VerticalGrid || layoutType == LayoutType.HorizontalGrid;
    }
}
