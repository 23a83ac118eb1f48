/*
 * A Room table row keyed by a string id. It holds a product id, an integer mode that the DAO
 * filters and deletes by, a nullable quantity, seven nullable price fields and two nullable
 * strings.
 */
package com.rallenix.controlar.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class TablaControlar(
    @PrimaryKey
    var id: String,
    var idproducto: String,
    var imodo: Int,
    var rcantidad: Double?,
    var rpreciou: Double?,
    var rpreciou2: Double?,
    var rpreciou3: Double?,
    var rpreciou4: Double?,
    var rpreciou5: Double?,
    var rpreciou6: Double?,
    var rpreciou7: Double?,
    var sean: String?,
    var sean2: String?,
)
