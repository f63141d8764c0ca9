// Stand-in for the JNI Zero bridge of JniZero, written from JniZero, which calls it. The native
// side lives in the livekit_ffi library, which is not part of this stand-in.
package livekit.org.jni_zero;

/** Hands JniZero's calls to its native side. */
class JniZeroJni implements JniZero.Natives {
    private static final JniZeroJni INSTANCE = new JniZeroJni();

    /** The bridge to the native side. */
    static JniZero.Natives get() {
        return INSTANCE;
    }

    @Override
    public void setJniClassLoader(ClassLoader classLoader) {
        nativeSetJniClassLoader(classLoader);
    }

    private static native void nativeSetJniClassLoader(ClassLoader classLoader);
}
