/*
 * Builds a new RpcServerManager on every get call from an RTCEngine and an
 * OutgoingDataStreamManager. Both come from stored providers and are resolved only when get runs.
 */
package io.livekit.android.room.rpc;

import dagger.internal.Factory;

import io.livekit.android.room.RTCEngine;
import io.livekit.android.room.datastream.outgoing.OutgoingDataStreamManager;

import javax.inject.Provider;

public final class RpcServerManager_Factory implements Factory<RpcServerManager> {
  private final Provider<RTCEngine> engineProvider;

  private final Provider<OutgoingDataStreamManager> outgoingDataStreamManagerProvider;

  public RpcServerManager_Factory(Provider<RTCEngine> engineProvider,
      Provider<OutgoingDataStreamManager> outgoingDataStreamManagerProvider) {
    this.engineProvider = engineProvider;
    this.outgoingDataStreamManagerProvider = outgoingDataStreamManagerProvider;
  }

  @Override
  public RpcServerManager get() {
    // Resolves the engine first and then the stream manager. Creating the factory resolves
    // neither, so both dependencies are fetched anew for each manager built.
    return newInstance(engineProvider.get(), outgoingDataStreamManagerProvider.get());
  }

  public static RpcServerManager_Factory create(Provider<RTCEngine> engineProvider,
      Provider<OutgoingDataStreamManager> outgoingDataStreamManagerProvider) {
    return new RpcServerManager_Factory(engineProvider, outgoingDataStreamManagerProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the manager without going through
   * providers.
   */
  public static RpcServerManager newInstance(RTCEngine engine,
      OutgoingDataStreamManager outgoingDataStreamManager) {
    return new RpcServerManager(engine, outgoingDataStreamManager);
  }
}
