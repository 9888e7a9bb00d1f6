/*
 * Builds each view's typeface from one icon font that is loaded from assets and then kept in a
 * static field, keeping the style the attributes set.
 */
package com.obvelin.tv.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.joanzapata.iconify.fonts.FontAwesomeModule;

/** A TextView in the icon font, so that the fa_* glyph strings show beside plain text. */
public class TextViewWithFont extends AppCompatTextView {
    /**
     * Shared by every instance; only the first construction reads the asset.
     */
    private static Typeface iconFont;

    public TextViewWithFont(Context context) {
        this(context, null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(initializeFont(getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL));
    }

    public Typeface initializeFont(int style) {
        if (iconFont == null) {
            try {
                iconFont = Typeface.createFromAsset(getContext().getAssets(), new FontAwesomeModule().ttfFileName());
            } catch (RuntimeException e) {
                // If the asset cannot be read, the default typeface is stored instead, so the load
                // is not tried again.
                iconFont = Typeface.DEFAULT;
            }
        }
        // Makes the styled variant of the cached font without reading the asset again.
        return Typeface.create(iconFont, style);
    }
}
