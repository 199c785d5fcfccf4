package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

import stub.backend.StubBackend.Auth;
import stub.backend.StubBackend.Call;
import stub.backend.StubBackend.Refusal;

/**
 * Stand-in for the app's backend (part of stubs/stub/backend): the NLA subscription service
 * (subscription.svc/json/*): promos, pasaload and gifts, data transfers, statements, usage,
 * credit limit, billing address, auto-debit and roaming. One method per operation.
 */
public class SubscriptionHandlers {

    private static final String SUB = "api/subscription.svc/json/";

    private final StubBackend b;

    public SubscriptionHandlers(StubBackend backend) {
        this.b = backend;
    }

    public void register() {
        b.route(SUB + "ListPromos", Auth.USER, this::listPromos);
        b.route(SUB + "AvailPromo", Auth.USER, this::availPromo);
        b.route(SUB + "ListCustomPromos", Auth.USER, this::listCustomPromos);
        b.route(SUB + "AvailCustomPromo", Auth.USER, this::availCustomPromo);
        b.route(SUB + "ListPasaload", Auth.USER, this::listPasaload);
        b.route(SUB + "ListPromoGift", Auth.USER, this::listPromoGift);
        b.route(SUB + "AvailPasaload", Auth.USER, this::availPasaload);
        b.route(SUB + "AvailPromoGift", Auth.USER, this::availPromoGift);
        b.route(SUB + "VerifyAvailPasaload", Auth.USER, this::verifyAvailPasaload);
        b.route(SUB + "VerifyPromoGift", Auth.USER, this::verifyPromoGift);
        b.route(SUB + "TransferData", Auth.USER, this::transferData);
        b.route(SUB + "VerifyTransferData", Auth.USER, this::verifyTransferData);
        b.route(SUB + "ListStatements", Auth.USER, this::listStatements);
        b.route(SUB + "CheckStatement", Auth.USER, this::checkStatement);
        b.route(SUB + "ToggleStatement", Auth.USER, this::toggleStatement);
        b.route(SUB + "ViewStatement", Auth.USER, this::viewStatement);
        b.route(SUB + "UsageHistory", Auth.USER, this::usageHistory);
        b.route(SUB + "ModifyCredit", Auth.USER, this::modifyCredit);
        b.route(SUB + "ChangeBillingAddress", Auth.USER, this::changeBillingAddress);
        b.route(SUB + "EnrollAutoDebit", Auth.USER, this::enrollAutoDebit);
        b.route(SUB + "UpdateAutoDebit", Auth.USER, this::updateAutoDebit);
        b.route(SUB + "ToggleRoaming", Auth.USER, this::toggleRoaming);
    }

    private State.Line line(Call c, String key) {
        return b.state.line(b.enrolment(c, c.str(key)).accountNo);
    }

    /** Takes amount from a prepaid balance (refused when short) or bills it to a postpaid line. */
    private void charge(State.Line line, double amount) {
        if (line.balance != null) {
            if (line.balance < amount) {
                throw new Refusal(1022, "Your account has insufficient funds");
            }
            line.balance = line.balance - amount;
        } else if (line.postpaid != null) {
            line.postpaid.unbilledBalance += amount;
        } else {
            throw new Refusal(1072, "Not supported");
        }
    }

    private void addWallet(State.Line line, String name, double amount, String unit, int days, boolean allowPasaData) {
        State.Wallet w = new State.Wallet();
        w.walletId = b.state.nextId++;
        w.name = name;
        w.balance = amount;
        w.unit = unit;
        w.days = days;
        w.endDate = System.currentTimeMillis() + days * 86400000L;
        w.allowPasaData = allowPasaData;
        line.addons.add(w);
    }

    private static JsonObject reference(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("ReferenceNo", r.get("ReferenceNo").getAsString());
        return o;
    }

    /** Change requests also answer with their reference as the process id the app shows as its ticket number. */
    private static JsonObject process(JsonObject r) {
        JsonObject o = reference(r);
        o.addProperty("ProcessExternalId", r.get("ReferenceNo").getAsString());
        return o;
    }

    // Promos
    JsonObject listPromos(Call c) {
        List<State.PromoCategory> categories = b.state.promos.get(c.str("BrandCode"));
        JsonArray out = new JsonArray();
        if (categories != null) {
            for (State.PromoCategory category : categories) {
                JsonArray items = new JsonArray();
                for (State.Promo p : category.items) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Id", p.id);
                    item.addProperty("Name", p.name);
                    item.addProperty("Price", p.price);
                    item.addProperty("Description", p.description);
                    items.add(item);
                }
                JsonObject o = new JsonObject();
                o.addProperty("Name", category.name);
                o.add("Items", items);
                out.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("Categories", out);
        return o;
    }

    /** Avails a catalogue promo for the target: the source pays, the target gets the add-on. */
    JsonObject availPromo(Call c) {
        State.Line source = line(c, "SourceAccount");
        State.Line target = b.state.line(c.str("TargetAccount"));
        if (target == null) {
            throw new Refusal(1035, "Your target account is invalid");
        }
        State.Promo promo = b.state.promo(target.brandCode, (int) c.num("PromoID"));
        if (promo == null) {
            throw new Refusal(1072, "Not supported");
        }
        charge(source, promo.price);
        addWallet(target, promo.addon, promo.amount, promo.unit, promo.days, promo.allowPasaData);
        b.say("availed " + promo.name + " for " + target.accountNo);
        return reference(b.record("AvailPromo", c));
    }

    JsonObject listCustomPromos(Call c) {
        List<State.CustomPromo> promos = b.state.customPromos.get(c.str("BrandCode"));
        JsonArray items = new JsonArray();
        if (promos != null) {
            for (State.CustomPromo p : promos) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", p.id);
                item.addProperty("Type", p.type);
                item.addProperty("Units", p.units);
                item.addProperty("Amount", p.amount);
                item.addProperty("ValidDays", p.validDays);
                items.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.add("Items", items);
        return o;
    }

    JsonObject availCustomPromo(Call c) {
        State.Line source = line(c, "SourceAccount");
        State.Line target = b.state.line(c.str("TargetAccount"));
        List<State.CustomPromo> promos = target == null ? null : b.state.customPromos.get(target.brandCode);
        State.CustomPromo promo = null;
        if (promos != null) {
            for (State.CustomPromo p : promos) {
                if (p.id == (int) c.num("PromoID")) {
                    promo = p;
                }
            }
        }
        if (promo == null) {
            throw new Refusal(1072, "Not supported");
        }
        charge(source, promo.amount);
        addWallet(target, "Custom " + promo.type, promo.units, promo.type.equals("data") ? "MB" : "MINS", Integer.parseInt(promo.validDays), false);
        return reference(b.record("AvailCustomPromo", c));
    }

    // Pasaload and gifts
    private State.Line shareTarget(Call c, State.Line source) {
        String targetNo = State.number(c.str("TargetAccount"));
        State.Brand brand = b.brandOf(targetNo);
        if (brand == null || !brand.prepaid) {
            throw new Refusal(1035, "Your target account is invalid");
        }
        if (source != null && source.accountNo.equals(targetNo)) {
            throw new Refusal(1119, "Your account or target account is invalid");
        }
        return b.state.line(targetNo);
    }

    private static JsonObject offer(int id, String name, double amount, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("Name", name);
        o.addProperty("Amount", amount);
        o.addProperty("Description", description);
        return o;
    }

    JsonObject listPasaload(Call c) {
        shareTarget(c, null);
        JsonArray offers = new JsonArray();
        for (State.Offer offer : b.state.pasaloadOffers) {
            offers.add(offer(offer.id, offer.name, offer.amount, offer.description));
        }
        JsonObject o = new JsonObject();
        o.add("Offers", offers);
        return o;
    }

    /** The promos that can be gifted to the target: its brand's catalogue. */
    JsonObject listPromoGift(Call c) {
        shareTarget(c, null);
        State.Brand brand = b.brandOf(c.str("TargetAccount"));
        JsonArray offers = new JsonArray();
        List<State.PromoCategory> categories = b.state.promos.get(brand.code);
        if (categories != null) {
            for (State.PromoCategory category : categories) {
                for (State.Promo p : category.items) {
                    offers.add(offer(p.id, p.name, p.price, p.description));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("Offers", offers);
        return o;
    }

    /** Checks the source can pay and sends the code to the source number; applied on verify. */
    private JsonObject startShare(Call c, String kind, double price) {
        State.Line source = line(c, "SourceAccount");
        shareTarget(c, source);
        if (source.balance == null || source.balance < price) {
            throw new Refusal(1022, "Your account has insufficient funds");
        }
        JsonObject data = c.body.deepCopy();
        data.remove("Token");
        State.Pending p = b.sendCode(kind, source.accountNo, c.user.id, data);
        JsonObject o = new JsonObject();
        o.addProperty("PinHash", p.hash);
        return o;
    }

    JsonObject availPasaload(Call c) {
        return startShare(c, "pasaload", pasaloadOffer((int) c.num("OfferID")).amount);
    }

    private State.Offer pasaloadOffer(int id) {
        for (State.Offer offer : b.state.pasaloadOffers) {
            if (offer.id == id) {
                return offer;
            }
        }
        throw new Refusal(1072, "Not supported");
    }

    JsonObject availPromoGift(Call c) {
        State.Brand brand = b.brandOf(c.str("TargetAccount"));
        State.Promo promo = brand == null ? null : b.state.promo(brand.code, (int) c.num("OfferID"));
        if (promo == null) {
            throw new Refusal(1072, "Not supported");
        }
        return startShare(c, "gift", promo.price);
    }

    private Call pendingCall(Call c, String kind) {
        State.Pending p = b.checkCode(c, kind, 1051);
        if (p.userId != c.user.id) {
            throw new Refusal(1051, "Pin code is invalid");
        }
        return new Call(p.data, c.session, c.user);
    }

    /** Moves the offer's amount from the source balance to the target's (when the stand-in knows it). */
    JsonObject verifyAvailPasaload(Call c) {
        Call r = pendingCall(c, "pasaload");
        State.Offer offer = pasaloadOffer((int) r.num("OfferID"));
        State.Line source = b.state.line(r.str("SourceAccount"));
        charge(source, offer.amount);
        State.Line target = b.state.line(r.str("TargetAccount"));
        if (target != null && target.balance != null) {
            target.balance = target.balance + offer.amount;
        }
        b.say("pasaload " + offer.amount + " from " + source.accountNo + " to " + r.str("TargetAccount"));
        return reference(b.record("Pasaload", r));
    }

    JsonObject verifyPromoGift(Call c) {
        Call r = pendingCall(c, "gift");
        State.Brand brand = b.brandOf(r.str("TargetAccount"));
        State.Promo promo = b.state.promo(brand.code, (int) r.num("OfferID"));
        charge(b.state.line(r.str("SourceAccount")), promo.price);
        State.Line target = b.state.line(r.str("TargetAccount"));
        if (target != null) {
            addWallet(target, promo.addon, promo.amount, promo.unit, promo.days, promo.allowPasaData);
        }
        b.say("gifted " + promo.name + " to " + r.str("TargetAccount"));
        return reference(b.record("PromoGift", r));
    }

    // Data transfer
    private State.Wallet wallet(State.Line line, int walletId) {
        for (State.Wallet w : line.inclusions) {
            if (w.walletId == walletId) {
                return w;
            }
        }
        for (State.Wallet w : line.addons) {
            if (w.walletId == walletId) {
                return w;
            }
        }
        throw new Refusal(1033, "Wallet id is invalid");
    }

    /** Checks the wallet holds the amount and sends the code to the source; applied on verify. */
    JsonObject transferData(Call c) {
        State.Line source = line(c, "SourceAccount");
        State.Wallet w = wallet(source, (int) c.num("WalletID"));
        double amount = c.num("Amount");
        if (amount <= 0 || amount > w.balance || !w.allowPasaData) {
            throw new Refusal(1036, "Amount is invalid");
        }
        if (source.accountNo.equals(State.number(c.str("TargetAccount"))) || b.brandOf(c.str("TargetAccount")) == null) {
            throw new Refusal(1035, "Your target account is invalid");
        }
        JsonObject data = c.body.deepCopy();
        data.remove("Token");
        State.Pending p = b.sendCode("transfer", source.accountNo, c.user.id, data);
        JsonObject o = new JsonObject();
        o.addProperty("PinHash", p.hash);
        return o;
    }

    JsonObject verifyTransferData(Call c) {
        Call r = pendingCall(c, "transfer");
        State.Line source = b.state.line(r.str("SourceAccount"));
        State.Wallet w = wallet(source, (int) r.num("WalletID"));
        double amount = r.num("Amount");
        if (amount > w.balance) {
            throw new Refusal(1036, "Amount is invalid");
        }
        w.balance -= amount;
        State.Line target = b.state.line(r.str("TargetAccount"));
        if (target != null) {
            addWallet(target, "Shared data", amount, w.unit, 3, false);
        }
        b.say("transferred " + amount + " " + w.unit + " from " + source.accountNo + " to " + r.str("TargetAccount"));
        return reference(b.record("TransferData", r));
    }

    // Statements
    JsonObject listStatements(Call c) {
        State.Line line = line(c, "AccountNo");
        int months = (int) c.num("Months");
        JsonArray out = new JsonArray();
        for (State.Statement s : line.statements) {
            if (months <= 0 || out.size() < months) {
                JsonObject o = new JsonObject();
                o.addProperty("Code", s.code);
                o.addProperty("Month", s.month);
                o.addProperty("Year", s.year);
                out.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("Statements", out);
        return o;
    }

    JsonObject checkStatement(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("IsEnrolled", line(c, "AccountNo").eStatementEnrolled);
        return o;
    }

    JsonObject toggleStatement(Call c) {
        State.Line line = line(c, "AccountNo");
        line.eStatementEnrolled = c.bool("Activate");
        return reference(b.record("ToggleStatement", c));
    }

    JsonObject viewStatement(Call c) {
        State.Line line = line(c, "AccountNo");
        for (State.Statement s : line.statements) {
            if (s.code.equals(c.str("Code"))) {
                JsonObject o = new JsonObject();
                o.addProperty("Url", "http://127.0.0.1:" + b.getPort() + "/statements/" + s.code + ".pdf");
                return o;
            }
        }
        throw new Refusal(1117, "No eStatement available");
    }

    // Usage
    /** The line's daily usage of one type, as daily, weekly and monthly lists of days. */
    JsonObject usageHistory(Call c) {
        State.Line line = line(c, "AccountNumber");
        String type = c.str("UsageType").toLowerCase();
        List<State.UsagePoint> points = line.usage.get(type);
        if (points == null) {
            throw new Refusal(1072, "Not supported");
        }
        JsonArray periods = new JsonArray();
        periods.add(usages("daily", points.subList(Math.max(0, points.size() - 7), points.size())));
        periods.add(usages("weekly", points.subList(Math.max(0, points.size() - 28), points.size())));
        periods.add(usages("monthly", points));
        JsonObject o = new JsonObject();
        o.addProperty("UsageType", type);
        o.add("UsageInfo", periods);
        return o;
    }

    private static JsonObject usages(String duration, List<State.UsagePoint> points) {
        JsonArray days = new JsonArray();
        double total = 0;
        for (State.UsagePoint p : points) {
            JsonObject u = new JsonObject();
            u.addProperty("Date", p.date);
            u.addProperty("Value", p.value);
            days.add(u);
            total += p.value;
        }
        JsonObject usage = new JsonObject();
        usage.add("Usage", days);
        JsonArray list = new JsonArray();
        list.add(usage);
        JsonObject o = new JsonObject();
        o.addProperty("UsageDuration", duration);
        o.addProperty("TotalAmount", total);
        o.add("Usages", list);
        return o;
    }

    // Account changes
    JsonObject modifyCredit(Call c) {
        State.Line line = line(c, "AccountNo");
        if (line.postpaid == null || !line.postpaid.canModifyCreditLimit) {
            throw new Refusal(1072, "Not supported");
        }
        double limit = c.num("NewLimit");
        if (limit <= 0) {
            throw new Refusal(1076, "New limit is invalid");
        }
        if (limit == line.postpaid.creditLimit) {
            throw new Refusal(1079, "New limit is unchanged");
        }
        if (c.str("Remarks").isEmpty()) {
            throw new Refusal(1077, "Remarks is required");
        }
        line.postpaid.creditLimit = limit;
        return process(b.record("ModifyCredit", c));
    }

    JsonObject changeBillingAddress(Call c) {
        State.Line line = line(c, "AccountNo");
        if (line.postpaid == null) {
            throw new Refusal(1072, "Not supported");
        }
        String[][] required = {{"Barangay", "1092", "Barangay is required"}, {"City", "1094", "City is required"},
                {"Country", "1099", "Country is required"}};
        for (String[] r : required) {
            if (c.str(r[0]).isEmpty()) {
                throw new Refusal(Integer.parseInt(r[1]), r[2]);
            }
        }
        if (c.num("ZipCode") <= 0) {
            throw new Refusal(1098, "Zip code is invalid");
        }
        JsonObject r = b.record("ChangeBillingAddress", c);
        JsonObject address = r.deepCopy();
        address.remove("Kind");
        address.remove("ReferenceNo");
        line.postpaid.billingAddress = address;
        return process(r);
    }

    /** Both images (credit card and ID) must be given. */
    JsonObject enrollAutoDebit(Call c) {
        State.Line line = line(c, "AccountNo");
        if (c.str("CreditBase64").isEmpty() || c.str("IdentityBase64").isEmpty()) {
            throw new Refusal(1071, "Photo base64 is not a valid base64 string");
        }
        if (line.autoDebit != null) {
            throw new Refusal(1142, "An existing Auto-Debit enrollment request is in progress");
        }
        JsonObject r = b.record("EnrollAutoDebit", c);
        line.autoDebit = r;
        return process(r);
    }

    JsonObject updateAutoDebit(Call c) {
        State.Line line = line(c, "AccountNo");
        int month = (int) c.num("Month");
        if (month < 1 || month > 12) {
            throw new Refusal(1073, "Month is invalid");
        }
        if (c.num("Year") < Calendar.getInstance().get(Calendar.YEAR)) {
            throw new Refusal(1111, "Year is invalid");
        }
        JsonObject r = b.record("UpdateAutoDebit", c);
        line.autoDebit = r;
        return reference(r);
    }

    JsonObject toggleRoaming(Call c) {
        State.Line line = line(c, "AccountNo");
        line.roaming = c.bool("Activate");
        return reference(b.record("ToggleRoaming", c));
    }
}
