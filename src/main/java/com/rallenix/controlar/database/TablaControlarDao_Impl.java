/*
 * Stores and reads `TablaControlar` rows through one Room database handle. An insertion adapter
 * writes all thirteen columns with INSERT OR REPLACE. Two reusable statements delete rows by
 * `imodo` or by `id`, and `traerPorModo` maps a SELECT on `imodo` back into entity objects. Each
 * write opens its own transaction and ends it in `finally`, so a failed write leaves nothing
 * half-applied. Every method first calls `assertNotSuspendingTransaction` before touching the
 * database.
 */
package com.rallenix.controlar.database;

import android.database.Cursor;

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

public final class TablaControlarDao_Impl implements TablaControlarDao {
  /**
   * Database that every transaction, statement and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Binds an entity's fields to the thirteen placeholders of the insert, in the same order as the
   * column list.
   */
  private final EntityInsertionAdapter<TablaControlar> __insertionAdapterOfTablaControlar;

  /**
   * Compiled once and reused between calls; each use must acquire it and release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfBorrarTodoPorModo;

  private final SharedSQLiteStatement __preparedStmtOfBorrarPorId;

  public TablaControlarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTablaControlar = new EntityInsertionAdapter<TablaControlar>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a key or unique constraint is replaced instead of
        // making the insert fail, so this same adapter serves both `insertar` and
        // `reemplazarItem`.
        return "INSERT OR REPLACE INTO `TablaControlar` (`id`,`idproducto`,`imodo`,`rcantidad`,`rpreciou`,`rpreciou2`,`rpreciou3`,`rpreciou4`,`rpreciou5`,`rpreciou6`,`rpreciou7`,`sean`,`sean2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TablaControlar value) {
        // Placeholder indexes start at 1 and follow the column list. Nullable fields bind SQL NULL
        // instead of being unboxed.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getIdproducto() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdproducto());
        }
        // `imodo` is the only column bound with no null branch.
        stmt.bindLong(3, value.getImodo());
        if (value.getRcantidad() == null) {
          stmt.bindNull(4);
        } else {
          // The Double is unboxed only after the null check, so a null quantity is stored as NULL
          // rather than throwing.
          stmt.bindDouble(4, value.getRcantidad());
        }
        if (value.getRpreciou() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getRpreciou());
        }
        if (value.getRpreciou2() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getRpreciou2());
        }
        if (value.getRpreciou3() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getRpreciou3());
        }
        if (value.getRpreciou4() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getRpreciou4());
        }
        if (value.getRpreciou5() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getRpreciou5());
        }
        if (value.getRpreciou6() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getRpreciou6());
        }
        if (value.getRpreciou7() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getRpreciou7());
        }
        if (value.getSean() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSean());
        }
        if (value.getSean2() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSean2());
        }
      }
    };
    // The single `?` is bound to the mode on each call, so one compiled statement serves every
    // mode value.
    this.__preparedStmtOfBorrarTodoPorModo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TablaControlar where imodo = ?";
        return _query;
      }
    };
    this.__preparedStmtOfBorrarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TablaControlar where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final List<TablaControlar> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in under the one transaction. If any insert throws,
      // `setTransactionSuccessful` is skipped and the whole batch rolls back. An empty list
      // commits an empty transaction.
      __insertionAdapterOfTablaControlar.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void reemplazarItem(final TablaControlar item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replaces one row, or adds it if no row clashes with it.
      __insertionAdapterOfTablaControlar.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void borrarTodoPorModo(final int imodo) {
    __db.assertNotSuspendingTransaction();
    // Acquiring hands out the shared compiled statement. It is released only after the transaction
    // ends, so the next caller can bind fresh arguments to it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfBorrarTodoPorModo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, imodo);
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded. A mode that matches no rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfBorrarTodoPorModo.release(_stmt);
    }
  }

  @Override
  public void borrarPorId(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfBorrarPorId.acquire();
    int _argIndex = 1;
    // A null id binds NULL. In SQL, `id = NULL` is never true, so that call deletes nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfBorrarPorId.release(_stmt);
    }
  }

  @Override
  public List<TablaControlar> traerPorModo(final int imodo) {
    final String _sql = "SELECT * FROM TablaControlar WHERE imodo = ?";
    // Takes a query object sized for one argument. It is released in `finally` once the cursor is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, imodo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // instead of returning a wrong field for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdproducto = CursorUtil.getColumnIndexOrThrow(_cursor, "idproducto");
      final int _cursorIndexOfImodo = CursorUtil.getColumnIndexOrThrow(_cursor, "imodo");
      final int _cursorIndexOfRcantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "rcantidad");
      final int _cursorIndexOfRpreciou = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou");
      final int _cursorIndexOfRpreciou2 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou2");
      final int _cursorIndexOfRpreciou3 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou3");
      final int _cursorIndexOfRpreciou4 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou4");
      final int _cursorIndexOfRpreciou5 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou5");
      final int _cursorIndexOfRpreciou6 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou6");
      final int _cursorIndexOfRpreciou7 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpreciou7");
      final int _cursorIndexOfSean = CursorUtil.getColumnIndexOrThrow(_cursor, "sean");
      final int _cursorIndexOfSean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sean2");
      // Presized to the row count, so the list does not grow while rows are added.
      final List<TablaControlar> _result = new ArrayList<TablaControlar>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        // Each nullable column is checked before it is read, so a stored NULL comes back as null
        // rather than a default value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpIdproducto;
        if (_cursor.isNull(_cursorIndexOfIdproducto)) {
          _tmpIdproducto = null;
        } else {
          _tmpIdproducto = _cursor.getString(_cursorIndexOfIdproducto);
        }
        final int _tmpImodo;
        // `imodo` is read straight into an int with no null check, matching how it is written.
        _tmpImodo = _cursor.getInt(_cursorIndexOfImodo);
        final Double _tmpRcantidad;
        if (_cursor.isNull(_cursorIndexOfRcantidad)) {
          _tmpRcantidad = null;
        } else {
          _tmpRcantidad = _cursor.getDouble(_cursorIndexOfRcantidad);
        }
        final Double _tmpRpreciou;
        if (_cursor.isNull(_cursorIndexOfRpreciou)) {
          _tmpRpreciou = null;
        } else {
          _tmpRpreciou = _cursor.getDouble(_cursorIndexOfRpreciou);
        }
        final Double _tmpRpreciou2;
        if (_cursor.isNull(_cursorIndexOfRpreciou2)) {
          _tmpRpreciou2 = null;
        } else {
          _tmpRpreciou2 = _cursor.getDouble(_cursorIndexOfRpreciou2);
        }
        final Double _tmpRpreciou3;
        if (_cursor.isNull(_cursorIndexOfRpreciou3)) {
          _tmpRpreciou3 = null;
        } else {
          _tmpRpreciou3 = _cursor.getDouble(_cursorIndexOfRpreciou3);
        }
        final Double _tmpRpreciou4;
        if (_cursor.isNull(_cursorIndexOfRpreciou4)) {
          _tmpRpreciou4 = null;
        } else {
          _tmpRpreciou4 = _cursor.getDouble(_cursorIndexOfRpreciou4);
        }
        final Double _tmpRpreciou5;
        if (_cursor.isNull(_cursorIndexOfRpreciou5)) {
          _tmpRpreciou5 = null;
        } else {
          _tmpRpreciou5 = _cursor.getDouble(_cursorIndexOfRpreciou5);
        }
        final Double _tmpRpreciou6;
        if (_cursor.isNull(_cursorIndexOfRpreciou6)) {
          _tmpRpreciou6 = null;
        } else {
          _tmpRpreciou6 = _cursor.getDouble(_cursorIndexOfRpreciou6);
        }
        final Double _tmpRpreciou7;
        if (_cursor.isNull(_cursorIndexOfRpreciou7)) {
          _tmpRpreciou7 = null;
        } else {
          _tmpRpreciou7 = _cursor.getDouble(_cursorIndexOfRpreciou7);
        }
        final String _tmpSean;
        if (_cursor.isNull(_cursorIndexOfSean)) {
          _tmpSean = null;
        } else {
          _tmpSean = _cursor.getString(_cursorIndexOfSean);
        }
        final String _tmpSean2;
        if (_cursor.isNull(_cursorIndexOfSean2)) {
          _tmpSean2 = null;
        } else {
          _tmpSean2 = _cursor.getString(_cursorIndexOfSean2);
        }
        // Constructor arguments follow the table's column order.
        _result.add(new TablaControlar(_tmpId,_tmpIdproducto,_tmpImodo,_tmpRcantidad,_tmpRpreciou,_tmpRpreciou2,_tmpRpreciou3,_tmpRpreciou4,_tmpRpreciou5,_tmpRpreciou6,_tmpRpreciou7,_tmpSean,_tmpSean2));
      }
      // When no row has this mode the list is empty, never null.
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if a read throws, so neither is left
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This DAO uses no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
