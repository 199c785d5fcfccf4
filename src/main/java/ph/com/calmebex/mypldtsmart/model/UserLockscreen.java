/*
 * Holds a user id, four on/off flags (password, PIN, fingerprint, reminder), a PIN string, a login
 * type string and a long lock time, and lets them cross component boundaries as a Parcelable.
 * Unlike the Gson-bound models beside it, this class has no SerializedName annotations, and its
 * values change only through setters. writeToParcel and the Parcel constructor must keep the same
 * field order, because values are read back by position.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class UserLockscreen implements Parcelable{

    /**
     * Every field starts at its Java default, so a fresh instance has userId 0, every flag false,
     * null strings and lockTime 0.
     */
    private int userId;
    private boolean isPassword;
    private boolean isPIN;
    private boolean isFingerPrint;
    private boolean isReminder;
    private String pin;
    private String loginType;
    /**
     * Stored as a long and passed through setLockTime and getLockTime with no unit conversion.
     */
    private long lockTime;

    public UserLockscreen() {
    }

    protected UserLockscreen(Parcel in) {
        userId = in.readInt();
        // Each boolean takes one byte in the parcel and is written as 1 or 0. Reading treats any
        // non-zero byte as true.
        isPassword = in.readByte() != 0;
        isPIN = in.readByte() != 0;
        isFingerPrint = in.readByte() != 0;
        isReminder = in.readByte() != 0;
        pin = in.readString();
        loginType = in.readString();
        lockTime = in.readLong();
    }

    public static final Creator<UserLockscreen> CREATOR = new Creator<UserLockscreen>() {
        @Override
        public UserLockscreen createFromParcel(Parcel in) {
            return new UserLockscreen(in);
        }

        @Override
        public UserLockscreen[] newArray(int size) {
            return new UserLockscreen[size];
        }
    };

    public long getLockTime() {
        return lockTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPin() {
        return pin;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isFingerPrint() {
        return isFingerPrint;
    }

    public boolean isPIN() {
        return isPIN;
    }

    public boolean isPassword() {
        return isPassword;
    }

    public boolean isReminder() {
        return isReminder;
    }

    public void setFingerPrint(boolean fingerPrint) {
        isFingerPrint = fingerPrint;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPIN(boolean PIN) {
        isPIN = PIN;
    }

    public void setPassword(boolean password) {
        isPassword = password;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setReminder(boolean reminder) {
        isReminder = reminder;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeByte((byte) (isPassword ? 1 : 0));
        dest.writeByte((byte) (isPIN ? 1 : 0));
        dest.writeByte((byte) (isFingerPrint ? 1 : 0));
        dest.writeByte((byte) (isReminder ? 1 : 0));
        dest.writeString(pin);
        dest.writeString(loginType);
        dest.writeLong(lockTime);
    }
}
