package com.taobao.trip.commonbusiness.calculate;

import java.io.Serializable;

/**
 * A promotion whose condition and amount are formulas over the tickets bought
 * (see BenefitUtils.AnalyticalTool); BenefitCalculateTool stores the results in it.
 */
public class BaseBenefit implements Serializable {
    /**
     * condition and perfMoneyFormula are formula strings evaluated over the tickets in
     * BaseBenefitInfo.
     */
    private String condition;
    private String perfMoneyFormula;
    /**
     * conditionResult and formulaResult are outputs written back by BenefitCalculateTool, not
     * inputs. They read false and 0 until it runs.
     */
    private boolean conditionResult;
    private int formulaResult;
    /**
     * The largest amount the promotion can take off, used to sort promotions.
     */
    private int currentMaxPrice;

    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }
    public String getPerfMoneyFormula() { return perfMoneyFormula; }
    public void setPerfMoneyFormula(String perfMoneyFormula) { this.perfMoneyFormula = perfMoneyFormula; }
    public boolean isConditionResult() { return conditionResult; }
    public void setConditionResult(boolean conditionResult) { this.conditionResult = conditionResult; }
    public int getFormulaResult() { return formulaResult; }
    public void setFormulaResult(int formulaResult) { this.formulaResult = formulaResult; }
    public int getCurrentMaxPrice() { return currentMaxPrice; }
    public void setCurrentMaxPrice(int currentMaxPrice) { this.currentMaxPrice = currentMaxPrice; }
}
