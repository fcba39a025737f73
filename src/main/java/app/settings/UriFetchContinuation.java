/*
 * Resumes a suspended StickerHistoryStore.copyUriToStickers. invokeSuspend stores the result, sets
 * label's top bit, and calls the method again with a null Uri and this continuation.
 */
package app.settings;

import android.net.Uri;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UriFetchContinuation extends ContinuationImpl {

    public Uri uri;
    public Object result;
    public int label;
    public final StickerHistoryStore fetcher;

    public UriFetchContinuation(StickerHistoryStore storeLike, ContinuationImpl request) {
        super(request);
        this.fetcher = storeLike;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.fetcher.copyUriToStickers(null, this);
    }
}
