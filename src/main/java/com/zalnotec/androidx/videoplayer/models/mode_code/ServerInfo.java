/*
 * Groups four per-category sections of the server's reply, each held in its own object and exposed
 * through getters and setters, with toString listing them under their JSON keys.
 */
package com.zalnotec.androidx.videoplayer.models.mode_code;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerInfo implements Serializable {

    @Expose
    @SerializedName("livetv")
    private Livetv livetv;
    @Expose
    @SerializedName("movie")
    private Movie movie;
    @Expose
    @SerializedName("show")
    private Show show;
    /**
     * The JSON key 247 begins with a digit and so cannot be a Java field name; SerializedName
     * binds it to jsonMember247 instead.
     */
    @Expose
    @SerializedName("247")
    private JsonMember247 jsonMember247;

    public JsonMember247 getJsonMember247() {
        return jsonMember247;
    }

    public Livetv getLivetv() {
        return livetv;
    }

    public Movie getMovie() {
        return movie;
    }

    public Show getShow() {
        return show;
    }

    public void setJsonMember247(JsonMember247 jsonMember247) {
        this.jsonMember247 = jsonMember247;
    }

    public void setLivetv(Livetv livetv) {
        this.livetv = livetv;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public void setShow(Show show) {
        this.show = show;
    }

    /**
     * Nested sections print through their own toString, and missing ones print as null.
     */
    @Override
    public String toString() {
        return
                "ServerInfo{" +
                        "livetv = '" + livetv + '\'' +
                        ",movie = '" + movie + '\'' +
                        ",show = '" + show + '\'' +
                        ",247 = '" + jsonMember247 + '\'' +
                        "}";
    }
}
