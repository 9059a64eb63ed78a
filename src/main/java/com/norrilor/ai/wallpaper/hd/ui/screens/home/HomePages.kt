package com.norrilor.ai.wallpaper.hd.ui.screens.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// MainActivity's pages 0-2. (Placeholder until the home pages land.)

@Composable
fun HomePage() {
    Box(Modifier.fillMaxSize())
}

@Composable
fun CategoriesPage() {
    Box(Modifier.fillMaxSize())
}

@Composable
fun FavoritesPage() {
    Box(Modifier.fillMaxSize())
}
