package functions;

/** kotlin's Function2 as the Java edit blocks implement it. */
public interface Function2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
