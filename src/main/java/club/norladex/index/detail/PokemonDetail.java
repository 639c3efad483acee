package club.norladex.index.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so every field type must be Serializable too. The nested PokemonDetail references
 * serialize the whole linked graph.
 */
public class PokemonDetail implements Serializable{

    /**
     * 名称
     */
    public String title;
    /**
     * 分类
     */
    public String subtitle;

    public List<NatureDisplay> types = new ArrayList<>();

    public short number;

    public String description;

    public List<Ability> abilities = new ArrayList<>();


    public String image;



    /**
     * evolutions, preEvolution and variants start null, while the lists above start empty.
     */
    public List<PokemonDetail> evolutions;

    public PokemonDetail preEvolution;

    public List<PokemonDetail> variants;

    public List<NatureDisplay> natures = new ArrayList<>();

    public String desc;
    public String desc2;

    public String remark;

    public byte hp;
    public byte atk;
    public byte defense;
    public byte spAtk;
    public byte spDefense;
    public byte speed;

    public String cover;

    public byte rarity;

    public byte[] sound;

    public byte flag;

    public PokemonDetail(){

    }

    public String getDesc() {
        return desc;
    }

    public List<NatureDisplay> getNatures() {
        return natures;
    }

}
