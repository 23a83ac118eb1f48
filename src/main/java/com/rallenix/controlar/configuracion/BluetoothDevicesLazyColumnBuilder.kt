/*
 * Fills a lazy list with a Bluetooth device picker. A header comes first, then the paired devices,
 * or a placeholder message when there are none. A row holding the scan button follows, and then
 * the discovered devices. Paired and discovered cards share the same adapter and selection
 * callback.
 */
package com.rallenix.controlar.configuracion

import android.bluetooth.BluetoothAdapter

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment

internal class BluetoothDevicesLazyColumnBuilder(
    private val state: ConfigUiState,
    private val btAdapter: BluetoothAdapter,
    private val onDeviceSelected: (String) -> Unit,
    private val vm: ConfigViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
    item { PairedDevicesHeader() }
    if (state.pairedDevices.isEmpty()) {
        item { NoPairedDevicesMessage() }
    } else {
        items(
            items = state.pairedDevices
        ) { (name, address) ->
            PairedDeviceCard(pair = name to address, btAdapter = btAdapter, onDeviceSelected = onDeviceSelected)
        }
    }
    item {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BTScanButton(state = state, vm = vm)
        }
    }
    // The discovered header shows while a scan runs even if nothing has been found yet, so the
    // section appears before any results arrive.
    if (state.discoveredDevices.isNotEmpty() || state.isScanning) {
        item { DiscoveredDevicesHeader() }
        items(
            items = state.discoveredDevices
        ) { (name, address) ->
            BluetoothDeviceCard(
                name = name,
                address = address,
                onClick = BluetoothDeviceSelectAction(btAdapter = btAdapter, onDeviceSelected = onDeviceSelected, address = address)
            )
        }
    }
}

    }
}
