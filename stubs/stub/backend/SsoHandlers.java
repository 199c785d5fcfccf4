package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stub.backend.StubBackend.Auth;
import stub.backend.StubBackend.Call;
import stub.backend.StubBackend.Refusal;

/**
 * Stand-in for the app's backend (part of stubs/stub/backend): the SSO service (tokens, users,
 * sign-in, registration, one-time codes, enrolled accounts), the number detection ("inject"), the
 * brand lookup (account-device host) and the consent service. One method per operation.
 */
public class SsoHandlers {

    private static final String SSO = "api/sso.svc/json/";
    private static final String PASSWORD_RULE = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,}$";
    private static final String EMAIL_RULE = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";

    private final StubBackend b;

    public SsoHandlers(StubBackend backend) {
        this.b = backend;
    }

    public void register() {
        b.route(SSO + "GetToken", Auth.NONE, this::getToken);
        b.route(SSO + "Login", Auth.TOKEN, this::login);
        b.route(SSO + "SocialLogin", Auth.TOKEN, this::socialLogin);
        b.route(SSO + "Authenticate", Auth.USER, this::authenticate);
        b.route(SSO + "Logout", Auth.TOKEN, this::logout);
        b.route(SSO + "Register", Auth.TOKEN, this::registerUser);
        b.route(SSO + "VerifyRegister", Auth.TOKEN, this::verifyRegister);
        b.route(SSO + "CheckRegistration", Auth.TOKEN, this::checkRegistration);
        b.route(SSO + "ValidateRegistrationData", Auth.TOKEN, this::validateRegistrationData);
        b.route(SSO + "ForgotPassword", Auth.TOKEN, this::forgotPassword);
        b.route(SSO + "VerifyForgotPassword", Auth.TOKEN, this::verifyForgotPassword);
        b.route(SSO + "ResendPin", Auth.TOKEN, this::resendPin);
        b.route(SSO + "ListAccounts", Auth.USER, this::listAccounts);
        b.route(SSO + "AccountDetails", Auth.USER, this::accountDetails);
        b.route(SSO + "AccountAddons", Auth.USER, this::accountAddons);
        b.route(SSO + "EnrollAccount", Auth.USER, this::enrollAccount);
        b.route(SSO + "VerifyAccount", Auth.USER, this::verifyAccount);
        b.route(SSO + "EnrollMobile", Auth.USER, this::enrollMobile);
        b.route(SSO + "VerifyMobile", Auth.USER, this::verifyMobile);
        b.route(SSO + "ModifyAccount", Auth.USER, this::modifyAccount);
        b.route(SSO + "RemoveAccount", Auth.USER, this::removeAccount);
        b.route(SSO + "RemoveUser", Auth.USER, this::removeUser);
        b.route(SSO + "ChangePassword", Auth.USER, this::changePassword);
        b.route(SSO + "ChangeEmail", Auth.USER, this::changeEmail);
        b.route(SSO + "VerifyChangeEmail", Auth.USER, this::verifyChangeEmail);
        b.route(SSO + "HelpDesk", Auth.USER, this::helpDesk);
        b.route("api/inject.svc/json/MinInject", Auth.NONE, this::minInject);
        b.route("api/device.svc/json/GetBrandInfo", Auth.TOKEN, this::getBrandInfo);
        b.route("consent/ConsentPortal/GetConsentUrl", Auth.NONE, this::consentUrl);
    }

    // Tokens and sign-in
    /** A new token; given an old one (even expired), the new one keeps its user. */
    JsonObject getToken(Call c) {
        State.Session old = b.state.sessions.get(c.str("Token"));
        JsonObject o = new JsonObject();
        o.addProperty("Token", b.newSession(old == null ? null : old.userId).token);
        return o;
    }

    private State.User checkPassword(String username, String password) {
        State.User u = b.state.userByName(username);
        if (u == null) {
            throw new Refusal(10, "User does not exist");
        }
        if (!u.password.equals(password)) {
            throw new Refusal(1011, "Invalid credentials");
        }
        return u;
    }

    JsonObject login(Call c) {
        if (c.str("Username").isEmpty()) {
            throw new Refusal(1006, "Username is required");
        }
        if (c.str("Password").isEmpty()) {
            throw new Refusal(1007, "Password is required");
        }
        State.User u = checkPassword(c.str("Username"), c.str("Password"));
        c.session.userId = u.id;
        return b.accountInfo(u, u.accounts, 1, 0);
    }

    JsonObject socialLogin(Call c) {
        for (State.User u : b.state.users) {
            if (u.socialIds.contains(c.str("SocialID"))) {
                c.session.userId = u.id;
                return b.accountInfo(u, u.accounts, 1, 0);
            }
        }
        throw new Refusal(10, "User does not exist");
    }

    JsonObject authenticate(Call c) {
        if (!c.user.password.equals(c.str("Password"))) {
            throw new Refusal(1011, "Invalid credentials");
        }
        return new JsonObject();
    }

    JsonObject logout(Call c) {
        b.state.sessions.remove(c.session.token);
        return new JsonObject();
    }

    // Registration
    private static boolean isNumber(String username) {
        return username.matches("\\d{10,12}");
    }

    JsonObject registerUser(Call c) {
        String username = State.number(c.str("Username"));
        if (username.isEmpty()) {
            throw new Refusal(1006, "Username is required");
        }
        if (!isNumber(username) && !username.matches(EMAIL_RULE)) {
            throw new Refusal(1016, "Username is invalid");
        }
        if (b.state.userByName(username) != null) {
            throw new Refusal(1015, "Username already exists");
        }
        if (isNumber(username) && b.brandOf(username) == null) {
            throw new Refusal(1120, "Invalid mobile number. Please ensure that you have chosen the correct brand type");
        }
        // a prepaid number registers without personal details (the app skips that page for it)
        boolean prepaid = isNumber(username) && b.brandOf(username).prepaid;
        if (!prepaid && c.str("FirstName").isEmpty()) {
            throw new Refusal(1030, "First name is invalid");
        }
        if (!prepaid && c.str("LastName").isEmpty()) {
            throw new Refusal(1031, "Last name is invalid");
        }
        if (!c.str("Password").matches(PASSWORD_RULE)) {
            throw new Refusal(2089, "Password must be 8 or more characters and contain at least 1 uppercase, 1 lowercase and 1 number");
        }
        State.Pending p = b.sendCode("register", username, null, c.body.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("PinHash", p.hash);
        return o;
    }

    /** Creates the user (a mobile number is enrolled to it) and signs it in on this token. */
    JsonObject verifyRegister(Call c) {
        State.Pending p = b.checkCode(c, "register", 1051);
        Call r = new Call(p.data, c.session, null);
        String username = State.number(r.str("Username"));
        if (b.state.userByName(username) != null) {
            throw new Refusal(1015, "Username already exists");
        }
        State.User u = new State.User();
        u.id = b.state.nextId++;
        u.firstName = r.str("FirstName");
        u.lastName = r.str("LastName");
        u.birthDate = StubBackend.day(r.str("BirthDate"));
        u.password = r.str("Password");
        u.createDate = System.currentTimeMillis();
        if (isNumber(username)) {
            u.mobile = username;
            u.email = r.str("EMail");
            State.Line line = b.state.line(username);
            if (line == null) {
                line = newLine(username, u);
            }
            State.Enrolment e = new State.Enrolment();
            e.accountNo = line.accountNo;
            e.alias = b.state.brand(line.brandCode).name;
            e.verified = true;
            u.accounts.add(e);
        } else {
            u.email = username;
            u.mobile = r.str("Phone");
        }
        b.state.users.add(u);
        c.session.userId = u.id;
        b.say("registered user " + username);
        return b.accountInfo(u, u.accounts, 1, 0);
    }

    /** A line for a number the stand-in did not know, of the brand its prefix gives. */
    private State.Line newLine(String number, State.User owner) {
        State.Brand brand = b.brandOf(number);
        State.Line line = new State.Line();
        line.accountNo = number;
        line.accountInternalId = brand.prepaid ? 0 : 800000 + b.state.nextId++;
        line.brandCode = brand.code;
        line.firstName = owner.firstName;
        line.lastName = owner.lastName;
        line.birthDate = owner.birthDate;
        if (brand.prepaid) {
            line.balance = 0.0;
            line.expiry = System.currentTimeMillis();
        }
        b.state.lines.add(line);
        return line;
    }

    /** Success when the username is registered; code 1 when it is not. */
    JsonObject checkRegistration(Call c) {
        String username = c.str("Username");
        if (username.isEmpty()) {
            throw new Refusal(1016, "Username is invalid");
        }
        if (b.state.userByName(username) == null) {
            throw new Refusal(1, "Username is not registered");
        }
        JsonObject o = new JsonObject();
        o.addProperty("MergeType", 0);
        return o;
    }

    /**
     * Checks the name and birth date a user gives. For a signed-in user enrolling a line, the line
     * must be known and its owner's name and birth date must match.
     */
    JsonObject validateRegistrationData(Call c) {
        JsonObject info = c.body.has("Information") && c.body.get("Information").isJsonObject()
                ? c.body.getAsJsonObject("Information") : new JsonObject();
        Call given = new Call(info, null, null);
        if (given.str("FirstName").isEmpty()) {
            throw new Refusal(1030, "First name is invalid");
        }
        if (given.str("LastName").isEmpty()) {
            throw new Refusal(1031, "Last name is invalid");
        }
        if (c.user != null) {
            State.Line line = b.state.line(c.str("MobileNo"));
            if (line == null) {
                throw new Refusal(1024, "Account number is invalid");
            }
            boolean birthDateMatches = given.str("BirthDate").isEmpty() || StubBackend.day(given.str("BirthDate")).equals(line.birthDate);
            if (!line.firstName.equalsIgnoreCase(given.str("FirstName")) || !line.lastName.equalsIgnoreCase(given.str("LastName")) || !birthDateMatches) {
                throw new Refusal(1136, "Please update your contact details to proceed on your transaction thru our hotlines.");
            }
        }
        return new JsonObject();
    }

    // Passwords and codes
    JsonObject forgotPassword(Call c) {
        String username = State.number(c.str("Username"));
        if (username.isEmpty()) {
            throw new Refusal(1006, "Username is required");
        }
        State.User u = b.state.userByName(username);
        if (u == null) {
            throw new Refusal(10, "User does not exist");
        }
        State.Pending p = b.sendCode("forgot", username, u.id, new JsonObject());
        JsonObject o = new JsonObject();
        o.addProperty("PinHash", p.hash);
        return o;
    }

    JsonObject verifyForgotPassword(Call c) {
        if (!c.str("NewPassword").matches(PASSWORD_RULE)) {
            throw new Refusal(1063, "New password is invalid");
        }
        State.Pending p = b.checkCode(c, "forgot", 1051);
        State.User u = b.state.user(p.userId);
        if (u == null) {
            throw new Refusal(10, "User does not exist");
        }
        u.password = c.str("NewPassword");
        return new JsonObject();
    }

    /** A new code for the pending request named by its PinHash. */
    JsonObject resendPin(Call c) {
        State.Pending p = b.state.pending.get(c.str("PinHash"));
        if (p == null) {
            throw new Refusal(1069, "Account number has no valid verification code");
        }
        b.newCode(p);
        JsonObject o = new JsonObject();
        o.addProperty("PinHash", p.hash);
        return o;
    }

    // Enrolled accounts
    JsonObject listAccounts(Call c) {
        String search = c.str("Search").toLowerCase();
        List<State.Enrolment> list = new ArrayList<>();
        for (State.Enrolment e : c.user.accounts) {
            State.Brand brand = b.state.brand(b.state.line(e.accountNo).brandCode);
            boolean matches = search.isEmpty() || e.accountNo.contains(search)
                    || (e.alias != null && e.alias.toLowerCase().contains(search)) || brand.name.toLowerCase().contains(search);
            if (matches && (c.str("BrandCode").isEmpty() || brand.code.equals(c.str("BrandCode")))
                    && (c.str("CategoryCode").isEmpty() || brand.categoryCode.equals(c.str("CategoryCode")))) {
                list.add(e);
            }
        }
        return b.accountInfo(c.user, list, (int) c.num("Page"), (int) c.num("PageSize"));
    }

    JsonObject accountDetails(Call c) {
        return b.accountDetail(b.enrolment(c, c.str("AccountNo")));
    }

    JsonObject accountAddons(Call c) {
        State.Line line = b.state.line(b.enrolment(c, c.str("AccountNo")).accountNo);
        JsonObject o = new JsonObject();
        o.add("Addons", b.wallets(line.addons));
        o.add("Inclusions", b.wallets(line.inclusions));
        return o;
    }

    private State.Line enrollable(Call c, String accountNo, int unknownCode, String unknownMessage) {
        if (accountNo.isEmpty()) {
            throw new Refusal(unknownCode, unknownMessage);
        }
        State.Line line = b.state.line(accountNo);
        if (line == null) {
            throw new Refusal(unknownCode, unknownMessage);
        }
        for (State.Enrolment e : c.user.accounts) {
            // an enrolled but unverified account may ask for a code again (the overview's verify)
            if (e.accountNo.equals(line.accountNo) && e.verified) {
                throw new Refusal(1074, "Account number is already enrolled");
            }
        }
        return line;
    }

    /** Sends a code to the account (a landline's code goes to its owner's registered contact). */
    JsonObject enrollAccount(Call c) {
        State.Line line = enrollable(c, c.str("AccountNo"), 1024, "Account number is invalid");
        JsonObject data = new JsonObject();
        data.addProperty("AccountNo", line.accountNo);
        State.Pending p = b.sendCode("enrollAccount", line.accountNo, c.user.id, data);
        JsonObject o = new JsonObject();
        o.addProperty("PinHash", p.hash);
        return o;
    }

    private State.Enrolment enrol(Call c, State.Pending p) {
        if (p.userId != c.user.id) {
            throw new Refusal(1, "Pin code is invalid");
        }
        State.Line line = b.state.line(p.data.get("AccountNo").getAsString());
        for (State.Enrolment existing : c.user.accounts) {
            if (existing.accountNo.equals(line.accountNo)) {
                existing.verified = true;
                b.say("verified " + line.accountNo + " of user " + c.user.id);
                return existing;
            }
        }
        State.Enrolment e = new State.Enrolment();
        e.accountNo = line.accountNo;
        e.alias = b.state.brand(line.brandCode).name;
        e.verified = true;
        c.user.accounts.add(e);
        b.say("enrolled " + line.accountNo + " to user " + c.user.id);
        return e;
    }

    JsonObject verifyAccount(Call c) {
        enrol(c, b.checkCode(c, "enrollAccount", 1));
        return b.accountInfo(c.user, c.user.accounts, 1, 0);
    }

    JsonObject enrollMobile(Call c) {
        State.Line line = enrollable(c, c.str("MobileNo"), 1025, "Mobile number is invalid");
        JsonObject data = new JsonObject();
        data.addProperty("AccountNo", line.accountNo);
        State.Pending p = b.sendCode("enrollMobile", line.accountNo, c.user.id, data);
        JsonObject o = new JsonObject();
        o.addProperty("PinHash", p.hash);
        return o;
    }

    JsonObject verifyMobile(Call c) {
        return b.accountDetail(enrol(c, b.checkCode(c, "enrollMobile", 1)));
    }

    JsonObject modifyAccount(Call c) {
        State.Enrolment e = b.enrolment(c, c.str("AccountNo"));
        String alias = c.str("Alias");
        if (alias.isEmpty() || alias.length() > 30) {
            throw new Refusal(1057, "Alias is invalid");
        }
        e.alias = alias;
        return new JsonObject();
    }

    /** Removes the enrolment; removing the last one is answered code 1135. */
    JsonObject removeAccount(Call c) {
        State.Enrolment e = b.enrolment(c, c.str("AccountNo"));
        c.user.accounts.remove(e);
        b.say("removed " + e.accountNo + " from user " + c.user.id);
        if (c.user.accounts.isEmpty()) {
            throw new Refusal(1135, "You have successfully removed your last linked account and will be logged out");
        }
        return new JsonObject();
    }

    // Profile
    /** Deactivates the user; a password login must give the right password. */
    JsonObject removeUser(Call c) {
        if (c.str("LoginType").isEmpty() && !c.user.password.equals(c.str("Password"))) {
            throw new Refusal(1011, "Invalid credentials");
        }
        b.state.users.remove(c.user);
        Iterator<State.Session> it = b.state.sessions.values().iterator();
        while (it.hasNext()) {
            State.Session s = it.next();
            if (s.userId != null && s.userId == c.user.id) {
                it.remove();
            }
        }
        b.say("removed user " + c.user.id);
        return new JsonObject();
    }

    JsonObject changePassword(Call c) {
        String oldPassword = c.str("OldPassword");
        String newPassword = c.str("NewPassword");
        if (oldPassword.isEmpty()) {
            throw new Refusal(1064, "Old password is required");
        }
        if (!oldPassword.equals(c.user.password)) {
            throw new Refusal(1065, "Old password is invalid");
        }
        if (newPassword.isEmpty()) {
            throw new Refusal(1062, "New password is required");
        }
        if (!newPassword.matches(PASSWORD_RULE)) {
            throw new Refusal(1063, "New password is invalid");
        }
        if (newPassword.equals(oldPassword)) {
            throw new Refusal(1066, "New password cannot be the same as the old Password");
        }
        c.user.password = newPassword;
        return b.accountInfo(c.user, c.user.accounts, 1, 0);
    }

    JsonObject changeEmail(Call c) {
        String email = c.str("NewEmail");
        if (email.isEmpty()) {
            throw new Refusal(1058, "New email is required");
        }
        if (!email.matches(EMAIL_RULE)) {
            throw new Refusal(1059, "New email is invalid");
        }
        if (email.equalsIgnoreCase(c.user.email)) {
            throw new Refusal(1061, "New email cannot be the same as old email");
        }
        if (b.state.userByName(email) != null) {
            throw new Refusal(1060, "New email already exists");
        }
        JsonObject data = new JsonObject();
        data.addProperty("NewEmail", email);
        State.Pending p = b.sendCode("changeEmail", email, c.user.id, data);
        JsonObject o = new JsonObject();
        o.addProperty("PinHash", p.hash);
        return o;
    }

    JsonObject verifyChangeEmail(Call c) {
        State.Pending p = b.checkCode(c, "changeEmail", 1051);
        if (p.userId != c.user.id) {
            throw new Refusal(1051, "Pin code is invalid");
        }
        c.user.email = p.data.get("NewEmail").getAsString();
        return b.accountInfo(c.user, c.user.accounts, 1, 0);
    }

    /** Records a legacy help-desk request; its reference number comes back in Server.ReferenceNo. */
    JsonObject helpDesk(Call c) {
        b.enrolment(c, c.str("AccountNo"));
        if (c.str("Category").isEmpty()) {
            throw new Refusal(1105, "Category is invalid");
        }
        if (!c.str("EMail").matches(EMAIL_RULE)) {
            throw new Refusal(1104, "E-mail is invalid");
        }
        JsonObject r = b.record("HelpDesk", c);
        JsonObject o = new JsonObject();
        o.addProperty("ReferenceNo", r.get("ReferenceNo").getAsString());
        return o;
    }

    // Other hosts
    /** The detected line (State.detectedNumber, empty by default: no line detected). */
    JsonObject minInject(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("MobileNo", b.state.detectedNumber);
        o.addProperty("UserType", b.state.detectedNumber.isEmpty() ? "" : "MIN_TYPE");
        o.addProperty("SubType", b.state.detectedSubType);
        o.addProperty("Code", "0");
        o.addProperty("Message", "Success");
        return o;
    }

    JsonObject getBrandInfo(Call c) {
        State.Brand brand = b.brandOf(c.str("AccountNo"));
        if (brand == null) {
            throw new Refusal(1120, "Invalid mobile number. Please ensure that you have chosen the correct brand type");
        }
        JsonObject info = new JsonObject();
        info.addProperty("AccountNo", c.str("AccountNo"));
        info.addProperty("BrandCategoryCode", brand.categoryCode);
        info.addProperty("BrandCategoryID", brand.categoryId);
        info.addProperty("BrandCategoryName", brand.categoryName);
        info.addProperty("BrandCode", brand.code);
        info.addProperty("BrandID", brand.id);
        info.addProperty("BrandName", brand.name);
        JsonObject o = new JsonObject();
        o.add("BrandOutput", info);
        return o;
    }

    /** The consent page of a known account; code "0" is success. */
    JsonObject consentUrl(Call c) {
        JsonObject o = new JsonObject();
        State.Line line = b.state.line(c.str("AccountNo"));
        if (line == null) {
            o.addProperty("code", "1024");
            o.addProperty("message", "Account number is invalid");
            return o;
        }
        b.record("Consent", c);
        o.addProperty("code", "0");
        o.addProperty("message", "Success");
        o.addProperty("result", "http://127.0.0.1:" + b.getPort() + "/consent/page?account=" + line.accountNo);
        return o;
    }
}
