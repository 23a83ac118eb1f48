/*
 * Builds the login form from the view model's uiState. Each field, toggle and checkbox reports its
 * change to the view model, and Ingresar calls login with the current context. Saved preferences
 * are loaded on first composition. When the state sets navigateToHerramientas, onLoginSuccess runs
 * and the view model is told the navigation was handled. While isLoading is true, both text fields
 * and the button are disabled and a spinner shows loadingMessage. A non-null errorMessage opens a
 * dialog whose dismissal calls dismissError.
 */
package com.rallenix.controlar.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rallenix.controlar.ui.theme.ControlarTheme

/**
 * Pantalla de ingreso: usuario@dominio, contraseña, recordar y acceso al diagnóstico de red.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onDiagnosticoClick: () -> Unit,
    viewModel: LoginViewModel = viewModel()
) {
    // The context comes from the composition and is handed to loadSavedPrefs and login on each
    // call.
    val context = LocalContext.current
    val state = viewModel.uiState

    // Las preferencias guardadas se cargan una sola vez
    LaunchedEffect(Unit) { viewModel.loadSavedPrefs(context) }

    // The effect is keyed on the flag, so it runs again each time the flag changes. It acts only
    // when the flag is true, and onNavigationHandled is called right after onLoginSuccess.
    LaunchedEffect(state.navigateToHerramientas) {
        if (state.navigateToHerramientas) {
            onLoginSuccess()
            viewModel.onNavigationHandled()
        }
    }

    // The theme wraps both the form and the error dialog, so the dialog uses the same colors. The
    // two effects above sit outside the theme.
    ControlarTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Box(contentAlignment = Alignment.Center) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("Controlar", fontSize = 28.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                    // Disabled while isLoading, so the user cannot be edited during a login in
                    // progress.
                    OutlinedTextField(
                        value = state.usuario,
                        onValueChange = viewModel::onUsuarioChanged,
                        label = { Text("Usuario (usuario@dominio)") },
                        singleLine = true,
                        enabled = !state.isLoading,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Disabled while isLoading like the user field, so the password cannot change
                    // during a login in progress.
                    OutlinedTextField(
                        value = state.password,
                        onValueChange = viewModel::onPasswordChanged,
                        label = { Text("Contraseña") },
                        singleLine = true,
                        enabled = !state.isLoading,
                        visualTransformation = if (state.passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        trailingIcon = {
                            IconButton(onClick = viewModel::onTogglePasswordVisibility) {
                                // The icon shows what a tap would do: with the password visible it
                                // offers VisibilityOff to hide it, and Visibility otherwise.
                                Icon(
                                    if (state.passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                    contentDescription = if (state.passwordVisible) "Ocultar contraseña" else "Mostrar contraseña"
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        // Unlike the text fields, the checkbox has no enabled flag, so recordar
                        // can still be toggled while loading.
                        Checkbox(checked = state.recordar, onCheckedChange = viewModel::onRecordarChanged)
                        Text("Recordar")
                    }
                    // Disabled while loading, so this button cannot start a second login until
                    // isLoading turns false.
                    Button(
                        onClick = { viewModel.login(context) },
                        enabled = !state.isLoading,
                        modifier = Modifier.fillMaxWidth().height(48.dp)
                    ) {
                        Text("Ingresar")
                    }
                    // The spinner and loadingMessage appear below the button only while isLoading
                    // is true.
                    if (state.isLoading) {
                        CircularProgressIndicator()
                        Text(state.loadingMessage)
                    }
                    Spacer(Modifier.height(8.dp))
                    // Diagnostics has no enabled flag, so it stays reachable at all times,
                    // including during loading.
                    TextButton(onClick = onDiagnosticoClick) { Text("Diagnóstico") }
                }
            }
        }

        // The dialog exists only while errorMessage is non-null. Both a tap outside and Aceptar
        // call dismissError.
        state.errorMessage?.let { error ->
            AlertDialog(
                onDismissRequest = viewModel::dismissError,
                title = { Text("Error") },
                text = { Text(error) },
                confirmButton = { TextButton(onClick = viewModel::dismissError) { Text("Aceptar") } }
            )
        }
    }
}
