/*
 * Turns a Nature into a Serializable display record holding its name, a colour read from resources
 * and an icon resource id. fromNature runs two parallel switches over the same name strings, one
 * for the colour and one for the icon. The two stay matched only if every case is added to both. A
 * name that matches no case leaves color and iconRes at 0.
 */
package club.norladex.index.detail;

import android.content.Context;
import android.content.res.Resources;

import club.norladex.index.R;
import club.norladex.index.po.Nature;

import java.io.Serializable;

/**
 * PokemonDetail, which is also Serializable, holds lists of these, so every field here must stay
 * serializable.
 */
public class NatureDisplay implements Serializable{

    /**
     * Mipmap resource id of the type button icon, or 0 when the name matched no case.
     */
    public int iconRes;
    /**
     * Resolved colour value, not a resource id; 0 (fully transparent) when the name matched no
     * case.
     */
    public int color;
    public String natureName;


    /**
     * Matching uses exact string equality on nature.getName(), so a null name throws
     * NullPointerException at the first switch, and extra whitespace matches no case.
     */
    public static NatureDisplay fromNature(Context context, Nature nature) {

        NatureDisplay nd = new NatureDisplay();
        nd.natureName = nature.getName();
        Resources res = context.getResources();

        // Starting at 0 lets a name outside the eighteen listed cases fall through without error
        // and leave color 0.
        int c = 0;

        switch (nature.getName()) {
            case "虫":
                c = res.getColor(R.color.nature_insect);
                break;
            case "龙":
                c = res.getColor(R.color.nature_dragon);
                break;

            case "电":
                c = res.getColor(R.color.nature_elec);
                break;

            case "恶":
                c = res.getColor(R.color.nature_evil);
                break;

            case "格斗":
                c = res.getColor(R.color.nature_fight);
                break;

            case "火":
                c = res.getColor(R.color.nature_fire);
                break;

            case "飞行":
                c = res.getColor(R.color.nature_flight);
                break;

            case "幽灵":
                c = res.getColor(R.color.nature_ghost);
                break;

            case "草":
                c = res.getColor(R.color.nature_grass);
                break;

            case "地面":
                c = res.getColor(R.color.nature_ground);
                break;

            case "冰":
                c = res.getColor(R.color.nature_ice);
                break;

            case "一般":
                c = res.getColor(R.color.nature_normal);
                break;

            case "毒":
                c = res.getColor(R.color.nature_posion);
                break;

            case "妖精":
                c = res.getColor(R.color.nature_ring);
                break;

            case "岩石":
                c = res.getColor(R.color.nature_rock);
                break;
            case "钢":
                c = res.getColor(R.color.nature_steel);
                break;

            case "超能力":
                c = res.getColor(R.color.nature_super);
                break;

            case "水":
                c = res.getColor(R.color.nature_water);
                break;
        }

        nd.color = c;


        int iconRes = 0;



        // Lists the same eighteen names as the colour switch; a name added to only one switch
        // gives a colour with icon 0, or an icon with colour 0.
        switch (nature.getName()) {
            case "虫":
                iconRes = R.mipmap.btn_bug;
                break;
            case "龙":
                iconRes = R.mipmap.btn_dragon;
                break;

            case "电":
                iconRes = R.mipmap.btn_electric;
                break;

            case "恶":
                iconRes = R.mipmap.btn_evil;
                break;

            case "格斗":
                iconRes = R.mipmap.btn_fight;
                break;

            case "火":
                iconRes = R.mipmap.btn_fire;
                break;

            case "飞行":
                iconRes = R.mipmap.btn_flight;
                break;

            case "幽灵":
                iconRes = R.mipmap.btn_ghost;
                break;

            case "草":
                iconRes = R.mipmap.btn_grass;
                break;

            case "地面":
                iconRes = R.mipmap.btn_ground;
                break;

            case "冰":
                iconRes = R.mipmap.btn_ice;
                break;

            case "一般":
                iconRes = R.mipmap.btn_normal;
                break;

            case "毒":
                iconRes = R.mipmap.btn_poison;
                break;

            case "妖精":
                iconRes = R.mipmap.btn_ring;
                break;

            case "岩石":
                iconRes = R.mipmap.btn_rock;
                break;
            case "钢":
                iconRes = R.mipmap.btn_steel;
                break;

            case "超能力":
                iconRes = R.mipmap.btn_super;
                break;

            case "水":
                iconRes = R.mipmap.btn_water;
                break;
        }

        nd.iconRes = iconRes;

        return nd;
    }
}
