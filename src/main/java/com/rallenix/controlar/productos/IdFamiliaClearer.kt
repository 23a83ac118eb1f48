/*
 * No-argument callable that clears the family selection by setting idFamilia to null.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class IdFamiliaClearer(private val idFamilia: MutableState<String?>) : Function0<Unit> {
    override fun invoke() {
        idFamilia.value = null
    }
}
