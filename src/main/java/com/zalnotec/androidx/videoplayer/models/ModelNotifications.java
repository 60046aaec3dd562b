/*
 * Holds one notification record. Gson fills its seven m-prefixed fields through their
 * @SerializedName keys, and four more fields (isvideo, vdo_url, push, isreminder) carry no key
 * annotation. An instance is filled either by Gson or by the nested Builder, which collects values
 * and copies them into a fresh object through the static two-argument setters. Every field has a
 * getter, and toString gives a text form of the ten String fields.
 */
package com.zalnotec.androidx.videoplayer.models;

import com.google.gson.annotations.SerializedName;

public class ModelNotifications {

	/**
	 * Gson reads and writes this field under the JSON key in the annotation rather than under the
	 * field name, and the other annotated fields below follow the same rule.
	 */
	@SerializedName("id")
	private String mId;

	@SerializedName("img_url")
	private String mImgUrl;

	@SerializedName("isimage")
	private String mIsimage;

	@SerializedName("msg")
	private String mMsg;

	@SerializedName("popup")
	private String mPopup;

	@SerializedName("ticker")
	private String mTicker;

	@SerializedName("title")
	private String mTitle;
	private String isvideo;
	private String vdo_url;
	private String push;
	/**
	 * Being a primitive, this reads false when the JSON lacks it or the builder never sets it.
	 */
	private boolean isreminder;

	/**
	 * The static setters take the target object as their first argument and assign straight into
	 * its private field. Builder.build relies on them, and the ones whose names end in 2 sit
	 * beside instance setters for the same field.
	 */
	public static void setIsreminder2(ModelNotifications modelNotifications, boolean isreminder) {
		modelNotifications.isreminder = isreminder;
	}

	public static void setMsg(ModelNotifications modelNotifications, String mMsg) {
		modelNotifications.mMsg = mMsg;
	}

	public static void setPopup(ModelNotifications modelNotifications, String mPopup) {
		modelNotifications.mPopup = mPopup;
	}

	public static void setImgUrl(ModelNotifications modelNotifications, String mImgUrl) {
		modelNotifications.mImgUrl = mImgUrl;
	}

	public static void setId(ModelNotifications modelNotifications, String mId) {
		modelNotifications.mId = mId;
	}

	public static void setIsimage(ModelNotifications modelNotifications, String mIsimage) {
		modelNotifications.mIsimage = mIsimage;
	}

	public static void setIsvideo2(ModelNotifications modelNotifications, String isvideo) {
		modelNotifications.isvideo = isvideo;
	}

	public static void setVdo_url2(ModelNotifications modelNotifications, String vdo_url) {
		modelNotifications.vdo_url = vdo_url;
	}

	public static void setPush2(ModelNotifications modelNotifications, String push) {
		modelNotifications.push = push;
	}

	public static void setTicker(ModelNotifications modelNotifications, String mTicker) {
		modelNotifications.mTicker = mTicker;
	}

	public static void setTitle(ModelNotifications modelNotifications, String mTitle) {
		modelNotifications.mTitle = mTitle;
	}

	public String getId() {
		return mId;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public String getIsimage() {
		return mIsimage;
	}

	public String getIsvideo() {
		return isvideo;
	}

	public String getMsg() {
		return mMsg;
	}

	public String getPopup() {
		return mPopup;
	}

	public String getPush() {
		return push;
	}

	public String getTicker() {
		return mTicker;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getVdo_url() {
		return vdo_url;
	}

	public boolean isIsreminder() {
		return isreminder;
	}

	/**
	 * Only isreminder, isvideo, push and vdo_url have instance setters. Apart from Gson, the other
	 * fields change only through the static setters or the builder.
	 */
	public void setIsreminder(boolean isreminder) {
		this.isreminder = isreminder;
	}

	public void setIsvideo(String isvideo) {
		this.isvideo = isvideo;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public void setVdo_url(String vdo_url) {
		this.vdo_url = vdo_url;
	}

	/**
	 * String concatenation prints a null field as the word null inside the quotes, for example
	 * mId='null'.
	 */
	@Override
	public String toString() {
		return "ModelNotifications{" +
				"mId='" + mId + '\'' +
				", mImgUrl='" + mImgUrl + '\'' +
				", mIsimage='" + mIsimage + '\'' +
				", mMsg='" + mMsg + '\'' +
				", mPopup='" + mPopup + '\'' +
				", mTicker='" + mTicker + '\'' +
				", mTitle='" + mTitle + '\'' +
				", isvideo='" + isvideo + '\'' +
				", vdo_url='" + vdo_url + '\'' +
				", push='" + push + '\'' +
				'}';
	}

	/**
	 * Collects values in its own fields, which stay null or false until a with method sets them.
	 * Each with method returns this, so calls can be chained, and a second call on the same method
	 * replaces the earlier value.
	 */
	public static class Builder {

		private String mId;
		private String mImgUrl;
		private String mIsimage;
		private String mMsg;
		private String mPopup;
		private String mTicker;
		private String mTitle;
		private String isvideo;
		private String vdo_url;
		private String push;
		private boolean isreminder;

		/**
		 * Creates a new ModelNotifications on each call and copies all eleven collected values
		 * into it. One builder can therefore produce several objects, and values set on the
		 * builder afterwards do not reach objects already built.
		 */
		public ModelNotifications build() {
			ModelNotifications modelNotificationsObj = new ModelNotifications();
			ModelNotifications.setId(modelNotificationsObj, mId);
			ModelNotifications.setImgUrl(modelNotificationsObj, mImgUrl);
			ModelNotifications.setIsimage(modelNotificationsObj, mIsimage);
			ModelNotifications.setMsg(modelNotificationsObj, mMsg);
			ModelNotifications.setPopup(modelNotificationsObj, mPopup);
			ModelNotifications.setTicker(modelNotificationsObj, mTicker);
			ModelNotifications.setTitle(modelNotificationsObj, mTitle);
			ModelNotifications.setPush2(modelNotificationsObj, push);
			ModelNotifications.setIsreminder2(modelNotificationsObj, isreminder);
			ModelNotifications.setIsvideo2(modelNotificationsObj, isvideo);
			ModelNotifications.setVdo_url2(modelNotificationsObj, vdo_url);
			return modelNotificationsObj;
		}

		public Builder withId(String id) {
			this.mId = id;
			return this;
		}

		public Builder withImgUrl(String imgUrl) {
			this.mImgUrl = imgUrl;
			return this;
		}

		public Builder withIsimage(String isimage) {
			this.mIsimage = isimage;
			return this;
		}

		/**
		 * Stores its argument in push, which build passes on through setPush2.
		 */
		public Builder withIspush(String id) {
			this.push = id;
			return this;
		}

		public Builder withIsremainder(boolean id) {
			this.isreminder = id;
			return this;
		}

		public Builder withIsvideo(String id) {
			this.isvideo = id;
			return this;
		}

		public Builder withMsg(String msg) {
			this.mMsg = msg;
			return this;
		}

		public Builder withPopup(String popup) {
			this.mPopup = popup;
			return this;
		}

		public Builder withTicker(String ticker) {
			this.mTicker = ticker;
			return this;
		}

		public Builder withTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder withvdo_url(String id) {
			this.vdo_url = id;
			return this;
		}

	}

}
