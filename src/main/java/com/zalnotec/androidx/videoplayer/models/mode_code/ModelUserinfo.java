/*
 * Holds a user's account details, each String field bound to a lowercase JSON key for Gson. Values
 * enter through Gson, through the nested Builder, or through static setters that take the target
 * record as their first argument. There are no instance setters, so every change after creation
 * goes through those static methods.
 */
package com.zalnotec.androidx.videoplayer.models.mode_code;

import com.google.gson.annotations.SerializedName;

public class ModelUserinfo {
    /**
     * All fields are Strings, exp_date included, so any date parsing or comparison is left to
     * callers, and a key missing from the JSON leaves its field null.
     */
    @SerializedName("auth")
    private String mAuth;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("exp_date")
    private String mExpDate;
    @SerializedName("name")
    private String mName;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("token")
    private String mToken;
    @SerializedName("username")
    private String mUsername;

    public String getAuth() {
        return mAuth;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getExpDate() {
        return mExpDate;
    }

    public String getName() {
        return mName;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getToken() {
        return mToken;
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * Each with-method stores one value and returns this for chaining; fields not set before
     * build() stay null.
     */
    public static class Builder {

        private String mAuth;
        private String mEmail;
        private String mExpDate;
        private String mName;
        private String mPassword;
        private String mStatus;
        private String mToken;
        private String mUsername;

        public Builder withAuth(String auth) {
            mAuth = auth;
            return this;
        }

        public Builder withEmail(String email) {
            mEmail = email;
            return this;
        }

        public Builder withExpDate(String expDate) {
            mExpDate = expDate;
            return this;
        }

        public Builder withName(String name) {
            mName = name;
            return this;
        }

        public Builder withPassword(String password) {
            mPassword = password;
            return this;
        }

        public Builder withStatus(String status) {
            mStatus = status;
            return this;
        }

        public Builder withToken(String token) {
            mToken = token;
            return this;
        }

        public Builder withUsername(String username) {
            mUsername = username;
            return this;
        }

        /**
         * Builds a new record on every call from the current builder values, so the builder can be
         * reused and later changes to it do not reach records already built.
         */
        public ModelUserinfo build() {
            ModelUserinfo ModelUserinfo = new ModelUserinfo();
            ModelUserinfo.mAuth = mAuth;
            ModelUserinfo.mEmail = mEmail;
            ModelUserinfo.mExpDate = mExpDate;
            ModelUserinfo.mName = mName;
            ModelUserinfo.mPassword = mPassword;
            ModelUserinfo.mStatus = mStatus;
            ModelUserinfo.mToken = mToken;
            ModelUserinfo.mUsername = mUsername;
            return ModelUserinfo;
        }

    }

    /**
     * Static rather than instance setters: the record to change is passed in, a null record throws
     * NullPointerException, and because they write the private field directly they can modify a
     * record made by Gson or by the Builder.
     */
    public static void setAuth(ModelUserinfo ModelUserinfo, String auth) {
        ModelUserinfo.mAuth = auth;
    }

    public static void setEmail(ModelUserinfo ModelUserinfo, String email) {
        ModelUserinfo.mEmail = email;
    }

    public static void setExpDate(ModelUserinfo ModelUserinfo, String expDate) {
        ModelUserinfo.mExpDate = expDate;
    }

    public static void setName(ModelUserinfo ModelUserinfo, String name) {
        ModelUserinfo.mName = name;
    }

    public static void setPassword(ModelUserinfo ModelUserinfo, String password) {
        ModelUserinfo.mPassword = password;
    }

    public static void setStatus(ModelUserinfo ModelUserinfo, String status) {
        ModelUserinfo.mStatus = status;
    }

    /**
     * Overwrites the token in place, so every holder of the same record reference sees the new
     * value.
     */
    public static void setToken(ModelUserinfo ModelUserinfo, String token) {
        ModelUserinfo.mToken = token;
    }

    public static void setUsername(ModelUserinfo ModelUserinfo, String username) {
        ModelUserinfo.mUsername = username;
    }

}
