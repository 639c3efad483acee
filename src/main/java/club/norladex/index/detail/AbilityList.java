package club.norladex.index.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Skill entries. The list starts empty, and neither class is Serializable.
 */
public class AbilityList {

    public static class Skill {
        public String name;
        public String description;
        public int level;
    }

    public List<Skill> abilities = new ArrayList<>();

    public AbilityList() {

    }


}
