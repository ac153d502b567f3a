/*
 * Wraps one audio URI so the playback service can pass it in broadcasts. The Creator rebuilds an
 * item from the single string that writeToParcel writes.
 */
package com.mivorio.dev736739.app826813;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of audio that the playback service hands over in its broadcasts.
 */
public class AudioItem implements Parcelable {

  public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
    @Override
    public AudioItem createFromParcel(Parcel in) {
      // Reads back exactly the one field that writeToParcel writes, so the two methods must change
      // together. A null uri comes back as null.
      return new AudioItem(in.readString());
    }

    @Override
    public AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }
  };

  public final String uri;

  public AudioItem(String uri) {
    this.uri = uri;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(uri);
  }
}
