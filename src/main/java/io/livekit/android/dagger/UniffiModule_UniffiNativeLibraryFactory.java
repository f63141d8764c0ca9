/*
 * Supplies the UniffiNativeLibrary that the UniffiModule singleton provides, and every create call
 * returns the same factory instance.
 */
package io.livekit.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.livekit.android.util.UniffiNativeLibrary;

public final class UniffiModule_UniffiNativeLibraryFactory implements Factory<UniffiNativeLibrary> {
  @Override
  public UniffiNativeLibrary get() {
    return uniffiNativeLibrary();
  }

  public static UniffiModule_UniffiNativeLibraryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UniffiNativeLibrary uniffiNativeLibrary() {
    // A null returned by the module makes checkNotNullFromProvides throw rather than pass null on.
    return Preconditions.checkNotNullFromProvides(UniffiModule.INSTANCE.uniffiNativeLibrary());
  }

  /**
   * INSTANCE is built on first access to this holder, which the JVM performs once.
   */
  private static final class InstanceHolder {
    private static final UniffiModule_UniffiNativeLibraryFactory INSTANCE = new UniffiModule_UniffiNativeLibraryFactory();
  }
}
