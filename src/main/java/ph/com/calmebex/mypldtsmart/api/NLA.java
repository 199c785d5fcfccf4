/*
 * Gives static methods for account, billing, promo, gift and support-ticket requests, each
 * delivering one result through an SSO.ResponseCallback. On the network path, each public method
 * first gets a token from SSO.getToken. Most then pass the token and their arguments to a private
 * builder; availPromo builds its body inline. The body is a HashMap that is handed to the matching
 * NLAService method, which runs the request on the io scheduler and calls an APIResponseListener
 * on the Android main thread. The listener's onRefresh calls the same public method again with
 * forceRefresh true, and its success and failure hooks forward to the caller's callback. Many
 * methods also check the shared localResponse flag and, when it is set, parse a bundled JSON asset
 * under dummy/ instead of sending anything.
 */
package ph.com.calmebex.mypldtsmart.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.SSO.ResponseCallback;
import ph.com.calmebex.mypldtsmart.util.CryptoUtil;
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
import ph.com.calmebex.mypldtsmart.model.Token;
import ph.com.calmebex.mypldtsmart.model.UsageHistoryInfo;
import ph.com.calmebex.mypldtsmart.model.ViewTicketInfo;

import retrofit2.Retrofit;

/**
 * All members are static, so the service and the localResponse flag are shared by every caller in
 * the process and no instance is ever created or needed.
 */
public class NLA {
    /**
     * When true, the methods that test it read a JSON asset under dummy/ and answer without a
     * token or a request. transferData, availPromo, listPromos, availCustomPromo and the three
     * pasaload gift calls never test it, so they call SSO.getToken and the server whatever its
     * value.
     */
    private static boolean localResponse;
    /**
     * Set only in init. The builders and availPromo dereference it inside the token callback, so a
     * network call made before init throws a NullPointerException at that point instead of
     * reaching the caller's onError.
     */
    private static NLAService nlaService;

    /**
     * Builds the NLAService implementation from the given Retrofit instance. It must run before
     * any network path. Calling it again replaces the service for all later requests, while
     * requests already subscribed keep the observable they were given.
     */
    public static void init(Retrofit retrofit) {
        nlaService = retrofit.create(NLAService.class);
    }

    /**
     * Requests the statement list for one account over the given number of months. months reaches
     * the body under the Months key through getListStatements, and accountInternalId is sent only
     * when it is non-zero.
     */
    public static void listStatements(final boolean forceRefresh, final String accountNo, final long accountInternalId,
                                      final int months, final ResponseCallback<StatementInfo> callback) {
        // The network branch needs a token first, since every request body built in this class
        // carries it under the Token key.
        if (!localResponse) {
            // forceRefresh goes to SSO.getToken unchanged. The first attempt uses the caller's
            // value, and the retry from onRefresh always passes true.
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // token.getToken() supplies the string placed in the body. getListStatements
                    // subscribes this listener, so the hooks below are the only way the server's
                    // answer comes back to the caller.
                    getListStatements(token.getToken(), accountNo, accountInternalId, months, new APIResponseListener<StatementInfo>() {
                        @Override
                        public void onRefresh() {
                            // This retry pattern is shared by every listener in this class. It
                            // re-enters the public method with forceRefresh true and the same
                            // arguments and callback, so a new token is fetched and the whole
                            // request is rebuilt from scratch. Each retry is a new, independent
                            // request with its own listener.
                            listStatements(true, accountNo, accountInternalId, months, callback);
                        }

                        // Left empty, so when the listener signals an expired session, the
                        // caller's callback gets neither onSuccess nor onError from this request.
                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(StatementInfo response) {
                            // Runs on the Android main thread because the builder uses
                            // observeOn(AndroidSchedulers.mainThread()), so callers may update
                            // views directly in their onSuccess.
                            callback.onSuccess(response);
                        }

                        @Override
                        public void processFailure(int statusCode, String message) {
                            // processFailure is mapped onto the callback's onError, with the
                            // status code and message passed through untouched.
                            callback.onError(statusCode, message);
                        }
                    });
                }

                @Override
                public void onError(int statusCode, String message) {
                    // A token failure ends the call here. No request body is built, and the SSO
                    // status code and message reach the caller as they are.
                    callback.onError(statusCode, message);
                }
            });
        } else {
            // The local branch uses no token and no scheduler. The callback runs synchronously on
            // the caller's thread before listStatements returns, whereas on the network branch it
            // runs later on the main thread.
            try {
                // The asset is opened through the AssetManager of the App.instance singleton, so
                // App.instance must already be set. CryptoUtil.readStream turns the stream into
                // the String that Gson parses.
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_list_statements_response_success.json"));
                // A fresh Gson is created for each call and maps the JSON fields onto
                // StatementInfo. Gson's JsonSyntaxException is unchecked, so a parse error
                // propagates past the IOException catch to the caller.
                StatementInfo response = new Gson().fromJson(data, StatementInfo.class);
                callback.onSuccess(response);
            } catch (IOException ex) {
                // When the asset cannot be opened or read, the stack trace is printed and the
                // callback is never called, so a caller waiting for a result receives none.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Submits a complete billing address for one account. Every part is a String except zipCode,
     * which goes into the body as an Integer, so a value such as 1100 is sent as a number, not as
     * text.
     */
    public static void changeBillingAddress(final boolean forceRefresh, final String accountNo, final long accountInternalId, final String barangay,
                                            final String building, final String city, final String contactPhone, final String country,
                                            final String floorNo, final String houseNo, final String landline, final String province,
                                            final String roomNo, final String street, final String subdivision, final int zipCode, final ResponseCallback<ServerInfo> callback) {
        // Same token-then-request shape as listStatements; only the builder, the response type and
        // the local asset differ.
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onError(int statusCode, String message) {
                    callback.onError(statusCode, message);
                }

                @Override
                public void onSuccess(Token token) {
                    // All sixteen values go straight to getChangeBillingAddress, which alone
                    // decides which keys appear. Nothing is validated here, and since HashMap
                    // accepts null values, a null part is placed in the body as null.
                    getChangeBillingAddress(token.getToken(), accountNo, accountInternalId, barangay, building, city, contactPhone,
                            country, floorNo, houseNo, landline, province, roomNo, street, subdivision, zipCode, new APIResponseListener<ServerInfo>() {
                                @Override
                                public void onRefresh() {
                                    // The retry repeats the full argument list. A new field must
                                    // be added to this call, to the first call above and to the
                                    // builder together, or a retried request will send a different
                                    // body from the first one.
                                    changeBillingAddress(true, accountNo, accountInternalId, barangay, building, city, contactPhone,
                                            country, floorNo, houseNo, landline, province, roomNo, street, subdivision, zipCode, callback);
                                }

                                @Override
                                public void onSessionExpired() {

                                }

                                @Override
                                public void onSuccess(ServerInfo response) {
                                    callback.onSuccess(response);
                                }

                                @Override
                                public void processFailure(int statusCode, String message) {
                                    callback.onError(statusCode, message);
                                }
                            });
                }
            });
        } else {
            try {
                // The local answer is the shared server response asset, also used by
                // updateAutoDebit, enrollAutoDebit, toggleRoaming, toggleStatement and
                // modifyCredit, so it does not depend on the address passed in.
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_server_response_success.json"));
                ServerInfo serverInfo = new Gson().fromJson(data, ServerInfo.class);
                callback.onSuccess(serverInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends Amount, SourceAccount, TargetAccount and WalletID with the token. There is no
     * localResponse branch, so this call always needs SSO and the server, whatever the flag holds.
     */
    public static void transferData(final boolean forceRefresh, final double amount, final String sourceAccount, final String targetAccount,
                                    final int walletId, final ResponseCallback<ServerInfo> callback) {
        SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                // amount is a double and walletId an int. getTransferData boxes both into the body
                // without range or sign checks, so an amount of 0 or a negative amount is sent
                // exactly as given.
                getTransferData(token.getToken(), amount, sourceAccount, targetAccount, walletId, new APIResponseListener<ServerInfo>() {
                    @Override
                    public void onRefresh() {
                        transferData(true, amount, sourceAccount, targetAccount, walletId, callback);
                    }

                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(ServerInfo response) {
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
                // Token errors are forwarded the same way as in the methods that check the flag,
                // so callers see one error path for both kinds of failure.
                callback.onError(statusCode, message);
            }
        });
    }

    /**
     * Sends Month and Year as separate integers for one account. No range check happens anywhere
     * on this path, so month 13 or year 0 reaches the server unchanged.
     */
    public static void updateAutoDebit(final boolean forceRefresh, final String accountNo, final int month, final int year, final ResponseCallback<ServerInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // getUpdateAutoDebit puts Token, AccountNo, Month and Year in the body. The
                    // listener is typed to ServerInfo, the shared response model of the
                    // update-style calls.
                    getUpdateAutoDebit(token.getToken(), accountNo, month, year, new APIResponseListener<ServerInfo>() {
                        @Override
                        public void onRefresh() {
                            updateAutoDebit(true, accountNo, month, year, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(ServerInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_server_response_success.json"));
                ServerInfo serverInfo = new Gson().fromJson(data, ServerInfo.class);
                callback.onSuccess(serverInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * creditBase64 and identityBase64 are placed in the body as given. This class does no
     * encoding, decoding or size limiting, so the caller must pass the final strings.
     */
    public static void enrollAutoDebit(final boolean forceRefresh, final String accountNo, final String creditBase64, final String identityBase64, final ResponseCallback<ServerInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    getEnrollAutoDebit(token.getToken(), accountNo, creditBase64, identityBase64, new APIResponseListener<ServerInfo>() {
                        @Override
                        public void onRefresh() {
                            // A retry resends both strings in full, because the request is rebuilt
                            // from the arguments captured by these anonymous classes.
                            enrollAutoDebit(true, accountNo, creditBase64, identityBase64, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(ServerInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_server_response_success.json"));
                ServerInfo serverInfo = new Gson().fromJson(data, ServerInfo.class);
                callback.onSuccess(serverInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * activate goes into the body as a Boolean under Activate, so the same method both turns the
     * setting on and off. The body has no AccountInternalId key.
     */
    public static void toggleRoaming(final boolean forceRefresh, final String accountNo, final boolean activate, final ResponseCallback<ServerInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // getToggleRoaming builds a three-key body: Token, AccountNo and Activate.
                    getToggleRoaming(token.getToken(), accountNo, activate, new APIResponseListener<ServerInfo>() {
                        @Override
                        public void onRefresh() {
                            toggleRoaming(true, accountNo, activate, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(ServerInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_server_response_success.json"));
                ServerInfo serverInfo = new Gson().fromJson(data, ServerInfo.class);
                callback.onSuccess(serverInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Like toggleRoaming, but it also sends accountInternalId when that value is non-zero, and
     * activate is again sent as a Boolean.
     */
    public static void toggleStatement(final boolean forceRefresh, final String accountNo, final long accountInternalId, final boolean activate, final ResponseCallback<ServerInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // getToggleStatement applies the rule that a zero accountInternalId is left
                    // out, so callers without an internal id can pass 0.
                    getToggleStatement(token.getToken(), accountNo, accountInternalId, activate, new APIResponseListener<ServerInfo>() {
                        @Override
                        public void onRefresh() {
                            toggleStatement(true, accountNo, accountInternalId, activate, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(ServerInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_server_response_success.json"));
                ServerInfo serverInfo = new Gson().fromJson(data, ServerInfo.class);
                callback.onSuccess(serverInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * code is forwarded as Code alongside the account keys. The local branch uses its own
     * view-statement asset rather than the shared one, though both parse into ServerInfo.
     */
    public static void viewStatement(final boolean forceRefresh, final String accountNo, final long accountInternalId, final String code, final ResponseCallback<ServerInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // getViewStatement sends Token, AccountNo, Code and, for a non-zero id,
                    // AccountInternalId.
                    getViewStatement(token.getToken(), accountNo, accountInternalId, code, new APIResponseListener<ServerInfo>() {
                        @Override
                        public void onRefresh() {
                            viewStatement(true, accountNo, accountInternalId, code, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(ServerInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_view_statement_response_success.json"));
                ServerInfo serverInfo = new Gson().fromJson(data, ServerInfo.class);
                callback.onSuccess(serverInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns CheckStatementInfo. The body carries only the token and the account keys, and
     * AccountInternalId is left out when it is 0.
     */
    public static void checkStatement(final boolean forceRefresh, final String accountNo, final long accountInternalId, final ResponseCallback<CheckStatementInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // getCheckStatement builds the smallest statement body, with no extra fields
                    // beyond the account keys.
                    getCheckStatement(token.getToken(), accountNo, accountInternalId, new APIResponseListener<CheckStatementInfo>() {
                        @Override
                        public void onRefresh() {
                            checkStatement(true, accountNo, accountInternalId, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(CheckStatementInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_check_statement_response_success.json"));
                CheckStatementInfo checkStatementInfo = new Gson().fromJson(data, CheckStatementInfo.class);
                callback.onSuccess(checkStatementInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This call always goes to the network and builds its request inline instead of through a
     * helper.
     */
    public static void availPromo(final boolean forceRefresh, final Integer promoId, final String sourceAccount, final String targetAccount, final boolean isRecurring, final ResponseCallback<ServerInfo> callback) {
        // The token is fetched first, and the body is assembled inside this callback, so the map
        // only exists once SSO has answered.
        SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                // Keys follow the builders' naming: SourceAccount, TargetAccount, IsRecurring as a
                // boxed Boolean, PromoID and Token.
                HashMap<String, Object> data = new HashMap<>();
                data.put("SourceAccount", sourceAccount);
                data.put("TargetAccount", targetAccount);
                data.put("IsRecurring", isRecurring);
                // PromoID is sent as text, so promoId 42 becomes "42". Because promoId is a boxed
                // Integer, String.valueOf uses its Object overload, and a null id becomes the
                // string "null" instead of throwing.
                data.put("PromoID", String.valueOf(promoId));
                data.put("Token", token.getToken());

                // Same scheduling as the builders: the request runs on the io scheduler and the
                // listener is called on the main thread.
                nlaService.availPromo(data).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new APIResponseListener<ServerInfo>() {
                            @Override
                            public void onRefresh() {
                                // The retry passes the same boxed promoId and isRecurring again,
                                // so the rebuilt body matches the first attempt.
                                availPromo(true, promoId, sourceAccount, targetAccount, isRecurring, callback);
                            }

                            @Override
                            public void onSessionExpired() {

                            }

                            @Override
                            public void onSuccess(ServerInfo response) {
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
     * Fetches usage history of one kind for an account. The body puts the account under
     * AccountNumber, not under the AccountNo key the other calls use, and usageType goes in as
     * UsageType.
     */
    public static void viewUsageHistory(final boolean forceRefresh, final String accountNo, final String usageType, final ResponseCallback<UsageHistoryInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // getUsageHistory passes usageType through unchanged; only the local branch
                    // below inspects its value.
                    getUsageHistory(token.getToken(), accountNo, usageType, new APIResponseListener<UsageHistoryInfo>() {
                        @Override
                        public void onRefresh() {
                            viewUsageHistory(true, accountNo, usageType, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(UsageHistoryInfo response) {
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
        } else {
            // data starts as null and stays null unless usageType matches one of the case labels
            // below.
            String data = null;
            try {
                // A switch on a String calls hashCode on it, so a null usageType throws a
                // NullPointerException here, and the IOException catch does not handle it.
                switch (usageType) {
                    case "voice":
                        data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_sms_usage_history_response_success.json"));
                        break;
                    case "sms":
                        data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_sms_usage_history_response_success.json"));
                        break;
                    case "data":
                        data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_sms_usage_history_response_success.json"));
                        break;
                }
                // For an unmatched usageType, Gson.fromJson receives null and returns null, and
                // that null is delivered through onSuccess.
                UsageHistoryInfo usageHistoryInfo = new Gson().fromJson(data, UsageHistoryInfo.class);
                callback.onSuccess(usageHistoryInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Sends NewLimit as a double and Remarks as given, plus the account keys. AccountInternalId is
     * added only when it is non-zero.
     */
    public static void modifyCredit(final boolean forceRefresh, final String accountNo, final long accountInternalId, final double newLimit, final String remarks, final ResponseCallback<ServerInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // getModifyCredit boxes newLimit to Double. A limit of 0 or a negative limit
                    // is passed on without checks.
                    getModifyCredit(token.getToken(), accountNo, accountInternalId, newLimit, remarks, new APIResponseListener<ServerInfo>() {
                        @Override
                        public void onRefresh() {
                            modifyCredit(true, accountNo, accountInternalId, newLimit, remarks, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(ServerInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_server_response_success.json"));
                ServerInfo serverInfo = new Gson().fromJson(data, ServerInfo.class);
                callback.onSuccess(serverInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Looks up a GetContactId by mobile number alone. The body holds only Token and MobileNo, and
     * the local branch reads its own contact asset.
     */
    public static void contactId(final boolean forceRefresh, final String mobileNo, final ResponseCallback<GetContactId> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // mobileNo is passed on as a String without formatting, so the caller must
                    // supply it in the form the server expects.
                    getContactId(token.getToken(), mobileNo, new APIResponseListener<GetContactId>() {
                        @Override
                        public void onRefresh() {
                            contactId(true, mobileNo, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(GetContactId response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_get_contact_id.json"));
                GetContactId contactId = new Gson().fromJson(data, GetContactId.class);
                callback.onSuccess(contactId);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches case types for one account. Unlike the statement calls, getCaseTypes always sends
     * the id, under the lower-case key accountInternalId, even when it is 0.
     */
    public static void caseTypes(final boolean forceRefresh, final long accountInternalId, final ResponseCallback<GetCaseTypesInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // The listener is typed to GetCaseTypesInfo, whose type and subtype ids can
                    // then be passed to attributes and createTicket.
                    getCaseTypes(token.getToken(), accountInternalId, new APIResponseListener<GetCaseTypesInfo>() {
                        @Override
                        public void onRefresh() {
                            caseTypes(true, accountInternalId, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(GetCaseTypesInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_get_case_types.json"));
                GetCaseTypesInfo caseTypesInfo = new Gson().fromJson(data, GetCaseTypesInfo.class);
                callback.onSuccess(caseTypesInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches the attribute template for one pair of process type and subtype, sent as
     * ProcessTypeId and ProcessSubTypeId.
     */
    public static void attributes(final boolean forceRefresh, final long processTypeId, final long processSubTypeId, final ResponseCallback<GetAttributes> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    getAttributes(token.getToken(), processTypeId, processSubTypeId, new APIResponseListener<GetAttributes>() {
                        @Override
                        public void onRefresh() {
                            attributes(true, processTypeId, processSubTypeId, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(GetAttributes response) {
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
        } else {
            try {
                // Local answers exist only for type 1 with subtypes 1 to 4, one asset each. Any
                // other pair, such as type 2 with subtype 1, matches no branch, so nothing is read
                // and the callback is never invoked.
                if (processTypeId == 1 && processSubTypeId == 1) {
                    String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_get_case_types_1_1.json"));
                    GetAttributes getAttributes = new Gson().fromJson(data, GetAttributes.class);
                    callback.onSuccess(getAttributes);
                } else if (processTypeId == 1 && processSubTypeId == 2) {
                    String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_get_case_types_1_2.json"));
                    GetAttributes getAttributes = new Gson().fromJson(data, GetAttributes.class);
                    callback.onSuccess(getAttributes);
                } else if (processTypeId == 1 && processSubTypeId == 3) {
                    String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_get_case_types_1_3.json"));
                    GetAttributes getAttributes = new Gson().fromJson(data, GetAttributes.class);
                    callback.onSuccess(getAttributes);
                } else if (processTypeId == 1 && processSubTypeId == 4) {
                    String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_get_case_types_1_4.json"));
                    GetAttributes getAttributes = new Gson().fromJson(data, GetAttributes.class);
                    callback.onSuccess(getAttributes);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Creates a support ticket from a JsonArray of attribute values plus type, subtype, account
     * and description. getCreateTicket stores the JsonArray reference under templateAttributes
     * without copying it.
     */
    public static void createTicket(final boolean forceRefresh, final long accountInternalId, final JsonArray attributes, final long processTypeId, final long processSubTypeId, final String description, final ResponseCallback<CreateTicketInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    getCreateTicket(token.getToken(), accountInternalId, attributes, processTypeId, processSubTypeId, description, new APIResponseListener<CreateTicketInfo>() {
                        @Override
                        public void onRefresh() {
                            // The retry reuses the same JsonArray instance, so any change the
                            // caller made to it in the meantime is part of the retried body.
                            createTicket(true, accountInternalId, attributes, processTypeId, processSubTypeId, description, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(CreateTicketInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_create_ticket.json"));
                CreateTicketInfo createTicketInfo = new Gson().fromJson(data, CreateTicketInfo.class);
                callback.onSuccess(createTicketInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Requests one page of tickets for an account. limit and page are sent as longs under
     * lower-case keys. The local asset ignores both, so page 2 returns the same data as page 1.
     */
    public static void viewTicket(final boolean forceRefresh, final long accountInternalId, final long limit, final long page, final ResponseCallback<ViewTicketInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    // getViewTicket sends no check on limit or page, so a page of 0 or a negative
                    // limit reaches the server as given.
                    getViewTicket(token.getToken(), accountInternalId, limit, page, new APIResponseListener<ViewTicketInfo>() {
                        @Override
                        public void onRefresh() {
                            viewTicket(true, accountInternalId, limit, page, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(ViewTicketInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_view_ticket.json"));
                ViewTicketInfo viewTicketInfo = new Gson().fromJson(data, ViewTicketInfo.class);
                callback.onSuccess(viewTicketInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Lists promos for a brand and target account. profileId is never put in any body; it is only
     * carried into the retry call.
     */
    public static void listPromos(final boolean forceRefresh, final String brandCode, final String targetAccount, final String profileId, final ResponseCallback<PromoInfo> callback) {
        SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                // getListPromos takes the token third, after brandCode and targetAccount, unlike
                // most builders here, which take it first.
                getListPromos(brandCode, targetAccount, token.getToken(), new APIResponseListener<PromoInfo>() {
                    @Override
                    public void onRefresh() {
                        listPromos(true, brandCode, targetAccount, profileId, callback);
                    }

                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(PromoInfo response) {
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
     * Lists custom promos for a brand. The body has only Token and BrandCode, and the local branch
     * parses the custom promos asset.
     */
    public static void listCustomPromos(final boolean forceRefresh, final String brandCode, final ResponseCallback<CustomInfo> callback) {
        if (!localResponse) {
            SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    getListCustomPromos(token.getToken(), brandCode, new APIResponseListener<CustomInfo>() {
                        @Override
                        public void onRefresh() {
                            listCustomPromos(true, brandCode, callback);
                        }

                        @Override
                        public void onSessionExpired() {

                        }

                        @Override
                        public void onSuccess(CustomInfo response) {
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
        } else {
            try {
                String data = CryptoUtil.readStream(App.instance.getResources().getAssets().open("dummy/dummy_list_custom_promos_response_success.json"));
                CustomInfo customInfo = new Gson().fromJson(data, CustomInfo.class);
                callback.onSuccess(customInfo);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Avails a custom promo. promoId is an int and goes into the body as a number, unlike
     * availPromo, which sends PromoID as text.
     */
    public static void availCustomPromo(final boolean forceRefresh, final int promoId, final String sourceAccount, final String targetAccount, final ResponseCallback<ServerInfo> callback) {
        SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                // There is no localResponse branch, so even with the flag set this call needs a
                // token and the server.
                getAvailCustomPromo(token.getToken(), promoId, sourceAccount, targetAccount, new APIResponseListener<ServerInfo>() {
                    @Override
                    public void onRefresh() {
                        availCustomPromo(true, promoId, sourceAccount, targetAccount, callback);
                    }

                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(ServerInfo response) {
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
     * request goes to NLAService as a separate argument from the body map, as it does in the
     * verify and avail pasaload gift calls. In these builders the token comes second.
     */
    public static void listPasaloadGift(final boolean forceRefresh, final String request, final String brandCode, final String targetAccount, final ResponseCallback<OfferInfo> callback) {
        SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                // getListPasaloadGift builds an all-string body of BrandCode, TargetAccount and
                // Token.
                getListPasaloadGift(request, token.getToken(), brandCode, targetAccount, new APIResponseListener<OfferInfo>() {
                    @Override
                    public void onRefresh() {
                        listPasaloadGift(true, request, brandCode, targetAccount, callback);
                    }

                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(OfferInfo response) {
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
     * Sends PinCode and PinHash with the token. Nothing here hashes or checks the pin; both
     * strings are passed through as given.
     */
    public static void verifyPasaloadGift(final boolean forceRefresh, final String request, final String pinCode, final String pinHash, final ResponseCallback<ServerInfo> callback) {
        SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                // The retry resends the same pin values, so a rejected pin is simply submitted
                // again with a new token.
                getVerifyPasaloadGift(request, token.getToken(), pinCode, pinHash, new APIResponseListener<ServerInfo>() {
                    @Override
                    public void onRefresh() {
                        verifyPasaloadGift(true, request, pinCode, pinHash, callback);
                    }

                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(ServerInfo response) {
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
     * Sends brand, offer, accounts and user. offerId and userID are ints and are stored as numbers
     * under OfferID and UserID.
     */
    public static void availPasaloadGift(final boolean forceRefresh, final String request, final String brandCode, final int offerId, final String sourceAccount, final String targetAccount, final int userID, final ResponseCallback<ServerInfo> callback) {
        SSO.getToken(forceRefresh, new ResponseCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                // getAvailPasaloadGift takes request first and token second, matching the other
                // pasaload gift builders.
                getAvailPasaloadGift(request, token.getToken(), brandCode, offerId, sourceAccount, targetAccount, userID, new APIResponseListener<ServerInfo>() {
                    @Override
                    public void onRefresh() {
                        availPasaloadGift(true, request, brandCode, offerId, sourceAccount, targetAccount, userID, callback);
                    }

                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(ServerInfo response) {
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
     * Builds a three-key body with the token passed last. targetAccount and token are both
     * Strings, so the compiler cannot catch a swap in the caller's argument order.
     */
    private static void getListPromos(final String brandCode, final String targetAccount, final String token, final APIResponseListener<PromoInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("BrandCode", brandCode);
        data.put("TargetAccount", targetAccount);
        data.put("Token", token);

        // The request is subscribed on the io scheduler and the listener is called on the main
        // thread; every builder below uses this same chain.
        nlaService.promos(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Has package visibility, unlike the other builders, so code in the same package can send an
     * address update with its own token and listener, without the retry wrapper in
     * changeBillingAddress.
     */
    static void getChangeBillingAddress(final String token, final String accountNo, final long accountInternalId, final String barangay,
                                        final String building, final String city, final String contactPhone, final String country,
                                        final String floorNo, final String houseNo, final String landline, final String province,
                                        final String roomNo, final String street, final String subdivision, final int zipCode, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        // A zero accountInternalId counts as absent: 0 leaves the key out, while 12345 is stored
        // as a boxed Long 12345. The statement, check, toggle-statement, view-statement and credit
        // builders follow the same rule.
        if (accountInternalId != 0) {
            data.put("AccountInternalId", accountInternalId);
        }
        data.put("Barangay", barangay);
        data.put("Building", building);
        data.put("City", city);
        data.put("ContactPhone", contactPhone);
        data.put("Country", country);
        data.put("FloorNo", floorNo);
        data.put("HouseNo", houseNo);
        data.put("Landline", landline);
        data.put("Province", province);
        data.put("RoomNo", roomNo);
        data.put("Street", street);
        data.put("Subdivision", subdivision);
        // zipCode is boxed to Integer here, so the body holds a number, not a string.
        data.put("ZipCode", zipCode);

        nlaService.changeBillingAddress(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Builds a body with three String values; request travels to the service method separately
     * from the map.
     */
    private static void getVerifyPasaloadGift(final String request, final String token, final String pinCode, final String pinHash, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("PinCode", pinCode);
        data.put("PinHash", pinHash);

        nlaService.verifyPasaloadGift(request, data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    private static void getListPasaloadGift(final String request, final String token, final String brandCode, final String targetAccount, final APIResponseListener<OfferInfo> apiResponseListener) {
        // Typed HashMap<String, String> because all three values are Strings; the other builders
        // use Object values so that numbers and booleans can be stored too.
        HashMap<String, String> data = new HashMap<>();
        data.put("BrandCode", brandCode);
        data.put("TargetAccount", targetAccount);
        data.put("Token", token);

        nlaService.listPasaloadGift(request, data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * OfferID and UserID are stored as boxed Integers and the other values as Strings, all beside
     * the token.
     */
    private static void getAvailPasaloadGift(final String request, final String token, final String brandCode, final int offerId, final String sourceAccount, final String targetAccount, final int userID, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("BrandCode", brandCode);
        data.put("OfferID", offerId);
        data.put("SourceAccount", sourceAccount);
        data.put("TargetAccount", targetAccount);
        data.put("UserID", userID);

        nlaService.availPasaloadGift(request, data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    private static void getAvailPromo(final int promoId, final String sourceAccount, final String targetAccount, final String token, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("PromoID", String.valueOf(promoId));
        data.put("SourceAccount", sourceAccount);
        data.put("TargetAccount", targetAccount);
        data.put("Token", token);

        nlaService.availPromo(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Holds Token, AccountNo and, when it is non-zero, AccountInternalId, and nothing else.
     */
    private static void getCheckStatement(final String token, final String accountNo, final long accountInternalId, final APIResponseListener<CheckStatementInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        if (accountInternalId != 0) {
            data.put("AccountInternalId", accountInternalId);
        }

        nlaService.checkStatement(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Amount is boxed to Double and WalletID to Integer; how they appear on the wire depends on
     * the converter configured on the Retrofit instance given to init.
     */
    private static void getTransferData(final String token, final double amount, final String sourceAccount, final String targetAccount, final int walletId, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("Amount", amount);
        data.put("SourceAccount", sourceAccount);
        data.put("TargetAccount", targetAccount);
        data.put("WalletID", walletId);

        nlaService.transferData(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Month and Year are boxed Integers, stored exactly as the caller passed them.
     */
    private static void getUpdateAutoDebit(final String token, final String accountNo, final int month, final int year, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        data.put("Month", month);
        data.put("Year", year);

        nlaService.updateAutoDebit(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Both base64 strings are put in unchanged, under CreditBase64 and IdentityBase64.
     */
    private static void getEnrollAutoDebit(final String token, final String accountNo, final String creditBase64, final String identityBase64, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        data.put("CreditBase64", creditBase64);
        data.put("IdentityBase64", identityBase64);

        nlaService.enrollAutoDebit(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Activate is a boxed Boolean. This body has no AccountInternalId key, unlike the statement
     * toggle.
     */
    private static void getToggleRoaming(final String token, final String accountNo, final boolean activate, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        data.put("Activate", activate);

        nlaService.toggleRoaming(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * The optional AccountInternalId is put in before Activate, but HashMap keeps no insertion
     * order, so the order of the puts has no meaning.
     */
    private static void getToggleStatement(final String token, final String accountNo, final long accountInternalId, final boolean activate, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        if (accountInternalId != 0) {
            data.put("AccountInternalId", accountInternalId);
        }
        data.put("Activate", activate);

        nlaService.toggleStatement(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Code is stored after the optional id. A null code is stored as a null value, not left out.
     */
    private static void getViewStatement(final String token, final String accountNo, final long accountInternalId, final String code, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        if (accountInternalId != 0) {
            data.put("AccountInternalId", accountInternalId);
        }
        data.put("Code", code);

        nlaService.viewStatement(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * The parameter named month holds the months count passed in by listStatements and is stored
     * under Months.
     */
    private static void getListStatements(final String token, final String accountNo, final long accountInternalId, final int month, final APIResponseListener<StatementInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        if (accountInternalId != 0) {
            data.put("AccountInternalId", accountInternalId);
        }
        data.put("Months", month);

        nlaService.listStatements(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * AccountNumber is the key used here, not AccountNo, so renaming it to match the other
     * builders would change the request.
     */
    private static void getUsageHistory(final String token, final String accountNo, final String usageType, final APIResponseListener<UsageHistoryInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNumber", accountNo);
        data.put("UsageType", usageType);

        nlaService.usageHistory(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * NewLimit is a boxed Double. A null remarks is stored as a null value rather than being left
     * out.
     */
    private static void getModifyCredit(final String token, final String accountNo, final long accountInternalId, final double newLimit, final String remarks, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("AccountNo", accountNo);
        data.put("NewLimit", newLimit);
        if (accountInternalId != 0) {
            data.put("AccountInternalId", accountInternalId);
        }
        data.put("Remarks", remarks);

        nlaService.modifyCredit(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * The body holds only Token and MobileNo, with no account keys.
     */
    private static void getContactId(final String token, final String mobileNo, final APIResponseListener<GetContactId> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("MobileNo", mobileNo);

        nlaService.getContactId(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * accountInternalId is always present here, even when it is 0, because this builder has no
     * non-zero check.
     */
    private static void getCaseTypes(final String token, final long accountInternalId, final APIResponseListener<GetCaseTypesInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("accountInternalId", accountInternalId);

        nlaService.getCaseTypes(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Both ids are stored as boxed Longs under ProcessTypeId and ProcessSubTypeId.
     */
    private static void getAttributes(final String token, final long processTypeId, final long processSubTypeId, final APIResponseListener<GetAttributes> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("ProcessTypeId", processTypeId);
        data.put("ProcessSubTypeId", processSubTypeId);

        nlaService.getAttributes(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * The paging keys limit and page are lower-case, like accountInternalId, unlike the
     * capitalised keys of the account calls.
     */
    private static void getViewTicket(final String token, final long accountInternalId, final long limit, final long page, final APIResponseListener<ViewTicketInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("accountInternalId", accountInternalId);
        data.put("limit", limit);
        data.put("page", page);

        nlaService.viewTicket(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Every key except Token is lower camel case. processTypeId and processSubTypeId are sent as
     * processType and processSubType, and the JsonArray goes in as templateAttributes.
     */
    private static void getCreateTicket(final String token, final long accountInternalId, final JsonArray attributes, final long processTypeId, final long processSubTypeId, final String description, final APIResponseListener<CreateTicketInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("templateAttributes", attributes);
        data.put("processType", processTypeId);
        data.put("processSubType", processSubTypeId);
        data.put("accountInternalId", accountInternalId);
        data.put("description", description);

        nlaService.createTicket(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * Holds only Token and BrandCode; the server's answer is parsed into CustomInfo.
     */
    private static void getListCustomPromos(final String token, final String brandCode, final APIResponseListener<CustomInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("BrandCode", brandCode);

        nlaService.listCustomPromos(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }

    /**
     * PromoID is a boxed Integer here, whereas availPromo stores it as a String.
     */
    private static void getAvailCustomPromo(final String token, final int promoId, final String sourceAccount, final String targetAccount, final APIResponseListener<ServerInfo> apiResponseListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Token", token);
        data.put("PromoID", promoId);
        data.put("SourceAccount", sourceAccount);
        data.put("TargetAccount", targetAccount);

        nlaService.availCustomPromo(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponseListener);
    }
}
