/*
 * Persists idDepositoOrigen in private SharedPreferences and reads a blank stored value back as
 * null.
 */
package com.rallenix.controlar.transferencia

import android.content.Context

class TransferenciaPrefs(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var idDepositoOrigen: String?
        get() = prefs.getString(KEY_DEPOSITO_ORIGEN, null)?.takeIf { it.isNotBlank() }
        set(value) = prefs.edit().putString(KEY_DEPOSITO_ORIGEN, value).apply()

    companion object {
        private const val PREFS_NAME = "TransferenciaPrefs"
        private const val KEY_DEPOSITO_ORIGEN = "deposito_origen_id"
    }
}
