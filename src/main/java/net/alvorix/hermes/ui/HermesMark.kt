package net.alvorix.hermes.ui

import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

/** The Hermes brand mark: a filled disc with an "H" drawn in strokes, so it needs no image resource. */
@Composable
fun HermesMark(modifier: Modifier = Modifier) {
    val disc = MaterialTheme.colorScheme.primary
    val letter = MaterialTheme.colorScheme.onPrimary
    Canvas(modifier.semantics { contentDescription = "Hermes" }) {
        drawCircle(disc)
        val w = size.minDimension
        val stroke = w * 0.09f
        val left = center.x - w * 0.18f
        val right = center.x + w * 0.18f
        val top = center.y - w * 0.22f
        val bottom = center.y + w * 0.22f
        drawLine(letter, Offset(left, top), Offset(left, bottom), stroke, StrokeCap.Round)
        drawLine(letter, Offset(right, top), Offset(right, bottom), stroke, StrokeCap.Round)
        drawLine(letter, Offset(left, center.y), Offset(right, center.y), stroke, StrokeCap.Round)
    }
}
