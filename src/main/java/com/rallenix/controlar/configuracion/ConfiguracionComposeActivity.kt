package com.rallenix.controlar.configuracion

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.rallenix.controlar.ui.theme.ControlarTheme

class ConfiguracionComposeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pedir permisos de Bluetooth
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // Only BLUETOOTH_CONNECT is checked. When it is missing, BLUETOOTH_SCAN is requested
            // along with it. The request is asynchronous, and 100 identifies its result.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN),
                100
            )
        }

        // Content is set right away without waiting for the permission answer, so screens must
        // cope with Bluetooth still being denied.
        setContent {
            // Envolver toda la App con el tema visual
            ControlarTheme {
                // Instanciar el ViewModel con el Factory personalizado
                val viewModel: ConfigViewModel = viewModel(
                    factory = ConfigViewModel.Factory(this)
                )

                // Definir el controlador de navegación
                val navController = rememberNavController()

                // Invocar al motor de navegación
                ConfigNavHost(
                    navController = navController,
                    vm = viewModel,
                    activity = this
                )
            }
        }
    }
}

/*
 * Builds the printer configuration flow as a navigation host with four routes: general settings,
 * printer editor, Bluetooth picker and USB picker. All four routes read the same ConfigUiState
 * collected from ConfigViewModel, and every user change goes back as a view-model call, so no
 * screen keeps its own copy of a setting. Order matters when moving between routes: the view model
 * is loaded with the printer to edit before the editor is pushed, and a picker's result is written
 * to the view model before popping back, so the editor shows it on return. DropdownField turns
 * stored keys into display labels for every selection control.
 */

/**
 * Hosts the whole flow; activity finishes the flow when the user goes back from the root screen,
 * and it also registers the Bluetooth broadcast receiver on the picker route.
 */
@Composable
fun ConfigNavHost(
    navController: NavHostController,
    vm: ConfigViewModel,
    activity: ComponentActivity
) {
    // Collected once here and passed down as a snapshot, so every route recomposes from the same
    // state value and no screen collects the flow itself.
    val stateDelegate = vm.state.collectAsState()
    val state by stateDelegate
    // Remembered at host level so a single snackbar state survives route changes; the
    // configuration and editor screens both attach it to their Scaffold.
    val snackbarHostState = remember { SnackbarHostState() }

    // Show pending message once, then clear it from the view model
    LaunchedEffect(state.snackbar) {
        // An identical message set again while the first is still pending does not change the key,
        // so it does not restart the effect; null does nothing.
        state.snackbar?.let { message ->
            snackbarHostState.showSnackbar(message)
            // Reached only after showSnackbar returns, that is after dismissal or timeout, so the
            // message stays in state while visible; if a newer message cancels the effect first,
            // this call is skipped and the new key takes over.
            vm.clearSnackbar()
        }
    }

    // Route names come from ConfigRoutes, the same literals the screen contents navigate to.
    NavHost(navController = navController, startDestination = ConfigRoutes.MAIN) {
        // Root route: back here finishes the activity instead of popping, because nothing sits
        // below it on the back stack. The add and edit callbacks prepare the view model before
        // navigating, so the editor's first frame already shows either a blank printer or the
        // chosen one.
        composable(ConfigRoutes.MAIN) { ConfigScreenContent(snackbarHostState, vm, stateDelegate, activity, navController)(this, it) }
        // Pickers are pushed on top of this route, so popping them returns here with the editor
        // fields still held in the view model.
        composable(ConfigRoutes.EDIT_PRINTER) { EditPrinterScreenContent(snackbarHostState, vm, stateDelegate, navController)(this, it) }
        // A selection stores the address in the view model first and then pops, so the editor
        // reads the picked device as soon as it is visible again.
        composable(ConfigRoutes.BLUETOOTH) {
            BluetoothDevicesScreen(
                state = state,
                vm = vm,
                activity = activity,
                onBack = PopBackStackAction(navController),
                onDeviceSelected = SetBluetoothAddressAction(vm, navController)
            )
        }
        // This screen receives no view model; the selection callback defined here is what writes
        // the chosen device into it.
        composable(ConfigRoutes.USB_DEVICES) {
            UsbDevicesScreen(
                state = state,
                onBack = PopBackStackAction(navController),
                onDeviceSelected = { device ->
                    vm.setUsbDevice(device)
                    navController.popBackStack()
                }
            )
        }
    }
}

/**
 * Stateless screen: each control reads one field of state and reports changes through a vm method,
 * so nothing typed here persists unless the view model stores it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConfiguracionScreen(
    state: ConfigUiState,
    snackbarHostState: SnackbarHostState,
    vm: ConfigViewModel,
    onBack: () -> Unit,
    onAddPrinter: () -> Unit,
    onEditPrinter: (String) -> Unit
) {
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = { Text("Configuración") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = MaterialTheme.colorScheme.onPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The view model receives the keys manual and normal; Etiqueta and Recibo are display
            // labels only.
            DropdownField(
                "Modo de Impresion",
                listOf("manual" to "Etiqueta", "normal" to "Recibo"),
                state.printMode,
                { vm.setPrintMode(it) }
            )

            // The empty key paired with Ninguna comes first, so a selectedPrinterId that matches
            // no printer falls back to showing Ninguna. Example: printers with ids a and b give
            // three options, with Ninguna first.
            DropdownField(
                "Impresora Predeterminada",
                listOf("" to "Ninguna") + state.impresoras.map { it.id to it.sNombre },
                state.selectedPrinterId,
                { vm.setSelectedPrinter(it) }
            )

            // Label formats depend on the paper width of the selected printer
            DropdownField(
                "Formato de Etiqueta",
                if (vm.getSelectedPrinterPaperSize() == "80mm") {
                    // Only the exact string 80mm picks formats 3 and 4; any other paper value
                    // gives 1 and 2. If state.labelFormat still holds 1 after switching to an 80mm
                    // printer, the field displays 80mm - Estándar, but the stored value stays 1
                    // until the user picks again.
                    listOf("3" to "80mm - Estándar", "4" to "80mm - Precio grande")
                } else {
                    listOf("1" to "58mm - Estándar", "2" to "58mm - Precio grande")
                },
                state.labelFormat,
                ConfiguracionScreenLabelFormat(vm)
            )

            // weight(1f) gives the label all remaining width, which pushes the switch to the right
            // edge; the two rows below follow the same pattern.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Imprimir al escanear", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                Switch(checked = state.imprimirAlScannear, onCheckedChange = ConfiguracionScreenImprimirAlScannear(vm))
            }

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Mostrar Pr. Sin Imp. Nac", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                Switch(checked = state.mostrarPrecioSinImpNac, onCheckedChange = ConfiguracionScreenMostrarPrecioSinImpNac(vm))
            }

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Preguntar imprimir etiqueta", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                Switch(checked = state.preguntarImprimirEtiqueta, onCheckedChange = ConfiguracionScreenPreguntarImprimirEtiqueta(vm))
            }

            HorizontalDivider()

            Text("Balanza (productos pesables)", style = MaterialTheme.typography.titleMedium)

            // The number keyboard is only an input hint; onValueChange forwards the raw string, so
            // any removal of non-digit characters is left to the view model.
            OutlinedTextField(
                value = state.balanzaInicio,
                onValueChange = ConfiguracionScreenBalanzaInicio(vm),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Inicio del código de balanza") },
                supportingText = { Text("Dígitos con los que inicia el código") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )

            // Stores 0 for Importe or 1 for Cantidad as a string key.
            DropdownField(
                "Codigo de balanza contiene",
                listOf("0" to "Importe", "1" to "Cantidad"),
                state.balanzaContiene,
                ConfiguracionScreenBalanzaContiene(vm)
            )

            // Each label spells out how a scanned code is split. Example: key 2 means 2 leading
            // digits, 4 PLU digits and 6 amount or weight digits. Every option adds up to 12
            // digits.
            DropdownField(
                "Codigo de balanza formato",
                listOf(
                    "1" to "1 (2 de inicio | 5 PLU | 5 Imp/Peso)",
                    "2" to "2 (2 de inicio | 4 PLU | 6 Imp/Peso)",
                    "3" to "3 (1 de inicio | 5 PLU | 6 Imp/Peso)",
                    "4" to "4 (1 de inicio | 4 PLU | 7 Imp/Peso)",
                    "5" to "5 (2 de inicio | 3 PLU | 7 Imp/Peso)",
                    "6" to "6 (1 de inicio | 6 PLU | 5 Imp/Peso)"
                ),
                state.balanzaFormato,
                ConfiguracionScreenBalanzaFormato(vm)
            )

            // Passed on as raw text just like the field above; an empty value reaches the view
            // model unchanged.
            OutlinedTextField(
                value = state.balanzaCodigoSuma,
                onValueChange = { vm.setBalanzaCodigoSuma(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Código a sumar") },
                supportingText = { Text("Valor que se suma al PLU") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )

            // Raw text again; turning it into a number, and deciding what an empty value means,
            // happens in the view model.
            OutlinedTextField(
                value = state.balanzaDecimales,
                onValueChange = { vm.setBalanzaDecimales(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Decimales") },
                supportingText = { Text("Cantidad de decimales del importe o peso") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )

            HorizontalDivider()

            Text("Lista de Impresoras", style = MaterialTheme.typography.titleMedium)

            // Cards follow the order of state.impresoras. A tap passes only the id, and the host
            // uses it to load that printer into the editor before navigating. Because this forEach
            // runs inside a scrolling Column, every card is composed at once.
            state.impresoras.forEach { impresora ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onEditPrinter(impresora.id) },
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(impresora.sNombre, style = MaterialTheme.typography.bodyLarge)
                    }
                }
            }

            // Goes through onAddPrinter, which resets the editor state in the view model before
            // the editor route opens.
            Button(onClick = onAddPrinter, modifier = Modifier.fillMaxWidth()) {
                Text("Agregar Impresora")
            }
        }
    }
}

/**
 * Shows only the fields that apply to the chosen type and connection; the visibility flags below
 * are recomputed on every recomposition from state.tipo and state.conexion.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditarImpresoraScreen(
    state: ConfigUiState,
    snackbarHostState: SnackbarHostState,
    vm: ConfigViewModel,
    onBack: () -> Unit,
    onBluetoothPicker: () -> Unit,
    onUsbPicker: () -> Unit
) {
    // A non-null editando means an existing printer is being edited; null means a new one, which
    // also hides the Eliminar button.
    val isEdit = state.editando != null
    val title = if (isEdit) "Editar Impresora" else "Nueva Impresora"
    val tipo = state.tipo
    // Some printer types force a fixed connection
    val conexion = when (tipo) {
        "fiscal" -> "bluetooth"
        "hasar2dagen", "ellix40f" -> "wifi"
        else -> state.conexion
    }
    // Only generica1 lets the user choose a connection. Example: tipo fiscal forces bluetooth and
    // shows the paper dropdown and Bluetooth button, but no Wi-Fi field, password or switches;
    // ellix40f forces wifi, hides paper and shows the IP and password fields.
    val showConexionDropdown = tipo == "generica1"
    val showPaper = tipo != "ellix40f"
    val showPassword = tipo == "ellix40f"
    val showSwitches = tipo == "generica1"
    // A type not named in these rules shows only name, type and paper, whatever state.conexion
    // holds.
    val showBluetoothButton = (conexion == "bluetooth" && tipo == "generica1") || tipo == "fiscal"
    val showUsbButton = conexion == "usb" && tipo == "generica1"
    val showWifiField = (conexion == "wifi" && tipo == "generica1") || tipo == "hasar2dagen" || tipo == "ellix40f"

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = MaterialTheme.colorScheme.onPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = state.nombre,
                onValueChange = EditarImpresoraNombre(vm),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nombre de la impresora") },
                singleLine = true
            )

            // Each entry of vm.printerTypes becomes an option: its key is stored and its value is
            // shown. Changing the type immediately reruns the visibility rules above.
            DropdownField(
                "Tipo de impresora",
                vm.printerTypes.map { it.key to it.value },
                state.tipo,
                { vm.updateTipo(it) }
            )

            // Hidden only for ellix40f; every other type, including ones not named above, can
            // choose between 58mm and 80mm.
            if (showPaper) {
                DropdownField(
                    "Tamano de papel",
                    listOf("58mm" to "58mm", "80mm" to "80mm"),
                    state.papel,
                    { vm.updatePapel(it) }
                )
            }

            // Reads state.conexion directly, which for generica1 is the same as the derived
            // conexion.
            if (showConexionDropdown) {
                DropdownField(
                    "Tipo de conexion",
                    listOf("bluetooth" to "Bluetooth", "usb" to "USB", "wifi" to "Wi-Fi"),
                    state.conexion,
                    { vm.updateConexion(it) }
                )
            }

            if (showBluetoothButton) {
                OutlinedButton(onClick = onBluetoothPicker, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.Default.Bluetooth, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    // Displays whatever the view model holds after the picker's selection; empty
                    // means no device has been picked yet.
                    Text(
                        if (state.bluetoothAddress.isNotEmpty()) "Dispositivo: ${state.bluetoothAddress}"
                        else "Elegir Dispositivo Bluetooth"
                    )
                }
            }

            if (showUsbButton) {
                OutlinedButton(onClick = onUsbPicker, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.Default.Usb, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    // Works the same way as the Bluetooth label, using the string chosen on the
                    // USB route.
                    Text(
                        if (state.usbDevice.isNotEmpty()) "Dispositivo: ${state.usbDevice}"
                        else "Elegir Dispositivo USB"
                    )
                }
            }

            if (showWifiField) {
                // Shown for generica1 over Wi-Fi and for the two types forced to wifi; the text is
                // forwarded as typed.
                OutlinedTextField(
                    value = state.wifiIp,
                    onValueChange = { vm.updateWifiIp(it) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Dirección IP") },
                    singleLine = true
                )
            }

            if (showPassword) {
                // Shown only for ellix40f; the value goes to the view model on every keystroke.
                OutlinedTextField(
                    value = state.password,
                    onValueChange = { vm.updatePassword(it) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Contraseña") },
                    singleLine = true
                )
            }

            // Both switches apply only to generica1; for other types their stored values are left
            // unchanged but cannot be seen here.
            if (showSwitches) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Usar imagen para QR", modifier = Modifier.weight(1f))
                    Switch(checked = state.useImageQR, onCheckedChange = EditarImpresoraUseImageQr(vm))
                }

                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Omitir line feed", modifier = Modifier.weight(1f))
                    Switch(checked = state.omitLineFeed, onCheckedChange = EditarImpresoraOmitLineFeed(vm))
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Disabled while state.isTesting is true, so repeated taps cannot start a second test
            // until the view model clears the flag; the label changes to Probando... at the same
            // moment.
            OutlinedButton(
                onClick = EditarImpresoraTestPrinter(vm),
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isTesting
            ) {
                if (state.isTesting) {
                    Text("Probando...")
                } else {
                    Icon(Icons.Default.Print, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Probar Impresion")
                }
            }

            // Saving and popping happen in the same click without waiting for a result, so any
            // error must come back through state.snackbar, which the configuration screen's host
            // then shows.
            Button(
                onClick = {
                    vm.savePrinter()
                    onBack()
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Guardar")
            }

            if (isEdit) {
                // Delete follows the same pattern as save: the view-model call, then an immediate
                // pop back to the list.
                Button(
                    onClick = {
                        vm.deletePrinter()
                        onBack()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                        contentColor = MaterialTheme.colorScheme.onError
                    )
                ) {
                    Text("Eliminar")
                }
            }
        }
    }
}

/**
 * Discovery results arrive as system broadcasts and are handed to the view model; the list then
 * reads them back from state.pairedDevices and state.discoveredDevices.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BluetoothDevicesScreen(
    state: ConfigUiState,
    vm: ConfigViewModel,
    activity: ComponentActivity,
    onBack: () -> Unit,
    onDeviceSelected: (String) -> Unit
) {
    // Remembered so the adapter lookup runs once while this route stays composed; a null result
    // means the device has no Bluetooth adapter, and the last list item reports that.
    val btAdapter = remember {
        @Suppress("DEPRECATION")
        BluetoothAdapter.getDefaultAdapter()
    }

    // Keyed on Unit, so the receiver is registered once when the route enters composition and
    // removed when it leaves, including when a selection pops the back stack.
    DisposableEffect(Unit) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The action is checked because one receiver instance serves both filters.
                when (intent?.action) {
                    BluetoothDevice.ACTION_FOUND -> {
                        @Suppress("DEPRECATION")
                        val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                        device?.let {
                            vm.addDiscoveredDevice(runCatching { it.name }.getOrNull() ?: "Dispositivo desconocido", it.address)
                        }
                    }
                    // Tells the view model that discovery has ended; the view model's
                    // isScanning flag controls the progress row below.
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> vm.setScanning(false)
                }
            }
        }
        // The same receiver is registered once per filter; a single unregisterReceiver call
        // removes all of its registrations.
        activity.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
        activity.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))

        onDispose {
            // Cancelling discovery before unregistering stops the adapter from searching after the
            // screen is gone; the safe call covers devices without Bluetooth.
            btAdapter?.cancelDiscovery()
            activity.unregisterReceiver(receiver)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Dispositivos Bluetooth") },
                navigationIcon = {
                    IconButton(onClick = {
                        btAdapter?.cancelDiscovery()
                        onBack()
                    }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = MaterialTheme.colorScheme.onPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Paired devices, the scan button and the discovered devices. A tap sends the address
            // to the host, which stores it and pops; the editor clears the discovered list before
            // the next visit.
            if (btAdapter != null) {
                BluetoothDevicesLazyColumnBuilder(state, btAdapter, onDeviceSelected, vm).invoke(this)
            }
            // Added as its own item after the devices, so the progress row always sits below the
            // results and shows only while state.isScanning is true.
            item {
                if (state.isScanning) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Buscando dispositivos...")
                    }
                }
            }
            item {
                // The null check comes first so that the smart cast makes the isEnabled call on
                // the next branch valid.
                if (btAdapter == null) {
                    Text("Bluetooth no disponible en este dispositivo", color = MaterialTheme.colorScheme.error)
                } else if (!btAdapter.isEnabled) {
                    Text("Active Bluetooth para buscar dispositivos", color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}

/**
 * Stateless card: the caller passes a name and address that are already resolved, so this
 * composable never reads BluetoothDevice.
 */
@Composable
fun BluetoothDeviceCard(name: String, address: String, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(name, style = MaterialTheme.typography.bodyLarge)
            Text(
                address,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
fun PairedDevicesHeader() {
    Text("Dispositivos vinculados", style = MaterialTheme.typography.titleMedium)
}

@Composable
fun NoPairedDevicesMessage() {
    Text("No hay dispositivos vinculados", color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
fun DiscoveredDevicesHeader() {
    Text("Dispositivos encontrados", style = MaterialTheme.typography.titleMedium)
}

/**
 * A paired device; pair is (name, address), and a tap works as for a discovered device.
 */
@Composable
fun PairedDeviceCard(pair: Pair<String, String>, btAdapter: BluetoothAdapter, onDeviceSelected: (String) -> Unit) {
    BluetoothDeviceCard(
        name = pair.first,
        address = pair.second,
        onClick = BluetoothDeviceSelectAction(btAdapter = btAdapter, onDeviceSelected = onDeviceSelected, address = pair.second)
    )
}

/**
 * Starts discovery after clearing the earlier results; found devices and the end of the scan
 * arrive through the receiver of BluetoothDevicesScreen. Disabled while a scan runs.
 */
@Composable
fun BTScanButton(state: ConfigUiState, vm: ConfigViewModel) {
    OutlinedButton(
        onClick = {
            vm.clearDiscoveredDevices()
            @Suppress("DEPRECATION")
            vm.setScanning(BluetoothAdapter.getDefaultAdapter()?.startDiscovery() == true)
        },
        enabled = !state.isScanning
    ) {
        Icon(Icons.Default.Bluetooth, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        Text("Buscar dispositivos")
    }
}

/**
 * Stops a running discovery before handing the address on, so the adapter is free to connect.
 */
internal class BluetoothDeviceSelectAction(
    private val btAdapter: BluetoothAdapter,
    private val onDeviceSelected: (String) -> Unit,
    private val address: String
) : () -> Unit {
    override fun invoke() {
        btAdapter.cancelDiscovery()
        onDeviceSelected(address)
    }
}

/**
 * Shows each (name, key) pair in state.usbDevices; the tapped key is the selection sent back. An
 * empty list shows a message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UsbDevicesScreen(
    state: ConfigUiState,
    onBack: () -> Unit,
    onDeviceSelected: (String) -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Dispositivos USB") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = MaterialTheme.colorScheme.onPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            UsbDevicesLazyContent(state, onDeviceSelected).invoke(this)
        }
    }
}

/**
 * Read-only dropdown that stores keys and shows labels. Options are (value, display) pairs, and
 * selectedValue is matched against the value. Example: with options 1 and 2 and selectedValue 3,
 * it shows the label for 1; with no options, it shows an empty string.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DropdownField(
    label: String,
    options: List<Pair<String, String>>,
    selectedValue: String,
    onSelect: (String) -> Unit
) {
    // Only the open or closed state lives here, remembered separately for each field; the selected
    // value is never stored locally, only reported through onSelect.
    val expandedDelegate = remember { mutableStateOf(false) }
    var expanded by expandedDelegate
    // Falls back to the first option when the value is not in the list
    val selectedDisplay = options.firstOrNull { it.first == selectedValue }?.second
        ?: options.firstOrNull()?.second
        ?: ""

    Column {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Spacer(modifier = Modifier.height(4.dp))
        // A tap on the anchor field toggles expanded through onExpandedChange.
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it }
        ) {
            // The empty onValueChange and readOnly keep the text tied to selectedValue; menuAnchor
            // attaches the menu's position and tap handling to this field.
            OutlinedTextField(
                value = selectedDisplay,
                onValueChange = DropdownFieldNoOp,
                modifier = Modifier.fillMaxWidth().menuAnchor(),
                readOnly = true,
                trailingIcon = dropdownFieldTrailingIcon(expandedDelegate),
                singleLine = true
            )
            // A pick sends the key and closes the menu. The displayed text changes only after the
            // caller's state updates and this field recomposes with the new selectedValue.
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = DropdownFieldSetExpandedFalse(expandedDelegate),
                content = dropdownFieldMenuItems(options, onSelect, expandedDelegate)
            )
        }
    }
}
