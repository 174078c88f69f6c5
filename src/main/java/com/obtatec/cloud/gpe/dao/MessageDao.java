package com.obtatec.cloud.gpe.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obtatec.cloud.gpe.core.api.model.MessageData;
import com.obtatec.common.db.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages table: the status of each message of each app.
 */
public class MessageDao {

    private final Database db;

    public MessageDao(Database db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS messages (app_id TEXT, message_id TEXT, status INTEGER)");
    }

    /** Sets the status of the stored message; the count of rows changed (0 when it isn't stored). */
    public int update(MessageData m) {
        ContentValues v = new ContentValues();
        v.put("status", m.getStatus());
        return db.update("messages", v, "app_id = ? AND message_id = ?", m.getAppId(), m.getMessageId());
    }

    public long insert(MessageData m) {
        ContentValues v = new ContentValues();
        v.put("app_id", m.getAppId());
        v.put("message_id", m.getMessageId());
        v.put("status", m.getStatus());
        return db.insert("messages", v);
    }

    /** How many messages of the app have this status. */
    public int count(String appId, int status) {
        return RegisterDao.count(db.query("SELECT COUNT(*) FROM messages WHERE app_id = ? AND status = ?",
                appId, String.valueOf(status)));
    }

    public int delete(String appId) {
        return db.delete("messages", "app_id = ?", appId);
    }

    public List<MessageData> list(String appId) {
        List<MessageData> list = new ArrayList<MessageData>();
        Cursor c = db.query("SELECT message_id, status FROM messages WHERE app_id = ? ORDER BY rowid", appId);
        try {
            while (c.moveToNext()) {
                list.add(new MessageData(appId, c.getString(0), c.getInt(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

}
