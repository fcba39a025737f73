/*
 * Builds the SparseArrayPair serializer from a non-null element serializer.
 */
package app.sparsearray

import kotlinx.serialization.KSerializer

public object SparseArraySerializers {
    public fun <T> serializer(typeSerial0: KSerializer<T & Any>): KSerializer<SparseArrayPair<T>> =
        SparseArrayPairSerializer(typeSerial0)
}
