/*
 * Builds a new IncomingDataTrackManagerImpl on every get call from three stored providers. The
 * remote data track manager factory and the native library are resolved when get runs. The engine
 * is instead handed over as its provider, so the manager receives a way to obtain the RTCEngine
 * later rather than an engine fetched at construction.
 */
package io.livekit.android.room.datatrack;

import dagger.internal.Factory;

import io.livekit.android.room.RTCEngine;
import io.livekit.android.util.UniffiNativeLibrary;

import javax.inject.Provider;

public final class IncomingDataTrackManagerImpl_Factory implements Factory<IncomingDataTrackManagerImpl> {
  private final Provider<RTCEngine> engineProvider;

  private final Provider<RemoteDataTrackManagerFactory> remoteDataTrackManagerFactoryProvider;

  private final Provider<UniffiNativeLibrary> nativeLibraryProvider;

  public IncomingDataTrackManagerImpl_Factory(Provider<RTCEngine> engineProvider,
      Provider<RemoteDataTrackManagerFactory> remoteDataTrackManagerFactoryProvider,
      Provider<UniffiNativeLibrary> nativeLibraryProvider) {
    this.engineProvider = engineProvider;
    this.remoteDataTrackManagerFactoryProvider = remoteDataTrackManagerFactoryProvider;
    this.nativeLibraryProvider = nativeLibraryProvider;
  }

  @Override
  public IncomingDataTrackManagerImpl get() {
    // engineProvider is passed on unresolved, unlike the other two, so building the manager does
    // not call into the engine provider at all.
    return newInstance(engineProvider, remoteDataTrackManagerFactoryProvider.get(), nativeLibraryProvider.get());
  }

  public static IncomingDataTrackManagerImpl_Factory create(Provider<RTCEngine> engineProvider,
      Provider<RemoteDataTrackManagerFactory> remoteDataTrackManagerFactoryProvider,
      Provider<UniffiNativeLibrary> nativeLibraryProvider) {
    return new IncomingDataTrackManagerImpl_Factory(engineProvider, remoteDataTrackManagerFactoryProvider, nativeLibraryProvider);
  }

  /**
   * Takes the engine as a Provider while taking the other two as instances, so a caller supplying
   * dependencies directly must wrap the engine in a Provider.
   */
  public static IncomingDataTrackManagerImpl newInstance(
      Provider<RTCEngine> engineProvider,
      RemoteDataTrackManagerFactory remoteDataTrackManagerFactory,
      UniffiNativeLibrary nativeLibrary) {
    return new IncomingDataTrackManagerImpl(engineProvider, remoteDataTrackManagerFactory, nativeLibrary);
  }
}
