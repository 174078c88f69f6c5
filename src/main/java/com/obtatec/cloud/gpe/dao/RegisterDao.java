package com.obtatec.cloud.gpe.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obtatec.cloud.gpe.core.data.model.Item;
import com.obtatec.common.db.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The registrations table: one row per app id, with the app's name.
 */
public class RegisterDao {

    private final Database db;

    public RegisterDao(Database db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS registrations (app_id TEXT PRIMARY KEY, name TEXT)");
    }

    /** The row id, or -1 when the app id is already registered. */
    public long insert(Item item) {
        ContentValues v = new ContentValues();
        v.put("app_id", item.getKey());
        v.put("name", item.getName());
        return db.insert("registrations", v);
    }

    /** The registration with this app name, or null. */
    public Item find(String name) {
        List<Item> items = read(db.query("SELECT app_id, name FROM registrations WHERE name = ?", name));
        return items.isEmpty() ? null : items.get(0);
    }

    /** The registration with this app id, or null. */
    public Item get(String key) {
        List<Item> items = read(db.query("SELECT app_id, name FROM registrations WHERE app_id = ?", key));
        return items.isEmpty() ? null : items.get(0);
    }

    public int delete(Item item) {
        return db.delete("registrations", "app_id = ?", item.getKey());
    }

    /** How many registrations have the item's app id (0 or 1). */
    public int count(Item item) {
        return count(db.query("SELECT COUNT(*) FROM registrations WHERE app_id = ?", item.getKey()));
    }

    public int count() {
        return count(db.query("SELECT COUNT(*) FROM registrations"));
    }

    public List<Item> listAll() {
        return read(db.query("SELECT app_id, name FROM registrations ORDER BY rowid"));
    }

    static int count(Cursor c) {
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static List<Item> read(Cursor c) {
        List<Item> items = new ArrayList<Item>();
        try {
            while (c.moveToNext()) {
                items.add(new Item(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return items;
    }

}
