package app.settings

import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesFlow(
    private val upstream: Flow<Any?>,
    private val caseIndex: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (caseIndex) {
            // Cases 0 to 3 map Preferences through PreferencesMappingCollector; any other index
            // goes into IndexedValue, with a new IntRef for each collect call.
            0, 1, 2, 3 -> {
                upstream.collect(
                    PreferencesMappingCollector(collector, caseIndex)
                )
            }
            else -> {
                val counter = IntRef()
                upstream.collect(
                    FlowCollector { collector.emit(IndexedValue(counter.element++, it)) }
                )
            }
        }
    }
}
