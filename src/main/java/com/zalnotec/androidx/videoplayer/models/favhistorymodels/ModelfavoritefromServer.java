/*
 * Holds one favorite or history record exchanged with the server as JSON, with each field bound to
 * its JSON key through Gson's SerializedName. A record comes either from Gson, which fills the
 * private fields directly, or from the nested Builder, whose with-methods store values and whose
 * build() copies them into a fresh object. There are no setters, so once a record exists by either
 * path, only code inside this class or its Builder can change its fields.
 */
package com.zalnotec.androidx.videoplayer.models.favhistorymodels;

import com.google.gson.annotations.SerializedName;

public class ModelfavoritefromServer {

    /**
     * Every field is a reference type, so any key absent from the JSON leaves its field null
     * rather than a default such as 0 or an empty string.
     */
    @SerializedName("connectionId")
    private String mConnectionId;
    /**
     * Boxed Long, not long, so a missing current_time reads back as null, and a caller unboxing
     * getCurrentTime() into a long throws NullPointerException for such a record.
     */
    @SerializedName("current_time")
    private Long mCurrentTime;
    @SerializedName("fav")
    private String mFav;
    @SerializedName("fbname")
    private String mFbname;
    @SerializedName("friendlyname")
    private String mFriendlyname;
    @SerializedName("history")
    private String mHistory;
    @SerializedName("operation")
    private String mOperation;
    @SerializedName("pass")
    private String mPass;
    @SerializedName("series_id")
    private String mSeriesId;
    @SerializedName("stream_id")
    private String mStreamId;
    @SerializedName("stream_type")
    private String mStreamType;
    @SerializedName("type")
    private String mType;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("user")
    private String mUser;

    public String getConnectionId() {
        return mConnectionId;
    }

    public Long getCurrentTime() {
        return mCurrentTime;
    }

    public String getFav() {
        return mFav;
    }

    public String getFbname() {
        return mFbname;
    }

    public String getFriendlyname() {
        return mFriendlyname;
    }

    public String getHistory() {
        return mHistory;
    }

    public String getOperation() {
        return mOperation;
    }

    public String getPass() {
        return mPass;
    }

    public String getSeriesId() {
        return mSeriesId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUser() {
        return mUser;
    }

    /**
     * Collects values one at a time; each with-method returns this same Builder so calls can be
     * chained, and any value never set stays null in the built record.
     */
    public static class Builder {

        private String mConnectionId;
        private Long mCurrentTime;
        private String mFav;
        private String mFbname;
        private String mFriendlyname;
        private String mHistory;
        private String mOperation;
        private String mPass;
        private String mSeriesId;
        private String mStreamId;
        private String mStreamType;
        private String mType;
        private String mUrl;
        private String mUser;

        /**
         * Copies every builder field into a new record, so calling build() twice yields two
         * separate objects with equal values, and later with-calls do not alter a record already
         * built.
         */
        public ModelfavoritefromServer build() {
            ModelfavoritefromServer Modelfavoritefromserver = new ModelfavoritefromServer();
            Modelfavoritefromserver.mConnectionId = mConnectionId;
            Modelfavoritefromserver.mCurrentTime = mCurrentTime;
            Modelfavoritefromserver.mFav = mFav;
            Modelfavoritefromserver.mFbname = mFbname;
            Modelfavoritefromserver.mFriendlyname = mFriendlyname;
            Modelfavoritefromserver.mHistory = mHistory;
            Modelfavoritefromserver.mOperation = mOperation;
            Modelfavoritefromserver.mPass = mPass;
            Modelfavoritefromserver.mSeriesId = mSeriesId;
            Modelfavoritefromserver.mStreamId = mStreamId;
            Modelfavoritefromserver.mStreamType = mStreamType;
            Modelfavoritefromserver.mType = mType;
            Modelfavoritefromserver.mUrl = mUrl;
            Modelfavoritefromserver.mUser = mUser;
            return Modelfavoritefromserver;
        }

        /**
         * Calling a with-method again overwrites the earlier value, so the last call made before
         * build() wins.
         */
        public Builder withConnectionId(String connectionId) {
            mConnectionId = connectionId;
            return this;
        }

        public Builder withCurrentTime(Long currentTime) {
            mCurrentTime = currentTime;
            return this;
        }

        public Builder withFav(String fav) {
            mFav = fav;
            return this;
        }

        public Builder withFbname(String fbname) {
            mFbname = fbname;
            return this;
        }

        public Builder withFriendlyname(String friendlyname) {
            mFriendlyname = friendlyname;
            return this;
        }

        public Builder withHistory(String history) {
            mHistory = history;
            return this;
        }

        public Builder withOperation(String operation) {
            mOperation = operation;
            return this;
        }

        public Builder withPass(String pass) {
            mPass = pass;
            return this;
        }

        public Builder withSeriesId(String seriesId) {
            mSeriesId = seriesId;
            return this;
        }

        public Builder withStreamId(String streamId) {
            mStreamId = streamId;
            return this;
        }

        public Builder withStreamType(String streamType) {
            mStreamType = streamType;
            return this;
        }

        public Builder withType(String type) {
            mType = type;
            return this;
        }

        public Builder withUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder withUser(String user) {
            mUser = user;
            return this;
        }

    }

}
