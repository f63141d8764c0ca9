/*
 * Defines the app's dark Material 3 color scheme and a HermesTheme composable that applies it to
 * its content. It also adds a separate tile background color.
 */
package net.alvorix.hermes.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Dark color scheme used by the whole app.
private val HermesColors = darkColorScheme(
    primary = Color(0xFF3FB97C),
    onPrimary = Color(0xFF06281A),
    primaryContainer = Color(0xFF14532D),
    onPrimaryContainer = Color(0xFFBBF7D0),
    secondary = Color(0xFF8FD0AB),
    onSecondary = Color(0xFF0B2417),
    background = Color(0xFF0E1512),
    onBackground = Color(0xFFE6F0EA),
    surface = Color(0xFF16211B),
    onSurface = Color(0xFFE6F0EA),
    surfaceVariant = Color(0xFF223028),
    onSurfaceVariant = Color(0xFFB7C9BE),
    error = Color(0xFFF28B82),
    onError = Color(0xFF370B08),
    outline = Color(0xFF3D5546),
)

/**
 * This color is not part of the color scheme, so callers read it directly instead of through
 * MaterialTheme.colorScheme.
 */
val VideoTileBackground = Color(0xFF1C2B22)

@Composable
fun HermesTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = HermesColors,
        content = content,
    )
}
