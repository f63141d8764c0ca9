/*
 * Builds a fresh DataStreams on every get call from three stored providers. The constructor and
 * create only keep the providers. get resolves the engine, the closeable manager and the native
 * library at the moment it runs, in that order, and passes them to newInstance, so each
 * DataStreams receives whatever those providers return at that time.
 */
package io.livekit.android.room.datastream;

import dagger.internal.Factory;

import io.livekit.android.memory.CloseableManager;
import io.livekit.android.room.RTCEngine;
import io.livekit.android.util.UniffiNativeLibrary;

import javax.inject.Provider;

public final class DataStreams_Factory implements Factory<DataStreams> {
  private final Provider<RTCEngine> engineProvider;

  private final Provider<CloseableManager> closeableManagerProvider;

  private final Provider<UniffiNativeLibrary> nativeLibraryProvider;

  public DataStreams_Factory(Provider<RTCEngine> engineProvider,
      Provider<CloseableManager> closeableManagerProvider,
      Provider<UniffiNativeLibrary> nativeLibraryProvider) {
    this.engineProvider = engineProvider;
    this.closeableManagerProvider = closeableManagerProvider;
    this.nativeLibraryProvider = nativeLibraryProvider;
  }

  @Override
  public DataStreams get() {
    return newInstance(engineProvider.get(), closeableManagerProvider.get(), nativeLibraryProvider.get());
  }

  public static DataStreams_Factory create(Provider<RTCEngine> engineProvider,
      Provider<CloseableManager> closeableManagerProvider,
      Provider<UniffiNativeLibrary> nativeLibraryProvider) {
    return new DataStreams_Factory(engineProvider, closeableManagerProvider, nativeLibraryProvider);
  }

  /**
   * Skips the providers entirely, so callers that already hold the three dependencies can build a
   * DataStreams directly without a factory.
   */
  public static DataStreams newInstance(RTCEngine engine, CloseableManager closeableManager,
      UniffiNativeLibrary nativeLibrary) {
    return new DataStreams(engine, closeableManager, nativeLibrary);
  }
}
