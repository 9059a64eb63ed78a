/*
 * Composable row for one entry of the language list, where the entry key is a language tag and its
 * value is the label shown. The row counts as selected when its tag equals currentTag. Tapping
 * anywhere on it runs SelectLanguageAction, which closes the dialog through the shared flag and
 * then applies the tag.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class LangItemContent(
    private val items: List<Map.Entry<String, String>>,
    private val showLangDialog: MutableState<Boolean>,
    private val currentTag: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        val tag = item.key
        val label = item.value
        // remember(tag) keys the click action by tag, so a row reused for a different tag gets a
        // new action instead of the old one.
        Row(
            Modifier
                .fillMaxWidth()
.clickable(onClick = remember(tag) { SelectLanguageAction(tag, showLangDialog) })
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onClick is null, so the radio button only shows state and the whole row takes the
            // tap.
            RadioButton(
                selected = currentTag == tag,
                onClick = null,
                colors = RadioButtonDefaults.colors(selectedColor = MaterialTheme.colorScheme.primary)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
