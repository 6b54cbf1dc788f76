/*
 * Calls BetModel.doCreateNumber directly and compares the list handed to its callback with worked
 * expectations. The cases cover fixed positions, 取/除 filters, the 现 types, five-character types, X
 * positions and a model reused across runs. model() gives every string condition an empty value so
 * each test sets only what it checks, and run() collects the callback's list. The expected lists
 * also fix the order the generator produces, so a change of ordering fails here too.
 */
package com.brasaren.newfiveseven.integration.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import app.callback.MessageCallback;

/** 快选's generator, run as QuickPickFragment runs it: a new model, the fields set, one call. */
public class BetModelTest {

    private static BetModel model(int type) {
        BetModel model = new BetModel();
        model.setType(type);
        // The chained assignment sets every listed field to "", so only conditions a test sets
        // afterwards take effect.
        model.expectStr = model.rangeMin = model.rangeMax = model.quanZhuanStr = model.upRewardStr = "";
        model.ziDingHan = model.ziDingFuShi = "";
        model.hefenStr1 = model.hefenStr2 = model.hefenStr3 = model.hefenStr4 = "";
        model.wuHeFenStr1 = model.wuHeFenStr2 = model.wuHeFenStr3 = model.wuHeFenStr4 = "";
        model.duiShuStr1 = model.duiShuStr2 = model.duiShuStr3 = model.duiShuStr4 = model.duiShuStr5 = "";
        return model;
    }

    private static ArrayList<String> run(BetModel model) {
        // out is returned as soon as doCreateNumber returns, so these tests rely on the callback
        // firing inside that call; a later callback would leave out empty.
        ArrayList<String> out = new ArrayList<>();
        model.addCallBackLisener(new MessageCallback<ArrayList<String>>() {
            @Override
            public void onResult(ArrayList<String> result) {
                out.addAll(result);
            }
        });
        model.doCreateNumber();
        return out;
    }

    private static BetModel erZiDing(String qian, String bai) {
        BetModel model = model(1);
        model.setQian(qian);
        model.setBai(bai);
        return model;
    }

    @Test
    public void erZiDingWithFixedPositionsGivesTheirProduct() {
        // Two 千 digits times two 百 digits give four numbers, with 十 and 个 as X.
        assertEquals(Arrays.asList("13XX", "14XX", "23XX", "24XX"), run(erZiDing("12", "34")));
        BetModel one = model(1);
        one.setQian("5");
        ArrayList<String> numbers = run(one);
        // 千 5 plus one digit in any one of the other three positions gives 3 × 10 = 30 numbers,
        // for example 50XX, 5X9X and 5XX0.
        assertEquals(30, numbers.size());
        assertTrue(numbers.containsAll(Arrays.asList("50XX", "5X9X", "5XX0")));
    }

    @Test
    public void takeAndDropOfOneFilter() {
        // 单 on 千: 取 keeps the odd ones, 除 the others.
        BetModel take = erZiDing("12", "34");
        take.isDan1 = take.isDanQu = true;
        // 1 is odd and 2 is even, so 取 keeps the 1-numbers and 除 keeps the 2-numbers.
        assertEquals(Arrays.asList("13XX", "14XX"), run(take));
        BetModel drop = erZiDing("12", "34");
        drop.isDan1 = drop.isDanChu = true;
        assertEquals(Arrays.asList("23XX", "24XX"), run(drop));

        // 对数 16 (a single digit is no pair): 取 keeps 16XX, 除 the rest.
        BetModel pair = erZiDing("12", "56");
        pair.isDuiShuQu = true;
        pair.duiShuStr1 = "16";
        pair.duiShuStr2 = "7";
        // 12 × 56 gives 15XX, 16XX, 25XX and 26XX. 取 keeps only the one matching 16, 除 keeps the
        // other three, and the single-digit 7 matches nothing.
        assertEquals(Arrays.asList("16XX"), run(pair));
        pair = erZiDing("12", "56");
        pair.isDuiShuChu = true;
        pair.duiShuStr1 = "16";
        pair.duiShuStr2 = "7";
        assertEquals(Arrays.asList("15XX", "25XX", "26XX"), run(pair));

        // 定位除: every 千百 number (100) but the chosen one.
        BetModel except = erZiDing("1", "2");
        except.isDingWeiChu = true;
        ArrayList<String> rest = run(except);
        assertEquals(99, rest.size());
        assertFalse(rest.contains("12XX"));
        // 千 may be 0, so 02XX is among the 99.
        assertTrue(rest.contains("13XX") && rest.contains("02XX"));

        // Three 和分 positions fit no 二字定 number: nothing, with 取 and with 定位除 alike.
        for (boolean chu : new boolean[]{false, true}) {
            BetModel heFen = erZiDing("1", "2");
            heFen.isDingWeiChu = chu;
            heFen.isHeFen11 = heFen.isHeFen12 = heFen.isHeFen13 = true;
            heFen.hefenStr1 = "3";
            assertEquals(0, run(heFen).size());
        }
    }

    @Test
    public void xianTypes() {
        BetModel take = model(4);
        take.setPei1("1");
        // Each number is an ascending pair of digits that contains 1: 01, 11, and 12 to 19, ten in
        // all.
        assertEquals(Arrays.asList("01", "11", "12", "13", "14", "15", "16", "17", "18", "19"), run(take));
        BetModel drop = model(4);
        drop.setPei1("1");
        drop.isXianPeiShuchu = true;
        ArrayList<String> rest = run(drop);
        // Ascending pairs drawn from ten digits number 10 × 11 / 2 = 55. Without the digit 1 there
        // are 9 × 10 / 2 = 45, which is 55 minus the ten pairs above.
        assertEquals(45, rest.size());
        for (String number : rest) {
            assertFalse(number, number.contains("1"));
        }

        // A 现 number of two digits has no third position (取 keeps none, 除 drops none) and no
        // run of four.
        BetModel third = model(4);
        third.setPei1("1");
        third.isDan3 = third.isDanQu = true;
        assertEquals(0, run(third).size());
        third = model(4);
        third.setPei1("1");
        third.isDan3 = third.isDanChu = true;
        // 除 on a position the number lacks leaves all ten.
        assertEquals(10, run(third).size());
        BetModel four = model(4);
        four.setPei1("1");
        four.isSiXiongDiQu = true;
        assertEquals(0, run(four).size());

        BetModel siZiXian = model(6);
        siZiXian.setPei1("1");
        siZiXian.setPei2("2");
        siZiXian.setPei3("3");
        siZiXian.isSiXiongDiQu = true;
        // Of the four-digit ascending sets holding 1, 2 and 3, only 0123 and 1234 form a run of
        // four.
        assertEquals(Arrays.asList("0123", "1234"), run(siZiXian));
    }

    @Test
    public void wuZiTypes() {
        BetModel wu = model(10);
        wu.setQian("13");
        wu.setWu("45");
        // Two 千 digits times the two digits given to setWu give four five-character numbers, with
        // X in between.
        assertEquals(Arrays.asList("1XXX4", "1XXX5", "3XXX4", "3XXX5"), run(wu));

        BetModel odd = model(10);
        odd.setQian("13");
        odd.setWu("45");
        odd.isDan5 = odd.isDanQu = true;
        // The last digit must be odd, so 5 stays and 4 goes.
        assertEquals(Arrays.asList("1XXX5", "3XXX5"), run(odd));

        // Two digits make no 三数和 and no 四兄弟.
        BetModel sum = model(10);
        sum.setQian("13");
        sum.setWu("45");
        sum.isSanShuHe = true;
        sum.buDingWeiHeFenSanshuStr = "0123456789";
        assertEquals(0, run(sum).size());
        BetModel run4 = model(11);
        run4.setPei1("1");
        run4.setPei2("2");
        run4.isSiXiongDiChu = true;
        assertEquals(8, run(run4).size());

        // X on positions 1, 2 and 4: only 十 holds a digit.
        BetModel x = model(10);
        x.setWu("4");
        x.isXposition1 = x.isXposition2 = x.isXposition4 = true;
        ArrayList<String> shi = run(x);
        // Position 3 runs through all ten digits while the last is the 4 given to setWu; XX1X4 is
        // one of them.
        assertEquals(10, shi.size());
        assertTrue(shi.contains("XX1X4"));

        // Position 5 on a four-character number reads as X.
        BetModel fifth = erZiDing("12", "34");
        fifth.isDan5 = fifth.isDanQu = true;
        assertEquals(0, run(fifth).size());
        fifth = erZiDing("12", "34");
        fifth.isDan5 = fifth.isDanChu = true;
        // Read as X, position 5 is never odd: 取 keeps none of the four numbers and 除 keeps all
        // four.
        assertEquals(4, run(fifth).size());
    }

    /** One model run again, as the form is filled again: each run reads only its own input. */
    @Test
    public void aModelRunAgainReadsItsNewInput() {
        BetModel model = erZiDing("1", "2");
        model.isDingWeiChu = true;
        // This first run, with 定位除 on, leaves the model used; the runs below show that nothing
        // from it carries over.
        assertEquals(99, run(model).size());
        BetModel fresh = model(2);
        fresh.isDingWeiChu = true;
        for (BetModel m : new BetModel[]{model, fresh}) {
            // Both models get the same fields and flags, and fresh has never run, so any
            // difference could only come from model's first run.
            m.setType(2);
            m.setQian("1");
            m.setBai("2");
            m.setShi("3");
            m.setGe("");
        }
        ArrayList<String> expected = run(fresh);
        assertFalse(expected.isEmpty());
        assertEquals(expected, run(model));

        BetModel top = model(1);
        top.setQian("5");
        top.upRewardStr = "3";
        // 千 5 with upRewardStr 3 places the 3 in each of the other three positions in turn.
        assertEquals(Arrays.asList("53XX", "5X3X", "5XX3"), run(top));
        top.setQian("5");
        top.setBai("");
        top.setShi("");
        top.setGe("");
        // Clearing 百, 十 and 个 explicitly gives the same three numbers, so the earlier run left
        // nothing behind.
        assertEquals(Arrays.asList("53XX", "5X3X", "5XX3"), run(top));
    }
}
