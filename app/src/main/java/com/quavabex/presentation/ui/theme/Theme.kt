/*
 * Builds the app's Material 3 theme from two fixed colour schemes, one light and one dark, each
 * assembled from the md_theme colour values. QuavabexTheme picks a scheme by its darkTheme flag,
 * which follows the system setting unless a caller passes a value, and hands it to MaterialTheme
 * together with Typography and Shapes. The top-level vals give other names to existing theme
 * values, so both spellings refer to the same values.
 */
package com.quavabex.presentation.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

// The theme names as the screens spell them
val Light_ORANGEContainer = light_ORANGEContainer
val Light_grey = light_grey
val gradientStart = GradientStart
val gradientEnd = GradientEnd
val SmallPadding = smallPadding
val MediumPadding = mediumPadding
/**
 * shapes and typography are the same Shapes and Typography objects that QuavabexTheme passes to
 * MaterialTheme, so reading either gives what the theme applies.
 */
val shapes = Shapes
val typography = Typography

/**
 * Each role takes the matching md_theme_light value except onSurfaceVariant, which takes
 * onSecondaryContainer; parameters not listed keep the lightColorScheme defaults.
 */
private val LightColors = lightColorScheme(
    primary = md_theme_light_primary,
    onPrimary = md_theme_light_onPrimary,
    primaryContainer = md_theme_light_primaryContainer,
    onPrimaryContainer = md_theme_light_onPrimaryContainer,
    secondary = md_theme_light_secondary,
    onSecondary = md_theme_light_onSecondary,
    secondaryContainer = md_theme_light_secondaryContainer,
    onSecondaryContainer = md_theme_light_onSecondaryContainer,
    tertiary = md_theme_light_tertiary,
    onTertiary = md_theme_light_onTertiary,
    tertiaryContainer = md_theme_light_tertiaryContainer,
    onTertiaryContainer = md_theme_light_onTertiaryContainer,
    error = md_theme_light_error,
    errorContainer = md_theme_light_errorContainer,
    onError = md_theme_light_onError,
    onErrorContainer = md_theme_light_onErrorContainer,
    background = md_theme_light_background,
    onBackground = md_theme_light_onBackground,
    surface = md_theme_light_surface,
    onSurface = md_theme_light_onSurface,
    surfaceVariant = md_theme_light_surfaceVariant,
    onSurfaceVariant = md_theme_light_onSecondaryContainer, // readable on the light surface
    outline = md_theme_light_outline,
    inverseOnSurface = md_theme_light_inverseOnSurface,
    inverseSurface = md_theme_light_inverseSurface,
    inversePrimary = md_theme_light_inversePrimary,
    surfaceTint = md_theme_light_surfaceTint,
    outlineVariant = md_theme_light_outlineVariant,
    scrim = md_theme_light_scrim,
)

/**
 * Every listed role takes its own md_theme_dark value, onSurfaceVariant included, so unlike the
 * light scheme no role takes another role's colour; parameters not listed keep the darkColorScheme
 * defaults.
 */
private val DarkColors = darkColorScheme(
    primary = md_theme_dark_primary,
    onPrimary = md_theme_dark_onPrimary,
    primaryContainer = md_theme_dark_primaryContainer,
    onPrimaryContainer = md_theme_dark_onPrimaryContainer,
    secondary = md_theme_dark_secondary,
    onSecondary = md_theme_dark_onSecondary,
    secondaryContainer = md_theme_dark_secondaryContainer,
    onSecondaryContainer = md_theme_dark_onSecondaryContainer,
    tertiary = md_theme_dark_tertiary,
    onTertiary = md_theme_dark_onTertiary,
    tertiaryContainer = md_theme_dark_tertiaryContainer,
    onTertiaryContainer = md_theme_dark_onTertiaryContainer,
    error = md_theme_dark_error,
    errorContainer = md_theme_dark_errorContainer,
    onError = md_theme_dark_onError,
    onErrorContainer = md_theme_dark_onErrorContainer,
    background = md_theme_dark_background,
    onBackground = md_theme_dark_onBackground,
    surface = md_theme_dark_surface,
    onSurface = md_theme_dark_onSurface,
    surfaceVariant = md_theme_dark_surfaceVariant,
    onSurfaceVariant = md_theme_dark_onSurfaceVariant,
    outline = md_theme_dark_outline,
    inverseOnSurface = md_theme_dark_inverseOnSurface,
    inverseSurface = md_theme_dark_inverseSurface,
    inversePrimary = md_theme_dark_inversePrimary,
    surfaceTint = md_theme_dark_surfaceTint,
    outlineVariant = md_theme_dark_outlineVariant,
    scrim = md_theme_dark_scrim,
)

@Composable
fun QuavabexTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Both schemes are built once as top-level vals, so flipping darkTheme only changes which one
    // is passed and never rebuilds them.
    val colors = if (darkTheme) DarkColors else LightColors
    // The scheme chosen here is also the one whose onSurface is provided as the content colour
    // below, so default text colour follows the same light or dark choice.
    MaterialTheme(
        colorScheme = colors,
        typography = Typography,
        shapes = Shapes
    ) {
        // text without a colour of its own reads on its surface
        CompositionLocalProvider(LocalContentColor provides colors.onSurface, content = content)
    }
}
