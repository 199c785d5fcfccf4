/*
 * Calls the SSO and NLA client methods directly and blocks on each callback through Answer. It
 * checks both the parsed reply and the side effects on SessionPrefs and the backend state. Each
 * test starts the backend first, and most then sign in with Backend.signIn. Some expire all tokens
 * to check that the client gets a new token and repeats the call. awaitError yields the error
 * code, and message holds the server's text.
 */
package ph.com.calmebex.mypldtsmart.api;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.Addon;
import ph.com.calmebex.mypldtsmart.model.GetAttributes;
import ph.com.calmebex.mypldtsmart.model.GetContactId;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.testsupport.Answer;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * SSO and NLA as the app calls them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void loginStoresTokenWithSignedInUser() {
        Answer<AccountInfo> login = new Answer<>();
        SSO.login(false, 5, Backend.SAMPLE_PASSWORD, true, Backend.SAMPLE_MOBILE, 0, login);

        assertEquals("Juan", login.await().getUser().getFirstName());
        String token = SessionPrefs.getAccessToken();
        assertNotNull(token);
        // The access token stored after login must map to a backend session of user 1.
        assertEquals(Integer.valueOf(1), Backend.get().state.sessions.get(token).userId);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallSucceeds() {
        Backend.signIn();
        String expired = SessionPrefs.getAccessToken();
        // Expiring the backend's tokens makes the stored token invalid. The call must still return
        // all 3 accounts, and SessionPrefs must end up holding a different token.
        Backend.get().expireTokens();

        Answer<AccountInfo> accounts = new Answer<>();
        SSO.listAccounts(false, 1, 10, "", "", "", accounts);

        assertEquals(3, accounts.await().getAccounts().size());
        assertNotEquals(expired, SessionPrefs.getAccessToken());
    }

    @Test
    public void serverErrorReachesOnErrorWithItsMessage() {
        Answer<AccountInfo> login = new Answer<>();
        SSO.login(false, 5, "wrong", true, Backend.SAMPLE_EMAIL, 0, login);

        // The wrong password for the sample email gives code 1011 and the server's message.
        assertEquals(1011, login.awaitError());
        assertEquals("Invalid credentials", login.message);
    }

    @Test
    public void signInListDetailsAndAvailUntilTheBalanceIsShort() {
        Backend.signIn();
        Answer<AccountInfo> accounts = new Answer<>();
        SSO.listAccounts(false, 1, 9999999, "", "", "", accounts);
        assertEquals(3, accounts.await().getRecordCount());

        Answer<AccountDetailInfo> before = new Answer<>();
        SSO.accountDetails(false, Backend.SAMPLE_MOBILE, before);
        // The balance starts at 150, and promo 101 brings it to 100 and adds its add-on. Promo 103
        // then fails with code 1022 for insufficient funds.
        assertEquals(150.0, before.await().getPrepaid().getBalance(), 0.001);

        Answer<ServerInfo> avail = new Answer<>();
        NLA.availPromo(false, 101, Backend.SAMPLE_MOBILE, Backend.SAMPLE_MOBILE, false, avail);
        avail.await();

        Answer<AccountDetailInfo> after = new Answer<>();
        SSO.accountDetails(false, Backend.SAMPLE_MOBILE, after);
        assertEquals(100.0, after.await().getPrepaid().getBalance(), 0.001);
        boolean added = false;
        for (Addon addon : after.value.getAddons()) {
            // The |= keeps any match found anywhere in the add-on list.
            added |= addon.getName().equals("GIGA 50 Data");
        }
        assertTrue(added);

        Answer<ServerInfo> tooDear = new Answer<>();
        NLA.availPromo(false, 103, Backend.SAMPLE_MOBILE, Backend.SAMPLE_MOBILE, false, tooDear);
        assertEquals(1022, tooDear.awaitError());
        assertEquals("Your account has insufficient funds", tooDear.message);
    }

    @Test
    public void promoAvailedWithAnExpiredTokenIsRetriedWithANewOne() {
        Backend.signIn();
        Backend.get().expireTokens();

        Answer<ServerInfo> avail = new Answer<>();
        NLA.availPromo(false, 101, Backend.SAMPLE_MOBILE, Backend.SAMPLE_MOBILE, false, avail);
        avail.await();

        Answer<AccountDetailInfo> after = new Answer<>();
        SSO.accountDetails(false, Backend.SAMPLE_MOBILE, after);
        // The balance drop from 150 to 100 shows that the retried avail was charged once.
        assertEquals(100.0, after.await().getPrepaid().getBalance(), 0.001);
    }

    @Test
    public void failedTokenFetchReachesContactIdAndAttributesCallers() throws IOException {
        Backend.signIn();
        // With every call failing, both callers must get -1 as the error code through their error
        // callback.
        pointAppAtClosedPort();

        Answer<GetContactId> contact = new Answer<>();
        NLA.contactId(true, Backend.SAMPLE_MOBILE, contact);
        assertEquals(-1, contact.awaitError());

        Answer<GetAttributes> attributes = new Answer<>();
        NLA.attributes(true, 1, 1, attributes);
        assertEquals(-1, attributes.awaitError());
    }

    /** Points the app's services at a local port where nothing listens, so every call fails. */
    private static void pointAppAtClosedPort() throws IOException {
        // Port 0 makes the system pick a free port. The socket closes at the end of the block,
        // leaving nothing listening on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            Backend.pointAppAt(socket.getLocalPort());
        }
    }
}
