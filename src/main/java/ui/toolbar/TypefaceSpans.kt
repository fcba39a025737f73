package ui.toolbar

import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight

/**
 * EditorLambda kind 0: marks [start, end) of the spannable with the typeface that resolveTypeface
 * gives for the span style's font attributes (unset ones read as Normal weight and style, all synthesis).
 */
@Suppress("UNCHECKED_CAST")
internal fun setTypefaceSpan(spannable: Spannable?, resolveTypeface: Function4<*, *, *, *, *>?, spanStyle: SpanStyle?, start: Int?, end: Int?) {
    val resolve = resolveTypeface as (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface
    val typeface = resolve(
        spanStyle!!.fontFamily, spanStyle.fontWeight ?: FontWeight.Normal,
        spanStyle.fontStyle ?: FontStyle.Normal, spanStyle.fontSynthesis ?: FontSynthesis.All,
    )
    spannable!!.setSpan(TypefaceSpan(typeface), start!!, end!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Draws and measures its text with [typeface]. */
private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) { paint.typeface = typeface }

    override fun updateMeasureState(paint: TextPaint) { paint.typeface = typeface }
}
