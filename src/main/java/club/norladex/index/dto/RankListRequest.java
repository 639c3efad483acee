/*
 * Asks for one ranking page; the field names page_index and page_size become the form keys.
 */
package club.norladex.index.dto;

public class RankListRequest extends BaseRequest {

    public String page_index;
    public String page_size;

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }
}
