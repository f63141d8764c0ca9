/*
 * Renders a padded row with a "Create group" button as a lazy list item; the CreateGroupButton
 * extension builds a CreateGroupButtonItem and invokes it with its own LazyItemScope. A click
 * calls home.clearGroupCreateError() first and then sets showCreateGroup to true, so code that
 * reads that shared flag sees the change. The padding is 16dp on start, end and bottom, with none
 * on top.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CreateGroupButtonItem(
    private val home: HomeViewModel,
    private val showCreateGroup: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 16.dp)
        ) {
            // The remember is keyed on home only, so the same click lambda is kept across
            // recompositions until a different view model is passed.
            Button(
                onClick = remember(home) {
                    {
                        home.clearGroupCreateError()
                        showCreateGroup.value = true
                    }
                }
            ) { Text("Create group") }
        }
    }
}

/** The admin's "Create group" row; its body is [CreateGroupButtonItem]. */
@Composable
internal fun LazyItemScope.CreateGroupButton(home: HomeViewModel, showCreateGroup: MutableState<Boolean>) =
    CreateGroupButtonItem(home, showCreateGroup)(this)
