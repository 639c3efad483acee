/*
 * Serializable aggregate for one detail entry: name and number, type and weakness display lists,
 * abilities, six base stats held as bytes, evolution links that nest further PokemonDetail
 * objects, and raw image bytes.
 */
package club.norladex.index.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PokemonDetail implements Serializable{

    /**
     * 编号
     */
    public String num;
    /**
     * 名称
     */
    public String name;

    public List<NatureDisplay> types = new ArrayList<>();

    public short id;

    public String classification;

    public List<Ability> abilities = new ArrayList<>();


    public String height;



    /**
     * Unlike the lists above, evolutions, preEvolution and variants start null, so readers must
     * null-check them.
     */
    public List<PokemonDetail> evolutions;

    public PokemonDetail preEvolution;

    public List<PokemonDetail> variants;

    public List<NatureDisplay> weaknesses = new ArrayList<>();

    public String desc;
    public String desc2;

    public String remark;

    public byte hp;
    public byte atk;
    public byte defense;
    public byte spAtk;
    public byte spDefense;
    public byte speed;

    public String weight;

    public byte spec;

    public byte[] image;

    public byte gender;

    public PokemonDetail(){

    }

    public String getDesc() {
        return desc;
    }

    public List<NatureDisplay> getWeaknesses() {
        return weaknesses;
    }

}
