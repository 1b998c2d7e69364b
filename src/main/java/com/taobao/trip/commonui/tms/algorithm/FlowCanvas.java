/*
 * Tracks which cells of a fixed-width grid are taken, stored as one flat list of flags, so that
 * blocks measured in cells can be placed first-fit. Each row holds mColumn real cells plus one
 * extra cell at column mColumn, and that extra cell is always created with the opposite of the
 * default value so no block can spread past the right edge. The constructor works out the column
 * count and the scaled cell size from the screen width, and init then lays down eight rows.
 * occupyArea tries each free-pool index in turn, checks the block's cells through get, which grows
 * the list as needed, and refreashGridPool records a match.
 */
package com.taobao.trip.commonui.tms.algorithm;

import android.content.Context;
import android.graphics.Point;

import com.taobao.trip.commonui.util.UIUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 瀑布流的数据结构，用于布局计算;
 *
 */
public class FlowCanvas extends ArrayList<Boolean> {

    private static final long serialVersionUID = -6932990817732368426L;

	private boolean mDefaultVal;
    /**
     * mBoundary is the row stride, mColumn + 1, so index i lies at row i / mBoundary and column i
     * % mBoundary.
     */
    private int mColumn,mBoundary;
    /**
     * Indices of ordinary cells that are still free, in ascending order: expandList appends them
     * in order and refreashGridPool only removes them.
     */
    private ArrayList<Integer> mFreePool = null;
    /**
     * Lowest row index reached by any placed block; -1 while nothing is placed.
     */
    private int mRow = -1;
    private int mGridW = -1,mGridH = -1;
    public double mFactor;

    private Context mContext;
    
    public FlowCanvas(Context context ,int cellRealWidth ,int cellWidth ,int cellHeight) {
        super();
        mContext = context;
        if(cellWidth > 0 && cellRealWidth > 0){
            // A 640-wide design with 160-wide cells gives 4 columns; a non-positive width leaves
            // mColumn at 0, and the check below then throws.
            mColumn = cellRealWidth / cellWidth;
        }
        if(mColumn == 0){
            throw new InvalidParameterException("cellWidth and baseW is invalid!");
        }
        int screenWidth = (int)UIUtils.getScreenWidth(context);
        // With a 1080 screen and 4 columns each grid is 270 wide, so mFactor is 270 / 160 = 1.6875
        // and a 160-high cell becomes 270 high; gridW is 0 only on a screen narrower than the
        // column count.
        int gridW = screenWidth / mColumn;
        if(gridW > 0){
            mFactor = (double)gridW / cellWidth;
        }else{
            if(cellRealWidth > 0){
                mFactor = (double)screenWidth / cellRealWidth;
            }else{
                throw new InvalidParameterException("cellWidth and baseW is invalid!");
            }
        }

        int h = (int)(cellHeight * mFactor);
        mGridW = gridW;
        mGridH = h;
        init(false);
    }

    /**
     * Overrides the grid size worked out in the constructor; mFactor keeps its value.
     */
    public void setGridDimesion(int gridW ,int gridH){
        mGridW = gridW;
        mGridH = gridH;
    }
    
    public int getGridWidth(){
    	return mGridW;
    }

    public int getGridHeight(){
    	return mGridH;
    }
    
    public void init(boolean defaultVal) {
        mBoundary = mColumn+1;
        mDefaultVal = defaultVal;
        mFreePool = new ArrayList<Integer>();
        // expandList fills inclusively, so this creates indices 0 through 8 * mBoundary - 1, which
        // is eight full rows (40 entries with 4 columns).
        expandList(8 * mBoundary - 1);
    }

    @Override
    public Boolean get(int location) {
        // A read past the end grows the list to the end of that location's row; for location 42
        // with stride 5 the target is 9 * 5 = 45. If the growth fails, this throws
        // IndexOutOfBoundsException.
        if (location >= size()) {
            int factor = (location / mBoundary + 1);
            int aimSize = factor * mBoundary;
            boolean isSuccess = expandList(aimSize);
            if (!isSuccess) {
                throw new IndexOutOfBoundsException();
            }
        }
        return super.get(location);
    }

    @Override
    public Boolean set(int location, Boolean object) {
        if (location >= size()) {
            int factor = (location / mBoundary + 1);
            int aimSize = factor * mBoundary;
            boolean isSuccess = expandList(aimSize);
            if (!isSuccess) {
                throw new IndexOutOfBoundsException();
            }

        }
        return super.set(location, object);
    }

    private boolean expandList(int aimSize) {
        int curSize = size();
        if (curSize > aimSize) {
            return true;
        }

        try {
            for (int start = curSize; start <= aimSize; start++) {
                // The cell in column mColumn of each row gets the opposite of the default and
                // never enters the free pool.
                if (start % mBoundary == mColumn) {
                    add(mDefaultVal ? false : true);
                    continue;
                }
                add(mDefaultVal);
                mFreePool.add(start);
            }
        } catch (OutOfMemoryError e) {
            return false;
        }
        return true;
    }

    /**
     * 占用区域
     * 返回占用区域的起始坐标
     */
    public Point occupyArea(int width, int height) {
        boolean matched = false;
        ArrayList<Integer> totalGrids = new ArrayList<Integer>();
        Loop:
        for (Integer gridIndex : mFreePool) {
            totalGrids.clear();
            for (int startRow = 0; startRow < height; startRow++) {
                for (int startColumn = 0; startColumn < width; startColumn++) {
                    // Block cells are anchor + column + row * mBoundary: with stride 5, a 2 x 2
                    // block at anchor 3 covers 3, 4, 8 and 9 and is rejected because 4 is an edge
                    // cell, while anchor 0 covers 0, 1, 5 and 6.
                    Integer compareLocateIndex = startColumn + startRow * mBoundary + gridIndex;
                    totalGrids.add(compareLocateIndex);
                }
            }

            matched = true;

            for (Integer matchIndex : totalGrids) {
                boolean hasOccupy = get(matchIndex);
                if (hasOccupy) {
                    matched = false;
                    break;
                }

            }

            if (matched) {
                break Loop;
            }
        }
        // If no anchor fits, null is returned and nothing changes.
        if (matched) {
            refreashGridPool(totalGrids);


            int freeGridIndex = totalGrids.get(0);

            // x is the anchor's column and y its row, so anchor 6 with stride 5 gives (1, 1).
            int top = freeGridIndex % mBoundary;
            int left = freeGridIndex / mBoundary;

            Point p = new Point(top, left);
            return p;
        }
        return null;
    }

    private void refreashGridPool(
            ArrayList<Integer> totalGrids) {
        //先设置覆盖了，然后在从自由池子里面删除
        for (Integer conpareGridIndex : totalGrids) {
            set(conpareGridIndex, true);
        }
        Iterator<Integer> totalGridsItr = totalGrids.iterator();
        while (totalGridsItr.hasNext()) {
            Integer occutGridIndex = totalGridsItr.next();
            Iterator<Integer> freePoolItr = mFreePool.iterator();
            while (freePoolItr.hasNext()) {
                Integer freeGridIndex = freePoolItr.next();
                if (freeGridIndex.intValue() == occutGridIndex.intValue()) {
                    freePoolItr.remove();
                    break;
                }

            }
        }
        // The last cell added is the block's bottom-right cell, so its row is the lowest row the
        // block reaches.
        Integer tailIndex = totalGrids.get(totalGrids.size() - 1);
        int tailRow = tailIndex / mBoundary;
        if(mRow < tailRow){
            mRow = tailRow;
        }
    }

    /**
     * Number of rows used so far; 0 before any block is placed.
     */
    public int getRow(){
        return mRow + 1 ;
    }

    public double getFactor(){
    	return mFactor;
    }
}
