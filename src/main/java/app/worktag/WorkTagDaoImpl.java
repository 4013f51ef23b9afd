/*
 * Room data access for the WorkTag table, which links tag strings to work spec ids. insert writes
 * one row inside its own transaction through a reusable insertion adapter. getTags runs a
 * parameterised query on a pooled statement, copies the tag column into a list and releases the
 * cursor and statement in every case.
 */
package app.worktag;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDaoImpl implements WorkTagDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;

    public WorkTagDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // The adapter supplies the SQL and binds each entity's fields to its placeholders whenever
        // insert is called.
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE turns a row that breaks a unique or primary-key constraint into
                // a silent no-op instead of an error.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (WorkTag) entity);
            }

            // Placeholders are 1-based and follow the column order in the SQL: 1 is tag, 2 is
            // work_spec_id.
            public void bind(SupportSQLiteStatement statement, WorkTag value) {
                String tag = value.tag;
                if (tag == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tag);
                }
                String workSpecId = value.workSpecId;
                if (workSpecId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workSpecId);
                }
            }
        };
    }

    @Override
    public void insert(WorkTag workTag) {
        // Fails fast when called inside a suspending transaction; this check runs before the
        // blocking transaction begins.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(workTag);
            // If insert throws, this line is skipped and endTransaction rolls the write back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List getTags(String workSpecId) {
        // acquire takes a pooled query object with one argument slot; the finally block releases
        // it so it can be reused.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (workSpecId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, workSpecId);
        }
        this.database.assertNotSuspendingTransaction();
        // The two trailing arguments ask for no cursor copy and no cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // DISTINCT lists a tag stored twice for the same id only once, and an id with no tags
            // gives an empty list.
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
