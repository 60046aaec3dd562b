package com.zalnotec.androidx.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;

import java.util.Arrays;

/**
 * A saved connection with a few live channels, movies and series in the database (the shape the
 * panel's data is stored in), and helpers to let background work finish and to click list rows.
 */
public final class TestData {

    public static ConnectionInfoModel connection(Context context, String url, String user, String pass) {
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.friendly_name = "Home";
        connection.domain_url = url;
        connection.username = user;
        connection.password = pass;
        connection.uid = AppDatabase.getInstance(context).insertConnection(connection);
        return connection;
    }

    /** Live: News (World News, City News), Sports (Sport One); 24/7: 24/7 Cartoons; movies: Action (Fast Road), Drama
     * (Quiet Days); series: Comedy (Office Hours). The ids are the stub panel's. */
    public static ConnectionInfoModel connectionWithData(Context context, String url) {
        ConnectionInfoModel connection = connection(context, url, "demo", "demo1234");
        AppDatabase db = AppDatabase.getInstance(context);
        db.replaceLiveChannels(connection.uid, Arrays.asList(
                channel("101", "World News HD", "1", "News"),
                channel("102", "City News", "1", "News"),
                channel("103", "Sport One", "2", "Sports")));
        LiveChannelModel247 cartoons = new LiveChannelModel247();
        cartoons.stream_id = "105";
        cartoons.name = "Cartoons 24/7 A";
        cartoons.category_id = "3";
        cartoons.category_name = "24/7 Cartoons";
        db.replace247Channels(connection.uid, Arrays.asList(cartoons));
        db.replaceMovies(connection.uid, Arrays.asList(
                movie("201", "Fast Road", "11", "Action Movies"),
                movie("202", "Quiet Days", "12", "Drama Movies")));
        db.replaceSeries(connection.uid, Arrays.asList(series("301", "Office Hours", "21", "Comedy Series")));
        return connection;
    }

    public static LiveChannelModel channel(String id, String name, String categoryId, String categoryName) {
        LiveChannelModel channel = new LiveChannelModel();
        channel.stream_id = id;
        channel.name = name;
        channel.stream_type = "live";
        channel.category_id = categoryId;
        channel.category_name = categoryName;
        return channel;
    }

    public static VodModel movie(String id, String name, String categoryId, String categoryName) {
        VodModel movie = new VodModel();
        movie.stream_id = id;
        movie.name = name;
        movie.stream_type = "movie";
        movie.container_extension = "mp4";
        movie.category_id = categoryId;
        movie.category_name = categoryName;
        return movie;
    }

    public static SeriesModel series(String id, String name, String categoryId, String categoryName) {
        SeriesModel series = new SeriesModel();
        series.series_id = id;
        series.name = name;
        series.category_id = categoryId;
        series.category_name = categoryName;
        return series;
    }

    /** Lets database and network threads finish and their results reach the main thread. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out, so its rows exist. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    /** Lays the list out and clicks its row at the position. */
    public static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
