/*
 * Describes where real-time data is collected: a whole page, a named set of blocks, page enter and
 * leave only, or nothing. The page, enter/leave and none strategies are shared singletons returned
 * by the factory methods, while each blocks strategy is a new instance. isCollectData combines the
 * type with the mutable enable flag to decide for each block name.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.List;

/**
 * 采集数据的位置的策略
 */
public class RealTimeCollectStrategy {
    /** 全页面Collect */
    public static final int PAGE_ALL = 1;
    /** 部分Collect */
    public static final int BLOCKS = 2;
    /** 不Collect */
    public static final int NONE = 3;
    /** 全页面Collect中的Enter与Leave */
    public static final int PAGE_ENTER_LEAVE = 4;

    /** Size:1 */
    private static final RealTimeCollectStrategy NONE_STRATEGY = new RealTimeCollectStrategy(NONE, null);
    /** Size:1 */
    private static final RealTimeCollectStrategy PAGE_STRATEGY = new RealTimeCollectStrategy(PAGE_ALL, null);
    /** Size:1 */
    private static final RealTimeCollectStrategy PAGE_ENTER_LEAVE_STRATEGY = new RealTimeCollectStrategy(
        PAGE_ENTER_LEAVE, null);

    /** Collect的种类 */
    private int mType;
    /** Collect的某些Block的名字 */
    private List<String> mBlocks;

    /** 是否需要Collect */
    public boolean mIsEnable = true;

    private RealTimeCollectStrategy(int type, List<String> blocks) {
        mType = type;
        mBlocks = blocks;
    }

    /**
     * Returns a shared instance, so calling enableCollect on it changes the flag for every holder
     * of that strategy.
     */
    public static RealTimeCollectStrategy newPageAllStrategy() {
        return PAGE_STRATEGY;
    }

    public static RealTimeCollectStrategy newPageEnterLeaveStrategy() {
        return PAGE_ENTER_LEAVE_STRATEGY;
    }

    /**
     * Creates a new instance on each call, so its enable flag is independent of other strategies.
     */
    public static RealTimeCollectStrategy newBlocksStrategy(List<String> blocks) {
        return new RealTimeCollectStrategy(BLOCKS, blocks);
    }

    public static RealTimeCollectStrategy newNoneStrategy() {
        return NONE_STRATEGY;
    }

    /**
     * blockName是否是需要Collect的
     */
    public static boolean isCollectData(RealTimeCollectStrategy realTimeCollectStrategy, String blockName) {
        boolean isNeedCollect = false;
        // A disabled strategy collects nothing, whatever its type.
        if (realTimeCollectStrategy.isEnable()) {
            int type = realTimeCollectStrategy.getType();
            // Only BLOCKS and PAGE_ALL can yield true; NONE and PAGE_ENTER_LEAVE match no case and
            // return false. Example: blocks ["header", "list"] collect "list" but not "footer",
            // and a null block list collects nothing.
            switch (type) {
                case BLOCKS:
                    isNeedCollect = realTimeCollectStrategy.getBlocks() != null
                        && realTimeCollectStrategy.getBlocks().contains(blockName);
                    break;
                case PAGE_ALL:
                    isNeedCollect = true;
                    break;
            }
        }
        return isNeedCollect;
    }

    public int getType() {
        return mType;
    }

    public List<String> getBlocks() {
        return mBlocks;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void enableCollect(boolean isEnable) {
        this.mIsEnable = isEnable;
    }

}
