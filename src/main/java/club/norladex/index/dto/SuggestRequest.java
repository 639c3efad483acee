/*
 * Feedback form request; title, content and contact are posted under those names, and a null one
 * is left out.
 */
package club.norladex.index.dto;

public class SuggestRequest extends BaseRequest {

    public String title;
    public String content;
    public String contact;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
