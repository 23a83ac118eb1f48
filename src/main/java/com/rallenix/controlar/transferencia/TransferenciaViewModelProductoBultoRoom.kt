/*
 * Resolves a product from a bulk-package EAN through syncRepository; the result may be null.
 */
package com.rallenix.controlar.transferencia

import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun TransferenciaViewModel.productoBultoRoom(codigoTrim: String): ProductoEntity? =
    syncRepository.getProductoByEanBulto(codigoTrim)
