package serialization

typealias ValueSerializer<T> = kotlinx.serialization.KSerializer<T>
