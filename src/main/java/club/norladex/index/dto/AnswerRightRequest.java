/*
 * Request body carrying a device id, an entry id and a token as public strings; the getters and
 * setters only read and write those same fields.
 */
package club.norladex.index.dto;

public class AnswerRightRequest extends BaseRequest{

    public String device_id;
    public String pokemon_id;

    public String token;

    public String getDevice_id() {
        return device_id;
    }

    public String getPokemon_id() {
        return pokemon_id;
    }

    public String getToken() {
        return token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setPokemon_id(String pokemon_id) {
        this.pokemon_id = pokemon_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
