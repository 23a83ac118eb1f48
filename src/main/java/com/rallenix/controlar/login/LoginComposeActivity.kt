/*
 * Hosts the Compose login screen and turns its two callbacks into navigation.
 */
package com.rallenix.controlar.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.rallenix.controlar.diagnostico.Diagnostico
import com.rallenix.controlar.herramientas.HerramientasActivity

class LoginComposeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // After a login, finish removes this activity from the back stack, so Back from the
            // tools screen skips login; diagnostics opens on top and keeps login underneath.
            LoginScreen(
                onLoginSuccess = {
                    val intent = Intent(this, HerramientasActivity::class.java)
                    startActivity(intent)
                    finish()
                },
                onDiagnosticoClick = {
                    val intent = Intent(this, Diagnostico::class.java)
                    startActivity(intent)
                }
            )
        }
    }
}
