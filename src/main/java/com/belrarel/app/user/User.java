/*
 * Carries a signed-in user's id, sign, avatar, nick and jump URL between components, as a
 * Parcelable and as JSON through JsonUtils. The parcel constructor must read the strings in the
 * same order writeToParcel writes them, so a new field has to be added at the same position in
 * both.
 */
package com.belrarel.app.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class User implements Parcelable, JsonInterface {
 public String UserId;
 public String Sign;
 public String Avatar;
 public String Nick;
 public String JumpUrl;

  /**
   * All fields start null, and writeString/readString carry null values through a parcel
   * unchanged.
   */
  public User() {

  }

  protected User(Parcel in) {
    UserId = in.readString();
    Sign = in.readString();
    Avatar = in.readString();
    Nick = in.readString();
    JumpUrl = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(UserId);
    dest.writeString(Sign);
    dest.writeString(Avatar);
    dest.writeString(Nick);
    dest.writeString(JumpUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<User> CREATOR = new Creator<User>() {
    @Override
    public User createFromParcel(Parcel in) {
      return new User(in);
    }

    @Override
    public User[] newArray(int size) {
      return new User[size];
    }
  };
}
