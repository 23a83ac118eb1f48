/*
 * Finds a product by its bulk EAN through the sync repository; null when none matches.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun ControlViewModel.fetchProductoBulto(codigoTrim: String): ProductoEntity? {
            return syncRepository.getProductoByEanBulto(codigoTrim)
        }
