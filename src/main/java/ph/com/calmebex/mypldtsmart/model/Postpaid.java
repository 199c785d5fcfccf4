/*
 * Holds a postpaid account's billing snapshot. Gson fills it from the JSON keys named in the
 * @SerializedName annotations, and it travels between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel form a strict pair: writeToParcel emits fields in a fixed
 * sequence, and the constructor reads them back in that same sequence, which differs from the
 * field declaration order. The nested CreditCard is written through its own Parcelable support.
 * Fields have getters only, so once Gson or a Parcel fills them, callers can only read them.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// Postpaid info model
public class Postpaid implements Parcelable {

    /**
     * Gson matches the annotation string exactly, including case. Renaming the Java field leaves
     * the JSON mapping intact, but changing the string does not.
     */
    @SerializedName("AccountNumber")
    private String accountNumber;

    @SerializedName("AllowAutoDebit")
    private boolean allowAutoDebit;

    @SerializedName("AutoDebitUrl")
    private String autoDebitUrl;

    @SerializedName("BillingAddress")
    private String billingAddress;

    @SerializedName("CanModifyCreditLimit")
    private boolean canModifyCreditLimit;

    @SerializedName("ContractEnd")
    private String contractEnd;

    @SerializedName("ContractStart")
    private String contractStart;

    @SerializedName("CreditCard")
    private CreditCard creditCard;

    /**
     * Money amounts are doubles. If a JSON key is missing, the field stays at 0.0, which cannot be
     * told apart from a real zero amount.
     */
    @SerializedName("CreditLimit")
    private double creditLimit;

    @SerializedName("CurrentBalance")
    private double currentBalance;

    @SerializedName("CycleDate")
    private String cycleDate;

    @SerializedName("DueDate")
    private String dueDate;

    @SerializedName("EMail")
    private String email;

    @SerializedName("LastPaymentDate")
    private String lastPaymentDate;

    @SerializedName("PlanDescription")
    private String planDescription;

    @SerializedName("PreviousBalance")
    private double previousBalance;

    @SerializedName("TotalAmountDue")
    private double totalAmountDue;

    @SerializedName("UnbilledBalance")
    private double unbilledBalance;

    public Postpaid() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel carries no
     * field tags. Swapping two reads here without mirroring the change in writeToParcel would, for
     * example, put the current balance into creditLimit, or shift every later string by one.
     */
    protected Postpaid(Parcel in) {
        // A boolean travels as one byte (1 for true, 0 for false), and any nonzero byte reads back
        // as true.
        allowAutoDebit = in.readByte() != 0;
        autoDebitUrl = in.readString();
        billingAddress = in.readString();
        canModifyCreditLimit = in.readByte() != 0;
        contractEnd = in.readString();
        contractStart = in.readString();
        // Passing CreditCard's class loader lets Parcel find its CREATOR. A null creditCard
        // written by writeParcelable comes back as null.
        creditCard = in.readParcelable(CreditCard.class.getClassLoader());
        currentBalance = in.readDouble();
        creditLimit = in.readDouble();
        dueDate = in.readString();
        email = in.readString();
        lastPaymentDate = in.readString();
        previousBalance = in.readDouble();
        totalAmountDue = in.readDouble();
        unbilledBalance = in.readDouble();
        planDescription = in.readString();
        cycleDate = in.readString();
        accountNumber = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. newArray only
     * allocates an array of nulls.
     */
    public static final Creator<Postpaid> CREATOR = new Creator<Postpaid>() {
        @Override
        public Postpaid createFromParcel(Parcel in) {
            return new Postpaid(in);
        }

        @Override
        public Postpaid[] newArray(int size) {
            return new Postpaid[size];
        }
    };

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAutoDebitUrl() {
        return autoDebitUrl;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getContractEnd() {
        return contractEnd;
    }

    public String getContractStart() {
        return contractStart;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    public String getCycleDate() {
        return cycleDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getEmail() {
        return email;
    }

    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public double getPreviousBalance() {
        return previousBalance;
    }

    public double getTotalAmountDue() {
        return totalAmountDue;
    }

    public double getUnbilledBalance() {
        return unbilledBalance;
    }

    public boolean isAllowAutoDebit() {
        return allowAutoDebit;
    }

    public boolean isCanModifyCreditLimit() {
        return canModifyCreditLimit;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor depends on. A new field must be
        // added at the same position in both methods.
        dest.writeByte((byte) (allowAutoDebit ? 1 : 0));
        dest.writeString(autoDebitUrl);
        dest.writeString(billingAddress);
        dest.writeByte((byte) (canModifyCreditLimit ? 1 : 0));
        dest.writeString(contractEnd);
        dest.writeString(contractStart);
        // The flags are passed through so the nested CreditCard is written with the same flags as
        // its container.
        dest.writeParcelable(creditCard, flags);
        dest.writeDouble(currentBalance);
        dest.writeDouble(creditLimit);
        dest.writeString(dueDate);
        dest.writeString(email);
        dest.writeString(lastPaymentDate);
        dest.writeDouble(previousBalance);
        dest.writeDouble(totalAmountDue);
        dest.writeDouble(unbilledBalance);
        dest.writeString(planDescription);
        dest.writeString(cycleDate);
        dest.writeString(accountNumber);
    }
}
