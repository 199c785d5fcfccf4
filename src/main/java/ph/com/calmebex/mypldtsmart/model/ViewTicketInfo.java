/*
 * Models a JSON reply that lists process records, each with its state, dates, types and extra
 * info, plus a server block, a message, a self link and a total count, and makes the whole tree
 * Parcelable. Gson fills the public fields by their SerializedName keys. For parceling, each class
 * writes its fields in a fixed sequence, and its Parcel constructor reads them back in that same
 * sequence, handing nested objects to their own writeToParcel and constructor. Lists travel
 * through writeTypedList and readTypedList with the element class's CREATOR, and single nested
 * objects through writeParcelable and readParcelable.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * No public constructor is declared, so instances come either from Gson, which can build an object
 * without calling a constructor, or from CREATOR when unparceling.
 */
public class ViewTicketInfo implements Parcelable {
    /**
     * Read and written with writeParcelable, so Server must implement Parcelable, and its own
     * writeToParcel decides what is kept.
     */
    @SerializedName("Server")
    public Server server;
    /**
     * Bound to the JSON key Response and holds one Response per record. It may be null after Gson
     * parsing if the key is missing, but after unparceling it is always a fresh ArrayList.
     */
    @SerializedName("Response")
    public List<Response> responseList;
    @SerializedName("Message")
    public String message;
    @SerializedName("Self")
    public Self self;
    /**
     * Read from TotalCount exactly as the server sent it; nothing here checks it against the size
     * of responseList.
     */
    @SerializedName("TotalCount")
    public int totalCount;

    /**
     * Reads in the same order writeToParcel writes: server, response list, message, self link,
     * count. A mismatch on either side makes later reads land on the wrong values.
     */
    protected ViewTicketInfo(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        // The list is created and assigned inline so readTypedList has a target to fill; each
        // element is rebuilt through Response.CREATOR.
        in.readTypedList(responseList = new ArrayList<>(), Response.CREATOR);
        message = in.readString();
        // readParcelable needs a class loader that can load Self, since the parcel records the
        // class name ahead of the object's data.
        self = in.readParcelable(Self.class.getClassLoader());
        totalCount = in.readInt();
    }

    /**
     * Lets the platform rebuild a ViewTicketInfo from a parcel; newArray makes a typed array of
     * the given size with null slots.
     */
    public static final Creator<ViewTicketInfo> CREATOR = new Creator<ViewTicketInfo>() {
        @Override
        public ViewTicketInfo createFromParcel(Parcel in) {
            return new ViewTicketInfo(in);
        }

        @Override
        public ViewTicketInfo[] newArray(int size) {
            return new ViewTicketInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(server, flags);
        // writeTypedList writes the element count and then each Response through its own
        // writeToParcel, without class names, so the reader must supply Response.CREATOR.
        dest.writeTypedList(responseList);
        dest.writeString(message);
        dest.writeParcelable(self, flags);
        dest.writeInt(totalCount);
    }

    /**
     * One process record from the Response array, holding plain strings and ints next to nested
     * objects for its creation date, current state, extra info, type and subtype.
     */
    public static class Response implements Parcelable {
        @SerializedName("AccountInternalId")
        public String accountInternalId;
        @SerializedName("CreateDate")
        public CreateDate createDate;
        @SerializedName("CurrentState")
        public CurrentState currentState;
        @SerializedName("Description")
        public String description;
        @SerializedName("ProcessEntity")
        public ProcessEntity processEntity;
        /**
         * processInstDocId and processInstId are ints, so each reads 0 when absent from the JSON.
         */
        @SerializedName("ProcessInstDocId")
        public int processInstDocId;
        @SerializedName("ProcessInstId")
        public int processInstId;
        /**
         * processType and processSubType use two distinct classes of the same shape, each wrapping
         * a list under the JSON key ProcessType.
         */
        @SerializedName("ProcessType")
        public ProcessType processType;
        @SerializedName("ProcessSubType")
        public ProcessSubType processSubType;
        @SerializedName("Title")
        public String title;
        @SerializedName("ProcessExternalId")
        public String processExternalId;

        /**
         * Reads in the order writeToParcel writes. The five nested objects each go through
         * readParcelable with their own class loader, and any that was null when written comes
         * back null.
         */
        protected Response(Parcel in) {
            accountInternalId = in.readString();
            createDate = in.readParcelable(CreateDate.class.getClassLoader());
            currentState = in.readParcelable(CurrentState.class.getClassLoader());
            description = in.readString();
            processEntity = in.readParcelable(ProcessEntity.class.getClassLoader());
            processInstDocId = in.readInt();
            processInstId = in.readInt();
            processType = in.readParcelable(ProcessType.class.getClassLoader());
            processSubType = in.readParcelable(ProcessSubType.class.getClassLoader());
            title = in.readString();
            processExternalId = in.readString();
        }

        /**
         * Passed to readTypedList in the outer class to rebuild each element of responseList.
         */
        public static final Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel in) {
                return new Response(in);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountInternalId);
            dest.writeParcelable(createDate, flags);
            dest.writeParcelable(currentState, flags);
            dest.writeString(description);
            dest.writeParcelable(processEntity, flags);
            dest.writeInt(processInstDocId);
            dest.writeInt(processInstId);
            dest.writeParcelable(processType, flags);
            dest.writeParcelable(processSubType, flags);
            dest.writeString(title);
            dest.writeString(processExternalId);
        }

        /**
         * A date kept as a raw DateTime string plus a separate integer OffsetMinutes. Both are
         * copied as they are, with no parsing or arithmetic. The same class is reused for the
         * change date in CurrentState.
         */
        public static class CreateDate implements Parcelable {
            @SerializedName("DateTime")
            public String dateTime;
            @SerializedName("OffsetMinutes")
            public int offsetMinutes;

            protected CreateDate(Parcel in) {
                dateTime = in.readString();
                offsetMinutes = in.readInt();
            }

            public static final Creator<CreateDate> CREATOR = new Creator<CreateDate>() {
                @Override
                public CreateDate createFromParcel(Parcel in) {
                    return new CreateDate(in);
                }

                @Override
                public CreateDate[] newArray(int size) {
                    return new CreateDate[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(dateTime);
                dest.writeInt(offsetMinutes);
            }
        }

        /**
         * The record's present state: two display strings, a numeric state id, when the state last
         * changed, and a comment.
         */
        public static class CurrentState implements Parcelable {
            @SerializedName("StateCustomerDisplayValue")
            public String stateCustomerDisplayValue;
            @SerializedName("StateDisplayValue")
            public String stateDisplayValue;
            @SerializedName("StateSpecId")
            public int stateSpecId;
            /**
             * Reuses CreateDate, so the change date has the same string-plus-offset form and
             * parcels through CreateDate's own methods.
             */
            @SerializedName("CurrentStateChangedDate")
            public CreateDate currentStateChangedDate;
            @SerializedName("Comment")
            public String comment;

            protected CurrentState(Parcel in) {
                stateCustomerDisplayValue = in.readString();
                stateDisplayValue = in.readString();
                stateSpecId = in.readInt();
                // Read between stateSpecId and comment, the same slot writeToParcel uses for it.
                currentStateChangedDate = in.readParcelable(CreateDate.class.getClassLoader());
                comment = in.readString();
            }

            public static final Creator<CurrentState> CREATOR = new Creator<CurrentState>() {
                @Override
                public CurrentState createFromParcel(Parcel in) {
                    return new CurrentState(in);
                }

                @Override
                public CurrentState[] newArray(int size) {
                    return new CurrentState[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(stateCustomerDisplayValue);
                dest.writeString(stateDisplayValue);
                dest.writeInt(stateSpecId);
                dest.writeParcelable(currentStateChangedDate, flags);
                dest.writeString(comment);
            }
        }

        /**
         * Four free-form strings under the keys AdditionalInfo1 to AdditionalInfo4. Missing keys
         * leave them null, and a null string survives a parcel round trip as null.
         */
        public static class ProcessEntity implements Parcelable {
            @SerializedName("AdditionalInfo1")
            public String additionalInfo1;
            @SerializedName("AdditionalInfo2")
            public String additionalInfo2;
            @SerializedName("AdditionalInfo3")
            public String additionalInfo3;
            @SerializedName("AdditionalInfo4")
            public String additionalInfo4;

            protected ProcessEntity(Parcel in) {
                additionalInfo1 = in.readString();
                additionalInfo2 = in.readString();
                additionalInfo3 = in.readString();
                additionalInfo4 = in.readString();
            }

            public static final Creator<ProcessEntity> CREATOR = new Creator<ProcessEntity>() {
                @Override
                public ProcessEntity createFromParcel(Parcel in) {
                    return new ProcessEntity(in);
                }

                @Override
                public ProcessEntity[] newArray(int size) {
                    return new ProcessEntity[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(additionalInfo1);
                dest.writeString(additionalInfo2);
                dest.writeString(additionalInfo3);
                dest.writeString(additionalInfo4);
            }
        }

        /**
         * Wraps the list found under the JSON key ProcessType. It has no other fields, so its
         * parcel form is just the typed list.
         */
        public static class ProcessType implements Parcelable {
            @SerializedName("ProcessType")
            public List<ProcessInnerType> processTypeList;

            protected ProcessType(Parcel in) {
                // A new ArrayList is assigned before it is filled, so processTypeList is non-null
                // after unparceling even though Gson may leave it null.
                in.readTypedList(processTypeList = new ArrayList<>(), ProcessInnerType.CREATOR);
            }

            public static final Creator<ProcessType> CREATOR = new Creator<ProcessType>() {
                @Override
                public ProcessType createFromParcel(Parcel in) {
                    return new ProcessType(in);
                }

                @Override
                public ProcessType[] newArray(int size) {
                    return new ProcessType[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(processTypeList);
            }

            /**
             * One type entry: two display strings (CustomerDisplayValue and DisplayValue) and a
             * numeric ProcessTypeId, parceled in that order.
             */
            public static class ProcessInnerType implements Parcelable {
                @SerializedName("CustomerDisplayValue")
                public String customerDisplayValue;
                @SerializedName("DisplayValue")
                public String displayValue;
                @SerializedName("ProcessTypeId")
                public int processTypeId;

                protected ProcessInnerType(Parcel in) {
                    customerDisplayValue = in.readString();
                    displayValue = in.readString();
                    processTypeId = in.readInt();
                }

                public static final Creator<ProcessInnerType> CREATOR = new Creator<ProcessInnerType>() {
                    @Override
                    public ProcessInnerType createFromParcel(Parcel in) {
                        return new ProcessInnerType(in);
                    }

                    @Override
                    public ProcessInnerType[] newArray(int size) {
                        return new ProcessInnerType[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(customerDisplayValue);
                    dest.writeString(displayValue);
                    dest.writeInt(processTypeId);
                }
            }
        }

        /**
         * Same layout as ProcessType, including the JSON key ProcessType for its list, but with
         * its own nested ProcessInnerType. The two inner classes are separate types, so a list of
         * one cannot be assigned to the field of the other.
         */
        public static class ProcessSubType implements Parcelable {
            @SerializedName("ProcessType")
            public List<ProcessInnerType> processTypeList;

            protected ProcessSubType(Parcel in) {
                // Uses ProcessSubType.ProcessInnerType.CREATOR, the nested class of this type, not
                // the one under ProcessType.
                in.readTypedList(processTypeList = new ArrayList<>(), ProcessInnerType.CREATOR);
            }

            public static final Creator<ProcessSubType> CREATOR = new Creator<ProcessSubType>() {
                @Override
                public ProcessSubType createFromParcel(Parcel in) {
                    return new ProcessSubType(in);
                }

                @Override
                public ProcessSubType[] newArray(int size) {
                    return new ProcessSubType[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(processTypeList);
            }

            /**
             * A field-for-field copy of ProcessType.ProcessInnerType, parceled in the same order:
             * customerDisplayValue, displayValue, processTypeId.
             */
            public static class ProcessInnerType implements Parcelable {
                @SerializedName("CustomerDisplayValue")
                public String customerDisplayValue;
                @SerializedName("DisplayValue")
                public String displayValue;
                @SerializedName("ProcessTypeId")
                public int processTypeId;

                protected ProcessInnerType(Parcel in) {
                    customerDisplayValue = in.readString();
                    displayValue = in.readString();
                    processTypeId = in.readInt();
                }

                public static final Creator<ProcessInnerType> CREATOR = new Creator<ProcessInnerType>() {
                    @Override
                    public ProcessInnerType createFromParcel(Parcel in) {
                        return new ProcessInnerType(in);
                    }

                    @Override
                    public ProcessInnerType[] newArray(int size) {
                        return new ProcessInnerType[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(customerDisplayValue);
                    dest.writeString(displayValue);
                    dest.writeInt(processTypeId);
                }
            }
        }
    }

    /**
     * A link object from the Self key, holding an Href string and a Rel string, parceled in that
     * order.
     */
    public static class Self implements Parcelable {
        @SerializedName("Href")
        public String href;
        @SerializedName("Rel")
        public String rel;

        protected Self(Parcel in) {
            href = in.readString();
            rel = in.readString();
        }

        public static final Creator<Self> CREATOR = new Creator<Self>() {
            @Override
            public Self createFromParcel(Parcel in) {
                return new Self(in);
            }

            @Override
            public Self[] newArray(int size) {
                return new Self[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The constructor reads href and then rel in this same order, so swapping these lines
            // on one side only would swap the two values.
            dest.writeString(href);
            dest.writeString(rel);
        }
    }
}
