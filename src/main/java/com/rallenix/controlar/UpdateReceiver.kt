package com.rallenix.controlar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.rallenix.controlar.login.LoginComposeActivity

// Recibiendo la actualización del app
class UpdateReceiver : BroadcastReceiver() {

    // Tag de la actualización
    companion object {
        private const val TAG = "UpdateReceiver"
    }

    // Recibe la actualización y ejecuta el login
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "onReceive ${intent?.action ?: "unknown action"}")

        if (intent?.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            // Ejecutando el Login después de la actualización
            val loginIntent = Intent(context, LoginComposeActivity::class.java)
            loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(loginIntent)

        }
    }
}
