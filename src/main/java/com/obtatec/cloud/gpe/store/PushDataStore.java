package com.obtatec.cloud.gpe.store;

import android.content.Context;

import com.obtatec.common.db.Database;
import com.obtatec.common.db.DatabaseFactory;
import com.obtatec.common.db.DbUtil;
import com.obtatec.cloud.gpe.core.data.OperationStore;
import com.obtatec.cloud.gpe.core.data.model.Config;
import com.obtatec.cloud.gpe.core.api.model.DbidRecord;
import com.obtatec.cloud.gpe.core.api.model.GpusAddress;
import com.obtatec.cloud.gpe.core.data.model.Item;
import com.obtatec.cloud.gpe.core.api.model.MessageData;
import com.obtatec.cloud.gpe.core.data.model.Notification;
import com.obtatec.cloud.gpe.core.data.model.OperationData;
import com.obtatec.cloud.gpe.core.api.model.PushFilter;
import com.obtatec.cloud.gpe.dao.AccountDao;
import com.obtatec.cloud.gpe.dao.NotificationDao;
import com.obtatec.cloud.gpe.dao.DbidDao;
import com.obtatec.cloud.gpe.dao.GpuAddressDao;
import com.obtatec.cloud.gpe.dao.MessageDao;
import com.obtatec.cloud.gpe.dao.OperationDao;
import com.obtatec.cloud.gpe.dao.RegisterDao;
import com.obtatec.cloud.gpe.dao.SettingsDao;
import com.obtatec.cloud.gpe.platform.store.backup.BackupSnapshot;
import com.obtatec.cloud.gpe.utils.PushLog;

import java.util.List;

/**
 * Database-backed OperationStore. Methods that use the database DAOs hold one static lock, so all
 * instances in the process are serialized. Account, settings and filter calls go through
 * context-built DAOs and do not take it.
 */
public class PushDataStore implements OperationStore {
    private AccountDao accountDao;
    private OperationDao operationDao;
    private MessageDao messageDao;
    private RegisterDao registerDao;
    private NotificationDao notificationDao;
    private GpuAddressDao gpuDao;
    private DbidDao dbidDao;
    private SettingsDao settingsDao;
    private Database database;
    private Database dbSession;

    private static final String logTag = PushDataStore.class.getSimpleName();
    private static final Object lock = new Object();

    public PushDataStore(Context context) {
        accountDao = new AccountDao(context);
        settingsDao = new SettingsDao(context);
        // Opens version 1 of "gionee_push.db" and derives a session from it. The register and
        // message DAOs use the session and the rest use the handle. Transactions are begun only on
        // the handle.
        database = DatabaseFactory.open(context, "gionee_push.db", 1);
        dbSession = DatabaseFactory.openSession(database);

        registerDao = new RegisterDao(dbSession);
        messageDao = new MessageDao(dbSession);
        operationDao = new OperationDao(database);
        notificationDao = new NotificationDao(database);
        gpuDao = new GpuAddressDao(database);
        dbidDao = new DbidDao(database);
    }

    /**
     * Upsert: update first and insert only when the update touched zero rows.
     */
    private void putMessage(MessageData messageData) {
        int count = messageDao.update(messageData);
        PushLog.debug(logTag, "put count: " + count);
        if (count == 0)
            messageDao.insert(messageData);
    }

    /**
     * Same update-then-insert upsert as putMessage. It takes no lock, so callers hold it.
     */
    private void putGpuAddress(GpusAddress gpuAddress) {
        int count = gpuDao.update(gpuAddress);
        PushLog.debug(logTag, "put count: " + count);
        if (count == 0)
            gpuDao.insert(gpuAddress);
    }

    @Override
    public int indexOfTime(long timestamp) {
        synchronized (lock) {
            return gpuDao.indexOfTime(timestamp);
        }
    }

    @Override
    public int getCount(String appId, int status) {
        synchronized (lock) {
            return messageDao.count(appId, status);
        }
    }

    /**
     * The operation row and all its notification rows commit together. When the operation insert
     * returns -1, no notification is written, the transaction is not marked successful and -1 is
     * returned.
     */
    @Override
    public long insertOperation(OperationData operationData) {
        synchronized (lock) {
            long rowId = -1;
            try {
                database.beginTransaction();
                rowId = operationDao.insert(operationData);
                if (rowId != -1) {
                    List<Notification> notifications = operationData.getNotifications();
                    for (Notification notification : notifications) {
                        notificationDao.insert(notification);
                    }
                    database.setTransactionSuccessful();
                }
            } finally {
                database.endTransaction();
            }
            return rowId;
        }
    }

    @Override
    public long insertRecord(DbidRecord recordData) {
        synchronized (lock) {
            return dbidDao.insert(recordData);
        }
    }

    @Override
    public long insertItem(Item item) {
        synchronized (lock) {
            return registerDao.insert(item);
        }
    }

    @Override
    public Item findItem(String key) {
        synchronized (lock) {
            return registerDao.find(key);
        }
    }

    /**
     * Returns null when the DAO returns null. Otherwise each operation gets its notifications
     * loaded by message id, one query per operation.
     */
    @Override
    public List queryRange(int[] range, int type) {
        synchronized (lock) {
            final List<OperationData> operations = operationDao.queryRange(range, type);
            if (operations == null) {
                return null;
            }
            for (OperationData operation : operations) {
                String messageId = operation.getActionName();
                operation.setNotifications(notificationDao.listByMessageId(messageId));
            }
            return operations;
        }
    }

    /**
     * Closes both the handle and the session, without taking the lock.
     */
    public void closeDatabase() {
        PushLog.trace();
        DbUtil.close(database, dbSession);
    }

    /**
     * Imports the whole snapshot in one transaction, or does nothing when the snapshot has no
     * data. Each helper takes the lock itself, so the lock is not held between steps.
     */
    public void importSnapshot(BackupSnapshot snapshot) {
        PushLog.trace();
        if (snapshot.hasData()) {
            try {
                database.beginTransaction();
                Config account = snapshot.getAccount();
                if (account != null) {
                    PushLog.debug(logTag, "Account exists");
                    // accountDao is built from the context, not from database.
                    updateSettings(account);
                }

                List<Item> registerItems = snapshot.getRegisterDataList();
                PushLog.debug(logTag, "registerDataList size is " + registerItems.size());
                for (Item item : registerItems) {
                    insertItem(item);
                }

                List<DbidRecord> recordList = snapshot.getDbidList();
                PushLog.debug(logTag, "dbidList size is " + recordList.size());
                for (DbidRecord record : recordList) {
                    insertRecord(record);
                }

                List<OperationData> operations = snapshot.getOperationDataList();
                PushLog.debug(logTag, "operationDataList size is " + operations.size());
                for (OperationData operation : operations) {
                    insertOperation(operation);
                }

                List<GpusAddress> addressList = snapshot.getGpusAddressList();
                PushLog.debug(logTag, "gpusAddressList size is " + addressList.size());
                for (GpusAddress address : addressList) {
                    storeGpuAddress(address);
                }

                // finish() runs before the commit is marked, so if it throws, the import is not
                // marked successful.
                snapshot.finish();

                database.setTransactionSuccessful();

            } finally {
                database.endTransaction();
            }
        }
    }


    public void storeGpuAddress(final GpusAddress address) {
        synchronized (lock) {
            putGpuAddress(address);
        }
    }

    @Override
    public void updateSettings(Config settings) {
        accountDao.save(settings);
    }

    /**
     * All-or-nothing upsert. Each element must be a GpusAddress, and a failed cast ends the
     * transaction without marking it successful.
     */
    @Override
    public void insertAll(final List gpuAddresses) {
        synchronized (lock) {
            try {
                database.beginTransaction();
                for (Object item : gpuAddresses) {
                    putGpuAddress((GpusAddress) item);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public int deleteAt(long timestamp) {
        synchronized (lock) {
            return dbidDao.deleteAt(timestamp);
        }
    }

    @Override
    public int deleteOperation(OperationData operationData) {
        synchronized (lock) {
            return operationDao.delete(operationData);
        }
    }

    @Override
    public int deleteItem(Item item) {
        synchronized (lock) {
            return registerDao.delete(item);
        }
    }

    @Override
    public Item getItem(String key) {
        synchronized (lock) {
            return registerDao.get(key);
        }
    }

    /**
     * Upserts every element, each cast to MessageData, within one transaction.
     */
    @Override
    public void putMessages(final List messages) {
        synchronized (lock) {
            try {
                database.beginTransaction();

                for (Object message : messages) {
                    putMessage((MessageData) message);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return accountDao.isEmpty();
    }

    /**
     * Returns the matching count. When it is positive, the address rows for that message id are
     * deleted in the same transaction. With a count of zero, nothing is marked successful.
     */
    @Override
    public int countOperation(OperationData operationData) {
        synchronized (lock) {
            try {
                database.beginTransaction();
                final int count = operationDao.count(operationData);
                if (count > 0) {
                    notificationDao.deleteByMessageId(operationData.getActionName());
                    database.setTransactionSuccessful();
                }
                return count;
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns the register count for the item and deletes messages keyed by item.getKey(). Both
     * run in one transaction, marked successful unless something throws.
     */
    @Override
    public int countItem(Item item) {
        synchronized (lock) {
            try {
                database.beginTransaction();
                final int count = registerDao.count(item);
                messageDao.delete(item.getKey());
                database.setTransactionSuccessful();
                return count;
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public List listMessages(String type) {
        synchronized (lock) {
            return messageDao.list(type);
        }
    }

    @Override
    public void clearAll() {
        accountDao.clear();
    }

    @Override
    public Config getSettings() {
        return accountDao.load();
    }

    @Override
    public boolean hasRecord(String key) {
        synchronized (lock) {
            return dbidDao.contains(key);
        }
    }

    /**
     * Returns null when no operation has this message id. Otherwise its notifications are attached
     * before returning.
     */
    @Override
    public OperationData getOperation(String messageId) {
        synchronized (lock) {
            OperationData operationData = operationDao.get(messageId);
            if (operationData != null) {
                operationData.setNotifications(notificationDao.listByMessageId(messageId));
            }
            return operationData;
        }
    }

    @Override
    public List listGpuAddresses() {
        synchronized (lock) {
            return gpuDao.listAll();
        }
    }

    @Override
    public PushFilter getFilter(String type) {
        return settingsDao.getFilter(type);
    }

    @Override
    public List listAllItems() {
        synchronized (lock) {
            return registerDao.listAll();
        }
    }

    @Override
    public int count() {
        synchronized (lock) {
            return registerDao.count();
        }
    }


    @Override
    public boolean isClosed() {
        return settingsDao.isClosed();
    }
}
