/*
 * Declares persistence for operations, items, messages, push filters, address records and
 * settings. It offers counts, lookups by app id, app name or action name, inserts that return a
 * long, deletes that return an int, time-based deletes and queries, and a full clear. isEmpty,
 * isClosed and count describe the store as a whole.
 */
package com.obtatec.cloud.gpe.core.data;

import com.obtatec.cloud.gpe.core.api.model.DbidRecord;
import com.obtatec.cloud.gpe.core.api.model.PushFilter;
import com.obtatec.cloud.gpe.core.data.model.Config;
import com.obtatec.cloud.gpe.core.data.model.Item;
import com.obtatec.cloud.gpe.core.data.model.OperationData;

import java.util.List;

public interface OperationStore {

	public int countOperation(OperationData data);

	public int countItem(Item item);

	public PushFilter getFilter(String name);

	public int getCount(String appId, int status);

	public OperationData getOperation(String actionName);

	public List listGpuAddresses();

	public Item getItem(String appId);

	public Item findItem(String appName);

	public List listMessages(String appId);

	public List listAllItems();

	public boolean hasRecord(String key);

	public int deleteAt(long timestamp);

	public int deleteOperation(OperationData data);

	public int deleteItem(Item item);

	/**
	 * putMessages and insertAll take a raw List, so element types are not checked at compile time.
	 */
	public void putMessages(List messages);

	public void insertAll(List items);

	public long insertItem(Item item);

	public long insertOperation(OperationData data);

	public long insertRecord(DbidRecord record);

	public void updateSettings(Config configs);

	public void clearAll();

	public boolean isEmpty();

	public boolean isClosed();

	public int count();

	public int indexOfTime(long timestamp);

	/**
	 * The range is an int array and the result is a raw List, so callers cast each element
	 * themselves.
	 */
	public List queryRange(int[] range, int type);

	public Config getSettings();

}
