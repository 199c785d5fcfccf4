/*
 * Wraps a list of UserLockscreen entries so the whole set can be passed as one Parcelable; the
 * list reference is stored and returned as given.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings("unused")
public class UserLockscreenData implements Parcelable{

    private List<UserLockscreen> lockscreenList;

    public UserLockscreenData() {
    }

    protected UserLockscreenData(Parcel in) {
        // createTypedArrayList rebuilds each entry through UserLockscreen.CREATOR. When
        // writeTypedList was given a null list it wrote a count of -1, and this call then returns
        // null, so a null list stays null rather than becoming empty.
        lockscreenList = in.createTypedArrayList(UserLockscreen.CREATOR);
    }

    public static final Creator<UserLockscreenData> CREATOR = new Creator<UserLockscreenData>() {
        @Override
        public UserLockscreenData createFromParcel(Parcel in) {
            return new UserLockscreenData(in);
        }

        @Override
        public UserLockscreenData[] newArray(int size) {
            return new UserLockscreenData[size];
        }
    };

    public List<UserLockscreen> getLockscreenList() {
        return lockscreenList;
    }

    public void setLockscreenList(List<UserLockscreen> lockscreenList) {
        this.lockscreenList = lockscreenList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lockscreenList);
    }
}
