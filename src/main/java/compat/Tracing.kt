package compat

import android.os.Trace

/** Trace sections for the font loading path. */
object Tracing {
    fun beginSection(name: String) = Trace.beginSection(name)
}
