/*
 * Stores and reads the history of inventory submissions in the historial_inventario table.
 * insertar and eliminar are suspending calls that Room runs off the caller's thread. getHistorial
 * exposes all rows, newest first, as a Flow that runs the query again when the table changes,
 * while getById reads one row a single time. Both reads turn cursor rows into
 * HistorialInventarioEntity through __leerFilas, so the column mapping exists in one place.
 */
package com.rallenix.controlar.inventario.data;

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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for historial_inventario. Every write runs inside its own transaction. Every read maps a
 * row to HistorialInventarioEntity by column name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistorialInventarioDao_Impl implements HistorialInventarioDao {
  // The database that runs every statement and query here, and whose begin/set/end calls frame
  // each write.
  private final RoomDatabase __db;

  // Built once per DAO. Its bind fills the nine placeholders in the same column order as the
  // INSERT text.
  private final EntityInsertionAdapter<HistorialInventarioEntity> __insertionAdapterOfHistorialInventarioEntity;

  // Shared DELETE statement reused across calls. acquire hands out the cached statement and
  // release gives it back, so each use must pair the two, as eliminar does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfEliminar;

  public HistorialInventarioDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistorialInventarioEntity = new EntityInsertionAdapter<HistorialInventarioEntity>(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns the next AUTOINCREMENT
        // id. Any other id replaces the row with that id.
        return "INSERT OR REPLACE INTO `historial_inventario` (`id`,`idDeposito`,`idDepositoInt`,`nombreDeposito`,`fecha`,`exito`,`mensaje`,`totalProductos`,`conteosJson`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HistorialInventarioEntity entity) {
        statement.bindLong(1, entity.getId());
        // Null strings are bound as SQL NULL and __leerFilas reads NULL back as null, so a null
        // value comes back as null rather than as text.
        if (entity.getIdDeposito() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdDeposito());
        }
        statement.bindLong(3, entity.getIdDepositoInt());
        if (entity.getNombreDeposito() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNombreDeposito());
        }
        // fecha is stored as a plain long. getHistorial sorts on it, so larger values come first.
        statement.bindLong(5, entity.getFecha());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        final int _tmpExito = entity.getExito() ? 1 : 0;
        statement.bindLong(6, _tmpExito);
        if (entity.getMensaje() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMensaje());
        }
        statement.bindLong(8, entity.getTotalProductos());
        if (entity.getConteosJson() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getConteosJson());
        }
      }
    };
    this.__preparedStmtOfEliminar = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM historial_inventario WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertar(final HistorialInventarioEntity historial,
      final Continuation<? super Long> $completion) {
    // The true argument runs the callable on Room's transaction executor. The suspend call resumes
    // with the id of the inserted row.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The rowid of the inserted row, which is the id SQLite assigned.
          final Long _result = __insertionAdapterOfHistorialInventarioEntity.insertAndReturnId(historial);
          // Without this mark, endTransaction rolls back, so an exception thrown by the insert
          // leaves the table unchanged.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object eliminar(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The id is bound before the transaction starts. The statement is released in the finally
        // block, so it goes back for reuse after a failing delete as well.
        final SupportSQLiteStatement _stmt = __preparedStmtOfEliminar.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          // Deleting an id that has no row changes nothing and raises no error. The count of
          // affected rows is discarded.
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

  @Override
  public Flow<List<HistorialInventarioEntity>> getHistorial() {
    // Sorted by fecha only, so rows with equal fecha come back in no set order.
    final String _sql = "SELECT * FROM historial_inventario ORDER BY fecha DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow re-runs this query whenever historial_inventario is invalidated.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"historial_inventario"}, new Callable<List<HistorialInventarioEntity>>() {
      @Override
      @NonNull
      public List<HistorialInventarioEntity> call() throws Exception {
        // Each emission opens a fresh cursor on the same query and closes it before returning, so
        // no cursor outlives one emission.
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

  @Override
  public Object getById(final long id,
      final Continuation<? super HistorialInventarioEntity> $completion) {
    final String _sql = "SELECT * FROM historial_inventario WHERE id = ?";
    // Reserves one bind slot, which takes the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Lets Room stop the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a single read that runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistorialInventarioEntity>() {
      @Override
      @Nullable
      public HistorialInventarioEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Null when no row has this id.
          final List<HistorialInventarioEntity> _rows = __leerFilas(_cursor);
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
          // Unlike the Flow query, this one runs once, so it is released as soon as its cursor
          // closes.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads every row of the cursor. Column indexes are resolved by name once, before the loop.
  private List<HistorialInventarioEntity> __leerFilas(@NonNull final Cursor _cursor) {
    // getColumnIndexOrThrow raises an exception when SELECT * lacks the column, so a missing
    // column stops the read instead of shifting values into the wrong fields.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfIdDeposito = CursorUtil.getColumnIndexOrThrow(_cursor, "idDeposito");
    final int _cursorIndexOfIdDepositoInt = CursorUtil.getColumnIndexOrThrow(_cursor, "idDepositoInt");
    final int _cursorIndexOfNombreDeposito = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreDeposito");
    final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
    final int _cursorIndexOfExito = CursorUtil.getColumnIndexOrThrow(_cursor, "exito");
    final int _cursorIndexOfMensaje = CursorUtil.getColumnIndexOrThrow(_cursor, "mensaje");
    final int _cursorIndexOfTotalProductos = CursorUtil.getColumnIndexOrThrow(_cursor, "totalProductos");
    final int _cursorIndexOfConteosJson = CursorUtil.getColumnIndexOrThrow(_cursor, "conteosJson");
    // Sized to the row count, so the list does not grow while it fills.
    final List<HistorialInventarioEntity> _result = new ArrayList<HistorialInventarioEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final long _tmpId;
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      final String _tmpIdDeposito;
      // Only the four string columns are checked for NULL. The numeric columns are read as they
      // are.
      if (_cursor.isNull(_cursorIndexOfIdDeposito)) {
        _tmpIdDeposito = null;
      } else {
        _tmpIdDeposito = _cursor.getString(_cursorIndexOfIdDeposito);
      }
      final int _tmpIdDepositoInt;
      _tmpIdDepositoInt = _cursor.getInt(_cursorIndexOfIdDepositoInt);
      final String _tmpNombreDeposito;
      if (_cursor.isNull(_cursorIndexOfNombreDeposito)) {
        _tmpNombreDeposito = null;
      } else {
        _tmpNombreDeposito = _cursor.getString(_cursorIndexOfNombreDeposito);
      }
      final long _tmpFecha;
      _tmpFecha = _cursor.getLong(_cursorIndexOfFecha);
      final boolean _tmpExito;
      // A stored 1 gives true, and so would any other non-zero value.
      _tmpExito = _cursor.getInt(_cursorIndexOfExito) != 0;
      final String _tmpMensaje;
      if (_cursor.isNull(_cursorIndexOfMensaje)) {
        _tmpMensaje = null;
      } else {
        _tmpMensaje = _cursor.getString(_cursorIndexOfMensaje);
      }
      final int _tmpTotalProductos;
      _tmpTotalProductos = _cursor.getInt(_cursorIndexOfTotalProductos);
      final String _tmpConteosJson;
      if (_cursor.isNull(_cursorIndexOfConteosJson)) {
        _tmpConteosJson = null;
      } else {
        _tmpConteosJson = _cursor.getString(_cursorIndexOfConteosJson);
      }
      // Arguments follow the constructor's parameter order, which is the same column order the
      // INSERT uses.
      _result.add(new HistorialInventarioEntity(_tmpId,_tmpIdDeposito,_tmpIdDepositoInt,_tmpNombreDeposito,_tmpFecha,_tmpExito,_tmpMensaje,_tmpTotalProductos,_tmpConteosJson));
    }
    return _result;
  }

  // No type converters are needed: exito is stored as INTEGER 0/1, the rest map directly.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
