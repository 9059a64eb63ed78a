/*
 * Identifies one creation with its file, creation time, dimensions and category title.
 */
package com.norrilor.ai.wallpaper.hd.ui

data class AiCreation(
    val id: String,
    val fileName: String,
    val createdAt: Long,
    val width: Int,
    val height: Int,
    val categoryTitle: String
)
