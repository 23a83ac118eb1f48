/*
 * Stores and reads per-product physical count rows in the SQLite table conteo_inventario through
 * Room, matching rows by the pair of product id and depot id. Most suspend writes go through
 * CoroutinesRoom.execute and wrap their statement in beginTransaction, setTransactionSuccessful
 * and endTransaction, so a thrown exception rolls the change back. The constructor builds one
 * insertion adapter and three reusable delete/update statements over the shared RoomDatabase, and
 * the methods using them acquire, bind, run and then release a statement in a finally block. Reads
 * return either a one-shot suspend result or a Flow that reruns its query when the table changes.
 * Both kinds of read map the sixteen columns by name into ConteoInventarioEntity, in the same
 * order the insert writes them.
 */
package com.rallenix.controlar.inventario.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConteoInventarioDao_Impl extends ConteoInventarioDao {
  // Single database handle shared by the adapter, the prepared statements and every query below;
  // all transactions begin and end on it.
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE; both upsert methods use it, so a single entity
  // and a list go through the same sixteen-column binding.
  private final EntityInsertionAdapter<ConteoInventarioEntity> __insertionAdapterOfConteoInventarioEntity;

  // Reusable compiled DELETE for every row of one depot; acquire() hands the statement out and
  // release() returns it so the next call can reuse it instead of compiling again.
  private final SharedSQLiteStatement __preparedStmtOfLimpiarDeposito;

  // Reusable DELETE for one product in one depot, following the same acquire/release cycle as the
  // statement above.
  private final SharedSQLiteStatement __preparedStmtOfEliminarConteo;

  // Reusable UPDATE that changes only the counted quantity and the modification time of one
  // product/depot row.
  private final SharedSQLiteStatement __preparedStmtOfActualizarCantidad;

  // Only stores the handle and defines the statements; each SQL text is supplied through
  // createQuery and is compiled when a statement is first acquired.
  public ConteoInventarioDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConteoInventarioEntity = new EntityInsertionAdapter<ConteoInventarioEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // OR REPLACE makes this an upsert: when the new row collides with an existing row on the
        // primary key or a unique constraint, SQLite deletes the old row and inserts the new one,
        // so all sixteen columns are overwritten rather than merged. The column order here fixes
        // the bind indexes 1 to 16 used in bind.
        return "INSERT OR REPLACE INTO `conteo_inventario` (`idProducto`,`idDeposito`,`idDepositoInt`,`sProducto`,`sCodProducto`,`sEAN`,`sEAN2`,`sFamilia`,`conteoFisico`,`rStockSistema`,`fechaCreacion`,`fechaModificacion`,`sAgruparPor`,`loteNumberLinesJson`,`countDate`,`countTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable String fields bind SQL NULL when null because bindString cannot take null, while
      // the depot number, both quantities and both timestamps are primitives bound directly.
      // Example: an entity with sEAN2 null and conteoFisico 3.5 binds NULL at index 7 and 3.5 at
      // index 9.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ConteoInventarioEntity entity) {
        if (entity.getIdProducto() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIdProducto());
        }
        if (entity.getIdDeposito() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdDeposito());
        }
        statement.bindLong(3, entity.getIdDepositoInt());
        if (entity.getSProducto() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSProducto());
        }
        if (entity.getSCodProducto() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSCodProducto());
        }
        if (entity.getSEAN() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSEAN());
        }
        if (entity.getSEAN2() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSEAN2());
        }
        if (entity.getSFamilia() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSFamilia());
        }
        statement.bindDouble(9, entity.getConteoFisico());
        statement.bindDouble(10, entity.getRStockSistema());
        statement.bindLong(11, entity.getFechaCreacion());
        statement.bindLong(12, entity.getFechaModificacion());
        if (entity.getSAgruparPor() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSAgruparPor());
        }
        if (entity.getLoteNumberLinesJson() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLoteNumberLinesJson());
        }
        if (entity.getCountDate() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCountDate());
        }
        if (entity.getCountTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getCountTime());
        }
      }
    };
    this.__preparedStmtOfLimpiarDeposito = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conteo_inventario WHERE idDeposito = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarConteo = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conteo_inventario WHERE idProducto = ? AND idDeposito = ?";
        return _query;
      }
    };
    this.__preparedStmtOfActualizarCantidad = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Placeholders run SET before WHERE, so the binds are 1 quantity, 2 timestamp, 3 product
        // id, 4 depot id; actualizarCantidad binds in exactly that order.
        final String _query = "UPDATE conteo_inventario SET conteoFisico = ?, fechaModificacion = ? WHERE idProducto = ? AND idDeposito = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one row. The true flag makes CoroutinesRoom run the callable as
  // transactional work, and the explicit begin/end means the single statement commits only after
  // setTransactionSuccessful.
  @Override
  public Object upsertConteo(final ConteoInventarioEntity conteo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfConteoInventarioEntity.insert(conteo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Ending in finally covers the failure path: if insert throws, setTransactionSuccessful
          // was skipped, so endTransaction rolls the insert back and the exception reaches the
          // calling coroutine.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes the whole list inside one transaction, so either every entity is stored or, if any
  // insert throws, none are; an empty list commits nothing. Entries are inserted in list order, so
  // when two entries collide on a key the later one replaces the earlier.
  @Override
  public Object upsertConteos(final List<ConteoInventarioEntity> conteos,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfConteoInventarioEntity.insert(conteos);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the default implementation inside a single transaction.
  @Override
  public Object reemplazarConteos(final String idDeposito, final List<String> idsEliminar,
      final List<ConteoInventarioEntity> guardar, final Continuation<? super Unit> $completion) {
    // The continuation is handed to super so the default body can suspend while the transaction
    // stays open; if that body throws, withTransaction rolls back what it wrote through this
    // database and rethrows.
    return RoomDatabaseKt.withTransaction(__db,
        (__cont) -> super.reemplazarConteos(idDeposito, idsEliminar, guardar, __cont), $completion);
  }

  // Deletes every count row of one depot. A null idDeposito binds NULL, and since "idDeposito =
  // NULL" is never true in SQL, no row is deleted in that case. The argument is bound before the
  // transaction starts.
  @Override
  public Object limpiarDeposito(final String idDeposito, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfLimpiarDeposito.acquire();
        int _argIndex = 1;
        if (idDeposito == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, idDeposito);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction inside finally, so the shared statement is handed
          // back only once it has finished, even when the delete throws.
          __preparedStmtOfLimpiarDeposito.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes the single row for one product in one depot; index 1 is the product and index 2 the
  // depot, matching the placeholder order in the DELETE. If either id is null or no row matches,
  // the call completes without error and deletes nothing.
  @Override
  public Object eliminarConteo(final String idProducto, final String idDeposito,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarConteo.acquire();
        int _argIndex = 1;
        if (idProducto == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, idProducto);
        }
        _argIndex = 2;
        if (idDeposito == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, idDeposito);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfEliminarConteo.release(_stmt);
        }
      }
    }, $completion);
  }

  // Changes only conteoFisico and fechaModificacion of an existing row, and unlike upsertConteo it
  // never creates one, so a product/depot pair with no stored count stays absent. Other columns,
  // including fechaCreacion and rStockSistema, keep their stored values. The new timestamp also
  // moves the row within the descending order used by getConteosPorDeposito.
  @Override
  public Object actualizarCantidad(final String idProducto, final String idDeposito,
      final double nuevaCantidad, final long timestamp, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfActualizarCantidad.acquire();
        int _argIndex = 1;
        _stmt.bindDouble(_argIndex, nuevaCantidad);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 3;
        if (idProducto == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, idProducto);
        }
        _argIndex = 4;
        if (idDeposito == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, idDeposito);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfActualizarCantidad.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns a Flow that runs the query when collected and again whenever Room reports a change to
  // conteo_inventario, emitting the depot's rows newest-modified first. The query object is built
  // and bound once here, outside the callable, because the callable may run many times, so it is
  // released in finalize rather than after each run.
  @Override
  public Flow<List<ConteoInventarioEntity>> getConteosPorDeposito(final String idDeposito) {
    final String _sql = "SELECT * FROM conteo_inventario WHERE idDeposito = ? ORDER BY fechaModificacion DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idDeposito == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idDeposito);
    }
    // The false flag marks this as a plain read, and the table array names the only table whose
    // changes trigger a new emission; changes to other tables do not.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"conteo_inventario"}, new Callable<List<ConteoInventarioEntity>>() {
      @Override
      @NonNull
      public List<ConteoInventarioEntity> call() throws Exception {
        // Each run opens a fresh cursor over the same bound query and closes it in finally, so
        // repeated emissions do not leave cursors open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run instead of being assumed from
          // SELECT *, and a missing column throws IllegalArgumentException instead of reading the
          // wrong field.
          final int _cursorIndexOfIdProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "idProducto");
          final int _cursorIndexOfIdDeposito = CursorUtil.getColumnIndexOrThrow(_cursor, "idDeposito");
          final int _cursorIndexOfIdDepositoInt = CursorUtil.getColumnIndexOrThrow(_cursor, "idDepositoInt");
          final int _cursorIndexOfSProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "sProducto");
          final int _cursorIndexOfSCodProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "sCodProducto");
          final int _cursorIndexOfSEAN = CursorUtil.getColumnIndexOrThrow(_cursor, "sEAN");
          final int _cursorIndexOfSEAN2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sEAN2");
          final int _cursorIndexOfSFamilia = CursorUtil.getColumnIndexOrThrow(_cursor, "sFamilia");
          final int _cursorIndexOfConteoFisico = CursorUtil.getColumnIndexOrThrow(_cursor, "conteoFisico");
          final int _cursorIndexOfRStockSistema = CursorUtil.getColumnIndexOrThrow(_cursor, "rStockSistema");
          final int _cursorIndexOfFechaCreacion = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaCreacion");
          final int _cursorIndexOfFechaModificacion = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaModificacion");
          final int _cursorIndexOfSAgruparPor = CursorUtil.getColumnIndexOrThrow(_cursor, "sAgruparPor");
          final int _cursorIndexOfLoteNumberLinesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "loteNumberLinesJson");
          final int _cursorIndexOfCountDate = CursorUtil.getColumnIndexOrThrow(_cursor, "countDate");
          final int _cursorIndexOfCountTime = CursorUtil.getColumnIndexOrThrow(_cursor, "countTime");
          // The list is sized from getCount, and a depot with no rows yields an empty list, never
          // null.
          final List<ConteoInventarioEntity> _result = new ArrayList<ConteoInventarioEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ConteoInventarioEntity _item;
            final String _tmpIdProducto;
            // Each String column is checked with isNull first, so SQL NULL becomes a Java null
            // instead of being read as text.
            if (_cursor.isNull(_cursorIndexOfIdProducto)) {
              _tmpIdProducto = null;
            } else {
              _tmpIdProducto = _cursor.getString(_cursorIndexOfIdProducto);
            }
            final String _tmpIdDeposito;
            if (_cursor.isNull(_cursorIndexOfIdDeposito)) {
              _tmpIdDeposito = null;
            } else {
              _tmpIdDeposito = _cursor.getString(_cursorIndexOfIdDeposito);
            }
            final int _tmpIdDepositoInt;
            _tmpIdDepositoInt = _cursor.getInt(_cursorIndexOfIdDepositoInt);
            final String _tmpSProducto;
            if (_cursor.isNull(_cursorIndexOfSProducto)) {
              _tmpSProducto = null;
            } else {
              _tmpSProducto = _cursor.getString(_cursorIndexOfSProducto);
            }
            final String _tmpSCodProducto;
            if (_cursor.isNull(_cursorIndexOfSCodProducto)) {
              _tmpSCodProducto = null;
            } else {
              _tmpSCodProducto = _cursor.getString(_cursorIndexOfSCodProducto);
            }
            final String _tmpSEAN;
            if (_cursor.isNull(_cursorIndexOfSEAN)) {
              _tmpSEAN = null;
            } else {
              _tmpSEAN = _cursor.getString(_cursorIndexOfSEAN);
            }
            final String _tmpSEAN2;
            if (_cursor.isNull(_cursorIndexOfSEAN2)) {
              _tmpSEAN2 = null;
            } else {
              _tmpSEAN2 = _cursor.getString(_cursorIndexOfSEAN2);
            }
            final String _tmpSFamilia;
            if (_cursor.isNull(_cursorIndexOfSFamilia)) {
              _tmpSFamilia = null;
            } else {
              _tmpSFamilia = _cursor.getString(_cursorIndexOfSFamilia);
            }
            final double _tmpConteoFisico;
            _tmpConteoFisico = _cursor.getDouble(_cursorIndexOfConteoFisico);
            final double _tmpRStockSistema;
            _tmpRStockSistema = _cursor.getDouble(_cursorIndexOfRStockSistema);
            final long _tmpFechaCreacion;
            _tmpFechaCreacion = _cursor.getLong(_cursorIndexOfFechaCreacion);
            final long _tmpFechaModificacion;
            _tmpFechaModificacion = _cursor.getLong(_cursorIndexOfFechaModificacion);
            final String _tmpSAgruparPor;
            if (_cursor.isNull(_cursorIndexOfSAgruparPor)) {
              _tmpSAgruparPor = null;
            } else {
              _tmpSAgruparPor = _cursor.getString(_cursorIndexOfSAgruparPor);
            }
            final String _tmpLoteNumberLinesJson;
            if (_cursor.isNull(_cursorIndexOfLoteNumberLinesJson)) {
              _tmpLoteNumberLinesJson = null;
            } else {
              _tmpLoteNumberLinesJson = _cursor.getString(_cursorIndexOfLoteNumberLinesJson);
            }
            final String _tmpCountDate;
            if (_cursor.isNull(_cursorIndexOfCountDate)) {
              _tmpCountDate = null;
            } else {
              _tmpCountDate = _cursor.getString(_cursorIndexOfCountDate);
            }
            final String _tmpCountTime;
            if (_cursor.isNull(_cursorIndexOfCountTime)) {
              _tmpCountTime = null;
            } else {
              _tmpCountTime = _cursor.getString(_cursorIndexOfCountTime);
            }
            // Constructor arguments follow the same sixteen-column order as the insert, so adding
            // or reordering a column must be mirrored here, in getConteo and in bind.
            _item = new ConteoInventarioEntity(_tmpIdProducto,_tmpIdDeposito,_tmpIdDepositoInt,_tmpSProducto,_tmpSCodProducto,_tmpSEAN,_tmpSEAN2,_tmpSFamilia,_tmpConteoFisico,_tmpRStockSistema,_tmpFechaCreacion,_tmpFechaModificacion,_tmpSAgruparPor,_tmpLoteNumberLinesJson,_tmpCountDate,_tmpCountTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, that is after
      // the Flow and its collectors no longer hold it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Fetches the row for one product/depot pair, or null. The query is bound outside the callable
  // and, since this callable runs once, it is released together with the cursor in finally.
  @Override
  public Object getConteo(final String idProducto, final String idDeposito,
      final Continuation<? super ConteoInventarioEntity> $completion) {
    final String _sql = "SELECT * FROM conteo_inventario WHERE idProducto = ? AND idDeposito = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (idProducto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idProducto);
    }
    _argIndex = 2;
    if (idDeposito == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idDeposito);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConteoInventarioEntity>() {
      @Override
      @Nullable
      public ConteoInventarioEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "idProducto");
          final int _cursorIndexOfIdDeposito = CursorUtil.getColumnIndexOrThrow(_cursor, "idDeposito");
          final int _cursorIndexOfIdDepositoInt = CursorUtil.getColumnIndexOrThrow(_cursor, "idDepositoInt");
          final int _cursorIndexOfSProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "sProducto");
          final int _cursorIndexOfSCodProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "sCodProducto");
          final int _cursorIndexOfSEAN = CursorUtil.getColumnIndexOrThrow(_cursor, "sEAN");
          final int _cursorIndexOfSEAN2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sEAN2");
          final int _cursorIndexOfSFamilia = CursorUtil.getColumnIndexOrThrow(_cursor, "sFamilia");
          final int _cursorIndexOfConteoFisico = CursorUtil.getColumnIndexOrThrow(_cursor, "conteoFisico");
          final int _cursorIndexOfRStockSistema = CursorUtil.getColumnIndexOrThrow(_cursor, "rStockSistema");
          final int _cursorIndexOfFechaCreacion = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaCreacion");
          final int _cursorIndexOfFechaModificacion = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaModificacion");
          final int _cursorIndexOfSAgruparPor = CursorUtil.getColumnIndexOrThrow(_cursor, "sAgruparPor");
          final int _cursorIndexOfLoteNumberLinesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "loteNumberLinesJson");
          final int _cursorIndexOfCountDate = CursorUtil.getColumnIndexOrThrow(_cursor, "countDate");
          final int _cursorIndexOfCountTime = CursorUtil.getColumnIndexOrThrow(_cursor, "countTime");
          final ConteoInventarioEntity _result;
          // moveToFirst is false when nothing matches, including when either id is null because "=
          // NULL" never matches, and the result is then null; if several rows matched, only the
          // first would be read.
          if (_cursor.moveToFirst()) {
            final String _tmpIdProducto;
            if (_cursor.isNull(_cursorIndexOfIdProducto)) {
              _tmpIdProducto = null;
            } else {
              _tmpIdProducto = _cursor.getString(_cursorIndexOfIdProducto);
            }
            final String _tmpIdDeposito;
            if (_cursor.isNull(_cursorIndexOfIdDeposito)) {
              _tmpIdDeposito = null;
            } else {
              _tmpIdDeposito = _cursor.getString(_cursorIndexOfIdDeposito);
            }
            final int _tmpIdDepositoInt;
            _tmpIdDepositoInt = _cursor.getInt(_cursorIndexOfIdDepositoInt);
            final String _tmpSProducto;
            if (_cursor.isNull(_cursorIndexOfSProducto)) {
              _tmpSProducto = null;
            } else {
              _tmpSProducto = _cursor.getString(_cursorIndexOfSProducto);
            }
            final String _tmpSCodProducto;
            if (_cursor.isNull(_cursorIndexOfSCodProducto)) {
              _tmpSCodProducto = null;
            } else {
              _tmpSCodProducto = _cursor.getString(_cursorIndexOfSCodProducto);
            }
            final String _tmpSEAN;
            if (_cursor.isNull(_cursorIndexOfSEAN)) {
              _tmpSEAN = null;
            } else {
              _tmpSEAN = _cursor.getString(_cursorIndexOfSEAN);
            }
            final String _tmpSEAN2;
            if (_cursor.isNull(_cursorIndexOfSEAN2)) {
              _tmpSEAN2 = null;
            } else {
              _tmpSEAN2 = _cursor.getString(_cursorIndexOfSEAN2);
            }
            final String _tmpSFamilia;
            if (_cursor.isNull(_cursorIndexOfSFamilia)) {
              _tmpSFamilia = null;
            } else {
              _tmpSFamilia = _cursor.getString(_cursorIndexOfSFamilia);
            }
            final double _tmpConteoFisico;
            _tmpConteoFisico = _cursor.getDouble(_cursorIndexOfConteoFisico);
            final double _tmpRStockSistema;
            _tmpRStockSistema = _cursor.getDouble(_cursorIndexOfRStockSistema);
            final long _tmpFechaCreacion;
            _tmpFechaCreacion = _cursor.getLong(_cursorIndexOfFechaCreacion);
            final long _tmpFechaModificacion;
            _tmpFechaModificacion = _cursor.getLong(_cursorIndexOfFechaModificacion);
            final String _tmpSAgruparPor;
            if (_cursor.isNull(_cursorIndexOfSAgruparPor)) {
              _tmpSAgruparPor = null;
            } else {
              _tmpSAgruparPor = _cursor.getString(_cursorIndexOfSAgruparPor);
            }
            final String _tmpLoteNumberLinesJson;
            if (_cursor.isNull(_cursorIndexOfLoteNumberLinesJson)) {
              _tmpLoteNumberLinesJson = null;
            } else {
              _tmpLoteNumberLinesJson = _cursor.getString(_cursorIndexOfLoteNumberLinesJson);
            }
            final String _tmpCountDate;
            if (_cursor.isNull(_cursorIndexOfCountDate)) {
              _tmpCountDate = null;
            } else {
              _tmpCountDate = _cursor.getString(_cursorIndexOfCountDate);
            }
            final String _tmpCountTime;
            if (_cursor.isNull(_cursorIndexOfCountTime)) {
              _tmpCountTime = null;
            } else {
              _tmpCountTime = _cursor.getString(_cursorIndexOfCountTime);
            }
            _result = new ConteoInventarioEntity(_tmpIdProducto,_tmpIdDeposito,_tmpIdDepositoInt,_tmpSProducto,_tmpSCodProducto,_tmpSEAN,_tmpSEAN2,_tmpSFamilia,_tmpConteoFisico,_tmpRStockSistema,_tmpFechaCreacion,_tmpFechaModificacion,_tmpSAgruparPor,_tmpLoteNumberLinesJson,_tmpCountDate,_tmpCountTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists each depot id that has at least one stored count row, once per id because of DISTINCT.
  // There is no ORDER BY, so callers cannot rely on the order, and rows whose idDeposito is NULL
  // add a single null entry.
  @Override
  public Object getDepositosConConteoPendiente(
      final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT DISTINCT idDeposito FROM conteo_inventario";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Column 0 is the only selected column, so it is read by position without a name
            // lookup.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Counts a depot's rows excluding those whose product appears in productos with bactivo exactly
  // 'F'. Products missing from productos, or with any other bactivo value, are still counted.
  // Example: three rows in the depot, one for a product marked 'F' and one for a product absent
  // from productos, gives 2.
  @Override
  public Object contarProductos(final String idDeposito, final Continuation<? super Integer> $completion) {
    // NOT IN follows SQL null rules: if the subquery returns a NULL id, the test is never true and
    // the count becomes 0, and a row with a NULL idProducto is counted only when the subquery
    // returns no rows.
    final String _sql = "SELECT COUNT(*) FROM conteo_inventario WHERE idDeposito = ? AND idProducto NOT IN (SELECT id FROM productos WHERE bactivo = 'F')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idDeposito == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idDeposito);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always returns exactly one row, so the branch yielding 0 is only a guard.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deletes the listed products from one depot. The SQL is rebuilt on every call because the
  // number of placeholders follows the list size, which is why it is compiled with
  // compileStatement instead of using a shared statement. Example: depot D1 and ids A and B give
  // "... WHERE idDeposito = ? AND idProducto IN (?,?)" with D1 at index 1, A at 2 and B at 3.
  @Override
  public Object eliminarConteos(final String idDeposito, final List<String> idsProducto,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM conteo_inventario WHERE idDeposito = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND idProducto IN (");
        // A null list throws NullPointerException here, before any SQL is built or run.
        final int _inputSize = idsProducto.size();
        // An empty list appends no placeholders and yields "IN ()", which SQLite treats as an
        // empty set, so nothing is deleted. The list size plus one for the depot id must stay
        // within SQLite's limit on bound parameters, or compiling the statement fails.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (idDeposito == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, idDeposito);
        }
        _argIndex = 2;
        // Binding starts at index 2 because index 1 holds the depot id, and each item takes the
        // next index in list order; null items bind NULL and match no row.
        for (String _item : idsProducto) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empty because every column maps directly to a String or a primitive, so this entity needs no
  // type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
