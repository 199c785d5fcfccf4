package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.backend.StubBackend.Auth;
import stub.backend.StubBackend.Call;
import stub.backend.StubBackend.Refusal;

/**
 * Stand-in for the app's backend (part of stubs/stub/backend): the NLA case service
 * (case.svc/json/*): case types and their attributes, contact lookup, help tickets created and
 * listed. One method per operation.
 */
public class CaseHandlers {

    private static final String CASE = "api/case.svc/json/";

    private final StubBackend b;

    public CaseHandlers(StubBackend backend) {
        this.b = backend;
    }

    public void register() {
        b.route(CASE + "GetCaseTypes", Auth.USER, this::getCaseTypes);
        b.route(CASE + "GetCaseAttributes", Auth.USER, this::getCaseAttributes);
        b.route(CASE + "GetContactId", Auth.USER, this::getContactId);
        b.route(CASE + "CreateTicket", Auth.USER, this::createTicket);
        b.route(CASE + "ViewTicket", Auth.USER, this::viewTicket);
    }

    /** The line of the user's enrolled account with this internal id. */
    private State.Line line(Call c, long accountInternalId) {
        for (State.Enrolment e : c.user.accounts) {
            State.Line line = b.state.line(e.accountNo);
            if (line.accountInternalId == accountInternalId) {
                return line;
            }
        }
        throw new Refusal(1034, "Your account is invalid");
    }

    private State.CaseType caseType(long id) {
        for (State.CaseType t : b.state.caseTypes) {
            if (t.processTypeId == id) {
                return t;
            }
        }
        return null;
    }

    private State.CaseType subCaseType(long parentId, long id) {
        State.CaseType parent = caseType(parentId);
        if (parent != null) {
            for (State.CaseType t : parent.subTypes) {
                if (t.processTypeId == id) {
                    return t;
                }
            }
        }
        throw new Refusal(1106, "Sub category is invalid");
    }

    JsonObject getCaseTypes(Call c) {
        line(c, (long) c.num("accountInternalId"));
        JsonArray types = new JsonArray();
        JsonArray subTypes = new JsonArray();
        for (State.CaseType t : b.state.caseTypes) {
            JsonObject o = new JsonObject();
            o.addProperty("CustomerDisplayValue", t.name);
            o.addProperty("ProcessTypeId", t.processTypeId);
            types.add(o);
            for (State.CaseType s : t.subTypes) {
                JsonObject so = new JsonObject();
                so.addProperty("CustomerDisplayValue", s.name);
                so.addProperty("ParentProcessTypeId", t.processTypeId);
                so.addProperty("SubProcessTypeId", s.processTypeId);
                subTypes.add(so);
            }
        }
        JsonObject o = new JsonObject();
        o.add("CaseTypes", types);
        o.add("SubCaseTypes", subTypes);
        return o;
    }

    JsonObject getCaseAttributes(Call c) {
        State.CaseType sub = subCaseType((long) c.num("ProcessTypeId"), (long) c.num("ProcessSubTypeId"));
        JsonArray out = new JsonArray();
        for (State.Attribute a : sub.attributes) {
            JsonObject o = new JsonObject();
            o.addProperty("CharacteristicId", a.characteristicId);
            o.addProperty("DisplayValue", a.name);
            o.addProperty("EntityName", a.entityName);
            o.addProperty("IsEditable", a.editable);
            o.addProperty("IsMandatory", a.mandatory);
            o.addProperty("ValueType", a.valueType);
            o.addProperty("ControlType", a.controlType);
            o.addProperty("DefaultValue", "");
            JsonArray values = new JsonArray();
            for (int i = 0; i < a.values.size(); i++) {
                JsonObject v = new JsonObject();
                v.addProperty("SortOrder", i + 1);
                v.addProperty("DisplayValue", a.values.get(i));
                v.addProperty("IsDefault", i == 0);
                values.add(v);
            }
            o.add("AttributeValue", values);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("CaseAttributes", out);
        return o;
    }

    JsonObject getContactId(Call c) {
        State.Line line = b.state.line(c.str("MobileNo"));
        if (line == null) {
            throw new Refusal(1025, "Mobile number is invalid");
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("firstName", line.firstName);
        contact.addProperty("lastName", line.lastName);
        contact.addProperty("individualId", (int) (line.accountInternalId % 100000));
        JsonObject o = new JsonObject();
        o.add("ContactId", contact);
        return o;
    }

    /** Creates a ticket; the description and every mandatory attribute must be given. */
    JsonObject createTicket(Call c) {
        long accountInternalId = (long) c.num("accountInternalId");
        line(c, accountInternalId);
        State.CaseType sub = subCaseType((long) c.num("processType"), (long) c.num("processSubType"));
        if (c.str("description").isEmpty()) {
            throw new Refusal(1078, "Remarks is invalid");
        }
        JsonObject given = new JsonObject();
        JsonElement attributes = c.body.get("templateAttributes");
        if (attributes != null && attributes.isJsonArray()) {
            for (JsonElement e : attributes.getAsJsonArray()) {
                JsonObject kv = e.getAsJsonObject();
                if (kv.has("Key") && kv.has("Value") && !kv.get("Value").isJsonNull()) {
                    given.addProperty(kv.get("Key").getAsString(), kv.get("Value").getAsString());
                }
            }
        }
        for (State.Attribute a : sub.attributes) {
            String key = String.valueOf(a.characteristicId);
            if (a.mandatory && (!given.has(key) || given.get(key).getAsString().trim().isEmpty())) {
                throw new Refusal(1105, a.name + " is required");
            }
        }
        State.Ticket t = new State.Ticket();
        t.processInstId = b.state.nextId++;
        t.processExternalId = "SR-" + t.processInstId;
        t.accountInternalId = accountInternalId;
        t.processType = (long) c.num("processType");
        t.processSubType = sub.processTypeId;
        t.title = sub.name;
        t.description = c.str("description");
        t.createDate = System.currentTimeMillis();
        t.state = "Open";
        t.attributes = given;
        b.state.tickets.add(t);
        b.say("ticket " + t.processExternalId + " created");
        JsonObject model = new JsonObject();
        model.addProperty("ProcessExternalId", t.processExternalId);
        model.addProperty("processInstDocId", String.valueOf(t.processInstId));
        model.addProperty("createDate", StubBackend.jsonDate(t.createDate));
        JsonObject o = new JsonObject();
        o.add("CreateTicket", model);
        return o;
    }

    /** The account's tickets, newest first; limit 0 means all. */
    JsonObject viewTicket(Call c) {
        long accountInternalId = (long) c.num("accountInternalId");
        line(c, accountInternalId);
        int limit = (int) c.num("limit");
        int page = Math.max(1, (int) c.num("page"));
        JsonArray out = new JsonArray();
        int total = 0;
        for (int i = b.state.tickets.size() - 1; i >= 0; i--) {
            State.Ticket t = b.state.tickets.get(i);
            if (t.accountInternalId != accountInternalId) {
                continue;
            }
            total++;
            if (limit <= 0 || (total > (page - 1) * limit && total <= page * limit)) {
                out.add(ticket(t));
            }
        }
        JsonObject self = new JsonObject();
        self.addProperty("Href", "case.svc/json/ViewTicket");
        self.addProperty("Rel", "self");
        JsonObject o = new JsonObject();
        o.add("Response", out);
        o.addProperty("Message", "Success");
        o.add("Self", self);
        o.addProperty("TotalCount", total);
        return o;
    }

    private JsonObject ticket(State.Ticket t) {
        JsonObject created = new JsonObject();
        created.addProperty("DateTime", StubBackend.jsonDate(t.createDate));
        created.addProperty("OffsetMinutes", 480);
        JsonObject state = new JsonObject();
        state.addProperty("StateCustomerDisplayValue", t.state);
        state.addProperty("StateDisplayValue", t.state);
        state.addProperty("StateSpecId", 11);
        state.add("CurrentStateChangedDate", created.deepCopy());
        state.addProperty("Comment", "");
        JsonObject entity = new JsonObject();
        entity.addProperty("AdditionalInfo1", "");
        entity.addProperty("AdditionalInfo2", "");
        entity.addProperty("AdditionalInfo3", "");
        entity.addProperty("AdditionalInfo4", "");
        State.CaseType type = caseType(t.processType);
        JsonObject o = new JsonObject();
        o.addProperty("AccountInternalId", String.valueOf(t.accountInternalId));
        o.add("CreateDate", created);
        o.add("CurrentState", state);
        o.addProperty("Description", t.description);
        o.add("ProcessEntity", entity);
        o.addProperty("ProcessInstDocId", t.processInstId);
        o.addProperty("ProcessInstId", t.processInstId);
        o.add("ProcessType", processType(t.processType, type == null ? "" : type.name));
        o.add("ProcessSubType", processType(t.processSubType, t.title));
        o.addProperty("Title", t.title);
        o.addProperty("ProcessExternalId", t.processExternalId);
        return o;
    }

    private static JsonObject processType(long id, String name) {
        JsonObject inner = new JsonObject();
        inner.addProperty("CustomerDisplayValue", name);
        inner.addProperty("DisplayValue", name);
        inner.addProperty("ProcessTypeId", id);
        JsonArray list = new JsonArray();
        list.add(inner);
        JsonObject o = new JsonObject();
        o.add("ProcessType", list);
        return o;
    }
}
