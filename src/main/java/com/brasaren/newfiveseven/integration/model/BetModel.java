/*
 * Builds and filters lists of bet numbers held as strings. After setType and the setters,
 * doCreateNumber fills result with the numbers for the chosen type. In exclusion mode it also
 * fills allResult with the whole number space for that type, and subtracts result from it. The
 * list then goes through a fixed chain of filters driven by the public fields, is sorted, and is
 * handed to the listener set with addCallBackLisener. Fixed-place numbers have four characters,
 * thousands to units, with X in places not played. The 五字 types add a fifth character, and the 现
 * types are two to four digits in ascending order with no X. The generators overwrite the place
 * lists and the pei lists with all ten digits or with X, and inputCount is zeroed at the end, so
 * the setters must be called again before each doCreateNumber.
 */
package com.brasaren.newfiveseven.integration.model;

import android.text.TextUtils;

import app.cookie.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import app.callback.MessageCallback;

import app.media.AppLogger;
import app.media.AppUtils;

import kotlin.jvm.functions.Function1;

/**
 * 投注model
 */

public class BetModel {

    /**
     * Bet type codes compared with CurBetType. They are private, so callers of setType pass the
     * raw values 1 to 11. Any other value makes the dispatch in doCreateNumber pick no generator,
     * and the filters then run on an empty list.
     */
    private final int ERZIDING = 1;//二字定
    private final int SANZIDING = 2;//三字定
    private final int SIZIDING = 3;//四字定
    private final int ERZIXIAN = 4;//二字现
    private final int SANZIXIAN = 5;//三字现
    private final int SIZIXINA = 6;//四字现
    private final int ERZIDINGPEI = 7;//二字定赔
    private final int SANZIDINGPEI = 8;//三字定赔
    private final int SIZIDINGPEI = 9;//四字定赔
    private final int WUZIERDING = 10;//五字二定
    private final int WUZIERDINGPEI = 11;//五字二定赔

    /**
     * Each character is a digit to exclude: sortExpect drops every number containing any of them.
     * It must be non-null before doCreateNumber, because it is read with equals; an empty string
     * turns the filter off.
     */
    public String expectStr;//要排除的数字
    /**
     * Counts calls to setQian, setBai, setShi, setGe and setWu that carried non-empty input.
     * getInputCount is different: it counts non-empty place lists. sortUpRewardQu and
     * getContainsStr read this count to know how many places were entered, and doCreateNumber
     * zeroes it only after the callback.
     */
    private int inputCount;//输入的条数
    /**
     * Place lists of single-character strings, one per entered digit. The generators replace them
     * with 0 to 9 (addNumbers) or with a lone X (addX), so after a generation they no longer hold
     * the input.
     */
    private ArrayList<String> qians;//千位上的数字
    private ArrayList<String> bais;//百位上的数字
    private ArrayList<String> shis;//十位上的数字
    private ArrayList<String> ges;//个位上的数字
    private ArrayList<String> wus;//第五位上的数字
    /**
     * Digit lists for the 赔 and 现 types, filled by setPei1 to setPei4. An empty list means the
     * place was not entered, and the generators then fill it with 0 to 9. pei5 has no setter and
     * is only ever set to X, for the 五字二定赔 arrangements.
     */
    private ArrayList<String> pei1;//号码赔数1
    private ArrayList<String> pei2;//号码赔数2
    private ArrayList<String> pei3;//号码赔数3
    private ArrayList<String> pei4;//号码赔数4
    private ArrayList<String> pei5;//号码赔数5
    /**
     * In exclusion mode this holds the whole number space for the bet type, and doCreateNumber
     * removes result from it. It is written only when one of isDingWeiChu, isPeishuChu or
     * isXianPeiShuchu is set.
     */
    private ArrayList<String> allResult = new ArrayList<>();
    /**
     * The chosen numbers. Several generators write to this field directly rather than to their
     * list parameter. In exclusion mode it is the part that is taken out of allResult.
     */
    private ArrayList<String> result = new ArrayList<>();
    /**
     * Stays at ERZIXIAN until setType is called.
     */
    private int CurBetType = ERZIXIAN;
    /**
     * The raw input kept by setWu. createWuZiDing and the WUZIERDING branch of sortUpRewardQu call
     * equals on it, so setWu must run before a WUZIERDING generation.
     */
    private String wuStr;

    public void setType(int betType) {
        // Only stores the code; nothing is regenerated until doCreateNumber.
        this.CurBetType = betType;
    }

    /**
     * 不定位和分两数 和分三数的筛选
     */
    public String buDingWeiHeFenLiangshuStr, buDingWeiHeFenSanshuStr;
    /**
     * Turn on the pair-sum and triple-sum filters of sortBuDingweiHeFen. Each also needs its
     * string to be non-empty, and the characters of that string are the accepted last digits of
     * the sum.
     */
    public boolean isLiangShuhe, isSanShuHe;//是否选择了两数和、三数和
    /**
     * 全选和分为四个部分
     */
    public String hefenStr1, hefenStr2, hefenStr3, hefenStr4;//和分的四个部分
    /**
     * Four 和分 groups. Within a group, ticks 1 to 4 pick the thousands, hundreds, tens and units
     * places. With one tick, the digit in that place must appear in the group's string; with two
     * to four ticks, the last digit of their sum must. Active groups apply one after another, so a
     * number must pass all of them.
     */
    public boolean isHeFen11, isHeFen12, isHeFen13, isHeFen14;//第一个和分的选择项
    public boolean isHeFen21, isHeFen22, isHeFen23, isHeFen24;
    public boolean isHeFen31, isHeFen32, isHeFen33, isHeFen34;
    public boolean isHeFen41, isHeFen42, isHeFen43, isHeFen44;

    /**
     * Odd, even, big (5 to 9) and small (0 to 4) tests. Flags 1 to 5 tick character positions 0 to
     * 4. Qu keeps matching numbers and Chu removes them, and Qu wins when both are set.
     */
    public boolean isDan1, isDan2, isDan3, isDan4, isDan5, isDanChu, isDanQu;//单位置
    public boolean isShuang1, isShuang2, isShuang3, isShuang4, isShuang5, isShuangChu, isShuangQu;//双位置
    public boolean isDa1, isDa2, isDa3, isDa4, isDa5, isDaChu, isDaQu;//大位置
    public boolean isXiao1, isXiao2, isXiao3, isXiao4, isXiao5, isXiaoChu, isXiaoQu;//小位置
    /**
     * Which places hold entered digits. getInputCount only sets these to true. CreateAllErZiDing,
     * CreateAllSanZiDing and CreateAllSiZiDing overwrite them while walking every layout. The
     * create methods test them in a fixed order, so the first matching branch is taken.
     */
    private boolean isQian, isBai, isShi, isGe, isWu;//选择的是位置
    /**
     * Inclusive bounds on the plain digit sum, used by sortRange for the 四字定 types. Each must be
     * empty or a decimal integer, since Integer.valueOf parses it. Both must be non-null for every
     * type, because isFilter reads them.
     */
    public String rangeMin, rangeMax;//范围的设置
    /**
     * Characters searched for in each number. sortZiDingHan keeps or removes numbers containing
     * any of them. Must be non-null.
     */
    public String ziDingHan;//包含
    /**
     * Shared by the 包含 and 复式 filters: true keeps the matching numbers, false removes them.
     */
    public boolean isZiDingHanQu;//包含的是选择除去还是选择
    /**
     * Digits allowed in a number. sortZiDingFuShi matches numbers whose digits, with X removed,
     * come only from these characters and have the digit count of the type. Must be non-null.
     */
    public String ziDingFuShi;//复式
    /**
     * 对数 mode. When all five duiShuStr are empty, a pair is two digits that differ by 5. Otherwise
     * each entry names a pair by its first two characters.
     */
    public boolean isDuiShuChu, isDuiShuQu;//对数的选择除去还是选择
    public String duiShuStr1, duiShuStr2, duiShuStr3, duiShuStr4, duiShuStr5;

    /**
     * 兄弟除去或选择
     */
    public boolean isErXiongDiChu, isErXiongDiQu, isSanXiongDiChu, isSanXiongDiQu, isSiXiongDiChu, isSiXiongDiQu;

    /***
     * 定位和分
     */
    public boolean isHeFenChu, isDingWeiChu, isDingWeiQu;
    /**
     * Places that must hold X, checked by sortMutliPosition; flags 1 to 4 are character positions
     * 0 to 3. Each type allows a certain count of ticks, and a count it does not allow empties the
     * list.
     */
    public boolean isXposition1, isXposition2, isXposition3, isXposition4;//X的选择器
    /**
     * Places whose pei digit keeps its position in peiShu; flags 1 to 4 are positions 0 to 3. With
     * no flag every arrangement is produced, and with three or four flags the digits are joined in
     * pei order. Any flag also makes isFilter true.
     */
    public boolean isFixPosition1, isFixPosition2, isFixPosition3, isFixPosition4;//定位的选择器
    /**
     * 赔数除、现赔数除
     */
    public boolean isPeishuChu, isXianPeiShuchu;//全排除或选出
    /**
     * Double-pair filter in sortRepeat. A number matches when each of its first four characters is
     * a digit that occurs at least twice, as in 1122 or 1212.
     */
    public boolean isShuangShuangChongChu, isShuangShuangChongQu;//两个双重除去或选择
    /**
     * Repeat filters applied by sortRepeat in the order 双重, 双双重, 三重, 四重. For each kind, Qu takes
     * precedence over Chu.
     */
    public boolean isShuangChongChu, isShuangChongQu, isSanChongChu, isSanChongQu, isSiChongChu, isSiChongQu;//全转的选择
    /**
     * Digits for the 全转 filter; must be non-null, and an empty string turns the filter off.
     */
    public String quanZhuanStr;//全转输入
    /**
     * Digits for the 最高奖 filter; must be non-null. Any non-empty value also makes isFilter true.
     */
    public String upRewardStr;//最高奖输入

    /**
     * 五字二定 和分 groups. Group k ticks place k (flag kk) and/or the fifth character (flag k5). One
     * tick tests the digit in that place against the group string; two ticks test the last digit
     * of the two digits' sum.
     */
    public boolean isWuHeFen11, isWuHeFen15;//第一个和分的选择项
    public boolean isWuHeFen22, isWuHeFen25;
    public boolean isWuHeFen33, isWuHeFen35;
    public boolean isWuHeFen44, isWuHeFen45;
    /**
     * Strings for the four 五字 groups. A group's string is read only when one of its flags is set.
     */
    public String wuHeFenStr1, wuHeFenStr2, wuHeFenStr3, wuHeFenStr4;

    /**
     * Every list starts empty, so both input counts are 0 until the setters run, and wuStr stays
     * null until setWu is called.
     */
    public BetModel() {
        allResult = new ArrayList<>();
        result = new ArrayList<>();
        ges = new ArrayList<>();
        bais = new ArrayList<>();
        qians = new ArrayList<>();
        shis = new ArrayList<>();
        wus = new ArrayList<>();
        pei1 = new ArrayList<>();
        pei2 = new ArrayList<>();
        pei3 = new ArrayList<>();
        pei4 = new ArrayList<>();
        pei5 = new ArrayList<>();
    }

    /**
     * 千位上的值
     */
    public void setQian(String qian) {
        // inputCount grows by one for every call with a non-empty value and is reset when
        // doCreateNumber ends. Calling a setter twice before one generation counts its position
        // twice.
        qians = charToString(qian);
        if (qians.size() > 0) {
            inputCount++;
        }
    }

    /**
     * 百位上的值
     */
    public void setBai(String bai) {
        // Same counting as setQian. Each character becomes one entry with no digit check; sortList
        // parses the entries later, so a non-digit makes generation throw NumberFormatException.
        bais = charToString(bai);
        if (bais.size() > 0) {
            inputCount++;
        }
    }

    /**
     * 十位上的值
     */
    public void setShi(String shi) {
        // A repeated digit such as "11" gives two equal entries. CreateZiDing skips numbers it has
        // already added, so no duplicate numbers come out of it.
        shis = charToString(shi);
        if (shis.size() > 0) {
            inputCount++;
        }
    }

    /**
     * 个位上的值
     */
    public void setGe(String ge) {
        ges = charToString(ge);
        if (ges.size() > 0) {
            inputCount++;
        }
    }

    /**
     * Unlike the other place setters, wu must not be null, because wu.length() is called first.
     * The count and the list are also decided separately.
     */
    public void setWu(String wu) {
        this.wuStr = wu;
        // Counts any non-empty string, while the list chosen below depends on AppUtils.isBlank.
        if (wu.length() > 0) {
            inputCount++;
        }
        // When AppUtils.isBlank reports the input blank, wus is cleared and refilled with all ten
        // digits for the fifth place.
        if (AppUtils.isBlank(wu)) {
            addNumbers(wus);
        } else {
            wus = charToString(wu);
        }
    }

    /**
     * 设置赔数1
     */
    public void setPei1(String pei1) {
        // Each character becomes one pei entry. The pei setters leave inputCount alone;
        // getPeiShuInputCount counts these lists instead.
        this.pei1 = charToString(pei1);
    }

    /**
     * 设置赔数2
     */
    public void setPei2(String pei2) {
        this.pei2 = charToString(pei2);
    }

    /**
     * 设置赔数3
     */
    public void setPei3(String pei3) {
        this.pei3 = charToString(pei3);
    }

    /**
     * 设置赔数4
     */
    public void setPei4(String pei4) {
        this.pei4 = charToString(pei4);
    }

    /**
     * 按当前投注类型生成号码并筛选，结果通过回调返回
     */
    public void doCreateNumber() {
        result.clear();
        allResult.clear();
        // Exactly one generator runs, chosen by CurBetType. It fills result and, when the type's
        // exclusion flag is set, allResult.
        if (CurBetType == ERZIDING) {//二字定
            createErZiDing();
        } else if (CurBetType == SANZIDING) {//三字定
            createSanZiDing();
        } else if (CurBetType == SIZIDING) {
            //四字定
            createSiZiDing();
        } else if (CurBetType == ERZIXIAN) {
            //二字现
            createErZiXian();
        } else if (CurBetType == SANZIXIAN) {
            //三字现
            createSanZiXian();
        } else if (CurBetType == SIZIXINA) {
            //四字现
            createSiZiXian();
        } else if (CurBetType == ERZIDINGPEI) {
            //二字定赔
            createErZiDingPei();
        } else if (CurBetType == SANZIDINGPEI) {
            //三字定赔
            createSanZiDingPei();
        } else if (CurBetType == SIZIDINGPEI) {
            //四字定赔
            createSiZiDingPei();
        } else if (CurBetType == WUZIERDING) {
            //五字二定
            createWuZiDing();
        } else if (CurBetType == WUZIERDINGPEI) {
            //五字二定赔
            createWuZiDingPei();
        }
        // Exclusion mode. When any of these three 除 flags is set, the generators put the whole
        // number space for the bet type into allResult and the chosen part into result, so
        // removeAll leaves the complement, and the filters then run on it. Both lists are
        // cleared above, so nothing of an earlier call is left in them.
        if (!isDingWeiChu && !isPeishuChu && !isXianPeiShuchu) {
            // The filters run in this fixed order, each narrowing the list in place, so each
            // filter sees only what the earlier ones kept. sortUpReward reads inputCount and the
            // place flags, which still hold this generation's values at this point.
            sortBuDingweiHeFen(result);
            sortRange(result);
            sortQuanZhuan(result);
            sortUpReward(result);
            sortExpect(result);
            sortMutliPosition(result);//定位之后进行筛选选择或是除去的号码
            sortZiDingHan(result);//包含
            sortZiDingFuShi(result);
            sortRepeat(result);//重复的项目
            sortXiongDi(result);//兄弟的除去或是选择
            sortDuiShu(result);//对数的筛选 自选01234之间得筛选
            //奇偶大小之间的筛选
            filter(result, isDanQu, isDanChu, isDan1, isDan2, isDan3, isDan4, isDan5,
                    integer -> integer % 2 == 1);
            // The test passed to filter receives one digit: odd for 单, even for 双, 5 to 9 for 大
            // and 0 to 4 for 小. The calls run in turn, so Qu on both odd and even for the same
            // position leaves nothing.
            filter(result, isShuangQu, isShuangChu, isShuang1, isShuang2, isShuang3, isShuang4, isShuang5,
                    integer -> integer % 2 == 0);
            filter(result, isDaQu, isDaChu, isDa1, isDa2, isDa3, isDa4, isDa5,
                    integer -> integer >= 5 && integer < 10);
            filter(result, isXiaoQu, isXiaoChu, isXiao1, isXiao2, isXiao3, isXiao4, isXiao5,
                    integer -> integer >= 0 && integer < 5);
            // Plain string order: digits sort before X, so 12XX comes before 1X2X.
            Collections.sort(result);
            // callBackLisener must have been set with addCallBackLisener. The field result is the
            // same list object on every call, and the next doCreateNumber clears it.
            callBackLisener.onResult(result);
        } else {
            allResult.removeAll(result);//全部号码
            sortBuDingweiHeFen(allResult);
            sortRange(allResult);
            sortQuanZhuan(allResult);
            sortUpReward(allResult);
            sortExpect(allResult);
            sortMutliPosition(allResult);//定位之后进行筛选选择或是除去的号码
            sortZiDingHan(allResult);//包含
            sortZiDingFuShi(allResult);
            sortRepeat(allResult);//重复的项目
            sortXiongDi(allResult);//兄弟的除去或是选择
            sortDuiShu(allResult);//对数的筛选 自选01234之间得筛选
            //奇偶大小之间的筛选
            filter(allResult, isDanQu, isDanChu, isDan1, isDan2, isDan3, isDan4, isDan5,
                    integer -> integer % 2 == 1);
            filter(allResult, isShuangQu, isShuangChu, isShuang1, isShuang2, isShuang3, isShuang4, isShuang5,
                    integer -> integer % 2 == 0);
            filter(allResult, isDaQu, isDaChu, isDa1, isDa2, isDa3, isDa4, isDa5,
                    integer -> integer >= 5 && integer < 10);
            filter(allResult, isXiaoQu, isXiaoChu, isXiao1, isXiao2, isXiao3, isXiao4, isXiao5,
                    integer -> integer >= 0 && integer < 5);
            Collections.sort(allResult);
            // allResult is passed on the same way; it is reused and cleared by the next call.
            callBackLisener.onResult(allResult);
        }
        // The positions are entered again for the next generation.
        inputCount = 0;
    }

    /**
     * 不定位和分的设置
     */
    private void sortBuDingweiHeFen(ArrayList<String> number) {
        // Keeps a number when some pair of its digits sums, mod 10, to a digit in the string.
        // Example: 58XX gives 5 + 8 = 13, last digit 3, so it passes with the string 3. The local
        // list named result shadows the field.
        if (isLiangShuhe && !TextUtils.isEmpty(buDingWeiHeFenLiangshuStr)) {
            ArrayList<String> result = new ArrayList<>();
            for (String str : number) {
                boolean isSanLiangShu = addtitonTwo(str, buDingWeiHeFenLiangshuStr);
                if (isSanLiangShu) {
                    result.add(str);
                }
            }
            number.clear();
            number.addAll(result);
        }
        // The triple test runs on what the pair test left, so with both flags on a number must
        // pass both.
        if (isSanShuHe && !TextUtils.isEmpty(buDingWeiHeFenSanshuStr)) {
            ArrayList<String> result = new ArrayList<>();
            for (String str : number) {
                boolean isSanShu = addtitonThree(str, buDingWeiHeFenSanshuStr);
                if (isSanShu) {
                    result.add(str);
                }
            }
            number.clear();
            number.addAll(result);
        }
    }

    /**
     * 范围筛选，只对四字定和四字定赔有效
     */
    private void sortRange(ArrayList<String> arr) {
        // Only the two 四字定 types are range-filtered. Their numbers have four digits and no X,
        // which additionSiZiDing needs.
        if (CurBetType == SIZIDING || CurBetType == SIZIDINGPEI) {
            if (!rangeMin.equals("")) {
                ArrayList<String> temp = new ArrayList<>();
                for (String str : arr) {
                    // The sum is not taken mod 10, so it runs from 0 to 36. Example: 1234 sums to
                    // 10, so rangeMin 10 keeps it and rangeMin 11 drops it.
                    if (additionSiZiDing(str) >= Integer.valueOf(rangeMin).intValue()) {
                        temp.add(str);
                    }
                }
                arr.clear();
                arr.addAll(temp);
            }
            // Runs on what the minimum bound left, so both bounds apply and both are inclusive.
            if (!rangeMax.equals("")) {
                ArrayList<String> temp = new ArrayList<>();
                for (String str : arr) {
                    if (additionSiZiDing(str) <= Integer.valueOf(rangeMax).intValue()) {
                        temp.add(str);
                    }
                }
                arr.clear();
                arr.addAll(temp);
            }
        }
    }

    /**
     * 四个数字之和
     */
    private int additionSiZiDing(String str) {
        // Parses each of the first four characters, so an X there would throw
        // NumberFormatException.
        return Integer.parseInt(str.charAt(0) + "") + Integer.parseInt(str.charAt(1) + "")
                + Integer.parseInt(str.charAt(2) + "") + Integer.parseInt(str.charAt(3) + "");
    }

    /**
     * 全转的筛选
     */
    private void sortQuanZhuan(ArrayList<String> arr) {
        // For the 二字, 三字 and 四字定 types, a 全转 string shorter than the digit count can form no
        // arrangement, so the list is emptied. The 现 types are left unchanged.
        if (!quanZhuanStr.equals("")) {
            if (CurBetType == ERZIDING || CurBetType == ERZIDINGPEI || CurBetType == WUZIERDING
                    || CurBetType == WUZIERDINGPEI) {
                if (quanZhuanStr.length() >= 2) {
                    sortAllChange(arr, 2);
                } else {
                    arr.clear();
                    AppLogger.log("不存在的");
                }
            } else if (CurBetType == SANZIDING || CurBetType == SANZIDINGPEI) {
                if (quanZhuanStr.length() >= 3) {
                    sortAllChange(arr, 3);
                } else {
                    arr.clear();
                    AppLogger.log("不存在的");
                }
            } else if (CurBetType == SIZIDING || CurBetType == SIZIDINGPEI) {
                if (quanZhuanStr.length() >= 4) {
                    sortAllChange(arr, 4);
                } else {
                    arr.clear();
                    AppLogger.log("不存在的");
                }
            }
        }
    }

    /**
     * 只保留属于全转组合的号码
     */
    private void sortAllChange(ArrayList<String> arr, int count) {
        // The arrangement list is built once. Each number's digits, with X removed, are then
        // looked up in it.
        ArrayList<String> temp = new ArrayList<>();
        ArrayList<String> quanZhuanList = getQuanZhuanList(count);
        for (String str : arr) {
            if (isAllChange(str, quanZhuanList)) {
                temp.add(str);
            }
        }
        arr.clear();
        arr.addAll(temp);
    }

    private boolean isAllChange(String str, ArrayList<String> quanZhuanList) {
        // Order matters here: with 全转 123, 1X3X becomes 13 and is kept, while 31 only matches
        // because 31 is also in the list.
        return quanZhuanList.contains(str.replace("X", ""));
    }

    /**
     * 全转输入的数字中取不同位置组成的所有排列
     */
    private ArrayList<String> getQuanZhuanList(int count) {
        // Builds ordered selections of count distinct input positions, without duplicates.
        // Example: 123 with count 2 gives 12, 13, 21, 23, 31, 32. A digit repeated in the input
        // can repeat in a selection, as 11 from 112. With fewer input characters than count, the
        // list is empty.
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> nums = new ArrayList<>();
        for (int i = 0; i < quanZhuanStr.length(); i++) {
            nums.add(quanZhuanStr.charAt(i) + "");
        }
        if (count == 2) {
            for (int i = 0; i < nums.size(); i++) {
                for (int j = 0; j < nums.size(); j++) {
                    if (i != j && !list.contains(nums.get(i) + nums.get(j))) {
                        list.add(nums.get(i) + nums.get(j));
                    }
                }
            }
        } else if (count == 3) {
            for (int i = 0; i < nums.size(); i++) {
                for (int j = 0; j < nums.size(); j++) {
                    for (int k = 0; k < nums.size(); k++) {
                        if (i != j && j != k && i != k && !list.contains(nums.get(i) + nums.get(j) + nums.get(k))) {
                            list.add(nums.get(i) + nums.get(j) + nums.get(k));
                        }
                    }
                }
            }
        } else if (count == 4) {
            for (int i = 0; i < nums.size(); i++) {
                for (int j = 0; j < nums.size(); j++) {
                    for (int k = 0; k < nums.size(); k++) {
                        for (int l = 0; l < nums.size(); l++) {
                            if (i != j && i != k && i != l && j != k && j != l && k != l
                                    && !list.contains(nums.get(i) + nums.get(j) + nums.get(k) + nums.get(l))) {
                                list.add(nums.get(i) + nums.get(j) + nums.get(k) + nums.get(l));
                            }
                        }
                    }
                }
            }
        } else if (count == 5) {
            for (int i = 0; i < nums.size(); i++) {
                for (int j = 0; j < nums.size(); j++) {
                    for (int k = 0; k < nums.size(); k++) {
                        for (int l = 0; l < nums.size(); l++) {
                            for (int m = 0; m < nums.size(); m++) {
                                if (i != j && i != k && i != l && i != m && j != k && j != l && j != m
                                        && k != l && k != m && l != m && !list.contains(nums.get(i) + nums.get(j)
                                        + nums.get(k) + nums.get(l) + nums.get(m))) {
                                    list.add(nums.get(i) + nums.get(j) + nums.get(k) + nums.get(l) + nums.get(m));
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 最高奖的筛选
     */
    private void sortUpReward(ArrayList<String> arr) {
        // Delegates to sortUpRewardQu. The two-argument sortUpReward is a separate overload.
        sortUpRewardQu(arr);
    }

    /**
     * 最高奖的选择
     */
    private void sortUpRewardQu(ArrayList<String> arr) {
        // Inside this block isFilter is always true, because upRewardStr is non-empty, so each
        // isFilter() test below reduces to inputCount == 0. The branches are keyed on inputCount,
        // the number of places the user entered.
        if (!upRewardStr.equals("")) {
            if (CurBetType == ERZIDING) {
                // ERZIDING with one entered place keeps numbers whose free digit is one of the 最高奖
                // digits. Example: qian 5 with 最高奖 07 keeps 50XX and 5XX7 and drops 53XX.
                if (inputCount == 1) {
                    sortUpReward(arr, 1);
                } else if (isFilter() && inputCount == 0) {
                    if (upRewardStr.length() >= 2) {
                        sortUpReward(arr, 2);
                    } else {
                        sortUpRewardShort(arr);
                    }
                } else {
                    // Two entered places leave no free place in a 二字定 number, so nothing is kept.
                    arr.clear();
                }
            } else if (CurBetType == SANZIDING) {
                if (inputCount == 1) {
                    // One entered place leaves two free digits, so up to two 最高奖 digits must be
                    // among them. A one-digit 最高奖 needs only itself.
                    sortUpReward(arr, upRewardStr.length() < 2 ? upRewardStr.length() : 2);
                } else if (inputCount == 2) {
                    sortUpReward(arr, 1);
                } else if (isFilter() && inputCount == 0) {
                    if (upRewardStr.length() >= 3) {
                        sortUpReward(arr, 3);
                    } else {
                        sortUpRewardShort(arr);
                    }
                } else if (inputCount > 2) {
                    arr.clear();
                }
            } else if (CurBetType == SIZIDING) {
                if (inputCount == 1) {
                    // The number of 最高奖 digits required is the number of free places (3, 2 or 1),
                    // capped by the 最高奖 length. With all four places entered none are free, and
                    // the list is emptied.
                    sortUpReward(arr, upRewardStr.length() < 3 ? upRewardStr.length() : 3);
                } else if (inputCount == 2) {
                    sortUpReward(arr, upRewardStr.length() < 2 ? upRewardStr.length() : 2);
                } else if (inputCount == 3) {
                    sortUpReward(arr, 1);
                } else if (inputCount == 4) {
                    arr.clear();
                } else if (inputCount == 0 && isFilter()) {
                    if (upRewardStr.length() >= 4) {
                        sortUpReward(arr, 4);
                    } else {
                        sortUpRewardShort(arr);
                    }
                }
            } else if (CurBetType == WUZIERDING) {
                // For WUZIERDING, inputCount also counts setWu. Two counted entries empty the list
                // whether or not wuStr is set.
                if (inputCount == 2 && !wuStr.equals("")) {
                    arr.clear();
                } else if (inputCount == 2 && wuStr.equals("")) {
                    arr.clear();
                } else if (inputCount == 1 && !wuStr.equals("")) {
                    // Only the fifth place was entered, so a number is kept when any of its first
                    // four characters is a 最高奖 digit.
                    ArrayList<String> temp = new ArrayList<>();
                    for (String str : arr) {
                        if (upRewardStr.contains(str.charAt(0) + "") || upRewardStr.contains(str.charAt(1) + "")
                                || upRewardStr.contains(str.charAt(2) + "")
                                || upRewardStr.contains(str.charAt(3) + "")) {
                            temp.add(str);
                        }
                    }
                    arr.clear();
                    arr.addAll(temp);
                } else if (inputCount == 1 && wuStr.equals("")) {
                    // One of the first four places was entered, so the fifth digit must be a 最高奖
                    // digit.
                    sortWuUpReward(arr);
                } else if (inputCount == 0) {
                    // Nothing entered: a number's two digits must equal a pair of 最高奖 digits, or
                    // must contain the 最高奖 digit when there is only one.
                    sortUpRewardWu(arr, upRewardStr.length() != 1 ? 2 : 1);
                } else {
                    // More than two counted entries.
                    arr.clear();
                }
            }
        }
    }

    /**
     * 最高奖输入的位数不足时的筛选
     */
    private void sortUpRewardShort(ArrayList<String> arr) {
        // Used when no place is entered and 最高奖 has fewer digits than the type. Each 最高奖 digit
        // must be matched by its own digit in the number. Example: 最高奖 55 keeps 55XX but drops
        // 5XX1, because once one 5 is removed no second 5 is left.
        ArrayList<String> temp = new ArrayList<>();
        if (upRewardStr.length() == 1) {
            for (int i = 0; i < arr.size(); i++) {
                if (sortNumber(arr.get(i).replace("X", "")).contains(sortNumber(upRewardStr))) {
                    temp.add(arr.get(i));
                }
            }
        } else if (upRewardStr.length() == 2) {
            for (int i = 0; i < arr.size(); i++) {
                String str = arr.get(i);
                // replaceFirst takes a regular expression, but a single digit matches itself, so
                // it removes the first occurrence of that digit.
                if (sortNumber(str.replace("X", "")).contains(sortNumber(upRewardStr.charAt(0) + ""))
                        && sortNumber(str.replaceFirst(upRewardStr.charAt(0) + "", "").replace("X", ""))
                        .contains(sortNumber(upRewardStr.charAt(1) + ""))) {
                    temp.add(arr.get(i));
                }
            }
        } else if (upRewardStr.length() == 3) {
            for (int i = 0; i < arr.size(); i++) {
                String str = arr.get(i);
                if (sortNumber(str.replace("X", "")).contains(sortNumber(upRewardStr.charAt(0) + ""))) {
                    // rest is the number with the first 最高奖 digit removed once. The second and
                    // third digits are then matched against it in turn, the same way.
                    String rest = str.replaceFirst(upRewardStr.charAt(0) + "", "");
                    if (sortNumber(rest.replace("X", "")).contains(sortNumber(upRewardStr.charAt(1) + ""))
                            && sortNumber(rest.replaceFirst(upRewardStr.charAt(1) + "", "").replace("X", ""))
                            .contains(sortNumber(upRewardStr.charAt(2) + ""))) {
                        temp.add(arr.get(i));
                    }
                }
            }
        }
        arr.clear();
        arr.addAll(temp);
    }

    /**
     * 五字二定最高奖的筛选
     */
    private void sortUpRewardWu(ArrayList<String> arr, int count) {
        // Example: 最高奖 37 with count 2 keeps 3XXX7, whose digits are 37, and drops 3XXX8. The
        // contains check stops a number that matches several combinations from being added twice.
        ArrayList<String> temp = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            String str = arr.get(i).replace("X", "");
            ArrayList<String> combinations = getAllConbination(upRewardStr, count);
            for (int j = 0; j < combinations.size(); j++) {
                if (sortNumber(str).contains(sortNumber(combinations.get(j))) && !temp.contains(arr.get(i))) {
                    temp.add(arr.get(i));
                }
            }
        }
        arr.clear();
        arr.addAll(temp);
    }

    /**
     * 第五位在最高奖输入中的号码
     */
    private void sortWuUpReward(ArrayList<String> arr) {
        ArrayList<String> temp = new ArrayList<>();
        for (String str : arr) {
            // charAt(4) needs five-character numbers, which only the 五字 types produce.
            if (upRewardStr.contains(str.charAt(4) + "")) {
                temp.add(str);
            }
        }
        arr.clear();
        arr.addAll(temp);
    }

    /**
     * 未定位部分含有最高奖组合的号码
     */
    private void sortUpReward(ArrayList<String> arr, int count) {
        // A number is kept when the sorted digits of some count-sized combination of 最高奖 digits
        // are contained, as a multiset, in its sorted free digits. isContainsStrs makes that test.
        ArrayList<String> temp = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            String str = getContainsStr(arr.get(i)).replace("X", "");
            ArrayList<String> combinations = getAllConbination(upRewardStr, count);
            for (int j = 0; j < combinations.size(); j++) {
                if (isContainsStrs(sortNumber(str), sortNumber(combinations.get(j))) && !temp.contains(arr.get(i))) {
                    temp.add(arr.get(i));
                }
            }
        }
        arr.clear();
        arr.addAll(temp);
    }

    /**
     * 取出号码中未被输入定位的部分
     */
    private String getContainsStr(String number) {
        // Returns the characters at the places that were not entered, chosen by inputCount and the
        // place flags. Example: inputCount 2 with qian and ge entered turns 5237 into 23. Flag
        // sets are tested in a fixed order, and an unlisted set gives an empty string, which
        // matches no combination.
        String str;
        if (inputCount == 1) {
            if (isGe) {
                str = number.substring(0, 3);
            } else if (isShi) {
                str = number.substring(0, 2) + number.substring(3);
            } else if (isBai) {
                str = number.substring(0, 1) + number.substring(2, 4);
            } else if (isQian) {
                str = number.substring(1, 4);
            } else {
                str = "";
            }
        } else if (inputCount == 2) {
            if (isQian && isBai) {
                str = number.substring(2, 4);
            } else if (isQian && isShi) {
                str = "" + number.charAt(1) + number.charAt(3);
            } else if (isQian && isGe) {
                str = number.substring(1, 3);
            } else if (isBai && isShi) {
                str = "" + number.charAt(0) + number.charAt(3);
            } else if (isBai && isGe) {
                str = "" + number.charAt(0) + number.charAt(2);
            } else if (isShi && isGe) {
                str = number.substring(0, 2);
            } else {
                str = "";
            }
        } else if (inputCount == 3) {
            if (isQian && isBai && isShi) {
                str = "" + number.charAt(3);
            } else if (isQian && isShi && isGe) {
                str = "" + number.charAt(1);
            } else if (isQian && isBai && isGe) {
                str = "" + number.charAt(2);
            } else if (isBai && isGe && isShi) {
                str = "" + number.charAt(0);
            } else {
                str = "";
            }
        } else if (inputCount == 4) {
            str = number;
        } else {
            str = "";
        }
        // With inputCount 0, the whole number without X is used, whatever str holds.
        return inputCount == 0 ? number.replace("X", "") : str;
    }

    /**
     * 判断source去掉target中的数字后是否正好少了target的长度
     */
    private boolean isContainsStrs(String source, String target) {
        // Multiset containment: each target digit removes one matching digit from source, and the
        // test passes only if every target digit found one. Example: source 0357 with target 37
        // leaves 05, length 2 = 4 - 2, so true. Target 33 leaves 057, length 3, so false. A target
        // longer than source gives a negative expected length, so false.
        if (source.length() == target.length()) {
            return source.equals(target);
        }
        int restLength = source.length() - target.length();
        for (int i = 0; i < target.length(); i++) {
            if (source.contains(target.charAt(i) + "")) {
                source = source.replaceFirst(target.charAt(i) + "", "");
            }
        }
        return source.length() == restLength;
    }

    /**
     * 去掉X后按数字从小到大排列
     */
    private String sortNumber(String str) {
        // Removes X and sorts the digits ascending, so 7X31 becomes 137. Any other non-digit
        // throws NumberFormatException.
        String number = str.replace("X", "");
        int len = number.length();
        int[] nums = new int[len];
        for (int i = 0; i < number.length(); i++) {
            nums[i] = Integer.parseInt(number.charAt(i) + "");
        }
        Arrays.sort(nums);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            buffer.append(nums[i] + "");
        }
        return buffer.toString();
    }

    /**
     * 创建二字定
     */
    private void createErZiDing() {
        // Three or four entered places make no 二字定 number. Without a filter a message goes to
        // AppLogger.log; with a filter no branch below matches. Either way result stays empty.
        if (getInputCount() > 2 && !isFilter()) {//输入了两条以上
            AppLogger.log("不存在这样的号码");
        } else if (getInputCount() == 1) {
            CreateErZiDingOne();
            // With isDingWeiChu, result gets the numbers for the entered digits and allResult gets
            // the same layouts with every digit in the entered place. removeAll then leaves the
            // other digits of that place. In this mode only allResult goes through the 和分 filter.
            if (isDingWeiChu) {
                exceptErZiDingOne();
                sortHeFenChu(allResult, 2);
            } else {
                sortHeFenChu(result, 2);
            }
        } else if (getInputCount() == 2) {
            // Two entered places produce numbers only when 最高奖 is empty; otherwise
            // CreateErZiDingTwo empties result.
            CreateErZiDingTwo(upRewardStr.equals(""), result);
            if (isDingWeiChu) {
                exceptErZiDingTwo();
                sortHeFenChu(allResult, 2);
            } else {
                sortHeFenChu(result, 2);
            }
        } else if (isFilter() && getInputCount() == 0) {
            if (isDingWeiChu) {
                CreateErZiDingZero(allResult);
                sortHeFenChu(allResult, 2);
            } else {
                CreateErZiDingZero(result);
                sortHeFenChu(result, 2);
            }
        }

    }

    /**
     * 创建二字定赔
     */
    private void createErZiDingPei() {
        // If both of the first two pei lists are empty, nothing was entered. Otherwise an empty
        // one becomes 0 to 9, and places 3 and 4 become X before peiShu runs.
        if (pei1.size() == 0 && pei2.size() == 0) {
            AppLogger.log("请输入条件");
        } else {
            if (pei1.size() == 0) {
                addNumbers(pei1);
            }
            if (pei2.size() == 0) {
                addNumbers(pei2);
            }
            addX(pei3);
            addX(pei4);
            peiShu();
            // Exclusion: allResult gets every arrangement of two digits and two X, and removeAll
            // later leaves those not produced from the input.
            if (isPeishuChu) {
                exceptErZiDingPei();
                sortHeFenChu(allResult, 2);
            } else {
                sortHeFenChu(result, 2);
            }
        }
    }

    /**
     * 创建二字现
     */
    private void createErZiXian() {
        // No pei entered: the whole 二字现 space is generated only when a filter is set. With
        // entries, the numbers come from them, and isXianPeiShuchu also fills allResult with the
        // whole space so that the complement is returned.
        if (getPeiShuInputCount() == 0) {
            if (isFilter()) {
                if (isXianPeiShuchu) {//排除部分全部放入allResult中
                    expectErZiXian();
                } else {//选择部分
                    getErZiXianContent();
                }

            }
        } else {//是选择
            getErZiXianContent();
            if (isXianPeiShuchu) {
                expectErZiXian();
            }
        }
    }

    /**
     * 创建三字定
     */
    private void createSanZiDing() {
        // More than three entered places give no 三字定 number.
        if (getInputCount() > 3) {
            AppLogger.log("不存在这样的号码");
        } else if (getInputCount() == 3) {//输入了三条
            // Each entered count has its own generator. With isDingWeiChu, the matching except
            // method puts the same layouts with every digit into allResult, and the 和分 filter runs
            // on that list instead of result.
            CreateSanZiDingThree(result);
            if (isDingWeiChu) {//定位后再排除
                exceptSanZiDingThree();
                sortHeFenChu(allResult, 3);
            } else {
                sortHeFenChu(result, 3);
            }
        } else if (getInputCount() == 2) {//输入了两条
            CreateSanZiDingTwo(result);
            if (isDingWeiChu) {
                exceptSanZiDingTwo();
                sortHeFenChu(allResult, 3);
            } else {
                sortHeFenChu(result, 3);
            }
        } else if (getInputCount() == 1) {
            CreateSanZiDingOne(result);
            if (isDingWeiChu) {
                exceptSanZiDingOne();
                sortHeFenChu(allResult, 3);
            } else {
                sortHeFenChu(result, 3);
            }
        } else if (isFilter() && getInputCount() == 0) {
            if (isDingWeiChu) {
                CreateSanZiDingZero(allResult);
                sortHeFenChu(allResult, 3);
            } else {
                CreateSanZiDingZero(result);
                sortHeFenChu(result, 3);
            }
        }
    }

    /**
     * 创建三字定赔
     */
    private void createSanZiDingPei() {
        // Same as createErZiDingPei with three pei places: empty ones become 0 to 9 and place 4
        // becomes X.
        if (pei1.size() == 0 && pei2.size() == 0 && pei3.size() == 0) {
            AppLogger.log("请输入条件");
        } else {
            if (pei1.size() == 0) {
                addNumbers(pei1);
            }
            if (pei2.size() == 0) {
                addNumbers(pei2);
            }
            if (pei3.size() == 0) {
                addNumbers(pei3);
            }
            addX(pei4);
            peiShu();
            if (isPeishuChu) {
                exceptSanZiDingPei();
                sortHeFenChu(allResult, 3);
            } else {
                sortHeFenChu(result, 3);
            }
        }
    }

    /**
     * 创建三字现
     */
    private void createSanZiXian() {
        // Same flow as createErZiXian, with three digits per number.
        if (getPeiShuInputCount() == 0) {
            if (isFilter()) {
                if (isXianPeiShuchu) {//排除部分全部放入allResult中
                    expectSanZiXian();
                } else {//选择部分
                    getSanZiXianContent();
                }

            }

        } else {//是选择
            getSanZiXianContent();
            if (isXianPeiShuchu) {
                expectSanZiXian();
            }
        }
    }

    /**
     * 创建四字定
     */
    private void createSiZiDing() {
        // At most four places can be entered, since only four place lists are counted.
        if (getInputCount() == 4) {
            CreateSiZiDingFour(result);
        } else if (getInputCount() == 3) {
            CreateSiZiDingThree();
        } else if (getInputCount() == 2) {
            CreateSiZiDingTwo();
        } else if (getInputCount() == 1) {
            CreateSiZiDingOne();
        } else if (isFilter() && getInputCount() == 0) {
            if (isDingWeiChu) {
                CreateAllSiZiDing(allResult);
            } else {
                CreateAllSiZiDing(result);
            }
        }

        // Unlike the 二字 and 三字 versions, the exclusion step runs after every branch.
        // exceptSiZiDing adds all 10000 four-digit numbers to allResult, and its contains check
        // skips those already added by CreateAllSiZiDing.
        if (isDingWeiChu) {
            exceptSiZiDing();
            sortHeFenChu(allResult, 4);
        } else {
            sortHeFenChu(result, 4);
        }
    }

    /**
     * 创建四字定赔
     */
    private void createSiZiDingPei() {
        // Same as createErZiDingPei with four pei places and no X.
        if (pei1.size() == 0 && pei2.size() == 0 && pei3.size() == 0 && pei4.size() == 0) {
            AppLogger.log("请输入条件");
        } else {
            if (pei1.size() == 0) {
                addNumbers(pei1);
            }
            if (pei2.size() == 0) {
                addNumbers(pei2);
            }
            if (pei3.size() == 0) {
                addNumbers(pei3);
            }
            if (pei4.size() == 0) {
                addNumbers(pei4);
            }
            peiShu();
            if (isPeishuChu) {
                exceptSiZiDingPei();
                sortHeFenChu(allResult, 4);
            } else {
                sortHeFenChu(result, 4);
            }
        }
    }

    /**
     * 创建四字现
     */
    private void createSiZiXian() {
        // Same flow as createErZiXian, with four digits per number.
        if (getPeiShuInputCount() == 0) {
            if (isFilter()) {
                if (isXianPeiShuchu) {//排除部分全部放入allResult中
                    expectSiZiXian();
                } else {//选择部分
                    getSiZiXianContent();
                }

            }
        } else {//选择部分
            getSiZiXianContent();
            if (isXianPeiShuchu) {
                expectSiZiXian();
            }
        }
    }

    /**
     * 创建五字二定
     */
    private void createWuZiDing() {
        // getInputCount counts only the first four places, not wus, so more than one entered place
        // among those four gives no number.
        if (getInputCount() > 1) {
            result.clear();
        } else if (getInputCount() == 0 && !wuStr.equals("")) {
            // Only the fifth place was entered. With isDingWeiChu, exceptWuZiDingOne swaps wus for
            // the digits not entered and builds every layout with them. That is already the
            // complement, so result stays empty.
            if (isDingWeiChu) {//不为空的排除
                exceptWuZiDingOne();
                sortHefenWuZiding(allResult);
            } else {
                createWuOne();
                sortHefenWuZiding(result);
            }
        } else if (getInputCount() == 0 && wuStr.equals("") && isFilter()) {
            // Nothing entered but a filter set; this uses the wus list that setWu prepared.
            if (isDingWeiChu) {//为空时的排除
                exceptWuZiDingOne();
                sortHefenWuZiding(allResult);
            } else {
                createWuOne();
                sortHefenWuZiding(result);
            }
        } else if (getInputCount() == 1) {
            // One of the first four places was entered, paired with the fifth; for example qian 3
            // with fifth 7 gives 3XXX7. With isDingWeiChu, allResult gets all 100 numbers of that
            // layout, and removeAll leaves the rest.
            createWuTwo();
            if (isDingWeiChu) {
                exceptWuZiDingTwo();
                sortHefenWuZiding(allResult);
            } else {
                sortHefenWuZiding(result);
            }
        }
    }

    /**
     * 创建五字二定赔
     */
    private void createWuZiDingPei() {
        if (pei1.size() == 0 && pei2.size() == 0) {
            AppLogger.log("请输入条件");
        } else {
            // Fills empty pei lists and builds, filters and, in exclusion mode, widens the list.
            CreateAllWuDing();//全部生成并过滤
        }
    }

    /**
     * 二字定
     */
    private void CreateErZiDingZero(ArrayList<String> arr) {
        // isEmpty is passed as true, so every place pair is generated whatever 最高奖 holds.
        CreateAllErZiDing(true, arr);
    }

    /**
     * 三字定生成一个选择器
     */
    private void CreateSanZiDingOne(ArrayList<String> arr) {
        // The entered place is combined with each pair of the other three places, giving three
        // layouts with one X each. For qian 5 these are 5ddX, 5dXd and 5Xdd, 300 numbers in all.
        // Each SanZiDing call turns one list into X, so the addNumbers calls before the next
        // layout refill the lists it needs.
        if (isQian) {//选择的千位
            sortList(qians);
            addNumbers(bais);
            addNumbers(shis);
            SanZiDing(1, 2, 3, arr);
            addNumbers(bais);
            addNumbers(ges);
            SanZiDing(1, 2, 4, arr);
            addNumbers(shis);
            addNumbers(ges);
            SanZiDing(1, 3, 4, arr);

        } else if (isBai) {//选择的百位
            sortList(bais);
            addNumbers(qians);
            addNumbers(shis);
            SanZiDing(1, 2, 3, arr);
            addNumbers(qians);
            addNumbers(ges);
            SanZiDing(1, 2, 4, arr);
            addNumbers(shis);
            addNumbers(ges);
            SanZiDing(2, 3, 4, arr);
        } else if (isShi) {//选择的十位
            sortList(shis);
            addNumbers(qians);
            addNumbers(bais);
            SanZiDing(1, 2, 3, arr);
            addNumbers(qians);
            addNumbers(ges);
            SanZiDing(1, 3, 4, arr);
            addNumbers(bais);
            addNumbers(ges);
            SanZiDing(2, 3, 4, arr);
        } else if (isGe) {//选择的是个位
            sortList(ges);
            addNumbers(qians);
            addNumbers(bais);
            SanZiDing(1, 2, 4, arr);
            addNumbers(qians);
            addNumbers(shis);
            SanZiDing(1, 3, 4, arr);
            addNumbers(bais);
            addNumbers(shis);
            SanZiDing(2, 3, 4, arr);
        }
    }

    /**
     * 二字定生成一个选择器
     */
    private void CreateErZiDingOne() {
        // The entered place is paired with each other place in turn, and ErZiDing sets the
        // remaining two places to X. For qian 5 this gives 50XX to 59XX, 5X0X to 5X9X and 5XX0 to
        // 5XX9, 30 numbers. Always writes to result.
        if (isQian) {
            sortList(qians);
            addNumbers(bais);//对位置加号码
            ErZiDing(1, 2, result);
            addNumbers(shis);
            ErZiDing(1, 3, result);
            addNumbers(ges);
            ErZiDing(1, 4, result);
        } else if (isBai) {
            sortList(bais);
            addNumbers(qians);//对位置加号码
            ErZiDing(1, 2, result);
            addNumbers(shis);
            ErZiDing(2, 3, result);
            addNumbers(ges);
            ErZiDing(2, 4, result);
        } else if (isShi) {
            sortList(shis);
            addNumbers(qians);//对位置加号码
            ErZiDing(1, 3, result);
            addNumbers(bais);
            ErZiDing(2, 3, result);
            addNumbers(ges);
            ErZiDing(3, 4, result);
        } else if (isGe) {
            sortList(ges);
            addNumbers(qians);//对位置加号码
            ErZiDing(1, 4, result);
            addNumbers(bais);
            ErZiDing(2, 4, result);
            addNumbers(shis);
            ErZiDing(3, 4, result);
        }
    }

    /**
     * 二字定生成器
     */
    private void CreateErZiDingTwo(boolean isEmpty, ArrayList<String> arr) {
        // Only the flags decide the pair; exactly one branch should match. When isEmpty is false,
        // the field result is cleared, not arr.
        if (isEmpty) {
            if (isQian && isBai) {
                sortList(qians);
                sortList(bais);
                ErZiDing(1, 2, arr);
            } else if (isQian && isShi) {
                sortList(qians);
                sortList(shis);
                ErZiDing(1, 3, arr);
            } else if (isQian && isGe) {
                sortList(qians);
                sortList(ges);
                ErZiDing(1, 4, arr);
            } else if (isBai && isShi) {
                sortList(bais);
                sortList(shis);
                ErZiDing(2, 3, arr);
            } else if (isBai && isGe) {
                sortList(bais);
                sortList(ges);
                ErZiDing(2, 4, arr);
            } else if (isShi && isGe) {
                sortList(shis);
                sortList(ges);
                ErZiDing(3, 4, arr);
            }
        } else {
            result.clear();
        }
    }

    /**
     * 三字定生成二个选择器
     */
    private void CreateSanZiDingTwo(ArrayList<String> arr) {
        /*千位，百位两个选择*/
        if (isQian && isBai) {//选择前两位的情况
            // Both entered places are kept, and each of the other two places in turn takes all ten
            // digits while the last becomes X. So entered digits a and b give 20 numbers: ab0X to
            // ab9X and abX0 to abX9.
            sortList(qians);
            sortList(bais);
            addNumbers(shis);
            SanZiDing(1, 2, 3, arr);
            addNumbers(ges);
            SanZiDing(1, 2, 4, arr);
        } else if (isQian && isShi) {
            sortList(qians);
            sortList(shis);
            addNumbers(bais);
            SanZiDing(1, 2, 3, arr);
            addNumbers(ges);
            SanZiDing(1, 3, 4, arr);
        } else if (isQian && isGe) {
            sortList(qians);
            sortList(ges);
            addNumbers(bais);
            SanZiDing(1, 2, 4, arr);
            addNumbers(shis);
            SanZiDing(1, 3, 4, arr);
        } else if (isBai && isShi) {
            sortList(bais);
            sortList(shis);
            addNumbers(qians);
            SanZiDing(1, 2, 3, arr);
            addNumbers(ges);
            SanZiDing(2, 3, 4, arr);
        } else if (isBai && isGe) {
            sortList(bais);
            sortList(ges);
            addNumbers(qians);
            SanZiDing(1, 2, 4, arr);
            addNumbers(shis);
            SanZiDing(2, 3, 4, arr);
        } else if (isShi && isGe) {
            sortList(shis);
            sortList(ges);
            addNumbers(qians);
            SanZiDing(1, 3, 4, arr);
            addNumbers(bais);
            SanZiDing(2, 3, 4, arr);
        }
    }

    /**
     * 三字定生成器
     */
    private void CreateSanZiDingThree(ArrayList<String> arr) {
        // The fourth place becomes X, and each entered place keeps its own digits.
        if (isQian && isBai && isShi) {//选择前三位的情形
            sortList(qians);
            sortList(bais);
            sortList(shis);
            SanZiDing(1, 2, 3, arr);
        } else if (isQian && isBai && isGe) {
            sortList(qians);
            sortList(bais);
            sortList(ges);
            SanZiDing(1, 2, 4, arr);
        } else if (isQian && isShi && isGe) {
            sortList(qians);
            sortList(shis);
            sortList(ges);
            SanZiDing(1, 3, 4, arr);
        } else if (isBai && isShi && isGe) {
            sortList(bais);
            sortList(shis);
            sortList(ges);
            SanZiDing(2, 3, 4, arr);
        }
    }

    /**
     * 三字定0个选择器
     */
    private void CreateSanZiDingZero(ArrayList<String> arr) {
        CreateAllSanZiDing(arr);
    }

    /**
     * 生成四字定
     */
    private void CreateSiZiDingFour(ArrayList<String> arr) {
        // sortList parses every entry, so a non-digit input throws here before any number is
        // built.
        sortList(qians);
        sortList(bais);
        sortList(shis);
        sortList(ges);
        CreateZiDing(arr);
    }

    private void CreateSiZiDingOne() {
        // The entered place keeps its digits and the other three take 0 to 9, so one entered digit
        // gives 1000 numbers.
        if (isQian) {
            sortList(qians);
            addNumbers(bais);
            addNumbers(shis);
            addNumbers(ges);
            CreateZiDing(result);
        } else if (isBai) {
            sortList(bais);
            addNumbers(qians);
            addNumbers(shis);
            addNumbers(ges);
            CreateZiDing(result);
        } else if (isShi) {
            sortList(shis);
            addNumbers(bais);
            addNumbers(qians);
            addNumbers(ges);
            CreateZiDing(result);
        } else if (isGe) {
            sortList(ges);
            addNumbers(bais);
            addNumbers(shis);
            addNumbers(qians);
            CreateZiDing(result);
        }
    }

    private void CreateSiZiDingThree() {
        // The free place takes 0 to 9, so one digit in each entered place gives 10 numbers.
        if (isQian && isBai && isShi) {
            sortList(qians);
            sortList(bais);
            sortList(shis);
            addNumbers(ges);
            CreateZiDing(result);
        } else if (isQian && isBai && isGe) {
            sortList(qians);
            sortList(bais);
            sortList(ges);
            addNumbers(shis);
            CreateZiDing(result);
        } else if (isQian && isShi && isGe) {
            sortList(qians);
            sortList(shis);
            sortList(ges);
            addNumbers(bais);
            CreateZiDing(result);
        } else if (isBai && isShi && isGe) {
            sortList(bais);
            sortList(shis);
            sortList(ges);
            addNumbers(qians);
            CreateZiDing(result);
        }
    }

    private void CreateSiZiDingTwo() {
        // The two free places take 0 to 9, so one digit in each entered place gives 100 numbers.
        if (isQian && isBai) {
            sortList(qians);
            sortList(bais);
            addNumbers(shis);
            addNumbers(ges);
            CreateZiDing(result);
        } else if (isQian && isShi) {
            sortList(qians);
            sortList(shis);
            addNumbers(bais);
            addNumbers(ges);
            CreateZiDing(result);
        } else if (isQian && isGe) {
            sortList(qians);
            sortList(ges);
            addNumbers(shis);
            addNumbers(bais);
            CreateZiDing(result);
        } else if (isBai && isShi) {
            sortList(shis);
            sortList(bais);
            addNumbers(qians);
            addNumbers(ges);
            CreateZiDing(result);
        } else if (isBai && isGe) {
            sortList(ges);
            sortList(bais);
            addNumbers(shis);
            addNumbers(qians);
            CreateZiDing(result);
        } else if (isShi && isGe) {
            sortList(shis);
            sortList(ges);
            addNumbers(qians);
            addNumbers(bais);
            CreateZiDing(result);
        }
    }

    private void CreateZiDing(ArrayList<String> arr) {
        // Cartesian product of the four place lists in thousands-to-units order, skipping strings
        // already in arr. An empty list yields nothing, so every place must hold digits or X.
        // Example: qians 1 and 2, bais 3, shis X, ges X give 13XX and 23XX.
        for (int i = 0; i < qians.size(); i++) {
            for (int j = 0; j < bais.size(); j++) {
                for (int k = 0; k < shis.size(); k++) {
                    for (int l = 0; l < ges.size(); l++) {
                        if (!arr.contains(qians.get(i) + bais.get(j) + shis.get(k) + ges.get(l))) {
                            arr.add(qians.get(i) + bais.get(j) + shis.get(k) + ges.get(l));
                        }
                    }
                }
            }
        }

    }

    /**
     * 定位二字定生成器
     *
     * @param one 第一个选择器
     * @param two 第二个选择器
     */
    private void ErZiDing(int one, int two, ArrayList<String> arr) {
        // Places are numbered 1 to 4 from thousands to units, and the two places not named become
        // X. An unlisted pair such as (2, 1) does nothing.
        if (one == 1 && two == 2) {
            addX(shis);
            addX(ges);
            CreateZiDing(arr);
        } else if (one == 1 && two == 3) {
            addX(bais);
            addX(ges);
            CreateZiDing(arr);
        } else if (one == 1 && two == 4) {
            addX(bais);
            addX(shis);
            CreateZiDing(arr);
        } else if (one == 2 && two == 3) {
            addX(qians);
            addX(ges);
            CreateZiDing(arr);
        } else if (one == 2 && two == 4) {
            addX(qians);
            addX(shis);
            CreateZiDing(arr);
        } else if (one == 3 && two == 4) {
            addX(qians);
            addX(bais);
            CreateZiDing(arr);
        }
    }

    /**
     * 定位三字定生成器
     *
     * @param one   第一个选择器
     * @param two   第二个选择器
     * @param three 第三个选择器
     */
    private void SanZiDing(int one, int two, int three, ArrayList<String> arr) {
        // The one place not named becomes X; an unlisted triple does nothing.
        if (one == 1 && two == 2 && three == 3) {
            addX(ges);
            CreateZiDing(arr);
        } else if (one == 1 && two == 2 && three == 4) {
            addX(shis);
            CreateZiDing(arr);
        } else if (one == 1 && two == 3 && three == 4) {
            addX(bais);
            CreateZiDing(arr);
        } else if (one == 2 && two == 3 && three == 4) {
            addX(qians);
            CreateZiDing(arr);
        }
    }

    /**
     * 给位置填入0到9全部号码
     */
    private void addNumbers(ArrayList<String> arr) {
        // Clears the list in place, so every holder of this list sees the ten digits.
        arr.clear();
        arr.add("0");
        arr.add("1");
        arr.add("2");
        arr.add("3");
        arr.add("4");
        arr.add("5");
        arr.add("6");
        arr.add("7");
        arr.add("8");
        arr.add("9");
    }

    /**
     * 给位置填入X
     */
    private void addX(ArrayList<String> arr) {
        // A single X keeps the place in the product while contributing one fixed character.
        arr.clear();
        arr.add("X");
    }

    /**
     * 生成全部三字定
     */
    private void CreateAllSanZiDing(ArrayList<String> arr) {
        // Walks the four three-place layouts, each with all digits, giving 4000 numbers. The flags
        // are set so that CreateSanZiDingThree takes the intended branch, and they keep the last
        // layout's values afterwards.
        addNumbers(qians);
        addNumbers(bais);
        addNumbers(shis);
        isQian = true;
        isBai = true;
        isShi = true;
        isGe = false;
        CreateSanZiDingThree(arr);
        addNumbers(qians);
        addNumbers(bais);
        addNumbers(ges);
        isQian = true;
        isBai = true;
        isShi = false;
        isGe = true;
        CreateSanZiDingThree(arr);
        addNumbers(qians);
        addNumbers(shis);
        addNumbers(ges);
        isQian = true;
        isBai = false;
        isShi = true;
        isGe = true;
        CreateSanZiDingThree(arr);
        addNumbers(bais);
        addNumbers(shis);
        addNumbers(ges);
        isQian = false;
        isBai = true;
        isShi = true;
        isGe = true;
        CreateSanZiDingThree(arr);
    }

    private void CreateAllErZiDing(boolean isEmpty, ArrayList<String> arr) {
        // Six place pairs × 100 gives 600 numbers. The flags are left at shi and ge.
        addNumbers(qians);
        addNumbers(bais);
        isQian = true;
        isBai = true;
        isShi = false;
        isGe = false;
        CreateErZiDingTwo(isEmpty, arr);
        addNumbers(qians);
        addNumbers(shis);
        isQian = true;
        isBai = false;
        isShi = true;
        isGe = false;
        CreateErZiDingTwo(isEmpty, arr);
        addNumbers(qians);
        addNumbers(ges);
        isQian = true;
        isBai = false;
        isShi = false;
        isGe = true;
        CreateErZiDingTwo(isEmpty, arr);
        addNumbers(bais);
        addNumbers(shis);
        isQian = false;
        isBai = true;
        isShi = true;
        isGe = false;
        CreateErZiDingTwo(isEmpty, arr);
        addNumbers(bais);
        addNumbers(ges);
        isQian = false;
        isBai = true;
        isShi = false;
        isGe = true;
        CreateErZiDingTwo(isEmpty, arr);
        addNumbers(shis);
        addNumbers(ges);
        isQian = false;
        isBai = false;
        isShi = true;
        isGe = true;
        CreateErZiDingTwo(isEmpty, arr);
    }

    private void CreateAllSiZiDing(ArrayList<String> arr) {
        // All 10000 four-digit numbers.
        addNumbers(qians);
        addNumbers(bais);
        addNumbers(shis);
        addNumbers(ges);
        isQian = true;
        isBai = true;
        isShi = true;
        isGe = true;
        CreateSiZiDingFour(arr);
    }

    /**
     * 生成一位数字的五字二定的内容
     */
    private void createWuOne() {
        // Each of the first four places in turn takes 0 to 9, with the rest X, combined with the
        // current wus. With one digit in wus that gives 40 numbers.
        addNumbers(qians);
        addX(bais);
        addX(shis);
        addX(ges);
        wuziding();
        addNumbers(bais);
        addX(qians);
        addX(shis);
        addX(ges);
        wuziding();
        addNumbers(shis);
        addX(qians);
        addX(bais);
        addX(ges);
        wuziding();
        addNumbers(ges);
        addX(qians);
        addX(bais);
        addX(shis);
        wuziding();
    }

    /**
     * 生成两位数字的五字二定的内容
     */
    private void createWuTwo() {
        // Keeps the entered place's digits, pairs them with the sorted wus, and sets the other
        // three places to X.
        if (isQian) {
            sortList(qians);
            sortList(wus);
            addX(bais);
            addX(shis);
            addX(ges);
            wuziding();
        } else if (isBai) {
            sortList(bais);
            sortList(wus);
            addX(qians);
            addX(shis);
            addX(ges);
            wuziding();
        } else if (isShi) {
            sortList(shis);
            sortList(wus);
            addX(qians);
            addX(bais);
            addX(ges);
            wuziding();
        } else if (isGe) {
            sortList(ges);
            sortList(wus);
            addX(qians);
            addX(bais);
            addX(shis);
            wuziding();
        }
    }

    /**
     * 五字二定赔的分组
     */
    private void CreateAllWuDing() {
        // Example: pei1 1 and pei2 2 give the arrangements of 12XXX that end in a digit, 8 numbers
        // such as 2XXX1 and XX1X2.
        if (pei1.size() == 0) {
            addNumbers(pei1);
        }
        if (pei2.size() == 0) {
            addNumbers(pei2);
        }
        addX(pei3);
        addX(pei4);
        addX(pei5);
        wuPeiShu(result);
        // Exclusion rebuilds the same shape with every digit into allResult: 400 numbers with one
        // digit in the first four places plus a fifth digit. removeAll later leaves those not
        // produced from the input.
        if (isPeishuChu) {
            addNumbers(pei1);
            addNumbers(pei2);
            addX(pei3);
            addX(pei4);
            addX(pei5);
            wuPeiShu(allResult);
            sortHefenWuZiding(allResult);
        } else {
            sortHefenWuZiding(result);
        }
    }

    /**
     * 五字2定赔的生成
     */
    private void wuPeiShu(ArrayList<String> arr) {
        // Each pei combination is sorted, so digits come before X, and all its distinct
        // arrangements are added. Duplicates across combinations are removed next, then
        // arrangements ending in X are dropped, leaving a digit in the fifth place.
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                for (int k = 0; k < pei3.size(); k++) {
                    for (int l = 0; l < pei4.size(); l++) {
                        for (int m = 0; m < pei5.size(); m++) {
                            arr.addAll(permutation(sortResultXian(pei1.get(i) + pei2.get(j) + pei3.get(k) + pei4.get(l) + pei5.get(m))));
                        }
                    }
                }
            }
        }
        removeDuplicateWithOrder(arr);
        ArrayList<String> result = new ArrayList<>();
        result.addAll(arr);
        for (String str : result) {
            // Iterates a copy, because removing from arr while iterating it would throw
            // ConcurrentModificationException.
            if (str.endsWith("X")) {
                arr.remove(str);
            }
        }
    }

    /**
     * 五字一定0个选择器
     */
    private void exceptWuZiDingOne() {
        // wus becomes the digits that were not entered, so entered 37 leaves eight digits. Each of
        // the first four places then takes 0 to 9 with those, putting 4 × 10 × 8 = 320 numbers
        // into allResult, all with a fifth digit that was not entered. With all ten digits in wus,
        // nothing is added.
        ArrayList<String> number = new ArrayList<>();
        for (int index = 0; index < 10; index++) {
            if (!wus.contains(index + "")) {
                number.add(index + "");
            }
        }
        wus.clear();
        wus.addAll(number);
        addNumbers(qians);
        addX(bais);
        addX(shis);
        addX(ges);
        exceptWuziding();
        addNumbers(bais);
        addX(qians);
        addX(shis);
        addX(ges);
        exceptWuziding();
        addNumbers(shis);
        addX(qians);
        addX(bais);
        addX(ges);
        exceptWuziding();
        addNumbers(ges);
        addX(qians);
        addX(bais);
        addX(shis);
        exceptWuziding();
    }

    /**
     * 五字定一个选择器排除内容
     */
    private void exceptWuZiDingTwo() {
        // The entered place and the fifth place both take 0 to 9, so allResult holds the 100
        // numbers of that layout.
        if (isQian) {
            addNumbers(qians);
            addNumbers(wus);
            addX(bais);
            addX(shis);
            addX(ges);
            exceptWuziding();
        } else if (isBai) {
            addNumbers(bais);
            addNumbers(wus);
            addX(qians);
            addX(shis);
            addX(ges);
            exceptWuziding();
        } else if (isShi) {
            addNumbers(shis);
            addNumbers(wus);
            addX(qians);
            addX(bais);
            addX(ges);
            exceptWuziding();
        } else if (isGe) {
            addNumbers(ges);
            addNumbers(wus);
            addX(qians);
            addX(bais);
            addX(shis);
            exceptWuziding();
        }
    }

    /**
     * 五字二定的排除内容
     */
    private void exceptWuziding() {
        // Same product as wuziding, but into allResult.
        for (int i = 0; i < qians.size(); i++) {
            for (int j = 0; j < bais.size(); j++) {
                for (int k = 0; k < shis.size(); k++) {
                    for (int l = 0; l < ges.size(); l++) {
                        for (int c = 0; c < wus.size(); c++) {
                            if (!allResult.contains(qians.get(i) + bais.get(j) + shis.get(k) + ges.get(l) + wus.get(c))) {
                                allResult.add(qians.get(i) + bais.get(j) + shis.get(k) + ges.get(l) + wus.get(c));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 二字自定生成的内容
     *
     * @param one 第一个选择器
     * @param two 第二个选择器
     */
    private void exceptErZiDing(int one, int two) {
        // Same pairing rule as ErZiDing, but the product goes to allResult.
        if (one == 1 && two == 2) {
            addX(shis);
            addX(ges);
            exceptCreateZiDing();
        } else if (one == 1 && two == 3) {
            addX(bais);
            addX(ges);
            exceptCreateZiDing();
        } else if (one == 1 && two == 4) {
            addX(bais);
            addX(shis);
            exceptCreateZiDing();
        } else if (one == 2 && two == 3) {
            addX(qians);
            addX(ges);
            exceptCreateZiDing();
        } else if (one == 2 && two == 4) {
            addX(qians);
            addX(shis);
            exceptCreateZiDing();
        } else if (one == 3 && two == 4) {
            addX(qians);
            addX(bais);
            exceptCreateZiDing();
        }
    }

    /**
     * 三字自定生成的内容
     *
     * @param one   第一个选择器
     * @param two   第二个选择器
     * @param three 第三个选择器
     */
    private void exceptSanZiDing(int one, int two, int three) {
        // Same rule as SanZiDing, but the product goes to allResult.
        if (one == 1 && two == 2 && three == 3) {
            addX(ges);
            exceptCreateZiDing();
        } else if (one == 1 && two == 2 && three == 4) {
            addX(shis);
            exceptCreateZiDing();
        } else if (one == 1 && two == 3 && three == 4) {
            addX(bais);
            exceptCreateZiDing();
        } else if (one == 2 && two == 3 && three == 4) {
            addX(qians);
            exceptCreateZiDing();
        }
    }

    /**
     * 三字定一个选择器的排除
     */
    private void exceptSanZiDingOne() {
        // Same layouts as CreateSanZiDingOne, with the entered place also set to 0 to 9, so
        // allResult holds 300 numbers.
        if (isQian) {
            addNumbers(qians);
            addNumbers(bais);
            addNumbers(shis);
            exceptSanZiDing(1, 2, 3);
            addNumbers(bais);
            addNumbers(ges);
            exceptSanZiDing(1, 2, 4);
            addNumbers(shis);
            addNumbers(ges);
            exceptSanZiDing(1, 3, 4);

        } else if (isBai) {//选择的百位
            addNumbers(bais);
            addNumbers(qians);
            addNumbers(shis);
            exceptSanZiDing(1, 2, 3);
            addNumbers(qians);
            addNumbers(ges);
            exceptSanZiDing(1, 2, 4);
            addNumbers(shis);
            addNumbers(ges);
            exceptSanZiDing(2, 3, 4);
        } else if (isShi) {//选择的十位
            addNumbers(shis);
            addNumbers(qians);
            addNumbers(bais);
            exceptSanZiDing(1, 2, 3);
            addNumbers(qians);
            addNumbers(ges);
            exceptSanZiDing(1, 3, 4);
            addNumbers(bais);
            addNumbers(ges);
            exceptSanZiDing(2, 3, 4);
        } else if (isGe) {//选择的是个位
            addNumbers(ges);
            addNumbers(qians);
            addNumbers(bais);
            exceptSanZiDing(1, 2, 4);
            addNumbers(qians);
            addNumbers(shis);
            exceptSanZiDing(1, 3, 4);
            addNumbers(bais);
            addNumbers(shis);
            exceptSanZiDing(2, 3, 4);
        }
    }

    /**
     * 三字定三个选择器的排除
     */
    private void exceptSanZiDingThree() {
        // The layout of the three entered places with every digit: 1000 numbers into allResult.
        if (isQian && isBai && isShi) {
            addNumbers(qians);
            addNumbers(bais);
            addNumbers(shis);
            exceptSanZiDing(1, 2, 3);
        } else if (isQian && isBai && isGe) {
            addNumbers(qians);
            addNumbers(bais);
            addNumbers(ges);
            exceptSanZiDing(1, 2, 4);
        } else if (isQian && isShi && isGe) {
            addNumbers(qians);
            addNumbers(shis);
            addNumbers(ges);
            exceptSanZiDing(1, 3, 4);
        } else if (isBai && isShi && isGe) {
            addNumbers(bais);
            addNumbers(shis);
            addNumbers(ges);
            exceptSanZiDing(2, 3, 4);
        }
    }

    /**
     * 三字定两个选择器的排除
     */
    private void exceptSanZiDingTwo() {
        // The two layouts used by CreateSanZiDingTwo, with every digit: 2000 numbers into
        // allResult.
        if (isQian && isBai) {//选择前两位的情况
            addNumbers(qians);
            addNumbers(bais);
            addNumbers(shis);
            exceptSanZiDing(1, 2, 3);
            addNumbers(ges);
            exceptSanZiDing(1, 2, 4);
        } else if (isQian && isShi) {
            addNumbers(qians);
            addNumbers(shis);
            addNumbers(bais);
            exceptSanZiDing(1, 2, 3);
            addNumbers(ges);
            exceptSanZiDing(1, 3, 4);
        } else if (isQian && isGe) {
            addNumbers(qians);
            addNumbers(ges);
            addNumbers(bais);
            exceptSanZiDing(1, 2, 4);
            addNumbers(shis);
            exceptSanZiDing(1, 3, 4);
        } else if (isBai && isShi) {
            addNumbers(bais);
            addNumbers(shis);
            addNumbers(qians);
            exceptSanZiDing(1, 2, 3);
            addNumbers(ges);
            exceptSanZiDing(2, 3, 4);
        } else if (isBai && isGe) {
            addNumbers(bais);
            addNumbers(ges);
            addNumbers(qians);
            exceptSanZiDing(1, 2, 4);
            addNumbers(shis);
            exceptSanZiDing(2, 3, 4);
        } else if (isShi && isGe) {
            addNumbers(shis);
            addNumbers(ges);
            addNumbers(qians);
            exceptSanZiDing(1, 3, 4);
            addNumbers(bais);
            exceptSanZiDing(2, 3, 4);
        }
    }

    /**
     * 四字定排除内容
     */
    private void exceptSiZiDing() {
        // All 10000 four-digit numbers go into allResult.
        addNumbers(qians);
        addNumbers(bais);
        addNumbers(shis);
        addNumbers(ges);
        exceptCreateZiDing();
    }

    /**
     * 生成排除用的全部号码，放入allResult
     */
    private void exceptCreateZiDing() {
        // Like CreateZiDing, but always into allResult.
        for (int i = 0; i < qians.size(); i++) {
            for (int j = 0; j < bais.size(); j++) {
                for (int k = 0; k < shis.size(); k++) {
                    for (int l = 0; l < ges.size(); l++) {
                        if (!allResult.contains(qians.get(i) + bais.get(j) + shis.get(k) + ges.get(l))) {
                            allResult.add(qians.get(i) + bais.get(j) + shis.get(k) + ges.get(l));
                        }
                    }
                }
            }
        }
    }

    /**
     * 二字定排除内容
     */
    private void exceptErZiDingOne() {
        // Same layouts as CreateErZiDingOne, with the entered place also set to 0 to 9, so
        // allResult holds 300 numbers. removeAll then leaves those whose entered place holds
        // another digit.
        if (isQian) {
            addNumbers(qians);//对位置加号码
            addNumbers(bais);//对位置加号码
            exceptErZiDing(1, 2);
            addNumbers(shis);
            exceptErZiDing(1, 3);
            addNumbers(ges);
            exceptErZiDing(1, 4);
        } else if (isBai) {
            addNumbers(bais);//对位置加号码
            addNumbers(qians);//对位置加号码
            exceptErZiDing(1, 2);
            addNumbers(shis);
            exceptErZiDing(2, 3);
            addNumbers(ges);
            exceptErZiDing(2, 4);
        } else if (isShi) {
            addNumbers(shis);//对位置加号码
            addNumbers(qians);//对位置加号码
            exceptErZiDing(1, 3);
            addNumbers(bais);
            exceptErZiDing(2, 3);
            addNumbers(ges);
            exceptErZiDing(3, 4);
        } else if (isGe) {
            addNumbers(ges);//对位置加号码
            addNumbers(qians);//对位置加号码
            exceptErZiDing(1, 4);
            addNumbers(bais);
            exceptErZiDing(2, 4);
            addNumbers(shis);
            exceptErZiDing(3, 4);
        }
    }

    /**
     * 二字定的排除
     */
    private void exceptErZiDingTwo() {
        // The entered pair's layout with every digit: 100 numbers into allResult.
        if (isQian && isBai) {
            addNumbers(qians);
            addNumbers(bais);
            exceptErZiDing(1, 2);
        } else if (isQian && isShi) {
            addNumbers(qians);
            addNumbers(shis);
            exceptErZiDing(1, 3);
        } else if (isQian && isGe) {
            addNumbers(qians);
            addNumbers(ges);
            exceptErZiDing(1, 4);
        } else if (isBai && isShi) {
            addNumbers(bais);
            addNumbers(shis);
            exceptErZiDing(2, 3);
        } else if (isBai && isGe) {
            addNumbers(bais);
            addNumbers(ges);
            exceptErZiDing(2, 4);
        } else if (isShi && isGe) {
            addNumbers(shis);
            addNumbers(ges);
            exceptErZiDing(3, 4);
        }
    }

    /**
     * 二字定赔的排除
     */
    private void exceptErZiDingPei() {
        // Every arrangement of two digits and two X: 6 place pairs × 100 = 600 numbers.
        addNumbers(pei1);
        addNumbers(pei2);
        addX(pei3);
        addX(pei4);
        exceptPeiShu();
    }

    /**
     * 三字定赔的排除
     */
    private void exceptSanZiDingPei() {
        addNumbers(pei1);
        addNumbers(pei2);
        addNumbers(pei3);
        addX(pei4);
        exceptPeiShu();
    }

    /**
     * 四字定赔的排除
     */
    private void exceptSiZiDingPei() {
        addNumbers(pei1);
        addNumbers(pei2);
        addNumbers(pei3);
        addNumbers(pei4);
        exceptPeiShu();
    }

    /**
     * 赔数排除时生成全部号码，放入allResult
     */
    private void exceptPeiShu() {
        // Ignores the fixed places. allResult is the whole space for the type, and removeAll takes
        // out what peiShu produced.
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                for (int k = 0; k < pei3.size(); k++) {
                    for (int l = 0; l < pei4.size(); l++) {
                        allResult.addAll(permutation(sortResultXian(pei1.get(i) + pei2.get(j) + pei3.get(k) + pei4.get(l))));
                    }
                }
            }
        }
        removeDuplicateWithOrder(allResult);
    }

    /**
     * 二字现排除时生成全部号码
     */
    private void expectErZiXian() {
        // Every sorted two-digit string: 55 in all, 10 doubles and 45 pairs.
        addNumbers(pei1);
        addNumbers(pei2);
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                String str = sortResultXian(pei1.get(i) + pei2.get(j));
                if (!allResult.contains(str)) {
                    allResult.add(str);
                }
            }
        }
    }

    /**
     * 二字现生成
     */
    private void getErZiXianContent() {
        // One digit from each list, sorted, so 12 and 21 are the same entry. Example: pei1 12 and
        // pei2 3 give 13 and 23.
        if (pei1.size() == 0) {
            addNumbers(pei1);
        }
        if (pei2.size() == 0) {
            addNumbers(pei2);
        }
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                String str = sortResultXian(pei1.get(i) + pei2.get(j));
                if (!result.contains(str)) {
                    result.add(str);
                }
            }
        }
    }

    /**
     * 三字现排除时生成全部号码
     */
    private void expectSanZiXian() {
        // Every sorted three-digit string: 220 in all.
        addNumbers(pei1);
        addNumbers(pei2);
        addNumbers(pei3);
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                for (int k = 0; k < pei2.size(); k++) {
                    String str = sortResultXian(pei1.get(i) + pei2.get(j) + pei3.get(k));
                    if (!allResult.contains(str)) {
                        allResult.add(str);
                    }
                }
            }
        }
    }

    /**
     * 三字现的最终生成态
     */
    private void getSanZiXianContent() {
        // Fills empty lists with 0 to 9 and adds each sorted three-digit combination once.
        if (pei1.size() == 0) {
            addNumbers(pei1);
        }
        if (pei2.size() == 0) {
            addNumbers(pei2);
        }
        if (pei3.size() == 0) {
            addNumbers(pei3);
        }
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                for (int k = 0; k < pei3.size(); k++) {
                    String str = sortResultXian(pei1.get(i) + pei2.get(j) + pei3.get(k));
                    if (!result.contains(str)) {
                        result.add(str);
                    }
                }
            }
        }
    }

    /**
     * 四字现排除时生成全部号码
     */
    private void expectSiZiXian() {
        // Every sorted four-digit string: 715 in all.
        addNumbers(pei1);
        addNumbers(pei2);
        addNumbers(pei3);
        addNumbers(pei4);
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                for (int k = 0; k < pei3.size(); k++) {
                    for (int l = 0; l < pei4.size(); l++) {
                        String str = sortResultXian(pei1.get(i) + pei2.get(j) + pei3.get(k) + pei4.get(l));
                        if (!allResult.contains(str)) {
                            allResult.add(str);
                        }
                    }
                }
            }
        }
    }

    /**
     * 四字现生成的内容
     */
    private void getSiZiXianContent() {
        // Fills empty lists with 0 to 9 and adds each sorted four-digit combination once.
        if (pei1.size() == 0) {
            addNumbers(pei1);
        }
        if (pei2.size() == 0) {
            addNumbers(pei2);
        }
        if (pei3.size() == 0) {
            addNumbers(pei3);
        }
        if (pei4.size() == 0) {
            addNumbers(pei4);
        }
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                for (int k = 0; k < pei3.size(); k++) {
                    for (int l = 0; l < pei4.size(); l++) {
                        String str = sortResultXian(pei1.get(i) + pei2.get(j) + pei3.get(k) + pei4.get(l));
                        if (!result.contains(str)) {
                            result.add(str);
                        }
                    }
                }
            }
        }
    }

    /**
     * 对号码中的字符按从小到大排列
     */
    private String sortResultXian(String str) {
        // Bubble sort by character code. Digits sort before X, so X21 becomes 12X.
        char[] chars = str.toCharArray();
        int len = chars.length;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len - 1; i++) {
            for (int j = 0; j < len - 1 - i; j++) {
                if (chars[j] > chars[j + 1]) {
                    char temp = chars[j];
                    chars[j] = chars[j + 1];
                    chars[j + 1] = temp;
                }
            }
        }
        for (char c : chars) {
            buffer.append(c);
        }
        return buffer.toString();
    }

    /**
     * 二字定和分的筛选
     */
    private void sortErZiDingHefen(String temp, int count, boolean isFirst, boolean isSecond, boolean isThird, boolean isFour, ArrayList<String> arr) {
        // A 二字定 number has two digits, so more than two ticked places can match nothing, and the
        // list is emptied.
        if (count > 2) {
            arr.clear();
            AppLogger.log("不存在这样的号码");
        } else if (count == 1) {
            sortZiDingHefenOne(temp, isFirst, isSecond, isThird, isFour, arr);
        } else if (count == 2) {
            sortZiDingHefenTwo(temp, isFirst, isSecond, isThird, isFour, arr);
        }
    }

    /**
     * 自定一个位置的和分
     */
    private void sortZiDingHefenOne(String temp, boolean isFirst, boolean isSecond, boolean isThird, boolean isFour, ArrayList<String> arr) {
        // Only the first ticked place, in the order 1, 2, 3, 4, is tested. An X in that place
        // drops the number unless the group string contains X.
        ArrayList<String> tempNumber = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            if (isFirst) {
                if (temp.contains(arr.get(i).charAt(0) + "")) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isSecond) {
                if (temp.contains(arr.get(i).charAt(1) + "")) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isThird) {
                if (temp.contains(arr.get(i).charAt(2) + "")) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isFour) {
                if (temp.contains(arr.get(i).charAt(3) + "")) {
                    tempNumber.add(arr.get(i));
                }
            }

        }
        arr.clear();
        arr.addAll(tempNumber);
    }

    /**
     * 自定两个位置的和分
     */
    private void sortZiDingHefenTwo(String temp, boolean isFirst, boolean isSecond, boolean isThird, boolean isFour, ArrayList<String> arr) {
        // addition returns the last digit of the sum, or -1 when either place is X, and -1 is
        // rejected. Example: string 37 with places 1 and 2 keeps 25XX (sum 7) and drops X5X2 (-1).
        // The local int result shadows the field.
        ArrayList<String> tempNumber = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            if (isFirst && isSecond) {
                int result = addition(arr.get(i).charAt(0) + "", arr.get(i).charAt(1) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isFirst && isThird) {
                int result = addition(arr.get(i).charAt(0) + "", arr.get(i).charAt(2) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isFirst && isFour) {
                int result = addition(arr.get(i).charAt(0) + "", arr.get(i).charAt(3) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isSecond && isThird) {
                int result = addition(arr.get(i).charAt(1) + "", arr.get(i).charAt(2) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isSecond && isFour) {
                int result = addition(arr.get(i).charAt(1) + "", arr.get(i).charAt(3) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isThird && isFour) {
                int result = addition(arr.get(i).charAt(2) + "", arr.get(i).charAt(3) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            }
        }
        arr.clear();
        arr.addAll(tempNumber);
    }

    /**
     * 自定义三个选择器
     */
    private void sortSanZiDingHefen(String temp, int count, boolean isQian, boolean isBai, boolean isShi, boolean isGe, ArrayList<String> arr) {
        // The parameters named isQian to isGe are the group's ticks; they shadow the entered-place
        // fields.
        if (count > 3) {
            arr.clear();
            AppLogger.log("不存在这样的号码");
        } else if (count == 1) {
            sortZiDingHefenOne(temp, isQian, isBai, isShi, isGe, arr);
        } else if (count == 2) {
            sortZiDingHefenTwo(temp, isQian, isBai, isShi, isGe, arr);
        } else if (count == 3) {
            sortZiDingHefenThree(temp, isQian, isBai, isShi, isGe, arr);
        }
    }

    /**
     * Example: places 1, 2 and 3 of 789X sum to 24, last digit 4, so the string 4 keeps the
     * number.
     */
    private void sortZiDingHefenThree(String temp, boolean isQian, boolean isBai, boolean isShi, boolean isGe, ArrayList<String> arr) {
        ArrayList<String> tempNumber = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            if (isQian && isBai && isShi) {
                int result = addition(arr.get(i).charAt(0) + "", arr.get(i).charAt(1) + "",
                        arr.get(i).charAt(2) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isQian && isBai && isGe) {
                int result = addition(arr.get(i).charAt(0) + "", arr.get(i).charAt(1) + "",
                        arr.get(i).charAt(3) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isQian && isShi && isGe) {
                int result = addition(arr.get(i).charAt(0) + "", arr.get(i).charAt(2) + "",
                        arr.get(i).charAt(3) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            } else if (isBai && isShi && isGe) {
                int result = addition(arr.get(i).charAt(1) + "", arr.get(i).charAt(2) + "",
                        arr.get(i).charAt(3) + "");
                if (temp.contains(result + "") && result != -1) {
                    tempNumber.add(arr.get(i));
                }
            }
        }
        arr.clear();
        arr.addAll(tempNumber);
    }

    /**
     * Counts the non-empty place lists and raises their flags. It never lowers a flag. It must be
     * called before the create methods refill the lists.
     */
    private int getInputCount() {
        int temp = 0;
        if (ges.size() > 0) {
            temp++;
            isGe = true;
        }
        if (shis.size() > 0) {
            temp++;
            isShi = true;
        }
        if (bais.size() > 0) {
            temp++;
            isBai = true;
        }
        if (qians.size() > 0) {
            temp++;
            isQian = true;
        }
        return temp;
    }

    /**
     * Counts non-empty pei1 to pei4; pei5 is not counted.
     */
    private int getPeiShuInputCount() {
        int temp = 0;
        if (pei1.size() > 0) {
            temp++;
        }
        if (pei2.size() > 0) {
            temp++;
        }
        if (pei3.size() > 0) {
            temp++;
        }
        if (pei4.size() > 0) {
            temp++;
        }
        return temp;
    }

    /**
     * 对号码进行按照从小到大的顺序排列
     */
    private ArrayList<String> sortList(ArrayList<String> charArr) {
        // Sorts in place by integer value and returns the same list. Each entry must parse as an
        // int.
        Collections.sort(charArr, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Integer integer1 = Integer.valueOf(Integer.parseInt(s1));
                Integer integer2 = Integer.valueOf(Integer.parseInt(s2));
                return integer1.compareTo(integer2);
            }
        });
        return charArr;
    }

    /**
     * 四字定和分的筛选
     */
    private void sortSiZiDingHefen(String temp, int count, boolean isQian, boolean isBai, boolean isShi, boolean isGe, ArrayList<String> arr) {
        // Dispatches on how many places the group ticks; with four, the last digit of the full
        // digit sum is tested.
        if (count == 4) {
            sortZiDingHefenFour(temp, isQian, isBai, isShi, isGe, arr);
        } else if (count == 1) {
            sortZiDingHefenOne(temp, isQian, isBai, isShi, isGe, arr);
        } else if (count == 2) {
            sortZiDingHefenTwo(temp, isQian, isBai, isShi, isGe, arr);
        } else if (count == 3) {
            sortZiDingHefenThree(temp, isQian, isBai, isShi, isGe, arr);
        }
    }

    /**
     * 筛选四个号码的和分之内容的选择
     */
    private void sortZiDingHefenFour(String temp, boolean isQian, boolean isBai, boolean isShi, boolean isGe, ArrayList<String> arr) {
        // Example: 1234 sums to 10, last digit 0.
        ArrayList<String> resultArr = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            if (isQian && isBai && isShi && isGe) {
                int result = addition(arr.get(i).charAt(0) + "", arr.get(i).charAt(1) + "",
                        arr.get(i).charAt(2) + "", arr.get(i).charAt(3) + "");
                if (temp.contains(result + "") && result != -1) {
                    resultArr.add(arr.get(i));
                }
            }
        }
        arr.clear();
        arr.addAll(resultArr);
    }

    /**
     * 筛选符合条件的多个位置
     */
    private void sortMutliPosition(ArrayList<String> arr) {
        // 二字定 numbers have two X, so one or two required X places are possible; three or four
        // empty the list. Example: flags 1 and 3 keep X1X2 and drop 1X2X.
        if (CurBetType == ERZIDING || CurBetType == ERZIDINGPEI) {//二字定
            ArrayList<String> tempNumber = new ArrayList<>();
            tempNumber.addAll(arr);
            //定位的多个选择
            if (getXPositionCount() == 2) {
                // Iterates the copy tempNumber and removes from arr, so the removals do not
                // disturb the loop.
                for (int i = 0; i < tempNumber.size(); i++) {
                    if (isXposition1 && isXposition2) {//排除位置1和位置2
                        sortTwo(tempNumber, arr, i, 0, 1);
                    } else if (isXposition1 && isXposition3) {
                        sortTwo(tempNumber, arr, i, 0, 2);
                    } else if (isXposition1 && isXposition4) {
                        sortTwo(tempNumber, arr, i, 0, 3);
                    } else if (isXposition2 && isXposition3) {
                        sortTwo(tempNumber, arr, i, 1, 2);
                    } else if (isXposition2 && isXposition4) {
                        sortTwo(tempNumber, arr, i, 1, 3);
                    } else if (isXposition3 && isXposition4) {
                        sortTwo(tempNumber, arr, i, 2, 3);
                    }
                }
            } else if (getXPositionCount() == 1) {
                for (int i = 0; i < tempNumber.size(); i++) {
                    if (isXposition1) {
                        sortThree(tempNumber, arr, i, 0);
                    } else if (isXposition2) {
                        sortThree(tempNumber, arr, i, 1);
                    } else if (isXposition3) {
                        sortThree(tempNumber, arr, i, 2);
                    } else if (isXposition4) {
                        sortThree(tempNumber, arr, i, 3);
                    }
                }
            } else if (getXPositionCount() != 0) {
                arr.clear();
                AppLogger.log("不存在的");
            }
        } else if (CurBetType == SANZIDING || CurBetType == SANZIDINGPEI) {
            // 三字定 numbers have one X, so only one required X place is allowed.
            ArrayList<String> tempNumber = new ArrayList<>(arr);
            if (getXPositionCount() == 1) {
                for (int i = 0; i < tempNumber.size(); i++) {
                    if (isXposition1) {
                        sortThree(tempNumber, arr, i, 0);
                    } else if (isXposition2) {
                        sortThree(tempNumber, arr, i, 1);
                    } else if (isXposition3) {
                        sortThree(tempNumber, arr, i, 2);
                    } else if (isXposition4) {
                        sortThree(tempNumber, arr, i, 3);
                    }
                }
            } else if (getXPositionCount() != 0) {
                arr.clear();
                AppLogger.log("不存在的");
            }
        } else if (CurBetType == WUZIERDING || CurBetType == WUZIERDINGPEI) {
            //选择x号
            ArrayList<String> tempNumber = new ArrayList<>();
            // 五字二定 numbers have three X among the first four places, so one to three required X
            // places are allowed. The fifth place cannot be chosen here.
            tempNumber.addAll(arr);
            if (getXPositionCount() == 2) {
                for (int i = 0; i < tempNumber.size(); i++) {
                    if (isXposition1 && isXposition2) {//排除位置1和位置2
                        sortTwo(tempNumber, arr, i, 0, 1);
                    } else if (isXposition1 && isXposition3) {
                        sortTwo(tempNumber, arr, i, 0, 2);
                    } else if (isXposition1 && isXposition4) {
                        sortTwo(tempNumber, arr, i, 0, 3);
                    } else if (isXposition2 && isXposition3) {
                        sortTwo(tempNumber, arr, i, 1, 2);
                    } else if (isXposition2 && isXposition4) {
                        sortTwo(tempNumber, arr, i, 1, 3);
                    } else if (isXposition3 && isXposition4) {
                        sortTwo(tempNumber, arr, i, 2, 3);
                    }
                }
            } else if (getXPositionCount() == 1) {
                for (int i = 0; i < tempNumber.size(); i++) {
                    if (isXposition1) {
                        sortThree(tempNumber, arr, i, 0);
                    } else if (isXposition2) {
                        sortThree(tempNumber, arr, i, 1);
                    } else if (isXposition3) {
                        sortThree(tempNumber, arr, i, 2);
                    } else if (isXposition4) {
                        sortThree(tempNumber, arr, i, 3);
                    }
                }
            } else if (getXPositionCount() == 3) {
                // The four checks cover every set of three of the four places.
                for (int i = 0; i < tempNumber.size(); i++) {
                    if (isXposition1 && isXposition2 && isXposition3) {//排除位置1 位置2位置3
                        sortOne(tempNumber, arr, i, 0, 1, 2);
                    } else if (isXposition1 && isXposition3 && isXposition4) {//排除位置1位置3位置4
                        sortOne(tempNumber, arr, i, 0, 2, 3);
                    } else if (isXposition2 && isXposition4 && isXposition3) {//排除位置2位置4位置3
                        sortOne(tempNumber, arr, i, 1, 2, 3);
                    } else if (isXposition1 && isXposition2 && isXposition4) {//排除位置1位置2位置4
                        sortOne(tempNumber, arr, i, 0, 1, 3);
                    }
                }
            } else if (getXPositionCount() != 0) {
                arr.clear();
                AppLogger.log("不存在的");
            }
        }
    }

    /**
     * 选择两个X或是排除两个X的选择器
     *
     * @param source    原来的选择的数据
     * @param result    结果数据传回的值
     * @param indexData 数据选择的索引值
     * @param one       第一个位置
     * @param two       第二个位置
     */
    private void sortTwo(ArrayList<String> source, ArrayList<String> result, int indexData, int one, int two) {
        // Removes the number unless both places hold X.
        if (!(source.get(indexData).charAt(one) + "").equals("X") || !(source.get(indexData).charAt(two) + "").equals("X")) {
            result.remove(source.get(indexData));
        }
    }

    /**
     * 选择三个X或是排除三个X的选择器
     */
    private void sortOne(ArrayList<String> source, ArrayList<String> result, int indexData, int one, int two, int three) {
        // Removes the number unless all three places hold X.
        if (!(source.get(indexData).charAt(one) + "").equals("X") || !(source.get(indexData).charAt(two) + "").equals("X")
                || !(source.get(indexData).charAt(three) + "").equals("X")) {
            result.remove(source.get(indexData));
        }
    }

    /**
     * 选择器
     *
     * @param source    原来选择的数据
     * @param result    结果返回的数据
     * @param indexData 索引位置数据
     * @param index     第几个位置上的排列:千位0百位1十位2个位3
     */
    private void sortThree(ArrayList<String> source, ArrayList<String> result, int indexData, int index) {
        // Removes the number unless the place holds X.
        if (!(source.get(indexData).charAt(index) + "").equals("X")) {
            result.remove(source.get(indexData));
        }
    }

    /**
     * 重复不对数
     */
    private void sortRepeat(ArrayList<String> arr) {
        // Each kind runs on what the earlier kinds left.
        if (isShuangChongQu) {//双重选择
            sortShuangZhongQu(arr);
        } else if (isShuangChongChu) {
            sortShuangZhongChu(arr);
        }
        if (isShuangShuangChongQu) {//两个双重的选择除去
            sortShuangShuangZhongQu(arr);
        } else if (isShuangShuangChongChu) {
            sortShuangShuangZhongChu(arr);
        }
        if (isSanChongQu) {//三重
            sortSanZhongQu(arr);
        } else if (isSanChongChu) {
            sortSanZhongChu(arr);
        }
        if (isSiChongQu) {//四重
            sortSiZhongQu(arr);
        } else if (isSiChongChu) {
            sortSiZhongChu(arr);
        }
    }

    /**
     * 除去含有指定数字的号码
     */
    private void sortExpect(ArrayList<String> arr) {
        // Iterates a copy and removes from arr. Example: expectStr 59 removes 15XX and 9XX0.
        if (!expectStr.equals("")) {
            ArrayList<String> nums = new ArrayList<>();
            for (int i = 0; i < expectStr.length(); i++) {
                nums.add(expectStr.charAt(i) + "");
            }
            ArrayList<String> result = new ArrayList<>();
            result.addAll(arr);
            for (String s1 : result) {
                for (String s2 : nums) {
                    if (s1.contains(s2)) {
                        arr.remove(s1);
                    }
                }
            }
        }
    }

    /**
     * 四重的选择或除去
     */
    private void sortSiZhongChu(ArrayList<String> arr) {
        //做除去的操作
        ArrayList<String> result = new ArrayList<>();
        result.addAll(arr);
        for (String s : result) {
            // counts[0] == 4 means the first character is a digit that fills four places, as in
            // 7777.
            int[] r = getRepeatCounts(s);
            if (r[0] == 4) {
                arr.remove(s);
            }
        }
    }

    /**
     * 四重选择
     */
    private void sortSiZhongQu(ArrayList<String> arr) {
        ArrayList<String> result = new ArrayList<>();
        for (String s : arr) {
            int[] r = getRepeatCounts(s);
            if (r[0] == 4) {
                result.add(s);
            }
        }
        arr.clear();
        arr.addAll(result);
    }

    /**
     * 三重选择
     */
    private void sortSanZhongQu(ArrayList<String> arr) {
        ArrayList<String> result = new ArrayList<>();
        for (String s : arr) {
            int[] r = getRepeatCounts(s);
            // A digit that fills three of four places always occupies place 0 or 1, so checking
            // the first two counts is enough. Example: 3X33 gives counts 3, 0, 3, 3.
            if (r[0] >= 3 || r[1] >= 3) {
                result.add(s);
            }
        }
        arr.clear();
        arr.addAll(result);
    }

    /**
     * 三重除去
     */
    private void sortSanZhongChu(ArrayList<String> arr) {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(arr);
        for (String s : result) {
            int[] r = getRepeatCounts(s);
            if (r[0] >= 3 || r[1] >= 3) {
                arr.remove(s);
            }
        }
    }


    /**
     * 双双重的选择
     */
    private void sortShuangShuangZhongQu(ArrayList<String> arr) {
        ArrayList<String> result = new ArrayList<>();
        for (String s : arr) {
            int[] r = getRepeatCounts(s);
            // Every count is at least 2, as in 1122, 1212 or 1111. Any X gives a count of 0, so
            // numbers with X fail.
            if (r[0] >= 2 && r[1] >= 2 && r[2] >= 2 && r[3] >= 2) {
                result.add(s);
            }
        }
        arr.clear();
        arr.addAll(result);
    }

    /**
     * 双双重的除去
     */
    private void sortShuangShuangZhongChu(ArrayList<String> arr) {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(arr);
        for (String s : result) {
            int[] r = getRepeatCounts(s);
            if (r[0] >= 2 && r[1] >= 2 && r[2] >= 2 && r[3] >= 2) {
                arr.remove(s);
            }
        }
    }

    /**
     * 双重选择
     */
    private void sortShuangZhongQu(ArrayList<String> arr) {
        ArrayList<String> result = new ArrayList<>();
        for (String s : arr) {
            int[] r = getRepeatCounts(s);
            // Some place has a count of at least 2, meaning the number repeats a digit, as in
            // 1X1X.
            if (r[0] >= 2 || r[1] >= 2 || r[2] >= 2 || r[3] >= 2) {
                result.add(s);
            }
        }
        arr.clear();
        arr.addAll(result);
    }

    /**
     * 双重除去
     */
    private void sortShuangZhongChu(ArrayList<String> arr) {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(arr);
        for (String s : result) {
            int[] r = getRepeatCounts(s);
            if (r[0] >= 2 || r[1] >= 2 || r[2] >= 2 || r[3] >= 2) {
                arr.remove(s);
            }
        }
    }


    /**
     * 计算三个重号，两个重号，四个重号，之间的个数
     */
    private int[] getRepeatCounts(String result) {
        // counts[i] is the number of places holding the same character as place i, itself
        // included, and 0 when place i is X. Places past the end stay 0. Example: 1121 gives 3, 3,
        // 1, 3, 0.
        int[] counts = new int[5];
        int nums1, nums2, nums3, nums4, nums5;
        nums1 = nums2 = nums3 = nums4 = nums5 = 0;
        for (int i = 0; i < result.length(); i++) {
            for (int j = 0; j < result.length(); j++) {
                if ((result.charAt(i) + "").equals(result.charAt(j) + "")
                        && !(result.charAt(i) + "").equals("X")) {
                    if (i == 0) {
                        nums1++;
                    } else if (i == 1) {
                        nums2++;
                    } else if (i == 2) {
                        nums3++;
                    } else if (i == 3) {
                        nums4++;
                    } else if (i == 4) {
                        nums5++;
                    }
                }
            }

        }
        counts[0] = nums1;
        counts[1] = nums2;
        counts[2] = nums3;
        counts[3] = nums4;
        counts[4] = nums5;

        return counts;
    }

    /**
     * 对兄弟的除去和选择
     */
    private void sortXiongDi(ArrayList<String> arr) {
        // The 二, 三 and 四 tests run in turn, each with Qu taking precedence over Chu.
        if (isErXiongDiQu) {
            ArrayList<String> temArr = new ArrayList<>();
            for (int i = 0; i < arr.size(); i++) {
                if (isErXiongDi(arr.get(i))) {
                    temArr.add(arr.get(i));
                }
            }
            arr.clear();
            arr.addAll(temArr);
        } else if (isErXiongDiChu) {
            ArrayList<String> temArr = new ArrayList<>();
            temArr.addAll(arr);
            for (int i = 0; i < temArr.size(); i++) {
                if (isErXiongDi(temArr.get(i))) {
                    arr.remove(temArr.get(i));
                }
            }
        }
        if (isSanXiongDiQu) {
            ArrayList<String> temArr = new ArrayList<>();
            for (int i = 0; i < arr.size(); i++) {
                if (isSanrXiongDi(arr.get(i))) {
                    temArr.add(arr.get(i));
                }
            }
            arr.clear();
            arr.addAll(temArr);
        } else if (isSanXiongDiChu) {
            ArrayList<String> temArr = new ArrayList<>();
            temArr.addAll(arr);
            for (int i = 0; i < temArr.size(); i++) {
                if (isSanrXiongDi(temArr.get(i))) {
                    arr.remove(temArr.get(i));
                }
            }
        }
        if (isSiXiongDiQu) {
            ArrayList<String> temArr = new ArrayList<>();
            for (int i = 0; i < arr.size(); i++) {
                if (isSiXiongDi(arr.get(i))) {
                    temArr.add(arr.get(i));
                }
            }
            arr.clear();
            arr.addAll(temArr);
        } else if (isSiXiongDiChu) {
            ArrayList<String> temArr = new ArrayList<>();
            temArr.addAll(arr);
            for (int i = 0; i < temArr.size(); i++) {
                if (isSiXiongDi(temArr.get(i))) {
                    arr.remove(temArr.get(i));
                }
            }
        }
    }

    /**
     * 判断是否为四星兄弟号
     */
    private boolean isSiXiongDi(String str) {
        // Four consecutive digits, where 9 and 0 count as neighbours. Sorted gaps of (1,1,1), as
        // in "1234", or one gap of 7 where the run wraps: "0789" (7,1,1), "0189" (1,7,1), "0129"
        // (1,1,7). X is removed; fewer than four digits are never 四兄弟.
        str = str.replace("X", "");
        if (str.length() < 4) {
            return false;
        }
        int[] nums = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            nums[i] = Integer.parseInt(str.charAt(i) + "");
        }
        Arrays.sort(nums);
        //四星
        int nums1 = nums[1] - nums[0];
        int nums2 = nums[2] - nums[1];
        int nums3 = nums[3] - nums[2];
        if ((nums1 == 1 && nums2 == 1 && nums3 == 1) || (nums1 == 1 && nums2 == 7 && nums3 == 1)
                || (nums1 == 1 && nums2 == 1 && nums3 == 7) || (nums1 == 7 && nums2 == 1 && nums3 == 1)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为三星兄弟号
     */
    private boolean isSanrXiongDi(String str) {
        // Looks for three consecutive digits, with 9 and 0 as neighbours, using sorted gaps. For
        // three digits: 345 (gaps 1, 1), 089 (8, 1) and 019 (1, 8). Four digits also allow a
        // fourth digit beside the run and repeats inside it, as in 3458, 1223 and 0189. Other
        // lengths give false.
        str = str.replace("X", "");
        int[] nums = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            nums[i] = Integer.parseInt(str.charAt(i) + "");
        }
        Arrays.sort(nums);
        //三星兄弟号
        if (str.length() == 3) {
            int nums1 = nums[1] - nums[0];
            int nums2 = nums[2] - nums[1];
            if ((nums1 == 1 && nums2 == 1) || (nums1 == 8 && nums2 == 1) || (nums1 == 1 && nums2 == 8)) {
                return true;
            }
        } else if (str.length() == 4) {
            int nums1 = nums[1] - nums[0];
            int nums2 = nums[2] - nums[1];
            int nums3 = nums[3] - nums[2];
            int nums4 = nums[3] - nums[0];
            if ((nums1 == 1 && nums2 == 1) || (nums2 == 1 && nums3 == 1) || (nums4 == 9 && nums3 == 1)
                    || (nums1 == 1 && nums4 == 9) || (nums3 == 8 && nums4 == 9) || (nums1 == 8 && nums2 == 1)) {
                return true;
            }
            if ((nums1 == 1 && nums3 == 1 && nums2 == 0) || (nums1 == 8 && nums2 == 0 && nums3 == 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为二星兄弟号
     */
    private boolean isErXiongDi(String str) {
        // True when two digits are consecutive, or are 0 and 9 (difference 9). Example: 1X3X gives
        // 1 and 3, so false; 0XX9 gives true. Lengths other than 2 to 4 give false.
        str = str.replace("X", "");
        int[] nums = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            nums[i] = Integer.parseInt(str.charAt(i) + "");
        }
        Arrays.sort(nums);
        //二星的兄弟号
        if (str.length() == 2) {
            int temp = nums[1] - nums[0];
            if (temp == 1 || temp == 9) {
                return true;
            }
        } else if (str.length() == 3) {
            int nums1 = nums[1] - nums[0];
            int nums2 = nums[2] - nums[1];
            int nums3 = nums[2] - nums[0];
            if (nums1 == 1 || nums2 == 1 || nums3 == 1
                    || nums1 == 9 || nums2 == 9 || nums3 == 9) {
                return true;
            }

        } else if (str.length() == 4) {
            int nums1 = nums[1] - nums[0];
            int nums2 = nums[2] - nums[1];
            int nums3 = nums[3] - nums[2];
            if (nums1 == 1 || nums2 == 1 || nums3 == 1
                    || nums1 == 9 || nums2 == 9 || nums3 == 9
                    || nums[3] - nums[1] == 9 || nums[3] - nums[0] == 9 || nums[2] - nums[0] == 9) {
                return true;
            }

        }
        return false;
    }

    /**
     * 对数的选择器之间的选择
     */
    private void sortDuiShu(ArrayList<String> arr) {
        if (!isDuiShuQu && !isDuiShuChu) {//未选择对数
            return;
        } else {
            List<String> duiShuList = getDuiShuList();
            // An entry needs both digits of its pair; a single digit is no pair.
            List<String> duiShuReal = CollectionsKt.filter(duiShuList, (Function1<String, Boolean>) s -> StringUtil.isNotEmpty(s) && s.length() > 1);
            // isAllEmpty selects the built-in rule of isDuishu instead of the entered pairs.
            boolean isAllEmpty = isAllDuiShuEmpty();
            if (isDuiShuQu) {//选择对数
                ArrayList<String> temp = new ArrayList<>();
                for (String s : arr) {
                    if (isAllEmpty) {
                        if (isDuishu(s)) {
                            if (!temp.contains(s)) {
                                temp.add(s);
                            }
                        }
                    } else {
                        // Each entry of two or more characters is read at charAt(0) and charAt(1).
                        for (String duiShuNum : duiShuReal) {
                            if (StringUtil.isDuiShu(s, duiShuNum.charAt(0), duiShuNum.charAt(1))) {
                                if (!temp.contains(s)) {
                                    temp.add(s);
                                }
                            }
                        }
                    }
                }
                arr.clear();
                arr.addAll(temp);
                // After the pair test, sortDuishuQu also requires every character of some entry to
                // be present.
                sortDuishuQu(arr);
            } else if (isDuiShuChu) {//除去
                ArrayList<String> temp = new ArrayList<String>();
                temp.addAll(arr);
                for (String s : temp) {
                    if (isAllEmpty) {
                        if (isDuishu(s)) {
                            arr.remove(s);
                        }
                    } else {
                        for (String duiShuNum : duiShuReal) {
                            if (StringUtil.isDuiShu(s, duiShuNum.charAt(0), duiShuNum.charAt(1))) {
                                arr.remove(s);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择对数之后，只保留含有任一对数全部数字的号码
     */
    private void sortDuishuQu(ArrayList<String> numbers) {
        // Keeps numbers containing every character of some duiShuStr entry. An empty entry has no
        // character to miss, so it matches every number, and then everything is kept.
        ArrayList<String> num = new ArrayList<>();
        List<String> duiShuList = getDuiShuList();

        for (String s : numbers) {
            if (CollectionsKt.any(duiShuList, (Function1<String, Boolean>) str -> isContainsStr(s, str))) {
                num.add(s);
            }

        }
        numbers.clear();
        numbers.addAll(num);

    }

    private List<String> getDuiShuList() {
        // List.of exists only from API 30 (minSdk is 21). All five duiShuStr fields must be
        // non-null once a 对数 flag is set.
        return Arrays.asList(duiShuStr1, duiShuStr2, duiShuStr3, duiShuStr4, duiShuStr5);
    }

    private boolean isAllDuiShuEmpty() {
        List<String> duiShuList = getDuiShuList();
        return CollectionsKt.all(duiShuList, (Function1<String, Boolean>) s -> StringUtil.isEmpty(s));
    }

    /**
     * 未输入任何对数时，判断号码中是否有相差5的两个数字
     */
    private boolean isDuishu(String source) {
        // Pairs that differ by 5: 0-5, 1-6, 2-7, 3-8 and 4-9. Example: 16XX gives true and 12XX
        // gives false.
        source = source.replace("X", "");
        int len = source.length();
        int[] nums = new int[len];
        for (int i = 0; i < source.length(); i++) {
            String temp = source.charAt(i) + "";
            nums[i] = Integer.parseInt(temp);
        }
        boolean isContain = false;
        Arrays.sort(nums);
        if (len == 2) {
            if (nums[1] - nums[0] == 5) {
                isContain = true;
            }
        } else if (len == 3) {
            if (nums[1] - nums[0] == 5 || nums[2] - nums[1] == 5 || nums[2] - nums[0] == 5) {
                isContain = true;
            }
        } else if (len == 4) {
            if (nums[1] - nums[0] == 5 || nums[2] - nums[1] == 5 || nums[3] - nums[2] == 5
                    || nums[3] - nums[0] == 5 || nums[3] - nums[1] == 5 || nums[2] - nums[0] == 5) {
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * 判断数字是否含有包含包含在字符串中
     */
    private boolean isContainsStr(String source, String target) {
        // Counts target characters that are absent from source. Repeated characters are not
        // counted separately, so target 11 matches 1X2X.
        int count = 0;
        for (int i = 0; i < target.length(); i++) {
            if (!source.contains(target.charAt(i) + "")) {
                count++;
            }
        }
        boolean result = false;
        if (count == 0) {
            result = true;
        }
        return result;
    }

    /**
     * 对号码字符串转化为ArrayList
     */
    private ArrayList<String> charToString(String temp) {
        // One single-character string per character; an empty input gives an empty list.
        char[] numbers = temp.toCharArray();
        ArrayList<String> numberResult = new ArrayList<>();
        for (int i = 0; i < numbers.length; i++) {
            numberResult.add(numbers[i] + "");
        }
        return numberResult;
    }

    /**
     * 排序筛选函数
     */
    private void filter(ArrayList<String> arr, boolean isQu, boolean isChu, boolean one, boolean two, boolean three,
                        boolean four, boolean five, Function1<Integer, Boolean> hashFunction) {
        // For 取, filterQu runs once per ticked position, so every ticked position must satisfy the
        // test. For 除, a number is removed only when all ticked positions hold digits that satisfy
        // it. Example, 单 (odd) on positions 1 and 2: 取 keeps "13XX" and drops "1X3X"; 除 removes
        // "13XX" and keeps "1X3X". A position past the number's end counts as X.
        if (isQu) {
            if (one) {
                filterQu(arr, 0, hashFunction);
            }
            if (two) {
                filterQu(arr, 1, hashFunction);
            }
            if (three) {
                filterQu(arr, 2, hashFunction);
            }
            if (four) {
                filterQu(arr, 3, hashFunction);
            }
            if (five) {
                filterQu(arr, 4, hashFunction);
            }
        } else if (isChu) {
            ArrayList<Integer> selectPosition = new ArrayList<>();
            if (one) {
                selectPosition.add(0);
            }
            if (two) {
                selectPosition.add(1);
            }
            if (three) {
                selectPosition.add(2);
            }
            if (four) {
                selectPosition.add(3);
            }
            if (five) {
                selectPosition.add(4);
            }
            filterChu(arr, selectPosition, hashFunction);
        }
    }

    /**
     * 当筛选条件选择大小数,奇偶数的时候
     */
    private void filterQu(ArrayList<String> arr, int index, Function1<Integer, Boolean> hashFuction) {
        ArrayList<String> newArr = new ArrayList<>();
        for (String s : arr) {
            String str = index < s.length() ? s.charAt(index) + "" : "X";
            // An X (or no character) at the ticked position drops the number, since only matching
            // digits are added.
            if (!str.equals("X")) {
                int temp = Integer.parseInt(str);
                if (hashFuction.invoke(temp)) {
                    newArr.add(s);
                }
            }
        }
        arr.clear();
        arr.addAll(newArr);
    }

    /**
     * 当筛选条件选择大小数,奇偶数的时候
     */
    private void filterChu(ArrayList<String> arr, ArrayList<Integer> selectPosition, Function1<Integer, Boolean> hashFuction) {
        //做除去的操作
        ArrayList<String> result = new ArrayList<>();
        result.addAll(arr);
        for (String s : result) {
            if (!selectPosition.isEmpty()) {
                boolean isRemove = true;
                for (Integer position : selectPosition) {
                    String str = position < s.length() ? s.charAt(position) + "" : "X";
                    // An X (or no character) at any ticked position keeps the number.
                    if (str.equals("X")) {
                        isRemove = false;
                        break;
                    } else {
                        int temp = Integer.parseInt(str);
                        if (!hashFuction.invoke(temp)) {
                            isRemove = false;
                            break;
                        }
                    }
                }
                if (isRemove) {
                    arr.remove(s);
                }
            }
        }
    }

    /**
     * 自定复式的筛选
     */
    private void sortZiDingFuShi(ArrayList<String> arr) {
        // The digit count follows the type: 2 for the 二字 and 五字 types, whose numbers carry two
        // digits, and 3 or 4 for the others.
        if (!ziDingFuShi.equals("")) {
            if (CurBetType == ERZIDING || CurBetType == ERZIDINGPEI || CurBetType == ERZIXIAN
                    || CurBetType == WUZIERDINGPEI || CurBetType == WUZIERDING) {//二字定
                if (isZiDingHanQu) {
                    ziDingFuShiQu(2, arr);
                } else {
                    ziDingFuShiChu(2, arr);
                }
            } else if (CurBetType == SANZIDING || CurBetType == SANZIDINGPEI || CurBetType == SANZIXIAN) {
                if (isZiDingHanQu) {
                    ziDingFuShiQu(3, arr);
                } else {
                    ziDingFuShiChu(3, arr);
                }
            } else if (CurBetType == SIZIDING || CurBetType == SIZIDINGPEI || CurBetType == SIZIXINA) {
                if (isZiDingHanQu) {
                    ziDingFuShiQu(4, arr);
                } else {
                    ziDingFuShiChu(4, arr);
                }
            }
        }
    }

    /**
     * 复式数字可重复的两位组合
     */
    private ArrayList<String> getAllCombinationTwo(String str) {
        // Ordered strings with repetition: 12 gives 11, 12, 21, 22. With k distinct input digits
        // there are k × k strings.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < str.length(); j++) {
                String temp = "" + str.charAt(i) + str.charAt(j);
                if (!list.contains(temp)) {
                    list.add(temp);
                }
            }
        }
        return list;
    }

    /**
     * 复式数字可重复的三位组合
     */
    private ArrayList<String> getAllCombinationThree(String str) {
        // With k distinct input digits there are k × k × k strings, as 123 gives 111 to 333.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < str.length(); j++) {
                for (int k = 0; k < str.length(); k++) {
                    String temp = "" + str.charAt(i) + str.charAt(j) + str.charAt(k);
                    if (!list.contains(temp)) {
                        list.add(temp);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 复式数字可重复的四位组合
     */
    private ArrayList<String> getAllCombinationFour(String str) {
        // With k distinct input digits there are k to the fourth power strings.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < str.length(); j++) {
                for (int k = 0; k < str.length(); k++) {
                    for (int l = 0; l < str.length(); l++) {
                        String temp = "" + str.charAt(i) + str.charAt(j) + str.charAt(k) + str.charAt(l);
                        if (!list.contains(temp)) {
                            list.add(temp);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 自定义复式选择的
     */
    private void ziDingFuShiQu(int count, ArrayList<String> source) {
        // A number is kept when its digits, with X removed and in order, equal one of the strings.
        // Example: with 12, 1X2X (digits 12) passes and 1X3X (digits 13) fails. The strings are
        // distinct, so each number is added at most once.
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> combination = new ArrayList<>();
        if (count == 2) {
            combination = getAllCombinationTwo(ziDingFuShi);
        } else if (count == 3) {
            combination = getAllCombinationThree(ziDingFuShi);
        } else if (count == 4) {
            combination = getAllCombinationFour(ziDingFuShi);
        }
        for (int i = 0; i < source.size(); i++) {
            for (int j = 0; j < combination.size(); j++) {
                String temp = source.get(i).replace("X", "");
                if (combination.get(j).equals(temp)) {
                    list.add(source.get(i));
                }
            }
        }
        source.clear();
        source.addAll(list);
    }

    /**
     * 自定义复式排除的
     */
    private void ziDingFuShiChu(int count, ArrayList<String> source) {
        // Iterates a copy and removes from source every number whose digits equal one of the
        // strings.
        ArrayList<String> sources = new ArrayList<>();
        sources.addAll(source);
        ArrayList<String> combination = new ArrayList<>();
        if (count == 2) {
            combination = getAllCombinationTwo(ziDingFuShi);
        } else if (count == 3) {
            combination = getAllCombinationThree(ziDingFuShi);
        } else if (count == 4) {
            combination = getAllCombinationFour(ziDingFuShi);
        }
        for (int i = 0; i < sources.size(); i++) {
            for (int j = 0; j < combination.size(); j++) {
                String temp = sources.get(i).replace("X", "");
                if (combination.get(j).equals(temp)) {
                    source.remove(sources.get(i));
                }
            }

        }
    }

    /**
     * 自定义包含里面的内容
     */
    private void sortZiDingHan(ArrayList<String> source) {
        // isZiDingHanQu chooses between keeping and removing.
        if (!ziDingHan.equals("")) {
            if (isZiDingHanQu) {//选择
                sortZiDingHanQu(source);
            } else {//排除
                sortZiDingHanChu(source);
            }
        }


    }

    /**
     * 包含的排除
     */
    private void sortZiDingHanChu(ArrayList<String> source) {
        // Removes a number if it contains any 包含 character.
        ArrayList<String> number = new ArrayList<>();
        for (int i = 0; i < ziDingHan.length(); i++) {
            number.add(ziDingHan.charAt(i) + "");
        }
        ArrayList<String> result = new ArrayList<>();
        result.addAll(source);
        for (int j = 0; j < result.size(); j++) {
            for (int k = 0; k < number.size(); k++) {
                if (result.get(j).contains(number.get(k))) {
                    source.remove(result.get(j));
                }
            }
        }
    }

    /**
     * 包含的选择
     */
    private void sortZiDingHanQu(ArrayList<String> source) {
        // Keeps a number if it contains any character. The contains check stops a number that
        // matches several characters from being added twice.
        ArrayList<String> number = new ArrayList<>();
        for (int i = 0; i < ziDingHan.length(); i++) {
            number.add(ziDingHan.charAt(i) + "");
        }
        ArrayList<String> result = new ArrayList<>();
        for (int j = 0; j < source.size(); j++) {
            for (int k = 0; k < number.size(); k++) {
                if (source.get(j).contains(number.get(k))) {
                    if (!result.contains(source.get(j))) {
                        result.add(source.get(j));
                    }
                }
            }
        }
        source.clear();
        source.addAll(result);
    }

    /**
     * 三个数字之和的个位是否在目标中，含X时为false
     */
    private boolean isHasSame(String source1, String source2, String source3, String target) {
        // Example: 1, 2 and 3 give 6, so the target 6 matches.
        boolean isHas = false;
        if (!source1.equals("X") && !source2.equals("X") && !source3.equals("X")) {
            int temp = (Integer.parseInt(source1) + Integer.parseInt(source2) + Integer.parseInt(source3)) % 10;
            if (target.contains(temp + "")) {
                isHas = true;
            }
        }
        return isHas;
    }

    /**
     * 两个数字之和的个位是否在目标中，含X时为false
     */
    private boolean isHasSame(String source1, String source2, String target) {
        // Example: 3 and 7 give 10, last digit 0.
        boolean isHas = false;
        if (!source1.equals("X") && !source2.equals("X")) {
            int temp = (Integer.parseInt(source1) + Integer.parseInt(source2)) % 10;
            if (target.contains(temp + "")) {
                isHas = true;
            }
        }
        return isHas;
    }

    /**
     * 不定位两数和的筛选
     *
     * @param buDingWeiLiang 两数和的可选值
     */
    private boolean addtitonTwo(String source, String buDingWeiLiang) {
        // Pads to five slots with X and tests all ten slot pairs; a pair involving X never passes.
        // The fifth slot lets 五字 numbers pass: 3XXX7 uses slots 0 and 4, and 3 + 7 = 10 gives last
        // digit 0.
        int len = source.length();
        String[] strResult = new String[5];
        if (len == 2) {
            strResult = new String[]{source.charAt(0) + "", source.charAt(1) + "", "X", "X", "X"};
        } else if (source.length() == 3) {
            strResult = new String[]{source.charAt(0) + "", source.charAt(1) + "", source.charAt(2) + "", "X", "X"};
        } else if (source.length() == 4) {
            strResult = new String[]{source.charAt(0) + "", source.charAt(1) + "", source.charAt(2) + "",
                    source.charAt(3) + "", "X"};
        } else if (source.length() == 5) {
            strResult = new String[]{source.charAt(0) + "", source.charAt(1) + "", source.charAt(2) + "",
                    source.charAt(3) + "", source.charAt(4) + ""};
        }
        boolean isResult = false;
        if (isHasSame(strResult[2], strResult[3], buDingWeiLiang) || isHasSame(strResult[1], strResult[3], buDingWeiLiang)
                || isHasSame(strResult[1], strResult[2], buDingWeiLiang) || isHasSame(strResult[0], strResult[3], buDingWeiLiang)
                || isHasSame(strResult[0], strResult[2], buDingWeiLiang) || isHasSame(strResult[0], strResult[1], buDingWeiLiang)
                || isHasSame(strResult[0], strResult[4], buDingWeiLiang) || isHasSame(strResult[1], strResult[4], buDingWeiLiang)
                || isHasSame(strResult[2], strResult[4], buDingWeiLiang) || isHasSame(strResult[3], strResult[4], buDingWeiLiang)) {
            isResult = true;
        }
        return isResult;
    }

    /**
     * 不定位三数和的筛选
     *
     * @param buDingWeiSan 三数和的可选值
     */
    private boolean addtitonThree(String source, String buDingWeiSan) {
        // The number is padded to four slots with X, and the four triples are checked. Example:
        // "123X" gives 1 + 2 + 3 = 6. Any other length (the 五字 types, with only two digits)
        // matches no triple.
        int len = source.length();
        String[] strResult = {"X", "X", "X", "X"};
        if (len == 2) {
            strResult = new String[]{source.charAt(0) + "", source.charAt(1) + "", "X", "X"};
        } else if (source.length() == 3) {
            strResult = new String[]{source.charAt(0) + "", source.charAt(1) + "", source.charAt(2) + "", "X"};
        } else if (source.length() == 4) {
            strResult = new String[]{source.charAt(0) + "", source.charAt(1) + "", source.charAt(2) + "",
                    source.charAt(3) + ""};
        }
        boolean isResult = false;
        if (isHasSame(strResult[0], strResult[1], strResult[2], buDingWeiSan)
                || isHasSame(strResult[0], strResult[1], strResult[3], buDingWeiSan)
                || isHasSame(strResult[0], strResult[2], strResult[3], buDingWeiSan)
                || isHasSame(strResult[1], strResult[2], strResult[3], buDingWeiSan)) {
            isResult = true;
        }
        return isResult;
    }

    /**
     * 筛选器
     */
    private void sortHeFenChu(ArrayList<String> arr, int type) {
        // In exclusion mode the 和分 filters run on arr. When at least one group was active, the
        // survivors are removed from the copy, so arr ends as the numbers that failed some group.
        // With no active group, arr is restored unchanged.
        if (isHeFenChu) {
            ArrayList<String> temp = new ArrayList<>();
            temp.addAll(arr);
            boolean isRemoveAll = sortZiDingHefen(type, arr);
            if (isRemoveAll) {
                temp.removeAll(arr);
            }
            arr.clear();
            arr.addAll(temp);
        } else {
            sortZiDingHefen(type, arr);
        }
    }

    /**
     * 定位后的判断
     *
     * @param type 号码的位数：2二字定 3三字定 4四字定
     */
    private boolean sortZiDingHefen(int type, ArrayList<String> arr) {
        // Active groups apply one after another to the same list. The return value tells whether
        // any group applied.
        boolean result = false;
        if (getHefen1Count() > 0 && !hefenStr1.equals("")) {
            if (type == 2) {//二字定
                sortErZiDingHefen(hefenStr1, getHefen1Count(), isHeFen11, isHeFen12, isHeFen13, isHeFen14, arr);
            } else if (type == 3) {
                sortSanZiDingHefen(hefenStr1, getHefen1Count(), isHeFen11, isHeFen12, isHeFen13, isHeFen14, arr);
            } else if (type == 4) {
                sortSiZiDingHefen(hefenStr1, getHefen1Count(), isHeFen11, isHeFen12, isHeFen13, isHeFen14, arr);
            }
            result = true;
        }
        if (getHefen2Count() > 0 && !hefenStr2.equals("")) {
            if (type == 2) {
                sortErZiDingHefen(hefenStr2, getHefen2Count(), isHeFen21, isHeFen22, isHeFen23, isHeFen24, arr);
            } else if (type == 3) {
                sortSanZiDingHefen(hefenStr2, getHefen2Count(), isHeFen21, isHeFen22, isHeFen23, isHeFen24, arr);
            } else if (type == 4) {
                sortSiZiDingHefen(hefenStr2, getHefen2Count(), isHeFen21, isHeFen22, isHeFen23, isHeFen24, arr);
            }
            result = true;
        }
        if (getHefen3Count() > 0 && !hefenStr3.equals("")) {
            if (type == 2) {
                sortErZiDingHefen(hefenStr3, getHefen3Count(), isHeFen31, isHeFen32, isHeFen33, isHeFen34, arr);
            } else if (type == 3) {
                sortSanZiDingHefen(hefenStr3, getHefen3Count(), isHeFen31, isHeFen32, isHeFen33, isHeFen34, arr);
            } else if (type == 4) {
                sortSiZiDingHefen(hefenStr3, getHefen3Count(), isHeFen31, isHeFen32, isHeFen33, isHeFen34, arr);
            }
            result = true;
        }
        if (getHefen4Count() > 0 && !hefenStr4.equals("")) {
            if (type == 2) {
                sortErZiDingHefen(hefenStr4, getHefen4Count(), isHeFen41, isHeFen42, isHeFen43, isHeFen44, arr);
            } else if (type == 3) {
                sortSanZiDingHefen(hefenStr4, getHefen4Count(), isHeFen41, isHeFen42, isHeFen43, isHeFen44, arr);
            } else if (type == 4) {
                sortSiZiDingHefen(hefenStr4, getHefen4Count(), isHeFen41, isHeFen42, isHeFen43, isHeFen44, arr);
            }
            result = true;
        }

        return result;
    }

    /**
     * Number of ticked fixed places; peiShu uses it to choose how arrangements are built.
     */
    private int getFixPositionCount() {
        int count = 0;
        if (isFixPosition1) {
            count++;
        }
        if (isFixPosition2) {
            count++;
        }
        if (isFixPosition3) {
            count++;
        }
        if (isFixPosition4) {
            count++;
        }
        return count;
    }

    /**
     * Number of ticked X places, checked against what each type allows.
     */
    private int getXPositionCount() {
        int count = 0;
        if (isXposition1) {
            count++;
        }
        if (isXposition2) {
            count++;
        }
        if (isXposition3) {
            count++;
        }
        if (isXposition4) {
            count++;
        }
        return count;
    }

    private int getHefen1Count() {
        int count = 0;
        if (isHeFen11) {
            count++;
        }
        if (isHeFen12) {
            count++;
        }
        if (isHeFen13) {
            count++;
        }
        if (isHeFen14) {
            count++;
        }
        return count;
    }

    private int getHefen2Count() {
        int count = 0;
        if (isHeFen21) {
            count++;
        }
        if (isHeFen22) {
            count++;
        }
        if (isHeFen23) {
            count++;
        }
        if (isHeFen24) {
            count++;
        }
        return count;
    }

    private int getHefen3Count() {
        int count = 0;
        if (isHeFen31) {
            count++;
        }
        if (isHeFen32) {
            count++;
        }
        if (isHeFen33) {
            count++;
        }
        if (isHeFen34) {
            count++;
        }
        return count;
    }

    private int getHefen4Count() {
        int count = 0;
        if (isHeFen41) {
            count++;
        }
        if (isHeFen42) {
            count++;
        }
        if (isHeFen43) {
            count++;
        }
        if (isHeFen44) {
            count++;
        }
        return count;
    }

    private int getWuHeFen1Count() {
        int count = 0;
        if (isWuHeFen11) {
            count++;
        }
        if (isWuHeFen15) {
            count++;
        }
        return count;
    }

    private int getWuHeFen2Count() {
        int count = 0;
        if (isWuHeFen22) {
            count++;
        }
        if (isWuHeFen25) {
            count++;
        }
        return count;
    }

    private int getWuHeFen3Count() {
        int count = 0;
        if (isWuHeFen33) {
            count++;
        }
        if (isWuHeFen35) {
            count++;
        }
        return count;
    }

    private int getWuHeFen4Count() {
        int count = 0;
        if (isWuHeFen44) {
            count++;
        }
        if (isWuHeFen45) {
            count++;
        }
        return count;
    }

    /**
     * Last digit of the sum of the digit strings, or -1 as soon as one of them is X. Example: 7
     * and 8 give 5.
     */
    private int addition(String... strs) {
        int result = 0;
        for (String s : strs) {
            if (s.equals("X")) {
                return -1;
            } else {
                result += Integer.parseInt(s);
            }
        }
        return result % 10;
    }

    /**
     * For each choice of one digit from each pei list, builds arrangements according to
     * getFixPositionCount. With none fixed, every distinct arrangement is built, so 1, 2, X, X
     * give 12 strings (4!/2!). With one or two fixed, those digits stay in place and the rest are
     * arranged. With three or four fixed, pei order is kept. Everything goes into the field
     * result, and duplicates are removed at the end.
     */
    private void peiShu() {
        ArrayList<String> arr = new ArrayList<>();
        StringBuilder xs = new StringBuilder("");//添加多个X
        for (int i = 0; i < pei1.size(); i++) {
            for (int j = 0; j < pei2.size(); j++) {
                for (int k = 0; k < pei3.size(); k++) {
                    for (int l = 0; l < pei4.size(); l++) {
                        if (getFixPositionCount() == 1) {//定位选择一个
                            sortPeiShuOne(i, j, k, l, arr, xs);
                        } else if (getFixPositionCount() == 2) {
                            sortPeiShuTwo(i, j, k, l, arr, xs);
                        } else if (getFixPositionCount() == 3) {
                            result.add(pei1.get(i) + pei2.get(j) + pei3.get(k) + pei4.get(l));
                        } else if (getFixPositionCount() == 4) {
                            result.add(pei1.get(i) + pei2.get(j) + pei3.get(k) + pei4.get(l));
                        } else {
                            // The input is sorted first, so permutation, which skips equal
                            // neighbours, yields each arrangement once.
                            result.addAll(permutation(sortResultXian(pei1.get(i) + pei2.get(j) + pei3.get(k) + pei4.get(l))));
                        }
                    }
                }
            }
        }
        removeDuplicateWithOrder(result);
    }

    /**
     * 四字定赔，三字定赔一个位置定位
     *
     * @param i   赔数1的索引
     * @param j   赔数2的索引
     * @param k   赔数3的索引
     * @param l   赔数4的索引
     * @param arr 结果
     * @param xs  多个X
     */
    private void sortPeiShuOne(int i, int j, int k, int l, ArrayList<String> arr, StringBuilder xs) {
        // The fixed pei digit is put back at its index in each arrangement of the other three.
        // Example: fixed place 1 with 1, 2, X, X gives 12XX, 1X2X and 1XX2. Unsorted input can
        // make permutation repeat strings, and peiShu removes them.
        if (isFixPosition1) {
            ArrayList<String> arr1 = permutation(pei2.get(j) + pei3.get(k) + pei4.get(l));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                result.add(pei1.get(i) + arr1.get(i1));
            }
        }
        if (isFixPosition2) {
            ArrayList<String> arr1 = permutation(pei1.get(i) + pei3.get(k) + pei4.get(l));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                StringBuilder str = new StringBuilder(arr1.get(i1));
                str.insert(1, pei2.get(j));
                result.add(str.toString());
            }
        }
        if (isFixPosition3) {//十位固定
            ArrayList<String> arr1 = permutation(pei1.get(i) + pei2.get(j) + pei4.get(l));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                StringBuilder str = new StringBuilder(arr1.get(i1));
                str.insert(2, pei3.get(k));
                result.add(str.toString());
            }
        }
        if (isFixPosition4) {
            ArrayList<String> arr1 = permutation(pei1.get(i) + pei2.get(j) + pei3.get(k));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                result.add(arr1.get(i1) + pei4.get(l));
            }
        }
    }

    /**
     * 四字定赔，三字定赔两个位置定位
     *
     * @param i   赔数1的索引
     * @param j   赔数2的索引
     * @param k   赔数3的索引
     * @param l   赔数4的索引
     * @param arr 结果
     * @param xs  多个X
     */
    private void sortPeiShuTwo(int i, int j, int k, int l, ArrayList<String> arr, StringBuilder xs) {
        // Each pair of fixed places keeps its two pei digits, and the other two digits are
        // arranged in the remaining places. Example: places 2 and 3 with 1, 2, 3, 4 give 1234 and
        // 4231.
        if (isFixPosition1 && isFixPosition2) {
            ArrayList<String> arr1 = permutation(pei3.get(k) + pei4.get(l));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                result.add(pei1.get(i) + pei2.get(j) + arr1.get(i1));
            }
        }
        if (isFixPosition2 && isFixPosition3) {
            ArrayList<String> arr1 = permutation(pei1.get(i) + pei4.get(l));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                StringBuilder str = new StringBuilder(arr1.get(i1));
                str.insert(1, pei2.get(j));
                str.insert(2, pei3.get(k));
                result.add(str.toString());
            }
        }
        if (isFixPosition3 && isFixPosition4) {//十位和个位固定
            ArrayList<String> arr1 = permutation(pei1.get(i) + pei2.get(j));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                result.add(arr1.get(i1) + pei3.get(k) + pei4.get(l));
            }
        }
        if (isFixPosition4 && isFixPosition2) {
            ArrayList<String> arr1 = permutation(pei1.get(i) + pei3.get(k));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                StringBuilder str = new StringBuilder(arr1.get(i1));
                str.insert(1, pei2.get(j));
                str.insert(3, pei4.get(l));
                result.add(str.toString());
            }
        }
        if (isFixPosition1 && isFixPosition3) {
            ArrayList<String> arr1 = permutation(pei2.get(j) + pei4.get(l));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                StringBuilder str = new StringBuilder(arr1.get(i1));
                str.insert(0, pei1.get(i));
                str.insert(2, pei3.get(k));
                result.add(str.toString());
            }
        }
        if (isFixPosition1 && isFixPosition4) {
            ArrayList<String> arr1 = permutation(pei2.get(j) + pei3.get(k));
            for (int i1 = 0; i1 < arr1.size(); i1++) {
                StringBuilder str = new StringBuilder(arr1.get(i1));
                str.insert(0, pei1.get(i));
                str.insert(3, pei4.get(l));
                result.add(str.toString());
            }
        }
    }

    /**
     * 号码生成结果的监听器
     */
    private MessageCallback<ArrayList<String>> callBackLisener;

    /**
     * 回调函数的方法
     */
    public void addCallBackLisener(MessageCallback<ArrayList<String>> callBackLisener) {
        // Replaces any earlier listener; only one is kept.
        this.callBackLisener = callBackLisener;
    }

    /**
     * 生成全部五字二定号码
     */
    private ArrayList<String> createWuZiDingAllNumber() {
        // Builds the 400 numbers with one digit in the first four places plus a fifth digit, into
        // a new list. It overwrites the place lists along the way.
        ArrayList<String> result = new ArrayList<>();
        addNumbers(qians);
        addX(bais);
        addX(shis);
        addX(ges);
        addNumbers(wus);
        createAllWuZIdingNumber(result);
        addNumbers(bais);
        addX(qians);
        addX(shis);
        addX(ges);
        addNumbers(wus);
        createAllWuZIdingNumber(result);
        addNumbers(shis);
        addX(qians);
        addX(bais);
        addX(ges);
        addNumbers(wus);
        createAllWuZIdingNumber(result);
        addNumbers(ges);
        addX(qians);
        addX(bais);
        addX(shis);
        addNumbers(wus);
        createAllWuZIdingNumber(result);

        return result;
    }

    /**
     * Five-list product that skips strings already in arr.
     */
    private void createAllWuZIdingNumber(ArrayList<String> arr) {
        for (int i = 0; i < qians.size(); i++) {
            for (int j = 0; j < bais.size(); j++) {
                for (int k = 0; k < shis.size(); k++) {
                    for (int l = 0; l < ges.size(); l++) {
                        for (int c = 0; c < wus.size(); c++) {
                            String number = qians.get(i) + bais.get(j) + shis.get(k) + ges.get(l) + wus.get(c);
                            if (!arr.contains(number)) {
                                arr.add(number);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 五字二定生成的内容
     */
    private void wuziding() {
        // Five-list product into the field result, skipping strings already there.
        for (int i = 0; i < qians.size(); i++) {
            for (int j = 0; j < bais.size(); j++) {
                for (int k = 0; k < shis.size(); k++) {
                    for (int l = 0; l < ges.size(); l++) {
                        for (int c = 0; c < wus.size(); c++) {
                            String str = qians.get(i) + bais.get(j) + shis.get(k) + ges.get(l) + wus.get(c);
                            if (!result.contains(str)) {
                                result.add(str);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 从字符串中选取指定个数字符的所有组合
     */
    private ArrayList<String> getAllConbination(String str, int count) {
        // Example: 123 with count 2 gives 23, 13, 12. A count larger than the string gives an
        // empty list.
        ArrayList<String> list = new ArrayList<>();
        combination(str.toCharArray(), count, list);
        return list;
    }

    private void combination(char[] a, int m, ArrayList<String> result) {
        char[] r = new char[a.length];
        combination(a, a.length, m, r, m, result);
    }

    /**
     * 排列组合
     *
     * @param a          输入的字符数组
     * @param n          可选取的字符个数
     * @param m          还要选取的字符个数
     * @param r          已选取的字符
     * @param combLength 要选择的字符组合的长度
     */
    private void combination(char[] a, int n, int m, char[] r, int combLength, ArrayList<String> result) {
        // Fills r from the back: r[m-1] takes a[n-1] down to a[m-1], and the rest is chosen from
        // the characters before it, so each subset is produced once.
        if (m == 0) {
            StringBuffer re = new StringBuffer("");
            for (int i = 0; i < combLength; i++) {
                re.append(r[i]);
            }
            result.add(re.toString());
        } else {
            for (; n >= m; n--) {
                r[m - 1] = a[n - 1];
                combination(a, n - 1, m - 1, r, combLength, result);
            }
        }
    }

    /**
     * 获取筛选条件的值
     */
    private boolean isFilter() {
        // True when any filter field is set. The create methods use it to decide whether to
        // generate the full space when nothing is entered. It calls equals on rangeMin, rangeMax,
        // quanZhuanStr, upRewardStr, expectStr, ziDingHan and ziDingFuShi, so these must be
        // non-null.
        boolean isCondition = false;
        if (getHefen1Count() > 0 && !hefenStr1.equals("")) {
            isCondition = true;
        }
        if (getHefen2Count() > 0 && !hefenStr2.equals("")) {
            isCondition = true;
        }
        if (getHefen3Count() > 0 && !hefenStr3.equals("")) {
            isCondition = true;
        }
        if (getHefen4Count() > 0 && !hefenStr4.equals("")) {
            isCondition = true;
        }
        if (getWuHeFen1Count() > 0 && !wuHeFenStr1.equals("")) {
            isCondition = true;
        }
        if (getWuHeFen2Count() > 0 && !wuHeFenStr2.equals("")) {
            isCondition = true;
        }
        if (getWuHeFen3Count() > 0 && !wuHeFenStr3.equals("")) {
            isCondition = true;
        }
        if (getWuHeFen4Count() > 0 && !wuHeFenStr4.equals("")) {
            isCondition = true;
        }
        if (isLiangShuhe && !TextUtils.isEmpty(buDingWeiHeFenLiangshuStr)) {
            isCondition = true;
        }
        if (isSanShuHe && !TextUtils.isEmpty(buDingWeiHeFenSanshuStr)) {
            isCondition = true;
        }
        if (!rangeMin.equals("") || !rangeMax.equals("")) {
            isCondition = true;
        }
        if (!quanZhuanStr.equals("")) {
            isCondition = true;
        }
        if (!upRewardStr.equals("")) {
            isCondition = true;
        }
        if (!expectStr.equals("")) {
            isCondition = true;
        }
        if (isXposition1 || isXposition2 || isXposition3 || isXposition4) {
            isCondition = true;
        }
        if (isFixPosition1 || isFixPosition2 || isFixPosition3 || isFixPosition4) {
            isCondition = true;
        }
        if (!ziDingHan.equals("") || !ziDingFuShi.equals("")) {
            isCondition = true;
        }
        if (isShuangChongQu || isShuangChongChu || isSanChongChu || isSanChongQu ||
                isShuangShuangChongChu || isShuangShuangChongQu || isSiChongChu || isSiChongQu
                || isErXiongDiQu || isErXiongDiChu || isSanXiongDiChu || isSanXiongDiQu ||
                isSiXiongDiChu || isSiXiongDiQu) {
            isCondition = true;
        }
        if (isDuiShuChu || isDuiShuQu) {
            isCondition = true;
        }
        if ((isDanChu || isDanQu) && (isDan1 || isDan2 || isDan3 || isDan4 || isDan5)) {
            isCondition = true;
        }
        if ((isShuangChu || isShuangQu) && (isShuang1 || isShuang2 || isShuang3
                || isShuang4 || isShuang5)) {
            isCondition = true;
        }
        if ((isDaChu || isDaQu) && (isDa1 || isDa2 || isDa3 || isDa4 || isDa5)) {
            isCondition = true;
        }
        if ((isXiaoChu || isXiaoQu) && (isXiao1 || isXiao2 || isXiao3 || isXiao4 || isXiao5)) {
            isCondition = true;
        }
        return isCondition;
    }

    /**
     * 此函数是为完成排列组合
     *
     * @param inputSring 串染的字符串
     * @return 返回所有的号码
     */
    private ArrayList<String> permutation(String inputSring) {
        // Example: 12X gives 12X, 1X2, 21X, 2X1, X12, X21. The skip compares only with the
        // previous character, so each arrangement appears once only when equal characters are
        // adjacent, as after sortResultXian.
        ArrayList<String> resultStr = new ArrayList<>();
        if (inputSring.length() <= 1) {
            resultStr.add(inputSring);
        } else {
            for (int i = 0; i < inputSring.length(); i++) {
                char firstChar = inputSring.charAt(i);
                // 如果当前位置与上一个位置上的元素一样，则不进行重排，因为排列结果和上一个元素重排一样
                if ((i > 0) && (firstChar == inputSring.charAt(i - 1))) {
                    continue;
                }
                String charStr = remove(inputSring, i);// 移除指定位置上的元素
                ArrayList<String> list = permutation(charStr);// 递归重排其余的元素
                // 依次将移除的元素放到每一组重排的开始
                for (int ii = 0; ii < list.size(); ii++) {
                    resultStr.add(firstChar + list.get(ii));
                }
            }
        }
        return resultStr;
    }

    /**
     * 将inputString的index处位置的字符删除
     */
    private String remove(String inputString, int index) {
        // Returns the string without the character at index, using substring.
        String resultString;
        if (index == 0) {
            resultString = inputString.substring(1, inputString.length());
        } else if (index == inputString.length() - 1) {
            resultString = inputString.substring(0, index);
        } else {
            resultString = inputString.substring(0, index) + inputString.substring(index + 1, inputString.length());
        }
        return resultString;
    }

    /**
     * 将ArrayList<String>中重复的数据删除并维持原有的顺序
     *
     * @param arrayList 原数组
     */
    private void removeDuplicateWithOrder(ArrayList arrayList) {
        // Keeps the first occurrence of each element, so a, b, a becomes a, b.
        Set set = new HashSet();
        ArrayList newList = new ArrayList();
        for (Object element : arrayList) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        arrayList.clear();
        arrayList.addAll(newList);
    }

    /**
     * 五字二定的过滤选择器
     *
     * @param arr 原数组
     */
    private void sortHefenWuZiding(ArrayList<String> arr) {
        // isHeFenChu chooses between removing and keeping the numbers that pass the 五字 groups.
        if (isHeFenChu) {//一个个数字除去相应的号码
            sortHefenWuZidingChu(arr);
        } else {
            sortHefenWuZidingQu(arr);
        }
    }

    /**
     * 五字二定除去和分之后的号码
     */
    private void sortHefenWuZidingChu(ArrayList<String> arr) {
        //筛选
        ArrayList<String> result = new ArrayList<>();
        result.addAll(arr);
        // isRemoveAll records whether any group applied. With none, arr is restored from the copy.
        boolean isRemoveAll = false;
        if (getWuHeFen1Count() == 1 && !wuHeFenStr1.equals("")) {
            isRemoveAll = true;
            if (isWuHeFen11) {//筛选第一个位置上的具体数字
                sortExceptWuhefenOne(arr, wuHeFenStr1, 0);
            } else if (isWuHeFen15) {//筛选第五个位置上的数字
                sortExceptWuhefenOne(arr, wuHeFenStr1, 4);
            }
        } else if (getWuHeFen1Count() == 2 && !wuHeFenStr1.equals("")) {
            isRemoveAll = true;
            // With both places ticked, the last digit of their sum must be in the string. Example:
            // string 0 with 3XXX7 gives 3 + 7 = 10, last digit 0, a match.
            sortExceptWuhefenTwo(arr, wuHeFenStr1, 0, 4);
        }
        if (getWuHeFen2Count() == 1 && !wuHeFenStr2.equals("")) {
            isRemoveAll = true;
            //对第二个位置的号码进行筛选条件除去
            if (isWuHeFen22) {
                sortExceptWuhefenOne(arr, wuHeFenStr2, 1);
            } else if (isWuHeFen25) {
                sortExceptWuhefenOne(arr, wuHeFenStr2, 4);
            }
        } else if (getWuHeFen2Count() == 2 && !wuHeFenStr2.equals("")) {
            isRemoveAll = true;
            sortExceptWuhefenTwo(arr, wuHeFenStr2, 1, 4);
        }
        if (getWuHeFen3Count() == 1 && !wuHeFenStr3.equals("")) {
            isRemoveAll = true;
            //对第三个位置的号码进行筛选条件除去
            if (isWuHeFen33) {
                sortExceptWuhefenOne(arr, wuHeFenStr3, 2);
            } else if (isWuHeFen35) {
                sortExceptWuhefenOne(arr, wuHeFenStr3, 4);
            }
        } else if (getWuHeFen3Count() == 2 && !wuHeFenStr3.equals("")) {
            isRemoveAll = true;
            sortExceptWuhefenTwo(arr, wuHeFenStr3, 2, 4);
        }
        if (getWuHeFen4Count() == 1 && !wuHeFenStr4.equals("")) {
            isRemoveAll = true;
            //对第四个位置的号码进行筛选条件除去
            if (isWuHeFen44) {
                sortExceptWuhefenOne(arr, wuHeFenStr4, 3);
            } else if (isWuHeFen45) {
                sortExceptWuhefenOne(arr, wuHeFenStr4, 4);
            }
        } else if (getWuHeFen4Count() == 2 && !wuHeFenStr4.equals("")) {
            isRemoveAll = true;
            sortExceptWuhefenTwo(arr, wuHeFenStr4, 3, 4);
        }
        // Removing the survivors leaves the numbers that failed at least one group.
        if (isRemoveAll) {
            result.removeAll(arr);
        }
        arr.clear();
        arr.addAll(result);
    }

    /**
     * 除去两个和分之后的五字二定
     */
    private void sortExceptWuhefenTwo(ArrayList<String> arr, String number, int one, int two) {
        // Same test as sortWuhefenTwo; the caller turns it into an exclusion.
        ArrayList<String> result = new ArrayList<>();
        for (String str : arr) {
            if (!(str.charAt(one) + "").equals("X") && !(str.charAt(two) + "").equals("X")) {
                int temp = Integer.parseInt(str.charAt(one) + "") + Integer.parseInt(str.charAt(two) + "");
                if (number.contains(temp % 10 + ""))
                    result.add(str);
            }

        }
        arr.clear();
        arr.addAll(result);
    }

    /**
     * 除去一个和分之后的五字二定
     */
    private void sortExceptWuhefenOne(ArrayList<String> arr, String number, int index) {
        // Same test as sortWuhefenOne; the caller turns it into an exclusion.
        ArrayList<String> result = new ArrayList<>();
        for (String str : arr) {
            if (number.contains(str.charAt(index) + "")) {
                result.add(str);
            }
        }
        arr.clear();
        arr.addAll(result);
    }

    /**
     * 选择五字二定和分数的内容
     */
    private void sortHefenWuZidingQu(ArrayList<String> arr) {
        // Groups apply in turn, so a number must pass every active group.
        if (getWuHeFen1Count() == 1 && !wuHeFenStr1.equals("")) {
            if (isWuHeFen11) {//筛选第一个位置上的具体数字
                sortWuhefenOne(arr, wuHeFenStr1, 0);
            } else if (isWuHeFen15) {//筛选第五个位置上的数字
                sortWuhefenOne(arr, wuHeFenStr1, 4);
            }
        } else if (getWuHeFen1Count() == 2 && !wuHeFenStr1.equals("")) {
            sortWuhefenTwo(arr, wuHeFenStr1, 0, 4);
        }
        if (getWuHeFen2Count() == 1 && !wuHeFenStr2.equals("")) {
            //对第二个位置的号码进行筛选
            if (isWuHeFen22) {
                sortWuhefenOne(arr, wuHeFenStr2, 1);
            } else if (isWuHeFen25) {
                sortWuhefenOne(arr, wuHeFenStr2, 4);
            }
        } else if (getWuHeFen2Count() == 2 && !wuHeFenStr2.equals("")) {
            sortWuhefenTwo(arr, wuHeFenStr2, 1, 4);
        }
        if (getWuHeFen3Count() == 1 && !wuHeFenStr3.equals("")) {
            //对第三个位置的号码进行筛选
            if (isWuHeFen33) {
                sortWuhefenOne(arr, wuHeFenStr3, 2);
            } else if (isWuHeFen35) {
                sortWuhefenOne(arr, wuHeFenStr3, 4);
            }
        } else if (getWuHeFen3Count() == 2 && !wuHeFenStr3.equals("")) {
            sortWuhefenTwo(arr, wuHeFenStr3, 2, 4);
        }
        if (getWuHeFen4Count() == 1 && !wuHeFenStr4.equals("")) {
            //对第四个位置的号码进行筛选
            if (isWuHeFen44) {
                sortWuhefenOne(arr, wuHeFenStr4, 3);
            } else if (isWuHeFen45) {
                sortWuhefenOne(arr, wuHeFenStr4, 4);
            }
        } else if (getWuHeFen4Count() == 2 && !wuHeFenStr4.equals("")) {
            sortWuhefenTwo(arr, wuHeFenStr4, 3, 4);
        }
    }

    /**
     * 选择两个和分之后的五字二定
     */
    private void sortWuhefenTwo(ArrayList<String> arr, String number, int one, int two) {
        // Numbers with X in either place are dropped, because they have no sum.
        ArrayList<String> result = new ArrayList<>();
        for (String str : arr) {
            if (!(str.charAt(one) + "").equals("X") && !(str.charAt(two) + "").equals("X")) {
                int temp = Integer.parseInt(str.charAt(one) + "") + Integer.parseInt(str.charAt(two) + "");
                if (number.contains(temp % 10 + ""))
                    result.add(str);
            }

        }
        arr.clear();
        arr.addAll(result);
    }

    /**
     * 选择一个和分之后的五字二定
     */
    private void sortWuhefenOne(ArrayList<String> arr, String number, int index) {
        ArrayList<String> result = new ArrayList<>();
        for (String str : arr) {
            // An X in the place fails unless the string contains X; place 1 of 3XXX7, for example,
            // is X.
            if (number.contains(str.charAt(index) + "")) {
                result.add(str);
            }
        }
        arr.clear();
        arr.addAll(result);
    }

}
