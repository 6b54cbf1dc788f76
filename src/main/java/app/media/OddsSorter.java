package app.media;

import com.brasaren.newfiveseven.integration.model.BetOddsAndBalanceModel;

import java.util.Collections;
import java.util.List;

/**
 * Orders the offers of several companies for one number, best first.
 */
public class OddsSorter {

    /**
     * In place: highest odds first, and among equal odds the highest balance. Values that do not
     * parse count as 0.
     */
    public static void sort(List<BetOddsAndBalanceModel> models) {
        Collections.sort(models, (first, second) -> {
            int byOdds = Double.compare(parse(second.getOdds()), parse(first.getOdds()));
            return byOdds != 0 ? byOdds : Double.compare(parse(second.getBalance()), parse(first.getBalance()));
        });
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
