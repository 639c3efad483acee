/*
 * A plain data holder of a classification's numeric id and name.
 */
package club.norladex.index.po;

public class Classification {

    public int id;
    public String name;

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
