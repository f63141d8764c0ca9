/*
 * Supplies the RemoteDataTrackManagerFactory that the RTCModule singleton provides, and every
 * create call returns the same factory instance.
 */
package io.livekit.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.livekit.android.room.datatrack.RemoteDataTrackManagerFactory;

public final class RTCModule_RemoteDataTrackManagerFactoryFactory implements Factory<RemoteDataTrackManagerFactory> {
  @Override
  public RemoteDataTrackManagerFactory get() {
    return remoteDataTrackManagerFactory();
  }

  public static RTCModule_RemoteDataTrackManagerFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteDataTrackManagerFactory remoteDataTrackManagerFactory() {
    // checkNotNullFromProvides throws if the module returns null, so get never hands out a null
    // factory.
    return Preconditions.checkNotNullFromProvides(RTCModule.INSTANCE.remoteDataTrackManagerFactory());
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE, and JVM class
   * initialization makes that single construction thread-safe.
   */
  private static final class InstanceHolder {
    private static final RTCModule_RemoteDataTrackManagerFactoryFactory INSTANCE = new RTCModule_RemoteDataTrackManagerFactoryFactory();
  }
}
