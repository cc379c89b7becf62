// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor (its jar carries only Android native
// libraries): an Android cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
