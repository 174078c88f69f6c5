/*
 * Declares storage for named files and records: writing, overwriting, touching, marking deleted
 * and removing files, reading their bytes, hashes, tags and name parts, and listing names. It also
 * keeps Record objects and OperationInfo entries. It reports the store's own name, path, root,
 * directory and size, and whether it is open or empty.
 */
package com.obtatec.cloud.gpe.core.data;

import com.obtatec.cloud.gpe.core.data.model.Handle;
import com.obtatec.cloud.gpe.core.data.model.Key;
import com.obtatec.cloud.gpe.core.data.model.OperationInfo;
import com.obtatec.cloud.gpe.core.data.model.Record;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface FileStore {

	public void logEntry(OperationInfo info, int operation, String tag);

	public String getFilePath(String fileName);

	public boolean hasFile(String fileName);

	/**
	 * writeFile and overwriteFile take the same arguments, a file name, a hash and a map of
	 * values, and encodeBytes turns such a map into a byte array.
	 */
	public void writeFile(String fileName, String hash, Map values);

	public void overwriteFile(String fileName, String hash, Map values);

	public void markDeleted(String fileName);

	public void touch(String fileName);

	public String resolveName(Key key);

	public String[] listFiles();

	public String getValue(String name);

	public boolean isOpen();

	public String getSuffix(String fileName);

	public void deleteFile(String fileName);

	public byte[] readAll();

	public String getPrefix(String fileName);

	public long getSize();

	public String getName();

	public String getPath();

	public byte[] readFile(String fileName);

	public String getExtension(String fileName);

	public String hashOf(String fileName);

	public String getTag(String fileName);

	public byte[] encodeBytes(Map values);

	public boolean isEmpty();

	public String[] listNames();

	public byte[] readBytes(String fileName);

	public File getDirectory();

	public boolean hasKey(String key);

	public String getRoot();

	public void clear();

	public List listRecords();

	public Handle findRecord(String key);

	public void removeRecord(Record record);

	public void addRecord(Record record);

	public void addEntry(OperationInfo info);

	public void removeEntry(OperationInfo info);
	
}
