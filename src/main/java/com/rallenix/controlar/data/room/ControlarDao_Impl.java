/*
 * Each DAO method here only picks its SQL and binds its arguments. Running it is left to four
 * private runners, so a change to how reads or writes execute belongs in __consultar, __observar,
 * __insertar or __ejecutar. Suspend reads pass a pooled RoomSQLiteQuery and a Lector to
 * __consultar, and the result comes back through the Continuation. Flow reads pass the same pair,
 * plus the names of the tables to watch, to __observar. Writes use the insertion adapters and
 * shared DELETE statements built once in the constructor, while the __leer* and __bind* helpers
 * carry SQL NULL to Java null and back.
 */
package com.rallenix.controlar.data.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallenix.controlar.control.data.ControlEnCursoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the synced catalogue (productos, depositos, familias, proveedores, empresa,
 * tipos_mov_stock, permisosxrol) and control_en_curso. Every write runs inside its own
 * transaction; every read maps rows to entities by column name. Flow queries re-run whenever one
 * of the tables they read is invalidated.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ControlarDao_Impl implements ControlarDao {
  // Every query, flow and transaction below runs against this database, and each adapter and
  // shared statement is tied to it in the constructor.
  private final RoomDatabase __db;

  // One insertion adapter per entity type. Each pairs an INSERT OR REPLACE text with a bind
  // method, and is used only through __insertar, which wraps the call in a transaction.
  private final EntityInsertionAdapter<ProductoEntity> __insertionAdapterOfProductoEntity;

  private final EntityInsertionAdapter<DepositoEntity> __insertionAdapterOfDepositoEntity;

  private final EntityInsertionAdapter<FamiliaEntity> __insertionAdapterOfFamiliaEntity;

  private final EntityInsertionAdapter<ProveedorEntity> __insertionAdapterOfProveedorEntity;

  private final EntityInsertionAdapter<EmpresaEntity> __insertionAdapterOfEmpresaEntity;

  private final EntityInsertionAdapter<TipoMovStockEntity> __insertionAdapterOfTipoMovStockEntity;

  private final EntityInsertionAdapter<PermisosXRolEntity> __insertionAdapterOfPermisosXRolEntity;

  // Holds the per-item count rows. upsertControlEnCurso writes them one entity at a time through
  // this adapter.
  private final EntityInsertionAdapter<ControlEnCursoEntity> __insertionAdapterOfControlEnCursoEntity;

  // One shared DELETE per table. Each is acquired, run and released only inside __ejecutar, so the
  // same statement object can be reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllProductos;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDepositos;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFamilias;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllProveedores;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEmpresas;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTiposMovStock;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPermisosXRol;

  // This is the only DELETE with a parameter. Its single ? is filled by __ejecutar from the
  // idMovStock that deleteControlEnCurso passes.
  private final SharedSQLiteStatement __preparedStmtOfDeleteControlEnCurso;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllControlEnCurso;

  // The constructor only builds objects and runs no SQL. The statement texts are handed out later
  // by createQuery when each adapter or shared statement is first used.
  public ControlarDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductoEntity = new EntityInsertionAdapter<ProductoEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing key or unique value replaces that
        // row instead of failing, so syncing the same product again overwrites it. The 51
        // placeholders line up one to one with the bind indexes below.
        return "INSERT OR REPLACE INTO `productos` (`id`,`idempresa`,`scodproducto`,`sean`,`sean2`,`sean3`,`sean4`,`sean5`,`snombre`,`rpreciou`,`rpreciou2`,`rpreciou3`,`rpreciou4`,`rpreciou5`,`rpreciou6`,`rpreciou7`,`rpreciou8`,`rpreciou9`,`rcostou`,`rstock`,`rstockminimo`,`rporciva`,`rporcdgr`,`rvalorimpinterno`,`sfamilia`,`idfamilia`,`bactivo`,`stipoproducto`,`besfraccionado`,`rtopedescuento`,`idecimales`,`iplunumber`,`splutext`,`surlimage1`,`rcantunidadesporbulto`,`seanbulto`,`idproveedor`,`scodproveedor`,`sdescripcion`,`sagruparpor`,`bseriado`,`sdepositos`,`bivaexento`,`boferta`,`bpublicarweb`,`bmostrarenkiosco`,`brg5329`,`idiasdestock`,`idiasvencimiento`,`idiasconsumopreferente`,`deletedon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProductoEntity entity) {
        // Indexes start at 1 and follow the column list. id, idempresa, scodproducto, snombre and
        // rpreciou are bound directly with no null check, and every other column goes through a
        // __bind helper. Adding a column means changing this SQL, this bind and __productos
        // together.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getIdempresa());
        statement.bindString(3, entity.getScodproducto());
        __bindTexto(statement, 4, entity.getSean());
        __bindTexto(statement, 5, entity.getSean2());
        __bindTexto(statement, 6, entity.getSean3());
        __bindTexto(statement, 7, entity.getSean4());
        __bindTexto(statement, 8, entity.getSean5());
        statement.bindString(9, entity.getSnombre());
        statement.bindDouble(10, entity.getRpreciou());
        __bindReal(statement, 11, entity.getRpreciou2());
        __bindReal(statement, 12, entity.getRpreciou3());
        __bindReal(statement, 13, entity.getRpreciou4());
        __bindReal(statement, 14, entity.getRpreciou5());
        __bindReal(statement, 15, entity.getRpreciou6());
        __bindReal(statement, 16, entity.getRpreciou7());
        __bindReal(statement, 17, entity.getRpreciou8());
        __bindReal(statement, 18, entity.getRpreciou9());
        __bindReal(statement, 19, entity.getRcostou());
        __bindReal(statement, 20, entity.getRstock());
        __bindReal(statement, 21, entity.getRstockminimo());
        __bindReal(statement, 22, entity.getRporciva());
        __bindReal(statement, 23, entity.getRporcdgr());
        __bindReal(statement, 24, entity.getRvalorimpinterno());
        __bindTexto(statement, 25, entity.getSfamilia());
        __bindTexto(statement, 26, entity.getIdfamilia());
        __bindTexto(statement, 27, entity.getBactivo());
        __bindTexto(statement, 28, entity.getStipoproducto());
        __bindTexto(statement, 29, entity.getBesfraccionado());
        __bindReal(statement, 30, entity.getRtopedescuento());
        // Integer columns go through __bindEntero, which binds the value as a long, or NULL when
        // the Integer is null.
        __bindEntero(statement, 31, entity.getIdecimales());
        __bindEntero(statement, 32, entity.getIplunumber());
        __bindTexto(statement, 33, entity.getSplutext());
        __bindTexto(statement, 34, entity.getSurlimage1());
        __bindReal(statement, 35, entity.getRcantunidadesporbulto());
        __bindTexto(statement, 36, entity.getSeanbulto());
        __bindTexto(statement, 37, entity.getIdproveedor());
        __bindTexto(statement, 38, entity.getScodproveedor());
        __bindTexto(statement, 39, entity.getSdescripcion());
        __bindTexto(statement, 40, entity.getSagruparpor());
        __bindTexto(statement, 41, entity.getBseriado());
        __bindTexto(statement, 42, entity.getSdepositos());
        __bindTexto(statement, 43, entity.getBivaexento());
        __bindTexto(statement, 44, entity.getBoferta());
        __bindTexto(statement, 45, entity.getBpublicarweb());
        __bindTexto(statement, 46, entity.getBmostrarenkiosco());
        __bindTexto(statement, 47, entity.getBrg5329());
        __bindEntero(statement, 48, entity.getIdiasdestock());
        __bindEntero(statement, 49, entity.getIdiasvencimiento());
        __bindEntero(statement, 50, entity.getIdiasconsumopreferente());
        __bindTexto(statement, 51, entity.getDeletedon());
      }
    };
    this.__insertionAdapterOfDepositoEntity = new EntityInsertionAdapter<DepositoEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // The depositos row has seven columns. getWarehouseCode later reads icustom1 back by
        // iddeposito.
        return "INSERT OR REPLACE INTO `depositos` (`id`,`idempresa`,`iddeposito`,`sdescripcion`,`bactivo`,`icustom1`,`icustom2`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DepositoEntity entity) {
        // iddeposito, icustom1 and icustom2 are bound as longs with no null check, while idempresa
        // and bactivo may be written as NULL.
        statement.bindString(1, entity.getId());
        __bindTexto(statement, 2, entity.getIdempresa());
        statement.bindLong(3, entity.getIddeposito());
        statement.bindString(4, entity.getSdescripcion());
        __bindTexto(statement, 5, entity.getBactivo());
        statement.bindLong(6, entity.getIcustom1());
        statement.bindLong(7, entity.getIcustom2());
      }
    };
    this.__insertionAdapterOfFamiliaEntity = new EntityInsertionAdapter<FamiliaEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // sfamilia is the value that getAllAgruparPor joins on against productos.sfamilia, so the
        // two must be written with the same text for a family to appear there.
        return "INSERT OR REPLACE INTO `familias` (`id`,`idempresa`,`sfamilia`,`bactivo`,`deletedon`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FamiliaEntity entity) {
        // id, idempresa and sfamilia are bound directly; bactivo and deletedon go through
        // __bindTexto and may be NULL.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getIdempresa());
        statement.bindString(3, entity.getSfamilia());
        __bindTexto(statement, 4, entity.getBactivo());
        __bindTexto(statement, 5, entity.getDeletedon());
      }
    };
    this.__insertionAdapterOfProveedorEntity = new EntityInsertionAdapter<ProveedorEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Thirteen proveedores columns, in the same order as the binds and as the ProveedorEntity
        // constructor used in __proveedores.
        return "INSERT OR REPLACE INTO `proveedores` (`id`,`idempresa`,`scodproveedor`,`srazonsocial`,`sdomicilio`,`scondicioniva`,`scuit`,`slocalidad`,`sprovincia`,`stelefono`,`semail`,`bactivo`,`deletedon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProveedorEntity entity) {
        // Only id, idempresa and scodproveedor are bound without a null check; each other field
        // becomes NULL when absent.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getIdempresa());
        statement.bindString(3, entity.getScodproveedor());
        __bindTexto(statement, 4, entity.getSrazonsocial());
        __bindTexto(statement, 5, entity.getSdomicilio());
        __bindTexto(statement, 6, entity.getScondicioniva());
        __bindTexto(statement, 7, entity.getScuit());
        __bindTexto(statement, 8, entity.getSlocalidad());
        __bindTexto(statement, 9, entity.getSprovincia());
        __bindTexto(statement, 10, entity.getStelefono());
        __bindTexto(statement, 11, entity.getSemail());
        __bindTexto(statement, 12, entity.getBactivo());
        __bindTexto(statement, 13, entity.getDeletedon());
      }
    };
    this.__insertionAdapterOfEmpresaEntity = new EntityInsertionAdapter<EmpresaEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // insertEmpresa writes one entity at a time with this statement. getEmpresa reads back
        // only the first row the table returns.
        return "INSERT OR REPLACE INTO `empresa` (`id`,`srazonsocial`,`sdominio`,`ssimbolomoneda`,`icantidaddecimales`,`icantidadlistasdeprecios`,`scondicioniva`,`busarprecioneto`,`slogoweb`,`sencabezado1`,`sencabezado2`,`spie`,`snombrefantasia`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EmpresaEntity entity) {
        // Only id is required. The two integer counts go through __bindEntero, and every other
        // field through __bindTexto.
        statement.bindString(1, entity.getId());
        __bindTexto(statement, 2, entity.getSrazonsocial());
        __bindTexto(statement, 3, entity.getSdominio());
        __bindTexto(statement, 4, entity.getSsimbolomoneda());
        __bindEntero(statement, 5, entity.getIcantidaddecimales());
        __bindEntero(statement, 6, entity.getIcantidadlistasdeprecios());
        __bindTexto(statement, 7, entity.getScondicioniva());
        __bindTexto(statement, 8, entity.getBusarprecioneto());
        __bindTexto(statement, 9, entity.getSlogoweb());
        __bindTexto(statement, 10, entity.getSencabezado1());
        __bindTexto(statement, 11, entity.getSencabezado2());
        __bindTexto(statement, 12, entity.getSpie());
        __bindTexto(statement, 13, entity.getSnombrefantasia());
      }
    };
    this.__insertionAdapterOfTipoMovStockEntity = new EntityInsertionAdapter<TipoMovStockEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // isumaresta is an integer column, bound through __bindEntero so that a null value is
        // stored as NULL.
        return "INSERT OR REPLACE INTO `tipos_mov_stock` (`id`,`idempresa`,`stipomovstock`,`isumaresta`,`bactivo`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TipoMovStockEntity entity) {
        // id and stipomovstock are bound directly. stipomovstock is the value getTipoMovStock
        // later searches by.
        statement.bindString(1, entity.getId());
        __bindTexto(statement, 2, entity.getIdempresa());
        statement.bindString(3, entity.getStipomovstock());
        __bindEntero(statement, 4, entity.getIsumaresta());
        __bindTexto(statement, 5, entity.getBactivo());
      }
    };
    this.__insertionAdapterOfPermisosXRolEntity = new EntityInsertionAdapter<PermisosXRolEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Each permission row carries both a named permiso (spermiso) and a table id (idtabla).
        // checkPermiso looks rows up by the first and checkPermisoTabla by the second.
        return "INSERT OR REPLACE INTO `permisosxrol` (`id`,`idempresa`,`idrol`,`spermiso`,`bpermitido`,`idtabla`,`bpuedeeditar`,`bpuedeagregar`,`bpuedeeliminar`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PermisosXRolEntity entity) {
        // Only id is bound without a null check; all permission flags are stored as nullable text.
        statement.bindString(1, entity.getId());
        __bindTexto(statement, 2, entity.getIdempresa());
        __bindTexto(statement, 3, entity.getIdrol());
        __bindTexto(statement, 4, entity.getSpermiso());
        __bindTexto(statement, 5, entity.getBpermitido());
        __bindTexto(statement, 6, entity.getIdtabla());
        __bindTexto(statement, 7, entity.getBpuedeeditar());
        __bindTexto(statement, 8, entity.getBpuedeagregar());
        __bindTexto(statement, 9, entity.getBpuedeeliminar());
      }
    };
    this.__insertionAdapterOfControlEnCursoEntity = new EntityInsertionAdapter<ControlEnCursoEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // The camelCase column names here are matched by the lowercase idmovstock used in the
        // DELETE and SELECT queries, because SQLite column names are case-insensitive.
        return "INSERT OR REPLACE INTO `control_en_curso` (`idMovStock`,`idMovStockItem`,`idProducto`,`bultosContados`,`unidadesSueltasContadas`,`cantidadContada`,`fechaModificacion`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ControlEnCursoEntity entity) {
        // All seven columns are bound with no null check: three Strings, two longs and two
        // doubles. An entity therefore always writes a full row.
        statement.bindString(1, entity.getIdMovStock());
        statement.bindString(2, entity.getIdMovStockItem());
        statement.bindString(3, entity.getIdProducto());
        // bultosContados is stored as a whole number through bindLong, while the loose units and
        // the total counted quantity are stored as doubles, so fractional quantities are kept.
        statement.bindLong(4, entity.getBultosContados());
        statement.bindDouble(5, entity.getUnidadesSueltasContadas());
        statement.bindDouble(6, entity.getCantidadContada());
        // fechaModificacion is stored as a long, and __controlEnCurso reads it back with getLong.
        statement.bindLong(7, entity.getFechaModificacion());
      }
    };
    // Each of these DELETEs has no WHERE clause and no parameters, so __ejecutar binds nothing for
    // them and every row of the table is removed.
    this.__preparedStmtOfDeleteAllProductos = __sentencia("DELETE FROM productos");
    this.__preparedStmtOfDeleteAllDepositos = __sentencia("DELETE FROM depositos");
    this.__preparedStmtOfDeleteAllFamilias = __sentencia("DELETE FROM familias");
    this.__preparedStmtOfDeleteAllProveedores = __sentencia("DELETE FROM proveedores");
    this.__preparedStmtOfDeleteAllEmpresas = __sentencia("DELETE FROM empresa");
    this.__preparedStmtOfDeleteAllTiposMovStock = __sentencia("DELETE FROM tipos_mov_stock");
    this.__preparedStmtOfDeleteAllPermisosXRol = __sentencia("DELETE FROM permisosxrol");
    // Removes only the rows of one movement, leaving other movements' counts in place.
    // getMovStockIdsConControlEnCurso will then no longer list that id.
    this.__preparedStmtOfDeleteControlEnCurso = __sentencia("DELETE FROM control_en_curso WHERE idmovstock = ?");
    this.__preparedStmtOfDeleteAllControlEnCurso = __sentencia("DELETE FROM control_en_curso");
  }

  @Override
  public Flow<List<ProductoEntity>> getAllProductos() {
    // There is no filter on bactivo or deletedon here, so inactive and deleted products are
    // emitted too, unlike in the buscar queries.
    final String _sql = "SELECT * FROM productos";
    // The second argument of acquire is the number of ? placeholders, and it must match the binds
    // that follow: 0 here, 1 for a family filter, 2 or 3 for paging.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only productos is watched, so a write to productos re-runs the query and emits a new list,
    // while writes to other tables do not.
    return __observar(_statement, new String[] {"productos"}, this::__productos);
  }

  @Override
  public Flow<List<ProductoEntity>> getProductosByFamilia(final String familia) {
    // An exact match on sfamilia. A product whose sfamilia is NULL never matches, because NULL = ?
    // is not true in SQL.
    final String _sql = "SELECT * FROM productos WHERE sfamilia = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, familia);
    return __observar(_statement, new String[] {"productos"}, this::__productos);
  }

  @Override
  public Object getProductosByFamiliaLimited(final String familia, final int limit,
      final Continuation<? super List<ProductoEntity>> $completion) {
    // Returns at most limit rows of the family. For example, limit 10 with 25 matching products
    // yields 10 rows, and with 4 matching products it yields 4.
    final String _sql = "SELECT * FROM productos WHERE sfamilia = ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, familia);
    _statement.bindLong(2, limit);
    return __consultar(_statement, this::__productos, $completion);
  }

  @Override
  public Object countProductosByFamilia(final String familia,
      final Continuation<? super Integer> $completion) {
    // COUNT(*) always produces one row, so a family with no products returns 0 through __entero,
    // not null.
    final String _sql = "SELECT COUNT(*) FROM productos WHERE sfamilia = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, familia);
    return __consultar(_statement, this::__entero, $completion);
  }

  @Override
  public Object getProductosPaginated(final int limit, final int offset,
      final Continuation<? super List<ProductoEntity>> $completion) {
    // Paging without a family filter. For example, limit 20 with offset 40 skips 40 rows and
    // returns up to the next 20.
    final String _sql = "SELECT * FROM productos LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    return __consultar(_statement, this::__productos, $completion);
  }

  @Override
  public Object getProductosByFamiliaPaginated(final String familia, final int limit, final int offset,
      final Continuation<? super List<ProductoEntity>> $completion) {
    // The same paging, applied after the family filter. Offset counts only rows whose sfamilia
    // matches.
    final String _sql = "SELECT * FROM productos WHERE sfamilia = ? LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, familia);
    _statement.bindLong(2, limit);
    _statement.bindLong(3, offset);
    return __consultar(_statement, this::__productos, $completion);
  }

  @Override
  public Object getProductoById(final String id,
      final Continuation<? super ProductoEntity> $completion) {
    // Looks up one product by id. __primero turns an empty result into null, so an unknown id
    // yields null rather than an exception.
    final String _sql = "SELECT * FROM productos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    return __consultar(_statement, _cursor -> __primero(__productos(_cursor)), $completion);
  }

  @Override
  public Object getProductoCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM productos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __consultar(_statement, this::__entero, $completion);
  }

  @Override
  public Object insertProductos(final List<ProductoEntity> productos,
      final Continuation<? super Unit> $completion) {
    // The whole list goes in one transaction through the OR REPLACE adapter, so existing products
    // with the same key are overwritten.
    return __insertar(__insertionAdapterOfProductoEntity, productos, $completion);
  }

  @Override
  public Object deleteAllProductos(final Continuation<? super Unit> $completion) {
    // Clears the whole productos table in one transaction. Flows on productos, such as
    // getAllProductos and getAllAgruparPor, re-run afterwards.
    return __ejecutar(__preparedStmtOfDeleteAllProductos, $completion);
  }

  @Override
  public Object buscarProductos(final String query,
      final Continuation<? super List<ProductoEntity>> $completion) {
    // The MATCH string is built from the query in SQL. Double quotes become spaces, the ends are
    // trimmed, each word is wrapped in quotes with a trailing asterisk, and the final REPLACE
    // drops the empty terms left by repeated spaces. For example, leche  entera (two spaces)
    // becomes "leche*" "*" "entera*", and then "leche*" "entera*". Rows are joined to
    // productos_fts by rowid, inactive (bactivo F) and deleted rows are dropped, and a NULL
    // bactivo counts as active.
    final String _sql = "SELECT p.* FROM productos p INNER JOIN productos_fts fts ON p.rowid = fts.rowid WHERE productos_fts MATCH REPLACE('\"' || REPLACE(TRIM(REPLACE(?, '\"', ' ')), ' ', '*\" \"') || '*\"', '\"*\" ', '') AND IFNULL(p.bactivo, 'T') <> 'F' AND p.deletedon IS NULL ORDER BY p.snombre";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, query);
    return __consultar(_statement, this::__productos, $completion);
  }

  @Override
  public Object buscarProductosPaginated(final String query, final int limit, final int offset,
      final Continuation<? super List<ProductoEntity>> $completion) {
    // Uses the same search and filters as buscarProductos. ORDER BY snombre runs before
    // LIMIT/OFFSET, so pages follow name order: limit 20 with offset 20 returns the 21st to 40th
    // names.
    final String _sql = "SELECT p.* FROM productos p INNER JOIN productos_fts fts ON p.rowid = fts.rowid WHERE productos_fts MATCH REPLACE('\"' || REPLACE(TRIM(REPLACE(?, '\"', ' ')), ' ', '*\" \"') || '*\"', '\"*\" ', '') AND IFNULL(p.bactivo, 'T') <> 'F' AND p.deletedon IS NULL ORDER BY p.snombre LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, query);
    _statement.bindLong(2, limit);
    _statement.bindLong(3, offset);
    return __consultar(_statement, this::__productos, $completion);
  }

  @Override
  public Object countBuscarProductos(final String query,
      final Continuation<? super Integer> $completion) {
    // Uses the same join and filters as the two search queries, without ordering or paging, so the
    // count equals the total number of rows that buscarProductosPaginated can return across all
    // pages.
    final String _sql = "SELECT COUNT(*) FROM productos p INNER JOIN productos_fts fts ON p.rowid = fts.rowid WHERE productos_fts MATCH REPLACE('\"' || REPLACE(TRIM(REPLACE(?, '\"', ' ')), ' ', '*\" \"') || '*\"', '\"*\" ', '') AND IFNULL(p.bactivo, 'T') <> 'F' AND p.deletedon IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, query);
    return __consultar(_statement, this::__entero, $completion);
  }

  @Override
  public Flow<List<DepositoEntity>> getAllDepositos() {
    // Emits every depositos row, whatever its bactivo, and emits again whenever depositos changes.
    final String _sql = "SELECT * FROM depositos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __observar(_statement, new String[] {"depositos"}, this::__depositos);
  }

  @Override
  public Object insertDepositos(final List<DepositoEntity> depositos,
      final Continuation<? super Unit> $completion) {
    return __insertar(__insertionAdapterOfDepositoEntity, depositos, $completion);
  }

  @Override
  public Object deleteAllDepositos(final Continuation<? super Unit> $completion) {
    return __ejecutar(__preparedStmtOfDeleteAllDepositos, $completion);
  }

  @Override
  public Flow<List<FamiliaEntity>> getAllFamilias() {
    final String _sql = "SELECT * FROM familias";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits every familia row, including inactive and deleted ones. Compare getAllAgruparPor,
    // which filters them out.
    return __observar(_statement, new String[] {"familias"}, this::__familias);
  }

  @Override
  public Flow<List<FamiliaEntity>> getAllAgruparPor() {
    // A family is listed only if it is active, not deleted, and has at least one product with the
    // same sfamilia that is not marked inactive. GROUP BY sfamilia returns each family name once,
    // even when many products join to it, and the result is sorted by name.
    final String _sql = "SELECT f.* FROM familias f INNER JOIN productos p ON f.sfamilia = p.sfamilia WHERE IFNULL(p.bactivo, 'T') <> 'F' AND IFNULL(f.bactivo, 'T') <> 'F' AND f.deletedon IS NULL GROUP BY f.sfamilia ORDER BY f.sfamilia";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched, because a product change can add a family to this list or remove
    // one from it.
    return __observar(_statement, new String[] {"familias", "productos"}, this::__familias);
  }

  @Override
  public Object insertFamilias(final List<FamiliaEntity> familias,
      final Continuation<? super Unit> $completion) {
    return __insertar(__insertionAdapterOfFamiliaEntity, familias, $completion);
  }

  @Override
  public Object deleteAllFamilias(final Continuation<? super Unit> $completion) {
    return __ejecutar(__preparedStmtOfDeleteAllFamilias, $completion);
  }

  @Override
  public Flow<List<ProveedorEntity>> getAllProveedores() {
    // Sorted by srazonsocial. In SQLite's ascending order, rows with a NULL srazonsocial come
    // first.
    final String _sql = "SELECT * FROM proveedores ORDER BY srazonsocial";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __observar(_statement, new String[] {"proveedores"}, this::__proveedores);
  }

  @Override
  public Object insertProveedores(final List<ProveedorEntity> proveedores,
      final Continuation<? super Unit> $completion) {
    return __insertar(__insertionAdapterOfProveedorEntity, proveedores, $completion);
  }

  @Override
  public Object deleteAllProveedores(final Continuation<? super Unit> $completion) {
    return __ejecutar(__preparedStmtOfDeleteAllProveedores, $completion);
  }

  @Override
  public Object getProveedorCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM proveedores";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __consultar(_statement, this::__entero, $completion);
  }

  @Override
  public Object getScodProveedorByProductoId(final String idProducto,
      final Continuation<? super String> $completion) {
    // Returns only the scodproveedor text. __texto gives null both when no product has this id and
    // when its scodproveedor is NULL.
    final String _sql = "SELECT scodproveedor FROM productos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, idProducto);
    return __consultar(_statement, this::__texto, $completion);
  }

  @Override
  public Object getEmpresa(final Continuation<? super EmpresaEntity> $completion) {
    // Reads at most one row. With an empty table, __primero returns null.
    final String _sql = "SELECT * FROM empresa LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __consultar(_statement, _cursor -> __primero(__empresas(_cursor)), $completion);
  }

  @Override
  public Object insertEmpresa(final EmpresaEntity empresa,
      final Continuation<? super Unit> $completion) {
    // Goes through the same transactional insert as the list writes, with a one-element list.
    return __insertar(__insertionAdapterOfEmpresaEntity, Collections.singletonList(empresa), $completion);
  }

  @Override
  public Object deleteAllEmpresas(final Continuation<? super Unit> $completion) {
    return __ejecutar(__preparedStmtOfDeleteAllEmpresas, $completion);
  }

  @Override
  public Object getAllTiposMovStock(final Continuation<? super List<TipoMovStockEntity>> $completion) {
    final String _sql = "SELECT * FROM tipos_mov_stock";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __consultar(_statement, this::__tiposMovStock, $completion);
  }

  @Override
  public Object getTipoMovStock(final String tipo,
      final Continuation<? super TipoMovStockEntity> $completion) {
    // If several rows share the same stipomovstock, LIMIT 1 returns one of them. No row gives
    // null.
    final String _sql = "SELECT * FROM tipos_mov_stock WHERE stipomovstock = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, tipo);
    return __consultar(_statement, _cursor -> __primero(__tiposMovStock(_cursor)), $completion);
  }

  @Override
  public Object insertTiposMovStock(final List<TipoMovStockEntity> tipos,
      final Continuation<? super Unit> $completion) {
    return __insertar(__insertionAdapterOfTipoMovStockEntity, tipos, $completion);
  }

  @Override
  public Object deleteAllTiposMovStock(final Continuation<? super Unit> $completion) {
    return __ejecutar(__preparedStmtOfDeleteAllTiposMovStock, $completion);
  }

  @Override
  public Object getPermisosByRol(final String idRol,
      final Continuation<? super List<PermisosXRolEntity>> $completion) {
    // Returns every permission row of the role. An unknown role gives an empty list, not null.
    final String _sql = "SELECT * FROM permisosxrol WHERE idrol = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, idRol);
    return __consultar(_statement, this::__permisosXRol, $completion);
  }

  @Override
  public Object checkPermiso(final String idRol, final String permiso,
      final Continuation<? super String> $completion) {
    // Returns the raw bpermitido text of the first matching row. null means either that no row
    // exists or that bpermitido is NULL, and callers cannot tell these two cases apart.
    final String _sql = "SELECT bpermitido FROM permisosxrol WHERE idrol = ? AND spermiso = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, idRol);
    _statement.bindString(2, permiso);
    return __consultar(_statement, this::__texto, $completion);
  }

  @Override
  public Object checkPermisoTabla(final String idRol, final String tabla,
      final Continuation<? super PermisosXRolEntity> $completion) {
    // Looks up by table id instead of by permission name, and returns the whole row so the edit,
    // add and delete flags can all be read.
    final String _sql = "SELECT * FROM permisosxrol WHERE idrol = ? AND idtabla = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, idRol);
    _statement.bindString(2, tabla);
    return __consultar(_statement, _cursor -> __primero(__permisosXRol(_cursor)), $completion);
  }

  @Override
  public Object insertPermisosXRol(final List<PermisosXRolEntity> permisos,
      final Continuation<? super Unit> $completion) {
    return __insertar(__insertionAdapterOfPermisosXRolEntity, permisos, $completion);
  }

  @Override
  public Object deleteAllPermisosXRol(final Continuation<? super Unit> $completion) {
    return __ejecutar(__preparedStmtOfDeleteAllPermisosXRol, $completion);
  }

  @Override
  public Object getProductoByEanBulto(final String ean,
      final Continuation<? super ProductoEntity> $completion) {
    // Matches only the seanbulto column, not sean through sean5. If no product has this code, the
    // result is null.
    final String _sql = "SELECT * FROM productos WHERE seanbulto = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, ean);
    return __consultar(_statement, _cursor -> __primero(__productos(_cursor)), $completion);
  }

  @Override
  public Object getProductoByPlu(final int plu,
      final Continuation<? super ProductoEntity> $completion) {
    // Searches by the integer PLU. A product with NULL iplunumber never matches.
    final String _sql = "SELECT * FROM productos WHERE iplunumber = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, plu);
    return __consultar(_statement, _cursor -> __primero(__productos(_cursor)), $completion);
  }

  @Override
  public Object getMaxCodigoProductoNumerico(final Continuation<? super Integer> $completion) {
    // GLOB '[0-9]*' keeps codes that start with a digit, and CAST takes their leading integer
    // part. For example, with codes 100, 25, 12A and A7, the values compared are 100, 25 and 12,
    // so the result is 100. When no code starts with a digit, MAX returns NULL and the result is
    // null.
    final String _sql = "SELECT MAX(CAST(scodproducto AS INTEGER)) FROM productos WHERE scodproducto GLOB '[0-9]*'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __consultar(_statement, this::__entero, $completion);
  }

  @Override
  public Object upsertControlEnCurso(final ControlEnCursoEntity item,
      final Continuation<? super Unit> $completion) {
    // Writes one count row with INSERT OR REPLACE, so saving the same key again overwrites the
    // earlier count instead of adding a second row.
    return __insertar(__insertionAdapterOfControlEnCursoEntity, Collections.singletonList(item), $completion);
  }

  @Override
  public Object getControlEnCurso(final String idMovStock,
      final Continuation<? super List<ControlEnCursoEntity>> $completion) {
    // Returns every saved count row of one movement. A movement with no counts gives an empty
    // list.
    final String _sql = "SELECT * FROM control_en_curso WHERE idmovstock = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, idMovStock);
    return __consultar(_statement, this::__controlEnCurso, $completion);
  }

  @Override
  public Object getMovStockIdsConControlEnCurso(final Continuation<? super List<String>> $completion) {
    // DISTINCT gives each movement id once, however many item rows it has.
    final String _sql = "SELECT DISTINCT idmovstock FROM control_en_curso";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __consultar(_statement, this::__textos, $completion);
  }

  @Override
  public Object deleteControlEnCurso(final String idMovStock,
      final Continuation<? super Unit> $completion) {
    // The movement id is passed as the single String argument that __ejecutar binds to the ? of
    // the shared DELETE.
    return __ejecutar(__preparedStmtOfDeleteControlEnCurso, $completion, idMovStock);
  }

  @Override
  public Object deleteAllControlEnCurso(final Continuation<? super Unit> $completion) {
    return __ejecutar(__preparedStmtOfDeleteAllControlEnCurso, $completion);
  }

  @Override
  public Object getIdsProductosInactivos(final Continuation<? super List<String>> $completion) {
    // Only rows whose bactivo is exactly F are returned. A NULL bactivo is not included, which
    // matches the search queries, where NULL counts as active.
    final String _sql = "SELECT id FROM productos WHERE bactivo = 'F'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __consultar(_statement, this::__textos, $completion);
  }

  @Override
  public Object getWarehouseCode(final int idDeposito,
      final Continuation<? super Integer> $completion) {
    // Returns icustom1 of the first deposit with this iddeposito. If no deposit matches, the
    // result is null.
    final String _sql = "SELECT icustom1 FROM depositos WHERE iddeposito = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, idDeposito);
    return __consultar(_statement, this::__entero, $completion);
  }

  @Override
  public Flow<List<ProductoEntity>> getAllProductosDepositoFisico(final int idDeposito) {
    // The deposit list is wrapped in commas with its spaces removed, and then searched for the id
    // surrounded by commas. For example, sdepositos 1, 3,7 becomes ,1,3,7, and id 3 matches %,3,%,
    // while id 13 would not. A NULL sdepositos makes the whole expression NULL, so that product is
    // left out.
    final String _sql = "SELECT * FROM productos WHERE ',' || REPLACE(sdepositos, ' ', '') || ',' LIKE '%,' || ? || ',%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The integer is bound as a number, and the || concatenation turns it into text inside the
    // LIKE pattern.
    _statement.bindLong(1, idDeposito);
    return __observar(_statement, new String[] {"productos"}, this::__productos);
  }

  // Reads the rows of a cursor into a result. The cursor is positioned before the first row.
  private interface Lector<T> {
    /**
     * The cursor starts before the first row and is closed by the caller after leer returns, so an
     * implementation must not keep the cursor.
     */
    T leer(@NonNull Cursor cursor);
  }

  // One-shot read: the pooled query is released right after its single run.
  private <T> Object __consultar(final RoomSQLiteQuery _statement, final Lector<T> _lector,
      final Continuation<? super T> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means the Callable is not wrapped in a transaction. As usual for a
    // suspend function seen from Java, the Object returned is either the result or a suspension
    // marker, and the value itself arrives through $completion.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<T>() {
      @Override
      public T call() throws Exception {
        // A new cursor is opened for this one run. The Lector must read everything it needs before
        // the finally block closes the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _lector.leer(_cursor);
        } finally {
          // The cursor is closed first, and then the query goes back to the pool. After release
          // _statement must not be used again, so each DAO call acquires a new query.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Observed read: the query re-runs whenever one of the tables is invalidated, so it is released
  // only when the Callable is collected.
  private <T> Flow<T> __observar(final RoomSQLiteQuery _statement, final String[] _tables,
      final Lector<T> _lector) {
    // Each invalidation of the listed tables makes the Flow call this Callable again on the same
    // bound query, and the new result is emitted.
    return CoroutinesRoom.createFlow(__db, false, _tables, new Callable<T>() {
      @Override
      public T call() throws Exception {
        // Each run opens and closes its own cursor on the same _statement, so the arguments bound
        // by the DAO method apply to every emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _lector.leer(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Inserts the rows with the adapter's INSERT OR REPLACE in one transaction: if any row fails,
  // none is kept.
  private <T> Object __insertar(final EntityInsertionAdapter<T> _adapter, final List<? extends T> _rows,
      final Continuation<? super Unit> $completion) {
    // The true argument runs the Callable as a transactional write, and the Callable also opens
    // the transaction explicitly below.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // All rows are written inside this one transaction. An empty list writes nothing, but it
        // still opens and commits a transaction.
        __db.beginTransaction();
        try {
          // The adapter binds and executes its INSERT OR REPLACE once for each entity in the list.
          _adapter.insert(_rows);
          // This line is reached only if every insert succeeded. Without it, endTransaction rolls
          // back everything written above.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Always runs, and either commits or rolls back depending on whether the transaction was
          // marked successful.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs a shared DELETE with its String arguments bound in order, inside a transaction. The
  // statement goes back for reuse even when the delete throws.
  private Object __ejecutar(final SharedSQLiteStatement _shared,
      final Continuation<? super Unit> $completion, final String... _args) {
    // The true argument runs the delete as a transactional write. Its result is Unit, returned
    // through $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared statement for the length of this call. It is handed back in the finally
        // block below.
        final SupportSQLiteStatement _stmt = _shared.acquire();
        // Binds the arguments in order, starting at index 1. deleteControlEnCurso passes one
        // argument, and the table-wide deletes pass none, so for them the loop does not run.
        for (int _i = 0; _i < _args.length; _i++) {
          _stmt.bindString(_i + 1, _args[_i]);
        }
        __db.beginTransaction();
        try {
          // The number of deleted rows is returned by this call but is not used. A delete that
          // matches nothing still commits.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, whether the delete succeeded or
          // threw, so the next call can acquire it again.
          _shared.release(_stmt);
        }
      }
    }, $completion);
  }

  // Wraps a fixed SQL text in a SharedSQLiteStatement bound to this database, so the constructor
  // can build all the DELETEs the same way.
  private SharedSQLiteStatement __sentencia(final String _query) {
    return new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        return _query;
      }
    };
  }

  // Null when the query returned no row.
  private static <T> T __primero(final List<T> _rows) {
    // For a query without LIMIT, such as getProductoById, every matching row is read and only the
    // first is kept.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  // First column of the first row; null when there is no row or the value is NULL (MAX over no
  // rows, a missing deposit).
  private Integer __entero(@NonNull final Cursor _cursor) {
    // COUNT(*) always returns one row with a value, so counts come back as 0 and not null. Only
    // MAX over no rows or a missing row gives null.
    return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
  }

  // Text counterpart of __entero: first column of the first row, or null when there is no row or
  // the value is NULL. Used for the single-column lookups scodproveedor and bpermitido.
  private String __texto(@NonNull final Cursor _cursor) {
    return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
  }

  // Collects the first column of every row, in cursor order. A NULL value becomes a null element,
  // so the list has exactly one entry per row.
  private List<String> __textos(@NonNull final Cursor _cursor) {
    // The row count is used only as the initial capacity of the list.
    final List<String> _result = new ArrayList<String>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
    }
    return _result;
  }

  // Reads every row as ProductoEntity. Column indexes are resolved by name once, before the loop.
  private List<ProductoEntity> __productos(@NonNull final Cursor _cursor) {
    // getColumnIndexOrThrow throws if a column is missing from the cursor. This reader therefore
    // only works with queries that select every productos column, such as SELECT * and p.*.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfIdempresa = CursorUtil.getColumnIndexOrThrow(_cursor, "idempresa");
    final int _cursorIndexOfScodproducto = CursorUtil.getColumnIndexOrThrow(_cursor, "scodproducto");
    final int _cursorIndexOfSean = CursorUtil.getColumnIndexOrThrow(_cursor, "sean");
    final int _cursorIndexOfSean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sean2");
    final int _cursorIndexOfSean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sean3");
    final int _cursorIndexOfSean4 = CursorUtil.getColumnIndexOrThrow(_cursor, "sean4");
    final int _cursorIndexOfSean5 = CursorUtil.getColumnIndexOrThrow(_cursor, "sean5");
    final int _cursorIndexOfSnombre = CursorUtil.getColumnIndexOrThrow(_cursor, "snombre");
    final int _cursorIndexOfRpreciou = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou");
    final int _cursorIndexOfRpreciou2 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou2");
    final int _cursorIndexOfRpreciou3 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou3");
    final int _cursorIndexOfRpreciou4 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou4");
    final int _cursorIndexOfRpreciou5 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou5");
    final int _cursorIndexOfRpreciou6 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou6");
    final int _cursorIndexOfRpreciou7 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou7");
    final int _cursorIndexOfRpreciou8 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou8");
    final int _cursorIndexOfRpreciou9 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou9");
    final int _cursorIndexOfRcostou = CursorUtil.getColumnIndexOrThrow(_cursor, "rcostou");
    final int _cursorIndexOfRstock = CursorUtil.getColumnIndexOrThrow(_cursor, "rstock");
    final int _cursorIndexOfRstockminimo = CursorUtil.getColumnIndexOrThrow(_cursor, "rstockminimo");
    final int _cursorIndexOfRporciva = CursorUtil.getColumnIndexOrThrow(_cursor, "rporciva");
    final int _cursorIndexOfRporcdgr = CursorUtil.getColumnIndexOrThrow(_cursor, "rporcdgr");
    final int _cursorIndexOfRvalorimpinterno = CursorUtil.getColumnIndexOrThrow(_cursor, "rvalorimpinterno");
    final int _cursorIndexOfSfamilia = CursorUtil.getColumnIndexOrThrow(_cursor, "sfamilia");
    final int _cursorIndexOfIdfamilia = CursorUtil.getColumnIndexOrThrow(_cursor, "idfamilia");
    final int _cursorIndexOfBactivo = CursorUtil.getColumnIndexOrThrow(_cursor, "bactivo");
    final int _cursorIndexOfStipoproducto = CursorUtil.getColumnIndexOrThrow(_cursor, "stipoproducto");
    final int _cursorIndexOfBesfraccionado = CursorUtil.getColumnIndexOrThrow(_cursor, "besfraccionado");
    final int _cursorIndexOfRtopedescuento = CursorUtil.getColumnIndexOrThrow(_cursor, "rtopedescuento");
    final int _cursorIndexOfIdecimales = CursorUtil.getColumnIndexOrThrow(_cursor, "idecimales");
    final int _cursorIndexOfIplunumber = CursorUtil.getColumnIndexOrThrow(_cursor, "iplunumber");
    final int _cursorIndexOfSplutext = CursorUtil.getColumnIndexOrThrow(_cursor, "splutext");
    final int _cursorIndexOfSurlimage1 = CursorUtil.getColumnIndexOrThrow(_cursor, "surlimage1");
    final int _cursorIndexOfRcantunidadesporbulto = CursorUtil.getColumnIndexOrThrow(_cursor, "rcantunidadesporbulto");
    final int _cursorIndexOfSeanbulto = CursorUtil.getColumnIndexOrThrow(_cursor, "seanbulto");
    final int _cursorIndexOfIdproveedor = CursorUtil.getColumnIndexOrThrow(_cursor, "idproveedor");
    final int _cursorIndexOfScodproveedor = CursorUtil.getColumnIndexOrThrow(_cursor, "scodproveedor");
    final int _cursorIndexOfSdescripcion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdescripcion");
    final int _cursorIndexOfSagruparpor = CursorUtil.getColumnIndexOrThrow(_cursor, "sagruparpor");
    final int _cursorIndexOfBseriado = CursorUtil.getColumnIndexOrThrow(_cursor, "bseriado");
    final int _cursorIndexOfSdepositos = CursorUtil.getColumnIndexOrThrow(_cursor, "sdepositos");
    final int _cursorIndexOfBivaexento = CursorUtil.getColumnIndexOrThrow(_cursor, "bivaexento");
    final int _cursorIndexOfBoferta = CursorUtil.getColumnIndexOrThrow(_cursor, "boferta");
    final int _cursorIndexOfBpublicarweb = CursorUtil.getColumnIndexOrThrow(_cursor, "bpublicarweb");
    final int _cursorIndexOfBmostrarenkiosco = CursorUtil.getColumnIndexOrThrow(_cursor, "bmostrarenkiosco");
    final int _cursorIndexOfBrg5329 = CursorUtil.getColumnIndexOrThrow(_cursor, "brg5329");
    final int _cursorIndexOfIdiasdestock = CursorUtil.getColumnIndexOrThrow(_cursor, "idiasdestock");
    final int _cursorIndexOfIdiasvencimiento = CursorUtil.getColumnIndexOrThrow(_cursor, "idiasvencimiento");
    final int _cursorIndexOfIdiasconsumopreferente = CursorUtil.getColumnIndexOrThrow(_cursor, "idiasconsumopreferente");
    final int _cursorIndexOfDeletedon = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedon");
    // The list is sized to the row count, so it does not need to grow while filling.
    final List<ProductoEntity> _result = new ArrayList<ProductoEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // Arguments are positional and must follow the ProductoEntity constructor order. id,
      // idempresa, scodproducto, snombre and rpreciou are read directly without an isNull check,
      // matching their direct binds on insert, while every other column goes through a __leer
      // helper so NULL stays null.
      _result.add(new ProductoEntity(_cursor.getString(_cursorIndexOfId),
          _cursor.getString(_cursorIndexOfIdempresa),
          _cursor.getString(_cursorIndexOfScodproducto),
          __leerTexto(_cursor, _cursorIndexOfSean),
          __leerTexto(_cursor, _cursorIndexOfSean2),
          __leerTexto(_cursor, _cursorIndexOfSean3),
          __leerTexto(_cursor, _cursorIndexOfSean4),
          __leerTexto(_cursor, _cursorIndexOfSean5),
          _cursor.getString(_cursorIndexOfSnombre),
          _cursor.getDouble(_cursorIndexOfRpreciou),
          __leerReal(_cursor, _cursorIndexOfRpreciou2),
          __leerReal(_cursor, _cursorIndexOfRpreciou3),
          __leerReal(_cursor, _cursorIndexOfRpreciou4),
          __leerReal(_cursor, _cursorIndexOfRpreciou5),
          __leerReal(_cursor, _cursorIndexOfRpreciou6),
          __leerReal(_cursor, _cursorIndexOfRpreciou7),
          __leerReal(_cursor, _cursorIndexOfRpreciou8),
          __leerReal(_cursor, _cursorIndexOfRpreciou9),
          __leerReal(_cursor, _cursorIndexOfRcostou),
          __leerReal(_cursor, _cursorIndexOfRstock),
          __leerReal(_cursor, _cursorIndexOfRstockminimo),
          __leerReal(_cursor, _cursorIndexOfRporciva),
          __leerReal(_cursor, _cursorIndexOfRporcdgr),
          __leerReal(_cursor, _cursorIndexOfRvalorimpinterno),
          __leerTexto(_cursor, _cursorIndexOfSfamilia),
          __leerTexto(_cursor, _cursorIndexOfIdfamilia),
          __leerTexto(_cursor, _cursorIndexOfBactivo),
          __leerTexto(_cursor, _cursorIndexOfStipoproducto),
          __leerTexto(_cursor, _cursorIndexOfBesfraccionado),
          __leerReal(_cursor, _cursorIndexOfRtopedescuento),
          __leerEntero(_cursor, _cursorIndexOfIdecimales),
          __leerEntero(_cursor, _cursorIndexOfIplunumber),
          __leerTexto(_cursor, _cursorIndexOfSplutext),
          __leerTexto(_cursor, _cursorIndexOfSurlimage1),
          __leerReal(_cursor, _cursorIndexOfRcantunidadesporbulto),
          __leerTexto(_cursor, _cursorIndexOfSeanbulto),
          __leerTexto(_cursor, _cursorIndexOfIdproveedor),
          __leerTexto(_cursor, _cursorIndexOfScodproveedor),
          __leerTexto(_cursor, _cursorIndexOfSdescripcion),
          __leerTexto(_cursor, _cursorIndexOfSagruparpor),
          __leerTexto(_cursor, _cursorIndexOfBseriado),
          __leerTexto(_cursor, _cursorIndexOfSdepositos),
          __leerTexto(_cursor, _cursorIndexOfBivaexento),
          __leerTexto(_cursor, _cursorIndexOfBoferta),
          __leerTexto(_cursor, _cursorIndexOfBpublicarweb),
          __leerTexto(_cursor, _cursorIndexOfBmostrarenkiosco),
          __leerTexto(_cursor, _cursorIndexOfBrg5329),
          __leerEntero(_cursor, _cursorIndexOfIdiasdestock),
          __leerEntero(_cursor, _cursorIndexOfIdiasvencimiento),
          __leerEntero(_cursor, _cursorIndexOfIdiasconsumopreferente),
          __leerTexto(_cursor, _cursorIndexOfDeletedon)));
    }
    return _result;
  }

  // Reads every row as DepositoEntity. Column indexes are resolved by name once, before the loop.
  private List<DepositoEntity> __depositos(@NonNull final Cursor _cursor) {
    // getAllDepositos selects *, so every one of these columns is present. A column missing from
    // the cursor would throw here, before any row is read.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfIdempresa = CursorUtil.getColumnIndexOrThrow(_cursor, "idempresa");
    final int _cursorIndexOfIddeposito = CursorUtil.getColumnIndexOrThrow(_cursor, "iddeposito");
    final int _cursorIndexOfSdescripcion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdescripcion");
    final int _cursorIndexOfBactivo = CursorUtil.getColumnIndexOrThrow(_cursor, "bactivo");
    final int _cursorIndexOfIcustom1 = CursorUtil.getColumnIndexOrThrow(_cursor, "icustom1");
    final int _cursorIndexOfIcustom2 = CursorUtil.getColumnIndexOrThrow(_cursor, "icustom2");
    final List<DepositoEntity> _result = new ArrayList<DepositoEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // iddeposito, icustom1 and icustom2 are read with getInt and no null check, matching the way
      // they are bound as longs on insert.
      _result.add(new DepositoEntity(_cursor.getString(_cursorIndexOfId),
          __leerTexto(_cursor, _cursorIndexOfIdempresa),
          _cursor.getInt(_cursorIndexOfIddeposito),
          _cursor.getString(_cursorIndexOfSdescripcion),
          __leerTexto(_cursor, _cursorIndexOfBactivo),
          _cursor.getInt(_cursorIndexOfIcustom1),
          _cursor.getInt(_cursorIndexOfIcustom2)));
    }
    return _result;
  }

  // Reads every row as FamiliaEntity. Column indexes are resolved by name once, before the loop.
  private List<FamiliaEntity> __familias(@NonNull final Cursor _cursor) {
    // getAllFamilias and getAllAgruparPor both return full familia rows: SELECT * and f.*
    // respectively. For the join, only the familia columns are selected, so the column names are
    // not ambiguous.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfIdempresa = CursorUtil.getColumnIndexOrThrow(_cursor, "idempresa");
    final int _cursorIndexOfSfamilia = CursorUtil.getColumnIndexOrThrow(_cursor, "sfamilia");
    final int _cursorIndexOfBactivo = CursorUtil.getColumnIndexOrThrow(_cursor, "bactivo");
    final int _cursorIndexOfDeletedon = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedon");
    final List<FamiliaEntity> _result = new ArrayList<FamiliaEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // id, idempresa and sfamilia are read directly, and bactivo and deletedon through
      // __leerTexto so that they can be null.
      _result.add(new FamiliaEntity(_cursor.getString(_cursorIndexOfId),
          _cursor.getString(_cursorIndexOfIdempresa),
          _cursor.getString(_cursorIndexOfSfamilia),
          __leerTexto(_cursor, _cursorIndexOfBactivo),
          __leerTexto(_cursor, _cursorIndexOfDeletedon)));
    }
    return _result;
  }

  // Reads every row as ProveedorEntity. Column indexes are resolved by name once, before the loop.
  private List<ProveedorEntity> __proveedores(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfIdempresa = CursorUtil.getColumnIndexOrThrow(_cursor, "idempresa");
    final int _cursorIndexOfScodproveedor = CursorUtil.getColumnIndexOrThrow(_cursor, "scodproveedor");
    final int _cursorIndexOfSrazonsocial = CursorUtil.getColumnIndexOrThrow(_cursor, "srazonsocial");
    final int _cursorIndexOfSdomicilio = CursorUtil.getColumnIndexOrThrow(_cursor, "sdomicilio");
    final int _cursorIndexOfScondicioniva = CursorUtil.getColumnIndexOrThrow(_cursor, "scondicioniva");
    final int _cursorIndexOfScuit = CursorUtil.getColumnIndexOrThrow(_cursor, "scuit");
    final int _cursorIndexOfSlocalidad = CursorUtil.getColumnIndexOrThrow(_cursor, "slocalidad");
    final int _cursorIndexOfSprovincia = CursorUtil.getColumnIndexOrThrow(_cursor, "sprovincia");
    final int _cursorIndexOfStelefono = CursorUtil.getColumnIndexOrThrow(_cursor, "stelefono");
    final int _cursorIndexOfSemail = CursorUtil.getColumnIndexOrThrow(_cursor, "semail");
    final int _cursorIndexOfBactivo = CursorUtil.getColumnIndexOrThrow(_cursor, "bactivo");
    final int _cursorIndexOfDeletedon = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedon");
    final List<ProveedorEntity> _result = new ArrayList<ProveedorEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // Only the first three columns are read directly. All other fields, including bactivo and
      // deletedon, keep NULL as null.
      _result.add(new ProveedorEntity(_cursor.getString(_cursorIndexOfId),
          _cursor.getString(_cursorIndexOfIdempresa),
          _cursor.getString(_cursorIndexOfScodproveedor),
          __leerTexto(_cursor, _cursorIndexOfSrazonsocial),
          __leerTexto(_cursor, _cursorIndexOfSdomicilio),
          __leerTexto(_cursor, _cursorIndexOfScondicioniva),
          __leerTexto(_cursor, _cursorIndexOfScuit),
          __leerTexto(_cursor, _cursorIndexOfSlocalidad),
          __leerTexto(_cursor, _cursorIndexOfSprovincia),
          __leerTexto(_cursor, _cursorIndexOfStelefono),
          __leerTexto(_cursor, _cursorIndexOfSemail),
          __leerTexto(_cursor, _cursorIndexOfBactivo),
          __leerTexto(_cursor, _cursorIndexOfDeletedon)));
    }
    return _result;
  }

  // Reads every row as EmpresaEntity. Column indexes are resolved by name once, before the loop.
  private List<EmpresaEntity> __empresas(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfSrazonsocial = CursorUtil.getColumnIndexOrThrow(_cursor, "srazonsocial");
    final int _cursorIndexOfSdominio = CursorUtil.getColumnIndexOrThrow(_cursor, "sdominio");
    final int _cursorIndexOfSsimbolomoneda = CursorUtil.getColumnIndexOrThrow(_cursor, "ssimbolomoneda");
    final int _cursorIndexOfIcantidaddecimales = CursorUtil.getColumnIndexOrThrow(_cursor, "icantidaddecimales");
    final int _cursorIndexOfIcantidadlistasdeprecios = CursorUtil.getColumnIndexOrThrow(_cursor, "icantidadlistasdeprecios");
    final int _cursorIndexOfScondicioniva = CursorUtil.getColumnIndexOrThrow(_cursor, "scondicioniva");
    final int _cursorIndexOfBusarprecioneto = CursorUtil.getColumnIndexOrThrow(_cursor, "busarprecioneto");
    final int _cursorIndexOfSlogoweb = CursorUtil.getColumnIndexOrThrow(_cursor, "slogoweb");
    final int _cursorIndexOfSencabezado1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sencabezado1");
    final int _cursorIndexOfSencabezado2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sencabezado2");
    final int _cursorIndexOfSpie = CursorUtil.getColumnIndexOrThrow(_cursor, "spie");
    final int _cursorIndexOfSnombrefantasia = CursorUtil.getColumnIndexOrThrow(_cursor, "snombrefantasia");
    final List<EmpresaEntity> _result = new ArrayList<EmpresaEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // Only id is read directly. The two integer counts go through __leerEntero, so a NULL count
      // stays null rather than turning into a number.
      _result.add(new EmpresaEntity(_cursor.getString(_cursorIndexOfId),
          __leerTexto(_cursor, _cursorIndexOfSrazonsocial),
          __leerTexto(_cursor, _cursorIndexOfSdominio),
          __leerTexto(_cursor, _cursorIndexOfSsimbolomoneda),
          __leerEntero(_cursor, _cursorIndexOfIcantidaddecimales),
          __leerEntero(_cursor, _cursorIndexOfIcantidadlistasdeprecios),
          __leerTexto(_cursor, _cursorIndexOfScondicioniva),
          __leerTexto(_cursor, _cursorIndexOfBusarprecioneto),
          __leerTexto(_cursor, _cursorIndexOfSlogoweb),
          __leerTexto(_cursor, _cursorIndexOfSencabezado1),
          __leerTexto(_cursor, _cursorIndexOfSencabezado2),
          __leerTexto(_cursor, _cursorIndexOfSpie),
          __leerTexto(_cursor, _cursorIndexOfSnombrefantasia)));
    }
    return _result;
  }

  // Reads every row as TipoMovStockEntity. Column indexes are resolved by name once, before the loop.
  private List<TipoMovStockEntity> __tiposMovStock(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfIdempresa = CursorUtil.getColumnIndexOrThrow(_cursor, "idempresa");
    final int _cursorIndexOfStipomovstock = CursorUtil.getColumnIndexOrThrow(_cursor, "stipomovstock");
    final int _cursorIndexOfIsumaresta = CursorUtil.getColumnIndexOrThrow(_cursor, "isumaresta");
    final int _cursorIndexOfBactivo = CursorUtil.getColumnIndexOrThrow(_cursor, "bactivo");
    final List<TipoMovStockEntity> _result = new ArrayList<TipoMovStockEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // id and stipomovstock are read directly, and isumaresta through __leerEntero, so a NULL
      // isumaresta stays null.
      _result.add(new TipoMovStockEntity(_cursor.getString(_cursorIndexOfId),
          __leerTexto(_cursor, _cursorIndexOfIdempresa),
          _cursor.getString(_cursorIndexOfStipomovstock),
          __leerEntero(_cursor, _cursorIndexOfIsumaresta),
          __leerTexto(_cursor, _cursorIndexOfBactivo)));
    }
    return _result;
  }

  // Reads every row as PermisosXRolEntity. Column indexes are resolved by name once, before the loop.
  private List<PermisosXRolEntity> __permisosXRol(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfIdempresa = CursorUtil.getColumnIndexOrThrow(_cursor, "idempresa");
    final int _cursorIndexOfIdrol = CursorUtil.getColumnIndexOrThrow(_cursor, "idrol");
    final int _cursorIndexOfSpermiso = CursorUtil.getColumnIndexOrThrow(_cursor, "spermiso");
    final int _cursorIndexOfBpermitido = CursorUtil.getColumnIndexOrThrow(_cursor, "bpermitido");
    final int _cursorIndexOfIdtabla = CursorUtil.getColumnIndexOrThrow(_cursor, "idtabla");
    final int _cursorIndexOfBpuedeeditar = CursorUtil.getColumnIndexOrThrow(_cursor, "bpuedeeditar");
    final int _cursorIndexOfBpuedeagregar = CursorUtil.getColumnIndexOrThrow(_cursor, "bpuedeagregar");
    final int _cursorIndexOfBpuedeeliminar = CursorUtil.getColumnIndexOrThrow(_cursor, "bpuedeeliminar");
    final List<PermisosXRolEntity> _result = new ArrayList<PermisosXRolEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // Only id is read directly. Every permission flag keeps NULL as null, which is what callers
      // of getPermisosByRol and checkPermisoTabla receive.
      _result.add(new PermisosXRolEntity(_cursor.getString(_cursorIndexOfId),
          __leerTexto(_cursor, _cursorIndexOfIdempresa),
          __leerTexto(_cursor, _cursorIndexOfIdrol),
          __leerTexto(_cursor, _cursorIndexOfSpermiso),
          __leerTexto(_cursor, _cursorIndexOfBpermitido),
          __leerTexto(_cursor, _cursorIndexOfIdtabla),
          __leerTexto(_cursor, _cursorIndexOfBpuedeeditar),
          __leerTexto(_cursor, _cursorIndexOfBpuedeagregar),
          __leerTexto(_cursor, _cursorIndexOfBpuedeeliminar)));
    }
    return _result;
  }

  // Reads every row as ControlEnCursoEntity. Column indexes are resolved by name once, before the loop.
  private List<ControlEnCursoEntity> __controlEnCurso(@NonNull final Cursor _cursor) {
    // The lookups use the camelCase names from the control_en_curso insert. They resolve against
    // SELECT * whatever case the query text uses.
    final int _cursorIndexOfIdMovStock = CursorUtil.getColumnIndexOrThrow(_cursor, "idMovStock");
    final int _cursorIndexOfIdMovStockItem = CursorUtil.getColumnIndexOrThrow(_cursor, "idMovStockItem");
    final int _cursorIndexOfIdProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "idProducto");
    final int _cursorIndexOfBultosContados = CursorUtil.getColumnIndexOrThrow(_cursor, "bultosContados");
    final int _cursorIndexOfUnidadesSueltasContadas = CursorUtil.getColumnIndexOrThrow(_cursor, "unidadesSueltasContadas");
    final int _cursorIndexOfCantidadContada = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidadContada");
    final int _cursorIndexOfFechaModificacion = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaModificacion");
    final List<ControlEnCursoEntity> _result = new ArrayList<ControlEnCursoEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // Every field is read without a null check, matching the insert, which never writes NULL
      // into this table.
      _result.add(new ControlEnCursoEntity(_cursor.getString(_cursorIndexOfIdMovStock),
          _cursor.getString(_cursorIndexOfIdMovStockItem),
          _cursor.getString(_cursorIndexOfIdProducto),
          _cursor.getInt(_cursorIndexOfBultosContados),
          _cursor.getDouble(_cursorIndexOfUnidadesSueltasContadas),
          _cursor.getDouble(_cursorIndexOfCantidadContada),
          _cursor.getLong(_cursorIndexOfFechaModificacion)));
    }
    return _result;
  }

  // isNull is checked first so that a NULL column becomes a null String.
  private static String __leerTexto(final Cursor _cursor, final int _index) {
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  // getDouble returns a primitive and cannot return null, so the isNull check is what keeps a NULL
  // price or stock distinct from 0.0.
  private static Double __leerReal(final Cursor _cursor, final int _index) {
    return _cursor.isNull(_index) ? null : _cursor.getDouble(_index);
  }

  // Like __leerReal, this keeps a NULL integer column as null instead of turning it into a number.
  private static Integer __leerEntero(final Cursor _cursor, final int _index) {
    return _cursor.isNull(_index) ? null : _cursor.getInt(_index);
  }

  // Nullable values are bound as SQL NULL.
  private static void __bindTexto(final SupportSQLiteStatement _stmt, final int _index, final String _value) {
    if (_value == null) {
      _stmt.bindNull(_index);
    } else {
      _stmt.bindString(_index, _value);
    }
  }

  // A null Double is bound as SQL NULL. Any other value is unboxed and bound as a double.
  private static void __bindReal(final SupportSQLiteStatement _stmt, final int _index, final Double _value) {
    if (_value == null) {
      _stmt.bindNull(_index);
    } else {
      _stmt.bindDouble(_index, _value);
    }
  }

  // A null Integer is bound as SQL NULL. Any other value is widened to a long and bound with
  // bindLong.
  private static void __bindEntero(final SupportSQLiteStatement _stmt, final int _index, final Integer _value) {
    if (_value == null) {
      _stmt.bindNull(_index);
    } else {
      _stmt.bindLong(_index, _value);
    }
  }

  // No type converters are needed, since every column maps to a String or a number.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // An empty list, which the database can read as needing no converter instances for this DAO.
    return Collections.emptyList();
  }
}
