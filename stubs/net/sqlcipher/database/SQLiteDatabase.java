// Stand-in for SQLCipher for Android's SQLiteDatabase (its jar carries only Android native
// libraries). The SQL runs for real through sqlite-jdbc, which has FTS5; results come back as
// Android cursors. The password is taken and not used: the database file is not encrypted.
package net.sqlcipher.database;

import android.content.Context;
import android.database.MatrixCursor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.sqlite.SQLiteDataSource;

public class SQLiteDatabase {

    public interface CursorFactory {
    }

    private final Connection connection;

    private SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    /**
     * Empty here; the real call loads SQLCipher's native libraries.
     */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        SQLiteDataSource dataSource = new SQLiteDataSource();
        dataSource.setUrl("jdbc:sqlite:" + path);
        try {
            return new SQLiteDatabase(dataSource.getConnection());
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public boolean isOpen() {
        try {
            return !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; selectionArgs != null && i < selectionArgs.length; i++) {
                statement.setString(i + 1, selectionArgs[i]);
            }
            ResultSet rows = statement.executeQuery();
            ResultSetMetaData meta = rows.getMetaData();
            String[] columns = new String[meta.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = meta.getColumnLabel(i + 1);
            }
            // All rows are copied into memory at once; SQLCipher's own cursor fills windows of
            // rows as it is read.
            ResultCursor cursor = new ResultCursor(columns);
            while (rows.next()) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = rows.getObject(i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public void execSQL(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    private static class ResultCursor extends MatrixCursor implements net.sqlcipher.Cursor {
        ResultCursor(String[] columns) {
            super(columns);
        }
    }
}
