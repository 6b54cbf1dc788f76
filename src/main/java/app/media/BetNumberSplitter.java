package app.media;

import java.util.ArrayList;

/**
 * Bet-number helpers: the 现 (cash) test on a dictionary type, and the 全转 arrangements of a
 * number.
 */
public class BetNumberSplitter {

    /**
     * Dictionary types 12 to 14 (二字现, 三字现, 四字现) are the 现 types.
     */
    public static boolean isCashType(int dictNoTypeId) {
        return dictNoTypeId >= 12 && dictNoTypeId <= 14;
    }

    /**
     * Every distinct arrangement of the characters, starting with the number itself: "1234" gives
     * 24 numbers, "1123" gives 12.
     */
    public static ArrayList<String> splitNumbers(String number) {
        ArrayList<String> result = new ArrayList<>();
        arrange("", number, result);
        return result;
    }

    private static void arrange(String head, String rest, ArrayList<String> result) {
        if (rest.isEmpty()) {
            if (!result.contains(head)) {
                result.add(head);
            }
            return;
        }
        for (int i = 0; i < rest.length(); i++) {
            arrange(head + rest.charAt(i), rest.substring(0, i) + rest.substring(i + 1), result);
        }
    }
}
