/*
 * Turns each SSO operation into a static call that builds a map body, runs the request on the io
 * scheduler and delivers the result on the main thread. The four Retrofit services are set up by
 * the init methods, and each call reads its service field directly, so the matching init must run
 * first. The static token field and SessionPrefs hold the same access token: getToken fills both
 * and logout clears both. minInject and consentUrl skip the token and APIResponseListener, so they
 * have no code 2 retry and report a failed request as code -1.
 */
package ph.com.calmebex.mypldtsmart.api;

import com.google.gson.JsonArray;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.ConsentInfo;
import ph.com.calmebex.mypldtsmart.model.GetBrandInfo;
import ph.com.calmebex.mypldtsmart.model.InjectMinInfo;
import ph.com.calmebex.mypldtsmart.model.Merger;
import ph.com.calmebex.mypldtsmart.model.PasadataInfo;
import ph.com.calmebex.mypldtsmart.model.ProfileInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.SocialMedia;
import ph.com.calmebex.mypldtsmart.model.Token;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import retrofit2.Retrofit;

/**
 * Static facade over the SSO endpoints (user, session and enrolled accounts). Like NLA, every
 * call that needs a session first gets a token through getToken, sends one request whose body
 * carries it under "Token", restarts with a fresh token when the server answers code 2, and
 * reports back through a ResponseCallback.
 */
public class SSO {

    /**
     * Result of one SSO or NLA call: the typed response, or the code and message of its failure.
     */
    public interface ResponseCallback<T> {
        /**
         * Called on the main thread, because every request here is observed on
         * AndroidSchedulers.mainThread.
         */
        void onSuccess(T response);

        /**
         * The code is the status that APIResponseListener hands to processFailure, a server code
         * parsed by consentUrl, or -1 when minInject or consentUrl fail outright or the consent
         * code is not a number.
         */
        void onError(int code, String message);
    }

    /**
     * Builds one request from a token.
     */
    private interface Request<T> {
        /**
         * Given the token that getToken produced for this attempt. The request is rebuilt on every
         * retry, so a refreshed token ends up in the new body.
         */
        Observable<T> send(String token);
    }

    // Class Properties
    private static SSOService ssoService;
    /**
     * Built from separate Retrofit instances so they can point at different servers; injectService
     * is used only by minInject.
     */
    private static SSOService injectService;
    /**
     * Used only by getBrandInfo, which still goes through the token flow of send.
     */
    private static SSOService deviceService;
    /**
     * Used only by consentUrl, together with the address kept in consentUrl.
     */
    private static SSOService consentService;
    private static String consentUrl;

    /**
     * The access token SSO got last; valid while SessionPrefs holds the same one (a cleared
     * session or a dropped token makes getToken fetch a new one).
     */
    private static Token token;

    // Class Methods
    public static void init(Retrofit retrofit) {
        // Serves getToken and most calls below, so init must run before any of them.
        ssoService = retrofit.create(SSOService.class);
    }

    public static void initInject(Retrofit retrofit) {
        injectService = retrofit.create(SSOService.class);
    }

    public static void initDevice(Retrofit retrofit) {
        deviceService = retrofit.create(SSOService.class);
    }

    public static void initConsentUrl(Retrofit retrofit, String url) {
        consentService = retrofit.create(SSOService.class);
        // Kept so that consentUrl can pass the full address per request instead of relying on the
        // Retrofit base URL.
        consentUrl = url;
    }

    /**
     * Gives the kept access token, or asks the server for one when there is none or forceRefresh
     * is set. A refresh sends the old token along, so the new one keeps its signed-in user.
     */
    public static void getToken(final boolean forceRefresh, final ResponseCallback<Token> callback) {
        String accessToken = SessionPrefs.getAccessToken();
        // Without a refresh and with a stored token there is no network call at all; the answer is
        // delivered synchronously, before getToken returns.
        if (!forceRefresh && accessToken != null) {
            // The Token object is rebuilt only when the stored string differs from the kept one,
            // e.g. after something else wrote a new token into SessionPrefs.
            if (token == null || !accessToken.equals(token.getToken())) {
                token = new Token();
                token.setToken(accessToken);
            }
            callback.onSuccess(token);
            return;
        }

        // Without a stored token the body carries only ClientID; with one it also sends the old
        // token, as the method comment explains.
        HashMap<String, Object> data = new HashMap<>();
        data.put("ClientID", 5);
        if (accessToken != null) {
            data.put("Token", accessToken);
        }

        ssoService.getToken(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<Token>() {
                    @Override
                    public void onRefresh() {
                        // A code 2 answer asks again with forceRefresh set, which sends the token
                        // that is stored at that moment.
                        getToken(true, callback);
                    }

                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(Token response) {
                        // Stores both copies, so the next non-forced getToken finds them equal and
                        // reuses the object without another request.
                        token = response;
                        SessionPrefs.setAccessToken(response.getToken());
                        callback.onSuccess(response);
                    }

                    @Override
                    public void processFailure(int statusCode, String message) {
                        callback.onError(statusCode, message);
                    }
                });
    }

    /**
     * Gets a token, sends the request and forwards the answer; code 2 starts again with a new
     * token, and a failure to get a token is forwarded with its code and message.
     */
    private static <T> void send(final boolean forceRefresh, final Request<T> request, final ResponseCallback<T> callback) {
        // Flow for every session call: get a token, build the request with it, and forward the
        // answer. On code 2 the whole sequence repeats with a forced token refresh.
        getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                // The Observable is built inside the token callback, so the body always carries
                // the token from this getToken result.
                request.send(token.getToken()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new APIResponseListener<T>() {
                            @Override
                            public void onRefresh() {
                                // Retries the same Request object, so the captured arguments are
                                // sent again unchanged, with only the token replaced.
                                send(true, request, callback);
                            }

                            @Override
                            public void onSessionExpired() {

                            }

                            @Override
                            public void onSuccess(T response) {
                                callback.onSuccess(response);
                            }

                            @Override
                            public void processFailure(int statusCode, String message) {
                                callback.onError(statusCode, message);
                            }
                        });
            }

            @Override
            public void onError(int statusCode, String message) {
                // Token failures reach the same callback as request failures, so a caller handles
                // one onError whichever step failed.
                callback.onError(statusCode, message);
            }
        });
    }

    /**
     * Base of every session body; pin and account build on it, so each of those bodies carries
     * "Token" before the call adds its own keys.
     */
    private static HashMap<String, Object> body(String token) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        return data;
    }

    /**
     * Password sign-in; the server attaches the user to the kept token.
     */
    public static void login(final boolean forceRefresh, final int clientId, final String password, final boolean agreeTerms,
                             final String username, final int mergeType, final ResponseCallback<AccountInfo> callback) {
        // The lambda is the Request; its captured arguments stay the same across retries.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("ClientID", clientId);
            data.put("Password", password);
            data.put("AgreeTerms", agreeTerms);
            data.put("Username", username);
            data.put("MergeType", mergeType);
            return ssoService.login(data);
        }, callback);
    }

    /**
     * Social sign-in with the provider's name ("facebook", "google") and the user's id there.
     */
    public static void login(final boolean forceRefresh, final int clientId, final boolean agreeTerms, final boolean agreePrivacy,
                             final String provider, final String providerToken, final SocialMedia socialMedia, final String socialId,
                             final ResponseCallback<AccountInfo> callback) {
        // socialMedia is an object placed as-is under "SocialMedia", so Gson writes it as a nested
        // JSON object.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("ClientID", clientId);
            data.put("AgreeTerms", agreeTerms);
            data.put("AgreePrivacy", agreePrivacy);
            data.put("Provider", provider);
            data.put("ProviderToken", providerToken);
            data.put("SocialMedia", socialMedia);
            data.put("SocialID", socialId);
            return ssoService.socialLogin(data);
        }, callback);
    }

    /**
     * Checks the signed-in user's password again (before a purchase).
     */
    public static void authenticate(final boolean forceRefresh, final String loginType, final String password, final String username,
                                    final ResponseCallback<ServerInfo> callback) {
        // Uses the same token flow, so a code 2 answer re-authenticates with a fresh token without
        // the caller noticing.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("LoginType", loginType);
            data.put("Password", password);
            data.put("Username", username);
            return ssoService.authenticate(data);
        }, callback);
    }

    /**
     * Ends the session of the given token; the kept token is dropped on success.
     */
    public static void logout(final boolean forceRefresh, final String accessToken, final ResponseCallback<ServerInfo> callback) {
        // Uses getToken directly rather than send, because the body's token is chosen here. A
        // first call with forceRefresh false sends the caller's accessToken. A code 2 answer calls
        // logout(true, ...), which sends the freshly fetched token instead.
        getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token current) {
                HashMap<String, Object> data = body(forceRefresh ? current.getToken() : accessToken);
                ssoService.logout(data).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new APIResponseListener<ServerInfo>() {
                            @Override
                            public void onRefresh() {
                                // Keeps the caller's accessToken but sets forceRefresh, so the
                                // retried body takes current.getToken().
                                logout(true, accessToken, callback);
                            }

                            @Override
                            public void onSessionExpired() {

                            }

                            @Override
                            public void onSuccess(ServerInfo response) {
                                // Clears both copies, so a later getToken cannot hand out the
                                // ended token from the kept field.
                                token = null;
                                SessionPrefs.setAccessToken(null);
                                callback.onSuccess(response);
                            }

                            @Override
                            public void processFailure(int statusCode, String message) {
                                callback.onError(statusCode, message);
                            }
                        });
            }

            @Override
            public void onError(int statusCode, String message) {
                callback.onError(statusCode, message);
            }
        });
    }

    /**
     * Registers a user; the answer carries the PinHash of the code sent to the username.
     */
    public static void register(final boolean forceRefresh, final int clientId, final boolean agreeTerms, final boolean agreePrivacy,
                                final String birthDate, final String email, final String firstName, final int genderId,
                                final String lastName, final int maritalId, final String password, final String phone,
                                final String username, final String subType, final ResponseCallback<AccountInfo> callback) {
        // All fields are sent as given; genderId and maritalId go as numbers and birthDate as the
        // caller's string.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("ClientID", clientId);
            data.put("AgreeTerms", agreeTerms);
            data.put("AgreePrivacy", agreePrivacy);
            data.put("BirthDate", birthDate);
            data.put("EMail", email);
            data.put("FirstName", firstName);
            data.put("GenderID", genderId);
            data.put("LastName", lastName);
            data.put("MaritalID", maritalId);
            data.put("Password", password);
            data.put("Phone", phone);
            data.put("Username", username);
            data.put("SubType", subType);
            return ssoService.register(data);
        }, callback);
    }

    public static void verifyRegister(final boolean forceRefresh, final String pinCode, final String pinHash,
                                      final ResponseCallback<AccountInfo> callback) {
        // pinHash comes from register's answer and pinCode is the code the user entered.
        send(forceRefresh, token -> ssoService.verifyRegister(pin(token, pinCode, pinHash)), callback);
    }

    /**
     * Success means the username is registered already (with its MergeType); codes 1 and 1016
     * mean it is not.
     */
    public static void checkRegistration(final boolean forceRefresh, final String username, final ResponseCallback<Merger> callback) {
        // The "not registered" outcome arrives through onError, so callers tell it apart from real
        // failures by its code.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("Username", username);
            return ssoService.checkRegistration(data);
        }, callback);
    }

    public static void getValidateRegistrationData(final boolean forceRefresh, final String username, final String mobileNumber,
                                                   final ProfileInfo info, final ResponseCallback<ServerInfo> callback) {
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("Username", username);
            data.put("MobileNo", mobileNumber);
            // info is placed as an object, so Gson writes it as a nested JSON object under
            // "Information".
            data.put("Information", info);
            return ssoService.validateRegistrationData(data);
        }, callback);
    }

    /**
     * With an empty password, sends a code to the username and answers its PinHash.
     */
    public static void forgotPassword(final boolean forceRefresh, final int clientId, final boolean agreeTerms, final boolean agreePrivacy,
                                      final String password, final String username, final ResponseCallback<ServerInfo> callback) {
        // The same call both requests a code and sets a password, depending on whether the
        // password is empty, as the comment above says.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("ClientID", clientId);
            data.put("AgreeTerms", agreeTerms);
            data.put("AgreePrivacy", agreePrivacy);
            data.put("Password", password);
            data.put("Username", username);
            return ssoService.forgotPassword(data);
        }, callback);
    }

    /**
     * Sets the new password with the code forgotPassword sent.
     */
    public static void verifyForgotPassword(final boolean forceRefresh, final String pinCode, final String pinHash, final String newPassword,
                                            final ResponseCallback<ServerInfo> callback) {
        send(forceRefresh, token -> {
            // Builds on pin, so the body carries Token, PinCode, PinHash and NewPassword.
            HashMap<String, Object> data = pin(token, pinCode, pinHash);
            data.put("NewPassword", newPassword);
            return ssoService.verifyForgotPassword(data);
        }, callback);
    }

    /**
     * Sends a new code for the pending request named by its PinHash; the answer carries the
     * PinHash to verify with.
     */
    public static void resendPin(final boolean forceRefresh, final String pinHash, final ResponseCallback<ServerInfo> callback) {
        // Only the PinHash names the pending request, so the same call serves register,
        // forgotPassword, enrollAccount, enrollMobile and changeEmail codes.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("PinHash", pinHash);
            return ssoService.resendPin(data);
        }, callback);
    }

    /**
     * Shared by all verify calls; the PinHash ties the entered code to the request that sent it.
     */
    private static HashMap<String, Object> pin(String token, String pinCode, String pinHash) {
        HashMap<String, Object> data = body(token);
        data.put("PinCode", pinCode);
        data.put("PinHash", pinHash);
        return data;
    }

    public static void listAccounts(final boolean forceRefresh, final int page, final int pageSize, final String search,
                                    final String brandCode, final String categoryCode, final ResponseCallback<AccountInfo> callback) {
        // Paging and filters are sent exactly as given; no defaults are filled in here.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("Page", page);
            data.put("PageSize", pageSize);
            data.put("Search", search);
            data.put("BrandCode", brandCode);
            data.put("CategoryCode", categoryCode);
            return ssoService.listAccounts(data);
        }, callback);
    }

    public static void accountDetails(final boolean forceRefresh, final String accountNo, final ResponseCallback<AccountDetailInfo> callback) {
        // accountDetails and accountAddons send the same Token and AccountNo body to different
        // endpoints.
        send(forceRefresh, token -> ssoService.accountDetails(account(token, accountNo)), callback);
    }

    public static void accountAddons(final boolean forceRefresh, final String accountNo, final ResponseCallback<PasadataInfo> callback) {
        send(forceRefresh, token -> ssoService.accountAddons(account(token, accountNo)), callback);
    }

    /**
     * Base for calls about one account; helpDesk, enrollAccount and modifyAccount add their own
     * keys on top.
     */
    private static HashMap<String, Object> account(String token, String accountNo) {
        HashMap<String, Object> data = body(token);
        data.put("AccountNo", accountNo);
        return data;
    }

    /**
     * Enrols an account number to the user; a PinHash in the answer means a code was sent.
     */
    public static void enrollAccount(final boolean forceRefresh, final String accountNo, final String subType,
                                     final ResponseCallback<ServerInfo> callback) {
        send(forceRefresh, token -> {
            HashMap<String, Object> data = account(token, accountNo);
            data.put("SubType", subType);
            return ssoService.enrollAccount(data);
        }, callback);
    }

    public static void verifyAccount(final boolean forceRefresh, final String pinCode, final String pinHash,
                                     final ResponseCallback<AccountInfo> callback) {
        // pinHash is the one from enrollAccount's answer.
        send(forceRefresh, token -> ssoService.verifyAccount(pin(token, pinCode, pinHash)), callback);
    }

    /**
     * Enrols a mobile number to the user; a PinHash in the answer means a code was sent.
     */
    public static void enrollMobile(final boolean forceRefresh, final String mobileNumber, final String options, final String subType,
                                    final ResponseCallback<ServerInfo> callback) {
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("MobileNo", mobileNumber);
            data.put("Options", options);
            data.put("SubType", subType);
            return ssoService.enrollMobile(data);
        }, callback);
    }

    public static void verifyMobile(final boolean forceRefresh, final String pinCode, final String pinHash,
                                    final ResponseCallback<AccountDetailInfo> callback) {
        // Unlike verifyAccount, the answer is typed as AccountDetailInfo.
        send(forceRefresh, token -> ssoService.verifyMobile(pin(token, pinCode, pinHash)), callback);
    }

    public static void modifyAccount(final boolean forceRefresh, final String accountNo, final String alias,
                                     final ResponseCallback<ServerInfo> callback) {
        // alias replaces the account's display name on the server; the call itself changes nothing
        // locally.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = account(token, accountNo);
            data.put("Alias", alias);
            return ssoService.modifyAccount(data);
        }, callback);
    }

    /**
     * Code 1135 in the answer means the last enrolled account was removed.
     */
    public static void removeAccount(final boolean forceRefresh, final String accountNo, final ResponseCallback<ServerInfo> callback) {
        send(forceRefresh, token -> ssoService.removeAccount(account(token, accountNo)), callback);
    }

    /**
     * Deactivates the user; password logins confirm with the password.
     */
    public static void removeUser(final boolean forceRefresh, final String loginType, final String username, final String password,
                                  final ResponseCallback<ServerInfo> callback) {
        // loginType is sent alongside, so the server can tell whether the password applies.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("LoginType", loginType);
            data.put("Username", username);
            data.put("Password", password);
            return ssoService.removeUser(data);
        }, callback);
    }

    public static void changePassword(final boolean forceRefresh, final String newPassword, final String oldPassword,
                                      final ResponseCallback<AccountInfo> callback) {
        // The answer is typed as AccountInfo, unlike most other changes here, which answer
        // ServerInfo.
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("NewPassword", newPassword);
            data.put("OldPassword", oldPassword);
            return ssoService.changePassword(data);
        }, callback);
    }

    /**
     * Sends a code to the new address; the answer carries its PinHash.
     */
    public static void changeEmail(final boolean forceRefresh, final String password, final String newEmail,
                                   final ResponseCallback<ServerInfo> callback) {
        send(forceRefresh, token -> {
            HashMap<String, Object> data = body(token);
            data.put("Password", password);
            data.put("NewEmail", newEmail);
            return ssoService.changeEmail(data);
        }, callback);
    }

    public static void verifyChangeEmail(final boolean forceRefresh, final String pinCode, final String pinHash,
                                         final ResponseCallback<AccountInfo> callback) {
        // Completes changeEmail with its PinHash and the code sent to the new address.
        send(forceRefresh, token -> ssoService.verifyChangeEmail(pin(token, pinCode, pinHash)), callback);
    }

    /**
     * Files a help-desk request from the legacy forms; fields holds {"Key", "Value"} objects.
     */
    public static void helpDesk(final boolean forceRefresh, final String accountNo, final String category, final String email,
                                final JsonArray fields, final String remarks, final String subCategory,
                                final ResponseCallback<ServerInfo> callback) {
        send(forceRefresh, token -> {
            HashMap<String, Object> data = account(token, accountNo);
            data.put("Category", category);
            data.put("EMail", email);
            // The JsonArray is placed as-is, so Gson writes it straight into the body as a JSON
            // array.
            data.put("Fields", fields);
            data.put("Remarks", remarks);
            data.put("SubCategory", subCategory);
            return ssoService.helpDesk(data);
        }, callback);
    }

    /**
     * Detects the number of the line the device is on; an empty MobileNo means none. The answer
     * has no server block.
     */
    public static void minInject(final ResponseCallback<InjectMinInfo> callback) {
        // Sends an empty body with no token and observes the raw answer, so no code 2 handling
        // applies.
        injectService.minInject(new HashMap<>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<InjectMinInfo>() {
                    @Override
                    public void onNext(InjectMinInfo response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every transport or parse error collapses to -1 with the generic message;
                        // the cause is not passed on.
                        callback.onError(-1, App.context.getString(R.string.lbl_generic_error_message));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Brand of a number or account number.
     */
    public static void getBrandInfo(final boolean forceRefresh, final String accountNo, final ResponseCallback<GetBrandInfo> callback) {
        // Although deviceService may point elsewhere, the body still carries the session token and
        // code 2 still retries.
        send(forceRefresh, token -> deviceService.getBrandInfo(account(token, accountNo)), callback);
    }

    /**
     * The consent page address of an account (in result); code "0" is success. The answer has
     * no server block.
     */
    public static void consentUrl(final String accountNo, final ResponseCallback<ConsentInfo> callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("AccountNo", accountNo);
        // The address is passed with each call rather than taken from the Retrofit base URL.
        consentService.consentUrl(consentUrl, data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ConsentInfo>() {
                    @Override
                    public void onNext(ConsentInfo response) {
                        // The success test runs on the code string. "0".equals is also false for a
                        // null code, which then falls to the parse below.
                        if ("0".equals(response.getCode())) {
                            callback.onSuccess(response);
                        } else {
                            int code;
                            try {
                                // A numeric code is passed through, e.g. "1005" gives 1005. A
                                // non-numeric code such as "E01", or a null one, makes parseInt
                                // throw, which yields -1.
                                code = Integer.parseInt(response.getCode());
                            } catch (NumberFormatException e) {
                                code = -1;
                            }
                            callback.onError(code, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures get the generic message, like minInject; the server's
                        // own message is used only in the branch above.
                        callback.onError(-1, App.context.getString(R.string.lbl_generic_error_message));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
