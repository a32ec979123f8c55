/*
 * View model for one plan item, holding display text, links, images, a time value and an int type.
 * Instances are built through several constructors or copied from a Program or another PlanVO, and
 * isDef, isBoom and isTotal compare type against the three constants.
 */
package com.obvobex.epiroc.data;

public class PlanVO {

    /**
     * TYPE_DEF is what the no-argument constructor sets; constructors taking an int type store
     * whatever value they receive without checking it.
     */
    public static final int TYPE_DEF = -1;
    public static final int TYPE_BOOM = 0;
    public static final int TYPE_TOTAL = 1;
    private String title;
    private String text;
    private String url;
    private String img;
    private String machine;
    private String flag;
    private String machineImg;
    private float time;
    private int type;

    public PlanVO(){
        type = TYPE_DEF;
    }

    /**
     * Only type is set; the strings stay null and time stays 0.
     */
    public PlanVO(int type){
        this.type = type;
    }

    public PlanVO(float time, int type){
        this.time = time;
        this.type = type;
    }

    public PlanVO(String title, String text, String machine) {
        this.title = title;
        this.text = text;
        this.machine = machine;
        type = TYPE_DEF;
    }

    /**
     * The long time is widened to float and the type is fixed to TYPE_DEF.
     */
    public PlanVO(String title, String text, String machine, long time, String url, String img) {
        this(title, text, machine, time, TYPE_DEF, url, img);
    }

    public PlanVO(String title, String text, String machine, float time, int type, String url, String img) {
        this.title = title;
        this.text = text;
        this.machine = machine;
        this.time = time;
        this.type = type;
        this.url = url;
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDef(){
        return type == TYPE_DEF;
    }

    public boolean isBoom(){
        return type == TYPE_BOOM;
    }

    public boolean isTotal(){
        return type == TYPE_TOTAL;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMachineImg() {
        return machineImg;
    }

    public void setMachineImg(String machineImg) {
        this.machineImg = machineImg;
    }

    /**
     * Delegates to the no-argument constructor first so the type is TYPE_DEF.
     */
    public PlanVO(String machineImg) {
        this();
        this.machineImg = machineImg;
    }

    /**
     * Copies Program fields one to one: wpImg becomes img, procedureTitle becomes title, produce
     * becomes text and wpFlag becomes flag, while type stays TYPE_DEF.
     */
    public static PlanVO create(Program program) {
        PlanVO vo = new PlanVO();
        vo.img = program.getWpImg();
        vo.title = program.getProcedureTitle();
        vo.text = program.getProduce();
        vo.machine = program.getMachineName();
        vo.time = program.getProcedureTime();
        vo.url = program.getLinkUrl();
        vo.flag = program.getWpFlag();
        vo.machineImg = program.getMachineImg();
        return vo;
    }

    /**
     * Rebuilds through the seven-argument constructor, so flag and machineImg are left null in the
     * copy.
     */
    public static PlanVO create(PlanVO planVO){
        return new PlanVO(planVO.title,planVO.text,planVO.machine,planVO.time,planVO.type,planVO.url,planVO.img);
    }
}
