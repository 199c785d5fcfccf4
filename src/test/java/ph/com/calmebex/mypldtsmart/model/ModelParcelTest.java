/*
 * Parses small JSON samples with API.GSON into response models, passes each through roundTrip, and
 * asserts fields at every nesting level of the copy that comes back. A field that parses correctly
 * but is lost or shifted by a model's parcel writing or its CREATOR fails the assertion on that
 * field. Nested classes get their own checks, so each parcelable type in a model's tree is
 * exercised.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ph.com.calmebex.mypldtsmart.api.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The response models as the app fills them (API.GSON over the server's JSON), written to a Parcel
 * and read back the way a Bundle or an Intent extra reads them (through each class's CREATOR).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    @Test
    public void ticketModelsComeBackFromAParcel() {
        // One ticket with nested date, state, entity, type and subtype objects, plus the paging
        // fields Self and TotalCount at the top level.
        ViewTicketInfo tickets = roundTrip(API.GSON.fromJson("{\"Server\":{\"Code\":0},\"Response\":[{"
                + "\"Title\":\"Billing\",\"ProcessInstId\":7,\"CreateDate\":{\"DateTime\":\"2026-12-01T10:00:00\","
                + "\"OffsetMinutes\":480},\"CurrentState\":{\"StateDisplayValue\":\"OPEN\"},"
                + "\"ProcessEntity\":{\"AdditionalInfo1\":\"a\"},\"ProcessType\":{\"ProcessType\":[{\"ProcessTypeId\":3,"
                + "\"DisplayValue\":\"BILLING CONCERN\"}]},\"ProcessSubType\":{\"ProcessType\":[{\"ProcessTypeId\":4}]}}],"
                + "\"Message\":\"ok\",\"Self\":{\"Href\":\"/t\",\"Rel\":\"self\"},\"TotalCount\":1}", ViewTicketInfo.class));
        // Every assert below reads the round-tripped copy, never the parsed original.
        ViewTicketInfo.Response ticket = tickets.responseList.get(0);
        assertEquals("Billing", ticket.title);
        assertEquals(7, ticket.processInstId);
        assertEquals(480, ticket.createDate.offsetMinutes);
        assertEquals("OPEN", ticket.currentState.stateDisplayValue);
        assertEquals("BILLING CONCERN", ticket.processType.processTypeList.get(0).displayValue);
        // The subtype list uses the same ProcessType wrapper as the type list, so both lists'
        // items must survive the parcel.
        assertEquals(4, ticket.processSubType.processTypeList.get(0).processTypeId);
        assertEquals("/t", tickets.self.href);
        assertEquals(1, tickets.totalCount);

        GetCaseTypesInfo types = roundTrip(API.GSON.fromJson("{\"CaseTypes\":[{\"CustomerDisplayValue\":\"Billing\","
                + "\"ProcessTypeId\":3}],\"SubCaseTypes\":[{\"CustomerDisplayValue\":\"Adjustment\","
                + "\"ParentProcessTypeId\":3,\"SubProcessTypeId\":31}]}", GetCaseTypesInfo.class));
        assertEquals("Billing", types.getCaseTypesList().get(0).getCustomerDisplayValue());
        // The sub case type's SubProcessTypeId of 31 is read back through getProcessTypeId.
        assertEquals(31, types.getSubCaseTypesList().get(0).getProcessTypeId());

        // One attribute covers ints, booleans, a string default and a nested list of values.
        GetAttributes attributes = roundTrip(API.GSON.fromJson("{\"CaseAttributes\":[{\"ControlType\":2,"
                + "\"CharacteristicId\":11,\"EntityName\":\"Amount\",\"ValueType\":1,\"DisplayValue\":\"Amount\","
                + "\"IsEditable\":true,\"IsMandatory\":true,\"DefaultValue\":\"0\",\"AttributeValue\":[{\"SortOrder\":1,"
                + "\"DisplayValue\":\"One\",\"IsDefault\":true}]}]}", GetAttributes.class));
        GetAttributes.CaseAttributes attribute = attributes.getAttributesList().get(0);
        assertEquals(2, attribute.getControlType());
        assertEquals(11, attribute.getCharacteristicId());
        assertEquals("Amount", attribute.getEntityName());
        assertTrue(attribute.isEditable());
        assertEquals("0", attribute.getDefaultValue());
        assertEquals("One", attribute.getAttributesValue().get(0).getDisplayValue());

        CreateTicketInfo created = roundTrip(API.GSON.fromJson("{\"CreateTicket\":{\"ProcessExternalId\":\"T-1\"}}",
                CreateTicketInfo.class));
        assertEquals("T-1", created.createTicketModel.processExternalId);
        // This sample uses lower-case keys, firstName and individualId, inside an upper-case
        // ContactId object.
        GetContactId contact = roundTrip(API.GSON.fromJson("{\"ContactId\":{\"firstName\":\"Juan\",\"individualId\":5}}",
                GetContactId.class));
        assertEquals(5, contact.getContactId().getIndividualId());
    }

    @Test
    public void brandPromoAndNoticeModelsComeBackFromAParcel() {
        GetBrandInfo brand = roundTrip(API.GSON.fromJson("{\"BrandOutput\":{\"AccountNo\":\"09171234567\","
                + "\"BrandCode\":\"SMART\",\"BrandID\":2}}", GetBrandInfo.class));
        assertEquals("SMART", brand.getBrandInfo().getBrandCode());
        assertEquals(2, brand.getBrandInfo().getBrandID());

        // Only Server is set, so every other field of this model goes through the parcel unset.
        ValidateRegistrationInfo validated = roundTrip(API.GSON.fromJson("{\"Server\":{\"Code\":0}}",
                ValidateRegistrationInfo.class));
        assertEquals(0, validated.getServer().getCode());

        CustomInfo promos = roundTrip(API.GSON.fromJson("{\"Items\":[{\"Amount\":15.5,\"ID\":9,\"Type\":\"CALL\"}]}",
                CustomInfo.class));
        assertEquals(9, promos.getItems().get(0).getId());

        // Two sibling objects, maintenance and appVersion, each checked after the round trip.
        MaintenanceJson notice = roundTrip(API.GSON.fromJson("{\"maintenance\":{\"isUnderMaintenance\":true,"
                + "\"title\":\"Down\"},\"appVersion\":{\"versionCode\":12,\"url\":\"u\"}}", MaintenanceJson.class));
        assertTrue(notice.getMaintenance().isUnderMaintenance());
        assertEquals(12, notice.getAppVersion().getVersionCode());
    }

    /**
     * Writes the value with writeParcelable, which stores its class name ahead of its fields. It
     * then rewinds and reads the value back with readParcelable using the class's own loader, so
     * the class's CREATOR builds the new object. The unchecked cast holds because the same class
     * is read back. The parcel is recycled even when reading throws.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            // Reading would start where writing ended unless the position is set back to 0.
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(value.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
