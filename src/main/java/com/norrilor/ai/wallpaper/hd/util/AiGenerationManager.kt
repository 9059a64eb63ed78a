package com.norrilor.ai.wallpaper.hd.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.AiCreation
import com.norrilor.ai.wallpaper.hd.ui.ImageSize
import com.norrilor.ai.wallpaper.hd.ui.generateImage
import com.norrilor.ai.wallpaper.hd.ui.loadAiCreations
import com.norrilor.ai.wallpaper.hd.ui.persistAiCreations
import com.norrilor.ai.wallpaper.hd.ui.pollForResult
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-scoped holder for an in-flight or just-finished AI image generation.
 *
 * The generation coroutine runs on this object's own scope, so it survives the death
 * of the screen that started it. The result is recovered from disk
 * (cacheDir/ai_pending_result.png) and a small SharedPreferences marker.
 */
object AiGenerationManager {

    private const val PENDING_RESULT_FILE = "ai_pending_result.png"
    /** The whole file holds only the pending marker. */
    private const val PENDING_PREFS_NAME = "ai_pending_generation"

    // SupervisorJob so one failed request never cancels the scope for future ones.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val _isGenerating = MutableStateFlow(false)
    val isGenerating: StateFlow<Boolean> = _isGenerating.asStateFlow()

    private val _resultBitmap = MutableStateFlow<Bitmap?>(null)
    val resultBitmap: StateFlow<Bitmap?> = _resultBitmap.asStateFlow()

    private val _error = MutableStateFlow<Exception?>(null)
    val error: StateFlow<Exception?> = _error.asStateFlow()

    // Metadata of the current generation.
    private val _categoryTitle = MutableStateFlow<String?>(null)
    val categoryTitle: StateFlow<String?> = _categoryTitle.asStateFlow()

    private val _imageSize = MutableStateFlow<ImageSize?>(null)
    val imageSize: StateFlow<ImageSize?> = _imageSize.asStateFlow()

    // Set to true once saveCreation has stored the result in the AI creations list
    // (loadAiCreations + persistAiCreations).
    private val _creationSaved = MutableStateFlow(false)
    val creationSaved: StateFlow<Boolean> = _creationSaved.asStateFlow()

    /**
     * Starts a generation unless one is already running: resets the result state,
     * stores the metadata, writes a pending marker and launches the request.
     */
    fun startGeneration(
        appContext: Context,
        input1: Bitmap,
        input2: Bitmap?,
        categoryId: Int,
        size: ImageSize,
        categoryTitle: String,
    ) {
        // A call made while a generation or server poll is running is ignored, and its inputs are
        // dropped.
        if (_isGenerating.value) return
        _isGenerating.value = true
        _resultBitmap.value = null
        _error.value = null
        _creationSaved.value = false
        _categoryTitle.value = categoryTitle
        _imageSize.value = size

        // The id the request is sent under; stored so the result can be polled again later.
        val requestId = UUID.randomUUID().toString()

        // Persist a small pending marker so the result can be recovered after process death.
        markPending(appContext, categoryId, categoryTitle, size, requestId)

        scope.launch {
            val result = generateImage(appContext, input1, input2, categoryId, size, requestId)
            handleGenerationResult(appContext, result, size, categoryTitle)
        }
    }

    /**
     * Recovers a result that finished while nobody was observing it, either from memory
     * or from the pending file on disk. If only the pending marker is left, the result
     * is polled from the server again.
     *
     * Returns the recovered bitmap, or null if there is nothing to recover right now.
     */
    fun recoverPendingResult(context: Context): Bitmap? {
        // 1. In-memory result already waiting.
        _resultBitmap.value?.let { return it }
        // While a request is running, its result arrives through resultBitmap, so the disk file
        // and marker are not read here and no second poll is started.
        if (_isGenerating.value) return null

        // 2. Pending result file on disk (process was killed and restarted).
        val file = File(context.cacheDir, PENDING_RESULT_FILE)
        if (file.exists()) {
            return try {
                // decodeFile returns null for an unreadable file, and the caller then gets null
                // while the file and marker stay in place.
                val bmp = BitmapFactory.decodeFile(file.absolutePath)
                if (bmp != null) {
                    _resultBitmap.value = bmp
                    restoreMeta(context)
                }
                bmp
            } catch (e: Exception) { null }
        }

        // 3. Nothing on disk. If a pending marker is still around, poll the server for
        //    the result of the stored request.
        val prefs = context.getSharedPreferences(PENDING_PREFS_NAME, Context.MODE_PRIVATE)
        // The server poll runs in the background and this call still returns null. A polled result
        // shows up later in resultBitmap.
        if (prefs.getBoolean("pending", false)) {
            val requestId = prefs.getString("request_id", null)
            if (requestId != null) {
                recoverFromServer(context.applicationContext, requestId)
            } else {
                // A marker with no id can't be recovered, so clear it.
                clearPending(context)
            }
        }
        return null
    }

    /**
     * Polls the server for the result of [requestId] on the process-scoped [scope],
     * unless a generation is already running.
     */
    private fun recoverFromServer(appContext: Context, requestId: String) {
        if (_isGenerating.value) return
        _isGenerating.value = true
        _error.value = null
        // Metadata is restored before launching so handleGenerationResult gets the stored size and
        // title.
        restoreMeta(appContext)
        scope.launch {
            val result = pollForResult(appContext, requestId)
            // If restoreMeta found no marker, this falls back to 1024x1024 with empty label and
            // description.
            val size = _imageSize.value ?: ImageSize("", 1024, 1024, "")
            handleGenerationResult(appContext, result, size, _categoryTitle.value ?: "AI")
        }
    }

    /** Repopulate category/size metadata from the pending marker after process death. */
    private fun restoreMeta(context: Context) {
        try {
            val prefs = context.getSharedPreferences(PENDING_PREFS_NAME, Context.MODE_PRIVATE)
            if (prefs.getBoolean("pending", false)) {
                _categoryTitle.value = prefs.getString("category_title", null)
                _imageSize.value = ImageSize(
                    label = prefs.getString("size_label", "") ?: "",
                    width = prefs.getInt("width", 1024),
                    height = prefs.getInt("height", 1024),
                    description = prefs.getString("size_desc", "") ?: "",
                )
            }
        } catch (_: Exception) {}
    }

    /** Called once the result has been consumed, so it doesn't re-fire. */
    fun consumeResult(context: Context) {
        // Category, size and creationSaved are kept. Only the result and the pending file and
        // marker are dropped, so recovery won't return it again.
        _resultBitmap.value = null
        _error.value = null
        clearPending(context)
    }

    /** Wipe all state and the pending marker. */
    fun reset(context: Context) {
        // This does not touch isGenerating, so a running job still finishes and publishes its
        // result afterwards.
        _resultBitmap.value = null
        _error.value = null
        _categoryTitle.value = null
        _imageSize.value = null
        _creationSaved.value = false
        clearPending(context)
    }

    /** Clears the creation-saved flag. */
    fun ackCreationSaved() {
        _creationSaved.value = false
    }

    private fun markPending(context: Context, categoryId: Int, title: String, size: ImageSize, requestId: String) {
        try {
            // apply() writes asynchronously, and any failure is swallowed, so a missing marker
            // only disables recovery.
            context.getSharedPreferences(PENDING_PREFS_NAME, Context.MODE_PRIVATE).edit().apply {
                putBoolean("pending", true)
                putString("request_id", requestId)
                putInt("category_id", categoryId)
                putString("category_title", title)
                putInt("width", size.width)
                putInt("height", size.height)
                putString("size_label", size.label)
                putString("size_desc", size.description)
            }.apply()
        } catch (_: Exception) {}
    }

    private fun clearPending(context: Context) {
        try {
            File(context.cacheDir, PENDING_RESULT_FILE).takeIf { it.exists() }?.delete()
            // clear() empties the dedicated marker file, removing every pending key at once.
            context.getSharedPreferences(PENDING_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
        } catch (_: Exception) {}
    }

    private fun savePendingResult(context: Context, bitmap: Bitmap) {
        try {
            val file = File(context.cacheDir, PENDING_RESULT_FILE)
            // PNG is lossless, so the quality argument of 100 has no effect. A failed write leaves
            // recovery to the marker and server poll.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
        } catch (_: Exception) {}
    }

    private suspend fun saveCreation(
        context: Context,
        bitmap: Bitmap,
        size: ImageSize,
        title: String
    ) {
        withContext(Dispatchers.IO) {
            try {
                val pref = SharedPref(context)
                val dir = File(context.filesDir, "ai_creations")
                if (!dir.exists()) dir.mkdirs()

                val id = UUID.randomUUID().toString()
                // The random UUID makes each file name unique, so no earlier creation is
                // overwritten.
                val fileName = "ai_$id.png"
                val file = File(dir, fileName)
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }

                val existing = loadAiCreations(context, pref)
                // The newest entry goes first, and distinctBy keeps the first match, so the new
                // entry wins any duplicate file name. With 200 existing entries the list reaches
                // 201, and take(200) drops the oldest.
                val updated = (listOf(
                    AiCreation(id, fileName, System.currentTimeMillis(), size.width, size.height, title)
                ) + existing).distinctBy { it.fileName }.take(200)

                persistAiCreations(pref, updated)
                // This is set from the IO dispatcher. MutableStateFlow accepts updates from any
                // thread.
                _creationSaved.value = true
                Log.d(TAG, "AI creation saved: $fileName")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to save AI creation", e)
            }
        }
    }

    private const val TAG = "AiGenManager"

    /**
     * The order matters. The disk snapshot is written before observers see the bitmap, and
     * saveCreation sets creationSaved before resultBitmap is set. A null bitmap only sets the
     * error and leaves the pending marker in place.
     */
    private suspend fun handleGenerationResult(appContext: Context, result: Result<Bitmap?>, size: ImageSize, title: String) {
        result.onSuccess { bitmap ->
            if (bitmap == null) {
                _error.value = Exception("Generation returned null")
                return@onSuccess
            }

            // 1. Snapshot to disk so the result survives process death; recovered by
            //    recoverPendingResult.
            savePendingResult(appContext, bitmap)

            // 2. Persist the permanent local creation.
            saveCreation(appContext, bitmap, size, title)

            // 3. Refresh the credit balance.
            CreditManager.refreshCreditsWithCallback(true) { }

            // 4. Expose to observers.
            _resultBitmap.value = bitmap
        }
        result.onFailure { e ->
            _error.value = e as? Exception ?: Exception(e)
            clearPending(appContext)
        }
        // This is cleared after the result or error has been published, so an observer that sees
        // false can read the outcome.
        _isGenerating.value = false
    }
}
