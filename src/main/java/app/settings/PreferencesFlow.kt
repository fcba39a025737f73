package app.settings

import kotlin.jvm.internal.Ref.IntRef as f0
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesFlow(
    private val upstream: Flow<Any?>,
    private val caseIndex: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (caseIndex) {
            // Cases 0 to 3 map Preferences through PreferencesMappingCollector; any other index
            // goes to s_2, with a new f0 for each collect call.
            0, 1, 2, 3 -> {
                upstream.collect(
                    PreferencesMappingCollector(collector, caseIndex)
                )
            }
            else -> {
                val observerObj = f0()
                upstream.collect(
                    FlowCollector { collector.emit(IndexedValue(observerObj.element++, it)) }
                )
            }
        }
    }
}
