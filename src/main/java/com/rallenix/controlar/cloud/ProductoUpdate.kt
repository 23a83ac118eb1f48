package com.rallenix.controlar.cloud

/**
 * Datos editables de un producto a enviar al servidor (alta y modificación). Las marcas son "T"/"F".
 * snombre viaja solo si se informa: el servidor conserva el nombre cuando llega en null.
 */
data class ProductoUpdate(
    val id: String,
    val stipoproducto: String,
    val scodproducto: String,
    val idfamilia: String?,
    val sean: String?,
    val sean2: String?,
    val sean3: String?,
    val sean4: String?,
    val sean5: String?,
    val idproveedor: String?,
    val rporciva: Double?,
    val bivaexento: String?,
    val rcostou: Double?,
    val rpreciou: Double,
    val rpreciou2: Double?,
    val rpreciou3: Double?,
    val rpreciou4: Double?,
    val rpreciou5: Double?,
    val rpreciou6: Double?,
    val rpreciou7: Double?,
    val rpreciou8: Double?,
    val rpreciou9: Double?,
    val rtopedescuento: Double?,
    val rvalorimpinterno: Double?,
    val rporcdgr: Double?,
    val idiasconsumopreferente: Int?,
    val idiasvencimiento: Int?,
    val rcantunidadesporbulto: Double?,
    val idiasdestock: Int?,
    val rstockminimo: Double?,
    val sagruparpor: String?,
    val bactivo: String,
    val besfraccionado: String,
    val bpublicarweb: String,
    val boferta: String,
    val bseriado: String,
    val bmostrarenkiosco: String,
    val brg5329: String,
    val snombre: String? = null
)
