/*
 * Keeps a configuration table for up to ten touchpad-mapped buttons and sends it to the Gamesir
 * layer. One lazily created instance owns a concurrent map from G5BtnID to BtnConfig. setMode
 * picks one of four presets; each preset clears the map, re-adds buttons, sets their centre, ring
 * ratio and stick sensitivity, then hands the instance to CodeReceiverHelper. Per-button setters
 * create a default entry on demand and edit it in place, and getters fall back to fixed values
 * when a button is absent. applyButtonData and apply are the two paths that send stored values to
 * Gamesir.
 */
package com.xj.gamesir.sdk;

import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;
import com.xj.gamesir.sdk.model.TouchMode;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class G5TouchBtnsManager implements Serializable {
    public enum G5BtnID {
        TouchpadTouchA,
        TouchpadTouchB,
        TouchpadTouchX,
        TouchpadTouchY,
        TouchpadTouchE1,
        TouchpadTouchE2,
        TouchpadTouchE3,
        TouchpadTouchE4,
        TouchpadTouchE5,
        TouchpadTouchE6,;

        /**
         * Any negative value becomes TouchpadTouchA, and other values index by ordinal, so 3 gives
         * TouchpadTouchY and 10 or above throws ArrayIndexOutOfBoundsException.
         */
        public static G5BtnID valueOf(int value) {
            if (value < 0) return G5BtnID.TouchpadTouchA;
            return G5BtnID.values()[value];
        }
    }

    public static final String key = "g5TouchBtnsManager";
    /**
     * Java serialization version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    public static final long serialVersionUID = 5346013114080505029L;

    private static G5TouchBtnsManager instance;
    private String packages = "none";//一键配置的APP包名
    /**
     * The values may be the same objects as ABtn through YBtn, because setters edit configs in
     * place rather than copying them.
     */
    private ConcurrentHashMap<G5BtnID, BtnConfig> btns = new ConcurrentHashMap<>();//btns配置的集合

    /**
     * Static, so every instance shares it; assigning it alone changes no button, and only setMode
     * also applies a preset.
     */
    public static TouchMode mode = TouchMode.MOBAMode;

    public final int outecircleCRadio = 256;

    /**
     * These four are put into the map by the constructor, so setter edits change these final
     * fields too, until a preset's removeAll drops them and addBtn inserts fresh configs.
     */
    public final BtnConfig ABtn = new BtnConfig(250, 412, 100);
    public final BtnConfig BBtn = new BtnConfig(412, 250, 100);
    public final BtnConfig XBtn = new BtnConfig(100, 250, 100);
    public final BtnConfig YBtn = new BtnConfig(250, 100, 100);

    private int outerratioDifference = 0;

    private int plan = 0; //当前使用那一套方案

    /**
     * Field initializers run before this body, so ABtn through YBtn already exist here; their
     * coordinates differ from every preset until setMode is called.
     */
    private G5TouchBtnsManager() {
        btns = new ConcurrentHashMap<>();
        if (btns.size() == 0) {
            btns.put(G5BtnID.TouchpadTouchA, ABtn);
            btns.put(G5BtnID.TouchpadTouchB, BBtn);
            btns.put(G5BtnID.TouchpadTouchX, XBtn);
            btns.put(G5BtnID.TouchpadTouchY, YBtn);
        }
    }

    /**
     * 获取此实例
     */
    public static G5TouchBtnsManager getInstance() {
        if (instance == null) {
            instance = new G5TouchBtnsManager();
        }
        return instance;
    }

    /**
     * 设置默认模式
     */
    public static void setMode(TouchMode mode) {
        // The static mode is stored before the preset runs, so getMode already reports it. A value
        // with no case below is stored but leaves the map untouched, and a null mode throws
        // NullPointerException at the switch.
        G5TouchBtnsManager.mode = mode;
        switch (mode) {
            case MOBAMode:
                applyMobaPreset();
                break;
            case ABXYMode:
                applyAbxyPreset();
                break;
            case PUBGMode:
                applyPubgPreset();
                break;
            case OriginalMode:
                applyOriginalPreset();
                break;
            default:
                break;
        }
    }

    /**
     * 设置MOBA模式
     */
    private static void applyMobaPreset() {
        G5TouchBtnsManager instance = G5TouchBtnsManager.getInstance();
        // Clearing first means addBtn below always inserts fresh (256, 256, 100) configs, so every
        // other field returns to BtnConfig's defaults before the preset overrides centre, ratio
        // and sensitivity.
        instance.removeAll();

        G5BtnID ubtnNameA = G5BtnID.TouchpadTouchA;
        instance.addBtn(ubtnNameA);
        G5BtnID ubtnNameB = G5BtnID.TouchpadTouchB;
        instance.addBtn(ubtnNameB);
        G5BtnID ubtnNameX = G5BtnID.TouchpadTouchX;
        instance.addBtn(ubtnNameX);
        G5BtnID ubtnNameY = G5BtnID.TouchpadTouchY;
        instance.addBtn(ubtnNameY);

        // A is offset +92 in y and B +92 in x from (256, 256), while X and Y are offset -128 in x
        // and y; all four share ratio 66.
        instance.setXYR(ubtnNameA, 256, 348, 66);
        instance.setXYR(ubtnNameB, 348, 256, 66);
        instance.setXYR(ubtnNameX, 128, 256, 66);
        instance.setXYR(ubtnNameY, 256, 128, 66);

        instance.setRightjoystickratio(ubtnNameA, 125);
        instance.setRightjoystickratio(ubtnNameB, 125);
        instance.setRightjoystickratio(ubtnNameX, 125);
        instance.setRightjoystickratio(ubtnNameY, 125);

        // The hand-off comes last, after every button is configured.
        CodeReceiverHelper.setTouchBtnsManager(instance);
    }

    /**
     * 设置ABXY模式
     */
    private static void applyAbxyPreset() {
        G5TouchBtnsManager instance = G5TouchBtnsManager.getInstance();
        instance.removeAll();

        G5BtnID ubtnNameA = G5BtnID.TouchpadTouchA;
        instance.addBtn(ubtnNameA);
        G5BtnID ubtnNameB = G5BtnID.TouchpadTouchB;
        instance.addBtn(ubtnNameB);
        G5BtnID ubtnNameX = G5BtnID.TouchpadTouchX;
        instance.addBtn(ubtnNameX);
        G5BtnID ubtnNameY = G5BtnID.TouchpadTouchY;
        instance.addBtn(ubtnNameY);

        // Same layout as MOBA except that A and B move out to 384, which makes all four offsets
        // 128, and sensitivity drops to 20.
        instance.setXYR(ubtnNameA, 256, 384, 66);
        instance.setXYR(ubtnNameB, 384, 256, 66);
        instance.setXYR(ubtnNameX, 128, 256, 66);
        instance.setXYR(ubtnNameY, 256, 128, 66);

        instance.setRightjoystickratio(ubtnNameA, 20);
        instance.setRightjoystickratio(ubtnNameB, 20);
        instance.setRightjoystickratio(ubtnNameX, 20);
        instance.setRightjoystickratio(ubtnNameY, 20);

        CodeReceiverHelper.setTouchBtnsManager(instance);
    }

    /**
     * 设置PUBG模式
     */
    private static void applyPubgPreset() {
        G5TouchBtnsManager instance = G5TouchBtnsManager.getInstance();
        instance.removeAll();

        G5BtnID ubtnNameX = G5BtnID.TouchpadTouchX;
        instance.addBtn(ubtnNameX);
        G5BtnID ubtnNameB = G5BtnID.TouchpadTouchB;
        instance.addBtn(ubtnNameB);
        G5BtnID ubtnNameA = G5BtnID.TouchpadTouchA;
        instance.addBtn(ubtnNameA);
        G5BtnID ubtnNameY = G5BtnID.TouchpadTouchY;
        instance.addBtn(ubtnNameY);

        instance.setXYR(ubtnNameA, 341, 439, 54);
        instance.setXYR(ubtnNameB, 455, 252, 54);
        instance.setXYR(ubtnNameX, 200, 260, 54);
        instance.setXYR(ubtnNameY, 321, 68, 54);

        // X gets sensitivity 200 while the other three get 66, and all four use the smaller ratio
        // 54.
        instance.setRightjoystickratio(ubtnNameX, 200);
        instance.setRightjoystickratio(ubtnNameB, 66);
        instance.setRightjoystickratio(ubtnNameA, 66);
        instance.setRightjoystickratio(ubtnNameY, 66);

        CodeReceiverHelper.setTouchBtnsManager(instance);
    }

    /**
     * 取消所有触屏设置
     */
    private static void applyOriginalPreset() {
        G5TouchBtnsManager instance = G5TouchBtnsManager.getInstance();
        // Leaves the map empty, so a later applyButtonData sends zeros for every slot and apply
        // does nothing for any button.
        instance.removeAll();
        CodeReceiverHelper.setTouchBtnsManager(instance);
    }

    /**
     * 添加按钮
     */
    public void addBtn(G5BtnID ubtnName) {
        // Existing entries are left untouched, which lets every setter call addBtn unconditionally
        // without resetting other fields.
        if (isHasBtn(ubtnName)) return;

        //参数建立好默认参数
        BtnConfig data = new BtnConfig(256, 256, 100);

        btns.put(ubtnName, data);
    }

    /**
     * 应用某一个触摸按钮
     */
    public void apply(G5BtnID ubtnName) {
        if (!isHasBtn(ubtnName)) return;

        BtnConfig data = btns.get(ubtnName);

        // Only these four fields go through apply. Position and ratio go through applyButtonData
        // instead, so both are needed to send a full button.
        Gamesir.setNailModeStatus(data.nail);
        Gamesir.setRightThumberRelativeOrFull(data.isFulls);
        Gamesir.setIgnoreDistance(data.jit);
        Gamesir.setRightThumberRadius(data.rightjoystickratio);
    }

    /**
     * 应用所有已保存的按钮的设置
     */
    public void applyButtonData() {
        if (btns == null) return;
        //先将所有按钮的按键数据设置为0
        G5BtnID[] arr = G5BtnID.values();
        for (G5BtnID name : arr) {
            Gamesir.setPressedButtonData(name.ordinal(), 0, 0, 0);
        }

        for (ConcurrentHashMap.Entry<G5BtnID, BtnConfig> entry : btns.entrySet()) {
            BtnConfig data = entry.getValue();
            // The ordinal is the slot index, so reordering the G5BtnID constants changes which
            // slot each button's data goes to.
            Gamesir.setPressedButtonData(entry.getKey().ordinal(), data.rx, data.ry, data.ratio);
        }
    }

    /**
     * 获得对应ubtnName的定位抖动值
     */
    public int getJit(G5BtnID ubtnName) {
        // The fallbacks 30 here, 50 for nailcount and 100 for nailtime match BtnConfig's starting
        // values, so reads look the same whether or not an entry exists.
        if (!isHasBtn(ubtnName)) return 30;
        return btns.get(ubtnName).jit;
    }

    public TouchMode getMode() {
        return G5TouchBtnsManager.mode;
    }

    /**
     * 获得对应ubtnName的鱼际容差值
     */
    public int getNailcount(G5BtnID ubtnName) {
        if (!isHasBtn(ubtnName)) return 50;
        return btns.get(ubtnName).nailcount;
    }

    /**
     * 获得对应ubtnName的重复点击时间间隔(多少毫秒执行一次)
     */
    public int getNailtime(G5BtnID ubtnName) {
        if (!isHasBtn(ubtnName)) return 100;
        return btns.get(ubtnName).nailtime;
    }

    public int getOuterratioDifference() {
        return outerratioDifference;
    }

    /**
     * 获取一键配置的APP包名
     */
    public String getPackages() {
        return packages;
    }

    /**
     * 获取当前使用的方案 从0开始
     */
    public int getPlan() {
        return plan;
    }

    /**
     * 获得对应ubtnName的环形区域内外径比例
     */
    public int getRatio(G5BtnID ubtnName) {
        // An absent button reads as ratio 0, whereas a newly added one starts at 100.
        if (!isHasBtn(ubtnName)) return 0;
        return btns.get(ubtnName).ratio;
    }

    /**
     * 获得对应ubtnName的摇杆灵敏度
     */
    public int getRightjoystickratio(G5BtnID ubtnName) {
        if (!isHasBtn(ubtnName)) return 100;
        return btns.get(ubtnName).rightjoystickratio;
    }

    /**
     * 获得对应ubtnName的中心点x
     */
    public int getRx(G5BtnID ubtnName) {
        // -1 marks an absent button; no preset or default places a centre there.
        if (!isHasBtn(ubtnName)) return -1;
        return btns.get(ubtnName).rx;
    }

    /**
     * 获得对应ubtnName的中心点y
     */
    public int getRy(G5BtnID ubtnName) {
        if (!isHasBtn(ubtnName)) return -1;
        return btns.get(ubtnName).ry;
    }

    /**
     * 获取ubtnName名称的按钮是否已存在
     */
    public boolean isHasBtn(G5BtnID ubtnName) {
        // A null map is replaced with an empty one so every caller can use btns afterwards without
        // its own null test.
        if (btns == null) btns = new ConcurrentHashMap<>();
        return btns.containsKey(ubtnName);
    }

    /**
     * 是否全区域
     *
     * @return true不存在
     */
    public boolean isIsfulls(G5BtnID ubtnName) {
        // An absent button reads true here although a new BtnConfig starts with isFulls false, so
        // calling any setter on a missing button flips this reading from true to false.
        if (!isHasBtn(ubtnName)) return true;
        return btns.get(ubtnName).isFulls;
    }

    /**
     * 是否鱼际
     *
     * @return true不存在
     */
    public boolean isIsnail(G5BtnID ubtnName) {
        if (!isHasBtn(ubtnName)) return true;
        return btns.get(ubtnName).nail;
    }

    /**
     * 对应ubtnName按钮是否需要先按下屏幕
     */
    public boolean isNeedDown(G5BtnID ubtnName) {
        if (!isHasBtn(ubtnName)) return false;
        return btns.get(ubtnName).needDown;
    }

    /**
     * 根据按钮名称移除按钮
     */
    public void remove(G5BtnID ubtnName) {
        if (!isHasBtn(ubtnName)) return;
        btns.remove(ubtnName);
    }

    /**
     * 移除所有按钮
     */
    public void removeAll() {
        // ConcurrentHashMap iteration is weakly consistent, so removing entries while looping over
        // them does not throw ConcurrentModificationException.
        for (ConcurrentHashMap.Entry<G5BtnID, BtnConfig> entry : btns.entrySet()) {
            remove(entry.getKey());
        }
    }

    /**
     * 设置是否全区域
     */
    public void setIsfulls(G5BtnID ubtnName, boolean isFull) {
        // addBtn guarantees an entry, so setting a field on a missing button first creates a (256,
        // 256, 100) config; replace then stores the same object that was already edited in place.
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.isFulls = isFull;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置开启鱼际触摸模式
     */
    public void setIsnail(G5BtnID ubtnName, boolean isnail) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.nail = isnail;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置对应ubtnName的定位抖动值
     */
    public void setJit(G5BtnID ubtnName, int jit) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.jit = jit;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置对应ubtnName的鱼际容差值
     */
    public void setNailcount(G5BtnID ubtnName, int nailcount) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.nailcount = nailcount;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置对应ubtnName的重复触发时间间隔ms
     */
    public void setNailtime(G5BtnID ubtnName, int nailtime) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.nailtime = nailtime;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置对应ubtnName按钮是否需要先按下屏幕 默认false
     */
    public void setNeedDown(G5BtnID ubtnName, boolean needDown) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.needDown = needDown;
        btns.replace(ubtnName, config);
    }

    public void setOuterratioDifference(int outerratioDifference) {
        this.outerratioDifference = outerratioDifference;
    }

    /**
     * 保存一键设置的APP包名
     */
    public void setPackages(String packagename) {
        packages = packagename;
    }

    /**
     * 设置当前使用哪一套方案 0开始
     */
    public void setPlan(int agree) {
        this.plan = agree;
    }

    /**
     * 设置对应ubtnName的环形区域内外径比例
     */
    public void setRatio(G5BtnID ubtnName, int ratio) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.ratio = ratio;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置对应ubtnName的摇杆灵敏度
     */
    public void setRightjoystickratio(G5BtnID ubtnName, int rightjoystickratio) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.rightjoystickratio = rightjoystickratio;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置对应ubtnName的中心点x
     */
    public void setRx(G5BtnID ubtnName, int rx) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.rx = rx;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置对应ubtnName的中心点y
     */
    public void setRy(G5BtnID ubtnName, int ry) {
        addBtn(ubtnName);
        BtnConfig config = btns.get(ubtnName);
        config.ry = ry;
        btns.replace(ubtnName, config);
    }

    /**
     * 设置对应ubtnName的定位信息
     *
     * @param x        中心点
     * @param y        中心点
     * @param ratio    环形区域内外径比例
     */
    public void setXYR(G5BtnID ubtnName, int x, int y, int ratio) {
        // Each setter looks up the entry on its own; for a new button the first call creates it
        // and the next two edit it.
        setRx(ubtnName, x);
        setRy(ubtnName, y);
        setRatio(ubtnName, ratio);
    }

    /**
     * 获取是否存在按钮
     */
    public boolean isHasBtn() {
        // This overload reports whether any button at all is configured, not a specific one.
        if (btns == null) btns = new ConcurrentHashMap<>();
        return btns.size() > 0;
    }

    /**
     * 通用BTN配置
     */
    private class BtnConfig implements Serializable {
        public static final long configVersionId = 5446013114080594029L;
        /**
         * 是否开启鱼际(禾穗)模式
         */
        public boolean nail;
        /**
         * 重复点击时间间隔(毫秒)
         */
        public int nailtime;
        /**
         * 鱼际容差值
         */
        public int nailcount;
        /**
         * 是否全区域
         */
        public boolean isFulls;
        /**
         * 摇杆灵敏度
         */
        public int rightjoystickratio;

        public boolean needDown = false; //是否需要app先触发down事件

        public int jit = 30; //区域定位抖动值
        public int rx; //定位x
        public int ry; //定位y
        /**
         * 环形按钮区域内外径比例
         */
        public int ratio;

        /**
         * Only position and ratio come from the arguments. The other fields start at values that
         * match the getters' fallbacks for absent buttons, except isFulls, which starts false.
         */
        public BtnConfig(int x, int y, int r) {
            this.nail = true;
            this.isFulls = false;
            this.rightjoystickratio = 100;

            this.nailtime = 100;
            this.nailcount = 50;

            this.rx = x;
            this.ry = y;
            this.ratio = r;
        }

    }
}
