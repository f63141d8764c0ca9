/*
 * Supplies the audio-prewarm flag from an OverridesModule instance to the dependency graph. get
 * delegates to the static disableAudioPrewarm, which asks the module on every call and keeps no
 * cached value.
 */
package io.livekit.android.dagger;

import dagger.internal.Factory;

public final class OverridesModule_DisableAudioPrewarmFactory implements Factory<Boolean> {
  private final OverridesModule module;

  public OverridesModule_DisableAudioPrewarmFactory(OverridesModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return disableAudioPrewarm(module);
  }

  public static OverridesModule_DisableAudioPrewarmFactory create(OverridesModule module) {
    return new OverridesModule_DisableAudioPrewarmFactory(module);
  }

  public static boolean disableAudioPrewarm(OverridesModule instance) {
    return instance.disableAudioPrewarm();
  }
}
