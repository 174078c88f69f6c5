/*
 * Stand-in for the phone maker's database layer (com.obtatec.common.db): closing handles.
 */
package com.obtatec.common.db;

public class DbUtil {

    /** Closes each handle that is not null. */
    public static void close(Database... databases) {
        for (Database database : databases) {
            if (database != null) {
                database.close();
            }
        }
    }

}
