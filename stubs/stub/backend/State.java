package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (part of stubs/stub/backend): the data it keeps. Loaded from
 * seed.json on start and on reset; every answer of the handlers is computed from it.
 */
public class State {

    public static class Brand {
        public String code;
        public int id;
        public String name;
        public String categoryCode;
        public int categoryId;
        public String categoryName;
        public boolean prepaid;
        public List<String> prefixes = new ArrayList<>();
        public boolean allowPasaload;
        public boolean allowGifting;
        public boolean allowCustomPromo;
        public String helpTicketFlag;
    }

    public static class PromoCategory {
        public String name;
        public List<Promo> items = new ArrayList<>();
    }

    /** A catalogue item; availing it adds a wallet named addon holding amount unit for days. */
    public static class Promo {
        public int id;
        public String name;
        public double price;
        public String description;
        public String addon;
        public double amount;
        public String unit;
        public int days;
        public boolean allowPasaData;
    }

    public static class CustomPromo {
        public int id;
        public String type;
        public int units;
        public double amount;
        public String validDays;
    }

    public static class Offer {
        public int id;
        public String name;
        public double amount;
        public String description;
    }

    /** A wallet of a line: a plan inclusion or an availed add-on. */
    public static class Wallet {
        public int walletId;
        public String name;
        public double balance;
        public double usedAmount;
        public String unit;
        public int days;
        public long endDate;
        public boolean allowPasaData;
    }

    public static class Postpaid {
        public double totalAmountDue;
        public double currentBalance;
        public double previousBalance;
        public double unbilledBalance;
        public double creditLimit;
        public int dueInDays;
        public int lastPaymentDaysAgo;
        public String planDescription;
        public String email;
        public boolean allowAutoDebit;
        public boolean canModifyCreditLimit;
        public JsonObject billingAddress;
    }

    public static class Statement {
        public String code;
        public int month;
        public int year;
    }

    /** One day of usage, date as yyyyMMdd. */
    public static class UsagePoint {
        public String date;
        public double value;
    }

    /** A subscriber line (mobile number or landline account), enrolled or not. */
    public static class Line {
        public String accountNo;
        public long accountInternalId;
        public String brandCode;
        public String firstName;
        public String lastName;
        public String birthDate;
        public Double balance;
        public int expiresInDays;
        public long expiry;
        public Postpaid postpaid;
        public List<Wallet> inclusions = new ArrayList<>();
        public List<Wallet> addons = new ArrayList<>();
        public int statementMonths;
        public List<Statement> statements = new ArrayList<>();
        public boolean eStatementEnrolled;
        public boolean roaming;
        public JsonObject autoDebit;
        public Map<String, Double> usageBase = new LinkedHashMap<>();
        public Map<String, List<UsagePoint>> usage = new LinkedHashMap<>();
    }

    public static class Enrolment {
        public String accountNo;
        public String alias;
        public boolean verified;
    }

    public static class User {
        public int id;
        public String firstName;
        public String lastName;
        public String birthDate;
        public String email;
        public String mobile;
        public String password;
        public int genderId = 99;
        public int maritalId = 99;
        public List<String> socialIds = new ArrayList<>();
        public List<Enrolment> accounts = new ArrayList<>();
        public long createDate;
    }

    public static class Attribute {
        public int characteristicId;
        public String name;
        public String entityName;
        public int valueType;
        public int controlType;
        public boolean mandatory;
        public boolean editable;
        public List<String> values = new ArrayList<>();
    }

    public static class CaseType {
        public long processTypeId;
        public String name;
        public List<CaseType> subTypes = new ArrayList<>();
        public List<Attribute> attributes = new ArrayList<>();
    }

    public static class Ticket {
        public int processInstId;
        public String processExternalId;
        public long accountInternalId;
        public long processType;
        public long processSubType;
        public String title;
        public String description;
        public long createDate;
        public String state;
        public JsonObject attributes;
    }

    /** A one-time code sent for a pending request, applied on verification. */
    public static class Pending {
        public String hash;
        public String code;
        public String kind;
        public String target;
        public Integer userId;
        public JsonObject data;
        public long created;
    }

    /** Access token and the user attached to it. */
    public static class Session {
        public String token;
        public Integer userId;
        public long expires;
    }

    // Seeded
    public List<Brand> brands = new ArrayList<>();
    public Map<String, List<PromoCategory>> promos = new LinkedHashMap<>();
    public Map<String, List<CustomPromo>> customPromos = new LinkedHashMap<>();
    public List<Offer> pasaloadOffers = new ArrayList<>();
    public List<Line> lines = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<CaseType> caseTypes = new ArrayList<>();

    // Kept while running
    public Map<String, Session> sessions = new LinkedHashMap<>();
    public Map<String, Pending> pending = new LinkedHashMap<>();
    public List<Ticket> tickets = new ArrayList<>();
    /** Every change request recorded: help desk, billing address, credit limit, auto-debit, roaming, consent. */
    public List<JsonObject> requests = new ArrayList<>();
    /** The line the number detection ("inject") reports; empty when none. */
    public String detectedNumber = "";
    public String detectedSubType = "";
    public int nextId = 1000;

    public Brand brand(String code) {
        for (Brand b : brands) {
            if (b.code.equals(code)) {
                return b;
            }
        }
        return null;
    }

    /**
     * A mobile number in the local form lines use: "9171234567" and "639171234567" become
     * "09171234567"; anything else stays as given.
     */
    public static String number(String s) {
        if (s == null) {
            return null;
        }
        if (s.matches("9\\d{9}")) {
            return "0" + s;
        }
        if (s.matches("639\\d{9}")) {
            return "0" + s.substring(2);
        }
        return s;
    }

    public Line line(String accountNo) {
        if (accountNo == null) {
            return null;
        }
        accountNo = number(accountNo);
        for (Line l : lines) {
            if (l.accountNo.equals(accountNo)) {
                return l;
            }
        }
        return null;
    }

    public User user(Integer id) {
        if (id == null) {
            return null;
        }
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** The user whose e-mail or mobile number is the given username. */
    public User userByName(String username) {
        if (username == null || username.isEmpty()) {
            return null;
        }
        username = number(username);
        for (User u : users) {
            if (username.equalsIgnoreCase(u.email) || username.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public Promo promo(String brandCode, int id) {
        List<PromoCategory> categories = promos.get(brandCode);
        if (categories != null) {
            for (PromoCategory c : categories) {
                for (Promo p : c.items) {
                    if (p.id == id) {
                        return p;
                    }
                }
            }
        }
        return null;
    }
}
