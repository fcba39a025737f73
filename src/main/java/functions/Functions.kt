package functions

// The function types the dispatching classes name: kotlin's Function0 to Function3 under their own names.
typealias Function0 = () -> Any?
typealias Callback = (Any?) -> Any?
typealias ValueCallback = (Any?) -> Unit
typealias ComposableSlot = (Any?, Any?) -> Any?
typealias ComposableSlot2 = (Any?, Any?, Any?) -> Any?
