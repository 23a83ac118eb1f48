package com.rallenix.controlar.cloud

import android.util.Log

internal suspend fun SyncRepository.loginSuspend(
    realm: String,
    username: String,
    password: String
): Result<LoginResponse> {
    Log.i("ControlAr_", "SyncRepository.login: realm=$realm, username=$username")
    val result = api.login(realm, username, password)
    if (result.isSuccess) {
        // getOrThrow cannot throw here because success was already checked.
        val token = result.getOrThrow().accessToken
        // The api uses the token for later calls, and it is stored under cloud_token.
        api.setToken(token)
        prefs.edit().putString("cloud_token", token).apply()
        Log.i("ControlAr_", "SyncRepository.login: token almacenado en SharedPreferences")
    } else {
        Log.e("ControlAr_", "SyncRepository.login: fallo — ${result.exceptionOrNull()?.message}")
    }
    return result
}
