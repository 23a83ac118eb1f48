package com.rallenix.controlar

import android.app.Application

/**
 * Clase global de la aplicación
 */
class ControlarApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: ControlarApp

        // Obtener una instancia del contexto Application
        fun getInstance(): ControlarApp {
            return instance
        }
    }
}
