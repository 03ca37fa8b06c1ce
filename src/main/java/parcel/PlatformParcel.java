/*
 * Stores VersionedParcel data in an android.os.Parcel, framing each field as a size int, an id int
 * and then the value. A writer starts each field with w, which first calls a to patch the size of
 * the field still open; the last field keeps its 0 size until a is called again. A reader calls m
 * to skip frames until it reaches the wanted id.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import collection.Lookup;

import java.lang.reflect.Method;

public class PlatformParcel extends VersionedParcel {
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public int currentPosition;
    public final String prefix;
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * Id of the field whose size slot still holds the placeholder, or -1 before the first w.
     */
    public int pendingFieldIndex = -1;
    public int currentFieldId = -1;

    public PlatformParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new Lookup<>(),
                new Lookup<>(), new Lookup<>());
    }

    public PlatformParcel(Parcel parcel, int startPosition, int endPosition, String prefix, Lookup<String, Method> readCache, Lookup<String, Method> writeCache, Lookup<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.currentPosition = startPosition;
        this.prefix = prefix;
    }

    @Override
    public VersionedParcel b() {
        // The child starts at the current data position. It ends at the end of the field last
        // skipped to, or at this parcel's end if m has not advanced, and its prefix grows by two
        // spaces.
        return new PlatformParcel(this.parcel, this.parcel.dataPosition(), this.currentPosition == this.startPosition ? this.endPosition : this.currentPosition, this.prefix + "  ", this.a, this.b, this.c);
    }

    @Override
    public void a() {
        if (this.pendingFieldIndex >= 0) {
            int data = this.positions.get(this.pendingFieldIndex);
            int position = this.parcel.dataPosition();
            this.parcel.setDataPosition(data);
            // The stored size runs from the size slot to the current position, header included.
            // For example, a field opened at 100 with one int written ends at 112, so 12 is
            // written at 100 and m can jump from 100 to 112.
            this.parcel.writeInt(position - data);
            this.parcel.setDataPosition(position);
        }
    }

    @Override
    public boolean m(int fieldId) {
        while (this.currentPosition < this.endPosition) {
            if (this.currentFieldId == fieldId) {
                return true;
            }

            // Ids are compared as decimal text, so the search gives up once the current id sorts
            // after the wanted one. Looking for 10 after reaching 2 returns false because "2"
            // sorts after "10", so fields must be read in that text order.
            if (String.valueOf(this.currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            // skip to next field
            this.parcel.setDataPosition(this.currentPosition);
            int size = this.parcel.readInt();
            this.currentFieldId = this.parcel.readInt();
            this.currentPosition += size;
        }

        return this.currentFieldId == fieldId;
    }

    @Override
    public int o() {
        return this.parcel.readInt();
    }

    @Override
    public String s() {
        return this.parcel.readString();
    }

    @Override
    public <T extends Parcelable> T q() {
        return this.parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public byte[] i() {
        // A negative length, which A writes for null, yields null. writeByteArray also stores its
        // own length, and readByteArray checks that one against len.
        int len = this.parcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public boolean g() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public void w(int fieldId) {
        a();
        this.pendingFieldIndex = fieldId;
        this.positions.put(fieldId, this.parcel.dataPosition());
        E(0); // Size placeholder
        E(fieldId);
    }

    @Override
    public void E(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public void y(boolean v) {
        this.parcel.writeInt(v ? 1 : 0);
    }

    @Override
    public void A(byte[] b) {
        if (b != null) {
            this.parcel.writeInt(b.length);
            this.parcel.writeByteArray(b);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void G(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

    @Override
    public void I(String s) {
        this.parcel.writeString(s);
    }

    @Override
    public void C(CharSequence cs) {
        TextUtils.writeToParcel(cs, this.parcel, 0);
    }
}
