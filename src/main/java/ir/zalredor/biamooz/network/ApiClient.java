/*
 * Runs blocking HTTP requests through OkHttp and returns the response body as a string, or null on
 * failure. A caller fills an UploadBuilder or JsonRequestBuilder, builds the request object and
 * passes it to upload (multipart file post) or execute (JSON post or plain get). Both methods
 * rewrite the URL through address and add an Authorization header chosen by auth type. They report
 * a failure, with its HTTP status, to the FailureListener, which has to be set through setListener
 * before the call for it to be told.
 */
package ir.zalredor.biamooz.network;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.RequestSigner;

import java.io.File;
import java.util.concurrent.TimeUnit;

class ApiClient {

    /**
     * Replaced by a newly built client on each upload or execute call, so timeouts set for one
     * kind of request do not carry over to the other.
     */
    private OkHttpClient client;
    final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * When null, failures are only printed and the methods still return null.
     */
    private FailureListener listener;

    /**
     * code is the HTTP status, or 0 when no response arrived; message is the status reason text,
     * or null in that case.
     */
    interface FailureListener {
        void onError(Exception exception, int code, String message);
    }

    void setListener(FailureListener listener) {
        this.listener = listener;
    }

    /** The service's path under the base address that the setting biamooz.server gives. */
    private static String address(String url) {
        return url.replace("https://api.example", System.getProperty("biamooz.server", "http://localhost:8080"));
    }

    /**
     * Posts the file at req.filePath as a form part named filedata, using the current time in
     * milliseconds as the part's file name and req.mediaType as its type, and returns the body of
     * a 2xx reply.
     */
    String upload(UploadRequest req) {
        Call call = null;
        Exception error;
        int code = 0;
        String message = null;
        try {
            // Sixty-second timeouts, twice those used by execute, since a file body can take
            // longer to send.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            client = builder.build();

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            multipartBuilder.addFormDataPart("filedata", String.valueOf(System.currentTimeMillis()), RequestBody.create(req.mediaType, new File(req.filePath)));
            MultipartBody requestBody = multipartBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.post(requestBody);
            requestBuilder.url(address(req.url));
            // auth type 2 sends the stored token, 3 a freshly generated one
            if (req.authType == 2) {
                requestBuilder.addHeader("Authorization", CredentialStore.getToken(App.getInstance().getApplicationContext()));
            } else if (req.authType == 3) {
                requestBuilder.addHeader("Authorization", RequestSigner.getInstance().generateToken());
            }
            // The body string is attached only as the request's tag, which OkHttp keeps with the
            // Request object and does not put in the multipart body.
            if (req.body != null)
                requestBuilder.tag(req.body);

            Request request = requestBuilder.build();

            call = client.newCall(request);
            Response res = call.execute();
            // Code and message are kept before the success check, so a non-2xx reply reaches the
            // listener with its status while the thrown exception carries the response body as its
            // message.
            code = res.code();
            message = res.message();

            if (res.isSuccessful())
                return res.body().string();
            else
                throw new Exception(res.body().string());
        } catch (Exception e) {
            error = e;
        }
        // error is always assigned here, because the try block either returns or ends in the
        // catch.
        error.printStackTrace();
        // Failures before a call exists, such as building the request or file part, are only
        // printed. The listener is told only when a call was created and call.isCanceled() is false.
        if (!(call == null || call.isCanceled())) {
            if (listener != null) {
                listener.onError(error, code, message);
            }
        }
        return null;
    }

    /**
     * authType defaults to 0, which adds no Authorization header; only the values 2 and 3 add one.
     */
    static class UploadBuilder {

        private String url;
        private String filePath;
        private MediaType mediaType;
        private String body;
        private int authType;

        UploadBuilder() {
        }

        UploadBuilder setAuthType(int authType) {
            this.authType = authType;
            return this;
        }

        UploadBuilder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        UploadBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        UploadBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        UploadBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        UploadRequest build() {
            return new UploadRequest(this);
        }

    }

    /**
     * Holds its own copy of the builder's field values, so setter calls on the builder after build
     * do not change it.
     */
    private static class UploadRequest {

        private String url;
        private String body;
        private int authType;
        private String filePath;
        private MediaType mediaType;

        private UploadRequest(UploadBuilder builder) {
            this.url = builder.url;
            this.filePath = builder.filePath;
            this.mediaType = builder.mediaType;
            this.body = builder.body;
            this.authType = builder.authType;
        }

    }

    /**
     * Leaving body null makes execute send a GET; tag, when set, is attached to the request
     * without being sent.
     */
    static class JsonRequestBuilder {

        private String url;
        private String body;
        private int authType;
        private String tag;

        JsonRequestBuilder() {
        }

        JsonRequestBuilder setAuthType(int authType) {
            this.authType = authType;
            return this;
        }

        JsonRequestBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        JsonRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        JsonRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        JsonRequest build() {
            return new JsonRequest(this);
        }

    }

    private static class JsonRequest {

        private String url;
        private String body;
        private int authType;
        private String tag;

        private JsonRequest(JsonRequestBuilder builder) {
            this.url = builder.url;
            this.body = builder.body;
            this.tag = builder.tag;
            this.authType = builder.authType;
        }

    }

    /**
     * Sends a GET when req.body is null and otherwise POSTs it as UTF-8 JSON, returning the body
     * of a 2xx reply or null on any failure.
     */
    String execute(JsonRequest req) {
        Call call = null;
        Exception error;
        int code = 0;
        String message = null;
        try {
            // Thirty-second timeouts for connecting, writing and reading.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            client = builder.build();

            Request.Builder httpBuilder = new Request.Builder();
            httpBuilder.url(address(req.url));
            // auth type 2 sends the stored token, 3 a freshly generated one
            if (req.authType == 2) {
                httpBuilder.addHeader("Authorization", CredentialStore.getToken(App.getInstance().getApplicationContext()));
            } else if (req.authType == 3) {
                httpBuilder.addHeader("Authorization", RequestSigner.getInstance().generateToken());
            }
            if (req.body != null)
                httpBuilder.post(RequestBody.create(jsonMediaType, req.body));
            if (req.tag != null)
                httpBuilder.tag(req.tag);

            Request request = httpBuilder.build();

            call = client.newCall(request);
            Response res = call.execute();
            code = res.code();
            message = res.message();

            if (res.isSuccessful())
                return res.body().string();
            else
                throw new Exception(res.body().string());
        } catch (Exception e) {
            error = e;
        }
        error.printStackTrace();
        // As in upload, code stays 0 and message null when the exception came before any response,
        // such as a failed host lookup or connection.
        if (!(call == null || call.isCanceled())) {
            if (listener != null) {
                listener.onError(error, code, message);
            }
        }
        return null;
    }

}
