/*
 * Runs one of several deferred actions chosen by an integer kind: invoking a lambda, showing the
 * soft keyboard for a view, running and clearing a runner's pending runnable, executing a task, or
 * by default loading an emoji font and passing the built metadata to a loader's callback. The font
 * path holds the loader's lock only to read the callback, and does the fetch and typeface work
 * outside it. It reports onLoaded on success or onFailed on any throwable, and calls cleanUp after
 * either.
 */
package androidx.compose.material.ripple

import android.content.Context
import android.graphics.Typeface
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager

import activity.DeferredRunner
import activity.DeferredTask

import java.nio.ByteBuffer

import androidx.core.graphics.TypefaceCompat

import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.os.TraceCompat

import androidx.emoji2.text.MetadataRepo

import emojiload.FontMetadataLoader

/**
 * Runnable whose action is picked by kind. target is cast to the type that branch expects, so a mismatched
 * pair throws ClassCastException when run.
 */
class DispatchingRunnable(target: Any?, kind: Int) : Runnable {
    /**
     * Chooses the branch in run and does not change after construction.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Each branch casts this object to its own type, so its class must match kind.
     */
    @JvmField
    val target: Any? = target

    /**
     * Kinds 1, 4, 7 and 8 each return from their own branch. Every other value falls through to the
     * font loading path below.
     */
    override fun run() {
        when (kind) {
            1 -> {
                (target as () -> Any?).invoke()
                return
            }
            4 -> {
                val view = target as View
                (view.getContext().getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
                return
            }
            7 -> {
                val runner = target as DeferredRunner
                // Read once, so the null check and the call see the same runnable.
                val pending: Runnable? = runner.pending
                if (pending != null) {
                    pending.run()
                    // Cleared only after run returns, so a runnable that throws stays set on the
                    // runner.
                    runner.pending = null
                }
                return
            }
            8 -> {
                DeferredTask.execute(target as DeferredTask)
                return
            }
        }

        // Any other kind treats target as a FontMetadataLoader.
        val loader = target as FontMetadataLoader
        // With no callback the method returns here without fetching and without calling cleanUp.
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }

        try {
            val fontResult = loader.fetchFont()
            val status: Int = fontResult.resultCode
            if (status == 2) {
                synchronized(loader.lock) {
                }
            }
            // Any non-zero status, including 2, becomes an exception that the outer catch reports
            // through onFailed.
            if (status != 0) {
                throw RuntimeException(
                    "fetchFonts result is not OK. ($status)"
                )
            }

            val metadata: MetadataRepo = try {
                // This section is closed by the finally at the end of this block, and the inner
                // createFromFontInfo and MetadataRepo.create sections each close in their own
                // finally, so the nesting stays balanced when a step throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context: Context = loader.context
                val fonts = arrayOf(fontResult)
                TraceCompat.beginSection("TypefaceCompat.createFromFontInfo")
                val typeface: Typeface? = try {
                    TypefaceCompat.createFromFontInfo(context, null, fonts, 0)
                } finally {
                    Trace.endSection()
                }

                val buffer: ByteBuffer? =
                    TypefaceCompatUtil.mmap(loader.context, null, fontResult.uri)
                // A missing typeface or buffer is reported as an error, which the outer catch
                // passes to onFailed.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }

                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    MetadataRepo.create(
                        typeface,
                        buffer
                    )
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock, so one cleared since the first check gets
            // nothing, while cleanUp still runs.
            synchronized(loader.lock) {
                loader.callback?.onLoaded(metadata)
            }
            loader.cleanUp()
        } catch (t: Throwable) {
            // Errors thrown by onLoaded itself also land here, so that callback can be followed by
            // onFailed.
            synchronized(loader.lock) {
                loader.callback?.onFailed(t)
            }
            loader.cleanUp()
        }
    }
}
