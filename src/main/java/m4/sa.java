package m4;

/** Result checks of the Java edit blocks: b is kotlin's ResultKt.throwOnFailure. */
public final class sa {
    public static void b(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
