/*
 * Declares the single-sign-on service calls, each as a POST whose path is resolved against the
 * base URL of the Retrofit instance that builds this interface. The request is sent when the
 * returned Observable is subscribed to. Most calls sit under sso.svc; number detection and brand
 * lookup use the inject.svc and device.svc paths, and the consent call takes a full address.
 * Several calls share a response model: ServerInfo for calls that report only a status,
 * AccountInfo and AccountDetailInfo for calls that return account data.
 */
package ph.com.calmebex.mypldtsmart.api;

import io.reactivex.Observable;

import java.util.HashMap;

import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.ConsentInfo;
import ph.com.calmebex.mypldtsmart.model.GetBrandInfo;
import ph.com.calmebex.mypldtsmart.model.InjectMinInfo;
import ph.com.calmebex.mypldtsmart.model.Merger;
import ph.com.calmebex.mypldtsmart.model.PasadataInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.Token;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit endpoints for the single-sign-on service (user, session and enrolled accounts); each
 * call returns an Observable stream. Every body is a JSON map; all but GetToken, MinInject and
 * the consent call carry the access token under "Token".
 */
public interface SSOService {

    /**
     * Returns a Token model, unlike the rest of the sso.svc calls.
     */
    @POST("sso.svc/json/GetToken")
    Observable<Token> getToken(@Body HashMap<String, Object> params);

    /**
     * Login and SocialLogin share the AccountInfo response, so one handler can take either result.
     */
    @POST("sso.svc/json/Login")
    Observable<AccountInfo> login(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/SocialLogin")
    Observable<AccountInfo> socialLogin(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/Authenticate")
    Observable<ServerInfo> authenticate(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/Logout")
    Observable<ServerInfo> logout(@Body HashMap<String, Object> params);

    /**
     * Register and VerifyRegister both answer with AccountInfo, the same model login returns.
     */
    @POST("sso.svc/json/Register")
    Observable<AccountInfo> register(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/VerifyRegister")
    Observable<AccountInfo> verifyRegister(@Body HashMap<String, Object> params);

    /**
     * Answers with a Merger, whose merger type the login and registration steps pass on as
     * extra_merger_type.
     */
    @POST("sso.svc/json/CheckRegistration")
    Observable<Merger> checkRegistration(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/ValidateRegistrationData")
    Observable<ServerInfo> validateRegistrationData(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/ForgotPassword")
    Observable<ServerInfo> forgotPassword(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/VerifyForgotPassword")
    Observable<ServerInfo> verifyForgotPassword(@Body HashMap<String, Object> params);

    /**
     * Only a status comes back, as with the other ServerInfo calls.
     */
    @POST("sso.svc/json/ResendPin")
    Observable<ServerInfo> resendPin(@Body HashMap<String, Object> params);

    /**
     * ListAccounts reuses the AccountInfo model rather than a list-specific one.
     */
    @POST("sso.svc/json/ListAccounts")
    Observable<AccountInfo> listAccounts(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/AccountDetails")
    Observable<AccountDetailInfo> accountDetails(@Body HashMap<String, Object> params);

    /**
     * Add-ons come back in the PasadataInfo model.
     */
    @POST("sso.svc/json/AccountAddons")
    Observable<PasadataInfo> accountAddons(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/EnrollAccount")
    Observable<ServerInfo> enrollAccount(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/VerifyAccount")
    Observable<AccountInfo> verifyAccount(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/EnrollMobile")
    Observable<ServerInfo> enrollMobile(@Body HashMap<String, Object> params);

    /**
     * Answers with AccountDetailInfo, the same model AccountDetails returns.
     */
    @POST("sso.svc/json/VerifyMobile")
    Observable<AccountDetailInfo> verifyMobile(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/ModifyAccount")
    Observable<ServerInfo> modifyAccount(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/RemoveAccount")
    Observable<ServerInfo> removeAccount(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/RemoveUser")
    Observable<ServerInfo> removeUser(@Body HashMap<String, Object> params);

    /**
     * ChangePassword answers with AccountInfo, while ChangeEmail below answers with a status only.
     */
    @POST("sso.svc/json/ChangePassword")
    Observable<AccountInfo> changePassword(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/ChangeEmail")
    Observable<ServerInfo> changeEmail(@Body HashMap<String, Object> params);

    @POST("sso.svc/json/VerifyChangeEmail")
    Observable<AccountInfo> verifyChangeEmail(@Body HashMap<String, Object> params);

    /**
     * Only a status comes back.
     */
    @POST("sso.svc/json/HelpDesk")
    Observable<ServerInfo> helpDesk(@Body HashMap<String, Object> params);

    /**
     * Number detection of the line the device is on (the inject host).
     */
    @POST("inject.svc/json/MinInject")
    Observable<InjectMinInfo> minInject(@Body HashMap<String, Object> params);

    /**
     * Brand of a number or account (the account-device host).
     */
    @POST("device.svc/json/GetBrandInfo")
    Observable<GetBrandInfo> getBrandInfo(@Body HashMap<String, Object> params);

    /**
     * The consent host's address is given whole.
     */
    @POST
    Observable<ConsentInfo> consentUrl(@Url String url, @Body HashMap<String, Object> params);
}
