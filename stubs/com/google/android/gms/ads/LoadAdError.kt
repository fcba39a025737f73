// A stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served).
package com.google.android.gms.ads

class LoadAdError : AdError()
