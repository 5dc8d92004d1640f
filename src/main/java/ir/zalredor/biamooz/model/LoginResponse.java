package ir.zalredor.biamooz.model;

/**
 * Response holder for login with the new token.
 */
public class LoginResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
