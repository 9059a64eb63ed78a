package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.ui.graphics.Color

// Confetti particle with random position, offset, wobble and colour by default.
private data class ConfettiParticle(
    val x: Float = Math.random().toFloat(),
    val offset: Float = Math.random().toFloat(),
    val wobble: Float = Math.random().toFloat() * 10f,
    val color: Color = listOf(
        Color(0xFFFFC1E3),
        Color(0xFF81DEEA),
        Color(0xFFFFD54F),
        Color(0xFFA5D6A7)
    ).random()
)
