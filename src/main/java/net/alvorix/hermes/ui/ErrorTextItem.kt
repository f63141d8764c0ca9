/*
 * Shows the home screen's error message as one padded lazy-list item in the theme's error colour.
 * It reads the message through a State, so the text recomposes whenever the state changes.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class ErrorTextItem(private val state: State<HomeUiState>) {
    @Composable
    fun LazyItemScope.invoke() {
        // Callers must add this item only while error is non-null, because a null value makes the
        // !! throw.
        val error: String = state.value.error!!
        Text(
        error,
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(16.dp),
    )
    }
}

/** The home list's load error; its body is [ErrorTextItem]. */
@Composable
internal fun LazyItemScope.ErrorBanner(state: State<HomeUiState>) = with(ErrorTextItem(state)) { invoke() }
