/*
 * Public subclass that passes both constructors straight to BaseDesign.
 */
package com.obvelin.tv.models.widget;

public class Design extends BaseDesign {
    public Design(String style) {
        super(style);
    }

    public Design(String style, int columns) {
        super(style, columns);
    }
}
