/*
 * Fills a lazy list from the configuration state: with no USB devices it shows one message item,
 * otherwise one clickable card per device with its name and id, and a click passes that id to
 * onDeviceSelected.
 */
package com.rallenix.controlar.configuracion

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rallenix.controlar.R

/**
 * Contenido de la [LazyColumn]: lista de dispositivos USB.
 */
internal class UsbDevicesLazyContent(
    val state: ConfigUiState,
    val onDeviceSelected: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(usbDeviceContent: LazyListScope) {
        // An empty device list still yields one item, so the list is never blank.
        if (state.usbDevices.isEmpty()) {
            usbDeviceContent.item {
                Text(
                    text = stringResource(R.string.no_usb_devices),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        } else {
            // The content type maps each index through UsbDevicesItemKey to null, so all device
            // cards share one content type.
            usbDeviceContent.items(
                count = state.usbDevices.size,
                contentType = UsbDevicesItemKey(
                    key = { null },
                    items = state.usbDevices,
                ),
            ) { index ->
                val deviceInfo = state.usbDevices[index]
                // Each entry is a pair: first is the shown name, second the id passed to the
                // callback.
                val name = deviceInfo.first
                val id = deviceInfo.second
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onDeviceSelected(id) },
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                ) {
                    Text(text = name)
                    Text(text = id)
                }
            }
        }
    }
}
