package common

// The Unit value the dispatching classes return.
object UnitValue {
    val instance = Unit
}
