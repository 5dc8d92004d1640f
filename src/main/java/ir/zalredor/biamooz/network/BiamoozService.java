/*
 * Wraps each server endpoint in one method that builds a request, sends it through the inherited
 * execute or upload call and maps the JSON reply onto a model class with one shared lenient Gson.
 * Every method follows the same steps: build a JSONObject body when the endpoint takes input, fill
 * a JsonRequestBuilder (or an UploadBuilder) with the URL, an auth type and the constructor's
 * token, then send. The sign-up, verification, login and password-reset calls use auth type 3, the
 * other calls use auth type 2, and getSplash chooses between them from the stored credentials.
 * Methods returning void send the request and drop the reply. Exceptions from execute, upload or
 * Gson are not caught here and reach the caller.
 */
package ir.zalredor.biamooz.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.model.CategoryData;
import ir.zalredor.biamooz.model.ChangePasswordResponse;
import ir.zalredor.biamooz.model.CheckCodeResponse;
import ir.zalredor.biamooz.model.CheckMobileResponse;
import ir.zalredor.biamooz.model.ForgetPasswordResponse;
import ir.zalredor.biamooz.model.LoginResponse;
import ir.zalredor.biamooz.model.MainData;
import ir.zalredor.biamooz.model.Master;
import ir.zalredor.biamooz.model.MasterProfile;
import ir.zalredor.biamooz.model.Order;
import ir.zalredor.biamooz.model.RegisterResponse;
import ir.zalredor.biamooz.model.ResendCodeResponse;
import ir.zalredor.biamooz.model.School;
import ir.zalredor.biamooz.model.SchoolData;
import ir.zalredor.biamooz.model.SearchResponse;
import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.model.TeacherData;
import ir.zalredor.biamooz.model.UploadResponse;
import ir.zalredor.biamooz.model.forum.ForumData;
import ir.zalredor.biamooz.model.forum.Profile;
import ir.zalredor.biamooz.model.forum.SearchResult;
import ir.zalredor.biamooz.model.forum.Topic;
import ir.zalredor.biamooz.model.forum.TopicData;
import ir.zalredor.biamooz.utils.CredentialStore;

import java.util.List;

import org.json.JSONObject;

/**
 * Gets execute, upload and MEDIA_TYPE_PNG from ApiClient and keeps only the parser and the token
 * as state, so sending a different token needs a new instance.
 */
public class BiamoozService extends ApiClient {
    /**
     * Built once in the constructor with lenient parsing, so replies that are not strict JSON,
     * such as unquoted names or single-quoted strings, are still read instead of raising a syntax
     * error.
     */
    private Gson gson;
    /**
     * Set once in the constructor and never changed. Every JSON call attaches it with setTag, and
     * uploadFile sends it as the upload body instead.
     */
    private String token;

    public BiamoozService(String token) {
        GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        gson = builder.create();
        this.token = token;
    }

    public CheckMobileResponse checkMobile(String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        // If put throws, the stack trace is printed and the request still goes out with whatever
        // fields were added before the failure; every body-building method below handles errors
        // this way.
        try {
            jsonObject.put("phone", phoneNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/chk_mobile");
        builder.setAuthType(3);
        builder.setBody(jsonObject.toString());
        builder.setTag(this.token);
        // Gson maps the reply onto CheckMobileResponse by matching JSON keys to field names, so
        // unknown keys are ignored and missing keys leave their fields at Java defaults.
        return gson.fromJson(execute(builder.build()), CheckMobileResponse.class);
    }

    public CheckCodeResponse checkCode(String mobileNumber, String verificationCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", mobileNumber);
            // The code goes out under activation_code, the same key register uses, while
            // confirmPasswordReset sends its code under the key code.
            jsonObject.put("activation_code", verificationCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/chk_code");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(3);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), CheckCodeResponse.class);

    }

    public ResendCodeResponse resendCode(String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/resend");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(3);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), ResendCodeResponse.class);
    }

    /**
     * Posts the verification code again with the account fields, so the caller must still hold the
     * phone and code used in checkCode. City, grade and user type are sent as plain integers,
     * unchanged.
     */
    public RegisterResponse register(String name, String password, String phoneNumber, String verificationCode, int city, int grade, int userType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("password", password);
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("activation_code", verificationCode);
            jsonObject.put("city_id", city);
            jsonObject.put("grade_id", grade);
            // dev_type is a constant 0 for every registration sent from this method, whatever the
            // arguments.
            jsonObject.put("dev_type", 0);
            jsonObject.put("type", userType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/register");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(3);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), RegisterResponse.class);
    }

    public LoginResponse login(String phoneNumber, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/login");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(3);
        builder.setTag(this.token);
        // The reply is only parsed here; this instance keeps the token it was built with, so any
        // token in LoginResponse has no effect on later calls unless the caller builds a new
        // service with it.
        return gson.fromJson(execute(builder.build()), LoginResponse.class);
    }

    public ForgetPasswordResponse requestPasswordReset(String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        // First of the two reset steps (s1), carrying only the phone; confirmPasswordReset posts
        // to s2 with the phone, the new password and a code.
        builder.setUrl("https://api.example/ws/v1/forget_password/s1");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(3);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), ForgetPasswordResponse.class);
    }

    public void confirmPasswordReset(String mobileNumber, String newPassword, String verificationCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", mobileNumber);
            jsonObject.put("password", newPassword);
            jsonObject.put("code", verificationCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/forget_password/s2");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(3);
        builder.setTag(this.token);
        // The reply is discarded, so this method gives the caller no sign of whether the reset was
        // accepted, only exceptions from execute.
        execute(builder.build());
    }

    public ChangePasswordResponse changePassword(String oldPassword, String newPassword) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("old_pass", oldPassword);
            jsonObject.put("new_pass", newPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/change_password");
        builder.setBody(jsonObject.toString());
        // Unlike the reset calls, this one uses auth type 2 and sends no phone number, only the
        // old and new passwords.
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), ChangePasswordResponse.class);
    }

    public List<CategoryData> getLibraries(int cityId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        // cityId becomes the last path segment, e.g. 12 gives /libraries/12; none of the lookup
        // calls set a body.
        builder.setUrl("https://api.example/ws/v1/libraries/" + cityId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        // The anonymous TypeToken subclass keeps the full List<CategoryData> type, which a plain
        // class literal cannot express because of erasure, so Gson builds CategoryData elements
        // instead of generic maps.
        return gson.fromJson(execute(builder.build()), new TypeToken<List<CategoryData>>() {
        }.getType());
    }

    public List<CategoryData> getInstitutes(int cityId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/institutes/" + cityId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), new TypeToken<List<CategoryData>>() {
        }.getType());
    }

    /**
     * Academies and schools come from different paths but both parse into SchoolData, so that
     * class must fit both reply shapes.
     */
    public SchoolData getAcademy(int cityId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/academies/" + cityId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), SchoolData.class);
    }

    public SchoolData getSchool(int cityId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/schools/" + cityId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), SchoolData.class);
    }

    public MainData getMain(int cityId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/main/" + cityId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), MainData.class);
    }

    /**
     * The masters list for a city parses into TeacherData, while getMaster below parses a single
     * entry into Master.
     */
    public TeacherData getTeacher(int cityId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/masters/" + cityId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), TeacherData.class);
    }

    /**
     * masterId is a single master's id, not a city id; e.g. 7 gives /master/7.
     */
    public Master getMaster(int masterId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/master/" + masterId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), Master.class);
    }

    public void logout(String gcmId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only gcm_id is sent; the reply is dropped, so the caller cannot see whether the
            // server ended the session.
            jsonObject.put("gcm_id", gcmId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/logout");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    /**
     * Takes no id and reads /user/profile, while getUser reads /users/show/{userId}; both parse
     * into the same Profile type.
     */
    public Profile getUserProfile() {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/user/profile");
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), Profile.class);
    }

    public Profile getUser(int userId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/users/show/" + userId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), Profile.class);
    }

    public void updateUserProfile(String picName, String bDate, String about, int gender) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Under org.json, put with a null value removes the key, so a null argument leaves
            // that field out of the body rather than sending it as null.
            jsonObject.put("profile_pic", picName);
            jsonObject.put("birth_date", bDate);
            jsonObject.put("profile_text", about);
            jsonObject.put("gender", gender);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/user/profile/update");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    /**
     * The choice reads stored credentials through the App instance, not this.token, so an instance
     * built with a token still uses type 3 when nothing is stored, and the token is attached as
     * tag in both cases.
     */
    public SplashData getSplash() {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/splash");
        // auth type depends on whether a stored token exists
        builder.setAuthType(CredentialStore.hasToken(App.getInstance().getApplicationContext())
                ? 2 : 3);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), SplashData.class);
    }

    /**
     * Posts name, grade and city to /profile, a different endpoint and field set from
     * updateUserProfile, which updates picture, birth date, text and gender.
     */
    public void updateProfile(String name, int grade, int city) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("grade_id", grade);
            jsonObject.put("city_id", city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/profile");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    public void updateMasterAccount(Master m) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/master/account/update");
        // Master is serialized whole with the same Gson instance, so the body keys follow Master's
        // field names, and null fields are left out under Gson's default settings.
        builder.setBody(gson.toJson(m));
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    public MasterProfile getMasterProfile() {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/master/account/show");
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), MasterProfile.class);
    }

    public void requestSchool(String name, int cityId, String extraDesc) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("city_id", cityId);
            // The free text goes under desc next to name and city_id; under org.json a null
            // extraDesc drops the desc key from the body.
            jsonObject.put("desc", extraDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/schoolRequest");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    public School getSchoolInfo(int schoolId) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/school/" + schoolId);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), School.class);
    }

    public ForumData getForum() {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/forum");
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), ForumData.class);
    }

    public TopicData getForumCategory(int catId, int page) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        // Both ids become path segments in order, e.g. catId 4 and page 2 give
        // /forum/category/4/2.
        builder.setUrl("https://api.example/ws/v1/forum/category/" + catId + "/" + page);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), TopicData.class);
    }

    public Topic getForumThread(int threadId, int page) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        // Same pattern with the thread id, e.g. threadId 30 and page 1 give /forum/thread/30/1,
        // parsed into a single Topic.
        builder.setUrl("https://api.example/ws/v1/forum/thread/" + threadId + "/" + page);
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), Topic.class);
    }

    public void likeForumPost(int replyId, int flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reply_id", replyId);
            // flag is sent unchanged as the integer is_liked, so the caller decides whether the
            // call likes or unlikes the reply.
            jsonObject.put("is_liked", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/forum/postLike");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    public void reportForumPost(int postId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The post id goes under reply_id, the same key likeForumPost uses, so a post is
            // addressed by its reply id in both calls.
            jsonObject.put("reply_id", postId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/forum/postReport");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    /**
     * Sends the chosen forum name as user_name and drops the reply, so the caller cannot see here
     * whether the name was accepted.
     */
    public void setForumUserName(String username) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", username);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/forum/setUserName");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    public void createThread(int catId, String title, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The category argument is sent as sub_cat_id, so callers must pass a subcategory id
            // rather than a top-level forum category.
            jsonObject.put("sub_cat_id", catId);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/forum/thread/new");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    public void postReply(int threadId, String content, int quoteId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", threadId);
            jsonObject.put("content", content);
            // quote_id is added only when positive; e.g. quoteId 0 or -1 gives a body with just
            // thread_id and content, which posts an unquoted reply.
            if (quoteId > 0)
                jsonObject.put("quote_id", quoteId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/forum/thread/reply/new");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }

    public UploadResponse uploadFile(String filePath) {
        // Uses UploadBuilder and upload instead of the JSON path, and the file is always declared
        // with MEDIA_TYPE_PNG, whatever its extension.
        UploadBuilder builder = new UploadBuilder();
        builder.setUrl("https://api.example/ws/up.php");
        builder.setFilePath(filePath);
        builder.setMediaType(MEDIA_TYPE_PNG);
        builder.setAuthType(2);
        // Here the token is set as the body rather than as the tag, unlike every JSON call in this
        // class.
        builder.setBody(this.token);
        // upload returns the server reply, which Gson maps onto UploadResponse.
        return gson.fromJson(upload(builder.build()), UploadResponse.class);
    }

    public List<Order> getOrders() {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/orders");
        builder.setAuthType(2);
        builder.setTag(this.token);
        // Parsed as a JSON array of Order through a TypeToken; getMasterOrders does the same
        // against /masterOrders.
        return gson.fromJson(execute(builder.build()), new TypeToken<List<Order>>() {
        }.getType());
    }

    public List<Order> getMasterOrders() {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/masterOrders");
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), new TypeToken<List<Order>>() {
        }.getType());
    }

    /**
     * Forum search returns SearchResult entries from the forum model, while search below returns
     * SearchResponse entries from a separate endpoint.
     */
    public List<SearchResult> searchForum(String word) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("word", word);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/forum/search");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), new TypeToken<List<SearchResult>>() {
        }.getType());
    }

    public List<SearchResponse> search(String word, int cityId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("word", word);
            // cityId limits the general search to one city; the forum search above sends only the
            // word.
            jsonObject.put("city_id", cityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/search");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        return gson.fromJson(execute(builder.build()), new TypeToken<List<SearchResponse>>() {
        }.getType());
    }

    /**
     * Sends only master_id and drops the reply; the order can be read back later through getOrders
     * or getMasterOrders.
     */
    public void createOrder(int masterId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("master_id", masterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setUrl("https://api.example/ws/v1/order");
        builder.setBody(jsonObject.toString());
        builder.setAuthType(2);
        builder.setTag(this.token);
        execute(builder.build());
    }
}
