package net.alvorix.hermes.data

import android.content.Context
import android.content.SharedPreferences
import net.alvorix.hermes.config.AppConfig

/** The [SessionStore] on the app's private SharedPreferences. */
class SharedPrefsSessionStore(context: Context) : SessionStore {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override var config: AppConfig?
        get() {
            // Null until a config has been saved, so the caller chooses the defaults.
            if (!prefs.contains(KEY_COMMAND_URL) && !prefs.contains(KEY_HERMES_URL)) return null
            return AppConfig(
                commandBaseUrl = prefs.getString(KEY_COMMAND_URL, null) ?: AppConfig.DEFAULT_COMMAND_BASE_URL,
                hermesBaseUrl = prefs.getString(KEY_HERMES_URL, null) ?: AppConfig.DEFAULT_HERMES_BASE_URL,
            )
        }
        set(value) {
            prefs.edit()
                .putOrRemove(KEY_COMMAND_URL, value?.commandBaseUrl)
                .putOrRemove(KEY_HERMES_URL, value?.hermesBaseUrl)
                .apply()
        }

    override var hermesToken: String?
        get() = prefs.getString(KEY_HERMES_TOKEN, null)
        set(value) = prefs.edit().putOrRemove(KEY_HERMES_TOKEN, value).apply()

    override var hermesUser: HermesUser?
        // An unreadable stored user counts as none; /api/me supplies it again on restore.
        get() = prefs.getString(KEY_HERMES_USER, null)?.let {
            runCatching { ApiJson.json.decodeFromString(HermesUser.serializer(), it) }.getOrNull()
        }
        set(value) = prefs.edit()
            .putOrRemove(KEY_HERMES_USER, value?.let { ApiJson.json.encodeToString(HermesUser.serializer(), it) })
            .apply()

    override var biometricEnabled: Boolean
        get() = prefs.getBoolean(KEY_BIOMETRIC, false)
        set(value) = prefs.edit().putBoolean(KEY_BIOMETRIC, value).apply()

    override var commandToken: String?
        get() = prefs.getString(KEY_COMMAND_TOKEN, null)
        set(value) = prefs.edit().putOrRemove(KEY_COMMAND_TOKEN, value).apply()

    /** Drops both tokens and the user; the server config and the biometric choice are settings and stay. */
    override fun clearSession() {
        prefs.edit()
            .remove(KEY_HERMES_TOKEN)
            .remove(KEY_HERMES_USER)
            .remove(KEY_COMMAND_TOKEN)
            .apply()
    }

    private fun SharedPreferences.Editor.putOrRemove(key: String, value: String?): SharedPreferences.Editor =
        if (value == null) remove(key) else putString(key, value)

    companion object {
        const val PREFS_NAME = "hermes_session"
        private const val KEY_COMMAND_URL = "command_base_url"
        private const val KEY_HERMES_URL = "hermes_base_url"
        private const val KEY_HERMES_TOKEN = "hermes_token"
        private const val KEY_HERMES_USER = "hermes_user"
        private const val KEY_BIOMETRIC = "biometric_enabled"
        private const val KEY_COMMAND_TOKEN = "command_token"
    }
}
