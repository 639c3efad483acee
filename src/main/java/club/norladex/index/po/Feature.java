/*
 * A plain data holder for a feature: numeric id, name and a description text, with getters and
 * setters.
 */
package club.norladex.index.po;

public class Feature {

    public int id;
    public String name;
    public String desc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
