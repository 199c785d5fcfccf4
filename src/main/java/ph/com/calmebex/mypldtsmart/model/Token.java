/*
 * Holds a token string and the Server status returned with it. It is a Gson-only model, not
 * Parcelable, and callers can replace the token through setToken.
 */
package ph.com.calmebex.mypldtsmart.model;

import com.google.gson.annotations.SerializedName;

// Token model
public class Token {

    @SerializedName("Server")
    private Server server;

    @SerializedName("Token")
    private String token;

    public Server getServer() {
        return server;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
