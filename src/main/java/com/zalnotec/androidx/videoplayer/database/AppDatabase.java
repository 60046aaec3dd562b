package com.zalnotec.androidx.videoplayer.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

import java.util.List;

/**
 * The app's database: saved connections and the data downloaded from each connection's panel.
 */
@Database(entities = {ConnectionInfoModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "app_database";
    private static volatile AppDatabase instance;

    public abstract AppDao dao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public long insertConnection(ConnectionInfoModel model) {
        return dao().insertConnection(model);
    }

    public List<ConnectionInfoModel> getAllConnections() {
        return dao().getAllConnections();
    }

    public void updateConnectionInfo(ConnectionInfoModel model) {
        dao().updateConnection(model);
    }
}
