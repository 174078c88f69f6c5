/*
 * Stand-in for the phone maker's database layer (com.obtatec.common.db), which no registry serves:
 * a thin handle over SQLiteDatabase. A session (DatabaseFactory.openSession) is a second handle on
 * the same connection, so transactions begun on either cover both.
 */
package com.obtatec.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Database {

    final SQLiteDatabase db;

    Database(SQLiteDatabase db) {
        this.db = db;
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /** The new row's id, or -1 when the insert fails (a constraint, say). */
    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where, String... args) {
        return db.update(table, values, where, args);
    }

    public int delete(String table, String where, String... args) {
        return db.delete(table, where, args);
    }

    public Cursor query(String sql, String... args) {
        return db.rawQuery(sql, args);
    }

    void close() {
        db.close();
    }

}
