/*
 * One page of the ranking, with one Entry per user holding the name, a time text and the point
 * count.
 */
package club.norladex.index.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds rank entries. The list starts empty, and neither class is Serializable.
 */
public class RankList {

    public static class Entry {
        public String userName;
        public String time;
        public int point;
    }

    public List<Entry> entries = new ArrayList<>();

    public RankList() {

    }


}
