package com.zalnotec.androidx.videoplayer;

import com.zalnotec.androidx.videoplayer.database.AppDatabase;

import java.lang.reflect.Field;

/**
 * Each Robolectric test gets a new application and files: the database singleton of the test
 * before is closed and dropped.
 */
public final class TestDatabase {

    public static void reset() throws Exception {
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabase db = (AppDatabase) field.get(null);
        if (db != null) {
            db.close();
        }
        field.set(null, null);
    }
}
