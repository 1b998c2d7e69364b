/*
 * Draws a horizontal progress track: one outlined circle per item, a line after every item but the
 * last, and each item's name under its circle. Callers bind the item list, then set the reached
 * index, a colour override, a text override or the background type. Each of those later setters
 * stores its value and calls invalidate. onDraw works out the line length from the screen width
 * and the item count, then colours and places each item in dp before converting to pixels.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.trip.commonui.bean.ProgressLineItem;

import java.util.List;

public class ProgressLineView extends View {
    /**
     * Passed straight to setStrokeWidth, so this is in pixels, unlike the dp values below that
     * onDraw converts with UIUtils.dip2px.
     */
    private static final int LINE_HEIGHT = 6;//线宽不变
    private static final int MARGIN = 48;
    private static final int CIRCLE_RADIUS = 4;
    /**
     * Gap in dp between a circle's edge and the start or end of each line next to it.
     */
    private static final int DIVIDER_SPACE = 8;

    /**
     * Holds dp and is overwritten at the start of every onDraw that has items, so the initial 100
     * is never used for drawing.
     */
    private int LINE_LENGTH = 100;//每条线的长度，根据items数量动态计算

    private List<ProgressLineItem> items;
    /**
     * Index of the last reached item, inclusive; -1 means none reached.
     */
    private int currentItem = -1;
    /**
     * -1 turns the colour override off, since the loop index is never -1 or -2.
     */
    private int itemColorPostion = -1;
    private int itemTextPostion = -1;
    private String itemColor;
    private String itemText;
    /**
     * Eight hex digits, so Color.parseColor reads the first pair as alpha and draws this colour
     * partly transparent.
     */
    private String unDoColor = "#4c3d3d3d";
    private String successColor = "#3d3d3d";
    private String successBlueColor = "#3d3d3d";
    private BackgorundType mBackgorundType = BackgorundType.BLUE;
    public enum BackgorundType{
        BLUE,
        WHITE
    }

    private Paint normalPaint = new Paint();//文字画笔
    private Paint linePaint = new Paint();//连接线画笔
    private Paint circlePaint = new Paint();//圆圈画笔

    public ProgressLineView(Context context) {
        super(context);
        normalPaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);
        // Circles are drawn as outlines 3px wide and keep this colour; onDraw only recolours the
        // text and line paints.
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        //初始化画笔颜色
        normalPaint.setColor(Color.parseColor(successColor));
        circlePaint.setColor(Color.parseColor(successColor));
        linePaint.setColor(Color.parseColor(successColor));
        linePaint.setStrokeWidth(LINE_HEIGHT);
        //设置文字大小
        normalPaint.setTextSize(UIUtils.dip2px(getContext(),15));
        circlePaint.setTextSize(UIUtils.dip2px(getContext(),15));
        if(mBackgorundType==BackgorundType.WHITE){
            successColor = successBlueColor;
        }
    }

    public ProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        //初始化画笔颜色
        normalPaint.setColor(Color.parseColor(successColor));
        circlePaint.setColor(Color.parseColor(successColor));
        linePaint.setColor(Color.parseColor(successColor));
        linePaint.setStrokeWidth(LINE_HEIGHT);
        //设置文字大小
        normalPaint.setTextSize(UIUtils.dip2px(getContext(),15));
        circlePaint.setTextSize(UIUtils.dip2px(getContext(),15));
        if(mBackgorundType==BackgorundType.WHITE){
            successColor = successBlueColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs before any colour is chosen, so WHITE affects every paint in this frame; nothing
        // switches successColor back when the type returns to BLUE.
        if(mBackgorundType==BackgorundType.WHITE){
            successColor = successBlueColor;
        }
        if(null==items){
            return;
        }
        int itemNumber =items.size();

        //计算线长度
        int availableWidth = UIUtils.px2dip(getContext(), (int)UIUtils.getScreenWidth(getContext())) - 2 * MARGIN - itemNumber * 2 * CIRCLE_RADIUS;
        // Divides by itemNumber - 1; a list with exactly one item has no line between points and
        // gets a line length of 0. Worked example: a 360dp-wide screen with 5 items gives
        // availableWidth = 360 - 96 - 40 = 224, so LINE_LENGTH = (224 - 64) / 4 = 40dp.
        LINE_LENGTH = itemNumber == 1 ? 0 : ( availableWidth - (itemNumber - 1) * 2 *DIVIDER_SPACE) / (itemNumber - 1);
        // With 5 items and currentItem 2, items 0 and 1 get successColor text and lines, item 2
        // gets successColor text but an unDoColor line, and items 3 and 4 get unDoColor for both.
        // With currentItem -1, every item takes the else branch and gets unDoColor text with a
        // successColor line.
        for (int i=0;i<itemNumber;i++){
            //设置文字和连接线颜色
            if(i<=currentItem){
                normalPaint.setColor(Color.parseColor(successColor));
                if(i==currentItem||currentItem==-1){
                    linePaint.setColor(Color.parseColor(unDoColor));
                }else{
                    linePaint.setColor(Color.parseColor(successColor));
                }
            }else{
                normalPaint.setColor(Color.parseColor(unDoColor));
                if(i==currentItem||currentItem==-1){
                    linePaint.setColor(Color.parseColor(successColor));
                }else{
                    linePaint.setColor(Color.parseColor(unDoColor));
                }
            }
            // Recolours both lines touching the chosen point: with itemColorPostion 3, item 2 gets
            // successColor text and its line to item 3 turns itemColor, while item 3 gets
            // itemColor text and line.
            if(i==itemColorPostion||i==itemColorPostion-1){
                if(i==itemColorPostion){
                    normalPaint.setColor(Color.parseColor(itemColor));
                }else{
                    normalPaint.setColor(Color.parseColor(successColor));
                }
                linePaint.setColor(Color.parseColor(itemColor));
            }
            //圆心位置
            if(i==0){
                //绘制第一个点
                canvas.drawCircle( UIUtils.dip2px(getContext(),MARGIN+CIRCLE_RADIUS),getHeight()/4,UIUtils.dip2px(getContext(),CIRCLE_RADIUS),circlePaint);
                //绘制第一条线
                canvas.drawLine(UIUtils.dip2px(getContext(),MARGIN+CIRCLE_RADIUS*2+DIVIDER_SPACE),getHeight()/4,UIUtils.dip2px(getContext(),MARGIN+CIRCLE_RADIUS*2+DIVIDER_SPACE+LINE_LENGTH),getHeight()/4,linePaint);
                //绘制第一个名称
                if(i==itemTextPostion&&!TextUtils.isEmpty(itemText)){
                    // Integer division shifts the label left 10dp per two characters: a
                    // four-character name starts at 48 - 20 = 28dp, left of the first circle's
                    // centre at 52dp.
                    canvas.drawText(itemText,UIUtils.dip2px(getContext(),MARGIN-(itemText.length()/2)*10),getHeight()*3/4,normalPaint);
                }else{
                    canvas.drawText(items.get(i).getName(),UIUtils.dip2px(getContext(),MARGIN-(items.get(i).getName().length()/2)*10),getHeight()*3/4,normalPaint);
                }
            }else{
                //绘制第i+1个点,i >0,当itemNumber==2时,i==1;
                canvas.drawCircle(UIUtils.dip2px(getContext(),MARGIN+CIRCLE_RADIUS*2*i+DIVIDER_SPACE*2*i+LINE_LENGTH*i+CIRCLE_RADIUS),getHeight()/4,UIUtils.dip2px(getContext(),CIRCLE_RADIUS),circlePaint);
                //绘制第i+1条线,当itemNumber==2时,i==1;跳过
                if(i<items.size()-1){
                    // Point i sits one stride of 2*CIRCLE_RADIUS + 2*DIVIDER_SPACE + LINE_LENGTH
                    // to the right of point 0. With LINE_LENGTH 40 the stride is 64dp, so point 1
                    // is centred at 116dp and its line runs from 128dp to 168dp. That leaves an
                    // 8dp gap before point 2's left edge at 176dp.
                    canvas.drawLine(UIUtils.dip2px(getContext(),MARGIN+CIRCLE_RADIUS*2*i+DIVIDER_SPACE*2*i+DIVIDER_SPACE+CIRCLE_RADIUS*2+LINE_LENGTH*i)
                            ,getHeight()/4,UIUtils.dip2px(getContext(),MARGIN+CIRCLE_RADIUS*2*i+CIRCLE_RADIUS*2*1+DIVIDER_SPACE*2*i+DIVIDER_SPACE+LINE_LENGTH*1+LINE_LENGTH*i),getHeight()/4,linePaint);
                }
                //绘制第i+1个名称,当itemNumber==2时,i==1;
                if(i==itemTextPostion&&!TextUtils.isEmpty(itemText)){
                    // Starts the label 5dp per character before its anchor; for i 1, LINE_LENGTH
                    // 40 and a four-character text that is 48 + 8 + 8 + 4 + 40 - 20 = 88dp.
                    canvas.drawText(itemText,UIUtils.dip2px(getContext(),MARGIN+CIRCLE_RADIUS*2*i+DIVIDER_SPACE*i+CIRCLE_RADIUS*i+LINE_LENGTH*i-(itemText.length())*5),getHeight()*3/4,normalPaint);
                }else{
                    canvas.drawText(items.get(i).getName(),UIUtils.dip2px(getContext(),MARGIN+CIRCLE_RADIUS*2*i+DIVIDER_SPACE*i+CIRCLE_RADIUS*i+LINE_LENGTH*i-(items.get(i).getName().length())*5),getHeight()*3/4,normalPaint);
                }
            }
        }
    }

    /**
     * 绑定Items
     * @param items
     */
    public void setProgressLineItems(List<ProgressLineItem> items){
        // Does not call invalidate, so the new list only shows on the next redraw.
        this.items = items;
    }
    /**
     * 设置当前已到达位置 0 开始 (包涵当前位置)
     * @param currentItem 当前已到达第几个点 0开始
     */
    public void setCurrentItem(int currentItem){
        this.currentItem = currentItem;
        invalidate();
    }

    //自定义设置位置字体颜色
    public void setItemColor(int postion, String color){
        itemColorPostion = postion;
        itemColor = color;
        invalidate();
    }

    //自定义设置位置字体内容
    public void setItemText(int postion,String text){
        itemTextPostion = postion;
        // Non-empty text replaces the item's name at that position; null or empty text falls back
        // to the name.
        itemText = text;
        invalidate();
    }

    //自定义设置背景颜色
    public void setBackgroundType(BackgorundType type){
        mBackgorundType = type;
        invalidate();
    }
}
