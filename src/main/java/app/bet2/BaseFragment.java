package app.bet2;

import androidx.fragment.app.Fragment;

import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

/**
 * Base of the main screen's pages. MainActivity hands every page the lottery type; the page's
 * colour theme is applied once its views exist.
 */
public class BaseFragment extends Fragment {

    public void setLotteryType(int type) {
        // The first call can come before the page has a view; onResume applies it then.
        if (isAdded() && getView() != null) {
            switchLotteryBackground(type);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        switchLotteryBackground(MainActivity.lotteryType);
    }

    /** Applies the lottery's colours to the page's buttons; pages override it. */
    public void switchLotteryBackground(int type) {
    }
}
