/*
 * Stores position fixes in one SQLite table and reads them back oldest first, ordered by id. The
 * constructor opens one writable connection that every synchronous method shares. Those methods
 * are synchronized on the helper, so tasks that reach the database at the same time take turns.
 * Each async variant wraps one synchronous call in DatabaseAsyncTask, which runs it off the main
 * thread and reports the outcome to a DatabaseHandler on the main thread. Any schema version
 * change, up or down, drops the table and recreates it, so all stored rows are lost.
 */
package com.garridex.btrackclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.garridex.btrackclient.model.BPosition;
import com.garridex.btrackclient.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "blocation.db";
    public static final int DATABASE_VERSION = 2;

    /**
     * Opened once in the constructor and reused by every query. onCreate, onUpgrade and
     * onDowngrade get their own database argument, which shadows this field.
     */
    private SQLiteDatabase db;

    public BDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The first getWritableDatabase call runs onCreate, onUpgrade or onDowngrade as needed, so
        // the table exists before any other method runs. This can throw if the database cannot be
        // opened.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Time is stored as epoch milliseconds and mock as 0 or 1, matching how insertPosition
        // writes them. AUTOINCREMENT stops SQLite from reusing ids of deleted rows, so ordering by
        // id gives insertion order.
        db.execSQL("CREATE TABLE position ("+
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "deviceId TEXT," +
                "time INTEGER," +
                "latitude REAL," +
                "longitude REAL," +
                "altitude REAL," +
                "speed REAL," +
                "course REAL," +
                "accuracy REAL," +
                "battery REAL," +
                "mock INTEGER," +
                "vehicleId INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are discarded, not migrated, so moving from version 1 to 2 empties the table.
        db.execSQL("DROP TABLE IF EXISTS position;");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override, SQLiteOpenHelper throws when an app with a lower DATABASE_VERSION
        // opens a newer file.
        db.execSQL("DROP TABLE IF EXISTS position;");
        onCreate(db);
    }

    // Handler interface for async task
    public interface DatabaseHandler<T> {
        /**
         * success is false when the work threw a RuntimeException, and result is then null. A null
         * result with success true means nothing was found, or the task returns Void.
         */
        void onComplete(boolean success, T result);
    }

    // Async Insert BPosition
    public void insertPositionAsync(final BPosition position, DatabaseHandler<Void> handler) {
        // AsyncTask.execute uses a serial executor, so queued database tasks run one after another
        // on one background thread.
        new DatabaseAsyncTask<Void>(handler) {
            @Override
            protected Void executeMethod() {
                insertPosition(position);
                return null;
            }
        }.execute();
    }

    // Insert a single BPosition
    public synchronized void insertPosition(BPosition position) {
        ContentValues values = new ContentValues();
        values.put("deviceId", position.getDeviceId());
        values.put("time", position.getTime().getTime());
        values.put("latitude", position.getLatitude());
        values.put("longitude", position.getLongitude());
        values.put("altitude", position.getAltitude());
        values.put("speed", position.getSpeed());
        values.put("course", position.getCourse());
        values.put("accuracy", position.getAccuracy());
        values.put("battery", position.getBattery());
        // SQLite has no boolean type. Readers treat any value above 0 as true.
        values.put("mock", position.getMock() ? 1 : 0);
        values.put("vehicleId", position.getVehicleId());
        // A failed insert throws SQLException, a RuntimeException, which the async wrapper turns
        // into success false.
        db.insertOrThrow("position", null, values);
    }

    /**
     * Returns the row with the lowest id, without removing it, or null when the table is empty.
     * Callers remove the row afterwards with deletePosition and its id.
     */
    public synchronized BPosition selectPosition() {
        BPosition data = new BPosition();
        Cursor c = db.rawQuery("SELECT * FROM position ORDER BY id LIMIT 1", null);
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                data.setId(c.getLong(c.getColumnIndex("id")));
                data.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
                // Rebuilds the Date from the stored epoch milliseconds.
                data.setTime(new Date(c.getLong(c.getColumnIndex("time"))));
                data.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
                data.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
                data.setAltitude(c.getDouble(c.getColumnIndex("altitude")));
                data.setSpeed(c.getDouble(c.getColumnIndex("speed")));
                data.setCourse(c.getDouble(c.getColumnIndex("course")));
                data.setAccuracy(c.getDouble(c.getColumnIndex("accuracy")));
                data.setBattery(c.getDouble(c.getColumnIndex("battery")));
                data.setMock(c.getInt(c.getColumnIndex("mock")) > 0);
                data.setVehicleId(c.getInt(c.getColumnIndex("vehicleId")));
            } else {
                // The finally block still closes the cursor on this early return.
                return null;
            }
        } finally {
            c.close();
        }

        return data;
    }

    public synchronized int getCount() {
        // An aggregate count always yields exactly one row, which holds 0 for an empty table. The
        // fallback return below is reached only if the cursor is empty.
        Cursor c = db.rawQuery("SELECT count(1) AS total FROM position", null);
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                return c.getInt(c.getColumnIndex("total"));
            }
        } finally {
            c.close();
        }
        return 0;
    }

    // Async Select BPosition
    public void selectPositionAsync(DatabaseHandler<BPosition> handler) {
        new DatabaseAsyncTask<BPosition>(handler) {
            @Override
            protected BPosition executeMethod() {
                return selectPosition();
            }
        }.execute();
    }

    public synchronized void deletePosition(long id) {
        // Exactly one row must be removed. An id that is already gone deletes 0 rows and throws,
        // which the async wrapper reports as success false.
        if (db.delete("position", "id = ?", new String[]{String.valueOf(id)}) != 1) {
            throw new SQLException();
        }
    }

    // Async Delete
    public void deletePositionAsync(final long id, DatabaseHandler<Void> handler) {
        new DatabaseAsyncTask<Void>(handler) {
            @Override
            protected Void executeMethod() {
                deletePosition(id);
                return null;
            }
        }.execute();
    }

    public synchronized boolean deleteAllPosition() {
        try {
            // Errors are logged and reported as false; deleteAllPositionsAsync turns that into
            // success false.
            db.execSQL("delete from position");
            return true;
        } catch (Exception e) {
            LoggerUtil.e("DatabaseHelper", "deleteAllPosition()", e);
            return false;
        }
    }

    // Ids only grow, so every row up to the last one of a batch was in that batch.
    public synchronized void deletePositionsUpTo(long id) {
        // The number of deleted rows is not checked. For example, id 42 removes whichever of rows
        // 1 to 42 remain, and nothing if none do.
        db.delete("position", "id <= ?", new String[]{String.valueOf(id)});
    }

    // Async Delete All
    public void deleteAllPositionsAsync(DatabaseHandler<Void> handler) {
        new DatabaseAsyncTask<Void>(handler) {
            @Override
            protected Void executeMethod() {
                if (!deleteAllPosition()) {
                    // Turns the false result into an exception, because DatabaseAsyncTask only
                    // records failures it catches.
                    throw new SQLException();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Loads the whole table into memory in id order. Returns an empty list, not null, when there
     * are no rows.
     */
    public synchronized List<BPosition> selectAllPositions() {
        List<BPosition> result = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM position ORDER BY id", null);
        try {
            if (c.getCount() > 0) {
                // The cursor starts before the first row, so moveToNext visits every row,
                // beginning with the first.
                while (c.moveToNext()) {
                    BPosition data = new BPosition();
                    data.setId(c.getLong(c.getColumnIndex("id")));
                    data.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
                    data.setTime(new Date(c.getLong(c.getColumnIndex("time"))));
                    data.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
                    data.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
                    data.setAltitude(c.getDouble(c.getColumnIndex("altitude")));
                    data.setSpeed(c.getDouble(c.getColumnIndex("speed")));
                    data.setCourse(c.getDouble(c.getColumnIndex("course")));
                    data.setAccuracy(c.getDouble(c.getColumnIndex("accuracy")));
                    data.setBattery(c.getDouble(c.getColumnIndex("battery")));
                    data.setMock(c.getInt(c.getColumnIndex("mock")) > 0);
                    data.setVehicleId(c.getInt(c.getColumnIndex("vehicleId")));
                    result.add(data);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    // Async Select All
    public void selectAllPositionsAsync(DatabaseHandler<List<BPosition>> handler) {
        new DatabaseAsyncTask<List<BPosition>>(handler) {
            @Override
            protected List<BPosition> executeMethod() {
                return selectAllPositions();
            }
        }.execute();
    }

    // Generic Async Task class
    private static abstract class DatabaseAsyncTask<T> extends AsyncTask<Void, Void, T> {
        /**
         * Called on the main thread once the work finishes. It is not checked for null.
         */
        private DatabaseHandler<T> handler;
        /**
         * Set on the background thread and read in onPostExecute. AsyncTask makes the write
         * visible there. Only RuntimeExceptions are caught, because executeMethod declares no
         * checked exceptions.
         */
        private RuntimeException error;

        public DatabaseAsyncTask(DatabaseHandler<T> handler) {
            this.handler = handler;
        }

        protected abstract T executeMethod();

        @Override
        protected T doInBackground(Void... params) {
            try {
                return executeMethod();
            } catch (RuntimeException error) {
                this.error = error;
                return null;
            }
        }

        @Override
        protected void onPostExecute(T result) {
            // success depends only on whether an exception was caught, so an empty select still
            // reports true, with a null or empty result.
            handler.onComplete(error == null, result);
        }
    }
}
