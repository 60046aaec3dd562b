/*
 * Collects the details of a movie or series for display: names, poster and back images, trailer
 * id, genre, plot, cast, rating, director, release date, a TMDB id and the duration. Every field
 * is public and most have only a setter. Callers therefore fill the object through the setters and
 * read the fields directly, except back_image, youtube_id and rating, which also have getters.
 */
package com.zalnotec.androidx.videoplayer.models;

/**
 * The details of a movie or series the dashboards' showcase shows, from get_vod_info /
 * get_series_info.
 */
public class MediaInfoModel extends BaseModel {

    public String name;
    public String poster_image;
    public String back_image;
    public String youtube_id;
    public String genre;
    public String plot;
    public String casts;
    /**
     * A double, unlike the text rating kept on VodModel and SeriesModel, so a text rating must be
     * parsed before it is passed to setRating.
     */
    public double rating;
    public String director;
    public String release_date;
    public String tmdb_id;
    /**
     * The length is kept twice, as free text in duration and as seconds in duration_sec; nothing
     * here keeps the two in step.
     */
    public String duration;
    public long duration_sec;

    public void setName(String name) {
        this.name = name;
    }

    public void setPoster_image(String poster_image) {
        this.poster_image = poster_image;
    }

    public String getBack_image() {
        return back_image;
    }

    public void setBack_image(String back_image) {
        this.back_image = back_image;
    }

    public String getYoutube_id() {
        return youtube_id;
    }

    public void setYoutube_id(String youtube_id) {
        this.youtube_id = youtube_id;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setCasts(String casts) {
        this.casts = casts;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setTmdb_id(String tmdb_id) {
        this.tmdb_id = tmdb_id;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDuration_sec(long duration_sec) {
        this.duration_sec = duration_sec;
    }
}
