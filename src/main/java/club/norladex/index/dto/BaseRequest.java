/*
 * Base for form requests. A subclass declares public fields, and getHttpPostContent turns them
 * into the body sent to apiUrl.
 */
package club.norladex.index.dto;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * A request posts its subclass's fields form-encoded to apiUrl.
 */
public class BaseRequest {

    public String apiUrl;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * "name=value&..." of the subclass's non-null fields, URL-encoded, so it holds no space.
     */
    public String getHttpPostContent() {
        StringBuilder content = new StringBuilder();
        // getDeclaredFields lists only the runtime class's own fields, so a subclass never sends
        // apiUrl. The JVM also does not fix the order of the fields.
        for (Field field : getClass().getDeclaredFields()) {
            Object value;
            String encoded;
            try {
                value = field.get(this);
                // For example, title "a b", content null and contact "x" give
                // "title=a+b&contact=x" (order may vary). URLEncoder writes a space as '+', and
                // the null field is skipped.
                encoded = value == null ? null : URLEncoder.encode(value.toString(), "UTF-8");
            } catch (IllegalAccessException | UnsupportedEncodingException e) {
                // A private field in a subclass fails field.get here, and the call ends with this
                // exception.
                throw new IllegalStateException(e);
            }
            if (Modifier.isStatic(field.getModifiers()) || value == null) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(field.getName()).append('=').append(encoded);
        }
        return content.toString();
    }
}
