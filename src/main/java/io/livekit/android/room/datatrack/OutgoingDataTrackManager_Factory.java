/*
 * Builds a new OutgoingDataTrackManager on every get call from three stored providers. The local
 * data track manager factory and the native library are resolved when get runs. The engine is
 * passed along as its provider, so the manager gets a way to fetch the RTCEngine later instead of
 * an engine obtained at construction.
 */
package io.livekit.android.room.datatrack;

import dagger.internal.Factory;

import io.livekit.android.room.RTCEngine;
import io.livekit.android.util.UniffiNativeLibrary;

import javax.inject.Provider;

public final class OutgoingDataTrackManager_Factory implements Factory<OutgoingDataTrackManager> {
  private final Provider<RTCEngine> engineProvider;

  private final Provider<LocalDataTrackManagerFactory> localDataTrackManagerFactoryProvider;

  private final Provider<UniffiNativeLibrary> nativeLibraryProvider;

  public OutgoingDataTrackManager_Factory(Provider<RTCEngine> engineProvider,
      Provider<LocalDataTrackManagerFactory> localDataTrackManagerFactoryProvider,
      Provider<UniffiNativeLibrary> nativeLibraryProvider) {
    this.engineProvider = engineProvider;
    this.localDataTrackManagerFactoryProvider = localDataTrackManagerFactoryProvider;
    this.nativeLibraryProvider = nativeLibraryProvider;
  }

  @Override
  public OutgoingDataTrackManager get() {
    // Only engineProvider stays unresolved here, so constructing the manager never invokes the
    // engine provider.
    return newInstance(engineProvider, localDataTrackManagerFactoryProvider.get(), nativeLibraryProvider.get());
  }

  public static OutgoingDataTrackManager_Factory create(Provider<RTCEngine> engineProvider,
      Provider<LocalDataTrackManagerFactory> localDataTrackManagerFactoryProvider,
      Provider<UniffiNativeLibrary> nativeLibraryProvider) {
    return new OutgoingDataTrackManager_Factory(engineProvider, localDataTrackManagerFactoryProvider, nativeLibraryProvider);
  }

  /**
   * The engine parameter is a Provider and the other two are instances, so direct callers must
   * wrap their RTCEngine to use this method.
   */
  public static OutgoingDataTrackManager newInstance(Provider<RTCEngine> engineProvider,
      LocalDataTrackManagerFactory localDataTrackManagerFactory,
      UniffiNativeLibrary nativeLibrary) {
    return new OutgoingDataTrackManager(engineProvider, localDataTrackManagerFactory, nativeLibrary);
  }
}
