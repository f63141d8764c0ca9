// Stand-in for JNI Zero's JNINamespace annotation, written from JniZero, which carries it.
package livekit.org.jni_zero;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the C++ namespace the native side of the annotated class lives in. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface JNINamespace {
    String value();
}
