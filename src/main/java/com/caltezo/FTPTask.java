package com.caltezo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One FTP download: the server URL, the remote file name and the local folder it is stored in.
 */
public class FTPTask implements Parcelable {

    private final String url;
    private final String name;
    private final String storage;

    public FTPTask(String url, String name, String storage) {
        this.url = url;
        this.name = name;
        this.storage = storage;
    }

    protected FTPTask(Parcel in) {
        url = in.readString();
        name = in.readString();
        storage = in.readString();
    }

    public static final Creator<FTPTask> CREATOR = new Creator<FTPTask>() {
        @Override
        public FTPTask createFromParcel(Parcel in) {
            return new FTPTask(in);
        }

        @Override
        public FTPTask[] newArray(int size) {
            return new FTPTask[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getStorage() {
        return storage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(storage);
    }
}
