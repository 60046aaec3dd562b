package com.zalnotec.androidx.videoplayer.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.EPGModelDescription;
import com.zalnotec.androidx.videoplayer.models.EpgSingleModel;
import com.zalnotec.androidx.videoplayer.models.ExternalAppModel;
import com.zalnotec.androidx.videoplayer.models.ExternalPlayerModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannel247WithEpgModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RecordingScheduleModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's database: saved connections and the data downloaded from each connection's panel,
 * with the user's marks on it (favourites, archived categories, recents, reminders, recording
 * schedules). Downloaded rows carry the connection's uid, so several connections coexist.
 * <p>
 * Category arguments: a category name, or "all" (any case) for every category. hideArchived
 * leaves out the categories the user archived (hid); the "Filtered" lists do the same.
 */
@Database(entities = {ConnectionInfoModel.class, XstreamUserInfoModel.class, LiveChannelModel.class,
        LiveChannelModel247.class, VodModel.class, SeriesModel.class, EPGModel.class, LiveChannelModelforsc.class,
        RecordingScheduleModel.class, ExternalPlayerModel.class, ExternalAppModel.class}, version = 2, exportSchema = false)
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

    // ---- connections

    public long insertConnection(ConnectionInfoModel model) {
        return dao().insertConnection(model);
    }

    public List<ConnectionInfoModel> getAllConnections() {
        return dao().getAllConnections();
    }

    public void updateConnectionInfo(ConnectionInfoModel model) {
        dao().updateConnection(model);
    }

    // ---- account

    public void insertUserInfo(XstreamUserInfoModel model) {
        dao().insertUserInfo(model);
    }

    public XstreamUserInfoModel getXstreamUserInfo(long connectionId) {
        return dao().getXstreamUserInfo(connectionId);
    }

    // ---- downloaded data (written by FetchDataActivity)

    /**
     * Replaces a connection's live channels, keeping the user's favourites, recents and archived
     * categories across the new download.
     */
    public void replaceLiveChannels(long connectionId, List<LiveChannelModel> channels) {
        runInTransaction(() -> {
            Set<String> favourites = new HashSet<>();
            Set<String> archived = new HashSet<>();
            Map<String, Long> played = new HashMap<>();
            for (LiveChannelModel old : dao().getAllLiveChannels(connectionId)) {
                if (old.favourite) favourites.add(old.stream_id);
                if (old.archive) archived.add(old.category_id);
                if (old.last_played > 0) played.put(old.stream_id, old.last_played);
            }
            for (LiveChannelModel channel : channels) {
                channel.connection_id = connectionId;
                channel.favourite = favourites.contains(channel.stream_id);
                channel.archive = archived.contains(channel.category_id);
                Long time = played.get(channel.stream_id);
                channel.last_played = time == null ? 0 : time;
            }
            dao().deleteLiveChannels(connectionId);
            dao().insertLiveChannels(channels);
        });
    }

    /**
     * Replaces a connection's 24/7 channels, keeping favourites, recents and archived categories.
     */
    public void replace247Channels(long connectionId, List<LiveChannelModel247> channels) {
        runInTransaction(() -> {
            Set<String> favourites = new HashSet<>();
            Set<String> archived = new HashSet<>();
            Map<String, Long> played = new HashMap<>();
            for (LiveChannelModel247 old : dao().getAll247Channels(connectionId)) {
                if (old.favourite) favourites.add(old.stream_id);
                if (old.archive) archived.add(old.category_id);
                if (old.last_played > 0) played.put(old.stream_id, old.last_played);
            }
            for (LiveChannelModel247 channel : channels) {
                channel.connection_id = connectionId;
                channel.favourite = favourites.contains(channel.stream_id);
                channel.archive = archived.contains(channel.category_id);
                Long time = played.get(channel.stream_id);
                channel.last_played = time == null ? 0 : time;
            }
            dao().delete247Channels(connectionId);
            dao().insert247Channels(channels);
        });
    }

    /**
     * Replaces a connection's movies, keeping favourites and archived categories.
     */
    public void replaceMovies(long connectionId, List<VodModel> movies) {
        runInTransaction(() -> {
            Set<String> favourites = new HashSet<>();
            Set<String> archived = new HashSet<>();
            for (VodModel old : dao().getAllMovies(connectionId)) {
                if (old.favourite) favourites.add(old.stream_id);
                if (old.archive) archived.add(old.category_id);
            }
            for (VodModel movie : movies) {
                movie.connection_id = connectionId;
                movie.favourite = favourites.contains(movie.stream_id);
                movie.archive = archived.contains(movie.category_id);
            }
            dao().deleteMovies(connectionId);
            dao().insertMovies(movies);
        });
    }

    /**
     * Replaces a connection's series, keeping favourites and archived categories.
     */
    public void replaceSeries(long connectionId, List<SeriesModel> series) {
        runInTransaction(() -> {
            Set<String> favourites = new HashSet<>();
            Set<String> archived = new HashSet<>();
            for (SeriesModel old : dao().getAllSeries(connectionId)) {
                if (old.favourite) favourites.add(old.series_id);
                if (old.archive) archived.add(old.category_id);
            }
            for (SeriesModel show : series) {
                show.connection_id = connectionId;
                show.favourite = favourites.contains(show.series_id);
                show.archive = archived.contains(show.category_id);
            }
            dao().deleteSeries(connectionId);
            dao().insertSeries(series);
        });
    }

    /**
     * Replaces a connection's guide.
     */
    public void replaceEpg(long connectionId, List<EPGModel> programmes) {
        runInTransaction(() -> {
            for (EPGModel programme : programmes) {
                programme.connection_id = connectionId;
            }
            dao().deleteEpg(connectionId);
            dao().insertEpg(programmes);
        });
    }

    public long getEpgCount(long connectionId) {
        return dao().getEpgCount(connectionId);
    }

    public long get247ChannelCount(long connectionId) {
        return dao().get247ChannelCount(connectionId);
    }

    // ---- counts

    public long getLiveChannelCount(long connectionId) {
        return dao().getLiveChannelCount(connectionId);
    }

    public long getMovieCount(long connectionId) {
        return dao().getMovieCount(connectionId);
    }

    public long getSeriesCount(long connectionId) {
        return dao().getSeriesCount(connectionId);
    }

    // ---- live channels

    /**
     * The radio streams (stream_type radio_streams) of all connections.
     */
    public List<LiveChannelModel> getRadioChannels() {
        return dao().getRadioChannels();
    }

    /**
     * The categories of a connection's channels of one stream type ("live"), in the panel's
     * order, one channel row standing for each category.
     */
    public List<LiveChannelModel> getCategories(long connectionId, boolean hideArchived, String streamType) {
        return dao().getCategories(connectionId, hideArchived, streamType);
    }

    public void setLiveArchive(long connectionId, String categoryId, boolean archive) {
        dao().setLiveArchive(connectionId, categoryId, archive);
    }

    /**
     * Marks a channel favourite or not (the row is found by its stream id; the name is the
     * channel's as shown).
     */
    public void setChannelFavourite(long connectionId, String streamId, boolean favourite, String name) {
        dao().setChannelFavourite(connectionId, streamId, favourite);
    }

    /**
     * Records that a channel (live or 24/7) was played now.
     */
    public void insertRecentChannel(long connectionId, String streamId) {
        long now = System.currentTimeMillis();
        runInTransaction(() -> {
            dao().setLastPlayed(connectionId, streamId, now);
            dao().set247LastPlayed(connectionId, streamId, now);
        });
    }

    /**
     * The channel played last on a connection, with its guide; null when none was played.
     */
    public LiveChannelWithEpgModel getLastPlayedChannel(long connectionId) {
        LiveChannelModel channel = dao().getLastPlayedChannel(connectionId);
        return channel == null ? null : withEpg(channel);
    }

    /** A category's channels with their guide, in the panel's order. */
    public List<LiveChannelWithEpgModel> getChannelsByCategory(long connectionId, String category) {
        return withEpg(dao().getChannels(connectionId, category, false));
    }

    /** A category's channels with their guide, by name. */
    public List<LiveChannelWithEpgModel> getSortedChannelsWithEpg(long connectionId, String category) {
        return withEpg(dao().getChannelsByName(connectionId, category, false));
    }

    /** A category's channels with their guide, by channel number. */
    public List<LiveChannelWithEpgModel> getCustomOrderedChannelsWithEpg(long connectionId, String category, boolean hideArchived) {
        return withEpg(dao().getChannelsByNumber(connectionId, category, hideArchived));
    }

    /** A category's channels that have catch-up (tv_archive 1), with their guide. */
    public List<LiveChannelWithEpgModel> findChannelsWithEpg(long connectionId, String category) {
        return withEpg(dao().getCatchupChannels(connectionId, category));
    }

    public List<LiveChannelWithEpgModel> getLiveChannelsWithEpgFiltered(long connectionId, String category) {
        return withEpg(dao().getChannels(connectionId, category, true));
    }

    // The live-TV list reads a category's channels (or only its favourites), with or without the
    // guide. The database is the local copy of the panel's data, so the list reads the same rows
    // whether the network is up or down.

    public List<LiveChannelModel> loadCategoryChannels(long connectionId, String category) {
        return dao().getChannels(connectionId, category, false);
    }

    public List<LiveChannelWithEpgModel> loadCategoryChannelsWithEpg(long connectionId, String category, boolean hideArchived) {
        return withEpg(dao().getChannels(connectionId, category, hideArchived));
    }

    public List<LiveChannelModel> loadFavouriteChannels(long connectionId, String category) {
        return dao().getFavouriteChannels(connectionId, category, false);
    }

    public List<LiveChannelWithEpgModel> loadFavouriteChannelsWithEpg(long connectionId, String category, boolean hideArchived) {
        return withEpg(dao().getFavouriteChannels(connectionId, category, hideArchived));
    }

    // ---- 24/7 channels: the same four reads for the 24/7 list (its archive toggle shows only
    // the favourites; its second switch adds the guide).

    /**
     * The categories of a connection's 24/7 channels, in the panel's order, one channel row
     * standing for each category.
     */
    public List<LiveChannelModel247> get247Categories(long connectionId, boolean hideArchived) {
        return dao().get247Categories(connectionId, hideArchived);
    }

    public List<LiveChannelModel247> getLiveChannels(long connectionId, String category) {
        return dao().get247Channels(connectionId, category, false, false);
    }

    public List<LiveChannel247WithEpgModel> getFavouriteChannels(long connectionId, String category, boolean hideArchived) {
        return withEpg247(dao().get247Channels(connectionId, category, false, hideArchived));
    }

    public List<LiveChannelModel247> getArchiveChannels(long connectionId, String category) {
        return dao().get247Channels(connectionId, category, true, false);
    }

    public List<LiveChannel247WithEpgModel> getArchiveFavourites(long connectionId, String category, boolean hideArchived) {
        return withEpg247(dao().get247Channels(connectionId, category, true, hideArchived));
    }

    public void set247ChannelFavourite(long connectionId, String streamId, boolean favourite) {
        dao().set247ChannelFavourite(connectionId, streamId, favourite);
    }

    // ---- movies and series

    public List<VodModel> getMovies(long connectionId, String category) {
        return dao().getMovies(connectionId, category, false);
    }

    public List<VodModel> getMoviesFiltered(long connectionId, String category) {
        return dao().getMovies(connectionId, category, true);
    }

    public List<SeriesModel> getSeries(long connectionId, String category) {
        return dao().getSeries(connectionId, category, false);
    }

    public List<SeriesModel> getSeriesFiltered(long connectionId, String category) {
        return dao().getSeries(connectionId, category, true);
    }

    /** The movie categories, one movie row standing for each. */
    public List<VodModel> getArchivedVod(long connectionId, boolean hideArchived) {
        return dao().getMovieCategories(connectionId, hideArchived);
    }

    /** The series categories, one series row standing for each. */
    public List<SeriesModel> getArchivedSeries(long connectionId, boolean hideArchived) {
        return dao().getSeriesCategories(connectionId, hideArchived);
    }

    public void setVodArchive(long connectionId, String categoryId, boolean archive) {
        dao().setVodArchive(connectionId, categoryId, archive);
    }

    public void setSeriesArchive(long connectionId, String categoryId, boolean archive) {
        dao().setSeriesArchive(connectionId, categoryId, archive);
    }

    public void setMovieFavourite(long connectionId, String streamId, boolean favourite) {
        dao().setMovieFavourite(connectionId, streamId, favourite);
    }

    public void setSeriesFavourite(long connectionId, String seriesId, boolean favourite) {
        dao().setSeriesFavourite(connectionId, seriesId, favourite);
    }

    // ---- search, recents and favourites (the universal search/history/favourite screen)

    /** A connection's live channels whose name contains the text, with their guide, by name. */
    public List<LiveChannelWithEpgModel> searchLiveChannels(long connectionId, String query) {
        return withEpg(dao().searchLiveChannels(connectionId, query));
    }

    public List<VodModel> searchMovies(long connectionId, String query) {
        return dao().searchMovies(connectionId, query);
    }

    public List<SeriesModel> searchSeries(long connectionId, String query) {
        return dao().searchSeries(connectionId, query);
    }

    /** The live channels played on a connection, with their guide, the latest first. */
    public List<LiveChannelWithEpgModel> getRecentChannels(long connectionId) {
        return withEpg(dao().getRecentChannels(connectionId));
    }

    public List<VodModel> getFavouriteMovies(long connectionId) {
        return dao().getFavouriteMovies(connectionId);
    }

    public List<SeriesModel> getFavouriteSeries(long connectionId) {
        return dao().getFavouriteSeries(connectionId);
    }

    // ---- guide

    /**
     * The descriptions of a guide channel's programmes within [start, end] (ms); -1 leaves that
     * side open.
     */
    public List<EPGModelDescription> getEpgDescriptions(String epgChannelId, long start, long end) {
        return dao().getEpgDescriptions(epgChannelId, start, end);
    }

    // ---- reminders

    public long insertReminder(LiveChannelModelforsc reminder) {
        return dao().insertReminder(reminder);
    }

    public List<LiveChannelModelforsc> getReminders() {
        return dao().getReminders();
    }

    /**
     * The uid of the reminder for this programme, 0 when there is none.
     */
    public long getReminderUid(long connectionId, String streamId, String title, long start, long end) {
        return dao().getReminderUid(connectionId, streamId, title, start, end);
    }

    public void deleteByUid(long reminderUid) {
        dao().deleteByUid(reminderUid);
    }

    public void updateStatus(long reminderUid, String status) {
        dao().updateStatus(reminderUid, status);
    }

    // ---- recording schedules

    public long insertRecordingSchedule(RecordingScheduleModel schedule) {
        return dao().insertRecordingSchedule(schedule);
    }

    /**
     * The schedule recording this programme: the channel's recording starting at its start time
     * (the title is part of the schedule's file name).
     */
    public RecordingScheduleModel getRecordingSchedule(long connectionId, String channelName, String title, long start) {
        return dao().getRecordingSchedule(connectionId, channelName, start);
    }

    public boolean hasRecordingSchedule(long connectionId, String channelName, String title, long start) {
        return getRecordingSchedule(connectionId, channelName, title, start) != null;
    }

    public void deleteRecordingSchedule(long uid) {
        dao().deleteRecordingSchedule(uid);
    }

    /** The schedule with this uid (the recording alarm's), null when it was removed. */
    public RecordingScheduleModel getRecordingScheduleByUid(long uid) {
        return dao().getRecordingScheduleByUid(uid);
    }

    public void updateRecordingStatus(long uid, String status) {
        dao().updateRecordingStatus(uid, status);
    }

    // ---- external players and pinned apps

    public List<ExternalPlayerModel> getExternalPlayers() {
        return dao().getExternalPlayers();
    }

    public List<ExternalAppModel> getAllAddedApps() {
        return dao().getAllAddedApps();
    }

    public void insertApp(ExternalAppModel app) {
        dao().insertApp(app);
    }

    public void deleteAppByUid(long uid) {
        dao().deleteAppByUid(uid);
    }

    // ---- guide attached to channels

    private LiveChannelWithEpgModel withEpg(LiveChannelModel channel) {
        LiveChannelWithEpgModel model = new LiveChannelWithEpgModel();
        model.liveTVModel = channel;
        model.epg_list = channel.epg_channel_id == null || channel.epg_channel_id.isEmpty()
                ? new ArrayList<>() : dao().getEpg(channel.connection_id, channel.epg_channel_id);
        return model;
    }

    private List<LiveChannelWithEpgModel> withEpg(List<LiveChannelModel> channels) {
        List<LiveChannelWithEpgModel> list = new ArrayList<>(channels.size());
        for (LiveChannelModel channel : channels) {
            list.add(withEpg(channel));
        }
        return list;
    }

    /**
     * 24/7 channels with their guide entries from now on, start and stop as HH:mm.
     */
    private List<LiveChannel247WithEpgModel> withEpg247(List<LiveChannelModel247> channels) {
        long now = System.currentTimeMillis();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.getDefault());
        List<LiveChannel247WithEpgModel> list = new ArrayList<>(channels.size());
        for (LiveChannelModel247 channel : channels) {
            LiveChannel247WithEpgModel model = new LiveChannel247WithEpgModel();
            model.liveTVModel = channel;
            model.epgModels = new ArrayList<>();
            if (channel.epg_channel_id != null && !channel.epg_channel_id.isEmpty()) {
                for (EPGModel programme : dao().getEpgFrom(channel.connection_id, channel.epg_channel_id, now)) {
                    EpgSingleModel entry = new EpgSingleModel();
                    entry.title = programme.programme_title;
                    entry.description = programme.programme_desc;
                    entry.start = clock.format(programme.start_time);
                    entry.stop = clock.format(programme.end_time);
                    long length = programme.end_time - programme.start_time;
                    entry.progressPercentage = now <= programme.start_time || length <= 0
                            ? 0 : (int) Math.min(100, (now - programme.start_time) * 100 / length);
                    model.epgModels.add(entry);
                }
            }
            list.add(model);
        }
        return list;
    }
}
