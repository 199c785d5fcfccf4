/*
 * Declares the Retrofit endpoints as POST calls whose relative paths resolve against the base URL
 * of the Retrofit instance that creates the service. Every call sends a map as the request body,
 * which a Gson converter like the one API configures serializes into a JSON object. Responses come
 * back as Observables that send the request only when subscribed. Action calls return the
 * ServerInfo status wrapper, while list and lookup calls return their own models.
 */
package ph.com.calmebex.mypldtsmart.api;

import io.reactivex.Observable;

import java.util.HashMap;

import ph.com.calmebex.mypldtsmart.model.CheckStatementInfo;
import ph.com.calmebex.mypldtsmart.model.CreateTicketInfo;
import ph.com.calmebex.mypldtsmart.model.CustomInfo;
import ph.com.calmebex.mypldtsmart.model.GetAttributes;
import ph.com.calmebex.mypldtsmart.model.GetCaseTypesInfo;
import ph.com.calmebex.mypldtsmart.model.GetContactId;
import ph.com.calmebex.mypldtsmart.model.OfferInfo;
import ph.com.calmebex.mypldtsmart.model.PromoInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.StatementInfo;
import ph.com.calmebex.mypldtsmart.model.UsageHistoryInfo;
import ph.com.calmebex.mypldtsmart.model.ViewTicketInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for the subscription and case services; each call returns an Observable stream.
 */
public interface NLAService {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path; a base URL
     * ending in a slash keeps its last segment.
     */
    @POST("subscription.svc/json/AvailPromo")
    Observable<ServerInfo> availPromo(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/AvailCustomPromo")
    Observable<ServerInfo> availCustomPromo(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ModifyCredit")
    Observable<ServerInfo> modifyCredit(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ChangeBillingAddress")
    Observable<ServerInfo> changeBillingAddress(@Body HashMap<String, Object> params);

    /**
     * The caller supplies the endpoint name at call time through the request path parameter.
     * Retrofit percent-encodes the value, so it must be a single path segment.
     */
    @POST("subscription.svc/json/{request}")
    Observable<ServerInfo> verifyPasaloadGift(@Path("request") String request, @Body HashMap<String, Object> params);

    /**
     * Uses the same dynamic path form as verifyPasaloadGift and has an identical signature, so the
     * request string alone decides which server operation runs.
     */
    @POST("subscription.svc/json/{request}")
    Observable<ServerInfo> availPasaloadGift(@Path("request") String request, @Body HashMap<String, Object> params);

    /**
     * Statement calls return dedicated models where the server sends data back, and ServerInfo
     * where only a status is expected.
     */
    @POST("subscription.svc/json/ListStatements")
    Observable<StatementInfo> listStatements(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/CheckStatement")
    Observable<CheckStatementInfo> checkStatement(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ToggleStatement")
    Observable<ServerInfo> toggleStatement(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ViewStatement")
    Observable<ServerInfo> viewStatement(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/TransferData")
    Observable<ServerInfo> transferData(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/UpdateAutoDebit")
    Observable<ServerInfo> updateAutoDebit(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ToggleRoaming")
    Observable<ServerInfo> toggleRoaming(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/EnrollAutoDebit")
    Observable<ServerInfo> enrollAutoDebit(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ListCustomPromos")
    Observable<CustomInfo> listCustomPromos(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/UsageHistory")
    Observable<UsageHistoryInfo> usageHistory(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ListPromos")
    Observable<PromoInfo> promos(@Body HashMap<String, Object> params);

    /**
     * Takes a String-valued map, unlike the other calls, and parses the reply as OfferInfo rather
     * than ServerInfo.
     */
    @POST("subscription.svc/json/{request}")
    Observable<OfferInfo> listPasaloadGift(@Path("request") String request, @Body HashMap<String, String> params);

    /**
     * Case calls use the case.svc prefix instead of subscription.svc on the same base URL.
     */
    @POST("case.svc/json/GetCaseTypes")
    Observable<GetCaseTypesInfo> getCaseTypes(@Body HashMap<String, Object> params);

    @POST("case.svc/json/GetCaseAttributes")
    Observable<GetAttributes> getAttributes(@Body HashMap<String, Object> params);

    @POST("case.svc/json/GetContactId")
    Observable<GetContactId> getContactId(@Body HashMap<String, Object> params);

    @POST("case.svc/json/CreateTicket")
    Observable<CreateTicketInfo> createTicket(@Body HashMap<String, Object> params);

    @POST("case.svc/json/ViewTicket")
    Observable<ViewTicketInfo> viewTicket(@Body HashMap<String, Object> params);
}
