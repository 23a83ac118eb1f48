/*
 * Builds, checks and serves the SQLite schema behind the app's Room database: its tables, an FTS4
 * product search index with sync triggers, and lazily built DAO instances. createOpenHelper gives
 * RoomOpenHelper a delegate whose callbacks do the schema work: they create the schema on first
 * open, drop it on destructive migration, set the FTS triggers aside around migrations, and
 * compare each table's live shape with the expected one. When the file opens, onOpen stores the
 * database in mDatabase and starts the invalidation tracker built by createInvalidationTracker,
 * which must list the same tables. clearAllTables empties everything in one transaction, then
 * checkpoints and vacuums the file. Each DAO accessor builds its DAO once, under a lock on this
 * object.
 */
package com.rallenix.controlar.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rallenix.controlar.data.room.ControlarDao;
import com.rallenix.controlar.data.room.ControlarDao_Impl;
import com.rallenix.controlar.inventario.data.ConteoInventarioDao;
import com.rallenix.controlar.inventario.data.ConteoInventarioDao_Impl;
import com.rallenix.controlar.inventario.data.HistorialInventarioDao;
import com.rallenix.controlar.inventario.data.HistorialInventarioDao_Impl;
import com.rallenix.controlar.transferencia.data.TransferenciaItemDao;
import com.rallenix.controlar.transferencia.data.TransferenciaItemDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database behind POSBerryRoomDatabase. It defines twelve tables plus the productos_fts
 * full-text index, and hands out five DAOs.
 * A table change has to be made in five places that must agree: createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class POSBerryRoomDatabase_Impl extends POSBerryRoomDatabase {

  // Cached DAO; null until tablaControlarDao first runs, and this class never resets it
  // afterwards. volatile lets the unlocked fast-path read in the accessor see a fully constructed
  // instance, which double-checked locking depends on. The four fields below follow the same rule
  // for their own accessors.
  private volatile TablaControlarDao _tablaControlarDao;

  private volatile ConteoInventarioDao _conteoInventarioDao;

  private volatile HistorialInventarioDao _historialInventarioDao;

  private volatile ControlarDao _controlarDao;

  private volatile TransferenciaItemDao _transferenciaItemDao;

  // productos_fts indexes productos as an external-content FTS4 table (ProductoFtsEntity). These
  // triggers keep it in step with every insert, update and delete on productos; they are created
  // with the tables and again after a migration.
  private static final String _CREATE_PRODUCTOS_FTS = "CREATE VIRTUAL TABLE IF NOT EXISTS `productos_fts` USING FTS4(`snombre` TEXT NOT NULL, `scodproducto` TEXT NOT NULL, `sean` TEXT, `sean2` TEXT, `sean3` TEXT, `sean4` TEXT, `sean5` TEXT, content=`productos`)";

  // Trigger order matters for an external-content FTS4 table. The BEFORE triggers delete the old
  // index entry while the old productos row still exists, and the AFTER triggers index the new
  // values. Example: updating sean on the product at rowid 7 first removes docid 7 from
  // productos_fts, then the update runs, then docid 7 is inserted again with the NEW values. The
  // docid is taken from the productos rowid, which is how a search hit maps back to its row.
  private static final String[] _TRIGGERS_PRODUCTOS_FTS = {
      "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_productos_fts_BEFORE_UPDATE BEFORE UPDATE ON `productos` BEGIN DELETE FROM `productos_fts` WHERE `docid`=OLD.`rowid`; END",
      "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_productos_fts_BEFORE_DELETE BEFORE DELETE ON `productos` BEGIN DELETE FROM `productos_fts` WHERE `docid`=OLD.`rowid`; END",
      "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_productos_fts_AFTER_UPDATE AFTER UPDATE ON `productos` BEGIN INSERT INTO `productos_fts`(`docid`, `snombre`, `scodproducto`, `sean`, `sean2`, `sean3`, `sean4`, `sean5`) VALUES (NEW.`rowid`, NEW.`snombre`, NEW.`scodproducto`, NEW.`sean`, NEW.`sean2`, NEW.`sean3`, NEW.`sean4`, NEW.`sean5`); END",
      "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_productos_fts_AFTER_INSERT AFTER INSERT ON `productos` BEGIN INSERT INTO `productos_fts`(`docid`, `snombre`, `scodproducto`, `sean`, `sean2`, `sean3`, `sean4`, `sean5`) VALUES (NEW.`rowid`, NEW.`snombre`, NEW.`scodproducto`, NEW.`sean`, NEW.`sean2`, NEW.`sean3`, NEW.`sean4`, NEW.`sean5`); END"
  };

  // Builds the open helper but doesn't open the file. SupportSQLiteOpenHelper opens it on the
  // first getWritableDatabase or getReadableDatabase call, and only then do the delegate callbacks
  // below run.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 8 is the schema version. RoomOpenHelper compares it with the version stored in the file to
    // choose between creating, upgrading through Migrations and downgrading. When destructive
    // migration applies, it calls dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      // Runs on a file with no schema yet. Every statement uses IF NOT EXISTS, so a table that is
      // already present is kept as it is rather than raising an error.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // TablaControlar is keyed by its TEXT id alone, so idproducto may repeat across rows.
        // imodo is the only NOT NULL numeric column; the quantity and price columns may hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TablaControlar` (`id` TEXT NOT NULL, `idproducto` TEXT NOT NULL, `imodo` INTEGER NOT NULL, `rcantidad` REAL, `rpreciou` REAL, `rpreciou2` REAL, `rpreciou3` REAL, `rpreciou4` REAL, `rpreciou5` REAL, `rpreciou6` REAL, `rpreciou7` REAL, `sean` TEXT, `sean2` TEXT, PRIMARY KEY(`id`))");
        // The composite key (idProducto, idDeposito) allows one row per product per deposit. The
        // same product counted in two deposits gives two rows, while a second row for the same
        // pair breaks the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conteo_inventario` (`idProducto` TEXT NOT NULL, `idDeposito` TEXT NOT NULL, `idDepositoInt` INTEGER NOT NULL, `sProducto` TEXT NOT NULL, `sCodProducto` TEXT NOT NULL, `sEAN` TEXT, `sEAN2` TEXT, `sFamilia` TEXT, `conteoFisico` REAL NOT NULL, `rStockSistema` REAL NOT NULL, `fechaCreacion` INTEGER NOT NULL, `fechaModificacion` INTEGER NOT NULL, `sAgruparPor` TEXT, `loteNumberLinesJson` TEXT, `countDate` TEXT, `countTime` TEXT, PRIMARY KEY(`idProducto`, `idDeposito`))");
        // id is an INTEGER PRIMARY KEY, so it aliases the rowid. AUTOINCREMENT makes SQLite track
        // the highest id in sqlite_sequence, so ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `historial_inventario` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDeposito` TEXT NOT NULL, `idDepositoInt` INTEGER NOT NULL, `nombreDeposito` TEXT NOT NULL, `fecha` INTEGER NOT NULL, `exito` INTEGER NOT NULL, `mensaje` TEXT NOT NULL, `totalProductos` INTEGER NOT NULL, `conteosJson` TEXT NOT NULL)");
        // productos is the content source for productos_fts. snombre, scodproducto and sean to
        // sean5 are the columns the triggers copy, so renaming or dropping any of them breaks the
        // trigger SQL and the FTS definition. Its TEXT primary key doesn't replace the hidden
        // rowid, which is what the FTS docid follows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `productos` (`id` TEXT NOT NULL, `idempresa` TEXT NOT NULL, `scodproducto` TEXT NOT NULL, `sean` TEXT, `sean2` TEXT, `sean3` TEXT, `sean4` TEXT, `sean5` TEXT, `snombre` TEXT NOT NULL, `rpreciou` REAL NOT NULL, `rpreciou2` REAL, `rpreciou3` REAL, `rpreciou4` REAL, `rpreciou5` REAL, `rpreciou6` REAL, `rpreciou7` REAL, `rpreciou8` REAL, `rpreciou9` REAL, `rcostou` REAL, `rstock` REAL, `rstockminimo` REAL, `rporciva` REAL, `rporcdgr` REAL, `rvalorimpinterno` REAL, `sfamilia` TEXT, `idfamilia` TEXT, `bactivo` TEXT, `stipoproducto` TEXT, `besfraccionado` TEXT, `rtopedescuento` REAL, `idecimales` INTEGER, `iplunumber` INTEGER, `splutext` TEXT, `surlimage1` TEXT, `rcantunidadesporbulto` REAL, `seanbulto` TEXT, `idproveedor` TEXT, `scodproveedor` TEXT, `sdescripcion` TEXT, `sagruparpor` TEXT, `bseriado` TEXT, `sdepositos` TEXT, `bivaexento` TEXT, `boferta` TEXT, `bpublicarweb` TEXT, `bmostrarenkiosco` TEXT, `brg5329` TEXT, `idiasdestock` INTEGER, `idiasvencimiento` INTEGER, `idiasconsumopreferente` INTEGER, `deletedon` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `proveedores` (`id` TEXT NOT NULL, `idempresa` TEXT NOT NULL, `scodproveedor` TEXT NOT NULL, `srazonsocial` TEXT, `sdomicilio` TEXT, `scondicioniva` TEXT, `scuit` TEXT, `slocalidad` TEXT, `sprovincia` TEXT, `stelefono` TEXT, `semail` TEXT, `bactivo` TEXT, `deletedon` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `familias` (`id` TEXT NOT NULL, `idempresa` TEXT NOT NULL, `sfamilia` TEXT NOT NULL, `bactivo` TEXT, `deletedon` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `depositos` (`id` TEXT NOT NULL, `idempresa` TEXT, `iddeposito` INTEGER NOT NULL, `sdescripcion` TEXT NOT NULL, `bactivo` TEXT, `icustom1` INTEGER NOT NULL, `icustom2` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tipos_mov_stock` (`id` TEXT NOT NULL, `idempresa` TEXT, `stipomovstock` TEXT NOT NULL, `isumaresta` INTEGER, `bactivo` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `empresa` (`id` TEXT NOT NULL, `srazonsocial` TEXT, `sdominio` TEXT, `ssimbolomoneda` TEXT, `icantidaddecimales` INTEGER, `icantidadlistasdeprecios` INTEGER, `scondicioniva` TEXT, `busarprecioneto` TEXT, `slogoweb` TEXT, `sencabezado1` TEXT, `sencabezado2` TEXT, `spie` TEXT, `snombrefantasia` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `permisosxrol` (`id` TEXT NOT NULL, `idempresa` TEXT, `idrol` TEXT, `spermiso` TEXT, `bpermitido` TEXT, `idtabla` TEXT, `bpuedeeditar` TEXT, `bpuedeagregar` TEXT, `bpuedeeliminar` TEXT, PRIMARY KEY(`id`))");
        // control_en_curso is keyed by (idMovStock, idMovStockItem). idProducto is stored but is
        // not part of the key, so one product can appear under several items.
        db.execSQL("CREATE TABLE IF NOT EXISTS `control_en_curso` (`idMovStock` TEXT NOT NULL, `idMovStockItem` TEXT NOT NULL, `idProducto` TEXT NOT NULL, `bultosContados` INTEGER NOT NULL, `unidadesSueltasContadas` REAL NOT NULL, `cantidadContada` REAL NOT NULL, `fechaModificacion` INTEGER NOT NULL, PRIMARY KEY(`idMovStock`, `idMovStockItem`))");
        // transferencia_item holds one row per (idProducto, idDepOrigen) pair. sEAN and seriesJson
        // are its only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `transferencia_item` (`idProducto` TEXT NOT NULL, `idDepOrigen` TEXT NOT NULL, `idDepOrigenInt` INTEGER NOT NULL, `sProducto` TEXT NOT NULL, `sCodProducto` TEXT NOT NULL, `sEAN` TEXT, `cantidad` REAL NOT NULL, `rStockOrigen` REAL NOT NULL, `fechaCreacion` INTEGER NOT NULL, `fechaModificacion` INTEGER NOT NULL, `seriesJson` TEXT, PRIMARY KEY(`idProducto`, `idDepOrigen`))");
        // The FTS table is created after productos and before its triggers. The triggers are
        // attached to productos, which must already exist, and they write into productos_fts.
        db.execSQL(_CREATE_PRODUCTOS_FTS);
        for (String _trigger : _TRIGGERS_PRODUCTOS_FTS) {
          db.execSQL(_trigger);
        }
        // room_master_table stores the identity hash of the schema that built this file.
        // RoomOpenHelper reads it on each open and refuses a file whose stored hash matches
        // neither hash passed to its constructor.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is a fixed key, so INSERT OR REPLACE overwrites the single row instead of
        // adding another. The hash literal must stay equal to the first hash passed to
        // RoomOpenHelper at the end of this delegate.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b2f109b50af07baaad35f2974cf21c2c')");
      }

      // Used for destructive migration: it removes every table so createAllTables can rebuild
      // them, and all data is lost. The productos_fts sync triggers need no DROP TRIGGER, because
      // SQLite drops a table's triggers together with the table.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `TablaControlar`");
        db.execSQL("DROP TABLE IF EXISTS `conteo_inventario`");
        db.execSQL("DROP TABLE IF EXISTS `historial_inventario`");
        db.execSQL("DROP TABLE IF EXISTS `productos`");
        db.execSQL("DROP TABLE IF EXISTS `proveedores`");
        db.execSQL("DROP TABLE IF EXISTS `familias`");
        db.execSQL("DROP TABLE IF EXISTS `depositos`");
        db.execSQL("DROP TABLE IF EXISTS `tipos_mov_stock`");
        db.execSQL("DROP TABLE IF EXISTS `empresa`");
        db.execSQL("DROP TABLE IF EXISTS `permisosxrol`");
        db.execSQL("DROP TABLE IF EXISTS `control_en_curso`");
        db.execSQL("DROP TABLE IF EXISTS `transferencia_item`");
        db.execSQL("DROP TABLE IF EXISTS `productos_fts`");
        // Callbacks registered on the builder learn about the data loss only after all drops have
        // run. mCallbacks may be null when none were registered, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables on a fresh file, so the callbacks see the
      // full schema, including the FTS table and its triggers.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs each time the file opens, after any create or migration has finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores db as the database the other RoomDatabase methods work on. The invalidation
        // tracker is then set up on it before any user callback runs, so the tracker is
        // initialised for whatever work those callbacks do.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops the productos_fts content sync triggers before migrations touch the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Recreates the productos_fts content sync triggers dropped in onPreMigrate.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS in each trigger lets this loop run even when a migration has already
        // recreated a trigger of the same name.
        for (String _trigger : _TRIGGERS_PRODUCTOS_FTS) {
          db.execSQL(_trigger);
        }
      }

      // Compares the expected shape of each table with what TableInfo reads back from the file, in
      // a fixed order. It returns at the first difference, so the message names only that table.
      // RoomOpenHelper treats a false result as fatal for the open, which stops a migration that
      // left a column, type, nullability or key wrong.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column gives the name, the SQLite type affinity, the NOT NULL flag and the position
        // within the primary key (0 when outside it). It also gives the expected default (null
        // here, so none is declared) and where the expectation came from. The map capacity is the
        // column count, 13 for TablaControlar.
        final HashMap<String, TableInfo.Column> _columnsTablaControlar = new HashMap<String, TableInfo.Column>(13);
        // Position 1 with no other key column means id alone is the primary key, matching PRIMARY
        // KEY(`id`) in createAllTables.
        _columnsTablaControlar.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("idproducto", new TableInfo.Column("idproducto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("imodo", new TableInfo.Column("imodo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("rcantidad", new TableInfo.Column("rcantidad", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("rpreciou", new TableInfo.Column("rpreciou", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("rpreciou2", new TableInfo.Column("rpreciou2", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("rpreciou3", new TableInfo.Column("rpreciou3", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("rpreciou4", new TableInfo.Column("rpreciou4", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("rpreciou5", new TableInfo.Column("rpreciou5", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("rpreciou6", new TableInfo.Column("rpreciou6", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("rpreciou7", new TableInfo.Column("rpreciou7", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("sean", new TableInfo.Column("sean", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablaControlar.put("sean2", new TableInfo.Column("sean2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the expected table has neither. A foreign key or
        // index added to the live table, by hand or by a migration, therefore also counts as a
        // mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablaControlar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTablaControlar = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTablaControlar = new TableInfo("TablaControlar", _columnsTablaControlar, _foreignKeysTablaControlar, _indicesTablaControlar);
        // TableInfo.read rebuilds the same kind of description from the file. A table that doesn't
        // exist comes back with no columns and so fails the comparison.
        final TableInfo _existingTablaControlar = TableInfo.read(db, "TablaControlar");
        if (!_infoTablaControlar.equals(_existingTablaControlar)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions so the differing column can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "TablaControlar(com.rallenix.controlar.database.TablaControlar).\n"
                  + " Expected:\n" + _infoTablaControlar + "\n"
                  + " Found:\n" + _existingTablaControlar);
        }
        final HashMap<String, TableInfo.Column> _columnsConteoInventario = new HashMap<String, TableInfo.Column>(16);
        // Key positions 1 and 2 record the order of PRIMARY KEY(`idProducto`, `idDeposito`) in the
        // create statement.
        _columnsConteoInventario.put("idProducto", new TableInfo.Column("idProducto", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("idDeposito", new TableInfo.Column("idDeposito", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("idDepositoInt", new TableInfo.Column("idDepositoInt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("sProducto", new TableInfo.Column("sProducto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("sCodProducto", new TableInfo.Column("sCodProducto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("sEAN", new TableInfo.Column("sEAN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("sEAN2", new TableInfo.Column("sEAN2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("sFamilia", new TableInfo.Column("sFamilia", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("conteoFisico", new TableInfo.Column("conteoFisico", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("rStockSistema", new TableInfo.Column("rStockSistema", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("fechaCreacion", new TableInfo.Column("fechaCreacion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("fechaModificacion", new TableInfo.Column("fechaModificacion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("sAgruparPor", new TableInfo.Column("sAgruparPor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("loteNumberLinesJson", new TableInfo.Column("loteNumberLinesJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("countDate", new TableInfo.Column("countDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConteoInventario.put("countTime", new TableInfo.Column("countTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConteoInventario = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConteoInventario = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConteoInventario = new TableInfo("conteo_inventario", _columnsConteoInventario, _foreignKeysConteoInventario, _indicesConteoInventario);
        final TableInfo _existingConteoInventario = TableInfo.read(db, "conteo_inventario");
        if (!_infoConteoInventario.equals(_existingConteoInventario)) {
          return new RoomOpenHelper.ValidationResult(false, "conteo_inventario(com.rallenix.controlar.inventario.data.ConteoInventarioEntity).\n"
                  + " Expected:\n" + _infoConteoInventario + "\n"
                  + " Found:\n" + _existingConteoInventario);
        }
        final HashMap<String, TableInfo.Column> _columnsHistorialInventario = new HashMap<String, TableInfo.Column>(9);
        // id has type INTEGER and key position 1. Column has no field for AUTOINCREMENT, so that
        // keyword is not part of what this check compares.
        _columnsHistorialInventario.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorialInventario.put("idDeposito", new TableInfo.Column("idDeposito", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorialInventario.put("idDepositoInt", new TableInfo.Column("idDepositoInt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorialInventario.put("nombreDeposito", new TableInfo.Column("nombreDeposito", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorialInventario.put("fecha", new TableInfo.Column("fecha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorialInventario.put("exito", new TableInfo.Column("exito", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorialInventario.put("mensaje", new TableInfo.Column("mensaje", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorialInventario.put("totalProductos", new TableInfo.Column("totalProductos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorialInventario.put("conteosJson", new TableInfo.Column("conteosJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistorialInventario = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistorialInventario = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistorialInventario = new TableInfo("historial_inventario", _columnsHistorialInventario, _foreignKeysHistorialInventario, _indicesHistorialInventario);
        final TableInfo _existingHistorialInventario = TableInfo.read(db, "historial_inventario");
        if (!_infoHistorialInventario.equals(_existingHistorialInventario)) {
          return new RoomOpenHelper.ValidationResult(false, "historial_inventario(com.rallenix.controlar.inventario.data.HistorialInventarioEntity).\n"
                  + " Expected:\n" + _infoHistorialInventario + "\n"
                  + " Found:\n" + _existingHistorialInventario);
        }
        // 51 entries, one per column in the productos CREATE statement. A column added in one
        // place but not the other makes validation fail.
        final HashMap<String, TableInfo.Column> _columnsProductos = new HashMap<String, TableInfo.Column>(51);
        _columnsProductos.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("idempresa", new TableInfo.Column("idempresa", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("scodproducto", new TableInfo.Column("scodproducto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sean", new TableInfo.Column("sean", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sean2", new TableInfo.Column("sean2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sean3", new TableInfo.Column("sean3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sean4", new TableInfo.Column("sean4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sean5", new TableInfo.Column("sean5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("snombre", new TableInfo.Column("snombre", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // rpreciou is the only NOT NULL price column. rpreciou2 to rpreciou9, rcostou and the
        // stock columns are nullable, matching the REAL columns declared without NOT NULL above.
        _columnsProductos.put("rpreciou", new TableInfo.Column("rpreciou", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rpreciou2", new TableInfo.Column("rpreciou2", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rpreciou3", new TableInfo.Column("rpreciou3", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rpreciou4", new TableInfo.Column("rpreciou4", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rpreciou5", new TableInfo.Column("rpreciou5", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rpreciou6", new TableInfo.Column("rpreciou6", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rpreciou7", new TableInfo.Column("rpreciou7", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rpreciou8", new TableInfo.Column("rpreciou8", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rpreciou9", new TableInfo.Column("rpreciou9", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rcostou", new TableInfo.Column("rcostou", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rstock", new TableInfo.Column("rstock", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rstockminimo", new TableInfo.Column("rstockminimo", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rporciva", new TableInfo.Column("rporciva", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rporcdgr", new TableInfo.Column("rporcdgr", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rvalorimpinterno", new TableInfo.Column("rvalorimpinterno", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sfamilia", new TableInfo.Column("sfamilia", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("idfamilia", new TableInfo.Column("idfamilia", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("bactivo", new TableInfo.Column("bactivo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("stipoproducto", new TableInfo.Column("stipoproducto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("besfraccionado", new TableInfo.Column("besfraccionado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rtopedescuento", new TableInfo.Column("rtopedescuento", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("idecimales", new TableInfo.Column("idecimales", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("iplunumber", new TableInfo.Column("iplunumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("splutext", new TableInfo.Column("splutext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("surlimage1", new TableInfo.Column("surlimage1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("rcantunidadesporbulto", new TableInfo.Column("rcantunidadesporbulto", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("seanbulto", new TableInfo.Column("seanbulto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("idproveedor", new TableInfo.Column("idproveedor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("scodproveedor", new TableInfo.Column("scodproveedor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sdescripcion", new TableInfo.Column("sdescripcion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sagruparpor", new TableInfo.Column("sagruparpor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("bseriado", new TableInfo.Column("bseriado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("sdepositos", new TableInfo.Column("sdepositos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("bivaexento", new TableInfo.Column("bivaexento", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("boferta", new TableInfo.Column("boferta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("bpublicarweb", new TableInfo.Column("bpublicarweb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("bmostrarenkiosco", new TableInfo.Column("bmostrarenkiosco", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("brg5329", new TableInfo.Column("brg5329", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("idiasdestock", new TableInfo.Column("idiasdestock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("idiasvencimiento", new TableInfo.Column("idiasvencimiento", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("idiasconsumopreferente", new TableInfo.Column("idiasconsumopreferente", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductos.put("deletedon", new TableInfo.Column("deletedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductos = new TableInfo("productos", _columnsProductos, _foreignKeysProductos, _indicesProductos);
        final TableInfo _existingProductos = TableInfo.read(db, "productos");
        if (!_infoProductos.equals(_existingProductos)) {
          return new RoomOpenHelper.ValidationResult(false, "productos(com.rallenix.controlar.data.room.ProductoEntity).\n"
                  + " Expected:\n" + _infoProductos + "\n"
                  + " Found:\n" + _existingProductos);
        }
        // proveedores requires id, idempresa and scodproveedor; every other column may be NULL.
        final HashMap<String, TableInfo.Column> _columnsProveedores = new HashMap<String, TableInfo.Column>(13);
        _columnsProveedores.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("idempresa", new TableInfo.Column("idempresa", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("scodproveedor", new TableInfo.Column("scodproveedor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("srazonsocial", new TableInfo.Column("srazonsocial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("sdomicilio", new TableInfo.Column("sdomicilio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("scondicioniva", new TableInfo.Column("scondicioniva", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("scuit", new TableInfo.Column("scuit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("slocalidad", new TableInfo.Column("slocalidad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("sprovincia", new TableInfo.Column("sprovincia", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("stelefono", new TableInfo.Column("stelefono", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("semail", new TableInfo.Column("semail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("bactivo", new TableInfo.Column("bactivo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProveedores.put("deletedon", new TableInfo.Column("deletedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProveedores = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProveedores = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProveedores = new TableInfo("proveedores", _columnsProveedores, _foreignKeysProveedores, _indicesProveedores);
        final TableInfo _existingProveedores = TableInfo.read(db, "proveedores");
        if (!_infoProveedores.equals(_existingProveedores)) {
          return new RoomOpenHelper.ValidationResult(false, "proveedores(com.rallenix.controlar.data.room.ProveedorEntity).\n"
                  + " Expected:\n" + _infoProveedores + "\n"
                  + " Found:\n" + _existingProveedores);
        }
        // In familias, only bactivo and deletedon may be NULL.
        final HashMap<String, TableInfo.Column> _columnsFamilias = new HashMap<String, TableInfo.Column>(5);
        _columnsFamilias.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamilias.put("idempresa", new TableInfo.Column("idempresa", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamilias.put("sfamilia", new TableInfo.Column("sfamilia", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamilias.put("bactivo", new TableInfo.Column("bactivo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamilias.put("deletedon", new TableInfo.Column("deletedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFamilias = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFamilias = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFamilias = new TableInfo("familias", _columnsFamilias, _foreignKeysFamilias, _indicesFamilias);
        final TableInfo _existingFamilias = TableInfo.read(db, "familias");
        if (!_infoFamilias.equals(_existingFamilias)) {
          return new RoomOpenHelper.ValidationResult(false, "familias(com.rallenix.controlar.data.room.FamiliaEntity).\n"
                  + " Expected:\n" + _infoFamilias + "\n"
                  + " Found:\n" + _existingFamilias);
        }
        // In depositos, idempresa is nullable, unlike in productos, proveedores and familias.
        // iddeposito, icustom1 and icustom2 are NOT NULL INTEGERs.
        final HashMap<String, TableInfo.Column> _columnsDepositos = new HashMap<String, TableInfo.Column>(7);
        _columnsDepositos.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepositos.put("idempresa", new TableInfo.Column("idempresa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepositos.put("iddeposito", new TableInfo.Column("iddeposito", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepositos.put("sdescripcion", new TableInfo.Column("sdescripcion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepositos.put("bactivo", new TableInfo.Column("bactivo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepositos.put("icustom1", new TableInfo.Column("icustom1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepositos.put("icustom2", new TableInfo.Column("icustom2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepositos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDepositos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepositos = new TableInfo("depositos", _columnsDepositos, _foreignKeysDepositos, _indicesDepositos);
        final TableInfo _existingDepositos = TableInfo.read(db, "depositos");
        if (!_infoDepositos.equals(_existingDepositos)) {
          return new RoomOpenHelper.ValidationResult(false, "depositos(com.rallenix.controlar.data.room.DepositoEntity).\n"
                  + " Expected:\n" + _infoDepositos + "\n"
                  + " Found:\n" + _existingDepositos);
        }
        // tipos_mov_stock requires only id and stipomovstock; isumaresta is a nullable INTEGER.
        final HashMap<String, TableInfo.Column> _columnsTiposMovStock = new HashMap<String, TableInfo.Column>(5);
        _columnsTiposMovStock.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiposMovStock.put("idempresa", new TableInfo.Column("idempresa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiposMovStock.put("stipomovstock", new TableInfo.Column("stipomovstock", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiposMovStock.put("isumaresta", new TableInfo.Column("isumaresta", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiposMovStock.put("bactivo", new TableInfo.Column("bactivo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTiposMovStock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTiposMovStock = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTiposMovStock = new TableInfo("tipos_mov_stock", _columnsTiposMovStock, _foreignKeysTiposMovStock, _indicesTiposMovStock);
        final TableInfo _existingTiposMovStock = TableInfo.read(db, "tipos_mov_stock");
        if (!_infoTiposMovStock.equals(_existingTiposMovStock)) {
          return new RoomOpenHelper.ValidationResult(false, "tipos_mov_stock(com.rallenix.controlar.data.room.TipoMovStockEntity).\n"
                  + " Expected:\n" + _infoTiposMovStock + "\n"
                  + " Found:\n" + _existingTiposMovStock);
        }
        // empresa has only id as NOT NULL; every other column may be NULL, including the integer
        // counts.
        final HashMap<String, TableInfo.Column> _columnsEmpresa = new HashMap<String, TableInfo.Column>(13);
        _columnsEmpresa.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("srazonsocial", new TableInfo.Column("srazonsocial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("sdominio", new TableInfo.Column("sdominio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("ssimbolomoneda", new TableInfo.Column("ssimbolomoneda", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("icantidaddecimales", new TableInfo.Column("icantidaddecimales", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("icantidadlistasdeprecios", new TableInfo.Column("icantidadlistasdeprecios", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("scondicioniva", new TableInfo.Column("scondicioniva", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("busarprecioneto", new TableInfo.Column("busarprecioneto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("slogoweb", new TableInfo.Column("slogoweb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("sencabezado1", new TableInfo.Column("sencabezado1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("sencabezado2", new TableInfo.Column("sencabezado2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("spie", new TableInfo.Column("spie", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("snombrefantasia", new TableInfo.Column("snombrefantasia", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmpresa = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmpresa = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmpresa = new TableInfo("empresa", _columnsEmpresa, _foreignKeysEmpresa, _indicesEmpresa);
        final TableInfo _existingEmpresa = TableInfo.read(db, "empresa");
        if (!_infoEmpresa.equals(_existingEmpresa)) {
          return new RoomOpenHelper.ValidationResult(false, "empresa(com.rallenix.controlar.data.room.EmpresaEntity).\n"
                  + " Expected:\n" + _infoEmpresa + "\n"
                  + " Found:\n" + _existingEmpresa);
        }
        // permisosxrol stores every permission flag as nullable TEXT, as its create statement
        // does.
        final HashMap<String, TableInfo.Column> _columnsPermisosXRol = new HashMap<String, TableInfo.Column>(9);
        _columnsPermisosXRol.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermisosXRol.put("idempresa", new TableInfo.Column("idempresa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermisosXRol.put("idrol", new TableInfo.Column("idrol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermisosXRol.put("spermiso", new TableInfo.Column("spermiso", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermisosXRol.put("bpermitido", new TableInfo.Column("bpermitido", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermisosXRol.put("idtabla", new TableInfo.Column("idtabla", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermisosXRol.put("bpuedeeditar", new TableInfo.Column("bpuedeeditar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermisosXRol.put("bpuedeagregar", new TableInfo.Column("bpuedeagregar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermisosXRol.put("bpuedeeliminar", new TableInfo.Column("bpuedeeliminar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPermisosXRol = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPermisosXRol = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPermisosXRol = new TableInfo("permisosxrol", _columnsPermisosXRol, _foreignKeysPermisosXRol, _indicesPermisosXRol);
        final TableInfo _existingPermisosXRol = TableInfo.read(db, "permisosxrol");
        if (!_infoPermisosXRol.equals(_existingPermisosXRol)) {
          return new RoomOpenHelper.ValidationResult(false, "permisosxrol(com.rallenix.controlar.data.room.PermisosXRolEntity).\n"
                  + " Expected:\n" + _infoPermisosXRol + "\n"
                  + " Found:\n" + _existingPermisosXRol);
        }
        // control_en_curso has key positions 1 and 2 on idMovStock and idMovStockItem, and all
        // seven of its columns are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsControlEnCurso = new HashMap<String, TableInfo.Column>(7);
        _columnsControlEnCurso.put("idMovStock", new TableInfo.Column("idMovStock", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlEnCurso.put("idMovStockItem", new TableInfo.Column("idMovStockItem", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlEnCurso.put("idProducto", new TableInfo.Column("idProducto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlEnCurso.put("bultosContados", new TableInfo.Column("bultosContados", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlEnCurso.put("unidadesSueltasContadas", new TableInfo.Column("unidadesSueltasContadas", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlEnCurso.put("cantidadContada", new TableInfo.Column("cantidadContada", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlEnCurso.put("fechaModificacion", new TableInfo.Column("fechaModificacion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysControlEnCurso = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesControlEnCurso = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoControlEnCurso = new TableInfo("control_en_curso", _columnsControlEnCurso, _foreignKeysControlEnCurso, _indicesControlEnCurso);
        final TableInfo _existingControlEnCurso = TableInfo.read(db, "control_en_curso");
        if (!_infoControlEnCurso.equals(_existingControlEnCurso)) {
          return new RoomOpenHelper.ValidationResult(false, "control_en_curso(com.rallenix.controlar.control.data.ControlEnCursoEntity).\n"
                  + " Expected:\n" + _infoControlEnCurso + "\n"
                  + " Found:\n" + _existingControlEnCurso);
        }
        // transferencia_item uses the same two-column key layout as conteo_inventario, here on
        // idProducto and idDepOrigen.
        final HashMap<String, TableInfo.Column> _columnsTransferenciaItem = new HashMap<String, TableInfo.Column>(11);
        _columnsTransferenciaItem.put("idProducto", new TableInfo.Column("idProducto", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("idDepOrigen", new TableInfo.Column("idDepOrigen", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("idDepOrigenInt", new TableInfo.Column("idDepOrigenInt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("sProducto", new TableInfo.Column("sProducto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("sCodProducto", new TableInfo.Column("sCodProducto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("sEAN", new TableInfo.Column("sEAN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("cantidad", new TableInfo.Column("cantidad", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("rStockOrigen", new TableInfo.Column("rStockOrigen", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("fechaCreacion", new TableInfo.Column("fechaCreacion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("fechaModificacion", new TableInfo.Column("fechaModificacion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferenciaItem.put("seriesJson", new TableInfo.Column("seriesJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransferenciaItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransferenciaItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransferenciaItem = new TableInfo("transferencia_item", _columnsTransferenciaItem, _foreignKeysTransferenciaItem, _indicesTransferenciaItem);
        final TableInfo _existingTransferenciaItem = TableInfo.read(db, "transferencia_item");
        if (!_infoTransferenciaItem.equals(_existingTransferenciaItem)) {
          return new RoomOpenHelper.ValidationResult(false, "transferencia_item(com.rallenix.controlar.transferencia.data.TransferenciaItemEntity).\n"
                  + " Expected:\n" + _infoTransferenciaItem + "\n"
                  + " Found:\n" + _existingTransferenciaItem);
        }
        // The FTS check uses only column names, with no types or nullability. The set holds the
        // seven columns listed in _CREATE_PRODUCTOS_FTS.
        final HashSet<String> _columnsProductosFts = new HashSet<String>(7);
        _columnsProductosFts.add("snombre");
        _columnsProductosFts.add("scodproducto");
        _columnsProductosFts.add("sean");
        _columnsProductosFts.add("sean2");
        _columnsProductosFts.add("sean3");
        _columnsProductosFts.add("sean4");
        _columnsProductosFts.add("sean5");
        // Passing the same create SQL used in createAllTables lets FtsTableInfo take the expected
        // FTS4 options, including content=`productos`, from it. Editing that constant therefore
        // changes the created table and the expected one together.
        final FtsTableInfo _infoProductosFts = new FtsTableInfo("productos_fts", _columnsProductosFts, _CREATE_PRODUCTOS_FTS);
        // FtsTableInfo.read reads the stored definition and columns of productos_fts from the
        // file; a missing FTS table fails the comparison.
        final FtsTableInfo _existingProductosFts = FtsTableInfo.read(db, "productos_fts");
        if (!_infoProductosFts.equals(_existingProductosFts)) {
          return new RoomOpenHelper.ValidationResult(false, "productos_fts(com.rallenix.controlar.data.room.ProductoFtsEntity).\n"
                  + " Expected:\n" + _infoProductosFts + "\n"
                  + " Found:\n" + _existingProductosFts);
        }
        // Reached only after every one of the thirteen checks above matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b2f109b50af07baaad35f2974cf21c2c", "6b4a6bf553252c76f5c657ada36d74ee");
    // The file name comes from the builder config, and SupportSQLiteOpenHelper treats a null name
    // as an in-memory database. The RoomOpenHelper above is the callback that receives the create,
    // upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the config builds the helper, so the SQLite implementation is chosen
    // through the builder rather than here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers when a write has touched one of the tables.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // productos_fts reads its content from productos, so observers of the FTS table are notified
    // through productos. The view map is empty because no database views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("productos_fts", "productos");
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The thirteen names must match the tables created in createAllTables, since the tracker only
    // knows tables listed here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TablaControlar","conteo_inventario","historial_inventario","productos","proveedores","familias","depositos","tipos_mov_stock","empresa","permisosxrol","control_en_curso","transferencia_item","productos_fts");
  }

  // Deletes every row of every table but keeps the schema and the room_master_table row. It does
  // blocking disk work, which is why it checks the calling thread first.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Opens the file here if nothing has opened it yet, which runs any create or migration
    // callbacks before the deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TablaControlar`");
      _db.execSQL("DELETE FROM `conteo_inventario`");
      _db.execSQL("DELETE FROM `historial_inventario`");
      // Each deleted productos row fires the BEFORE DELETE trigger, which removes that row's docid
      // from productos_fts.
      _db.execSQL("DELETE FROM `productos`");
      _db.execSQL("DELETE FROM `proveedores`");
      _db.execSQL("DELETE FROM `familias`");
      _db.execSQL("DELETE FROM `depositos`");
      _db.execSQL("DELETE FROM `tipos_mov_stock`");
      _db.execSQL("DELETE FROM `empresa`");
      _db.execSQL("DELETE FROM `permisosxrol`");
      _db.execSQL("DELETE FROM `control_en_curso`");
      _db.execSQL("DELETE FROM `transferencia_item`");
      // Clears productos_fts directly as well, so the FTS table ends up empty alongside its
      // content table.
      _db.execSQL("DELETE FROM `productos_fts`");
      super.setTransactionSuccessful();
    } finally {
      // If any delete threw, setTransactionSuccessful was skipped and ending the transaction rolls
      // back every delete. The checkpoint and VACUUM below still run in both cases.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log pages into the main file before compaction. The
      // returned cursor is closed at once, since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM can't run inside a transaction. If the caller already had one open, the transaction
      // begun above was nested in it, and the file is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation declares. RoomDatabase
  // checks at init that an instance of each listed class was given to the builder, and fails
  // otherwise.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TablaControlarDao.class, TablaControlarDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConteoInventarioDao.class, ConteoInventarioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistorialInventarioDao.class, HistorialInventarioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ControlarDao.class, ControlarDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TransferenciaItemDao.class, TransferenciaItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so the set is empty.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no auto-migrations. Arrays.asList over an empty array gives a fixed-size list, so
    // adding to it throws UnsupportedOperationException.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Returns the one TablaControlarDao for this database, building it on first use. Example: two
  // threads call it at once while the field is null, and both pass the first check. One takes the
  // lock and builds the DAO; the other enters afterwards, finds the field set and returns the same
  // instance.
  @Override
  public TablaControlarDao tablaControlarDao() {
    // Lock-free fast path once the DAO exists; it relies on the field being volatile.
    if (_tablaControlarDao != null) {
      return _tablaControlarDao;
    } else {
      // Locks on this database object, the same monitor the other four accessors use, so building
      // different DAOs is serialised too.
      synchronized(this) {
        // The second check inside the lock stops a thread that lost the race from building another
        // instance.
        if(_tablaControlarDao == null) {
          _tablaControlarDao = new TablaControlarDao_Impl(this);
        }
        return _tablaControlarDao;
      }
    }
  }

  // Same lazy, locked single-instance pattern as tablaControlarDao.
  @Override
  public ConteoInventarioDao conteoInventarioDao() {
    // The field is set only inside this accessor and never cleared, so callers get the same
    // instance for the life of this object.
    if (_conteoInventarioDao != null) {
      return _conteoInventarioDao;
    } else {
      synchronized(this) {
        if(_conteoInventarioDao == null) {
          _conteoInventarioDao = new ConteoInventarioDao_Impl(this);
        }
        return _conteoInventarioDao;
      }
    }
  }

  // Same lazy, locked single-instance pattern as tablaControlarDao.
  @Override
  public HistorialInventarioDao historialInventarioDao() {
    if (_historialInventarioDao != null) {
      return _historialInventarioDao;
    } else {
      synchronized(this) {
        if(_historialInventarioDao == null) {
          _historialInventarioDao = new HistorialInventarioDao_Impl(this);
        }
        return _historialInventarioDao;
      }
    }
  }

  // Same lazy, locked single-instance pattern as tablaControlarDao.
  @Override
  public ControlarDao controlarDao() {
    if (_controlarDao != null) {
      return _controlarDao;
    } else {
      synchronized(this) {
        if(_controlarDao == null) {
          _controlarDao = new ControlarDao_Impl(this);
        }
        return _controlarDao;
      }
    }
  }

  // Same lazy, locked single-instance pattern as tablaControlarDao.
  @Override
  public TransferenciaItemDao transferenciaItemDao() {
    if (_transferenciaItemDao != null) {
      return _transferenciaItemDao;
    } else {
      synchronized(this) {
        if(_transferenciaItemDao == null) {
          _transferenciaItemDao = new TransferenciaItemDao_Impl(this);
        }
        return _transferenciaItemDao;
      }
    }
  }
}
