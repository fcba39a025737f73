package savedstate

typealias SavedStateConfig = androidx.savedstate.serialization.SavedStateConfiguration
