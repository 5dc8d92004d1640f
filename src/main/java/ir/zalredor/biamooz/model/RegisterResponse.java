package ir.zalredor.biamooz.model;

/**
 * Response holder for register with the new token.
 */
public class RegisterResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
