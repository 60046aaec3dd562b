package com.zalnotec.androidx.videoplayer.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

import java.util.List;

/**
 * The queries behind AppDatabase.
 */
@Dao
public interface AppDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertConnection(ConnectionInfoModel model);

    @Query("SELECT * FROM ConnectionInfoModel ORDER BY uid")
    List<ConnectionInfoModel> getAllConnections();

    @Update
    void updateConnection(ConnectionInfoModel model);
}
