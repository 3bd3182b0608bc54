/*
 * Parcelable file category holding a name, a type id and extensions. Equality and hash use only
 * name, so instances that differ only in typeId or extensions are equal. The Parcel order is name,
 * typeId, extensions, and the Parcel constructor must read in that same order.
 */
package com.ralvovio.paperwalk.ui.filelist.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileType implements Parcelable {

    public String name;
    public String[] extensions;
    public int typeId;

    public FileType(Parcel in) {
        name = in.readString();
        typeId = in.readInt();
        // A null array written by writeStringArray comes back as null here.
        extensions = in.createStringArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileType other = (FileType)o;

        // Two null names count as equal, matching hashCode, which returns 0 for a null name.
        return name != null ? name.equals(other.name) : other.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(typeId);
        dest.writeStringArray(extensions);
    }

    public static final Creator<FileType> CREATOR = new Creator<FileType>() {
        @Override
        public FileType createFromParcel(Parcel in) {
            return new FileType(in);
        }

        @Override
        public FileType[] newArray(int size) {
            return new FileType[size];
        }
    };
}
