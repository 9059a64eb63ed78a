package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// MainActivity's page 3. (Placeholder until the AI tab lands.)
@Composable
fun AiScreen() {
    Box(Modifier.fillMaxSize())
}
