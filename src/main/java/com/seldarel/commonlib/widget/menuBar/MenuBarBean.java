package com.seldarel.commonlib.widget.menuBar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of MenuBar. Parcelable, so MenuBar's saved state can keep the list.
 */
public class MenuBarBean implements Parcelable {
    /**
     * Cache key of the item's fragment.
     */
    private String tag;
    /**
     * 1 text and icon, anything else icon only.
     */
    private int type;
    /**
     * Drawable resource, -1 for none.
     */
    private int pic = -1;
    private String name;

    /**
     * Fields are read in the order writeToParcel writes them: tag, type, pic, name. Changing the
     * order on one side alone breaks restoring saved state.
     */
    protected MenuBarBean(Parcel in) {
        tag = in.readString();
        type = in.readInt();
        pic = in.readInt();
        name = in.readString();
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    /**
     * Any new field must be written here and read in the constructor, at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeInt(type);
        dest.writeInt(pic);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable finds the CREATOR through this exact public static field when it rebuilds the
     * list.
     */
    public static final Creator<MenuBarBean> CREATOR = new Creator<MenuBarBean>() {
        @Override
        public MenuBarBean createFromParcel(Parcel in) {
            return new MenuBarBean(in);
        }

        @Override
        public MenuBarBean[] newArray(int size) {
            return new MenuBarBean[size];
        }
    };
}
