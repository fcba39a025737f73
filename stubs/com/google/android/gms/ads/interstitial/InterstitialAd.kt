// A stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served): an ad loads on
// the main thread and, when shown, reports shown then dismissed through its callback.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAd private constructor() {
    private var callback: FullScreenContentCallback? = null

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    fun show(activity: Activity) {
        Handler(activity.mainLooper).post {
            callback?.onAdShowedFullScreenContent()
            callback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            Handler(context.mainLooper).post { loadCallback.onAdLoaded(InterstitialAd()) }
        }
    }
}
