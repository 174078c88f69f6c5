package com.obtatec.cloud.gpe.dao;

import android.content.ContentValues;

import com.obtatec.cloud.gpe.core.api.model.DbidRecord;
import com.obtatec.common.db.Database;

/**
 * The device database ids seen, each with the time it was recorded.
 */
public class DbidDao {

    private final Database db;

    public DbidDao(Database db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS dbids (dbid TEXT, timestamp INTEGER)");
    }

    public long insert(DbidRecord r) {
        ContentValues v = new ContentValues();
        v.put("dbid", r.getKey());
        v.put("timestamp", r.getTimestamp());
        return db.insert("dbids", v);
    }

    /** Deletes the records made at this time; the count deleted. */
    public int deleteAt(long timestamp) {
        return db.delete("dbids", "timestamp = ?", String.valueOf(timestamp));
    }

    public boolean contains(String dbid) {
        return RegisterDao.count(db.query("SELECT COUNT(*) FROM dbids WHERE dbid = ?", dbid)) > 0;
    }

}
