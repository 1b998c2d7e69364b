/*
 * Divides the screen width into equal integer slots and returns each slot's left edge, handing out
 * the pixels left over one at a time so that the slots fill the width exactly. Build an instance
 * first, because initLeftPaddingArray reads the static context.
 */
package com.taobao.trip.commonui.tms.algorithm;

import android.content.Context;

import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

/**
 * 空格修正算法，让最后一行铺满为最高原则;
 *
 */
public class SpaceAverate {

	private static Context mContext;
	
	public SpaceAverate(Context context) {
		mContext = context;
	}
	
	/**
	 * 尾部加分配空间
	 */
	public static void averateTail(ArrayList<Integer> unitList ,int start ,int end ,int globalSpace){
		
		if(globalSpace <= 0){
			return;
		}

		int middle = (end + start) / 2;

		// An odd count puts one unit on the middle index and splits the rest between the two
		// sides. For indices 0..3 with 2 units, each half gives one unit to its own middle, so
		// indices 0 and 2 each get one.
		if(globalSpace % 2 == 0){
			int average = globalSpace / 2;
			averateTail(unitList, start, middle, average);
			averateTail(unitList, middle + 1, end, average);
		}else{

			unitList.set(middle, unitList.get(middle) + 1);

			int longBlock = globalSpace - 1;
			if(longBlock == 0){
				return;
			}

			int average = longBlock / 2;
			averateTail(unitList, start, middle - 1, average);
			averateTail(unitList, middle + 1, end, average);
		}
	}
	
	public static void initLeftPaddingArray(ArrayList<Integer> paddingArray ,int cellWidth ,int row){
		paddingArray.clear();
		int allSpportIncre = (int) (UIUtils.getScreenWidth(mContext) - cellWidth * row);//空格
		int average = allSpportIncre % row;
		int removeAverage = allSpportIncre / row;
		ArrayList<Integer> subUnitArray = new ArrayList<Integer>();
		for(int i = 0 ; i < row ; i++){
			int subTemp = cellWidth + removeAverage;
			subUnitArray.add(i,  subTemp);
		}

		averateTail(subUnitArray, 0, row - 1, average);

		// Builds row + 1 running sums: a 1082 screen with 250-wide cells and 4 slots leaves 82
		// spare, which gives 20 per slot plus 2 more, so the edges are 0, 271, 541, 812 and 1082.
		for(int i = 0 ; i <= row ; i++){
			int newLeftPadding = 0;
			for(int j = 0 ; j < i ; j++){
				newLeftPadding += subUnitArray.get(j);
			}
			paddingArray.add(i, newLeftPadding);
		}

	}
}
