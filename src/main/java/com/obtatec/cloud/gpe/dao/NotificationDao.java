/*
 * Stores notifications in a table that is created on construction if absent. Rows are keyed by
 * message id, but with no uniqueness constraint, so one operation can have many rows. insert
 * writes every field, listByMessageId rebuilds the rows in insertion order and fills the message
 * id from its argument, and deleteByMessageId removes all rows of one operation.
 */
package com.obtatec.cloud.gpe.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obtatec.cloud.gpe.core.data.model.Notification;
import com.obtatec.common.db.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications table, its rows keyed by their operation's message id.
 */
public class NotificationDao {

    private final Database db;

    public NotificationDao(Database db) {
        this.db = db;
        // IF NOT EXISTS makes repeated construction harmless, but a table that already exists
        // keeps its old columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications (message_id TEXT, app_id TEXT, title TEXT,"
                + " content TEXT, icon TEXT, threshold_time INTEGER, priority INTEGER)");
    }

    public long insert(Notification n) {
        ContentValues v = new ContentValues();
        v.put("message_id", n.getMessageId());
        v.put("app_id", n.getAppId());
        v.put("title", n.getTitle());
        v.put("content", n.getContent());
        v.put("icon", n.getIcon());
        v.put("threshold_time", n.getThresholdTime());
        v.put("priority", n.getPriority());
        return db.insert("notifications", v);
    }

    /** The operation's notifications in the order they were stored. */
    public List<Notification> listByMessageId(String messageId) {
        List<Notification> list = new ArrayList<Notification>();
        // message_id is not selected because the argument supplies it; the column indexes below
        // follow this SELECT list.
        Cursor c = db.query("SELECT app_id, title, content, icon, threshold_time, priority FROM notifications"
                + " WHERE message_id = ? ORDER BY rowid", messageId);
        try {
            while (c.moveToNext()) {
                Notification n = new Notification();
                n.setMessageId(messageId);
                n.setAppId(c.getString(0));
                n.setTitle(c.getString(1));
                n.setContent(c.getString(2));
                n.setIcon(c.getString(3));
                n.setThresholdTime(c.getLong(4));
                n.setPriority(c.getInt(5));
                list.add(n);
            }
        } finally {
            // Closed in finally, so a failing getter does not leak the cursor.
            c.close();
        }
        return list;
    }

    public int deleteByMessageId(String messageId) {
        // Returns how many rows were removed, 0 when the operation had none.
        return db.delete("notifications", "message_id = ?", messageId);
    }

}
