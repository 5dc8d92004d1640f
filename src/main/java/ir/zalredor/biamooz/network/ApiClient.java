package ir.zalredor.biamooz.network;

import h.a0;
import h.b0;
import h.u;
import h.v;
import h.w;
import h.z;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.RequestSigner;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Each call blocks until the response arrives. It returns the response text on success and null on
 * any failure, and may report the failure through the listener.
 */
class ApiClient {

    private w client;
    final static u MEDIA_TYPE_PNG = u.b("image/png");
    private final u jsonMediaType = u.b("application/json; charset=utf-8");
    private FailureListener listener;

    interface FailureListener {
        void onError(Exception exception, int code, String message);
    }

    void setListener(FailureListener listener) {
        this.listener = listener;
    }

    String upload(UploadRequest req) {
        h.e_2 call = null;
        Exception error;
        int code = 0;
        String message = null;
        try {
            w.b builder = new w.b();
            builder.a(60, TimeUnit.SECONDS);
            builder.c(60, TimeUnit.SECONDS);
            builder.b(60, TimeUnit.SECONDS);
            // A new client is built on every call and replaces the previous one. Uploads pass 60
            // to each builder setting, while JSON calls pass 30.
            client = builder.a();

            v.a multipartBuilder = new v.a();
            multipartBuilder.a(v.f);
            // The part name is fixed, and the part's file name is the current time in
            // milliseconds.
            multipartBuilder.a("filedata", String.valueOf(System.currentTimeMillis()), a0.a(req.mediaType, new File(req.filePath)));
            v requestBody = multipartBuilder.a();

            z.a requestBuilder = new z.a();
            requestBuilder.a(requestBody);
            requestBuilder.b(req.url);
            // auth type 2 sends the stored token, 3 a freshly generated one
            if (req.authType == 2) {
                requestBuilder.a("Authorization", CredentialStore.getToken(App.getInstance().getApplicationContext()));
            } else if (req.authType == 3) {
                requestBuilder.a("Authorization", RequestSigner.getInstance().generateToken());
            }
            if (req.body != null)
                requestBuilder.a((Object) req.body);

            z request = requestBuilder.a();

            call = client.a(request);
            b0 res = call.l();
            code = res.h();
            message = res.o();

            // A non-success response becomes an exception carrying the response text, so both
            // failure paths share the catch below.
            if (res.m())
                return res.a().j();
            else
                throw new Exception(res.a().j());
        } catch (Exception e) {
            // code and message keep whatever was read before the failure. If no response arrived,
            // code stays 0 and message stays null.
            error = e;
        }
        // error is always assigned here, because the try block either returns or throws.
        error.printStackTrace();
        // Failures before a call exists, such as building the request or file part, are only
        // printed. The listener is told only when a call was created and call.m() is false.
        if (!(call == null || call.m())) {
            if (listener != null) {
                listener.onError(error, code, message);
            }
        }
        return null;
    }

    /**
     * Unset fields stay null, and authType stays 0, which adds no Authorization header.
     */
    static class UploadBuilder {

        private String url;
        private String filePath;
        private u mediaType;
        private String body;
        private int authType;

        UploadBuilder() {
        }

        UploadBuilder setAuthType(int authType) {
            this.authType = authType;
            return this;
        }

        UploadBuilder setMediaType(u mediaType) {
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

    private static class UploadRequest {

        private String url;
        private String body;
        private int authType;
        private String filePath;
        private u mediaType;

        /**
         * The builder's fields are copied once, so later builder changes do not affect this
         * request.
         */
        private UploadRequest(UploadBuilder builder) {
            this.url = builder.url;
            this.filePath = builder.filePath;
            this.mediaType = builder.mediaType;
            this.body = builder.body;
            this.authType = builder.authType;
        }

    }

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
     * The body is sent as JSON only when non-null, and the tag is attached only when set. Failure
     * handling matches upload.
     */
    String execute(JsonRequest req) {
        h.e_2 call = null;
        Exception error;
        int code = 0;
        String message = null;
        try {
            w.b builder = new w.b();
            builder.a(30, TimeUnit.SECONDS);
            builder.c(30, TimeUnit.SECONDS);
            builder.b(30, TimeUnit.SECONDS);
            client = builder.a();

            z.a httpBuilder = new z.a();
            httpBuilder.b(req.url);
            // auth type 2 sends the stored token, 3 a freshly generated one
            if (req.authType == 2) {
                httpBuilder.a("Authorization", CredentialStore.getToken(App.getInstance().getApplicationContext()));
            } else if (req.authType == 3) {
                httpBuilder.a("Authorization", RequestSigner.getInstance().generateToken());
            }
            if (req.body != null)
                httpBuilder.a(a0.a(jsonMediaType, req.body));
            if (req.tag != null)
                httpBuilder.a((Object) req.tag);

            z request = httpBuilder.a();

            call = client.a(request);
            b0 res = call.l();
            code = res.h();
            message = res.o();

            if (res.m())
                return res.a().j();
            else
                throw new Exception(res.a().j());
        } catch (Exception e) {
            error = e;
        }
        error.printStackTrace();
        if (!(call == null || call.m())) {
            if (listener != null) {
                listener.onError(error, code, message);
            }
        }
        return null;
    }

}
