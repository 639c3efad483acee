/*
 * Builds the request objects that HttpClient.post sends. Each method fills a DTO with its fields,
 * tags it with its API path and returns it as a BaseRequest. HttpClient appends that path to
 * SERVER_URL and posts the body that getHttpPostContent builds from the fields. The order of the
 * setter calls does not matter.
 */
package app.net;

import club.norladex.index.dto.AnswerRightRequest;
import club.norladex.index.dto.BaseRequest;
import club.norladex.index.dto.InitRequest;
import club.norladex.index.dto.LoginRequest;
import club.norladex.index.dto.RankListRequest;
import club.norladex.index.dto.RegisterRequest;
import club.norladex.index.dto.SuggestRequest;

public class RequestFactory {

    /**
     * Paging numbers are stored as strings; for example, page_index 2 and page_size 20 become "2"
     * and "20" in the /api/rank request.
     */
    public static BaseRequest createRankListRequest(int page_index, int page_size) {
        RankListRequest request = new RankListRequest();
        request.setApiUrl("/api/rank");
        request.setPage_index(String.valueOf(page_index));
        request.setPage_size(String.valueOf(page_size));
        return request;
    }

    public static BaseRequest createSuggestRequest(String title, String content, String contact) {
        SuggestRequest request = new SuggestRequest();
        request.setTitle(title);
        request.setContent(content);
        request.setContact(contact);
        request.setApiUrl("/api/suggest");
        return request;
    }

    /**
     * The /api/answer request carries the token, the device id and the pokemon id.
     */
    public static BaseRequest createAnswerRightRequest(String token,String deviceId,String pokemonId) {
        AnswerRightRequest request = new AnswerRightRequest();
        request.setApiUrl("/api/answer");
        request.setDevice_id(deviceId);
        request.setPokemon_id(pokemonId);
        request.setToken(token);
        return request;
    }

    /**
     * The /api/init request pairs the token and the device id with a channel label.
     */
    public static BaseRequest createInitRequest(String token,String deviceId, String channelLabel) {
        InitRequest request = new InitRequest();
        request.setApiUrl("/api/init");
        request.setToken(token);
        request.setDevice_id(deviceId);
        request.setChannel_label(channelLabel);
        return request;
    }


    /**
     * The login and register requests carry the same three fields and differ only in their class
     * and their path.
     */
    public static BaseRequest createLoginRequest(String username, String password,String deviceId) {
        LoginRequest request = new LoginRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setDevice_id(deviceId);
        request.setApiUrl("/api/login");
        return request;
    }

    public static BaseRequest createRegisterRequest(String username, String password,String deviceId) {
        RegisterRequest request = new RegisterRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setDevice_id(deviceId);
        request.setApiUrl("/api/register");
        return request;
    }

}
