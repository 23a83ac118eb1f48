/*
 * Defines the Room table "productos" as an immutable data class, with one row per product keyed by
 * its string id.
 */
package com.rallenix.controlar.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room names each column after its property, because no property sets a column name of its own.
 * The id is a plain String primary key, so callers must supply it, and inserting a second row with
 * the same id conflicts. Only id, idempresa, scodproducto, snombre and rpreciou are non-null
 * columns; every other column accepts null. The b-prefixed values are held as String? rather than
 * Boolean. scodproveedor is the only property with a default of null, so Kotlin callers may omit
 * it.
 */
@Entity(tableName = "productos")
data class ProductoEntity(
    @PrimaryKey
    val id:                     String,
    val idempresa:              String,
    val scodproducto:           String,
    val sean:                   String?,
    val sean2:                  String?,
    val sean3:                  String?,
    val sean4:                  String?,
    val sean5:                  String?,
    val snombre:                String,
    val rpreciou:               Double,
    val rpreciou2:              Double?,
    val rpreciou3:              Double?,
    val rpreciou4:              Double?,
    val rpreciou5:              Double?,
    val rpreciou6:              Double?,
    val rpreciou7:              Double?,
    val rpreciou8:              Double?,
    val rpreciou9:              Double?,
    val rcostou:                Double?,
    val rstock:                 Double?,
    val rstockminimo:           Double?,
    val rporciva:               Double?,
    val rporcdgr:               Double?,
    val rvalorimpinterno:       Double?,
    val sfamilia:               String?,
    val idfamilia:              String?,
    val bactivo:                String?,
    val stipoproducto:          String?,
    val besfraccionado:         String?,
    val rtopedescuento:         Double?,
    val idecimales:             Int?,
    val iplunumber:             Int?,
    val splutext:               String?,
    val surlimage1:             String?,
    val rcantunidadesporbulto:  Double?,
    val seanbulto:              String?,
    val idproveedor:            String?,
    val scodproveedor:          String? = null,
    val sdescripcion:           String?,
    val sagruparpor:            String?,
    val bseriado:               String?,
    val sdepositos:             String?,
    val bivaexento:             String?,
    val boferta:                String?,
    val bpublicarweb:           String?,
    val bmostrarenkiosco:       String?,
    val brg5329:                String?,
    val idiasdestock:           Int?,
    val idiasvencimiento:       Int?,
    val idiasconsumopreferente: Int?,
    val deletedon:              String?
)
