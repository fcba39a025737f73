package typeface

import android.content.Context
import android.graphics.Typeface
import androidx.core.provider.FontsContractCompat

/** Builds typefaces from fetched font files. */
object TypefaceBuilders {
    fun interface Builder {
        fun build(context: Context, fonts: Array<FontsContractCompat.FontInfo>, style: Int): Typeface?
    }

    val current = Builder { context, fonts, style ->
        FontsContractCompat.buildTypeface(context, null, fonts)?.let { Typeface.create(it, style) }
    }
}
