/*
 * Turns an encoded rule string into a readable HTML summary. describeAll parses the string with
 * Str2Rule into a map from rule ID to a field array, hands each entry to describeRule, which picks
 * a describer by ID, and joins the non-empty results with a full-width semicolon. Each describer
 * reads fixed positions of its array, returns an empty string when its rule is inactive, and wraps
 * chosen values in red span tags. The mode number only changes wording, through switchmode and a
 * few mode checks.
 */
package app.bet;

import java.util.Arrays;
import java.util.HashMap;

public class RuleDescriber {

    /**
     * 解析规则字符串，返回 Map<ruleId, String[]>。
     * 规则之间以 M 分隔，字段之间以 N 分隔，第一个字段为规则编号，
     * 其余字段依次放入数组，数组多余位置填充空串。
     */
    private static HashMap<String, String[]> Str2Rule(String s) {
        HashMap<String, String[]> rules = new HashMap<>();
        // An empty s gives one empty token, stored under key "" with five empty fields;
        // describeRule returns nothing for that key.
        String[] tokens = s.split("M");
        for (String token : tokens) {
            // Counting the N separators tells how many values follow the rule ID, which sizes the
            // field array.
            int numFields = 0;
            for (int i = 0; i < token.length(); i++) {
                if (token.charAt(i) == 'N') {
                    numFields++;
                }
            }
             // A token with numFields separators holds numFields+1 items and the ID takes one of
             // them, so the array holds the numFields values plus five empty slots. Describers can
             // then read a few indexes past the supplied values and see "" instead of null.
             int len = numFields+5;
            String[] fields = new String[len];
            Arrays.fill(fields, "");

            // String.split drops trailing empty strings, so a token ending in N yields fewer
            // items; the unused slots keep their "".
            String[] items = token.split("N");
            // Item 0 is the ID, so the values shift down by one. For token 9N1N0N123: three N's
            // give len 8, items are 9,1,0,123, and fields become 1,0,123 followed by five empty
            // strings.
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    fields[i - 1] = items[i];
                }
            }
            // Keyed by the first item. A repeated ID replaces the earlier entry, so only the last
            // token with that ID is described.
            rules.put(items[0], fields);
        }
        return rules;
    }

    /**
     * 描述定位置规则
     */
    private static String rule1(int mode, String[] rule) {
        String ss = "";
        // Fields 2 to 5 hold the thousands, hundreds, tens and ones positions. The rule is shown
        // only if at least one of them has content.
        if ((rule[2].length() < 1) && (rule[3].length() < 1) && (rule[4].length() < 1) && (rule[5].length() < 1)) {
            ss = "";
        } else {
            ss = ss + "定位置:<span style=\"color:red;\">";
            // Field 1 equal to "1" means 除. Any other value, including "", means 取.
            if (rule[1].equals("1")) {
                ss = ss + "除";
            } else {
                ss = ss + "取";
            }
            ss = ss + "</span>";
            if (rule[2].length() > 0) {
                ss = ss + ",仟位=<span style=\"color:red;\">" + rule[2] + "</span>";
            }
            if (rule[3].length() > 0) {
                ss = ss + ",佰位=<span style=\"color:red;\">" + rule[3] + "</span>";
            }
            if (rule[4].length() > 0) {
                ss = ss + ",拾位=<span style=\"color:red;\">" + rule[4] + "</span>";
            }
            if (rule[5].length() > 0) {
                ss = ss + ",个位=<span style=\"color:red;\">" + rule[5] + "</span>";
            }
        }

        return ss;
    }

    /**
     * 描述配数规则
     */
    private static String rule2(int mode, String[] rule) {
        String ss = "";
        // Shown only when one of the two flags is "1". Position fields may be null as well as
        // empty, so each is checked for both.
        if (rule[0].equals("1") || rule[1].equals("1")) {
            if ((rule[2] == null || rule[2].length() <= 0) && (rule[3] == null || rule[3].length() <= 0)
                    && (rule[4] == null || rule[4].length() <= 0) && (rule[5] == null || rule[5].length() <= 0)) {
                return ss;
            }
            // Modes below 4 (1 to 3 in switchmode) use the 配数全转 label; all other modes use 配数.
            ss = ss + (mode < 4 ? "配数全转" : "配数") + ":<span style=\"color:red;\">";
            if (rule[1].equals("1")) {
                ss = ss + "除";
            } else {
                ss = ss + "取";
            }
            ss = ss + "</span>";
            if (rule[2] != null && rule[2].length() > 0) {
                ss = ss + ",第1位:<span style=\"color:red;\">" + rule[2] + "</span>";
            }
            if (rule[3] != null && rule[3].length() > 0) {
                ss = ss + ",第2位:<span style=\"color:red;\">" + rule[3] + "</span>";
            }
            if (rule[4] != null && rule[4].length() > 0) {
                ss = ss + ",第3位:<span style=\"color:red;\">" + rule[4] + "</span>";
            }
            if (rule[5] != null && rule[5].length() > 0) {
                ss = ss + ",第4位:<span style=\"color:red;\">" + rule[5] + "</span>";
            }
        }
        return ss;
    }

    /**
     * 描述复式规则
     */
    private static String describeComplex(int mode, String[] rule) {
        String ss = "";
        // Needs content in field 2. If both flags are "1", both 取 and 除 appear, each followed by a
        // comma, before the content.
        if (rule[2].length() > 0) {
            ss = ss + switchmode(mode) + "复式:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>,";
            }
            if (rule[1].equals("1")) {
                ss = ss + "<span style=\" color: red;\">除</span>,";
            }
            ss = ss + "内容=<span style=\" color: red;\">" + rule[2] + "</span>";
        }

        return ss;
    }

    /**
     * 描述去除码规则，最多列出前10个码
     */
    private static String rule100(int mode, String[] rule) {
        String ss = "";
        ss = "去除<span style=\" color: red;\">" + rule[0] + "</span>个码:";
        int n = 0;
        int idx = 1;
        // Field 0 is the code count and must be decimal integer text, since Integer.valueOf parses
        // it on each pass. Codes are read from field 1 onward, and no more than ten are listed.
        while((idx<=Integer.valueOf(rule[0]))&&(n<10)){
            ss = ss + "<span style=\" color: red;\">"+rule[idx]+"</span>,";
            n++;
            idx++;
        }
        // When codes were listed, this drops the comma after the last one.
        ss = ss.substring(0,ss.length()-1);
        // Example: a count of 12 lists fields 1 to 10, leaves n at 10, and so appends 等 to show
        // that more codes exist.
        if(n < Integer.valueOf(rule[0])){
            ss = ss+"等";
        }

        return ss;
    }

    /**
     * 描述双重规则
     */
    private static String rule11(int mode, String[] rule) {
        String ss = "";
        // This branch is reached only when a flag is "1", so the else branch means only field 1 is
        // set. If both are "1", 取 wins.
        if (rule[0].equals("1") || rule[1].equals("1")) {
            ss = ss + "双重:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">除</span>";
            }
        }

        return ss;
    }

    /**
     * 描述双双重规则
     */
    private static String rule12(int mode, String[] rule) {
        String ss = "";
        // Same flag logic as rule11. Only the label differs.
        if (rule[0].equals("1") || rule[1].equals("1")) {
            ss = ss + "双双重:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">除</span>";
            }
        }
        return ss;
    }

    /**
     * 描述三重规则
     */
    private static String rule13(int mode, String[] rule) {
        String ss = "";
        // Same flag logic as rule11, with the 三重 label.
        if (rule[0].equals("1") || rule[1].equals("1")) {
            ss = ss + "三重:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">除</span>";
            }
        }
        return ss;
    }

    /**
     * 描述4重 规则
     */
    private static String rule14(int mode, String[] rule) {
        String ss = "";
        // Same flag logic as rule11, with the 四重 label.
        if (rule[0].equals("1") || rule[1].equals("1")) {
            ss = ss + "四重:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">除</span>";
            }
        }
        return ss;
    }

    /**
     * 描述二兄弟规则
     */
    private static String rule15(int mode, String[] rule) {
        String ss = "";
        // Same flag logic as rule11, with the 二兄弟 label.
        if (rule[0].equals("1") || rule[1].equals("1")) {
            ss = ss + "二兄弟:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">除</span>";
            }
        }
        return ss;
    }

    /**
     * 描述三兄弟规则
     */
    private static String rule16(int mode, String[] rule) {
        String ss = "";
        // Same flag logic as rule11, with the 三兄弟 label.
        if (rule[0].equals("1") || rule[1].equals("1")) {
            ss = ss + "三兄弟:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">除</span>";
            }
        }
        return ss;
    }

    /**
     * 描述四兄弟规则
     */
    private static String rule17(int mode, String[] rule) {
        String ss = "";
        // Same flag logic as rule11, with the 四兄弟 label.
        if (rule[0].equals("1") || rule[1].equals("1")) {
            ss = ss + "四兄弟:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">除</span>";
            }
        }
        return ss;

    }

    /**
     * 描述对数规则
     */
    private static String rule18(int mode, String[] rule) {
        String ss = "";
        // Unlike rule11, box content alone is enough to show this rule. With both flags at "0" it
        // still shows, labelled 取.
        if (rule[0].equals("1") || rule[1].equals("1") || rule[2].length() > 0 || rule[3].length() > 0 || rule[4].length() > 0) {
            ss = ss + "对数:";
            // Field 1 decides here, so 除 wins when both flags are "1".
            if (rule[1].equals("1")) {
                ss = ss + "<span style=\" color: red;\">除</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">取</span>";
            }
            if (rule[2].length() > 0) {
                ss = ss + ",第1框内容=<span style=\" color: red;\">" + rule[2] + "</span>";
            }
            if (rule[3].length() > 0) {
                ss = ss + ",第2框内容=<span style=\" color: red;\">" + rule[3] + "</span>";
            }
            if (rule[4].length() > 0) {
                ss = ss + ",第3框内容=<span style=\" color: red;\">" + rule[4] + "</span>";
            }
        }
        return ss;
    }

    /**
     * 描述单规则
     */
    private static String rule19(int mode, String[] rule) {
        String ss = "";
        // Fields 2 to 5 each select one of four positions, numbered 1 to 4 in the output. The
        // guard ensures at least one is selected.
        if (rule[2].equals("1") || rule[3].equals("1") || rule[4].equals("1") || rule[5].equals("1")) {
            ss = ss + "单:";
            if (rule[1].equals("1")) {
                ss = ss + "<span style=\" color: red;\">除</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">取</span>";
            }
            ss = ss + ",选中第<span style=\" color: red;\">";
            if (rule[2].equals("1")) {
                ss = ss + "1,";
            }
            if (rule[3].equals("1")) {
                ss = ss + "2,";
            }
            if (rule[4].equals("1")) {
                ss = ss + "3,";
            }
            if (rule[5].equals("1")) {
                ss = ss + "4,";
            }
            // Because a position was selected, the last character is always its trailing comma.
            // Example: fields 2 and 4 set gives "1,3".
            ss = ss.substring(0, ss.length() - 1);
            ss = ss + "</span>位置";
        }
        return ss;
    }

    /**
     * 描述双规则
     */
    private static String rule20(int mode, String[] rule) {
        String ss = "";
        // Same layout and output as rule19, with the 双 label.
        if (rule[2].equals("1") || rule[3].equals("1") || rule[4].equals("1") || rule[5].equals("1")) {
            ss = ss + "双:";
            if (rule[1].equals("1")) {
                ss = ss + "<span style=\" color: red;\">除</span>";
            } else {
                ss = ss + "<span style=\" color: red;\">取</span>";
            }
            ss = ss + ",选中第<span style=\" color: red;\">";
            if (rule[2].equals("1")) {
                ss = ss + "1,";
            }
            if (rule[3].equals("1")) {
                ss = ss + "2,";
            }
            if (rule[4].equals("1")) {
                ss = ss + "3,";
            }
            if (rule[5].equals("1")) {
                ss = ss + "4,";
            }
            ss = ss.substring(0, ss.length() - 1);
            ss = ss + "</span>位置";
        }
        return ss;
    }

    /**
     * 描述乘号位置规则
     */
    private static String rule21(int mode, String[] rule) {
        String ss = "";
        // Positions come from fields 0 to 3, and there is no 取 or 除 flag.
        if (rule[0].equals("1") || rule[1].equals("1") || rule[2].equals("1") || rule[3].equals("1")) {
            ss = ss + "乘号位置:";
            ss = ss + "选中第<span style=\" color: red;\">";
            if (rule[0].equals("1")) {
                ss = ss + "1,";
            }
            if (rule[1].equals("1")) {
                ss = ss + "2,";
            }
            if (rule[2].equals("1")) {
                ss = ss + "3,";
            }
            if (rule[3].equals("1")) {
                ss = ss + "4,";
            }
            ss = ss.substring(0, ss.length() - 1);
            ss = ss + "</span>位置";
        }
        return ss;
    }

    /**
     * 描述合分规则，共4项，每项含4个位置选择和内容
     */
    private static String describeSplitCombine(int mode, String[] rule) {
        String ss = "";
        // Layout: field 1 is the 除 flag, and four groups of five fields follow, each with four
        // position selectors and then its content (positions 2-5 with content 6, 7-10 with 11,
        // 12-15 with 16, 17-20 with 21). A group is shown only when its content is non-empty.
        if (rule[6].length() > 0 || rule[11].length() > 0 || rule[16].length() > 0 || rule[21].length() > 0) {
            ss = ss + "合分:<span style=\"color:red;\">";
            if (rule[1].equals("1")) {
                ss = ss + "除";
            } else {
                ss = ss + "取";
            }
            ss = ss + "</span>";
            if (rule[6].length() > 0) {
                ss = ss + ",第1项选中第<span style=\"color:red;\">";
                if (rule[2].equals("1")) {
                    ss = ss + "1,";
                }
                if (rule[3].equals("1")) {
                    ss = ss + "2,";
                }
                if (rule[4].equals("1")) {
                    ss = ss + "3,";
                }
                if (rule[5].equals("1")) {
                    ss = ss + "4,";
                }
                // When no position is selected, the text ends with the span's opening tag rather
                // than a comma, so the check leaves it unchanged.
                if (ss.endsWith(",")) {
                    ss = ss.substring(0, ss.length() - 1);
                }
                ss = ss + "</span>位置" + ",内容=<span style=\"color:red;\">" + rule[6] + "</span>";
            }
            // Second group: selectors 7 to 10, content 11.
            if (rule[11].length() > 0) {
                ss = ss + ",第2项选中第<span style=\"color:red;\">";
                if (rule[7].equals("1")) {
                    ss = ss + "1,";
                }
                if (rule[8].equals("1")) {
                    ss = ss + "2,";
                }
                if (rule[9].equals("1")) {
                    ss = ss + "3,";
                }
                if (rule[10].equals("1")) {
                    ss = ss + "4,";
                }
                if (ss.endsWith(",")) {
                    ss = ss.substring(0, ss.length() - 1);
                }
                ss = ss + "</span>位置" + ",内容=<span style=\"color:red;\">" + rule[11] + "</span>";
            }
            // Third group: selectors 12 to 15, content 16.
            if (rule[16].length() > 0) {
                ss = ss + ",第3项选中第<span style=\"color:red;\">";
                if (rule[12].equals("1")) {
                    ss = ss + "1,";
                }
                if (rule[13].equals("1")) {
                    ss = ss + "2,";
                }
                if (rule[14].equals("1")) {
                    ss = ss + "3,";
                }
                if (rule[15].equals("1")) {
                    ss = ss + "4,";
                }
                if (ss.endsWith(",")) {
                    ss = ss.substring(0, ss.length() - 1);
                }
                ss = ss + "</span>位置" + ",内容=<span style=\"color:red;\">" + rule[16] + "</span>";
            }
            // Fourth group: selectors 17 to 20, content 21.
            if (rule[21].length() > 0) {
                ss = ss + ",第4项选中第<span style=\" color:red;\">";
                if (rule[17].equals("1")) {
                    ss = ss + "1,";
                }
                if (rule[18].equals("1")) {
                    ss = ss + "2,";
                }
                if (rule[19].equals("1")) {
                    ss = ss + "3,";
                }
                if (rule[20].equals("1")) {
                    ss = ss + "4,";
                }
                if (ss.endsWith(",")) {
                    ss = ss.substring(0, ss.length() - 1);
                }
                ss = ss + "</span>位置" + ",内容=<span style=\" color:red;\">" + rule[21] + "</span>";
            }
        }
        return ss;
    }

    /**
     * 描述不定位合分规则，模式1和4只有两数合
     */
    private static String describeUncertainCombine(int mode, String[] rule) {
        String ss = "";
        // Modes 1 and 4 (二字定 and 二字现) use a shorter layout, with a 两数合 flag in field 0 and content
        // in field 1. Other modes put content in field 2.
        if (mode != 1 && mode != 4) {
            if ((rule[0].equals("1") || rule[1].equals("1")) && rule[2].length() > 0) {
                ss = ss + "不定位合分:<span style=\" color: red;\">";
                // Field 0 equal to "1" picks 两数合. Otherwise the guard means field 1 is set, which
                // gives 三数合.
                if (rule[0].equals("1")) {
                    ss = ss + "两数合";
                } else {
                    ss = ss + "三数合";
                }
                ss = ss + "</span>" + ",内容=<span style=\" color: red;\">" + rule[2] + "</span>";
            }
        } else if (rule[0].equals("1") && rule[1].length() > 0) {
            ss = "不定位合分:<span style=\" color: red;\">两数合</span>,内容=<span style=\" color: red;\">" + rule[1] + "</span>";
        }
        return ss;
    }

    /**
     * 描述值范围规则
     */
    private static String describeValueRange(int mode, String[] rule) {
        String ss = "";
        // Field 0 is the start value and field 1 is the end value. Either one alone is enough to
        // show the rule.
        if (rule[0].length() > 0 || rule[1].length() > 0) {
            ss = ss + "值范围:";
            if (rule[0].length() > 0) {
                ss = ss + "起始值:<span style=\" color: red;\">" + rule[0] + "</span>,";
            }
            if (rule[1].length() > 0) {
                ss = ss + "结束值:<span style=\" color: red;\">" + rule[1] + "</span>,";
            }
            // Each value part ends with a comma, and the guard ensures at least one was added, so
            // this removes that final comma.
            ss = ss.substring(0, ss.length() - 1);
        }
        return ss;
    }

    /**
     * 描述全倒规则
     */
    private static String describeFullReverse(int mode, String[] rule) {
        String ss = "";
        // The whole rule is its content in field 0. It is shown only when that field is non-empty.
        if (rule[0].length() > 0) {
            ss = "全倒:内容=<span style=\" color: red;\">" + rule[0] + "</span>";
        }
        return ss;
    }

    /**
     * 描述上奖规则
     */
    private static String describeWinningUp(int mode, String[] rule) {
        String ss = "";
        // Same single-content layout as describeFullReverse.
        if (rule[0].length() > 0) {
            ss = "上奖:内容=<span style=\" color: red;\">" + rule[0] + "</span>";
        }
        return ss;
    }

    /**
     * 描述排除规则
     */
    private static String describeExclude(int mode, String[] rule) {
        String ss = "";
        // Same single-content layout as describeFullReverse.
        if (rule[0].length() > 0) {
            ss = "排除:内容=<span style=\" color: red;\">" + rule[0] + "</span>";
        }
        return ss;
    }

    /**
     * 描述含规则
     */
    private static String describeContains(int mode, String[] rule) {
        String ss = "";
        // Same layout as describeComplex (flags in fields 0 and 1, content in field 2), with the 含
        // label.
        if (rule[2].length() > 0) {
            ss = ss + switchmode(mode) + "含:";
            if (rule[0].equals("1")) {
                ss = ss + "<span style=\" color: red;\">取</span>,";
            }
            if (rule[1].equals("1")) {
                ss = ss + "<span style=\" color: red;\">除</span>,";
            }
            ss = ss + "内容=<span style=\" color: red;\">" + rule[2] + "</span>";
        }
        return ss;
    }

    private static String describeRule(String ruleId, int mode, String[] fields) {
        // IDs are compared as strings. Any ID not listed, including "" from an empty token, gives
        // "", and describeAll skips it.
        switch (ruleId) {
            case "1":
                return rule1(mode, fields);
            case "2":
                return rule2(mode, fields);
            case "3":
                return describeSplitCombine(mode, fields);
            case "4":
                return describeUncertainCombine(mode, fields);
            case "5":
                return describeValueRange(mode, fields);
            case "6":
                return describeFullReverse(mode, fields);
            case "7":
                return describeWinningUp(mode, fields);
            case "8":
                return describeExclude(mode, fields);
            case "9":
                return describeContains(mode, fields);
            case "10":
                return describeComplex(mode, fields);
            case "11":
                return rule11(mode, fields);
            case "12":
                return rule12(mode, fields);
            case "13":
                return rule13(mode, fields);
            case "14":
                return rule14(mode, fields);
            case "15":
                return rule15(mode, fields);
            case "16":
                return rule16(mode, fields);
            case "17":
                return rule17(mode, fields);
            case "18":
                return rule18(mode, fields);
            case "19":
                return rule19(mode, fields);
            case "20":
                return rule20(mode, fields);
            case "21":
                return rule21(mode, fields);
            case "100":
                return rule100(mode, fields);
            default:
                return "";
        }
    }

    public static String[] splitFields(String r) {
       // Returns the values that follow the first M102N marker, split on N. Example: "1N0M102N5N6"
       // gives 5 and 6. Without the marker, indexOf returns -1 and the cut starts at index 4.
       return r.substring(r.indexOf("M102N") + 5).split("N");
    }

    /**
     * 描述整个规则字符串，各规则描述以"；"连接
     */
    public static String describeAll(int mode, String s) {
        HashMap<String, String[]> rules = Str2Rule(s);

        String result = "";
        // Output order follows HashMap iteration order, not the order of rules in s.
        for (String ruleId : rules.keySet()) {
            String desc = describeRule(ruleId, mode, rules.get(ruleId));
            if (desc.length() > 0) {
                // The separator goes only between two non-empty descriptions, so there is none at
                // either end.
                if (result.length() > 0) {
                    result = result + "；";
                }
                result = result + desc;
            }
        }

        return result;
    }

    /**
     * 玩法模式名称
     */
    private static String switchmode(int mode) {
        // Modes 1 to 3 are the 定 variants and 4 to 6 are the 现 variants. Any other number is
        // labelled 未知.
        switch (mode) {
            case 1:
                return "二字定";
            case 2:
                return "三字定";
            case 3:
                return "四字定";
            case 4:
                return "二字现";
            case 5:
                return "三字现";
            case 6:
                return "四字现";
            default:
                return "未知";
        }
    }

}
