// A stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served); only the called members.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
