/*
 * Sends synchronous form-encoded POST requests to SERVER_URL plus an API path and turns the JSON
 * reply into a BaseResponse subclass with the shared Gson instance. post takes the body and the
 * path from a BaseRequest, while postContent takes both as strings; the two share one base
 * OkHttpClient through the lazily created singleton. Every failure leaves as a
 * PokedexDetailedException: -101 for a non-2xx status, -102 for unparsable JSON, -103 for an I/O
 * error and -104 when the reply's own code is not 0.
 */
package app.net;

import app.util.AppLogConfig;
import app.util.JsonHelper;
import common.CommonUtils;
import app.error.PokedexDetailedException;

import club.norladex.index.dto.BaseRequest;
import club.norladex.index.dto.BaseResponse;

import com.google.gson.JsonSyntaxException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    /**
     * Both methods send their body strings as-is under this content type.
     */
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * The app's server; the system property server.url points it elsewhere, e.g. at a stand-in on
     * this machine.
     */
    public static String SERVER_URL = System.getProperty("server.url", "http://www.server.example");

    /**
     * Base client; each call derives its own client from it with newBuilder, which shares this
     * client's connection pool while adding the 30 s timeouts.
     */
    public OkHttpClient client = new OkHttpClient.Builder().build();

    public static HttpClient instance;

    /**
     * Synchronized so that threads racing on the first call do not build two instances; later
     * calls return the stored one.
     */
    public synchronized static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the reply arrives or a 30 s timeout fires, so it has to run
     * off Android's main thread.
     */
    public <T extends BaseResponse> T post(final Class<T> responseClass,  BaseRequest request) {
        try {
            final String postContent = request.getHttpPostContent();
            // The URL is plain concatenation, so getApiUrl has to start with a slash, as the
            // RequestFactory paths such as "/api/rank" do.
            final String message = SERVER_URL + request.getApiUrl();
            CommonUtils.log(AppLogConfig.LogLevel.NET, "OkHttpUtil-post", message);

            final RequestBody postBody = RequestBody.create(HttpClient.FORM_CONTENT_TYPE, postContent);
            Request.Builder builder = new Request.Builder();
            builder.url(new StringBuilder(SERVER_URL).append(request.getApiUrl()).toString());
            builder.method("POST", postBody);
            final Request okrequest = builder.build();
            OkHttpClient.Builder helper = client.newBuilder();
            helper.readTimeout(30, TimeUnit.SECONDS);
            helper.connectTimeout(30, TimeUnit.SECONDS);
            final OkHttpClient realClient = helper.build();
            try {
                final Call call = realClient.newCall(okrequest);
                Response response = call.execute();
                final int code = response.code();
                // For example, a 404 closes the response and throws code -101 with the message
                // "404".
                if (!(code >= 200 && code < 300))  {
                    response.close();
                    throw new PokedexDetailedException(-101, String.valueOf(response.code()));
                }
                // string() reads the whole body and closes it, so this path needs no separate
                // close.
                final String content = response.body().string();
                CommonUtils.log(AppLogConfig.LogLevel.NET, "OkHttpUtil-response", content);

                final T result;
                try {
                    result = JsonHelper.Instance.INSTANCE.gson.fromJson(content, responseClass);
                } catch (JsonSyntaxException jsonSyntaxException) {
                    jsonSyntaxException.printStackTrace();
                    throw new PokedexDetailedException(-102, jsonSyntaxException);
                }
                // A reply that parses but carries a nonzero code is a server-side error; its msg
                // becomes the exception message under -104.
                if (result.code != 0) {
                    throw new PokedexDetailedException(-104, result.msg);
                }
                return result;
            } catch (IOException exception) {
                exception.printStackTrace();
                throw new PokedexDetailedException(-103, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    /**
     * Same steps and error codes as post, for callers that already hold the encoded body and the
     * path, for example apiUrl "/api/rank".
     */
    public <T extends BaseResponse> T postContent(final Class<T> responseClass,  String postContent,final String apiUrl) {
        try {
            final String message = SERVER_URL + apiUrl;
            CommonUtils.log(AppLogConfig.LogLevel.NET, "OkHttpUtil-post", message);

            final RequestBody postBody = RequestBody.create(HttpClient.FORM_CONTENT_TYPE, postContent);
            Request.Builder builder = new Request.Builder();
            builder.url(SERVER_URL + apiUrl);
            builder.method("POST", postBody);
            final Request okrequest = builder.build();
            OkHttpClient.Builder helper = client.newBuilder();
            helper.readTimeout(30, TimeUnit.SECONDS);
            helper.connectTimeout(30, TimeUnit.SECONDS);
            final OkHttpClient realClient = helper.build();
            try {
                final Call call = realClient.newCall(okrequest);
                Response response = call.execute();
                final int code = response.code();
                if (!(code >= 200 && code < 300))  {
                    response.close();
                    throw new PokedexDetailedException(-101, String.valueOf(response.code()));
                }
                final String content = response.body().string();
                CommonUtils.log(AppLogConfig.LogLevel.NET, "OkHttpUtil-response", content);

                final T result;
                try {
                    result = JsonHelper.Instance.INSTANCE.gson.fromJson(content, responseClass);
                } catch (JsonSyntaxException jsonSyntaxException) {
                    jsonSyntaxException.printStackTrace();
                    throw new PokedexDetailedException(-102, jsonSyntaxException);
                }
                if (result.code != 0) {
                    throw new PokedexDetailedException(-104, result.msg);
                }
                return result;
            } catch (IOException exception) {
                exception.printStackTrace();
                throw new PokedexDetailedException(-103, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without having to declare it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
