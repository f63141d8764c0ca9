/*
 * Supplies the LocalDataTrackManagerFactory that the RTCModule singleton provides, and every
 * create call returns the same factory instance.
 */
package io.livekit.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.livekit.android.room.datatrack.LocalDataTrackManagerFactory;

public final class RTCModule_LocalDataTrackManagerFactoryFactory implements Factory<LocalDataTrackManagerFactory> {
  @Override
  public LocalDataTrackManagerFactory get() {
    return localDataTrackManagerFactory();
  }

  public static RTCModule_LocalDataTrackManagerFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LocalDataTrackManagerFactory localDataTrackManagerFactory() {
    // checkNotNullFromProvides throws if the module returns null, so get never hands out a null
    // factory.
    return Preconditions.checkNotNullFromProvides(RTCModule.INSTANCE.localDataTrackManagerFactory());
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE, and JVM class
   * initialization makes that single construction thread-safe.
   */
  private static final class InstanceHolder {
    private static final RTCModule_LocalDataTrackManagerFactoryFactory INSTANCE = new RTCModule_LocalDataTrackManagerFactoryFactory();
  }
}
