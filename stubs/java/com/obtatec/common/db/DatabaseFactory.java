/*
 * Stand-in for the phone maker's database layer (com.obtatec.common.db): opens a database file of
 * the app. The tables are the callers' own (each DAO creates its table).
 */
package com.obtatec.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseFactory {

    public static Database open(Context context, String name, int version) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return new Database(helper.getWritableDatabase());
    }

    /** A second handle on the database's connection; it holds its own reference until closed. */
    public static Database openSession(Database database) {
        database.db.acquireReference();
        return new Database(database.db);
    }

}
