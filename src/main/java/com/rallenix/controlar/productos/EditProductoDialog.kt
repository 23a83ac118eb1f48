/*
 * Shows a dialog for editing or creating a product and, on confirm, turns the edited form into a
 * ProductoUpdate. Each field of the loaded ProductoEntity is copied once into its own remembered
 * Compose state as text or as a Boolean, and the private field composables below only show that
 * state and write edits back to it. Barcode fields can also be filled by launching
 * BarcodeScannerActivity; the field that gets the result is stored before the launch. The "T"/"F"
 * flags and the number strings are converted back only when Guardar is pressed, and the result
 * goes to the caller through onConfirm.
 */
package com.rallenix.controlar.productos

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.R
import com.rallenix.controlar.cloud.ProductoUpdate
import com.rallenix.controlar.data.room.FamiliaEntity
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.data.room.ProveedorEntity
import com.rallenix.controlar.esNumeroOVacio
import com.rallenix.controlar.leerNumero
import com.rallenix.controlar.pedidos.BarcodeScannerActivity
import com.rallenix.controlar.ui.components.ControlarDialog

/**
 * Pairs each label shown in the Tipo dropdown with the code stored in stipoproducto; the list
 * order is the menu order, and both lookups in the dialog search this list.
 */
internal val TipoProductoOptions = listOf(
    "Producto" to "P",
    "Servicio" to "S",
    "Insumo" to "I",
    "Combo" to "C"
)

/**
 * Diálogo de edición de producto.
 * Solo se muestran los campos de precio según cantidadListas.
 */
@Composable
fun EditProductoDialog(
    producto: ProductoEntity,
    familias: List<FamiliaEntity>,
    proveedores: List<ProveedorEntity>,
    cantidadListas: Int = 1,
    creando: Boolean = false,
    guardando: Boolean = false,
    onConfirm: (ProductoUpdate, String) -> Unit,
    onDismiss: () -> Unit
) {
    // Campos de texto
    var nombre by remember { mutableStateOf(producto.snombre) }
    // A product with no stored type starts as "P", which the dropdown shows as "Producto", and "P"
    // is saved unless the user picks another type.
    var tipo by remember { mutableStateOf(producto.stipoproducto ?: "P") }
    var codigo by remember { mutableStateOf(producto.scodproducto) }
    var idFamilia by remember { mutableStateOf<String?>(producto.idfamilia) }
    var ean by remember { mutableStateOf(producto.sean ?: "") }
    var ean2 by remember { mutableStateOf(producto.sean2 ?: "") }
    var ean3 by remember { mutableStateOf(producto.sean3 ?: "") }
    var ean4 by remember { mutableStateOf(producto.sean4 ?: "") }
    var ean5 by remember { mutableStateOf(producto.sean5 ?: "") }
    var idProveedor by remember { mutableStateOf<String?>(producto.idproveedor) }
    var rporciva by remember { mutableStateOf(producto.rporciva?.toString() ?: "") }
    // Only an exact "T" turns the switch on, so a stored null or any other value starts as off and
    // is saved back as "F".
    var ivaExento by remember { mutableStateOf(producto.bivaexento == "T") }
    var costo by remember { mutableStateOf(producto.rcostou?.toString() ?: "") }
    // Precio 1 is the only price read without a null fallback, so its field always starts with the
    // stored value's text.
    var precio1 by remember { mutableStateOf(producto.rpreciou.toString()) }
    var precio2 by remember { mutableStateOf(producto.rpreciou2?.toString() ?: "") }
    var precio3 by remember { mutableStateOf(producto.rpreciou3?.toString() ?: "") }
    var precio4 by remember { mutableStateOf(producto.rpreciou4?.toString() ?: "") }
    var precio5 by remember { mutableStateOf(producto.rpreciou5?.toString() ?: "") }
    var precio6 by remember { mutableStateOf(producto.rpreciou6?.toString() ?: "") }
    var precio7 by remember { mutableStateOf(producto.rpreciou7?.toString() ?: "") }
    var precio8 by remember { mutableStateOf(producto.rpreciou8?.toString() ?: "") }
    var precio9 by remember { mutableStateOf(producto.rpreciou9?.toString() ?: "") }
    var topeDescuento by remember { mutableStateOf(producto.rtopedescuento?.toString() ?: "") }
    var valorImpInterno by remember { mutableStateOf(producto.rvalorimpinterno?.toString() ?: "") }
    var porcIibb by remember { mutableStateOf(producto.rporcdgr?.toString() ?: "") }
    var diasPreferente by remember { mutableStateOf(producto.idiasconsumopreferente?.toString() ?: "") }
    var diasVencimiento by remember { mutableStateOf(producto.idiasvencimiento?.toString() ?: "") }
    var cantUnidadesBulto by remember { mutableStateOf(producto.rcantunidadesporbulto?.toString() ?: "") }
    var diasStock by remember { mutableStateOf(producto.idiasdestock?.toString() ?: "") }
    var stockMinimo by remember { mutableStateOf(producto.rstockminimo?.toString() ?: "") }
    var agruparPor by remember { mutableStateOf(producto.sagruparpor ?: "") }

    // Booleanos (estado "T"/"F" expuestos como Boolean)
    var activo by remember { mutableStateOf(producto.bactivo != "F") }
    // Unlike activo, which is on unless the stored value is exactly "F" (so null means active),
    // these flags are on only for an exact "T".
    var esFraccionado by remember { mutableStateOf(producto.besfraccionado == "T") }
    var publicarWeb by remember { mutableStateOf(producto.bpublicarweb == "T") }
    var oferta by remember { mutableStateOf(producto.boferta == "T") }
    var seriado by remember { mutableStateOf(producto.bseriado == "T") }
    var mostrarEnKiosco by remember { mutableStateOf(producto.bmostrarenkiosco == "T") }
    var rg5329 by remember { mutableStateOf(producto.brg5329 == "T") }

    // Turns each switch back into the "T"/"F" text stored on the entity; it is applied to every
    // Boolean field in onConfirm.
    fun boolFlag(v: Boolean) = if (v) "T" else "F"

    // Escaneo de códigos de barras
    val context = LocalContext.current
    // Holds which barcode field, 1 to 5, the running scan should fill; null while no scan is
    // pending.
    var pendingScanTarget by remember { mutableStateOf<Int?>(null) }
    val scanLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val target = pendingScanTarget
        // It is cleared before the result code is checked, so a cancelled scan also resets it and
        // a later result cannot reach an old target.
        pendingScanTarget = null
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing or empty SCAN_RESULT extra leaves the field as it was. Any target outside
            // 1 to 5 matches no branch, so nothing is written.
            val barcodeValue = result.data?.getStringExtra("SCAN_RESULT")
            if (!barcodeValue.isNullOrEmpty()) {
                when (target) {
                    1 -> ean = barcodeValue
                    2 -> ean2 = barcodeValue
                    3 -> ean3 = barcodeValue
                    4 -> ean4 = barcodeValue
                    5 -> ean5 = barcodeValue
                }
            }
        }
    }
    // The target has to be stored before launch, because the result callback reads it to choose
    // the field. For example, launchScan(3) then an OK result "7790001" sets ean3.
    fun launchScan(target: Int) {
        pendingScanTarget = target
        scanLauncher.launch(Intent(context, BarcodeScannerActivity::class.java))
    }

    // On save, a blank Código, Nombre or Precio falls back to the loaded values. Every other blank
    // text becomes null; a decimal field takes a comma ("12,5") and one that is not a number blocks
    // saving. Nombre is passed as the second argument of onConfirm, outside ProductoUpdate.
    ControlarDialog(
        onDismiss = onDismiss,
        title = {
            Column {
                // The title uses the loaded snombre, not the edited nombre state, so it does not
                // change while the user types a new name.
                Text(
                    if (creando) "Nuevo producto" else producto.snombre,
                    color = Color(0xFF212121),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The "Cod:" line is shown only when editing an existing product, because a
                // product being created has no code to show yet.
                if (!creando) {
                    Text(
                        text = "Cod: ${producto.scodproducto}",
                        color = Color(0xFF616161),
                        fontSize = 14.sp
                    )
                }
            }
        },
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                SectionHeader("Identificación")

                // This is the private TextField below, not a Material one, because Material's
                // TextField is not imported here.
                TextField("Nombre", nombre) { nombre = it }

                // The field shows the label for the current code. A code missing from
                // TipoProductoOptions, such as "X", is shown as is. A selected label that matches
                // no pair leaves tipo unchanged.
                DropdownField(
                    label = "Tipo",
                    value = TipoProductoOptions.find { it.second == tipo }?.first ?: tipo,
                    options = TipoProductoOptions.map { it.first },
                    onSelect = { selected -> tipo = TipoProductoOptions.find { it.first == selected }?.second ?: tipo }
                )

                // A blank Código is replaced with the loaded code on save.
                TextField("Código", codigo) { codigo = it }

                // Families are matched by their sfamilia name. If two families share a name,
                // selecting it stores the id of the first one in the list. An id that matches no
                // family shows an empty field, and the blank clear entry sets idFamilia to null.
                DropdownField(
                    label = "Familia",
                    value = familias.find { it.id == idFamilia }?.sfamilia ?: "",
                    options = familias.map { it.sfamilia },
                    onSelect = { selected -> idFamilia = familias.find { it.sfamilia == selected }?.id },
                    allowClear = true,
                    onClear = { idFamilia = null }
                )

                // Each of the five fields can be typed into or filled by a scan. Both ways write
                // the same state variable, and a blank field is saved as null.
                SectionHeader("Códigos de barras")

                BarcodeField("Código de barras", ean, onScanClick = { launchScan(1) }) { ean = it }
                BarcodeField("Código de barras 2", ean2, onScanClick = { launchScan(2) }) { ean2 = it }
                BarcodeField("Código de barras 3", ean3, onScanClick = { launchScan(3) }) { ean3 = it }
                BarcodeField("Código de barras 4", ean4, onScanClick = { launchScan(4) }) { ean4 = it }
                BarcodeField("Código de barras 5", ean5, onScanClick = { launchScan(5) }) { ean5 = it }

                SectionHeader("Proveedor e impuestos")

                // A provider is labelled by its razón social, or by its code when that is null or
                // blank. The same expression is used for the shown value, the options and the
                // reverse lookup, so all three must change together. Duplicate labels resolve to
                // the first provider.
                DropdownField(
                    label = "Proveedor",
                    value = proveedores.find { it.id == idProveedor }
                        ?.let { it.srazonsocial?.takeIf(String::isNotBlank) ?: it.scodproveedor }
                        ?: "",
                    options = proveedores.map { it.srazonsocial?.takeIf(String::isNotBlank) ?: it.scodproveedor },
                    onSelect = { selected ->
                        idProveedor = proveedores.find {
                            (it.srazonsocial?.takeIf(String::isNotBlank) ?: it.scodproveedor) == selected
                        }?.id
                    },
                    allowClear = true,
                    onClear = { idProveedor = null }
                )

                // This field and the other decimal fields below mark themselves as errors and are
                // listed in confirmEnabled, so any one of them that is not a number disables
                // Guardar.
                NumberField("Condición de IVA (%)", rporciva) { rporciva = it }
                SwitchField("IVA exento", ivaExento) { ivaExento = it }
                NumberField("Impuesto interno", valorImpInterno) { valorImpInterno = it }
                NumberField("Impuesto IIBB (%)", porcIibb) { porcIibb = it }
                SwitchField("RG 5329/23", rg5329) { rg5329 = it }

                SectionHeader("Precios")

                // Costo is saved as null when left blank, while a blank Precio keeps the loaded
                // rpreciou.
                NumberField("Costo", costo) { costo = it }

                // With cantidadListas = 3, only Precio to Precio 3 are shown. Precio 4 to 9 keep
                // their loaded text, so they are still saved unchanged and still checked by
                // confirmEnabled. A value of 0 or less hides every price field, and values above 9
                // show all nine.
                if (cantidadListas >= 1) NumberField("Precio", precio1) { precio1 = it }
                if (cantidadListas >= 2) NumberField("Precio 2", precio2) { precio2 = it }
                if (cantidadListas >= 3) NumberField("Precio 3", precio3) { precio3 = it }
                if (cantidadListas >= 4) NumberField("Precio 4", precio4) { precio4 = it }
                if (cantidadListas >= 5) NumberField("Precio 5", precio5) { precio5 = it }
                if (cantidadListas >= 6) NumberField("Precio 6", precio6) { precio6 = it }
                if (cantidadListas >= 7) NumberField("Precio 7", precio7) { precio7 = it }
                if (cantidadListas >= 8) NumberField("Precio 8", precio8) { precio8 = it }
                if (cantidadListas >= 9) NumberField("Precio 9", precio9) { precio9 = it }

                NumberField("Tope de descuento (%)", topeDescuento) { topeDescuento = it }

                SectionHeader("Stock y vencimientos")
                // Day counts use decimal = false, which gives a numeric keyboard and no error
                // marking. They are not in confirmEnabled either. On save, toIntOrNull turns blank
                // or non-integer text such as "3.5" into null.
                NumberField("Días de stock", diasStock, decimal = false) { diasStock = it }
                NumberField("Stock mínimo", stockMinimo) { stockMinimo = it }
                NumberField("Unidades por bulto", cantUnidadesBulto) { cantUnidadesBulto = it }
                NumberField("Días vencimiento", diasVencimiento, decimal = false) { diasVencimiento = it }
                NumberField("Días consumo preferente", diasPreferente, decimal = false) { diasPreferente = it }
                // Agrupar por is free text and is saved as null when blank.
                TextField("Agrupar por", agruparPor) { agruparPor = it }

                SectionHeader("Opciones")
                // These switches map to the "T"/"F" flags through boolFlag on save. For example,
                // turning Activo off stores bactivo = "F".
                SwitchField("Activo", activo) { activo = it }
                SwitchField("Es fraccionado", esFraccionado) { esFraccionado = it }
                SwitchField("Publicar en web", publicarWeb) { publicarWeb = it }
                SwitchField("Oferta", oferta) { oferta = it }
                SwitchField("Seriado", seriado) { seriado = it }
                SwitchField("Mostrar en kiosco", mostrarEnKiosco) { mostrarEnKiosco = it }
            }
        },
        confirmText = "Guardar",
        dismissText = "Cancelar",
        isLoading = guardando,
        // A decimal field that is not a number blocks saving, so it does not erase the stored value.
        confirmEnabled = listOf(
            rporciva, valorImpInterno, porcIibb, costo, precio1, precio2, precio3, precio4, precio5,
            precio6, precio7, precio8, precio9, topeDescuento, stockMinimo, cantUnidadesBulto
        ).all(::esNumeroOVacio),
        onConfirm = {
            val update = ProductoUpdate(
                id = producto.id,
                stipoproducto = tipo,
                scodproducto = codigo.takeIf { it.isNotBlank() } ?: producto.scodproducto,
                idfamilia = idFamilia,
                sean = ean.takeIf { it.isNotBlank() },
                sean2 = ean2.takeIf { it.isNotBlank() },
                sean3 = ean3.takeIf { it.isNotBlank() },
                sean4 = ean4.takeIf { it.isNotBlank() },
                sean5 = ean5.takeIf { it.isNotBlank() },
                idproveedor = idProveedor,
                rporciva = leerNumero(rporciva),
                bivaexento = boolFlag(ivaExento),
                rcostou = leerNumero(costo),
                rpreciou = leerNumero(precio1) ?: producto.rpreciou,
                rpreciou2 = leerNumero(precio2),
                rpreciou3 = leerNumero(precio3),
                rpreciou4 = leerNumero(precio4),
                rpreciou5 = leerNumero(precio5),
                rpreciou6 = leerNumero(precio6),
                rpreciou7 = leerNumero(precio7),
                rpreciou8 = leerNumero(precio8),
                rpreciou9 = leerNumero(precio9),
                rtopedescuento = leerNumero(topeDescuento),
                rvalorimpinterno = leerNumero(valorImpInterno),
                rporcdgr = leerNumero(porcIibb),
                idiasconsumopreferente = diasPreferente.toIntOrNull(),
                idiasvencimiento = diasVencimiento.toIntOrNull(),
                rcantunidadesporbulto = leerNumero(cantUnidadesBulto),
                idiasdestock = diasStock.toIntOrNull(),
                rstockminimo = leerNumero(stockMinimo),
                sagruparpor = agruparPor.takeIf { it.isNotBlank() },
                bactivo = boolFlag(activo),
                besfraccionado = boolFlag(esFraccionado),
                bpublicarweb = boolFlag(publicarWeb),
                boferta = boolFlag(oferta),
                bseriado = boolFlag(seriado),
                bmostrarenkiosco = boolFlag(mostrarEnKiosco),
                brg5329 = boolFlag(rg5329)
            )
            onConfirm(update, nombre.takeIf { it.isNotBlank() } ?: producto.snombre)
        }
    )
}

/**
 * Colored label that separates groups of fields in the dialog's column; it holds no state.
 */
@Composable
private fun SectionHeader(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(top = 6.dp, bottom = 2.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * Single-line outlined field whose Next IME action moves focus onward. It keeps no state of its
 * own, so the caller's lambda must store each edit or the text will not change.
 */
@Composable
private fun TextField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Next
        ),
        singleLine = true
    )
}

/**
 * Text field with a trailing scanner button. The button only calls onScanClick, and the scanned
 * value comes back through the dialog's launcher state rather than through onValueChange.
 */
@Composable
private fun BarcodeField(
    label: String,
    value: String,
    onScanClick: () -> Unit,
    onValueChange: (String) -> Unit
) {
    // The field stays editable, so a code can be typed by hand even when no scanner is available.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        trailingIcon = {
            IconButton(onClick = onScanClick) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_barcode_scanner),
                    contentDescription = "Escanear",
                    tint = com.rallenix.controlar.ui.theme.PosberryNaranja
                )
            }
        },
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Next
        ),
        singleLine = true
    )
}

/**
 * Decimal fields show Compose's decimal keyboard. That keyboard type is only a hint, so pasted or
 * typed text can still contain anything, which is why isError checks the text with esNumeroOVacio.
 */
@Composable
private fun NumberField(label: String, value: String, decimal: Boolean = true, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(
            keyboardType = if (decimal) KeyboardType.Decimal else KeyboardType.Number,
            imeAction = ImeAction.Next
        ),
        singleLine = true,
        isError = decimal && !esNumeroOVacio(value)
    )
}

/**
 * Row with the label on the left and a Switch on the right.
 */
@Composable
private fun SwitchField(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            fontSize = 14.sp
        )
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Read-only selector built on ExposedDropdownMenuBox. It reports the chosen option string, and
 * callers map that string back to their own id or code.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DropdownField(
    label: String,
    value: String,
    options: List<String>,
    onSelect: (String) -> Unit,
    allowClear: Boolean = false,
    onClear: () -> Unit = {}
) {
    // The open state is local to each DropdownField, so opening one menu does not affect the
    // others.
    var expanded by remember { mutableStateOf(false) }
    // Tapping the anchor toggles the menu, and choosing an item or dismissing closes it.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded }
    ) {
        // onValueChange is empty because the field is readOnly. Its text changes only when the
        // caller passes a new value after onSelect or onClear.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(),
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) }
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // With allowClear the menu starts with a blank entry, shown as a single space, that
            // calls onClear. Familia and Proveedor use it to set their id to null.
            if (allowClear) {
                DropdownMenuItem(
                    text = { Text(" ", color = Color.Black) },
                    onClick = { onClear(); expanded = false }
                )
            }
            // Options are passed back to onSelect as their display strings, so two equal options
            // cannot be told apart by the caller.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option, color = Color.Black) },
                    onClick = { onSelect(option); expanded = false }
                )
            }
        }
    }
}
