/*
 * Returns the repository's highest numeric product code as an Int.
 */
package com.rallenix.controlar.productos

internal suspend fun ProductosViewModel.maxCodigoProductoNumerico(): Int =
    syncRepository.getMaxCodigoProductoNumerico()
