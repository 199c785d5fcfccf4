/*
 * Holds one card as four strings mapped from JSON by Gson, readable only through getters, and
 * flattens them into a Parcel so the card can travel between Android components.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreditCard implements Parcelable {

    @SerializedName("Bank")
    private String bank;
    @SerializedName("CardNo")
    private String cardNo;
    @SerializedName("Expiry")
    private String expiry;
    @SerializedName("Name")
    private String name;

    public CreditCard() {
    }

    /**
     * Reads bank, cardNo, expiry and name in the order writeToParcel writes them; since all four
     * are strings, a mismatch would raise no error and would silently shift values into the wrong
     * fields.
     */
    protected CreditCard(Parcel in) {
        bank = in.readString();
        cardNo = in.readString();
        expiry = in.readString();
        name = in.readString();
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBank() {
        return bank;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bank);
        dest.writeString(cardNo);
        dest.writeString(expiry);
        dest.writeString(name);
    }

}
