package ph.com.calmebex.mypldtsmart.api;

import f.a.l;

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
 * Retrofit endpoints for the subscription and case services; each call returns an l stream.
 */
public interface NLAService {

    @POST("subscription.svc/json/AvailPromo")
    l<ServerInfo> availPromo(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/AvailCustomPromo")
    l<ServerInfo> availCustomPromo(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ModifyCredit")
    l<ServerInfo> modifyCredit(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ChangeBillingAddress")
    l<ServerInfo> changeBillingAddress(@Body HashMap<String, Object> params);

    /**
     * The endpoint name is the path argument, so the caller picks the real operation; it must be a
     * single path segment.
     */
    @POST("subscription.svc/json/{request}")
    l<ServerInfo> verifyPasaloadGift(@Path("request") String request, @Body HashMap<String, Object> params);

    /**
     * Same dynamic path as verifyPasaloadGift; only the method name differs.
     */
    @POST("subscription.svc/json/{request}")
    l<ServerInfo> availPasaloadGift(@Path("request") String request, @Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ListStatements")
    l<StatementInfo> listStatements(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/CheckStatement")
    l<CheckStatementInfo> checkStatement(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ToggleStatement")
    l<ServerInfo> toggleStatement(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ViewStatement")
    l<ServerInfo> viewStatement(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/TransferData")
    l<ServerInfo> transferData(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/UpdateAutoDebit")
    l<ServerInfo> updateAutoDebit(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ToggleRoaming")
    l<ServerInfo> toggleRoaming(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/EnrollAutoDebit")
    l<ServerInfo> enrollAutoDebit(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ListCustomPromos")
    l<CustomInfo> listCustomPromos(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/UsageHistory")
    l<UsageHistoryInfo> usageHistory(@Body HashMap<String, Object> params);

    @POST("subscription.svc/json/ListPromos")
    l<PromoInfo> promos(@Body HashMap<String, Object> params);

    /**
     * Takes String-only params, unlike the Object maps used elsewhere.
     */
    @POST("subscription.svc/json/{request}")
    l<OfferInfo> listPasaloadGift(@Path("request") String request, @Body HashMap<String, String> params);

    /**
     * Case endpoints share the base URL with subscription ones and differ only by path prefix.
     */
    @POST("case.svc/json/GetCaseTypes")
    l<GetCaseTypesInfo> getCaseTypes(@Body HashMap<String, Object> params);

    @POST("case.svc/json/GetCaseAttributes")
    l<GetAttributes> getAttributes(@Body HashMap<String, Object> params);

    @POST("case.svc/json/GetContactId")
    l<GetContactId> getContactId(@Body HashMap<String, Object> params);

    @POST("case.svc/json/CreateTicket")
    l<CreateTicketInfo> createTicket(@Body HashMap<String, Object> params);

    @POST("case.svc/json/ViewTicket")
    l<ViewTicketInfo> viewTicket(@Body HashMap<String, Object> params);
}
