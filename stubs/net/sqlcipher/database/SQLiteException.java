// Stand-in for SQLCipher for Android's SQLiteException: thrown on an SQL error.
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

    public SQLiteException(String error) {
        super(error);
    }
}
