package com.obtatec.cloud.gpe.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obtatec.cloud.gpe.core.api.model.GpusAddress;
import com.obtatec.common.db.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The push server addresses, each with the time it was last given.
 */
public class GpuAddressDao {

    private final Database db;

    public GpuAddressDao(Database db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS gpu_addresses (address TEXT PRIMARY KEY, time INTEGER)");
    }

    /** Sets the time of a stored address; the count of rows changed (0 when it isn't stored). */
    public int update(GpusAddress a) {
        ContentValues v = new ContentValues();
        v.put("time", a.getTime());
        return db.update("gpu_addresses", v, "address = ?", a.getAddress());
    }

    public long insert(GpusAddress a) {
        ContentValues v = new ContentValues();
        v.put("address", a.getAddress());
        v.put("time", a.getTime());
        return db.insert("gpu_addresses", v);
    }

    /** Where the time falls among the addresses in time order: how many are older. */
    public int indexOfTime(long time) {
        return RegisterDao.count(db.query("SELECT COUNT(*) FROM gpu_addresses WHERE time < ?", String.valueOf(time)));
    }

    /** The addresses, oldest first. */
    public List<GpusAddress> listAll() {
        List<GpusAddress> list = new ArrayList<GpusAddress>();
        Cursor c = db.query("SELECT address, time FROM gpu_addresses ORDER BY time");
        try {
            while (c.moveToNext()) {
                list.add(new GpusAddress(c.getString(0), c.getLong(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

}
