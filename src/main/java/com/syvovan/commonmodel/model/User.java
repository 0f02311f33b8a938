/*
 * Holds one user's profile fields as a LitePal model (it extends LitePalSupport) that can also be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same ten fields in the same order, and CREATOR uses that constructor to rebuild an
 * instance. The two sequences must stay aligned field by field, or each read after the first
 * mismatch lands in the wrong field.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class User extends LitePalSupport implements Parcelable {

    /**
     * Intended values for sex; nothing in this class checks that sex holds one of them.
     */
    public static final int SEX_UNKNOWN = 0;
    public static final int SEX_BOY = 1;
    public static final int SEX_GIRL = 2;

    private int userid;


    private String faceurl;

    private String nickname;

    private int sex;
    private int isdev;

    private String devcode;

    private String utoken;

    private String uphone;

    private int isvip;

    private long viptime;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsdev() {
        return isdev;
    }

    public void setIsdev(int isdev) {
        this.isdev = isdev;
    }

    public String getDevcode() {
        return devcode;
    }

    public void setDevcode(String devcode) {
        this.devcode = devcode;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public long getViptime() {
        return viptime;
    }

    public void setViptime(long viptime) {
        this.viptime = viptime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the order User(Parcel) reads back: int, String, String, int, int,
        // String, String, String, int, long. A new field has to go in at the same position in both
        // methods.
        dest.writeInt(userid);
        dest.writeString(faceurl);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeInt(isdev);
        dest.writeString(devcode);
        dest.writeString(utoken);
        dest.writeString(uphone);
        dest.writeInt(isvip);
        dest.writeLong(viptime);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so a public
     * no-argument one has to be written out explicitly.
     */
    public User() {
    }

    protected User(Parcel in) {
        // Reads are strictly positional and mirror writeToParcel; a string written as null comes
        // back as null.
        userid = in.readInt();
        faceurl = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        isdev = in.readInt();
        devcode = in.readString();
        utoken = in.readString();
        uphone = in.readString();
        isvip = in.readInt();
        viptime = in.readLong();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array of nulls sized for the Parcel machinery to fill.
            return new User[size];
        }
    };
}
