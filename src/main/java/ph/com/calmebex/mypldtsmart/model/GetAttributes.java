/*
 * Describes a list of case attributes received as JSON. Each attribute tells how one input control
 * should behave: its control and value types, whether it is editable or mandatory, its default and
 * display values, and an optional list of selectable values. Two more fields on each attribute,
 * the entry value and an error flag, are not mapped from JSON and change only through the
 * constructor and setters. The outer class, each attribute and each selectable value are
 * Parcelable, nested as a typed list inside a typed list.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAttributes implements Parcelable {

    @SerializedName("Server")
    private Server server;
    @SerializedName(value = "CaseAttributes")
    private List<CaseAttributes> attributesList = new ArrayList<>();

    /**
     * The list already exists from the field initializer when this body runs, so readTypedList can
     * fill it in place with CaseAttributes objects built by CaseAttributes.CREATOR.
     */
    protected GetAttributes(Parcel in) {
        in.readTypedList(attributesList, CaseAttributes.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<CaseAttributes> getAttributesList() {
        return attributesList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each element's fields without class names,
        // which is why the reader must be given CaseAttributes.CREATOR rather than a class loader.
        dest.writeTypedList(attributesList);
    }

    public static final Creator<GetAttributes> CREATOR = new Creator<GetAttributes>() {
        @Override
        public GetAttributes createFromParcel(Parcel in) {
            return new GetAttributes(in);
        }

        @Override
        public GetAttributes[] newArray(int size) {
            return new GetAttributes[size];
        }
    };

    public static class CaseAttributes implements Parcelable {
        @SerializedName("AttributeValue")
        private List<AttributeValueList> attributesValue;
        @SerializedName("CharacteristicId")
        private int characteristicId;
        @SerializedName("DisplayValue")
        private String displayValue;
        @SerializedName("IsEditable")
        private boolean isEditable;
        @SerializedName("ValueType")
        private int valueType;
        @SerializedName("EntityName")
        private String entityName;
        @SerializedName("ControlType")
        private int controlType;
        @SerializedName("DefaultValue")
        private String defaultValue;
        @SerializedName("IsMandatory")
        private boolean isMandatory;

        /**
         * entryValue and hasError carry no SerializedName; they hold state set through the
         * constructor and setters, and they still travel in the Parcel alongside the JSON-mapped
         * fields.
         */
        private String entryValue;
        private boolean hasError;

        /**
         * Builds an attribute directly. The value argument becomes entryValue, and the list is
         * stored by reference, so later changes the caller makes through its own reference are
         * seen here.
         */
        public CaseAttributes(int controlType, int characteristicId, String entityName, int valueType,
                String displayValue, boolean isEditable, boolean isMandatory,
                String defaultValue, List<AttributeValueList> attributesValue, String value, boolean hasError) {
            this.controlType = controlType;
            this.characteristicId = characteristicId;
            this.entityName = entityName;
            this.valueType = valueType;
            this.displayValue = displayValue;
            this.isEditable = isEditable;
            this.isMandatory = isMandatory;
            this.defaultValue = defaultValue;
            this.attributesValue = attributesValue;
            this.entryValue = value;
            this.hasError = hasError;
        }

        /**
         * The read order, controlType through attributesValue, follows writeToParcel, not the
         * field declaration order. The three booleans come back from single bytes, where any
         * non-zero byte means true; for example, a 1 written for isMandatory reads back as true.
         */
        protected CaseAttributes(Parcel in) {
            controlType = in.readInt();
            characteristicId = in.readInt();
            entityName = in.readString();
            valueType = in.readInt();
            displayValue = in.readString();
            isEditable = in.readByte() != 0x00;
            isMandatory = in.readByte() != 0x00;
            defaultValue = in.readString();
            hasError = in.readByte() != 0x00;
            entryValue = in.readString();
            // createTypedArrayList builds a new list from the count written by writeTypedList; a
            // list written as null is read back as null, so callers of getAttributesValue must
            // allow for that.
            attributesValue = in.createTypedArrayList(AttributeValueList.CREATOR);
        }

        public void setEntryValue(String entryValue) {
            this.entryValue = entryValue;
        }

        public void setHasError(boolean hasError) {
            this.hasError = hasError;
        }

        public List<AttributeValueList> getAttributesValue() {
            return attributesValue;
        }

        public int getCharacteristicId() {
            return characteristicId;
        }

        public int getControlType() {
            return controlType;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public String getDisplayValue() {
            return displayValue;
        }

        public String getEntityName() {
            return entityName;
        }

        public String getEntryValue() {
            return entryValue;
        }

        public boolean getHasError() {
            return hasError;
        }

        public int getValueType() {
            return valueType;
        }

        public boolean isEditable() {
            return isEditable;
        }

        public boolean isMandatory() {
            return isMandatory;
        }

        /**
         * Replaces the whole selectable-value list; the list is kept by reference, not copied.
         */
        public void setAttributesValue(List<AttributeValueList> attributesValue) {
            this.attributesValue = attributesValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(controlType);
            dest.writeInt(characteristicId);
            dest.writeString(entityName);
            dest.writeInt(valueType);
            dest.writeString(displayValue);
            // Booleans are written as one byte each, 1 for true and 0 for false, to match the
            // non-zero checks in the Parcel constructor.
            dest.writeByte((byte) (isEditable ? 1 : 0));
            dest.writeByte((byte) (isMandatory ? 1 : 0));
            dest.writeString(defaultValue);
            dest.writeByte((byte) (hasError ? 1 : 0));
            dest.writeString(entryValue);
            dest.writeTypedList(attributesValue);
        }

        public static final Creator<CaseAttributes> CREATOR = new Creator<CaseAttributes>() {
            @Override
            public CaseAttributes createFromParcel(Parcel in) {
                return new CaseAttributes(in);
            }

            @Override
            public CaseAttributes[] newArray(int size) {
                return new CaseAttributes[size];
            }
        };

        /**
         * One selectable value: its position in the list, the text shown for it and whether it is
         * the preselected choice. All three fields are public yet are also exposed through getters
         * and setters.
         */
        public static class AttributeValueList implements Parcelable {
            @SerializedName("SortOrder")
            public int sortOrder;
            @SerializedName("DisplayValue")
            public String displayValue;
            @SerializedName("IsDefault")
            public boolean isDefault;

            public void setIsDefault(boolean aDefault) {
                isDefault = aDefault;
            }

            public int getSortOrder() {
                return sortOrder;
            }

            public String getDisplayValue() {
                return displayValue;
            }

            public void setSortOrder(int sortOrder) {
                this.sortOrder = sortOrder;
            }

            /**
             * Reads the int, the string and the byte in the order writeToParcel writes them; any
             * non-zero byte restores isDefault as true.
             */
            protected AttributeValueList(Parcel in) {
                sortOrder = in.readInt();
                displayValue = in.readString();
                isDefault = in.readByte() != 0x00;

            }

            public static final Creator<AttributeValueList> CREATOR = new Creator<AttributeValueList>() {
                @Override
                public AttributeValueList createFromParcel(Parcel in) {
                    return new AttributeValueList(in);
                }

                @Override
                public AttributeValueList[] newArray(int size) {
                    return new AttributeValueList[size];
                }
            };

            public boolean getIsDefault() {
                return isDefault;
            }

            public void setDisplayValue(String displayValue) {
                this.displayValue = displayValue;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(sortOrder);
                dest.writeString(displayValue);
                dest.writeByte((byte) (isDefault ? 1 : 0));
            }
        }
    }

}
