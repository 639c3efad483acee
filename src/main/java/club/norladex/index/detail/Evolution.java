package club.norladex.index.detail;

import java.util.ArrayList;
import java.util.List;

public class Evolution {

    public String title;
    public String subtitle;

    /**
     * Starts empty, never null; the ids are shorts, the same type as Pokemon.getId.
     */
    public List<Short> ids = new ArrayList<>();

    public String getTitle() {
        return title;
    }
}
