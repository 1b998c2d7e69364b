/*
 * Evaluates a list of promotions against ticket counts and prices. Each promotion's condition and
 * amount formulas are filled with the ticket values and run as script in one shared JS context.
 * execute rejects empty input, then calcuteBenefit walks the list. It stores each condition
 * outcome and formula amount back on the promotion object and splits the promotions into an
 * available list under key 1 and an unavailable list under key 2. calculate is the one place that
 * touches the script context, and it turns any failure into a plain Object that the callers treat
 * as no result.
 */
package com.taobao.trip.commonbusiness.calculate;

import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.jscontext.TripJSIContext;

import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BenefitCalculateTool {

    /**
     * Created once in the constructor. If creation fails it stays null, and every evaluation then
     * throws inside calculate and yields no result.
     */
    private TripJSIContext jsiContext ;

    /**
     * Holder idiom: INSTANCE and its script context are built on the first getInstance call, and
     * Java class initialization makes that happen once even with concurrent callers.
     */
    private static class BenefitCalculateToolHolder {
        private final static BenefitCalculateTool INSTANCE = new BenefitCalculateTool();
    }

    private BenefitCalculateTool() {
        try{
            if(jsiContext == null) {
                jsiContext = TripJSIContext.create(StaticContext.context());
            }
        }catch (Throwable e){
            Log.w("StackTrace", e);
        }
    }

    public static final BenefitCalculateTool getInstance() {
        return BenefitCalculateToolHolder.INSTANCE;
    }

    /**
     * Returns null, not an empty map, when the list is null or empty or ticketInfo is null, so
     * callers must check before reading keys 1 and 2.
     */
    public Map<Integer, ArrayList<? extends BaseBenefit>> execute(ArrayList<? extends BaseBenefit> promotionMsgs, BaseBenefitInfo ticketInfo, BenefitCheckListener benefitCheckListener) {
       if(promotionMsgs != null && promotionMsgs.size() != 0 && (ticketInfo != null)) {
           return calcuteBenefit(promotionMsgs, ticketInfo, benefitCheckListener);
       } else {
           return null;
       }
    }

    private Map<Integer, ArrayList<? extends BaseBenefit>> calcuteBenefit(List<? extends BaseBenefit> promotionMsgs, BaseBenefitInfo ticketInfo, BenefitCheckListener checkListener) {
        Map promotions = new HashMap();
        ArrayList avaiPromotions = new ArrayList();
        ArrayList unavaiPromotions = new ArrayList();
        for(int i = 0; i < promotionMsgs.size(); ++i) {
            BaseBenefit promotionMsg = (BaseBenefit)promotionMsgs.get(i);
            if(promotionMsg != null) {
                String condition;
                boolean flag;
                //活动条件计算
                condition = BenefitUtils.AnalyticalTool(promotionMsg.getCondition(), ticketInfo);
                // An empty or missing condition skips evaluation and leaves the promotion's
                // previous conditionResult as it was, and that value still decides its list below.
                if(!TextUtils.isEmpty(condition)) {
                    try {
                        flag = false;
                        Object isRight = calculate(condition);
                        // Only a Boolean result counts. A string, a number or the plain Object
                        // from a failed evaluation leaves the condition false.
                        if(Boolean.class.isInstance(isRight)) {
                            flag = ((Boolean)isRight).booleanValue();
                        }
                    } catch(Exception e) {
                        flag = false;
                        try {
                            Log.w("StackTrace", e);
                        } catch(Exception e1){
                            Log.w("StackTrace", e1);
                        }
                    }
                    if(checkListener != null) {
                        try {
                            // Short-circuit: the listener is asked only when the script already
                            // said true, so it can veto a promotion but never enable one.
                            flag = flag && checkListener.onBenefitCheck(promotionMsg);
                        } catch(Exception e1) {
                            Log.w("StackTrace", e1);
                        }
                    }
                    promotionMsg.setConditionResult(flag);
                }
                //活动金额计算
                condition = BenefitUtils.AnalyticalTool(promotionMsg.getPerfMoneyFormula(), ticketInfo);
                if(!TextUtils.isEmpty(condition)) {
                    try {
                        Object promotionUtil = calculate(condition);
                        // Fractional amounts are cut toward zero, so 12.9 becomes 12 and -3.7
                        // becomes -3. Any other result type leaves the previous formula result
                        // unchanged.
                        if(Double.class.isInstance(promotionUtil)) {
                            promotionMsg.setFormulaResult((int) ((Double) promotionUtil).doubleValue());
                        } else if(Integer.class.isInstance(promotionUtil)) {
                            promotionMsg.setFormulaResult(((Integer)promotionUtil).intValue());
                        } else if(Float.class.isInstance(promotionUtil)) {
                            promotionMsg.setFormulaResult((int)((Float) promotionUtil).floatValue());
                        }
                    } catch(Exception e) {
                        Log.w("StackTrace", e);
                    }
                }
                // The flag set above, or the old one when the condition was empty, chooses the
                // list, so each non-null promotion lands in exactly one of the two.
                if(promotionMsg.isConditionResult()) {
                    avaiPromotions.add(promotionMsg);
                } else {
                    unavaiPromotions.add(promotionMsg);
                }
            }
        }
        promotions.put(Integer.valueOf(1), avaiPromotions);
        promotions.put(Integer.valueOf(2), unavaiPromotions);
        return promotions;
    }

    /**
     * Returns the script value. On any Throwable, including a null context, it returns the fresh
     * plain Object, which matches none of the Boolean, Double, Integer or Float checks.
     */
    private Object calculate(String formula) {
        Object result = new Object();
        try{
            result = jsiContext.evaluate(formula);
        }catch (Throwable e){
            Log.w("StackTrace", e);
        }
        return result;
    }
}
