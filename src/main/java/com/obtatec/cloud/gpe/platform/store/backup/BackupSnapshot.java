/*
 * Holds one account Config and four lists copied from the constructor's arguments, so later
 * changes to those arguments don't reach the snapshot. The getters return the snapshot's own
 * lists, which callers can change. hasData stays true while any part remains. finish drops the
 * account and empties every list, after which hasData is false and a second import finds nothing.
 */
package com.obtatec.cloud.gpe.platform.store.backup;

import com.obtatec.cloud.gpe.core.api.model.DbidRecord;
import com.obtatec.cloud.gpe.core.api.model.GpusAddress;
import com.obtatec.cloud.gpe.core.data.model.Config;
import com.obtatec.cloud.gpe.core.data.model.Item;
import com.obtatec.cloud.gpe.core.data.model.OperationData;

import java.util.ArrayList;
import java.util.List;

/**
 * The push data saved from an earlier store, to be imported once: finish empties it.
 */
public class BackupSnapshot {

    private Config account;
    private final List<Item> registerDataList;
    private final List<DbidRecord> dbidList;
    private final List<OperationData> operationDataList;
    private final List<GpusAddress> gpusAddressList;

    public BackupSnapshot(Config account, List<Item> registerDataList, List<DbidRecord> dbidList,
            List<OperationData> operationDataList, List<GpusAddress> gpusAddressList) {
        this.account = account;
        // Copying throws NullPointerException on a null list, so each list argument must be
        // non-null; account may be null.
        this.registerDataList = new ArrayList<Item>(registerDataList);
        this.dbidList = new ArrayList<DbidRecord>(dbidList);
        this.operationDataList = new ArrayList<OperationData>(operationDataList);
        this.gpusAddressList = new ArrayList<GpusAddress>(gpusAddressList);
    }

    public boolean hasData() {
        return account != null || !registerDataList.isEmpty() || !dbidList.isEmpty()
                || !operationDataList.isEmpty() || !gpusAddressList.isEmpty();
    }

    public Config getAccount() {
        return account;
    }

    public List<Item> getRegisterDataList() {
        return registerDataList;
    }

    public List<DbidRecord> getDbidList() {
        return dbidList;
    }

    public List<OperationData> getOperationDataList() {
        return operationDataList;
    }

    public List<GpusAddress> getGpusAddressList() {
        return gpusAddressList;
    }

    public void finish() {
        // account is the only non-final field because finish nulls it; the lists are emptied in
        // place, so lists already taken from the getters empty too.
        account = null;
        registerDataList.clear();
        dbidList.clear();
        operationDataList.clear();
        gpusAddressList.clear();
    }

}
