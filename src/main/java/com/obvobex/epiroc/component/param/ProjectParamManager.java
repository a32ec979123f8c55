/*
 * Process-wide singleton that keeps project parameters in two places: pending in-memory selections
 * set through the public setters, and persisted values in an SPUtils store. toParams builds a
 * request map from the pending fields and toSaveParams builds the same keys from the stored
 * values; both turn zero-based indices into one-based ones. setPlans caches plan and menu lists
 * with the current language, copies the pending fields into storage and resets them to -1, so
 * toParams gives meaningful values only before that call. getPlans and getMenus hand back the
 * cache only while the language is unchanged.
 */
package com.obvobex.epiroc.component.param;

import com.obvobex.epiroc.Constants;
import com.obvobex.epiroc.data.ExtendMenu;
import com.obvobex.epiroc.data.PlanVO;
import com.obvobex.epiroc.utils.LanguageUtils;
import com.obvobex.epiroc.utils.SPUtils;

import java.util.HashMap;
import java.util.List;

public class ProjectParamManager {
    /**
     * Backing store for every persisted value; because the class is a singleton there is one per
     * process.
     */
    private final SPUtils SP = SPUtils.getInstance(Constants.Param.PROJECT_PARAM);

    private static final String[] TYPE_LIST = new String[]{"pc_a", "pc_b", "pc_c", "pc_d"};

    /**
     * Pending selections, zero-based, live only in memory until toSave persists them and clear
     * sets them to -1.
     */
    private int rockType;
    private int rock;
    private int bolt;
    private int mode;
    private int width;
    private int height;
    private List<PlanVO> mPlans;
    private List<ExtendMenu> mMenus;
    /**
     * Language at the time setPlans ran; null means nothing is cached.
     */
    private Boolean savedChinese;

    private ProjectParamManager() {
    }

    /**
     * The instance is created once, by class initialization on the first call to get().
     */
    private static final class Holder {
        private static final ProjectParamManager MANAGER = new ProjectParamManager();
    }

    public static ProjectParamManager get() {
        return Holder.MANAGER;
    }

    /**
     * Writes only the pending field; getWidth reads the stored value, so the two differ until
     * setPlans saves.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRockType(int rockType) {
        this.rockType = rockType; // start 0
    }

    public void setRock(int rock) {
        this.rock = rock; // start 0
    }


    public void setBolt(int bolt) {
        this.bolt = bolt; // start 0
    }

    public void setMode(int mode) {
        this.mode = mode; // start 0
    }

    /**
     * Returns -1 if nothing was ever saved; toSave records the current type here.
     */
    public int getSaveType() {
        return SP.getInt(Constants.Param.PROJECT_SAVE_TYPE, -1);
    }

    public void setSaveType(int saveType) {
        SP.put(Constants.Param.PROJECT_SAVE_TYPE, saveType);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public int getType() {
        // Default 1 maps to "pc_a" in getTypeStr.
        return SP.getInt(Constants.Param.PROJECT_TYPE, 1);
    }

    public void setType(int type) {
        SP.put(Constants.Param.PROJECT_TYPE, type);
    }

    public int getWidth() {
        return SP.getInt(Constants.Param.PROJECT_WIDTH, 7);
    }

    private void setWidthSp(int width) {
        SP.put(Constants.Param.PROJECT_WIDTH, width);
    }

    public int getHeight() {
        return SP.getInt(Constants.Param.PROJECT_HEIGHT, 7);
    }

    private void setHeightSp(int height) {
        SP.put(Constants.Param.PROJECT_HEIGHT, height);
    }

    private void setSizeSp(int width, int height) {
        setWidthSp(width);
        setHeightSp(height);
    }

    /**
     * Updates only the pending fields; setSizeSp is the storing counterpart that toSave uses.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public int getDepth() {
        return SP.getInt(Constants.Param.PROJECT_DEPTH, 3);
    }

    public void setDepth(int depth) {
        SP.put(Constants.Param.PROJECT_DEPTH, depth);
    }

    private int getRockTypeEnum() {
        return SP.getInt(Constants.Param.PROJECT_ROCK_TYPE);
    }

    private void setRockTypeEnumSp(int rockTypeEnum) {
        SP.put(Constants.Param.PROJECT_ROCK_TYPE, rockTypeEnum);
    }

    private int getBoltLength() {
        return SP.getInt(Constants.Param.PROJECT_RCOK_BOLT_LENGTH);
    }

    private void setBoltLengthSp(int boltLength) {
        SP.put(Constants.Param.PROJECT_RCOK_BOLT_LENGTH, boltLength);
    }

    private int getControlMode() {
        return SP.getInt(Constants.Param.PROJECT_MODE);
    }

    private void setControlModeSp(int controlMode) {
        SP.put(Constants.Param.PROJECT_MODE, controlMode);
    }

    private int getPickMethod() {
        return SP.getInt(Constants.Param.PROJECT_ROCK);
    }


    private void setPickMethodSp(int pickMethod) {
        SP.put(Constants.Param.PROJECT_ROCK, pickMethod);
    }

////////////////////////////////////////////////////////////////////////////////////////////////

    public int getVal(String key) {
        // Reads any int key of the store, -1 when absent.
        return SP.getInt(key, -1);
    }

    private void setVal(String key, int val) {
        SP.put(key, val);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String getTypeStr() {
        int type = getType();
        // One-based lookup: type 3 gives index 2, "pc_c"; zero, negative or values above 4 fall
        // back to "pc_a".
        if (type > 0 && type <= TYPE_LIST.length) {
            return TYPE_LIST[type - 1];
        } else {
            return TYPE_LIST[0];
        }
    }

    public String getTypeStr(int type) {
        if (type > 0 && type <= TYPE_LIST.length) {
            return TYPE_LIST[type - 1];
        } else {
            return TYPE_LIST[0];
        }
    }

    @Override
    public String toString() {
        // Reports stored values, not the pending fields.
        return "ProjectParam{" +
                "type=" + getTypeStr() +
                ", width=" + getWidth() +
                ", height=" + getHeight() +
                ", depth=" + getDepth() +
                ", rockTypeEnum=" + getRockTypeEnum() +
                ", blotLength=" + getBoltLength() +
                ", controlMode=" + getControlMode() +
                ", pickMethod=" + getPickMethod() +
                '}';
    }

    public HashMap<String, String> toParams() {
        HashMap<String, String> param = new HashMap<>(8);
        // skip is "true" when width is -1, as after clear; calling this after setPlans yields
        // width -1 and rockTypeEnum "0".
        param.put("skip", String.valueOf(width == -1));
        param.put("projectCategoryFlag", getTypeStr());
        param.put("width", String.valueOf(width));
        param.put("height", String.valueOf(height));
        param.put("depth", String.valueOf(getDepth())); // depth is default
        // Zero-based indices become one-based, so rockType 0 sends "1"; bolt index 0 sends "2",
        // any other value "1".
        param.put("rockTypeEnum", String.valueOf(rockType + 1));
        param.put("pickMethod", String.valueOf(rock + 1));
        param.put("blotLength", String.valueOf(bolt == 0 ? 2 : 1));
        param.put("controlMode", String.valueOf(mode + 1));
        return param;
    }

    public HashMap<String, String> toSaveParams() {
        HashMap<String, String> param = new HashMap<>(8);
        // Same mapping as toParams but from storage; skip is true if a width of -1 was persisted,
        // which happens when setPlans runs without a new size after a previous clear.
        param.put("skip", String.valueOf(getWidth() == -1));
        param.put("projectCategoryFlag", getTypeStr());
        param.put("width", String.valueOf(getWidth()));
        param.put("height", String.valueOf(getHeight()));
        param.put("depth", String.valueOf(getDepth())); // depth is default
        param.put("rockTypeEnum", String.valueOf(getRockTypeEnum() + 1));
        param.put("pickMethod", String.valueOf(getPickMethod() + 1));
        param.put("blotLength", String.valueOf(getBoltLength() == 0 ? 2 : 1));
        param.put("controlMode", String.valueOf(getControlMode() + 1));
        return param;
    }

    private void toSave() {
        // Persisting must come before clear, otherwise -1 would be stored for every field.
        setRockTypeEnumSp(rockType);
        setPickMethodSp(rock);
        setBoltLengthSp(bolt);
        setControlModeSp(mode);
        setSizeSp(width, height);

        setSaveType(getType()); // save type

        clear();
    }

    private void clear() {
        rockType = -1;
        rock = -1;
        bolt = -1;
        mode = -1;
        width = -1;
        height = -1;
    }

    /**
     * Lists are emptied in place before the references drop, so any caller holding the same list
     * also sees it empty; resetting savedChinese makes both getters return null.
     */
    public void clearPlans() {
        if (mPlans != null) {
            mPlans.clear();
            mPlans = null;
        }

        savedChinese = null;

        if (mMenus != null) {
            mMenus.clear();
            mMenus = null;
        }
    }

    /**
     * Keeps the caller's list references as they are, then persists and resets the pending fields.
     */
    public void setPlans(List<PlanVO> mPlans, List<ExtendMenu> mMenus) {
        this.mPlans = mPlans;
        this.mMenus = mMenus;

        savedChinese = LanguageUtils.isChinese();

        // save param
        toSave();
    }

    /**
     * Returns null when nothing is cached; on a language change it drops both plans and menus and
     * returns null.
     */
    public List<PlanVO> getPlans() {
        // 判断语言是否改变
        if (savedChinese == null) {
            return null;
        }

        if (LanguageUtils.isChinese() == savedChinese) {
            // 语言没有变化
            return mPlans;
        }

        // 语言改变
        clearPlans();

        return null;
    }

    /**
     * Same check as getPlans; a language change seen by either getter clears both caches.
     */
    public List<ExtendMenu> getMenus() {
        if (savedChinese == null) {
            return null;
        }

        if (LanguageUtils.isChinese() == savedChinese) {
            // 语言没有变化
            return mMenus;
        }

        // 语言改变
        clearPlans();

        return null;
    }
}
