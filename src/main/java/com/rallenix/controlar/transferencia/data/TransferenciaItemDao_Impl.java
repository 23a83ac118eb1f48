/*
 * Stores and reads pending transfer lines in transferencia_item through Room. The constructor
 * prepares one insert adapter and three reusable statements over the same database. Each write
 * runs on Room's coroutine executor, binds its arguments and executes between beginTransaction and
 * endTransaction, marking success only after the statement returns. getItems returns a Flow that
 * re-runs its query after table changes, while getItem, contarItems and getOrigenesPendientes run
 * once with a cancellation signal. getItems and getItem share __leerFilas to turn rows into
 * entities, so a column change must be mirrored there, in the insert SQL and in bind.
 */
package com.rallenix.controlar.transferencia.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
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

/**
 * Room DAO for transferencia_item, one pending line per (idProducto, idDepOrigen). Every write runs
 * inside its own transaction. Every read maps a row to TransferenciaItemEntity by column name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TransferenciaItemDao_Impl implements TransferenciaItemDao {
  // Every statement, query and transaction in this class goes through this database, the one given
  // to the constructor.
  private final RoomDatabase __db;

  // Builds and binds the insert statement used by upsert. It is created once, in the constructor.
  private final EntityInsertionAdapter<TransferenciaItemEntity> __insertionAdapterOfTransferenciaItemEntity;

  // Reusable DELETE of all lines of one origin, acquired and released around each limpiarOrigen
  // call.
  private final SharedSQLiteStatement __preparedStmtOfLimpiarOrigen;

  // Reusable DELETE of the line for one (product, origin) pair, used by eliminar.
  private final SharedSQLiteStatement __preparedStmtOfEliminar;

  // Reusable UPDATE of quantity and modification time, used by actualizarCantidad.
  private final SharedSQLiteStatement __preparedStmtOfActualizarCantidad;

  public TransferenciaItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransferenciaItemEntity = new EntityInsertionAdapter<TransferenciaItemEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: a row with the same (idProducto, idDepOrigen) is deleted and this one
        // inserted whole.
        return "INSERT OR REPLACE INTO `transferencia_item` (`idProducto`,`idDepOrigen`,`idDepOrigenInt`,`sProducto`,`sCodProducto`,`sEAN`,`cantidad`,`rStockOrigen`,`fechaCreacion`,`fechaModificacion`,`seriesJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the eleven placeholders in the same order as the column list above: idProducto at 1
      // through seriesJson at 11. Moving one column means shifting every later index.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TransferenciaItemEntity entity) {
        // Nullable text fields get an explicit bindNull branch, since bindString does not accept
        // null.
        if (entity.getIdProducto() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIdProducto());
        }
        if (entity.getIdDepOrigen() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdDepOrigen());
        }
        // idDepOrigenInt, cantidad, rStockOrigen and both dates are primitives, so they are bound
        // directly with no null branch.
        statement.bindLong(3, entity.getIdDepOrigenInt());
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
        statement.bindDouble(7, entity.getCantidad());
        statement.bindDouble(8, entity.getRStockOrigen());
        statement.bindLong(9, entity.getFechaCreacion());
        statement.bindLong(10, entity.getFechaModificacion());
        if (entity.getSeriesJson() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSeriesJson());
        }
      }
    };
    this.__preparedStmtOfLimpiarOrigen = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // A NULL origin bound here matches no row, because a comparison with NULL using = is never
        // true in SQL. The same holds for every key compared with = in this class.
        final String _query = "DELETE FROM transferencia_item WHERE idDepOrigen = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminar = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Both keys must match, so only the rows of that one pair are removed.
        final String _query = "DELETE FROM transferencia_item WHERE idProducto = ? AND idDepOrigen = ?";
        return _query;
      }
    };
    this.__preparedStmtOfActualizarCantidad = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // cantidad and fechaModificacion take the first two placeholders and the keys the last
        // two, which is the order actualizarCantidad binds them.
        final String _query = "UPDATE transferencia_item SET cantidad = ?, fechaModificacion = ? WHERE idProducto = ? AND idDepOrigen = ?";
        return _query;
      }
    };
  }

  // With INSERT OR REPLACE, an existing line for the pair is replaced whole, fechaCreacion
  // included, by whatever this entity carries.
  @Override
  public Object upsert(final TransferenciaItemEntity item,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTransferenciaItemEntity.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object limpiarOrigen(final String idDepOrigen,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired and bound before the transaction starts. It is released
        // in finally, so it returns for reuse even after a failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfLimpiarOrigen.acquire();
        if (idDepOrigen == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, idDepOrigen);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfLimpiarOrigen.release(_stmt);
        }
      }
    }, $completion);
  }

  // When the pair has no row the delete affects nothing; the affected count is not checked and no
  // error is raised.
  @Override
  public Object eliminar(final String idProducto, final String idDepOrigen,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfEliminar.acquire();
        if (idProducto == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, idProducto);
        }
        if (idDepOrigen == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, idDepOrigen);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfEliminar.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes the listed products of one origin in one statement. With ids A, B and C the SQL ends
  // IN (?,?,?), the origin goes to index 1 and the ids to 2 through 4. An empty list gives IN (),
  // which SQLite treats as false, so nothing is deleted. A list longer than SQLite's limit on
  // bound parameters makes compiling fail.
  @Override
  public Object eliminarVarios(final String idDepOrigen, final List<String> idsProducto,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The number of IN placeholders follows the list, so the SQL is built on every call.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM transferencia_item WHERE idDepOrigen = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND idProducto IN (");
        final int _inputSize = idsProducto.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // A fresh statement is compiled on each call, since the placeholder count changes with the
        // list.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (idDepOrigen == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, idDepOrigen);
        }
        // Index 1 is taken by idDepOrigen, so product ids start at 2.
        _argIndex = 2;
        // A null id is bound as NULL, which no idProducto equals, so it removes nothing.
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

  // Only updates an existing row; when the pair has no row nothing is inserted.
  @Override
  public Object actualizarCantidad(final String idProducto, final String idDepOrigen,
      final double cantidad, final long timestamp, final Continuation<? super Unit> $completion) {
    // Writes the new quantity and the caller's timestamp together. A newer timestamp therefore
    // moves the line to the top of getItems' order.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfActualizarCantidad.acquire();
        // Indexes follow the UPDATE text: cantidad at 1, timestamp at 2, then idProducto and
        // idDepOrigen.
        _stmt.bindDouble(1, cantidad);
        _stmt.bindLong(2, timestamp);
        if (idProducto == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, idProducto);
        }
        if (idDepOrigen == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, idDepOrigen);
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

  // The query is bound once here and reused by every run of the Flow, so the origin is fixed for
  // this Flow. Another origin needs a new call.
  @Override
  public Flow<List<TransferenciaItemEntity>> getItems(final String idDepOrigen) {
    // Newest change first: a line with fechaModificacion 2000 comes before one with 1000.
    final String _sql = "SELECT * FROM transferencia_item WHERE idDepOrigen = ? ORDER BY fechaModificacion DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex;
    _argIndex = 1;
    if (idDepOrigen == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idDepOrigen);
    }
    // The Flow re-runs this query whenever transferencia_item is invalidated.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"transferencia_item"}, new Callable<List<TransferenciaItemEntity>>() {
      @Override
      @NonNull
      public List<TransferenciaItemEntity> call() throws Exception {
        // Each emission opens a new cursor and closes it in finally, while the bound query stays
        // acquired across emissions.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __leerFilas(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every emission of the Flow, so it is released only when this
      // Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads the line of one pair once on Room's executor, outside any transaction.
  @Override
  public Object getItem(final String idProducto, final String idDepOrigen,
      final Continuation<? super TransferenciaItemEntity> $completion) {
    final String _sql = "SELECT * FROM transferencia_item WHERE idProducto = ? AND idDepOrigen = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex;
    _argIndex = 1;
    if (idProducto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idProducto);
    }
    _argIndex = 2;
    if (idDepOrigen == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idDepOrigen);
    }
    // The signal lets cancellation of the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TransferenciaItemEntity>() {
      @Override
      @Nullable
      public TransferenciaItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Null when the pair has no row.
          final List<TransferenciaItemEntity> _rows = __leerFilas(_cursor);
          // If more than one row matched, only the first is returned.
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
          // Unlike getItems, the query is released as soon as this single read ends.
          _statement.release();
        }
      }
    }, $completion);
  }

  // COUNT(*) always yields one row, so an origin with no lines gives 0 read from that row. The
  // else branch only covers a cursor with no rows at all.
  @Override
  public Object contarItems(final String idDepOrigen, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM transferencia_item WHERE idDepOrigen = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex;
    _argIndex = 1;
    if (idDepOrigen == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idDepOrigen);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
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

  @Override
  public Object getOrigenesPendientes(final Continuation<? super List<String>> $completion) {
    // DISTINCT returns each origin once; rows with a NULL origin add at most one null entry to the
    // list.
    final String _sql = "SELECT DISTINCT idDepOrigen FROM transferencia_item";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count, so the list does not grow while it fills.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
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

  // Reads every row of the cursor. Column indexes are resolved by name once, before the loop.
  private List<TransferenciaItemEntity> __leerFilas(@NonNull final Cursor _cursor) {
    // getColumnIndexOrThrow throws if a column is absent from the result. Any query feeding this
    // method must therefore return all eleven columns, as SELECT * does.
    final int _cursorIndexOfIdProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "idProducto");
    final int _cursorIndexOfIdDepOrigen = CursorUtil.getColumnIndexOrThrow(_cursor, "idDepOrigen");
    final int _cursorIndexOfIdDepOrigenInt = CursorUtil.getColumnIndexOrThrow(_cursor, "idDepOrigenInt");
    final int _cursorIndexOfSProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "sProducto");
    final int _cursorIndexOfSCodProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "sCodProducto");
    final int _cursorIndexOfSEAN = CursorUtil.getColumnIndexOrThrow(_cursor, "sEAN");
    final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
    final int _cursorIndexOfRStockOrigen = CursorUtil.getColumnIndexOrThrow(_cursor, "rStockOrigen");
    final int _cursorIndexOfFechaCreacion = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaCreacion");
    final int _cursorIndexOfFechaModificacion = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaModificacion");
    final int _cursorIndexOfSeriesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesJson");
    final List<TransferenciaItemEntity> _result = new ArrayList<TransferenciaItemEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final String _tmpIdProducto;
      if (_cursor.isNull(_cursorIndexOfIdProducto)) {
        _tmpIdProducto = null;
      } else {
        _tmpIdProducto = _cursor.getString(_cursorIndexOfIdProducto);
      }
      final String _tmpIdDepOrigen;
      if (_cursor.isNull(_cursorIndexOfIdDepOrigen)) {
        _tmpIdDepOrigen = null;
      } else {
        _tmpIdDepOrigen = _cursor.getString(_cursorIndexOfIdDepOrigen);
      }
      final int _tmpIdDepOrigenInt;
      _tmpIdDepOrigenInt = _cursor.getInt(_cursorIndexOfIdDepOrigenInt);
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
      final double _tmpCantidad;
      _tmpCantidad = _cursor.getDouble(_cursorIndexOfCantidad);
      final double _tmpRStockOrigen;
      _tmpRStockOrigen = _cursor.getDouble(_cursorIndexOfRStockOrigen);
      final long _tmpFechaCreacion;
      _tmpFechaCreacion = _cursor.getLong(_cursorIndexOfFechaCreacion);
      final long _tmpFechaModificacion;
      _tmpFechaModificacion = _cursor.getLong(_cursorIndexOfFechaModificacion);
      final String _tmpSeriesJson;
      if (_cursor.isNull(_cursorIndexOfSeriesJson)) {
        _tmpSeriesJson = null;
      } else {
        _tmpSeriesJson = _cursor.getString(_cursorIndexOfSeriesJson);
      }
      // Constructor arguments follow the table's column order, the same order the insert binds
      // them.
      _result.add(new TransferenciaItemEntity(_tmpIdProducto,_tmpIdDepOrigen,_tmpIdDepOrigenInt,_tmpSProducto,_tmpSCodProducto,_tmpSEAN,_tmpCantidad,_tmpRStockOrigen,_tmpFechaCreacion,_tmpFechaModificacion,_tmpSeriesJson));
    }
    return _result;
  }

  // No type converters are needed, since every column maps to a String or a primitive.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
