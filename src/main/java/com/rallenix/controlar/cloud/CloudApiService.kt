/*
 * Blocking HTTP client for the cloud API. It builds each URL from LocalPOS.apiURL plus a route,
 * sends JSON bodies and turns every reply into a Kotlin Result. Most public methods go through
 * llamar, which opens, reads and disconnects, and then through resultado, which maps transport
 * errors, non-2xx codes and parse errors to failures. getIncremental opens its own connection
 * because it also needs a response header. The only shared state is token: login returns a
 * LoginResponse but does not store anything, so a token is sent only after the caller passes one
 * to setToken.
 */
package com.rallenix.controlar.cloud

import android.util.Log
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.data.room.EmpresaEntity
import com.rallenix.controlar.data.room.PermisosXRolEntity
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.data.room.TipoMovStockEntity
import com.rallenix.controlar.inventario.data.MovStockItemRequest
import com.rallenix.controlar.inventario.data.MovStockRequest
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.inventario.data.PuntoVenta
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Cliente de la API en la nube. La URL base se lee de LocalPOS.apiURL en cada llamada; el token
 * obtenido en el login viaja en el header Authorization de las llamadas siguientes.
 * Las llamadas son bloqueantes: se usan desde Dispatchers.IO.
 */
class CloudApiService {

    /**
     * Used to read every response and to build the login body; it leaves null fields out when
     * writing.
     */
    private val gson = Gson()

    // Los envíos llevan también los campos en null, así un valor borrado llega al servidor
    private val gsonConNulos = GsonBuilder().serializeNulls().create()

    /**
     * An empty value means no session, and conectar then leaves out the Authorization header.
     */
    private var token: String = ""

    companion object {
        private const val TAG = "ControlAr_"
        /**
         * Response header whose value getIncremental returns as the new sync mark.
         */
        private const val HEADER_DML = "X-Ultima-Modificacion-Dml"
    }

    // --- Sesión ---

    fun isAuthenticated(): Boolean = token.isNotEmpty()

    /**
     * The value is later sent exactly as given, with no prefix, in the Authorization header.
     */
    fun setToken(token: String) {
        this.token = token
    }

    fun login(realm: String, username: String, password: String): Result<LoginResponse> {
        val cuerpo = gson.toJson(mapOf("realm" to realm, "username" to username, "password" to password))
        // Any failure keeps the previous token, because this method never changes it.
        return resultado(llamar("POST", "users/login", cuerpo)) { gson.fromJson(it, LoginResponse::class.java) }
    }

    /**
     * The user name is URL-encoded, so a space or "&" stays inside the query value.
     */
    fun getOperadorSucursal(usuario: String): Result<OperadorSucursalResponse> =
        resultado(llamar("GET", "operadores/sucursal?usuario=${enc(usuario)}")) {
            gson.fromJson(it, OperadorSucursalResponse::class.java)
        }

    // --- Catálogos ---

    fun getProductos(): Result<List<ProductoEntity>> = getLista("productos", ProductosTypeToken())

    fun getEmpresaIncremental(dml: String?): Result<SyncResponse<EmpresaEntity?>> =
        getIncremental("empresa", dml, EmpresaIncrementalTypeToken()).map {
            // Only the first row is kept: an empty list gives null data but still passes on the
            // header's sync mark.
            SyncResponse(it.data.firstOrNull(), it.ultimaModificacionDml)
        }

    fun getProductosIncremental(dml: String?) = getIncremental("productos", dml, ProductosIncrementalTypeToken())

    fun getFamiliasIncremental(dml: String?) = getIncremental("familias", dml, FamiliasIncrementalTypeToken())

    fun getProveedoresIncremental(dml: String?) = getIncremental("proveedores", dml, ProveedoresIncrementalTypeToken())

    fun getDepositosIncremental(dml: String?) = getIncremental("depositos", dml, DepositosIncrementalTypeToken())

    fun getTiposMovStockIncremental(dml: String?) = getIncremental("tiposmovstock", dml, TiposMovStockIncrementalTypeToken())

    fun getPermisosXRol(): Result<List<PermisosXRolEntity>> = getLista("permisosxrol", PermisosXRolTypeToken())

    fun getTiposMovStock(): Result<List<TipoMovStockEntity>> = getLista("tiposmovstock", TiposMovStockTypeToken())

    // --- Productos: envíos ---

    fun crearProducto(nombre: String, item: ProductoUpdate, idEmpresa: String): Result<Boolean> {
        // The tree is built with gsonConNulos, so null fields stay as JSON nulls; addProperty then
        // overwrites snombre with the given name and adds idempresa.
        val json = gsonConNulos.toJsonTree(item).asJsonObject
        json.addProperty("snombre", nombre)
        json.addProperty("idempresa", idEmpresa)
        return enviado(llamar("POST", "productos", gsonConNulos.toJson(json)))
    }

    /**
     * The id goes both in the encoded path and in the body.
     */
    fun enviarProducto(item: ProductoUpdate): Result<Boolean> =
        enviado(llamar("PUT", "productos/${enc(item.id)}", gsonConNulos.toJson(item)))

    fun enviarPrecios(items: List<PrecioUpdate>): Result<Boolean> =
        enviado(llamar("POST", "productos/precios", gsonConNulos.toJson(items)))

    fun enviarEtiquetas(productIds: List<String>): Result<Boolean> =
        enviado(llamar("POST", "productos/etiquetas", productIds.joinToString(",", "[", "]", transform = IdQuoter)))

    fun enviarCodigosDeBarras(items: List<BarcodeUpdate>): Result<Boolean> =
        enviado(llamar("POST", "productos/codigosdebarras", gsonConNulos.toJson(items)))

    // --- Stock y movimientos ---

    fun getStock(idDeposito: String): Result<List<ProductoStock>> =
        getLista("depositos/${enc(idDeposito)}/stock", StockTypeToken())

    fun postMovStock(req: MovStockRequest): Result<Boolean> =
        enviado(llamar("POST", "movstock", gsonConNulos.toJson(req)))

    fun postMovStockItem(req: MovStockItemRequest): Result<Boolean> =
        enviado(llamar("POST", "movstockitems", gsonConNulos.toJson(req)))

    /**
     * The ids and the boolean go in as plain text; only the two dates are encoded.
     */
    fun getMovimientos(idDeposito: Int, esEntrada: Boolean, fechaDesde: String, fechaHasta: String): Result<List<MovimientoHeaderResponse>> =
        getLista("movstock?iddeposito=$idDeposito&entrada=$esEntrada&desde=${enc(fechaDesde)}&hasta=${enc(fechaHasta)}", MovimientosTypeToken())

    fun getMovimientoItems(idMovStock: String): Result<List<MovimientoItemResponse>> =
        getLista("movstock/${enc(idMovStock)}/items", MovimientoItemsTypeToken())

    // Último número de documento del punto de venta; 0 si no tiene movimientos
    fun getUltimoNumDocMovStock(idPuntoVenta: Int): Result<Int> =
        getLista("movstock/ultimo?idpv=$idPuntoVenta", UltimoNumDocMovStockTypeToken()).map { lista ->
            lista.mapNotNull { it.idnumdoc }.maxOrNull() ?: 0
        }

    // Puntos de venta activos asociados al depósito
    fun getPuntosVentaDeDeposito(idDeposito: Int): Result<List<Int>> =
        getLista("depositosxptovta?iddeposito=$idDeposito", PuntosVentaDeDepositoTypeToken()).map { lista ->
            lista.filter { it.bactivo != "F" && it.deletedon == null }.mapNotNull { it.idpv }
        }

    fun getPuntosVenta(idSucursal: Int): Result<List<PuntoVenta>> =
        getLista("puntosventa?idsucursal=$idSucursal", PuntosVentaTypeToken())

    // SAP (ALMA): devuelve el cuerpo de la respuesta tal cual
    fun postInventoryPostings(jsonBody: String): Result<String> =
        resultado(llamar("POST", "inventory_postings", jsonBody)) { it }

    // Items de ventas no anuladas del depósito desde la fecha dada, con la fecha de su venta
    fun getVentasItemsDesde(idDeposito: Int, desdeIso: String): Result<List<VentaItemConFecha>> = runCatching {
        // getOrThrow turns a failed first request into the failure of the whole runCatching.
        // Cancelled sales (banulado "T") and sales without id are dropped.
        val ventas = getLista("ventas?iddeposito=$idDeposito&desde=${enc(desdeIso)}", VentasTypeToken())
            .getOrThrow().filter { it.banulado != "T" && it.id != null }
        // Stops before a second request that would carry an empty idventas list.
        if (ventas.isEmpty()) return@runCatching emptyList()
        // If two sales share an id, associateBy keeps the last one.
        val porId = ventas.associateBy { it.id }
        // All ids travel in one parameter: ids 5 and 9 become "5,9", encoded as "5%2C9".
        val items = getLista("ventasitems?idventas=${enc(porId.keys.joinToString(","))}", VentasItemsTypeToken()).getOrThrow()
        // Items whose idventa is not among the kept sales are dropped; a missing quantity counts
        // as 0.0.
        items.mapNotNull { item ->
            val venta = porId[item.idventa] ?: return@mapNotNull null
            VentaItemConFecha(item.id, item.idproducto, item.rcantidad ?: 0.0, item.scomentario, venta.fdocumento, venta.iaplicstock)
        }
    }

    // --- HTTP ---

    private fun enc(valor: String): String = URLEncoder.encode(valor, "UTF-8")

    private fun conectar(metodo: String, ruta: String, cuerpo: String?): HttpURLConnection {
        // The route is appended with no separator, so apiURL must already end where a route can
        // begin.
        val con = URL(LocalPOS.localPOS.apiURL + ruta).openConnection() as HttpURLConnection
        con.requestMethod = metodo
        // Waits 15 s to connect and 60 s for data; a timeout surfaces as an exception to the
        // caller.
        con.connectTimeout = 15000
        con.readTimeout = 60000
        con.setRequestProperty("Accept", "application/json")
        if (token.isNotEmpty()) con.setRequestProperty("Authorization", token)
        if (cuerpo != null) {
            con.doOutput = true
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // The body is written only after all headers are set, because getting the output
            // stream sends the request.
            con.outputStream.use { it.write(cuerpo.toByteArray(Charsets.UTF_8)) }
        }
        return con
    }

    private fun leer(con: HttpURLConnection): String {
        // On a 2xx code the body comes from inputStream, otherwise from errorStream, which can be
        // null; a missing stream gives "".
        val stream = if (con.responseCode in 200..299) con.inputStream else con.errorStream
        return stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
    }

    /**
     * Any exception from connecting, writing or reading ends up as code -1 with empty data and the
     * exception; it is logged, never thrown.
     */
    private fun llamar(metodo: String, ruta: String, cuerpo: String? = null): HttpResult = try {
        val con = conectar(metodo, ruta, cuerpo)
        try {
            HttpResult(con.responseCode, leer(con))
        } finally {
            // Runs even when reading fails, before the outer catch turns the error into a result.
            con.disconnect()
        }
    } catch (e: Exception) {
        Log.e(TAG, "CloudApiService: $metodo $ruta — ${e.message}")
        HttpResult(-1, "", e)
    }

    private fun <T> resultado(r: HttpResult, parse: (String) -> T): Result<T> = when {
        // The exception is checked first, so a transport failure is never reported as "HTTP -1".
        r.exception != null -> Result.failure(r.exception)
        // For a non-2xx reply the error text carries the code and the server's body, for example
        // "HTTP 404: ...".
        r.responseCode !in 200..299 -> Result.failure(Exception("HTTP ${r.responseCode}: ${r.responseData}"))
        else -> runCatching { parse(r.responseData) }
    }

    /**
     * Ignores the body; the result is true only for a 2xx reply with no exception.
     */
    private fun enviado(r: HttpResult): Result<Boolean> = resultado(r) { true }

    /**
     * The TypeToken carries the full List<T> type, which the generic T alone cannot give Gson.
     */
    private fun <T> getLista(ruta: String, tipo: TypeToken<List<T>>): Result<List<T>> =
        resultado(llamar("GET", ruta)) { gson.fromJson<List<T>>(it, tipo.type) }

    // Lectura incremental: sin dml trae todo; el nuevo dml llega en un header
    private fun <T> getIncremental(tabla: String, dml: String?, tipo: TypeToken<List<T>>): Result<SyncResponse<List<T>>> = runCatching {
        // Without dml the route is "<tabla>/incremental" with no query; with one it becomes
        // "?dml=" plus the encoded value. Any exception here is caught by runCatching without a
        // log line.
        val con = conectar("GET", "$tabla/incremental" + (dml?.let { "?dml=${enc(it)}" } ?: ""), null)
        val r = try {
            // The header is read before disconnect; if the server leaves it out, the sync mark is
            // null.
            HttpResultWithHeaders(con.responseCode, leer(con), con.getHeaderField(HEADER_DML))
        } finally {
            con.disconnect()
        }
        // A non-2xx reply throws here and becomes the failure of the result.
        if (r.responseCode !in 200..299) throw Exception("HTTP ${r.responseCode}: ${r.responseData}")
        SyncResponse(gson.fromJson<List<T>>(r.responseData, tipo.type), r.dmlTimestamp)
    }
}
