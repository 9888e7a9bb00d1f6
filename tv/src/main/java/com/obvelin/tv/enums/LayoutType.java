/*
 * Declares nine constants; ordinal() follows the declared order.
 */
package com.obvelin.tv.enums;

public enum LayoutType {
    VerticalList,
    HorizontalList,
    HorizontalGrid,
    VerticalGrid,
    VerticalCarousel,
    HorizontalCarousel,
    SliderBig,
    Menu,
    Staggered
}
