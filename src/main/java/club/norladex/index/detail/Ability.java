/*
 * Serializable name and value pair describing one ability of a detail entry.
 */
package club.norladex.index.detail;

import java.io.Serializable;

public class Ability implements Serializable {

    public String name;
    public String value;
}
