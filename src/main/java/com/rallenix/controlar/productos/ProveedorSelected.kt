package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.data.room.ProveedorEntity

internal class ProveedorSelected(
    private val proveedores: List<ProveedorEntity>,
    private val idProveedor: MutableState<String?>
) : Function1<String, Unit> {
    /**
     * The first supplier whose label matches wins, so duplicate labels pick the earliest. When
     * nothing matches, the selection becomes null.
     */
    override fun invoke(selected: String) {
        // A supplier is shown by its business name, or by its code when the name is blank
        idProveedor.value =
            proveedores
                .firstOrNull {
                    (it.srazonsocial?.takeIf { value -> value.isNotBlank() } ?: it.scodproveedor) == selected
                }
                ?.id
    }
}
