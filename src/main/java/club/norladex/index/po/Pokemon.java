/*
 * Holds one entry's text fields and lists alongside three packed ints from which getters decode
 * small values. param1 packs gender, spec and the entry number; param2 packs six 4-bit base stats;
 * param3 keeps the pre-evolution number in its low 16 bits. The getters shift and mask on every
 * call, so setting a param changes the decoded values at once.
 */
package club.norladex.index.po;

import common.CommonUtils;

import java.util.List;

public class Pokemon {
    /**
     * param1 layout: bits 0-3 gender, 4-7 spec, 8-19 number (0-4095); e.g. 0x19A3 gives gender 3,
     * spec 10, number 25.
     */
    public int param1;

    /**
     * param2 layout from the top: hp bits 28-31, atk 24-27, sp_atk 20-23, defense 16-19,
     * sp_defense 12-15, speed 8-11; bits 0-7 are not read.
     */
    public int param2;
    /**
     * Only the low 16 bits are read, by getBef_evo.
     */
    public int param3;


    /**
     * Each stat is 0-15 because of the 0xf mask; e.g. param2 0x5A3C7200 decodes to hp 5, atk 10,
     * sp_atk 3, defense 12, sp_defense 7, speed 2.
     */
    public byte getAtk(){
        return (byte) ((param2 >>24)&0xf);
    }

    public String getAft_evo() {
        return CommonUtils.formatNumber(aft_evo);
    }

    public String getBef_evo() {
        // A zero low half means no pre-evolution and returns an empty string without calling
        // formatNumber.
        int bef; return (bef = param3 & 0xffff) == 0 ? "" : CommonUtils.formatNumber(String.valueOf(bef));
    }

    public Classification getClassification() {
        return classification;
    }

    public byte getDefense() {
        return (byte) ((param2 >>16)&0xf);
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public byte getGender() {
        return (byte) (param1&0xf);
    }

    public String getHeight() {
        return height;
    }

    /**
     * The mask after the shift drops sign-extended bits, so a negative param2 still yields 0-15.
     */
    public byte getHp(){
        return (byte) ((param2 >>28)&0xf);
    }

    public short getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Nature> getNatures() {
        return natures;
    }

    public String getNum() {
        return CommonUtils.formatNumber(String.valueOf((param1>>8)&0xfff));
    }

    public int getParam1() {
        return param1;
    }

    public int getParam2() {
        return param2;
    }

    public int getParam3() {
        return param3;
    }

    public String getRemark() {
        return remark;
    }

    public byte getSp_atk() {
        return (byte) ((param2 >>20)&0xf);
    }

    public byte getSp_defense() {
        return (byte) ((param2 >>12)&0xf);
    }

    public byte getSpec() {
        return (byte) ((param1>>4)&0xf);
    }

    public byte getSpeed() {
        return (byte) ((param2 >>8)&0xf);
    }

    public List<Nature> getWeaknesses() {
        return weaknesses;
    }

    public String getWeight() {
        return weight;
    }

    public short id;

    public String name;

    public Classification classification;

    public String aft_evo;

    public List<Feature> features;

    public String weight;

    public String height;

    public List<Nature> natures;

    public List<Nature> weaknesses;

    public String desc;

    public String desc2;

    public String remark;

    public void setAft_evo(String aft_evo) {
        this.aft_evo = aft_evo;
    }

    public void setClassification(Classification classification) {
        this.classification = classification;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNatures(List<Nature> natures) {
        this.natures = natures;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    public void setParam3(int param3) {
        this.param3 = param3;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWeaknesses(List<Nature> weaknesses) {
        this.weaknesses = weaknesses;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
