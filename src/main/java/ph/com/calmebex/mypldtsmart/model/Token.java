package ph.com.calmebex.mypldtsmart.model;

import c.d.c.x.c_2;

// Token model
public class Token {

    @c_2("Server")
    private Server server;

    @c_2("Token")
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
