/*
 * Holds a new version's info text and file name, parsed from the update-check reply. It also holds
 * a percent that is never read from JSON and travels only through the Parcel.
 */
package com.talravo.movie.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版本信息（info 以#分行），随 Intent 传给升级对话框
 */
public class UpdateItem implements Parcelable {
	public String info;
	public String fileName;
	public int percent;

	/**
	 * 检查更新（137）的回答；没有更新的版本时为 null
	 */
	public static UpdateItem parser(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			// An empty or missing filename means there is no update and returns null, as does a
			// body that is not JSON.
			if (jo.optString("filename").equals("")) {
				return null;
			}
			UpdateItem item = new UpdateItem();
			item.info = jo.optString("info");
			item.fileName = jo.optString("filename");
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: info, fileName, then percent. The
	 * two must change together.
	 */
	public static final Creator<UpdateItem> CREATOR = new Creator<UpdateItem>() {
		@Override
		public UpdateItem createFromParcel(Parcel in) {
			UpdateItem item = new UpdateItem();
			item.info = in.readString();
			item.fileName = in.readString();
			item.percent = in.readInt();
			return item;
		}

		@Override
		public UpdateItem[] newArray(int size) {
			return new UpdateItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(info);
		dest.writeString(fileName);
		dest.writeInt(percent);
	}
}
