/*
 * Tests how HttpClient reports failures and how requests encode their POST bodies, sending real
 * calls through the shared HttpClient singleton. Each kind of failure maps to its own error code
 * on PokedexException. The test moves the static SERVER_URL first to a throwaway local server and
 * then to a closed port, so every later request goes wherever it was last set.
 */
package club.norladex.index;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.error.PokedexException;
import app.net.HttpClient;
import app.net.RequestFactory;
import club.norladex.index.dto.BaseRequest;
import club.norladex.index.dto.BaseResponse;

import static org.junit.Assert.assertEquals;

public class HttpClientTest extends AppTest {

    @Test
    public void failuresCarryTheirErrorCodes() throws Exception {
        BaseRequest unknownPath = RequestFactory.createInitRequest("", null, null);
        unknownPath.setApiUrl("/api/nothing");
        PokedexException status = failure(unknownPath);
        // -101 means the server answered with a non-success status, and the message carries that
        // status, here 404 for a path the server does not serve.
        assertEquals(-101, status.errorCode);
        assertEquals("网络请求失败，状态码：404", status.getMessage());

        PokedexException refused = failure(RequestFactory.createLoginRequest("nobody", "x", null));
        assertEquals(-104, refused.errorCode);
        assertEquals("用户名或密码错误", refused.getMessage());

        // Port 0 lets the system pick a free port. The handler answers every path with 200 and a
        // body that is not JSON, which the client reports as -102.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", exchange -> {
            byte[] body = "not json".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        notJson.start();
        try {
            HttpClient.SERVER_URL = "http://127.0.0.1:" + notJson.getAddress().getPort();
            assertEquals(-102, failure(RequestFactory.createRankListRequest(1, 20)).errorCode);
        } finally {
            notJson.stop(0);
        }

        // Nothing is expected to listen on port 1, so the connection fails before any response and
        // the client reports -103.
        HttpClient.SERVER_URL = "http://127.0.0.1:1";
        assertEquals(-103, failure(RequestFactory.createRankListRequest(1, 20)).errorCode);
    }

    @Test
    public void postContentIsFormEncodedWithoutNulls() {
        // Values are percent-encoded as UTF-8 with spaces as '+', and '&' and '=' are escaped so
        // they cannot split pairs. A null argument produces no pair at all.
        assertEquals("title=%E5%9B%BE%E9%89%B4+a%26b&content=x%3Dy",
                RequestFactory.createSuggestRequest("图鉴 a&b", "x=y", null).getHttpPostContent());
        assertEquals("channel_label=ch&token=t1",
                RequestFactory.createInitRequest("t1", null, "ch").getHttpPostContent());
    }

    /**
     * Any exception other than PokedexException fails the test through the cast. A request that
     * succeeds fails it with the API path in the message.
     */
    private static PokedexException failure(BaseRequest request) {
        try {
            HttpClient.getInstance().post(BaseResponse.class, request);
        } catch (Exception e) {
            return (PokedexException) e;
        }
        throw new AssertionError("no error for " + request.getApiUrl());
    }
}
