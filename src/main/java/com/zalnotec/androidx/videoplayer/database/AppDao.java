/*
 * Room data-access interface; Room generates its implementation at build time, and AppDatabase
 * either forwards to one method or combines several inside runInTransaction. Downloaded tables
 * (live, 24/7, movies, series, guide) are refreshed in a fixed order: read the old rows, copy the
 * user's favourite, archive and last_played marks onto the new list, delete by connection_id, then
 * bulk insert. The read must therefore come before the delete. Later UPDATE queries change those
 * marks by stream_id, series_id or category_id, and the list queries filter on the same columns.
 */
package com.zalnotec.androidx.videoplayer.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.EPGModelDescription;
import com.zalnotec.androidx.videoplayer.models.ExternalAppModel;
import com.zalnotec.androidx.videoplayer.models.ExternalPlayerModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.RecordingScheduleModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;

import java.util.List;

/**
 * The queries behind AppDatabase. Rows of the downloaded data carry the connection's uid
 * (connection_id), so several connections coexist. A category argument "all" (any case) means
 * every category; hideArchived leaves out the categories the user archived.
 */
@Dao
public interface AppDao {

    // ---- connections

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertConnection(ConnectionInfoModel model);

    /**
     * Rows come back in uid order, so the list order follows the primary key and not any name.
     */
    @Query("SELECT * FROM ConnectionInfoModel ORDER BY uid")
    List<ConnectionInfoModel> getAllConnections();

    /**
     * Room matches the row by the entity's primary key; when no row has that key nothing is
     * written and no error is raised.
     */
    @Update
    void updateConnection(ConnectionInfoModel model);

    // ---- account

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserInfo(XstreamUserInfoModel model);

    /**
     * LIMIT 1 returns a single row even if several share the connection_id, and Room returns null
     * when none match.
     */
    @Query("SELECT * FROM XstreamUserInfoModel WHERE connection_id = :connectionId LIMIT 1")
    XstreamUserInfoModel getXstreamUserInfo(long connectionId);

    // ---- live channels

    @Insert
    void insertLiveChannels(List<LiveChannelModel> channels);

    /**
     * Only this connection's rows are removed. replaceLiveChannels calls this after reading the
     * old marks via getAllLiveChannels, or those marks would be lost.
     */
    @Query("DELETE FROM LiveChannelModel WHERE connection_id = :connectionId")
    void deleteLiveChannels(long connectionId);

    /**
     * Used by replaceLiveChannels to collect favourites, archived category ids and play times
     * before the delete.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId ORDER BY uid")
    List<LiveChannelModel> getAllLiveChannels(long connectionId);

    @Query("SELECT COUNT(*) FROM LiveChannelModel WHERE connection_id = :connectionId")
    long getLiveChannelCount(long connectionId);

    /**
     * There is no connection_id filter, so radio rows of every saved connection are returned
     * together.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE stream_type = 'radio_streams' ORDER BY uid")
    List<LiveChannelModel> getRadioChannels();

    /**
     * The subquery keeps the lowest uid per category_id within one connection and stream type. For
     * example, uids 5 and 6 in category A and uid 7 in B yield rows 5 and 7. setLiveArchive flags
     * every row of a category, so the representative row's archive value stands for the whole
     * category when hideArchived is true.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE uid IN (SELECT MIN(uid) FROM LiveChannelModel"
            + " WHERE connection_id = :connectionId AND stream_type = :streamType GROUP BY category_id)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<LiveChannelModel> getCategories(long connectionId, boolean hideArchived, String streamType);

    /**
     * LOWER makes "All", "ALL" or "all" select every category; any other value must equal
     * category_name exactly. A null category makes both tests null, so no rows match.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId"
            + " AND (LOWER(:category) = 'all' OR category_name = :category)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<LiveChannelModel> getChannels(long connectionId, String category, boolean hideArchived);

    /**
     * NOCASE folds only ASCII letters, so "abc" and "ABC" sort together but accented letters keep
     * byte order.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId"
            + " AND (LOWER(:category) = 'all' OR category_name = :category)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY name COLLATE NOCASE")
    List<LiveChannelModel> getChannelsByName(long connectionId, String category, boolean hideArchived);

    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId"
            + " AND (LOWER(:category) = 'all' OR category_name = :category)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY num")
    List<LiveChannelModel> getChannelsByNumber(long connectionId, String category, boolean hideArchived);

    /**
     * Same category and archive rules as getChannels, restricted to rows whose favourite flag is
     * 1.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId"
            + " AND (LOWER(:category) = 'all' OR category_name = :category)"
            + " AND favourite = 1 AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<LiveChannelModel> getFavouriteChannels(long connectionId, String category, boolean hideArchived);

    /**
     * tv_archive is compared with the text '1', and archived categories are not hidden here.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId"
            + " AND (LOWER(:category) = 'all' OR category_name = :category)"
            + " AND tv_archive = '1' ORDER BY uid")
    List<LiveChannelModel> getCatchupChannels(long connectionId, String category);

    /**
     * last_played is 0 for a channel never played, since replaceLiveChannels writes 0 when it has
     * no earlier time. With no played channel the query returns null.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId AND last_played > 0"
            + " ORDER BY last_played DESC LIMIT 1")
    LiveChannelModel getLastPlayedChannel(long connectionId);

    /**
     * Every row of the connection with this stream_id gets the time. insertRecentChannel calls
     * this and set247LastPlayed with one timestamp in one transaction, so the table lacking the id
     * simply updates zero rows.
     */
    @Query("UPDATE LiveChannelModel SET last_played = :time WHERE connection_id = :connectionId AND stream_id = :streamId")
    void setLastPlayed(long connectionId, String streamId, long time);

    @Query("UPDATE LiveChannelModel SET favourite = :favourite WHERE connection_id = :connectionId AND stream_id = :streamId")
    void setChannelFavourite(long connectionId, String streamId, boolean favourite);

    /**
     * Flags every row of the category, which is what the representative-row category queries rely
     * on.
     */
    @Query("UPDATE LiveChannelModel SET archive = :archive WHERE connection_id = :connectionId AND category_id = :categoryId")
    void setLiveArchive(long connectionId, String categoryId, boolean archive);

    // ---- 24/7 channels

    @Insert
    void insert247Channels(List<LiveChannelModel247> channels);

    /**
     * Deletes this connection's 24/7 rows; replace247Channels first reads them through
     * getAll247Channels to carry marks over.
     */
    @Query("DELETE FROM LiveChannelModel247 WHERE connection_id = :connectionId")
    void delete247Channels(long connectionId);

    @Query("SELECT * FROM LiveChannelModel247 WHERE connection_id = :connectionId ORDER BY uid")
    List<LiveChannelModel247> getAll247Channels(long connectionId);

    @Query("SELECT COUNT(*) FROM LiveChannelModel247 WHERE connection_id = :connectionId")
    long get247ChannelCount(long connectionId);

    /**
     * favouritesOnly = 1 adds the favourite filter; getArchiveChannels and getArchiveFavourites
     * pass true, the other two 24/7 reads pass false.
     */
    @Query("SELECT * FROM LiveChannelModel247 WHERE connection_id = :connectionId"
            + " AND (LOWER(:category) = 'all' OR category_name = :category)"
            + " AND (:favouritesOnly = 0 OR favourite = 1) AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<LiveChannelModel247> get247Channels(long connectionId, String category, boolean favouritesOnly, boolean hideArchived);

    /**
     * Unlike getCategories there is no stream_type filter, so every 24/7 category of the
     * connection gets one row.
     */
    @Query("SELECT * FROM LiveChannelModel247 WHERE uid IN (SELECT MIN(uid) FROM LiveChannelModel247"
            + " WHERE connection_id = :connectionId GROUP BY category_id)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<LiveChannelModel247> get247Categories(long connectionId, boolean hideArchived);

    /**
     * The 24/7 half of insertRecentChannel; replace247Channels keeps this value across downloads.
     */
    @Query("UPDATE LiveChannelModel247 SET last_played = :time WHERE connection_id = :connectionId AND stream_id = :streamId")
    void set247LastPlayed(long connectionId, String streamId, long time);

    @Query("UPDATE LiveChannelModel247 SET favourite = :favourite WHERE connection_id = :connectionId AND stream_id = :streamId")
    void set247ChannelFavourite(long connectionId, String streamId, boolean favourite);

    // ---- movies

    @Insert
    void insertMovies(List<VodModel> movies);

    /**
     * Deleted only after replaceMovies has read favourites and archived categories from
     * getAllMovies.
     */
    @Query("DELETE FROM VodModel WHERE connection_id = :connectionId")
    void deleteMovies(long connectionId);

    @Query("SELECT * FROM VodModel WHERE connection_id = :connectionId ORDER BY uid")
    List<VodModel> getAllMovies(long connectionId);

    @Query("SELECT COUNT(*) FROM VodModel WHERE connection_id = :connectionId")
    long getMovieCount(long connectionId);

    @Query("SELECT * FROM VodModel WHERE connection_id = :connectionId"
            + " AND (LOWER(:category) = 'all' OR category_name = :category)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<VodModel> getMovies(long connectionId, String category, boolean hideArchived);

    /**
     * Same lowest-uid-per-category pattern as getCategories; the archive flag comes from that one
     * row.
     */
    @Query("SELECT * FROM VodModel WHERE uid IN (SELECT MIN(uid) FROM VodModel"
            + " WHERE connection_id = :connectionId GROUP BY category_id)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<VodModel> getMovieCategories(long connectionId, boolean hideArchived);

    /**
     * Movies are identified by stream_id, and all matching rows of the connection are updated.
     */
    @Query("UPDATE VodModel SET favourite = :favourite WHERE connection_id = :connectionId AND stream_id = :streamId")
    void setMovieFavourite(long connectionId, String streamId, boolean favourite);

    @Query("UPDATE VodModel SET archive = :archive WHERE connection_id = :connectionId AND category_id = :categoryId")
    void setVodArchive(long connectionId, String categoryId, boolean archive);

    // ---- series

    @Insert
    void insertSeries(List<SeriesModel> series);

    @Query("DELETE FROM SeriesModel WHERE connection_id = :connectionId")
    void deleteSeries(long connectionId);

    @Query("SELECT * FROM SeriesModel WHERE connection_id = :connectionId ORDER BY uid")
    List<SeriesModel> getAllSeries(long connectionId);

    @Query("SELECT COUNT(*) FROM SeriesModel WHERE connection_id = :connectionId")
    long getSeriesCount(long connectionId);

    @Query("SELECT * FROM SeriesModel WHERE connection_id = :connectionId"
            + " AND (LOWER(:category) = 'all' OR category_name = :category)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<SeriesModel> getSeries(long connectionId, String category, boolean hideArchived);

    @Query("SELECT * FROM SeriesModel WHERE uid IN (SELECT MIN(uid) FROM SeriesModel"
            + " WHERE connection_id = :connectionId GROUP BY category_id)"
            + " AND (:hideArchived = 0 OR archive = 0) ORDER BY uid")
    List<SeriesModel> getSeriesCategories(long connectionId, boolean hideArchived);

    /**
     * Series are identified by series_id rather than stream_id, matching how replaceSeries carries
     * favourites over.
     */
    @Query("UPDATE SeriesModel SET favourite = :favourite WHERE connection_id = :connectionId AND series_id = :seriesId")
    void setSeriesFavourite(long connectionId, String seriesId, boolean favourite);

    /**
     * Flags every series row of the category so the representative row in getSeriesCategories
     * reflects it.
     */
    @Query("UPDATE SeriesModel SET archive = :archive WHERE connection_id = :connectionId AND category_id = :categoryId")
    void setSeriesArchive(long connectionId, String categoryId, boolean archive);

    // ---- search, recents and favourites (the universal search/history/favourite screen)

    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId"
            + " AND name LIKE '%' || :query || '%' ORDER BY name COLLATE NOCASE")
    List<LiveChannelModel> searchLiveChannels(long connectionId, String query);

    /**
     * The query is wrapped in % wildcards, so it matches anywhere in the name. SQLite's LIKE
     * ignores ASCII case, and a % or _ typed by the user also acts as a wildcard. An empty query
     * matches every row with a name.
     */
    @Query("SELECT * FROM VodModel WHERE connection_id = :connectionId"
            + " AND name LIKE '%' || :query || '%' ORDER BY name COLLATE NOCASE")
    List<VodModel> searchMovies(long connectionId, String query);

    @Query("SELECT * FROM SeriesModel WHERE connection_id = :connectionId"
            + " AND name LIKE '%' || :query || '%' ORDER BY name COLLATE NOCASE")
    List<SeriesModel> searchSeries(long connectionId, String query);

    /**
     * Has no LIMIT, so every channel ever played on the connection is returned, newest first.
     */
    @Query("SELECT * FROM LiveChannelModel WHERE connection_id = :connectionId AND last_played > 0"
            + " ORDER BY last_played DESC")
    List<LiveChannelModel> getRecentChannels(long connectionId);

    @Query("SELECT * FROM VodModel WHERE connection_id = :connectionId AND favourite = 1 ORDER BY uid")
    List<VodModel> getFavouriteMovies(long connectionId);

    @Query("SELECT * FROM SeriesModel WHERE connection_id = :connectionId AND favourite = 1 ORDER BY uid")
    List<SeriesModel> getFavouriteSeries(long connectionId);

    // ---- guide

    @Insert
    void insertEpg(List<EPGModel> programmes);

    /**
     * replaceEpg stamps connection_id on the new programmes before this delete and the insert that
     * follows.
     */
    @Query("DELETE FROM EPGModel WHERE connection_id = :connectionId")
    void deleteEpg(long connectionId);

    @Query("SELECT COUNT(*) FROM EPGModel WHERE connection_id = :connectionId")
    long getEpgCount(long connectionId);

    /**
     * withEpg runs this once per channel in a list, so building a list of n channels costs n guide
     * queries.
     */
    @Query("SELECT * FROM EPGModel WHERE connection_id = :connectionId AND epg_channel_id = :epgChannelId ORDER BY start_time")
    List<EPGModel> getEpg(long connectionId, String epgChannelId);

    /**
     * end_time > now keeps the programme running now as well as later ones. For start 1000, end
     * 2000 and now 1500, withEpg247 computes a progress of (1500-1000)*100/1000 = 50.
     */
    @Query("SELECT * FROM EPGModel WHERE connection_id = :connectionId AND epg_channel_id = :epgChannelId"
            + " AND end_time > :now ORDER BY start_time")
    List<EPGModel> getEpgFrom(long connectionId, String epgChannelId, long now);

    /**
     * No connection_id filter is applied, and -1 disables either bound. Both bounds are inclusive
     * on the whole programme, so with start = 1000 a programme running 900 to 1100 is left out.
     */
    @Query("SELECT programme_title, programme_desc, start_time, end_time FROM EPGModel WHERE epg_channel_id = :epgChannelId"
            + " AND (:start = -1 OR start_time >= :start) AND (:end = -1 OR end_time <= :end) ORDER BY start_time")
    List<EPGModelDescription> getEpgDescriptions(String epgChannelId, long start, long end);

    // ---- reminders

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertReminder(LiveChannelModelforsc reminder);

    /**
     * Reminders of every connection, earliest start first.
     */
    @Query("SELECT * FROM LiveChannelModelforsc ORDER BY start_time")
    List<LiveChannelModelforsc> getReminders();

    /**
     * All five fields must match, so a programme whose title or times changed after the reminder
     * was saved is not found.
     */
    @Query("SELECT uid FROM LiveChannelModelforsc WHERE connection_id = :connectionId AND stream_id = :streamId"
            + " AND programme_title = :title AND start_time = :start AND end_time = :end LIMIT 1")
    long getReminderUid(long connectionId, String streamId, String title, long start, long end);

    @Query("DELETE FROM LiveChannelModelforsc WHERE uid = :uid")
    void deleteByUid(long uid);

    /**
     * Status is free text; this method does not check its value.
     */
    @Query("UPDATE LiveChannelModelforsc SET status = :status WHERE uid = :uid")
    void updateStatus(long uid, String status);

    // ---- recording schedules

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertRecordingSchedule(RecordingScheduleModel schedule);

    /**
     * The title is not part of the match: the channel name plus exact start time pick the
     * schedule, and LIMIT 1 takes one if several share them.
     */
    @Query("SELECT * FROM RecordingScheduleModel WHERE connection_id = :connectionId AND channelName = :channelName"
            + " AND startTime = :start LIMIT 1")
    RecordingScheduleModel getRecordingSchedule(long connectionId, String channelName, long start);

    /**
     * Room returns null when no row has this uid.
     */
    @Query("SELECT * FROM RecordingScheduleModel WHERE uid = :uid")
    RecordingScheduleModel getRecordingScheduleByUid(long uid);

    @Query("UPDATE RecordingScheduleModel SET status = :status WHERE uid = :uid")
    void updateRecordingStatus(long uid, String status);

    @Query("DELETE FROM RecordingScheduleModel WHERE uid = :uid")
    void deleteRecordingSchedule(long uid);

    // ---- external players and pinned apps

    @Query("SELECT * FROM ExternalPlayerModel ORDER BY uid")
    List<ExternalPlayerModel> getExternalPlayers();

    @Query("SELECT * FROM ExternalAppModel ORDER BY uid")
    List<ExternalAppModel> getAllAddedApps();

    @Insert
    long insertApp(ExternalAppModel app);

    /**
     * Deleting a uid that does not exist changes nothing.
     */
    @Query("DELETE FROM ExternalAppModel WHERE uid = :uid")
    void deleteAppByUid(long uid);
}
