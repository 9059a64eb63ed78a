package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import kotlin.jvm.functions.Function4

/**
 * Cursor factory. Mode 0 binds the [SupportSQLiteQuery] held in [b] and builds an [SQLiteCursor];
 * any other mode hands the call to the factory function held in [b].
 */
class a_2(@JvmField val b: Any?, @JvmField val a: Int) : SQLiteDatabase.CursorFactory {
    override fun newCursor(
        database: SQLiteDatabase?,
        driver: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?
    ): Cursor? {
        // Any mode other than 0 requires b to be a four-argument factory function, or the cast
        // throws.
        return when (a) {
            // Arguments are bound into the compiled query before the cursor runs it; a null query
            // throws here.
            0 -> {
                (b as SupportSQLiteQuery).b(FrameworkSQLiteProgram(query!!))
                return SQLiteCursor(driver, editTable, query)
            }
            else -> (b as Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, Cursor?>).invoke(database, driver, editTable, query)
        }
    }
}
