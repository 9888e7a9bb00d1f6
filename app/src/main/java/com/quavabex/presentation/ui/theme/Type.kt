/*
 * Builds a two-weight font family from bundled font resources and a Material 3 Typography whose
 * overridden styles all use that family with a 1.8em line height. Any text style not set here
 * keeps the Material default.
 */
package com.quavabex.presentation.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.quavabex.R

/**
 * Compose picks the Normal or Bold file by the weight a TextStyle asks for; other weights fall
 * back to the closer of the two.
 */
val fontFamily = FontFamily(
    Font(R.font.normal, FontWeight.Normal),
    Font(R.font.bold, FontWeight.Bold)

)

/**
 * An em line height scales with each style's font size, so the 20sp titleLarge gets a 36sp line
 * height and the 12sp labelSmall gets 21.6sp. bodyLarge is bold, while bodyMedium is normal
 * weight.
 */
val Typography = Typography(
    titleLarge = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 1.8.em
    ),
    titleMedium = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 1.8.em
    ),
    titleSmall = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 1.8.em
    ),
    bodyLarge = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        lineHeight = 1.8.em
    ),
    bodyMedium = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 1.8.em

    ),
    labelMedium = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 1.8.em
    ),
    labelSmall = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 1.8.em
    ),
)
