/*
 * Turns a chosen family name into its id by searching the families list for that name.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.data.room.FamiliaEntity

internal class FamiliaSelector(private val familias: List<FamiliaEntity>, private val idFamilia: MutableState<String?>) : Function1<String, Unit> {
    override fun invoke(name: String) {
        // The first entry whose sfamilia matches is taken; a name with no match leaves idFamilia
        // null.
        val seleccionada = familias.firstOrNull { it.sfamilia == name }
        idFamilia.value = seleccionada?.id
    }
}
