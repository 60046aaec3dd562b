/*
 * Carries one series' details, fourteen text fields plus a list of seasons and a list of episodes,
 * and lets the whole tree travel as a Parcel. The outer writeToParcel writes the fourteen strings
 * in a fixed order and then hands each list to writeTypedList, which runs the nested Seasons or
 * Episodes writeToParcel on each element. The Parcel constructors read back in the same order and
 * use each nested CREATOR to rebuild the list items. Every value stays a string, and nothing here
 * parses or checks it.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The fields are package-private and have no annotations. They stay null until a setter, the
 * Parcel constructor or code in this package fills them.
 */
public class SeriesInfoModel extends BaseModel implements Parcelable {

    String name;
    String cover;
    String plot;
    String cast;
    String director;
    String genre;
    String releaseDate;
    String last_modified;
    String rating;
    String rating_5based;
    String backdrop_path;
    String youtube_trailer;
    String episode_run_time;
    String category_id;
    /**
     * Either list may stay null. writeTypedList writes a null list as a size of -1 and
     * createTypedArrayList then returns null, so a null list comes back as null and not as an
     * empty list.
     */
    ArrayList<Seasons> seasonList;
    ArrayList<Episodes> episodesList;

    public SeriesInfoModel() {
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public String getCast() {
        return cast;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCover() {
        return cover;
    }

    public String getDirector() {
        return director;
    }

    public String getEpisode_run_time() {
        return episode_run_time;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes episodes
     * changes this model as well.
     */
    public ArrayList<Episodes> getEpisodesList() {
        return episodesList;
    }

    public String getGenre() {
        return genre;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getName() {
        return name;
    }

    public String getPlot() {
        return plot;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_5based() {
        return rating_5based;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * Returns the stored seasons list directly, which is null when never set or when a null list
     * came through the Parcel.
     */
    public ArrayList<Seasons> getSeasonList() {
        return seasonList;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public void setBackdrop_path(String backdrop_path) {
        this.backdrop_path = backdrop_path;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setEpisode_run_time(String episode_run_time) {
        this.episode_run_time = episode_run_time;
    }

    /**
     * Keeps the reference it is given, so later changes the caller makes to that list show up
     * here.
     */
    public void setEpisodesList(ArrayList<Episodes> episodesList) {
        this.episodesList = episodesList;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRating_5based(String rating_5based) {
        this.rating_5based = rating_5based;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }


    public void setSeasonList(ArrayList<Seasons> seasonList) {
        this.seasonList = seasonList;
    }

    public void setYoutube_trailer(String youtube_trailer) {
        this.youtube_trailer = youtube_trailer;
    }

    /**
     * Represents one season. Its eight string fields pass through a Parcel in this order:
     * air_date, episode_count, id, name, overview, season_number, cover, cover_big.
     */
    public static class Seasons extends BaseModel implements Parcelable {

        String air_date;
        String episode_count;
        String id;
        String name;
        String overview;
        String season_number;
        String cover;
        String cover_big;

        /**
         * Leaves every field null, so the season can be filled through the setters.
         */
        public Seasons() {

        }

        public String getAir_date() {
            return air_date;
        }

        public String getCover() {
            return cover;
        }

        public String getCover_big() {
            return cover_big;
        }

        public String getEpisode_count() {
            return episode_count;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOverview() {
            return overview;
        }

        public String getSeason_number() {
            return season_number;
        }

        public void setAir_date(String air_date) {
            this.air_date = air_date;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCover_big(String cover_big) {
            this.cover_big = cover_big;
        }

        public void setEpisode_count(String episode_count) {
            this.episode_count = episode_count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOverview(String overview) {
            this.overview = overview;
        }

        public void setSeason_number(String season_number) {
            this.season_number = season_number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here must match the Seasons(Parcel) constructor field by field. Since all
         * eight values are strings, a mismatch would raise no error but would put, for example,
         * the name into id.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.air_date);
            dest.writeString(this.episode_count);
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.overview);
            dest.writeString(this.season_number);
            dest.writeString(this.cover);
            dest.writeString(this.cover_big);
        }

        /**
         * Reads the eight strings back in writeToParcel's order, and a null written by writeString
         * reads back as null.
         */
        public Seasons(Parcel in) {
            this.air_date = in.readString();
            this.episode_count = in.readString();
            this.id = in.readString();
            this.name = in.readString();
            this.overview = in.readString();
            this.season_number = in.readString();
            this.cover = in.readString();
            this.cover_big = in.readString();
        }

        /**
         * The outer Parcel constructor's createTypedArrayList call uses this CREATOR once for each
         * season in the Parcel.
         */
        public static final Parcelable.Creator<Seasons> CREATOR = new Parcelable.Creator<Seasons>() {
            @Override
            public Seasons createFromParcel(Parcel source) {
                return new Seasons(source);
            }

            @Override
            public Seasons[] newArray(int size) {
                return new Seasons[size];
            }
        };
    }

    /**
     * Represents one episode as twenty string fields, then the boolean watched, then episodeLink.
     * writeToParcel and the Parcel constructor both follow this sequence as the Parcel layout.
     */
    public static class Episodes extends BaseModel implements Parcelable {

        String id;
        String episode_num;
        String title;
        String container_extension;
        String movie_image;
        String plot;
        String releasedate;
        String rating;
        String name;
        String duration_secs;
        String duration;
        String bitrate;
        String custom_sid;
        String added;
        String season;
        String direct_source;
        String series_id;
        String category_id;
        String series_name;
        String watchrefid;
        /**
         * Travels through the Parcel as a single byte placed between watchrefid and episodeLink.
         */
        boolean watched;
        String episodeLink;

        /**
         * Must read the values exactly as writeToParcel produced them: twenty strings, one byte,
         * then episodeLink. Reading episodeLink before the byte would misread the last two values.
         */
        public Episodes(Parcel in) {
            id = in.readString();
            episode_num = in.readString();
            title = in.readString();
            container_extension = in.readString();
            movie_image = in.readString();
            plot = in.readString();
            releasedate = in.readString();
            rating = in.readString();
            name = in.readString();
            duration_secs = in.readString();
            duration = in.readString();
            bitrate = in.readString();
            custom_sid = in.readString();
            added = in.readString();
            season = in.readString();
            direct_source = in.readString();
            series_id = in.readString();
            category_id = in.readString();
            series_name = in.readString();
            watchrefid = in.readString();
            // Any nonzero byte counts as watched. For example, writeToParcel stores 1 for true,
            // and 1 != 0 reads back as true, while a stored 0 gives false.
            watched = in.readByte() != 0;
            episodeLink = in.readString();
        }

        public String getAdded() {
            return added;
        }

        public String getBitrate() {
            return bitrate;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getContainer_extension() {
            return container_extension;
        }

        public String getCustom_sid() {
            return custom_sid;
        }

        public String getDirect_source() {
            return direct_source;
        }

        public String getDuration() {
            return duration;
        }

        public String getDuration_secs() {
            return duration_secs;
        }

        public String getEpisodeLink() {
            return episodeLink;
        }

        public String getEpisode_num() {
            return episode_num;
        }

        public String getId() {
            return id;
        }

        public String getMovie_image() {
            return movie_image;
        }

        public String getName() {
            return name;
        }

        public String getPlot() {
            return plot;
        }

        public String getRating() {
            return rating;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public String getSeason() {
            return season;
        }

        public String getSeries_id() {
            return series_id;
        }

        public String getSeries_name() {
            return series_name;
        }

        public String getTitle() {
            return title;
        }

        public String getWatchrefid() {
            return watchrefid;
        }

        public boolean isWatched() {
            return watched;
        }

        public void setAdded(String added) {
            this.added = added;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setContainer_extension(String container_extension) {
            this.container_extension = container_extension;
        }

        public void setCustom_sid(String custom_sid) {
            this.custom_sid = custom_sid;
        }

        public void setDirect_source(String direct_source) {
            this.direct_source = direct_source;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setDuration_secs(String duration_secs) {
            this.duration_secs = duration_secs;
        }

        public void setEpisodeLink(String episodeLink) {
            this.episodeLink = episodeLink;
        }

        public void setEpisode_num(String episode_num) {
            this.episode_num = episode_num;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMovie_image(String movie_image) {
            this.movie_image = movie_image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlot(String plot) {
            this.plot = plot;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public void setReleasedate(String releasedate) {
            this.releasedate = releasedate;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public void setSeries_id(String series_id) {
            this.series_id = series_id;
        }

        public void setSeries_name(String series_name) {
            this.series_name = series_name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWatched(boolean watched) {
            this.watched = watched;
        }

        public void setWatchrefid(String watchrefid) {
            this.watchrefid = watchrefid;
        }

        /**
         * Writes in the exact order the Parcel constructor reads. A new field has to go in at the
         * same position on both sides, or every value after it shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(episode_num);
            dest.writeString(title);
            dest.writeString(container_extension);
            dest.writeString(movie_image);
            dest.writeString(plot);
            dest.writeString(releasedate);
            dest.writeString(rating);
            dest.writeString(name);
            dest.writeString(duration_secs);
            dest.writeString(duration);
            dest.writeString(bitrate);
            dest.writeString(custom_sid);
            dest.writeString(added);
            dest.writeString(season);
            dest.writeString(direct_source);
            dest.writeString(series_id);
            dest.writeString(category_id);
            dest.writeString(series_name);
            dest.writeString(watchrefid);
            // Encodes watched as 1 or 0 because the constructor decodes it with readByte, which
            // must find the same single byte at this position.
            dest.writeByte((byte) (watched ? 1 : 0));
            dest.writeString(episodeLink);
        }

        /**
         * Leaves every string null and watched false, so the episode can be built through the
         * setters.
         */
        public Episodes() {
        }

        /**
         * The outer Parcel constructor's createTypedArrayList call uses this CREATOR to rebuild
         * each episode in episodesList.
         */
        public static final Parcelable.Creator<Episodes> CREATOR = new Parcelable.Creator<Episodes>() {
            @Override
            public Episodes createFromParcel(Parcel source) {
                return new Episodes(source);
            }

            @Override
            public Episodes[] newArray(int size) {
                return new Episodes[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Returns 0 because none of the written values is a file descriptor, and the nested classes
     * return 0 in the same way.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fourteen strings first and the two lists last. The Parcel constructor depends on
     * this order, and the lists must stay seasons first, then episodes, so each is rebuilt with
     * the matching CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.plot);
        dest.writeString(this.cast);
        dest.writeString(this.director);
        dest.writeString(this.genre);
        dest.writeString(this.releaseDate);
        dest.writeString(this.last_modified);
        dest.writeString(this.rating);
        dest.writeString(this.rating_5based);
        dest.writeString(this.backdrop_path);
        dest.writeString(this.youtube_trailer);
        dest.writeString(this.episode_run_time);
        dest.writeString(this.category_id);
        // writeTypedList writes the list size and then, for each season, a presence marker
        // followed by the output of Seasons.writeToParcel. A null list is written as a size of -1
        // alone.
        dest.writeTypedList(this.seasonList);
        dest.writeTypedList(this.episodesList);
    }

    /**
     * Rebuilds a series from a Parcel that writeToParcel produced, reading the same fourteen
     * strings in the same order before the two lists.
     */
    public SeriesInfoModel(Parcel in) {
        this.name = in.readString();
        this.cover = in.readString();
        this.plot = in.readString();
        this.cast = in.readString();
        this.director = in.readString();
        this.genre = in.readString();
        this.releaseDate = in.readString();
        this.last_modified = in.readString();
        this.rating = in.readString();
        this.rating_5based = in.readString();
        this.backdrop_path = in.readString();
        this.youtube_trailer = in.readString();
        this.episode_run_time = in.readString();
        this.category_id = in.readString();
        // createTypedArrayList reads the size written by writeTypedList and calls Seasons.CREATOR
        // once per element. A list of three seasons gives three createFromParcel calls, and a size
        // of -1 gives null.
        this.seasonList = in.createTypedArrayList(SeriesInfoModel.Seasons.CREATOR);
        // Reads the episodes only after the seasons are fully consumed, since both lists sit one
        // after the other in the same Parcel.
        this.episodesList = in.createTypedArrayList(SeriesInfoModel.Episodes.CREATOR);
    }

    /**
     * Android calls this CREATOR to rebuild a whole series from a Parcel, including its nested
     * seasons and episodes.
     */
    public static final Parcelable.Creator<SeriesInfoModel> CREATOR = new Parcelable.Creator<SeriesInfoModel>() {
        @Override
        public SeriesInfoModel createFromParcel(Parcel source) {
            return new SeriesInfoModel(source);
        }

        @Override
        public SeriesInfoModel[] newArray(int size) {
            return new SeriesInfoModel[size];
        }
    };
}
