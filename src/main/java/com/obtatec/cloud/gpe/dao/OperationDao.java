/*
 * Persists OperationData in a table keyed by message id (the action name), created on construction
 * if missing. insert maps each getter to a column, keeping booleans as 0 or 1 along with three
 * optional data strings. It then stamps the operation's notifications with its message id, but it
 * does not store them. read reverses this mapping by column position. get, queryRange, delete and
 * count select or remove rows by message id or by type.
 */
package com.obtatec.cloud.gpe.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obtatec.cloud.gpe.core.data.model.Notification;
import com.obtatec.cloud.gpe.core.data.model.OperationData;
import com.obtatec.common.db.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The operations table, one row per message id (the operation's action name).
 */
public class OperationDao {

    /**
     * The order must match the indexes that read uses: 0 is message_id, 11 is needs_upload, and 12
     * to 14 are data1 to data3.
     */
    private static final String COLUMNS = "message_id, grp, app_id, type, content, duration, position,"
            + " priority, retries, timestamp, finished, needs_upload, data1, data2, data3";

    private final Database db;

    public OperationDao(Database db) {
        this.db = db;
        // The PRIMARY KEY on message_id is why insert returns -1 for a repeated action name.
        db.execSQL("CREATE TABLE IF NOT EXISTS operations (message_id TEXT PRIMARY KEY, grp TEXT,"
                + " app_id TEXT, type INTEGER, content TEXT, duration INTEGER, position INTEGER,"
                + " priority INTEGER, retries INTEGER, timestamp INTEGER, finished INTEGER,"
                + " needs_upload INTEGER, data1 TEXT, data2 TEXT, data3 TEXT)");
    }

    /**
     * The row id, or -1 when the message id is already stored. The operation's notifications are
     * given its message id, which keys them in the notifications table.
     */
    public long insert(OperationData data) {
        ContentValues v = new ContentValues();
        v.put("message_id", data.getActionName());
        // Column names differ from the getters: grp holds getExtra and position holds
        // getActionType, and read maps them back the same way.
        v.put("grp", data.getExtra());
        v.put("app_id", data.getAppId());
        v.put("type", data.getType());
        v.put("content", data.getContent());
        v.put("duration", data.getDuration());
        v.put("position", data.getActionType());
        v.put("priority", data.getPriority());
        v.put("retries", data.getRetries());
        v.put("timestamp", data.getTimestamp());
        // Booleans go into INTEGER columns as 1 or 0; read turns any nonzero value back into true.
        v.put("finished", data.isFinished() ? 1 : 0);
        v.put("needs_upload", data.isNeedsUpload() ? 1 : 0);
        // Fills data1 to data3 from the operation's data under the same keys; a null value leaves
        // the column NULL, and read then skips it.
        for (int i = 1; i <= 3; i++) {
            v.put("data" + i, data.getData("data" + i));
        }
        long rowId = db.insert("operations", v);
        // Notifications are stamped only after a successful insert, so a duplicate leaves them
        // untouched.
        if (rowId != -1 && data.getNotifications() != null) {
            for (Object n : data.getNotifications()) {
                ((Notification) n).setMessageId(data.getActionName());
            }
        }
        return rowId;
    }

    public OperationData get(String messageId) {
        List<OperationData> list = read(db.query("SELECT " + COLUMNS + " FROM operations WHERE message_id = ?", messageId));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The operations of one type, oldest first, from row range[0] up to but not including row
     * range[1].
     */
    public List<OperationData> queryRange(int[] range, int type) {
        // For example, range {10, 15} becomes LIMIT 5 OFFSET 10: the 11th to 15th operations of
        // that type by timestamp, with ties broken by rowid. range needs at least two elements.
        return read(db.query("SELECT " + COLUMNS + " FROM operations WHERE type = ? ORDER BY timestamp, rowid"
                + " LIMIT ? OFFSET ?", String.valueOf(type), String.valueOf(range[1] - range[0]), String.valueOf(range[0])));
    }

    public int delete(OperationData data) {
        return db.delete("operations", "message_id = ?", data.getActionName());
    }

    /** How many stored operations have this operation's message id (0 or 1). */
    public int count(OperationData data) {
        return RegisterDao.count(db.query("SELECT COUNT(*) FROM operations WHERE message_id = ?", data.getActionName()));
    }

    /**
     * Closes the cursor it is given, so callers must not reuse it afterwards.
     */
    private static List<OperationData> read(Cursor c) {
        List<OperationData> list = new ArrayList<OperationData>();
        try {
            while (c.moveToNext()) {
                OperationData data = new OperationData();
                data.setActionName(c.getString(0));
                data.setExtra(c.getString(1));
                data.setAppId(c.getString(2));
                data.setType(c.getInt(3));
                data.setContent(c.getString(4));
                data.setDuration(c.getLong(5));
                data.setActionType(c.getInt(6));
                data.setPriority(c.getInt(7));
                data.setRetries(c.getInt(8));
                data.setTimestamp(c.getLong(9));
                data.setFinished(c.getInt(10) != 0);
                data.setNeedsUpload(c.getInt(11) != 0);
                for (int i = 1; i <= 3; i++) {
                    // Index 11 + i maps i = 1 to column 12, data1; NULL columns stay out of the
                    // map rather than going in as null.
                    if (!c.isNull(11 + i)) {
                        data.putData("data" + i, c.getString(11 + i));
                    }
                }
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }

}
