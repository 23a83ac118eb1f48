package com.rallenix.controlar.ui.components

import androidx.compose.runtime.MutableState

// Elegir «Todas las familias»: quita el filtro y cierra el menú.
internal class FamiliaDropdownAllClick(
    private val onFamiliaChange: (String?) -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    /**
     * Reports null before closing. The callback fires even when already unfiltered.
     */
    override fun invoke() {
        onFamiliaChange(null)
        expanded.value = false
    }
}
