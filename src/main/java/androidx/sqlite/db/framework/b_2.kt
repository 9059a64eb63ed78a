package androidx.sqlite.db.framework

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Pair
import androidx.sqlite.db.SupportSQLiteOpenHelper
import `j$`.util.Objects
import java.io.IOException

/** Deletes the database file (or every attached database file) when sqlite reports corruption. */
class b_2(
    @JvmField val a: SupportSQLiteOpenHelper.Callback,
    @JvmField val b: FrameworkSQLiteOpenHelper.DBRefHolder
) : DatabaseErrorHandler {
    override fun onCorruption(database: SQLiteDatabase) {
        FrameworkSQLiteOpenHelper.OpenHelper.i.javaClass
        var frameworkSQLiteDatabase: FrameworkSQLiteDatabase? = b.a
        if (frameworkSQLiteDatabase == null || frameworkSQLiteDatabase.b != database) {
            frameworkSQLiteDatabase = FrameworkSQLiteDatabase(database)
            b.a = frameworkSQLiteDatabase
        }
        a.javaClass
        Objects.toString(frameworkSQLiteDatabase)
        val rawDatabase = frameworkSQLiteDatabase.b
        if (!rawDatabase.isOpen) {
            val path: String? = rawDatabase.getPath()
            if (path != null) {
                SupportSQLiteOpenHelper.Callback.a(path)
                return
            }
            return
        }
        var attachedDbs: List<Pair<String, String>>? = null
        try {
            try {
                attachedDbs = rawDatabase.getAttachedDbs()
            } catch (e: SQLiteException) {
            }
            try {
                frameworkSQLiteDatabase.close()
            } catch (e: IOException) {
            }
        } finally {
            if (attachedDbs != null) {
                for (pair in attachedDbs) {
                    SupportSQLiteOpenHelper.Callback.a(pair.second)
                }
            } else {
                val path = rawDatabase.getPath()
                if (path != null) {
                    SupportSQLiteOpenHelper.Callback.a(path)
                }
            }
        }
    }
}
