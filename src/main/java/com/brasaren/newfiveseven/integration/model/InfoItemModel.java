/*
 * Holds the settings of one item as plain fields and turns a range of odds into two parallel lists
 * of display strings. Callers fill the fields through the setters, then call setupSpinnerArray.
 * That method reads oddsMin1, oddsMax1, returnWaterDiff1, returnWaterMax and selfCurrentOdds1, and
 * from them writes oddsArray, returnWaterArray and currentSelectedIndex. Those three results
 * reflect only the inputs at the time of the last call, so setters called afterwards do not update
 * them. The private mul, add and sub helpers do the arithmetic for each entry.
 */
package com.brasaren.newfiveseven.integration.model;

import app.media.DecimalMath;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class InfoItemModel {

    /**
     * Fixed step subtracted from returnWaterMax once per index, whatever the odds step is: index 3
     * gets returnWaterMax minus 0.003.
     */
    private static final double RETURN_WATER_DIFF = 0.001d;

    private String noTypeName;
    private String noTypeShen;
    private int dictNoTypeId;
    private double selfReturnWaterRate;
    /**
     * setupSpinnerArray compares this value with each generated odds value to choose
     * currentSelectedIndex; the values ending in 2 to 4 are only stored.
     */
    private double selfCurrentOdds1;
    private double selfCurrentOdds2;
    private double selfCurrentOdds3;
    private double selfCurrentOdds4;
    private String oneBetLimit;
    private String minBet;
    private double oneItemLimit;
    private int fixNum;
    private double returnWaterMin;
    /**
     * Becomes entry 0 of returnWaterArray; later entries count down from it.
     */
    private double returnWaterMax;
    private double returnWaterSum;
    /**
     * Becomes entry 0 of oddsArray, and oddsMax1 minus this value sets how many entries follow.
     */
    private double oddsMin1;
    private double oddsMax1;
    private double oddsMaxLimit1;
    /**
     * Used by setupSpinnerArray as the odds step between entries, not as a return-water step; zero
     * or negative leaves the lists at a single entry.
     */
    private double returnWaterDiff1;
    private double oddsMin2;
    private double oddsMax2;
    private double oddsMaxLimit2;
    private double returnWaterDiff2;
    private double oddsMin3;
    private double oddsMax3;
    private double oddsMaxLimit3;
    private double returnWaterDiff3;
    private double oddsMin4;
    private double oddsMax4;
    private double oddsMaxLimit4;
    private double returnWaterDiff4;
    /**
     * oddsArray and returnWaterArray always have the same length after setupSpinnerArray, and
     * index i in one pairs with index i in the other. The getters return these arrays themselves,
     * so a caller that edits them changes this model's state.
     */
    private String[] oddsArray;
    private String[] returnWaterArray;
    /**
     * Index into both arrays. It is written only when an odds value matches selfCurrentOdds1, so
     * with no match it keeps its earlier value, 0 on a new object.
     */
    private int currentSelectedIndex;


    public int getCurrentSelectedIndex() {
        return currentSelectedIndex;
    }

    public int getDictNoTypeId() {
        return dictNoTypeId;
    }

    public int getFixNum() {
        return fixNum;
    }

    public String getMinBet() {
        return minBet;
    }

    public String getNoTypeName() {
        return noTypeName;
    }

    public String getNoTypeShen() {
        return noTypeShen;
    }

    public String[] getOddsArray() {
        return oddsArray;
    }

    public double getOddsMax1() {
        return oddsMax1;
    }

    public double getOddsMax2() {
        return oddsMax2;
    }

    public double getOddsMax3() {
        return oddsMax3;
    }

    public double getOddsMax4() {
        return oddsMax4;
    }

    public double getOddsMaxLimit1() {
        return oddsMaxLimit1;
    }

    public double getOddsMaxLimit2() {
        return oddsMaxLimit2;
    }

    public double getOddsMaxLimit3() {
        return oddsMaxLimit3;
    }

    public double getOddsMaxLimit4() {
        return oddsMaxLimit4;
    }

    public double getOddsMin1() {
        return oddsMin1;
    }

    public double getOddsMin2() {
        return oddsMin2;
    }

    public double getOddsMin3() {
        return oddsMin3;
    }

    public double getOddsMin4() {
        return oddsMin4;
    }

    public String getOneBetLimit() {
        return oneBetLimit;
    }

    public double getOneItemLimit() {
        return oneItemLimit;
    }

    public String[] getReturnWaterArray() {
        return returnWaterArray;
    }

    public double getReturnWaterDiff1() {
        return returnWaterDiff1;
    }

    public double getReturnWaterDiff2() {
        return returnWaterDiff2;
    }

    public double getReturnWaterDiff3() {
        return returnWaterDiff3;
    }

    public double getReturnWaterDiff4() {
        return returnWaterDiff4;
    }

    public double getReturnWaterMax() {
        return returnWaterMax;
    }

    public double getReturnWaterMin() {
        return returnWaterMin;
    }

    public double getReturnWaterSum() {
        return returnWaterSum;
    }

    public double getSelfCurrentOdds1() {
        return selfCurrentOdds1;
    }

    public double getSelfCurrentOdds2() {
        return selfCurrentOdds2;
    }

    public double getSelfCurrentOdds3() {
        return selfCurrentOdds3;
    }

    public double getSelfCurrentOdds4() {
        return selfCurrentOdds4;
    }

    public double getSelfReturnWaterRate() {
        return selfReturnWaterRate;
    }

    public void setCurrentSelectedIndex(int currentSelectedIndex) {
        this.currentSelectedIndex = currentSelectedIndex;
    }

    public void setDictNoTypeId(int dictNoTypeId) {
        this.dictNoTypeId = dictNoTypeId;
    }

    public void setFixNum(int fixNum) {
        this.fixNum = fixNum;
    }

    public void setMinBet(String minBet) {
        this.minBet = minBet;
    }

    public void setNoTypeName(String noTypeName) {
        this.noTypeName = noTypeName;
    }

    public void setNoTypeShen(String noTypeShen) {
        this.noTypeShen = noTypeShen;
    }

    public void setOddsArray(String[] oddsArray) {
        this.oddsArray = oddsArray;
    }

    public void setOddsMax1(double oddsMax1) {
        this.oddsMax1 = oddsMax1;
    }

    public void setOddsMax2(double oddsMax2) {
        this.oddsMax2 = oddsMax2;
    }

    public void setOddsMax3(double oddsMax3) {
        this.oddsMax3 = oddsMax3;
    }

    public void setOddsMax4(double oddsMax4) {
        this.oddsMax4 = oddsMax4;
    }

    public void setOddsMaxLimit1(double oddsMaxLimit1) {
        this.oddsMaxLimit1 = oddsMaxLimit1;
    }

    public void setOddsMaxLimit2(double oddsMaxLimit2) {
        this.oddsMaxLimit2 = oddsMaxLimit2;
    }

    public void setOddsMaxLimit3(double oddsMaxLimit3) {
        this.oddsMaxLimit3 = oddsMaxLimit3;
    }

    public void setOddsMaxLimit4(double oddsMaxLimit4) {
        this.oddsMaxLimit4 = oddsMaxLimit4;
    }

    public void setOddsMin1(double oddsMin1) {
        this.oddsMin1 = oddsMin1;
    }

    public void setOddsMin2(double oddsMin2) {
        this.oddsMin2 = oddsMin2;
    }

    public void setOddsMin3(double oddsMin3) {
        this.oddsMin3 = oddsMin3;
    }

    public void setOddsMin4(double oddsMin4) {
        this.oddsMin4 = oddsMin4;
    }

    public void setOneBetLimit(String oneBetLimit) {
        this.oneBetLimit = oneBetLimit;
    }

    public void setOneItemLimit(double oneItemLimit) {
        this.oneItemLimit = oneItemLimit;
    }

    public void setReturnWaterArray(String[] returnWaterArray) {
        this.returnWaterArray = returnWaterArray;
    }

    public void setReturnWaterDiff1(double returnWaterDiff1) {
        this.returnWaterDiff1 = returnWaterDiff1;
    }

    public void setReturnWaterDiff2(double returnWaterDiff2) {
        this.returnWaterDiff2 = returnWaterDiff2;
    }

    public void setReturnWaterDiff3(double returnWaterDiff3) {
        this.returnWaterDiff3 = returnWaterDiff3;
    }

    public void setReturnWaterDiff4(double returnWaterDiff4) {
        this.returnWaterDiff4 = returnWaterDiff4;
    }

    public void setReturnWaterMax(double returnWaterMax) {
        this.returnWaterMax = returnWaterMax;
    }

    public void setReturnWaterMin(double returnWaterMin) {
        this.returnWaterMin = returnWaterMin;
    }

    public void setReturnWaterSum(double returnWaterSum) {
        this.returnWaterSum = returnWaterSum;
    }

    public void setSelfCurrentOdds1(double selfCurrentOdds1) {
        this.selfCurrentOdds1 = selfCurrentOdds1;
    }

    public void setSelfCurrentOdds2(double selfCurrentOdds2) {
        this.selfCurrentOdds2 = selfCurrentOdds2;
    }

    public void setSelfCurrentOdds3(double selfCurrentOdds3) {
        this.selfCurrentOdds3 = selfCurrentOdds3;
    }

    public void setSelfCurrentOdds4(double selfCurrentOdds4) {
        this.selfCurrentOdds4 = selfCurrentOdds4;
    }

    public void setSelfReturnWaterRate(double selfReturnWaterRate) {
        this.selfReturnWaterRate = selfReturnWaterRate;
    }

    // Builds one entry per odds step from oddsMin1 up to oddsMax1; each step lowers the return water by RETURN_WATER_DIFF.
    public void setupSpinnerArray(){
        // Width of the odds range, which the step count below is based on.
        double oddsDiff = DecimalMath.subtract(oddsMax1, oddsMin1);
        int arayLen = 1;
        // The guard keeps the division away from a zero step and stops a reversed or empty range
        // from giving a negative length; in those cases the list holds just the start values.
        if(returnWaterDiff1>0&&oddsDiff>0){
            double d = DecimalMath.divide(oddsDiff, returnWaterDiff1);
            // The cast drops any fraction, so a partial last step is not included. For example,
            // odds from 1.9 to 2.0 with a step of 0.03 gives a quotient of about 3.33, so 4
            // entries: 1.9, 1.93, 1.96, 1.99.
            arayLen = arayLen + (int)d;
        }


        // New arrays replace any earlier ones on each call, so the lists never keep entries from a
        // previous range.
        returnWaterArray = new String[arayLen];
        oddsArray = new String[arayLen];
        double returnWaterTmp;
        double oddsTmp;
        // The format gives at most three decimals, rounds half up and drops trailing zeros, so 2.0
        // shows as "2" and 0.0485 shows as "0.049".
        DecimalFormat decimalFormat=new DecimalFormat("0.###");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String returnWaterStr;
        String oddsStr;
        for(int i = 0;i < arayLen;i++){
            // Example with returnWaterMax 0.05, oddsMin1 1.9 and step 0.02: index 2 gives return
            // water 0.05 - 0.002 = "0.048" and odds 1.9 + 0.04 = "1.94".
            returnWaterTmp = sub(returnWaterMax,mul(RETURN_WATER_DIFF,i));
            oddsTmp = add(oddsMin1,mul(returnWaterDiff1,i));
            returnWaterStr = String.valueOf(decimalFormat.format(returnWaterTmp));
            oddsStr = String.valueOf(decimalFormat.format(oddsTmp));
            returnWaterArray[i] = returnWaterStr;
            oddsArray[i] = oddsStr;
            // The comparison uses the unformatted double with exact equality, so only a value
            // computed exactly equal to selfCurrentOdds1 selects its index. When every input is
            // zero, the single entry 0 matches and the index becomes 0.
            if(oddsTmp==getSelfCurrentOdds1()){
                setCurrentSelectedIndex(i);
            }
        }
    }

    // The helpers below scale by 1000 to limit floating point error at three decimals.
    private double mul(Double a,int b){
        // Example: mul(0.001, 3) scales to 1.0, multiplies to 3.0 and divides back to 0.003; with
        // b = 0 the result is 0, so index 0 keeps the start values.
        double xa = a*1000;
        double result = xa*b/1000;
        return result;
    }

    private double add(double a,double b){
        double result;
        // Both operands are scaled before the sum and the result is divided back by 1000.
        result = (a*1000+b*1000)/1000;
        return result;
    }
    private double sub(double a,double b){
        double result;
        // Same scaling as add, used to step the return water down from returnWaterMax.
        result = (a*1000-b*1000)/1000;
        return result;
    }

}
