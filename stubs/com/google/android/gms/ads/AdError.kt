// A stand-in for Google Mobile Ads' AdError (play-services-ads is not served).
package com.google.android.gms.ads

open class AdError
