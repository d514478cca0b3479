/*
 * Immutable value holding a user's id, name and role, built from a content-provider cursor row or
 * from a Parcel, and written back to a Parcel so it can pass between Android components. Every
 * construction path ends in create(long, String, String). writeToParcel and create(Parcel) must
 * keep the same field order: long id, then name, then role. equals and hashCode use all three
 * fields, and a null name or role matches only another null.
 */
package com.sylarel.dispatch;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.provider.DataContract;

public class UserDetail implements Parcelable {

    public static final int VERSION = 0;
    public static final String _ID = "_id";
    public static final String NAME = "NAME";
    public static final String ROLE = "ROLE";
    /**
     * create(Cursor) looks columns up by the unprefixed names _ID, NAME and ROLE, not by the
     * prefixed names listed in this projection.
     */
    public static final Uri contentUri = DataContract.User.contentUri;
    public static final String[] PROJECTION = {
            DataContract.User.addPrefix(_ID, "_id"),
            DataContract.User.addPrefix(NAME, "NAME"),
            DataContract.User.addPrefix(ROLE, "ROLE")
    };
    /**
     * The Android parcel machinery calls this to rebuild instances, and it delegates to
     * create(Parcel) so the read order is defined in one place.
     */
    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(final Parcel in) {
            return UserDetail.create(in);
        }

        @Override
        public UserDetail[] newArray(final int size) {
            return new UserDetail[size];
        }
    };
    private final long id;
    private final String name;
    private final String role;

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String role() {
        return role;
    }

    /**
     * Utils.getValue is passed 0 as the id default and null as the name and role defaults.
     */
    public static UserDetail create(final Cursor cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor cannot be null");
        }
        final long id = Utils.getValue(cursor, _ID, 0L);
        final String name = Utils.getValue(cursor, NAME, (String) null);
        final String role = Utils.getValue(cursor, ROLE, (String) null);

        return create(id, name, role);
    }

    /**
     * Reads must follow writeToParcel exactly, because a Parcel has no field names; reading the
     * strings in the other order would silently swap name and role.
     */
    public static UserDetail create(final Parcel parcel) {
        if (parcel == null) {
            throw new IllegalArgumentException("parcel cannot be null");
        }
        final long id = parcel.readLong();
        final String name = parcel.readString();
        final String role = parcel.readString();

        return create(id, name, role);
    }

    public static UserDetail create(long id, String name, String role) {
        return new UserDetail(id, name, role);
    }

    /**
     * Package-private, so code outside this package builds instances through the static create
     * methods.
     */
    UserDetail(long id, String name, String role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order matches create(Parcel): long first, then name, then role.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(role);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // XOR with the upper half folds the high 32 bits into the int, so ids that differ only
        // above bit 31 still hash differently. Example: id=1 with null name and role gives
        // 31*1+1=32, then 31*32+0=992, then 31*992+0=30752.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((role == null) ? 0 : role.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // UserDetail, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UserDetail other = (UserDetail) obj;
        if (id != other.id) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (role == null) {
            if (other.role != null) {
                return false;
            }
        } else if (!role.equals(other.role)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "UserDetail [id=" + id + ", name=" + name + ", role=" + role + "]";
    }
}
