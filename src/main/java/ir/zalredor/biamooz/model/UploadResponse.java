package ir.zalredor.biamooz.model;

/**
 * Response holder for an upload; name is the stored file name on the server.
 */
public class UploadResponse {
    private String name;

    public String getName() {
        return name;
    }
}
