package app.net;

import app.util.AppLogConfig;
import app.util.JsonHelper;
import common.CommonUtils;
import text.StringHelper;
import app.error.PokedexDetailedException;

import club.norladex.index.dto.BaseRequest;
import club.norladex.index.dto.BaseResponse;

import f.s;
import f.t;
import f.v;
import f.w;
import f.y;
import f.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    public static final s FORM_CONTENT_TYPE = s.a("application/x-www-form-urlencoded");

    public t client = new t(new t.b_2());

    public static HttpClient instance;

    public synchronized static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseResponse> T post(final Class<T> responseClass,  BaseRequest request) {
        try {
            final String postContent = request.getHttpPostContent();
            final String message = "http://www.server.example" + request.getApiUrl();
            CommonUtils.log(AppLogConfig.LogTags.NET, "OkHttpUtil-post", message);

            final y postBody = y.a(HttpClient.FORM_CONTENT_TYPE, postContent);
            w.b_2 builder = new w.b_2();
            builder.a(StringHelper.newBuilder("http://www.server.example").append(request.getApiUrl()).toString());
            builder.a("POST", postBody);
            final w okrequest = builder.a();
            t.b_2 helper = new t.b_2(client);
            helper.b(30, TimeUnit.SECONDS);
            helper.a(30, TimeUnit.SECONDS);
            final t realClient = new t(helper);
            try {
                final v call = new v(realClient, okrequest);
                z response = call.a();
                final int code = response.c;
                if (!(code >= 200 && code < 300))  {
                    throw new PokedexDetailedException(-101, String.valueOf(response.c));
                }
                final String content = response.g.q();
                final String message1 = content;
                CommonUtils.log(AppLogConfig.LogTags.NET, "OkHttpUtil-response", message1);

                final BaseResponse videoResponse;
                JsonHelper helper1 = JsonHelper.Instance.INSTANCE;
                try {
                    videoResponse = (BaseResponse) helper1.gson.a(content, responseClass);
                } catch (d.c.b.w jsonSyntaxException) {
                    jsonSyntaxException.printStackTrace();
                    throw new PokedexDetailedException(-102, jsonSyntaxException);
                }
                if (videoResponse.code != 0) {
                    throw new PokedexDetailedException(-104, videoResponse.msg);
                }
                return (T)videoResponse;
            } catch (IOException exception) {
                exception.printStackTrace();
                throw new PokedexDetailedException(-103, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    @SuppressWarnings("unchecked")
    public <T extends BaseResponse> T postContent(final Class<T> responseClass,  String postContent,final String apiUrl) {
        try {
            final String message = "http://www.server.example" + apiUrl;
            CommonUtils.log(AppLogConfig.LogTags.NET, "OkHttpUtil-post", message);

            final y postBody = y.a(HttpClient.FORM_CONTENT_TYPE, postContent);
            w.b_2 builder = new w.b_2();
            builder.a("http://www.server.example" + apiUrl);
            builder.a("POST", postBody);
            final w okrequest = builder.a();
            t.b_2 helper = new t.b_2(client);
            helper.b(30, TimeUnit.SECONDS);
            helper.a(30, TimeUnit.SECONDS);
            final t realClient = new t(helper);
            try {
                final v call = new v(realClient, okrequest);
                z response = call.a();
                final int code = response.c;
                if (!(code >= 200 && code < 300))  {
                    throw new PokedexDetailedException(-101, String.valueOf(response.c));
                }
                final String content = response.g.q();
                final String message1 = content;
                CommonUtils.log(AppLogConfig.LogTags.NET, "OkHttpUtil-response", message1);

                final BaseResponse videoResponse;
                JsonHelper helper1 = JsonHelper.Instance.INSTANCE;
                try {
                    videoResponse = (BaseResponse) helper1.gson.a(content, responseClass);
                } catch (d.c.b.w jsonSyntaxException) {
                    jsonSyntaxException.printStackTrace();
                    throw new PokedexDetailedException(-102, jsonSyntaxException);
                }
                if (videoResponse.code != 0) {
                    throw new PokedexDetailedException(-104, videoResponse.msg);
                }
                return (T)videoResponse;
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
