/*
 * Runs a bet-entry screen. An on-screen keypad fills a number field and then an amount field; the
 * server is asked for odds once the number is complete, and the bet is placed when the amount is
 * confirmed. The same screen shows the print ticket list, a selectable list of missing ("lack")
 * bets, and the two latest bets with cancel checkboxes, and resetAllInput reloads all of them when
 * the page starts or becomes visible. Everything branches on MainActivity.overviewMode: in
 * overview mode requests fan out to every account of the current lottery and results are merged
 * through BetRepository, otherwise only MainActivity.selectedAccount is used. Counters shared by
 * the callbacks (odds, cancel, clear, lack fetch) detect when all parallel requests have finished,
 * and printing goes to a Bluetooth printer connected in onStart.
 */
package app.bet2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.account.ui.MessageDialog;
import app.account.ui.PromptDialog;
import app.bet.BetRepository;
import app.bet.BetValidator;
import app.bet.LotteryServerApi;
import app.net.SgHttpClient;
import app.toast.AnalyticsLogger;
import app.toast.ToastHelper;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.global.SSApplication;
import com.brasaren.newfiveseven.integration.model.BetLackModel;
import com.brasaren.newfiveseven.integration.model.BetLackTableItemModel;
import com.brasaren.newfiveseven.integration.model.BetOddsAndBalanceModel;
import com.brasaren.newfiveseven.integration.model.CancelBetItem;
import com.brasaren.newfiveseven.integration.model.DetailModel;
import com.brasaren.newfiveseven.integration.model.KuaidaItemModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PrintDataModel;
import com.brasaren.newfiveseven.integration.model.PrintTableItemModel;
import com.brasaren.newfiveseven.integration.ui.activity.BetLackActivity;
import com.brasaren.newfiveseven.integration.ui.activity.BluetoothDeviceListActivity;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.activity.PrintViewActivity;
import com.brasaren.newfiveseven.integration.ui.activity.ScreenshotActivity;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;
import com.brasaren.newfiveseven.integration.utils.Screenshots;

import views.ViewHelper;

import kotlin.Unit;

import bluetooth.BluetoothPrinter;

import app.media.AppLogger;
import app.media.AppUtils;
import app.media.BetNumberSplitter;
import app.media.DecimalMath;
import app.media.OddsSorter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import app.callback.MessageCallback;

/**
 * Must be created through newInstance, because onCreate reads the "PageIndex" argument from a
 * Bundle that only newInstance supplies.
 */
public class BetFragment extends BaseFragment {
    /**
     * Length at which number entry counts as complete: 4 normally, 5 while the three-digit or
     * five-digit box is checked. It is static, so every instance shares it, and onViewCreated
     * resets it to 4.
     */
    private static int inputDigitCount = 4;
    private TextView lackTotalText;

    /**
     * When true, the next amount key replaces the amount text instead of appending to it. The
     * number field being completed or touched sets it back to true.
     */
    private boolean firstInput = true;

    private FrameLayout topPanel, bottomPanel;
    private LinearLayout topLayout, bottomLayout;
    private EditText numberInput, amountInput;
    private TextView cellTextOne, cellTextTwo, cellTextThree;
    private TextView cellTextFour, cellTextFive, cellTextSix;
    private TextView cellTextSeven, cellTextEight, cellTextNine;
    private TextView cellTextTen;
    private TextView dotButtonText, confirmText;
    private TextView cashMarkText;
    private TextView lotteryNameText;
    private TextView storeNameText, printDateText, printAccountText;
    private TextView printNumberText, printTotalText, periodText;
    private TextView oddsText, balanceText, centOddsLabel, centOddsValue;
    private TextView companyBadgeOne, betNumberOne, oddsOne, amountOne, cancelMarkOne, cashMarkOne;
    private TextView companyBadgeTwo, betNumberTwo, oddsTwo, amountTwo, cancelMarkTwo, cashMarkTwo;

    private CheckBox fullCheck, halfCheck, threeDigitCheck, fiveDigitCheck;
    private CheckBox selectAllCheck, cancelCheckOne, cancelCheckTwo;

    private ListView printListView, lackListView;
    /**
     * Lack rows gathered from every company during one overview refresh. refreshBetLack clears it
     * before new requests start, so rows from different rounds do not mix.
     */
    private ArrayList<BetLackTableItemModel> lackItems;
    private BetLackAdapter lackAdapter;
    private Button lackButton, enlargeButton, printButton;
    private View screenshotView;
    private Button clearButton, screenshotButton,screenshotButtonTwo, cancelButton;
    private Button printViewButton;

    /**
     * In single-account mode this is the server's reply. In overview mode it is a copy of one
     * company's data, with merged totals and items from every company.
     */
    private PrintDataModel currentPrintData;
    /**
     * Odds model chosen for the current number. In overview mode placeBet takes the betting
     * account from it, so it must be non-null before a bet can go out.
     */
    private BetOddsAndBalanceModel currentOddsModel;
    private BetLackModel currentLackModel;
    /**
     * Holds at most the two rows that showKuaidaItems displays; index 0 feeds the top row and
     * cancelCheckOne, index 1 the bottom row and cancelCheckTwo.
     */
    private ArrayList<KuaidaItemModel> kuaidaItems;

    private PrintItemAdapter printItemAdapter;

    private BluetoothPrinter bluetoothClient;
    private String bluetoothAddress;

    /**
     * Set once onViewCreated has bound every view. setUserVisibleHint can arrive before that, and
     * calling resetAllInput then would touch null views.
     */
    private boolean pageReady;
    private int pageIndex;

    /**
     * One dialog reused by cancelCompanyBets to report the combined cancel count once every
     * company's request has finished.
     */
    private PromptDialog loadingDialog;

    /**
     * 初始化数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lackItems = new ArrayList<>();
        // getArguments() is non-null only when the fragment was built by newInstance; the default
        // 0 applies only when the key is missing.
        pageIndex = getArguments().getInt("PageIndex", 0);
        loadingDialog = new PromptDialog(getActivity());
    }

    /**
     * 设置 Fragment 的页面布局
     * @param inflater Fragment 的 LayoutInflater
     * @return View Fragment的内容布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bet, container, false);
    }

    /**
     * 伴随着View所在Activity的UI初始化完成后的处理工作
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化 View 对象
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topPanel = view.findViewById(R.id.top_panel);
        bottomPanel = view.findViewById(R.id.bottom_panel);
        topLayout = view.findViewById(R.id.top_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        numberInput = view.findViewById(R.id.number_edit_text);
        amountInput = view.findViewById(R.id.amount_edit_text);
        cellTextOne = view.findViewById(R.id.cell_text_1);
        cellTextTwo = view.findViewById(R.id.cell_text_2);
        cellTextThree = view.findViewById(R.id.cell_text_3);
        cellTextFour = view.findViewById(R.id.cell_text_4);
        cellTextFive = view.findViewById(R.id.cell_text_5);
        cellTextSix = view.findViewById(R.id.cell_text_6);
        cellTextSeven = view.findViewById(R.id.cell_text_7);
        cellTextEight = view.findViewById(R.id.cell_text_8);
        cellTextNine = view.findViewById(R.id.cell_text_9);
        cellTextTen = view.findViewById(R.id.cell_text_10);
        dotButtonText = view.findViewById(R.id.cell_text_11);
        confirmText = view.findViewById(R.id.cell_text_12);
        cashMarkText = view.findViewById(R.id.label_store_name);
        printDateText = view.findViewById(R.id.text_lack_hint);
        printAccountText = view.findViewById(R.id.print_date);
        printNumberText = view.findViewById(R.id.print_name);
        printTotalText = view.findViewById(R.id.print_total);
        periodText = view.findViewById(R.id.print_period_all);
        lotteryNameText = view.findViewById(R.id.text_cent_odds_hint);
        storeNameText = view.findViewById(R.id.lottery_title);
        lackTotalText = view.findViewById(R.id.lack_period_total);
        oddsText = view.findViewById(R.id.text_my_odds);
        balanceText = view.findViewById(R.id.text_balance_hint);
        centOddsLabel = view.findViewById(R.id.text_cent_odds);
        centOddsValue = view.findViewById(R.id.text_my_cent_odds);

        companyBadgeOne = view.findViewById(R.id.top_badge1_company_period_bet);
        betNumberOne = view.findViewById(R.id.text_bet_number1);
        oddsOne = view.findViewById(R.id.text_odds1);
        amountOne = view.findViewById(R.id.text_bet_amount1);
        cancelMarkOne = view.findViewById(R.id.text_mark_cancel1);
        companyBadgeTwo = view.findViewById(R.id.top_badge2_company_period_bet);
        betNumberTwo = view.findViewById(R.id.text_bet_number2);
        oddsTwo = view.findViewById(R.id.text_odds2);
        amountTwo = view.findViewById(R.id.text_bet_amount2);
        cancelMarkTwo = view.findViewById(R.id.text_mark_cancel2);
        cashMarkOne = view.findViewById(R.id.text_mark_package1);
        cashMarkTwo = view.findViewById(R.id.text_mark_package2);


        fullCheck = view.findViewById(R.id.btn_full);
        halfCheck = view.findViewById(R.id.btn_half);
        threeDigitCheck = view.findViewById(R.id.btn_three_number);
        fiveDigitCheck = view.findViewById(R.id.btn_five_number);
        selectAllCheck = view.findViewById(R.id.btn_select);
        cancelCheckOne = view.findViewById(R.id.btn_select_cancel_one);
        cancelCheckTwo = view.findViewById(R.id.btn_select_cancel_two);


        printListView = view.findViewById(R.id.listview_one);
        lackListView = view.findViewById(R.id.listview_two);

        lackButton = view.findViewById(R.id.btn_lack_submit);
        enlargeButton = view.findViewById(R.id.btn_lack_enlarge);
        printButton = view.findViewById(R.id.btn_bet_print);
        screenshotView = view.findViewById(R.id.btn_screenshot_view);
        clearButton = view.findViewById(R.id.btn_bet_clear);
        screenshotButton = view.findViewById(R.id.btn_scfn);
        screenshotButtonTwo = view.findViewById(R.id.btn_scfn_two);
        cancelButton = view.findViewById(R.id.btn_bet_cancel);
        printViewButton = view.findViewById(R.id.btn_bet_print_view);

        // TYPE_NULL keeps the soft keyboard from opening, so only the keypad cells below write
        // into these fields. The fields can still take focus, and the keypad uses isFocused to
        // decide which field a key goes to.
        numberInput.setInputType(InputType.TYPE_NULL);
        amountInput.setInputType(InputType.TYPE_NULL);

        // Each press on either field clears it first; see touchListener.
        numberInput.setOnTouchListener(touchListener);
        amountInput.setOnTouchListener(touchListener);

        // All twelve cells share one listener. The listener treats confirmText specially and
        // otherwise appends the cell's visible text, so the label of dotButtonText ("X" or ".") is
        // the character it types.
        cellTextOne.setOnClickListener(keypadListener);
        cellTextTwo.setOnClickListener(keypadListener);
        cellTextThree.setOnClickListener(keypadListener);
        cellTextFour.setOnClickListener(keypadListener);
        cellTextFive.setOnClickListener(keypadListener);
        cellTextSix.setOnClickListener(keypadListener);
        cellTextSeven.setOnClickListener(keypadListener);
        cellTextEight.setOnClickListener(keypadListener);
        cellTextNine.setOnClickListener(keypadListener);
        cellTextTen.setOnClickListener(keypadListener);
        dotButtonText.setOnClickListener(keypadListener);
        confirmText.setOnClickListener(keypadListener);

        fullCheck.setOnCheckedChangeListener(checkedListener);
        halfCheck.setOnCheckedChangeListener(checkedListener);
        threeDigitCheck.setOnCheckedChangeListener(checkedListener);
        fiveDigitCheck.setOnCheckedChangeListener(checkedListener);
        selectAllCheck.setOnCheckedChangeListener(checkedListener);

        lackButton.setOnClickListener(clickListener);
        enlargeButton.setOnClickListener(clickListener);
        printButton.setOnClickListener(clickListener);
        // The snapshot button is shown or hidden from the Screenshots page setting; resetAllInput
        // applies the same setting again on every reset.
        boolean showSnapshot = Screenshots.Page.Companion.getInstance().shouldShowSnapshotAllUI();
        ViewHelper.applyVisibility(screenshotView, showSnapshot);
        screenshotView.setOnClickListener(
                v -> takeScreenshot(v)
        );
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        screenshotButton.setOnClickListener(clickListener);
        screenshotButtonTwo.setOnClickListener(clickListener);
        // Subtypes 5 and 22 remove the three-digit and five-digit options entirely (GONE). Lottery
        // type 2 shows them. Any other type hides them but keeps their space (INVISIBLE), so the
        // row layout does not shift. resetAllInput repeats this block so the options follow a
        // lottery change.
        if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType==22) {
            threeDigitCheck.setVisibility(View.GONE);
            fiveDigitCheck.setVisibility(View.GONE);
        } else {
            if (MainActivity.lotteryType == 2) {
                threeDigitCheck.setVisibility(View.VISIBLE);
                fiveDigitCheck.setVisibility(View.VISIBLE);
            } else {
                threeDigitCheck.setVisibility(View.INVISIBLE);
                fiveDigitCheck.setVisibility(View.INVISIBLE);
            }
        }
        // A previous instance may have left the shared static at 5; a new view always starts with
        // four-digit entry, which matches the unchecked boxes.
        inputDigitCount = 4;

        pageReady = true;

        numberInput.requestFocus();
    }

    /**
     * 连接已绑定的蓝牙打印机并重置输入
     */
    @Override
    public void onStart() {
        super.onStart();
        // An empty address means no printer has been bound. In that case no client is created, and
        // both print paths then send the user to the device list.
        bluetoothAddress = getActivity().getSharedPreferences("SevenStar", Context.MODE_PRIVATE).getString("deviceAddress", "");
        if (!bluetoothAddress.isEmpty()) {
            bluetoothClient = new BluetoothPrinter(getActivity(), bluetoothAddress);
            // dismissProgressOnUi runs only in the connected callback, so any progress indicator
            // the activity shows for the connection stays up until the printer answers.
            bluetoothClient.connect(new MessageCallback() {
                @Override
                public void onConnected() {
                    super.onConnected();
                    ((BaseActivity) getActivity()).dismissProgressOnUi();
                }
            });
        }

        resetAllInput();
    }

    /**
     * 断开蓝牙打印机
     */
    @Override
    public void onStop() {
        super.onStop();
        // The shared printer is released only when it reports ready. The field is nulled in every
        // case, so printing takes the "bind a device" path until the next onStart connects again.
        if (bluetoothClient != null && bluetoothClient.isReady()) {
            BluetoothPrinter.release();
        }
        bluetoothClient = null;
    }

    /**
     * 初始化一个Fragment，即创建一个新实例
     * @param index 页面索引
     * @return 新的 BetFragment 实例
     */
    public static BetFragment newInstance(int index) {
        BetFragment pageFragment = new BetFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt("PageIndex", index);
        pageFragment.setArguments(fragmentArgs);
        return pageFragment;
    }

    /**
     * Reloads the print list, lack list and last-bets rows, then clears all entry state.
     * Unchecking the boxes fires checkedListener only for boxes that were checked; for the
     * three-digit and five-digit boxes that resets inputDigitCount to 4 and empties the number
     * field.
     */
    public void resetAllInput() {
        refreshPrintData();
        refreshBetLack();
        refreshKuaidaItems();

        selectAllCheck.setChecked(false);
        halfCheck.setChecked(false);
        fiveDigitCheck.setChecked(false);
        threeDigitCheck.setChecked(false);
        fullCheck.setChecked(false);
        numberInput.setText("");
        numberInput.requestFocus();
        // "X" is shown while the number field has focus and "." while the amount field has it; the
        // keypad types whichever label is current.
        dotButtonText.setText("X");
        amountInput.setText("");
        cashMarkText.setVisibility(View.INVISIBLE);

        oddsText.setText("");
        balanceText.setText("");
        hideCentOdds();


        boolean showSnapshotButtonOnly = Screenshots.Page.Companion.getInstance().shouldShowSnapshotAllUI();
        ViewHelper.applyVisibility(screenshotView, showSnapshotButtonOnly);

        if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType==22) {
            threeDigitCheck.setVisibility(View.GONE);
            fiveDigitCheck.setVisibility(View.GONE);
        } else {
            if (MainActivity.lotteryType == 2) {
                threeDigitCheck.setVisibility(View.VISIBLE);
                fiveDigitCheck.setVisibility(View.VISIBLE);
            } else {
                threeDigitCheck.setVisibility(View.INVISIBLE);
                fiveDigitCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fragment变为可见与不可见的回调方法
     * @param isVisibleToUser Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page is reset every time it becomes visible, but only after onViewCreated has run.
        if (isVisibleToUser && pageReady) {
            resetAllInput();
        }
    }

    private final View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Outside overview mode, any periodStatus other than 0 blocks every key, including
            // confirm, with a locked-betting prompt. Overview mode is never blocked here.
            if (!MainActivity.overviewMode && MainActivity.periodStatus != 0) {
                if (getActivity() != null) {
                    final PromptDialog messageDialog = new PromptDialog(getActivity());
                    messageDialog.show();
                    messageDialog.setMessage(getActivity().getString(R.string.hint_betting_locked));
                }
                return ;
            }
            // The confirm cell does two jobs. With the amount field focused it places the bet;
            // otherwise it loads odds for the typed number and moves focus to the amount field.
            if (view == confirmText) {
                if (amountInput.isFocused()) {
                    String number = numberInput.getText().toString();
                    boolean fullBet = isFullBet(numberInput.getText().toString());
                    String amount = amountInput.getText().toString();
                    boolean isHalf = halfCheck.isChecked();
                    // In overview mode the betting company comes from the odds result. If no odds
                    // have arrived yet the press is ignored and both fields keep their text.
                    if (MainActivity.overviewMode && null == currentOddsModel) {
                        return;
                    }
                    AnalyticsLogger.logEvent("Bet");
                    // placeBet runs asynchronously on the strings captured above, so the number
                    // field and odds display are cleared at once without waiting for the server.
                    // The amount text is left in place for the next bet.
                    placeBet(number, amount, fullBet, isHalf);
                    numberInput.setText("");
                    oddsText.setText("");
                    balanceText.setText("");
                    hideCentOdds();

                    numberInput.requestFocus();
                    dotButtonText.setText("X");
                } else {
                    loadOdds(numberInput.getText().toString(), isFullBet(numberInput.getText().toString()));
                    amountInput.requestFocus();
                    dotButtonText.setText(".");
                }
                return;
            }
            // Any other cell contributes its own label text: a digit, or the current "X"/"." label
            // of dotButtonText.
            String cellText = ((TextView)view).getText().toString();
            if (numberInput.isFocused()) {
                // A key is dropped when any of the three pattern checks rejects it. Each check
                // only applies in its own mode: three-digit, five-digit, or plain four-digit.
                if (!checkThreeDigitInput(cellText) || !checkFiveDigitInput(cellText) || !checkXCount(cellText)) {
                    return;
                }
                String current = numberInput.getText().toString();
                // A field already at full length starts over with the new key. Example with
                // inputDigitCount 4: "1234" followed by "5" becomes "5", not "12345".
                if (current.length() == inputDigitCount) {
                    numberInput.setText(cellText);
                } else {
                    numberInput.setText(current + cellText);
                }

                // The cash mark follows the typed number after every key, using the same full-bet
                // rule that is later sent with the bet.
                if (isFullBet(numberInput.getText().toString())) {
                    cashMarkText.setVisibility(View.VISIBLE);
                } else {
                    cashMarkText.setVisibility(View.INVISIBLE);
                }

                // Once the number reaches full length, focus jumps to the amount field and odds
                // are requested. firstInput is set so the first amount key replaces any amount
                // left from the previous bet.
                if (numberInput.getText().length() == inputDigitCount) {
                    amountInput.requestFocus();
                    dotButtonText.setText(".");

                    loadOdds(numberInput.getText().toString(), isFullBet(numberInput.getText().toString()));

                    firstInput = true;
                }
            } else if (amountInput.isFocused()) {
                String amount = amountInput.getText().toString();

                // 已满4位时重新开始输入
                if (amount.length() == 4) {
                    // The restart works on the text length alone, whatever inputDigitCount is.
                    // Example: "1000" then "5" becomes "5".
                    amount = "";
                }

                // The first key after the number is completed replaces the old amount; later keys
                // append. Example: a leftover "50", then keys 2 and 0, gives "20".
                if (firstInput) {
                    firstInput = false;
                    amountInput.setText(cellText);
                } else {
                    amountInput.setText(amount + cellText);
                }
            }
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is handled. Returning false lets the EditText process the touch as
            // usual, so it still takes focus.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    ((EditText)v).setText("");

                    if (v == numberInput) {
                        firstInput = true;
                        // The number is now empty, so the cash mark stays only if the full box
                        // forces it.
                        if(!fullCheck.isChecked()){
                            cashMarkText.setVisibility(View.INVISIBLE);
                        }
                        dotButtonText.setText("X");
                    } else if (v == amountInput) {
                        // The amount field was just emptied, so appending behaves the same as
                        // replacing. Odds are requested again for whatever number is currently in
                        // the number field.
                        firstInput = false;
                        loadOdds(numberInput.getText().toString(), isFullBet(numberInput.getText().toString()));
                        dotButtonText.setText(".");
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Keeps the bet-type boxes consistent. Full clears half, three-digit and five-digit; half
     * clears full and three-digit; three-digit clears half, full and five-digit; five-digit clears
     * full and three-digit. Half and five-digit can therefore be checked together. Each
     * setChecked(false) re-enters this listener for the box it clears.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            if (checkBox == fullCheck) {
                if (isChecked) {
                    halfCheck.setChecked(false);
                    threeDigitCheck.setChecked(false);
                    fiveDigitCheck.setChecked(false);

                    cashMarkText.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking full keeps the cash mark only when the typed number is a full bet
                    // on its own, for example a three-digit number.
                    if (!isFullBet(numberInput.getText().toString())) {
                        cashMarkText.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (checkBox == halfCheck) {
                if (isChecked) {
                    fullCheck.setChecked(false);
                    threeDigitCheck.setChecked(false);
                    cashMarkText.setVisibility(View.INVISIBLE);
                } else {
                    if (isFullBet(numberInput.getText().toString())) {
                        cashMarkText.setVisibility(View.VISIBLE);
                    }
                }
            } else if (checkBox == threeDigitCheck) {
                if (isChecked) {
                    halfCheck.setChecked(false);
                    fullCheck.setChecked(false);
                    fiveDigitCheck.setChecked(false);
                    cashMarkText.setVisibility(View.INVISIBLE);
                    // The order matters. The fiveDigitCheck.setChecked(false) call above re-enters
                    // this listener, whose unchecked branch sets the count to 4; the assignment
                    // here must come after that call so the final count is 5. Clearing the number
                    // avoids a partial number typed for the other length.
                    inputDigitCount = 5;
                    numberInput.setText("");
                } else {
                    if (isFullBet(numberInput.getText().toString())) {
                        cashMarkText.setVisibility(View.VISIBLE);
                    }

                    inputDigitCount = 4;
                    numberInput.setText("");
                }
            } else if (checkBox == fiveDigitCheck) {
                if (isChecked) {
                    fullCheck.setChecked(false);
                    threeDigitCheck.setChecked(false);
                    cashMarkText.setVisibility(View.INVISIBLE);
                    // Same ordering as the three-digit case: unchecking threeDigitCheck above
                    // first sets the count to 4, and this line then restores 5.
                    inputDigitCount = 5;
                    numberInput.setText("");
                } else {
                    if (isFullBet(numberInput.getText().toString())) {
                        cashMarkText.setVisibility(View.VISIBLE);
                    }

                    inputDigitCount = 4;
                    numberInput.setText("");
                }
            } else if (checkBox == selectAllCheck) {
                // Selecting or clearing all rows changes the items' own selected flags, which the
                // adapter's checkboxes show.
                lackAdapter.selectAll(isChecked);
            }
        }
    };

    /**
     * Number of replies, successful or failed, received for the current overview odds load.
     * loadOverviewOdds resets it to 0. It is static, so every instance shares it.
     */
    private static int oddsResponseCount;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == lackButton) {
                if (lackAdapter == null) {
                    return;
                }

                // The selection is copied before the dialog opens. The select-all reset further
                // down can clear the rows' flags, but the captured list is still what the confirm
                // button submits.
                final ArrayList<BetLackTableItemModel> selectedItems = lackAdapter.selectedItems();
                if (!selectedItems.isEmpty()){
                    final MessageDialog confirmDialog = new MessageDialog(getActivity());
                    confirmDialog.show();
                    confirmDialog.setConfirmListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    // The period comes from the print data that is currently
                                    // loaded, so the print data must already be loaded before lack
                                    // rows can be submitted.
                                    submitLackBets(selectedItems, currentPrintData.getPeriodNo());
                                }
                            }
                    );
                } else {
                    if (getActivity() != null) {
                        final PromptDialog messageDialog = new PromptDialog(getActivity());
                        messageDialog.show();
                        messageDialog.setMessage(getActivity().getString(R.string.hint_select_nothing));
                    }
                }
                // Unchecking select-all fires checkedListener, which deselects every row in the
                // adapter. This happens after every submit press, including one with nothing
                // selected.
                if (selectAllCheck.isChecked()) {
                    selectAllCheck.setChecked(false);
                }
            } else if (view == enlargeButton) {
                AnalyticsLogger.logEvent("BetLackEnlarge");
                Intent lackActivity = new Intent(getActivity(), BetLackActivity.class);
                startActivity(lackActivity);
            } else if (view == printButton) {
                if (currentPrintData != null) {
                    confirmPrint();
                }
            } else if (view == clearButton) {
                clearPrint(false);
                AnalyticsLogger.logEvent("PrintClear");
            } else if (view == cancelButton) {
                AnalyticsLogger.logEvent("BetCancel");

                final ArrayList<CancelBetItem> list = new ArrayList<>();

                // Cancel items are built only from rows whose checkbox was made visible by
                // showKuaidaItems, that is, rows the server allows to be cancelled. The second row
                // is added to the list before the first.
                if (cancelCheckTwo.isChecked()) {
                    CancelBetItem item = new CancelBetItem();

                    item.setBetId(kuaidaItems.get(1).getBetId());
                    item.setBetCount(kuaidaItems.get(1).getBetCount());
                    item.setBetNumber(kuaidaItems.get(1).getBetNo());
                    // The cash flag is worked out from the dictionary number type, the same test
                    // used for the cash marks on screen.
                    item.setXian(BetNumberSplitter.isCashType(kuaidaItems.get(1).getDictNoTypeId()));
                    item.setAccountModel(kuaidaItems.get(1).getNetAccountModel());

                    list.add(item);
                }

                if (cancelCheckOne.isChecked()) {
                    CancelBetItem item = new CancelBetItem();

                    item.setBetId(kuaidaItems.get(0).getBetId());
                    item.setBetCount(kuaidaItems.get(0).getBetCount());
                    item.setBetNumber(kuaidaItems.get(0).getBetNo());
                    item.setXian(BetNumberSplitter.isCashType(kuaidaItems.get(0).getDictNoTypeId()));
                    item.setAccountModel(kuaidaItems.get(0).getNetAccountModel());

                    list.add(item);
                }

                // The cancel request is sent only after the user confirms; an empty selection
                // shows the "nothing selected" prompt instead.
                if (!list.isEmpty()) {
                    final MessageDialog confirmDialog = new MessageDialog(getActivity());
                    confirmDialog.show();
                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            AnalyticsLogger.logPageEvent("bet_Cancel_print");

                            cancelBets(list);
                        }
                    });
                } else {
                    if (getActivity() != null) {
                        final PromptDialog messageDialog = new PromptDialog(getActivity());
                        messageDialog.show();
                        messageDialog.setMessage(getActivity().getString(R.string.hint_select_nothing));
                    }
                }
            } else if (view == screenshotButton || view == screenshotButtonTwo) {
                AnalyticsLogger.logEvent("ScreenshotActivity");
                Intent screenshotActivity = new Intent(getActivity(), ScreenshotActivity.class);
                startActivity(screenshotActivity);
            }

        }
    };

    /**
     * Needs currentLackModel to be set. It shows the count and total line, then builds a new
     * adapter from the model's detail rows. A new adapter means the checkboxes start from each
     * item's stored selected flag.
     */
    private void showBetLack() {
        if (getActivity() == null) {
            return;
        }

        lackTotalText.setText(String.format(getActivity().getString(R.string.text_period_total), String.valueOf(currentLackModel.getCount()), currentLackModel.getTotalLackMoney()));

        lackAdapter = new BetLackAdapter(getActivity(), currentLackModel.getDetails());
        lackListView.setAdapter(lackAdapter);
    }

    /**
     * One cancel round in overview mode: request is the number of companies with items, success is
     * the number of items in companies whose reply reported full success, and finish is the number
     * of replies received.
     */
    private int cancelRequestCount, cancelSuccessCount, cancelFinishCount;

    /**
     * Splits the cancel items into one bucket per company and sends one request per non-empty
     * bucket. Buckets exist only for the accounts of the current lottery, so each item's company
     * must be one of them.
     */
    private void cancelBetsByCompany(ArrayList<CancelBetItem> list) {
        cancelRequestCount = 0;
        cancelSuccessCount = 0;
        cancelFinishCount = 0;

        HashMap<Integer,ArrayList<CancelBetItem>> itemsByCompany = new HashMap<>();
        final ArrayList<NetAccountModel> companies = MainActivity.getAccountsForCurrentLottery();
        for (int i = 0; i < companies.size(); i++) {
            itemsByCompany.put(companies.get(i).getCompanyId(), new ArrayList<CancelBetItem>());
        }

        for (CancelBetItem item : list) {
            itemsByCompany.get(item.getAccountModel().getCompanyId()).add(item);
        }

        for (Integer companyId : itemsByCompany.keySet()) {
            ArrayList<CancelBetItem> items = itemsByCompany.get(companyId);
            if (items == null || items.isEmpty()) {
                continue;
            }

            // The request count is raised before each call, so onFinish compares against the
            // number of requests issued so far.
            cancelRequestCount ++;
            cancelCompanyBets(items, true);
        }
    }

    private void cancelBets(ArrayList<CancelBetItem> list) {
        if (MainActivity.overviewMode) {
            cancelBetsByCompany(list);
        } else {
            cancelCompanyBets(list, false);
        }
    }

    private void cancelCompanyBets(final ArrayList<CancelBetItem> list, final boolean useAllData) {
        // In overview mode every item in the list belongs to one company after grouping, so the
        // first item's account speaks for the whole list.
        final NetAccountModel account = useAllData ? list.get(0).getAccountModel() : MainActivity.selectedAccount;
        LotteryServerApi.selectApi(account).cancelBets(getActivity(), account, list, new LotteryServerApi.ResultCallback<String>() {
            @Override
            public void onFinish() {
                super.onFinish();

                cancelFinishCount ++;
                // The summary appears only in overview mode, after the last company's reply, and
                // only if at least one company cancelled. Example: companies A (2 items, all
                // cancelled) and B (failed) give a success count of 2, and the message is shown
                // once after B's finish.
                if (cancelFinishCount == cancelRequestCount && useAllData && cancelSuccessCount != 0) {
                    String message = "全部号码（" + cancelSuccessCount + "个）退码成功！";
                    loadingDialog.show();
                    loadingDialog.setMessage(message);

                    refreshPrintData();
                    refreshKuaidaItems();
                }
            }

            @Override
            public void onResult(String result) {
                super.onResult(result);

                if (getActivity() != null) {
                    final PromptDialog messageDialog = new PromptDialog(getActivity());
                    // Full success is detected from the reply text containing both the word for
                    // "all" and the word for "success". Success applies the cancels to the local
                    // repository; anything else shows the company-prefixed reply and refreshes the
                    // cancelled state. Both paths reload the screens once the repository work
                    // starts.
                    if (result.contains("全部") && result.contains("成功")) {
                        cancelSuccessCount += list.size();
                        BetRepository.getInstance().applyCancels(getActivity(), account, list, new LotteryServerApi.ResultCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                refreshPrintData();
                                refreshKuaidaItems();
                            }
                        });
                    } else {
                        messageDialog.show();
                        messageDialog.setMessage(account.getCompanyName() + ": " + result);
                        BetRepository.getInstance().refreshCancelled(getActivity(), account, list, new LotteryServerApi.ResultCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                refreshPrintData();
                                refreshKuaidaItems();
                            }
                        });
                    }

                    // In single-account mode a success shows no dialog in the branch above, so the
                    // plain result is shown here and the data reloaded. Overview mode leaves
                    // success reporting to the onFinish summary.
                    if (!messageDialog.isShowing() && !useAllData) {
                        refreshPrintData();
                        refreshKuaidaItems();

                        messageDialog.show();
                        messageDialog.setMessage(result);
                    }
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);

                if (getActivity() != null) {
                    final PromptDialog messageDialog = new PromptDialog(getActivity());
                    messageDialog.show();
                    messageDialog.setMessage(account.getCompanyName() + ": " + message);
                }

                // Data is reloaded even after an error, so the rows show whatever the server now
                // holds.
                refreshPrintData();
                refreshKuaidaItems();
            }

            @Override
            public void onMessage(String message) {
                // A server message here is treated as a forced logout; the activity shows its
                // logout dialog.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
                super.onMessage(message);
            }
        });
    }

    /**
     * Chooses between the direct print/clear buttons and the print-view page. In overview mode the
     * view page is used when any company's print data spans more than one page or the merged list
     * has more than 500 items; in single mode, when the current data has more than one page.
     */
    private void updatePrintButtons() {
        if (MainActivity.overviewMode) {
            boolean multiPage = false;
            for (PrintDataModel data : BetRepository.getInstance().printData) {
                if (data.getPageCount() > 1) {
                    multiPage = true;
                    break;
                }
            }

            showPrintViewButtons(multiPage || BetRepository.getInstance().printItems.size() > 500);
        } else {
            showPrintViewButtons(currentPrintData.getPageCount() > 1);
        }
    }

    /**
     * One clear round: request is the number of reprint calls made by clearPrintedCompanies,
     * finish is the number of replies so far.
     */
    private int clearRequestCount, clearFinishCount;

    /**
     * Asks the server to reprint or clear one company's ticket. Once the call starts, the
     * company's local print data is cleared and the screen reloaded. When the last counted request
     * finishes, listener.onStart is called; placeBet uses this to send the bet only after all
     * clears are done.
     */
    private void clearCompanyPrint(final NetAccountModel account, final boolean isAll, final PrintDataModel printData, final LotteryServerApi.ResultCallback listener) {
        LotteryServerApi.selectApi(account).reprintTicket(getActivity(), account, printData, new LotteryServerApi.ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
                BetRepository.getInstance().clearCompany(getActivity(), account);
                refreshPrintData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                clearFinishCount ++;
                if (clearFinishCount == clearRequestCount) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // When isAll is true, per-company errors are not shown.
                if (!isAll) {
                    if (getActivity() != null) {
                        final PromptDialog messageDialog = new PromptDialog(getActivity());
                        messageDialog.show();
                        messageDialog.setMessage(message);
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
                super.onMessage(message);
            }
        });
    }

    /**
     * In overview mode each account gets at most one clear request, for the first print data of
     * its company that has items or whose company status is 0. These calls pass no listener and do
     * not touch clearRequestCount.
     */
    private void clearPrint(final boolean isAll) {
        if (MainActivity.overviewMode) {
            for (NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
                for (PrintDataModel model : BetRepository.getInstance().printData) {
                    if (model.getNetAccountModel().getCompanyId() == account.getCompanyId() && (!model.getItemModels().isEmpty() || MainActivity.getCompanyStatus(account) == 0)) {
                        clearCompanyPrint(account, isAll, model, null);
                        break;
                    }
                }
            }
        } else {
            clearCompanyPrint(MainActivity.selectedAccount, isAll, currentPrintData, null);
        }
    }

    /**
     * An empty list means no company accepted the number. In that case a prompt is shown, using
     * the server message or a default "no amount left" text when the message is empty, and
     * dismissing it restarts number entry. Otherwise the first model after OddsSorter.sort becomes
     * currentOddsModel and is displayed.
     */
    final void showBestOdds(final ArrayList<BetOddsAndBalanceModel> data, String type) {
        if (data.isEmpty()) {
            if (type.isEmpty()) {
                type = "该号码已没有可下金额！";
            }
            if (getActivity() != null) {
                final PromptDialog messageDialog = new PromptDialog(getActivity());
                messageDialog.show();
                messageDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        numberInput.setText("");
                        numberInput.requestFocus();
                        dotButtonText.setText("X");
                    }
                });
                messageDialog.setMessage(type);
            }
            return;
        }

        OddsSorter.sort(data);

        currentOddsModel = data.get(0);
        oddsText.setText(currentOddsModel.getOdds());

        // The balance text is written only when the model allows it; otherwise the empty text set
        // earlier stays.
        if (currentOddsModel.isShowBalance()) {
            balanceText.setText(currentOddsModel.getBalance());
        }

        showCentOdds();
    }

    /**
     * In overview mode rows are grouped by company over MainActivity.allAccounts, which is every
     * account, not only those of the current lottery, so each row's company must be in that list.
     * Each bucket is submitted separately, and empty buckets stop at submitCompanyLackBets.
     */
    private void submitLackBets(ArrayList<BetLackTableItemModel> list, String periodNo) {
        if (MainActivity.overviewMode) {
            HashMap<Integer, ArrayList<BetLackTableItemModel>> companyItems = new HashMap<>();
            for (int i = 0; i < MainActivity.allAccounts.size(); i++) {
                companyItems.put(MainActivity.allAccounts.get(i).getCompanyId(), new ArrayList<BetLackTableItemModel>());
            }

            for (BetLackTableItemModel item : list) {
                companyItems.get(item.getNetAccountModel().getCompanyId()).add(item);
            }

            for (Integer companyId : companyItems.keySet()) {
                submitCompanyLackBets(companyItems.get(companyId), periodNo);
            }
        } else {
            submitCompanyLackBets(list, periodNo);
        }
    }

    private void submitCompanyLackBets(ArrayList<BetLackTableItemModel> list, String periodNo) {
        if (list == null | list.isEmpty()) {
            return;
        }

        // The account is taken from the first row in overview mode; in single mode the rows all
        // belong to the selected account.
        NetAccountModel account = MainActivity.overviewMode ? list.get(0).getNetAccountModel() : MainActivity.selectedAccount;
        LotteryServerApi.selectApi(account).submitMissingBets(getActivity(), account, list, periodNo, new LotteryServerApi.ResultCallback() {
            @Override
            public void onMessage(String message) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
                super.onMessage(message);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The lack list is reloaded as soon as the submit call starts, so submitted rows
                // drop out.
                refreshBetLack();
            }
        });
    }

    /**
     * True while no overview odds load is in progress. loadOdds sets it to false to start one; it
     * becomes true again when a result is shown or when no company is open.
     */
    boolean oddsPending = true;

    /**
     * Fetches odds for one number from every open company at once. state[0] is shared with the
     * BetTimerTask scheduled 350 ms later. The reply handlers show the collected models early when
     * state is 1 and at least one model exists, wait for the last reply otherwise, and set state
     * to 2 once shown so nothing is shown twice.
     */
    private void loadOverviewOdds(final String number, final boolean fullBet) {
        final int[] state = {0};

        final ArrayList<SgHttpClient> requests = new ArrayList<>();
        final ArrayList<BetOddsAndBalanceModel> models = new ArrayList<>();
        final ArrayList<NetAccountModel> accounts = new ArrayList<>(MainActivity.getAccountsForCurrentLottery());
        // Accounts whose company status is not 0 are dropped. The loop runs backwards so remove(i)
        // does not shift accounts that have not been checked yet.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (MainActivity.getCompanyStatus(accounts.get(i)) != 0) {
                accounts.remove(i);
            }
        }

        if (accounts.isEmpty()) {
            if (getActivity() != null) {
                final PromptDialog messageDialog = new PromptDialog(getActivity());
                messageDialog.show();
                messageDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        numberInput.setText("");
                        numberInput.requestFocus();
                        dotButtonText.setText("X");
                    }
                });
                messageDialog.setMessage("所有公司目前已关盘!");
                oddsPending = true;
            }
            return;
        }

        final Timer timer = new Timer();
        timer.schedule(new BetTimerTask(this, state, models, requests), 350);

        oddsResponseCount = 0;
        for (int i = 0; i < accounts.size(); i++) {
            final NetAccountModel account = accounts.get(i);
            requests.add(LotteryServerApi.selectApi(account).getBetOddsAndBalance(getActivity(), account, number, fullBet, new LotteryServerApi.ResultCallback<BetOddsAndBalanceModel>() {
                @Override
                public void onResult(BetOddsAndBalanceModel result) {
                    super.onResult(result);

                    // Without a balance display the reply always counts. With one, both the
                    // balance and the odds must parse above zero. Example: balance "0", odds "9.5"
                    // is left out.
                    if (!result.isShowBalance()) {
                        result.setNetAccountModel(account);
                        models.add(result);
                    } else {
                        if (Double.parseDouble(result.getBalance()) > 0 && Double.parseDouble(result.getOdds()) > 0) {
                            result.setNetAccountModel(account);
                            models.add(result);
                        }
                    }

                    oddsResponseCount ++;

                    // Example with 3 companies: the first reply arrives while state is still 0, so
                    // the code waits. If the timer has set state to 1, the next reply with a model
                    // shows the best odds at once. Otherwise the third reply shows whatever was
                    // collected. Once shown, the timer and all other requests are cancelled.
                    if ((!models.isEmpty() && state[0] == 1) || (oddsResponseCount == accounts.size() && state[0] != 2)) {
                        timer.cancel();

                        oddsPending = true;
                        state[0] = 2;

                        showBestOdds(models, "");

                        for (SgHttpClient request : requests) {
                            request.cancel();
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);

                    oddsResponseCount ++;
                    // Errors count as replies. Only the last reply shows the result, and the error
                    // text is passed along so that an empty list shows the server's message
                    // instead of the default.
                    if (oddsResponseCount == accounts.size() && state[0] != 2) {
                        timer.cancel();

                        oddsPending = true;
                        state[0] = 2;

                        showBestOdds(models, message);
                    }
                }
            }));
        }
    }

    /**
     * Single-account lack load. A reply for an account other than the one now selected is ignored,
     * so a late reply cannot overwrite the current company's list.
     */
    private void loadBetLack(final NetAccountModel account) {
        LotteryServerApi.selectApi(account).getBetLack(getActivity(), account, null, new LotteryServerApi.ResultCallback<BetLackModel>() {
            @Override
            public void onResult(BetLackModel result) {
                super.onResult(result);

                if (MainActivity.selectedAccount.getCompanyId() != account.getCompanyId()) {
                    return;
                }

                currentLackModel = result;
                showBetLack();
            }

            @Override
            public void onMessage(String message) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
                super.onMessage(message);
            }
        });
    }

    private boolean lackPending = true;
    private int lackFetchCount = 0;

    /**
     * Overview lack load for one company. The reply's rows are tagged with their account and added
     * to lackItems. The reply object then becomes the container for every row gathered so far,
     * with its count and total recomputed. Replies arriving after overview mode was left are
     * ignored.
     */
    private void loadCompanyBetLack(final NetAccountModel account) {
        LotteryServerApi.selectApi(account).getBetLack(getActivity(), account, null, new LotteryServerApi.ResultCallback<BetLackModel>() {
            @Override
            public void onResult(BetLackModel result) {
                super.onResult(result);

                if (!MainActivity.overviewMode) {
                    return;
                }

                currentLackModel = result;

                ArrayList<BetLackTableItemModel> details = result.getDetails();
                for (BetLackTableItemModel item : details) {
                    item.setNetAccountModel(account);
                    lackItems.add(item);
                }

                // The total is summed with DecimalMath; unparsable amounts are skipped. Example:
                // rows "10", "2.5" and "x" give a count of 3 and a total of 12.5.
                double total = 0;

                currentLackModel.getDetails().clear();
                for (BetLackTableItemModel item : lackItems) {
                    currentLackModel.getDetails().add(item);
                    try {
                        total = DecimalMath.add(total, Double.parseDouble(item.getBetLackMoney()));
                    } catch (NumberFormatException ignored) {
                    }
                }

                currentLackModel.setCount(currentLackModel.getDetails().size());
                currentLackModel.setTotalLackMoney(AppUtils.stripTrailingZero(String.valueOf(total)));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lackFetchCount ++;
                // Once every company's request has finished the next load may start, and the
                // combined list is shown if at least one reply has arrived.
                if (lackFetchCount == MainActivity.getAccountsForCurrentLottery().size()) {
                    lackPending = true;
                    if (currentLackModel != null) {
                        showBetLack();
                    }
                }
            }
        });
    }
    
    /**
     * In overview mode a new round starts only when none is pending; a call made during a round is
     * ignored. Single mode always issues a fresh request.
     */
    private void refreshBetLack() {
        if (MainActivity.overviewMode) {
            if (lackPending) {
                lackPending = false;
                lackFetchCount = 0;
                lackItems.clear();

                for (final NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
                    loadCompanyBetLack(account);
                }
            }
        } else {
            loadBetLack(MainActivity.selectedAccount);
        }
    }

    /**
     * 获取号码的赔率和余额
     * @param number 输入号码
     * @param fullBet isFullBet 的结果
     */
    private void loadOdds(String number, boolean fullBet) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        // Numbers that BetValidator rejects are not sent. Lottery type 2 is passed as a flag,
        // which changes what it accepts.
        if (!BetValidator.isValidNumber(context, number, fullBet, MainActivity.lotteryType == 2)) {
            return;
        }
        if (MainActivity.overviewMode) {
            // At most one overview odds load runs at a time. The old result is dropped first, so a
            // bet confirmed during the load is ignored until the new odds arrive.
            if (oddsPending) {
                oddsPending = false;
                currentOddsModel = null;

                loadOverviewOdds(number, fullBet);
            }
        } else {
            loadAccountOdds(MainActivity.selectedAccount,number, fullBet);
        }
    }

    /**
     * Loads the two latest bets for one account. As with the lack list, a reply for a company that
     * is no longer selected is ignored.
     */
    private void loadKuaidaItems(final NetAccountModel account) {
        LotteryServerApi.selectApi(account).getKuaidaItems(getActivity(), account, new LotteryServerApi.ResultCallback<ArrayList<KuaidaItemModel>>() {
            @Override
            public void onResult(ArrayList<KuaidaItemModel> result) {
                super.onResult(result);

                if (MainActivity.selectedAccount.getCompanyId() != account.getCompanyId()) {
                    return;
                }

                kuaidaItems = result;
                showKuaidaItems();
            }

            @Override
            public void onMessage(String message) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
                super.onMessage(message);
            }
        });
    }

    private void refreshKuaidaItems() {
        if (MainActivity.overviewMode) {
            loadOverviewKuaidaItems();
        } else {
            loadKuaidaItems(MainActivity.selectedAccount);
        }
    }

    /**
     * Single-account odds load. The reply replaces currentOddsModel and is tagged with the
     * account. An error shows a prompt and restarts number entry.
     */
    private void loadAccountOdds(final NetAccountModel account, String number, boolean fullBet) {
        LotteryServerApi.selectApi(account).getBetOddsAndBalance(getActivity(), account, number, fullBet, new LotteryServerApi.ResultCallback<BetOddsAndBalanceModel>() {
            @Override
            public void onResult(BetOddsAndBalanceModel result) {
                super.onResult(result);
                currentOddsModel = result;
                currentOddsModel.setNetAccountModel(account);

                oddsText.setText(currentOddsModel.getOdds());
                if (currentOddsModel.isShowBalance()) {
                    balanceText.setText(currentOddsModel.getBalance());
                }

                showCentOdds();
            }

            @Override
            public void onMessage(String message) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
                super.onMessage(message);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                if (getActivity() != null) {
                    final PromptDialog messageDialog = new PromptDialog(getActivity());
                    messageDialog.show();
                    messageDialog.setMessage(message);
                }
                numberInput.setText("");
                numberInput.requestFocus();
                dotButtonText.setText("X");
            }
        });
    }

    /**
     * Builds the last-bets rows from the repository's details, in reverse: with [A, B, C] the rows
     * are [B, A], and with a single detail only A is shown. An empty list leaves no rows, so
     * showKuaidaItems shows the placeholder.
     */
    private void loadOverviewKuaidaItems(){
        ArrayList<DetailModel> details = BetRepository.getInstance().details;
        kuaidaItems = new ArrayList<>();

        if (!details.isEmpty()) {
            for (int i = details.size() == 1 ? 0 : 1; i >= 0; i--) {
                kuaidaItems.add(new KuaidaItemModel(details.get(i)));
            }
        }
        showKuaidaItems();
    }

    /**
     * The displayed company is the one that owns the last merged item, or the first company when
     * there are none. Its data is copied, and if several entries match, the last one wins. The
     * money total is summed over every company. If no entry matches, the previous currentPrintData
     * is kept and updated.
     */
    private void loadOverviewPrintData(){
        ArrayList<PrintDataModel> printData = BetRepository.getInstance().printData;
        ArrayList<PrintTableItemModel> printItems = BetRepository.getInstance().printItems;
        int companyId = printItems.isEmpty() ? MainActivity.getFirstCompanyId() : printItems.get(printItems.size() - 1).getNetAccountModel().getCompanyId();

        double countMoney = 0;
        for (PrintDataModel pdModel : printData) {
            if (pdModel.getNetAccountModel().getCompanyId() == companyId) {
                currentPrintData = new PrintDataModel(pdModel);
            }

            try {
                countMoney = DecimalMath.add(countMoney, Double.parseDouble(pdModel.getCountMoney()));
            } catch (NumberFormatException ignored) {
            }
        }

        if (currentPrintData != null) {
            currentPrintData.setCountMoney(AppUtils.stripTrailingZero(String.valueOf(countMoney)));
            currentPrintData.setCountBet(String.valueOf(printItems.size()));
            currentPrintData.setItemModels(printItems);

            showPrintData();
        }
    }

    /**
     * Resets both rows to the placeholder, then fills the first row and, when there are two items,
     * the second. Each row gets a company badge, the number or package label, a cash mark, a
     * background by state, and a cancel checkbox only when cancelling is allowed.
     */
    private void showKuaidaItems() {
        if (getActivity() == null) {
            return;
        }

        clearKuaidaViews();

        if (kuaidaItems == null || kuaidaItems.isEmpty()) {
            return;
        }

        cancelCheckOne.setChecked(false);
        if (kuaidaItems.get(0).getNetAccountModel() != null && kuaidaItems.get(0).getNetAccountModel().getCompanyId() != -1) {
            // The badge shows the company id plus one, for example id 0 shows "1". It is hidden
            // when there is no account or the id is -1.
            companyBadgeOne.setText(String.valueOf(kuaidaItems.get(0).getNetAccountModel().getCompanyId() + 1));
            companyBadgeOne.setVisibility(View.VISIBLE);
        } else {
            companyBadgeOne.setVisibility(View.GONE);
        }
        // A package id of "0" marks a plain bet, which shows its number. Any other id shows a
        // package label, and the cash mark is shown only for a plain bet of cash type.
        if (!"0".equals(kuaidaItems.get(0).getPackageId())) {
            betNumberOne.setText(packageLabel(kuaidaItems.get(0).getDictNoTypeId(), kuaidaItems.get(0).getPackageId()));
        } else {
            betNumberOne.setText(kuaidaItems.get(0).getBetNo());
        }
        if (BetNumberSplitter.isCashType(kuaidaItems.get(0).getDictNoTypeId()) && "0".equals(kuaidaItems.get(0).getPackageId())) {
            cashMarkOne.setVisibility(View.VISIBLE);
        } else {
            cashMarkOne.setVisibility(View.GONE);
        }
        oddsOne.setText(kuaidaItems.get(0).getOdds());
        amountOne.setText(kuaidaItems.get(0).getBetMoney());
        // Background priority: cancelled ("1") is red, odds status 5 or 8 is the second gray,
        // anything else the normal gray.
        if (kuaidaItems.get(0).getIsCancel().equals("1")) {
            topLayout.setBackground(getResources().getDrawable(R.drawable.color_red));
            oddsOne.setBackground(getResources().getDrawable(R.drawable.color_red));
            amountOne.setBackground(getResources().getDrawable(R.drawable.color_red));
            topPanel.setBackground(getResources().getDrawable(R.drawable.color_red));
        } else if (kuaidaItems.get(0).getOddsStatus() == 5 || kuaidaItems.get(0).getOddsStatus() == 8) {
            topLayout.setBackground(getResources().getDrawable(R.drawable.color_gray2));
            oddsOne.setBackground(getResources().getDrawable(R.drawable.color_gray2));
            amountOne.setBackground(getResources().getDrawable(R.drawable.color_gray2));
            topPanel.setBackground(getResources().getDrawable(R.drawable.color_gray2));
        } else {
            topLayout.setBackground(getResources().getDrawable(R.drawable.color_gray));
            oddsOne.setBackground(getResources().getDrawable(R.drawable.color_gray));
            amountOne.setBackground(getResources().getDrawable(R.drawable.color_gray));
            topPanel.setBackground(getResources().getDrawable(R.drawable.color_gray));
        }

        // Cancelling is not offered when the company status is 1, the item is flagged for frontend
        // display or no-cancel, or it is already cancelled. In that case the cancel mark replaces
        // the checkbox.
        if (MainActivity.getCompanyStatus(kuaidaItems.get(0).getNetAccountModel()) == 1 || kuaidaItems.get(0).getShowFrontend() == 1 || kuaidaItems.get(0).getNoCancel() == 1 || kuaidaItems.get(0).getIsCancel().equals("1")) {
            cancelMarkOne.setVisibility(View.VISIBLE);
            cancelCheckOne.setVisibility(View.INVISIBLE);
        } else {
            cancelMarkOne.setVisibility(View.INVISIBLE);
            cancelCheckOne.setVisibility(View.VISIBLE);
        }

        // The second row repeats the same rules, using item 1 and the bottom views.
        if (kuaidaItems.size() > 1) {
            cancelCheckTwo.setChecked(false);

            if (kuaidaItems.get(1).getNetAccountModel() != null && kuaidaItems.get(1).getNetAccountModel().getCompanyId() != -1) {
                companyBadgeTwo.setText(String.valueOf(kuaidaItems.get(1).getNetAccountModel().getCompanyId() + 1));
                companyBadgeTwo.setVisibility(View.VISIBLE);
            } else {
                companyBadgeTwo.setVisibility(View.GONE);
            }
            if (!"0".equals(kuaidaItems.get(1).getPackageId())) {
                betNumberTwo.setText(packageLabel(kuaidaItems.get(1).getDictNoTypeId(), kuaidaItems.get(1).getPackageId()));
            } else {
                betNumberTwo.setText(kuaidaItems.get(1).getBetNo());
            }
            if (BetNumberSplitter.isCashType(kuaidaItems.get(1).getDictNoTypeId()) && "0".equals(kuaidaItems.get(1).getPackageId())) {
                cashMarkTwo.setVisibility(View.VISIBLE);
            } else {
                cashMarkTwo.setVisibility(View.GONE);
            }
            oddsTwo.setText(kuaidaItems.get(1).getOdds());
            amountTwo.setText(kuaidaItems.get(1).getBetMoney());
            if (kuaidaItems.get(1).getIsCancel().equals("1")) {
                bottomLayout.setBackground(getResources().getDrawable(R.drawable.color_red));
                oddsTwo.setBackground(getResources().getDrawable(R.drawable.color_red));
                amountTwo.setBackground(getResources().getDrawable(R.drawable.color_red));
                bottomPanel.setBackground(getResources().getDrawable(R.drawable.color_red));
            } else if (kuaidaItems.get(1).getOddsStatus() == 5 || kuaidaItems.get(1).getOddsStatus() == 8) {
                bottomLayout.setBackground(getResources().getDrawable(R.drawable.color_gray2));
                oddsTwo.setBackground(getResources().getDrawable(R.drawable.color_gray2));
                amountTwo.setBackground(getResources().getDrawable(R.drawable.color_gray2));
                bottomPanel.setBackground(getResources().getDrawable(R.drawable.color_gray2));
            } else {
                bottomLayout.setBackground(getResources().getDrawable(R.drawable.color_gray));
                oddsTwo.setBackground(getResources().getDrawable(R.drawable.color_gray));
                amountTwo.setBackground(getResources().getDrawable(R.drawable.color_gray));
                bottomPanel.setBackground(getResources().getDrawable(R.drawable.color_gray));
            }

            if (MainActivity.getCompanyStatus(kuaidaItems.get(1).getNetAccountModel()) == 1 || kuaidaItems.get(1).getShowFrontend() == 1 || kuaidaItems.get(1).getNoCancel() == 1 || kuaidaItems.get(1).getIsCancel().equals("1")) {
                cancelMarkTwo.setVisibility(View.VISIBLE);
                cancelCheckTwo.setVisibility(View.INVISIBLE);
            } else {
                cancelMarkTwo.setVisibility(View.INVISIBLE);
                cancelCheckTwo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Placeholder state. Both checkboxes are hidden and unchecked so no stale row can be chosen
     * for cancelling.
     */
    private void clearKuaidaViews() {
        Context context = getActivity();

        if (context == null) {
            return;
        }

        // The context is checked for null above before any getString call in this method.
        betNumberOne.setText(context.getString(R.string.text_null));
        oddsOne.setText(getActivity().getString(R.string.text_null));
        amountOne.setText(getActivity().getString(R.string.text_null));
        cancelMarkOne.setVisibility(View.VISIBLE);
        cancelCheckOne.setVisibility(View.INVISIBLE);
        cancelCheckOne.setChecked(false);
        cashMarkOne.setVisibility(View.GONE);
        topLayout.setBackground(getResources().getDrawable(R.drawable.color_gray));
        oddsOne.setBackground(getResources().getDrawable(R.drawable.color_gray));
        amountOne.setBackground(getResources().getDrawable(R.drawable.color_gray));
        topPanel.setBackground(getResources().getDrawable(R.drawable.color_gray));

        betNumberTwo.setText(getActivity().getString(R.string.text_null));
        oddsTwo.setText(context.getString(R.string.text_null));
        amountTwo.setText(getActivity().getString(R.string.text_null));
        cancelMarkTwo.setVisibility(View.VISIBLE);
        companyBadgeTwo.setVisibility(View.GONE);

        companyBadgeOne.setVisibility(View.GONE);
        cancelCheckTwo.setVisibility(View.INVISIBLE);
        cancelCheckTwo.setChecked(false);
        cashMarkTwo.setVisibility(View.GONE);
        bottomLayout.setBackground(getResources().getDrawable(R.drawable.color_gray));
        oddsTwo.setBackground(getResources().getDrawable(R.drawable.color_gray));
        amountTwo.setBackground(getResources().getDrawable(R.drawable.color_gray));
        bottomPanel.setBackground(getResources().getDrawable(R.drawable.color_gray));
    }

    private void setButtonBackground(int drawableId) {
        // getResources() throws IllegalStateException when the fragment is not attached, so
        // styling is skipped in that case.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        enlargeButton.setBackground(getResources().getDrawable(drawableId));
        printButton.setBackground(getResources().getDrawable(drawableId));
        clearButton.setBackground(getResources().getDrawable(drawableId));
        screenshotButton.setBackground(getResources().getDrawable(drawableId));
        screenshotButtonTwo.setBackground(getResources().getDrawable(drawableId));
        cancelButton.setBackground(getResources().getDrawable(drawableId));
        printViewButton.setBackground(getResources().getDrawable(drawableId));
        lackButton.setBackground(getResources().getDrawable(drawableId));
        screenshotView.setBackground(getResources().getDrawable(drawableId));
    }

    private void setKeypadStyle(int drawableId, int colorId) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        cellTextOne.setBackground(getResources().getDrawable(drawableId));
        cellTextOne.setTextColor(getResources().getColor(colorId));
        cellTextTwo.setBackground(getResources().getDrawable(drawableId));
        cellTextTwo.setTextColor(getResources().getColor(colorId));
        cellTextThree.setBackground(getResources().getDrawable(drawableId));
        cellTextThree.setTextColor(getResources().getColor(colorId));
        cellTextFour.setBackground(getResources().getDrawable(drawableId));
        cellTextFour.setTextColor(getResources().getColor(colorId));
        cellTextFive.setBackground(getResources().getDrawable(drawableId));
        cellTextFive.setTextColor(getResources().getColor(colorId));
        cellTextSix.setBackground(getResources().getDrawable(drawableId));
        cellTextSix.setTextColor(getResources().getColor(colorId));
        cellTextSeven.setBackground(getResources().getDrawable(drawableId));
        cellTextSeven.setTextColor(getResources().getColor(colorId));
        cellTextEight.setBackground(getResources().getDrawable(drawableId));
        cellTextEight.setTextColor(getResources().getColor(colorId));
        cellTextNine.setBackground(getResources().getDrawable(drawableId));
        cellTextNine.setTextColor(getResources().getColor(colorId));
        cellTextTen.setBackground(getResources().getDrawable(drawableId));
        cellTextTen.setTextColor(getResources().getColor(colorId));
        dotButtonText.setBackground(getResources().getDrawable(drawableId));
        dotButtonText.setTextColor(getResources().getColor(colorId));
        confirmText.setBackground(getResources().getDrawable(drawableId));
        confirmText.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void switchLotteryBackground(int type) {
        switch (type) {
            case 0:
                Log.e("kestrel", "switchLotteryBackground= " + type);
                setKeypadStyle(R.drawable.bg_bet_qq, R.color.center_btn_text_qq);
                setButtonBackground(R.drawable.btn_bet_qq);
                break;
            case 1:
                setKeypadStyle(R.drawable.bg_bet_pp, R.color.center_btn_text_pp);
                setButtonBackground(R.drawable.btn_bet_pp);
                break;
            case 2:
                if (MainActivity.lotterySubType == 2) {
                    setKeypadStyle(R.drawable.bg_bet_ww, R.color.center_btn_text_ww);
                    setButtonBackground(R.drawable.btn_bet_ww);
                } else if(MainActivity.lotterySubType == 3) {
                    setKeypadStyle(R.drawable.bg_bet_tw4, R.color.center_btn_text_tw4);
                    setButtonBackground(R.drawable.btn_bet_tw4);
                }else if(MainActivity.lotterySubType == 4) {
                    setKeypadStyle(R.drawable.bg_bet_twelve, R.color.center_btn_text_twelve);
                    setButtonBackground(R.drawable.btn_bet_twelve);
                } else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType==22) {
                    setKeypadStyle(R.drawable.bg_bet_cqBGC, R.color.center_btn_text_cqBGC);
                    setButtonBackground(R.drawable.btn_bet_cqBGC);
                }else {
                    setKeypadStyle(R.drawable.bg_bet_cq, R.color.center_btn_text_cq);
                    setButtonBackground(R.drawable.btn_bet_cq);
                }
                break;
            case 10:
                setKeypadStyle(R.drawable.bg_bet_tw5, R.color.center_btn_text_tw5);
                setButtonBackground(R.drawable.btn_bet_tw5);
                break;
            default:
                break;
        }
    }

    /**
     * 按 GB2312 编码计算字符串的字节长度
     */
    private int gbByteLength(String text) {
        // ASCII characters count one byte and Chinese characters two, so "12现" measures 4.
        // formatPrintLine uses this width to line up printer columns.
        return text.getBytes(Charset.forName("GB2312")).length;
    }

    /**
     * The label is chosen by type 1 to 11, or is empty for anything else. The group number is the
     * package id with as many leading characters removed as the type has digits. Example: type 3
     * with id "312" gives the label followed by "(12组)". Type 11 with id "11" has nothing left, so
     * it shows "-".
     */
    private String packageLabel(int type, String packageId) {
        String label = type == 1 ? "口口XX"
                : type == 2 ? "口X口X"
                : type == 3 ? "口XX口"
                : type == 4 ? "X口X口"
                : type == 5 ? "X口口X"
                : type == 6 ? "XX口口"
                : type == 7 ? "口口口X"
                : type == 8 ? "口口X口"
                : type == 9 ? "口X口口"
                : type == 10 ? "X口口口" : type == 11 ? "四定位" : "";
        int length = String.valueOf(type).length();
        return label + "(" + (packageId.length() > length ? packageId.substring(length) : "-") + "组)";
    }

    /**
     * In plain four-digit mode a number may contain at most two X. Example: "1XX" rejects another
     * X, but "1XX" plus 5 is accepted.
     */
    private boolean checkXCount(String key) {
        if (!threeDigitCheck.isChecked() && !fiveDigitCheck.isChecked()) {
            int xCount = 0;

            for (char cell : numberInput.getText().toString().toCharArray()) {
                if (cell == 'X') {
                    xCount++;
                }
            }

            if (xCount == 2 && key.equals("X")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Five-digit pattern with inputDigitCount 5. At 4 characters the last key must be a digit.
     * Before that, once a digit appears only X may follow, and at 3 characters with no digit yet,
     * X is rejected. Traces: 1, X, X, X, 5 gives "1XXX5"; X, X, X, 7, 3 gives "XXX73"; "XXX"
     * followed by X is rejected.
     */
    private boolean checkFiveDigitInput(String key) {
        if (fiveDigitCheck.isChecked()) {
            String number = numberInput.getText().toString();

            if (number.length() == inputDigitCount - 1 && key.equals("X")) {
                return false;
            }

            if (number.length() < inputDigitCount - 1) {
                boolean hasDigit = false;

                for (int i = 0; i < number.length(); i++) {
                    if (Character.isDigit(number.charAt(i))) {
                        hasDigit = true;
                    }
                }

                if (hasDigit && !key.equals("X")) {
                    return false;
                }

                if (number.length() == inputDigitCount - 2 && !hasDigit && key.equals("X")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Three-digit pattern. After any digit only X may follow, and at inputDigitCount - 1
     * characters with no digit, a further X is rejected. Traces with count 5: 1 then four X gives
     * "1XXXX"; "XXXX" then 5 gives "XXXX5"; "XXXX" then X is rejected.
     */
    private boolean checkThreeDigitInput(String key) {
        if (threeDigitCheck.isChecked()) {
            String number = numberInput.getText().toString();

            boolean hasDigit = false;
            for (int i = 0; i < number.length(); i++) {
                if (Character.isDigit(number.charAt(i))) {
                    hasDigit = true;
                }
            }

            if (hasDigit && !key.equals("X")) {
                return false;
            }

            if (number.length() == inputDigitCount - 1 && !hasDigit && key.equals("X")) {
                return false;
            }
        }

        return true;
    }

    private void hideCentOdds() {
        centOddsValue.setText("");
        centOddsValue.setVisibility(View.GONE);
        centOddsLabel.setVisibility(View.GONE);
    }

    /**
     * A full bet needs a non-empty number without X and none of half, five-digit or three-digit
     * checked. A four-character number also needs the full box. Examples: "123" is full; "1234" is
     * full only with full checked; "12X4" never is.
     */
    private boolean isFullBet(String s) {
        return (s.length() != 4 || fullCheck.isChecked()) && !s.isEmpty() && !s.contains("X") && !halfCheck.isChecked() && !fiveDigitCheck.isChecked() && !threeDigitCheck.isChecked();
    }

    /**
     * Returns Unit to fit the Kotlin function type the permission request expects. The file name
     * is the print data's base name for its item count, plus ".pdf", so currentPrintData must be
     * loaded.
     */
    private Unit saveScreenshotPdf() {
        String fileName = Screenshots.baseName(currentPrintData, currentPrintData.getItemModels().size()).append(".pdf").toString();
        ((BaseActivity) getActivity()).downloadSnapshotPdf(fileName);
        return null;
    }

    /**
     * Any failure while asking for storage permission is shown as a short toast instead of
     * crashing.
     */
    private void takeScreenshot(View view) {
        try {
            ((BaseActivity) getActivity()).requestStoragePermission(() -> saveScreenshotPdf());
        } catch (Throwable e) {
            ToastHelper.showShort("发生错误" + e.toString(), SSApplication.getAppContext());
        }
    }

    /**
     * Validates the number and amount. It then picks the betting account: the selected one, or in
     * overview mode the account of the chosen odds. Before the bet is sent, print records for
     * previously printed companies are cleared. On success the new bets are fetched into the
     * repository and the screens reloaded.
     */
    private void placeBet(final String number, final String amount, final boolean fullBet, final boolean halfBet) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (!BetValidator.isValidNumberAndMoney(context, number, fullBet, MainActivity.lotteryType == 2, amount)) {
            return;
        }
        NetAccountModel account = MainActivity.selectedAccount;
        if (MainActivity.overviewMode) {
            if (currentOddsModel == null) {
                return;
            }
            account = currentOddsModel.getNetAccountModel();
        }
        final NetAccountModel betAccount = account;

        // The bet is sent only from this listener's onStart, which clearPrintedCompanies calls
        // once every pending clear has finished, or at once when nothing was printed before.
        clearPrintedCompanies(new LotteryServerApi.ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();

                LotteryServerApi.selectApi(betAccount).placeBet(getActivity(), betAccount, number, amount, fullBet, halfBet, new LotteryServerApi.ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        super.onResult(result);
                        BetRepository.getInstance().fetchBets(getActivity(), betAccount, result, true, new LotteryServerApi.ResultCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // Overview screens are built from repository data, so they are
                                // reloaded only after fetchBets has stored the new bet.
                                if (MainActivity.overviewMode) {
                                    refreshPrintData();
                                    refreshBetLack();
                                    refreshKuaidaItems();
                                }
                            }
                        });

                        // Single-account screens load straight from the server, so they are
                        // reloaded without waiting for the repository.
                        if (!MainActivity.overviewMode) {
                            refreshPrintData();
                            refreshBetLack();
                            refreshKuaidaItems();
                        }

                        logBetEvent();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        if (getActivity() != null) {
                            final PromptDialog messageDialog = new PromptDialog(getActivity());
                            messageDialog.show();
                            messageDialog.setMessage(message);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showLogoutDialog(message);
                        }
                        super.onMessage(message);
                    }
                });
            }
        });
    }

    /**
     * 切换打印区域的按钮
     * @param isCover true 隐藏打印、清除按钮，显示打印查看按钮；false 恢复打印、清除按钮
     */
    private void showPrintViewButtons(boolean isCover) {
        // 打印数据多页或订单超过500条时，改用打印查看页面
        if (isCover) {
            printButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            printViewButton.setVisibility(View.VISIBLE);
            screenshotButton.setVisibility(View.GONE);
            screenshotButtonTwo.setVisibility(View.VISIBLE);
            // The click handler is attached again each time the view button is shown; it opens the
            // page that handles long print lists.
            printViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), PrintViewActivity.class));
                }
            });
        } else {
            printButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            printViewButton.setVisibility(View.GONE);
            screenshotButtonTwo.setVisibility(View.GONE);
            screenshotButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks an analytics event name from the mode, the selected account's company type (0, 1 or
     * other) and the lottery type and subtype. Combinations not listed log nothing.
     */
    private void logBetEvent() {
        if (MainActivity.overviewMode) {
            if (MainActivity.lotteryType == 0) {
                AnalyticsLogger.logEventWithParam("bet_OVERVIEW_qq","event");
            } else if (MainActivity.lotteryType == 1) {
                AnalyticsLogger.logEventWithParam("bet_OVERVIEW_pp", "event");
            } else if (MainActivity.lotteryType == 2) {
                if (MainActivity.lotterySubType == 2) {
                    AnalyticsLogger.logEventWithParam("bet_OVERVIEW_ww", "event");
                }else if(MainActivity.lotterySubType == 3){
                    AnalyticsLogger.logEventWithParam("bet_OVERVIEW_TwentyMinuets_XJ","event");
                }else if(MainActivity.lotterySubType == 4){
                    AnalyticsLogger.logEventWithParam("bet_OVERVIEW_ThreeMinutes","event");
                }else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType==22) {
                    AnalyticsLogger.logEventWithParam("bet_OVERVIEW_FiveMinutes_TWBGC", "event");
                } else {
                    AnalyticsLogger.logEventWithParam("bet_OVERVIEW_cq", "event");
                }
            } else if (MainActivity.lotteryType == 10) {
                AnalyticsLogger.logEventWithParam("bet_OVERVIEW_tw4","event");
            }
        } else {
            if (MainActivity.selectedAccount.getCompanyType() == 0) {
                if (MainActivity.lotteryType == 0) {
                    AnalyticsLogger.logEventWithParam("bet_jw_qq", "event");
                } else if (MainActivity.lotteryType == 1) {
                    AnalyticsLogger.logEventWithParam("bet_jw_pp", "event");
                } else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2) {
                        AnalyticsLogger.logEventWithParam("bet_jw_ww", "event");
                    }else if(MainActivity.lotterySubType == 3){
                        AnalyticsLogger.logEventWithParam("bet_jw_tw4_TwentyMinuets_XJ", "event");
                    }else if(MainActivity.lotterySubType == 4){
                        AnalyticsLogger.logEventWithParam("bet_jw_tw4_ThreeMinutes", "event");
                    }else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType==22) {
                        AnalyticsLogger.logEventWithParam("bet_jw_FiveMinutes_TWBGC", "event");
                    } else {
                        AnalyticsLogger.logEventWithParam("bet_jw_cq", "event");
                    }
                } else if (MainActivity.lotteryType == 10) {
                    AnalyticsLogger.logEventWithParam("bet_jw_tw4","event");
                }
            } else if (MainActivity.selectedAccount.getCompanyType() == 1) {
                if (MainActivity.lotteryType == 0) {
                    AnalyticsLogger.logEventWithParam("bet_js_qq", "event");
                } else if (MainActivity.lotteryType == 1) {
                    AnalyticsLogger.logEventWithParam("bet_js_pp", "event");
                } else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2) {
                        AnalyticsLogger.logEventWithParam("bet_js_ww", "event");
                    }else if(MainActivity.lotterySubType == 3){
                        AnalyticsLogger.logEventWithParam("bet_js_tw4_TwentyMinuets_XJ", "event");
                    }else if(MainActivity.lotterySubType == 4){
                        AnalyticsLogger.logEventWithParam("bet_js_tw4_ThreeMinutes", "event");
                    }else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType==22) {
                        AnalyticsLogger.logEventWithParam("bet_js_FiveMinutes_TWBGC", "event");
                    } else {
                        AnalyticsLogger.logEventWithParam("bet_js_cq", "event");
                    }
                } else if (MainActivity.lotteryType == 10) {
                    AnalyticsLogger.logEventWithParam("bet_js_tw4","event");
                }
            } else {
                if (MainActivity.lotteryType == 0) {
                    AnalyticsLogger.logEventWithParam("bet_jc_qq", "event");
                } else if (MainActivity.lotteryType == 1) {
                    AnalyticsLogger.logEventWithParam("bet_jc_pp", "event");
                } else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2) {
                        AnalyticsLogger.logEventWithParam("bet_jc_ww", "event");
                    }else if(MainActivity.lotterySubType == 3){
                        AnalyticsLogger.logEventWithParam("bet_jc_tw4_TwentyMinuets_XJ", "event");
                    }else if(MainActivity.lotterySubType == 4){
                        AnalyticsLogger.logEventWithParam("bet_jc_tw4_ThreeMinutes", "event");
                    }else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType==22) {
                        AnalyticsLogger.logEventWithParam("bet_jc_FiveMinutes_TWBGC", "event");
                    } else {
                        AnalyticsLogger.logEventWithParam("bet_jc_cq", "event");
                    }
                } else if (MainActivity.lotteryType == 10) {
                    AnalyticsLogger.logEventWithParam("bet_jc_tw4","event");
                }
            }
        }
    }

    private void showCentOdds() {
        // Cent odds appear only when the current model allows it; otherwise the value is cleared
        // and hidden, which also covers a null model.
        if (currentOddsModel != null && currentOddsModel.isShowCentOdds()) {
            centOddsLabel.setVisibility(View.VISIBLE);
            centOddsValue.setVisibility(View.VISIBLE);
            centOddsValue.setText(currentOddsModel.getCentOdds());
        } else {
            hideCentOdds();
        }
    }

    /**
     * Reads the comma-separated company ids saved by savePrintedCompany. For each id, the first
     * repository print data of that company gets a clear request, counted in clearRequestCount.
     * When no saved id matches, or nothing was saved, the listener is called directly so the
     * caller is never left waiting.
     */
    private void clearPrintedCompanies(final LotteryServerApi.ResultCallback listener) {
        clearFinishCount = 0;
        clearRequestCount = 0;
        SharedPreferences prefs = getActivity().getSharedPreferences("SevenStar", Context.MODE_PRIVATE);

        String companyIds = prefs.getString("PrintCompanyId", "");
        if (!companyIds.isEmpty()) {
            String[] ids = companyIds.split(",");
            boolean found = false;
            for (int i = 0; i < ids.length; i++) {
                for (PrintDataModel model : BetRepository.getInstance().printData) {
                    if (model.getNetAccountModel().getCompanyId() == Integer.valueOf(ids[i])) {
                        clearRequestCount ++;
                        clearCompanyPrint(model.getNetAccountModel(), false, model, listener);
                        found = true;
                        break;
                    }
                }
            }

            if(!found) {
                listener.onStart();
            }
        } else {
            listener.onStart();
        }
    }

    /**
     *  蓝牙打印发送订单
     */
    private void printOverview() {
        // Prints every company's items in one job. It needs at least one non-empty company and a
        // ready printer. With no items a "zero to print" toast appears; otherwise the user is
        // asked for Bluetooth permission and then sent to the device list.
        boolean hasItems = false;
        for (PrintDataModel data : BetRepository.getInstance().printData) {
            if (!data.getItemModels().isEmpty()) {
                hasItems = true;
                break;
            }
        }

        if (bluetoothClient == null || !hasItems || !bluetoothClient.isReady()) {
            if (!hasItems) {
                ToastHelper.showShort(getActivity().getString(R.string.hint_print_zero), getActivity());
            } else {
                ToastHelper.showShort(getActivity().getString(R.string.text_need_bind_device), getActivity());
                ((BaseActivity) getActivity()).requestBluetoothPermission(() -> openDeviceList());
            }

            return;
        }

        // After printing, each account's first non-empty print data is reported to the server and
        // recorded locally, so the next print can warn about a reprint.
        bluetoothClient.print(buildOverviewPrintText(BetRepository.getInstance().printData) + "\n");
        for (NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
            for (PrintDataModel data : BetRepository.getInstance().printData) {
                if (!data.getItemModels().isEmpty() && account.getCompanyId() == data.getNetAccountModel().getCompanyId()) {
                    submitPrintRecord(account, data);
                    savePrintedCompany(String.valueOf(account.getCompanyId()), data.getNumber());
                    break;
                }
            }
        }
    }

    private Unit openDeviceList() {
        startActivity(new Intent(getActivity(), BluetoothDeviceListActivity.class));
        return null;
    }

    /**
     *  蓝牙打印发送订单
     */
    private void printSingle() {
        // Single-account print, with the same checks as the overview path. When the problem is not
        // an empty list, the device list opens directly, without a permission request.
        AppLogger.log("Print data at " + bluetoothAddress);
        if (currentPrintData == null || bluetoothClient == null
                || currentPrintData.getItemModels().size() <=0
                || !bluetoothClient.isReady()) {
            if(currentPrintData != null && currentPrintData.getItemModels().size() == 0) {
                ToastHelper.showShort(getActivity().getString(R.string.hint_print_zero), getActivity());
            } else {
                ToastHelper.showShort(getActivity().getString(R.string.text_need_bind_device), getActivity());
                startActivity(
                        new Intent(getActivity(), BluetoothDeviceListActivity.class)
                );
            }
            return;
        }

        bluetoothClient.print(buildPrintText(currentPrintData) + "\n");
        submitPrintRecord(currentPrintData.getNetAccountModel(), currentPrintData);
        savePrintedCompany(String.valueOf(currentPrintData.getNetAccountModel().getCompanyId()), currentPrintData.getNumber());
    }

    /**
     * Reports one printed ticket to the server; the result is not handled.
     */
    private void submitPrintRecord(NetAccountModel account, PrintDataModel printData) {
        LotteryServerApi.selectApi(account).printTicket(getActivity(), account, printData, new LotteryServerApi.ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void loadPrintData(final NetAccountModel companyModel){
        // Page 0 of the print data is requested. A reply for an account that is no longer selected
        // is ignored. The kept data gets a copy of the selected account, so the company id used
        // when printing is that of the selected account.
        LotteryServerApi.selectApi(companyModel).getPrintData(getActivity(), companyModel, 0, new LotteryServerApi.ResultCallback<PrintDataModel>() {
            @Override
            public void onMessage(String message) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
                super.onMessage(message);
            }

            @Override
            public void onResult(PrintDataModel result) {
                super.onResult(result);

                if (MainActivity.selectedAccount.getCompanyId() != companyModel.getCompanyId()) {
                    return;
                }

                currentPrintData = result;
                currentPrintData.setNetAccountModel(new NetAccountModel(MainActivity.selectedAccount));
                showPrintData();
            }
        });
    }

    private void refreshPrintData() {
        if (MainActivity.overviewMode) {
            loadOverviewPrintData();
        } else {
            loadPrintData(MainActivity.selectedAccount);
        }
    }

    /**
     * Fills the print header and list. buildPrintText later reads the date, order number and
     * period back from these views, so they must be filled before printing.
     */
    private void showPrintData() {
        if (currentPrintData != null && getActivity() != null) {
            lotteryNameText.setText(MainActivity.lotteryName);
            MainActivity.selectedAccount.setupStoreName(storeNameText);
            printDateText.setText(String.format(getActivity().getString(R.string.print_date), currentPrintData.getTime()));
            printAccountText.setText(String.format(getActivity().getString(R.string.print_account), currentPrintData.getName()));
            printNumberText.setText(String.format(getActivity().getString(R.string.print_number), currentPrintData.getNumber()));
            printTotalText.setText(String.format(getActivity().getString(R.string.text_period_total), currentPrintData.getCountBet(), AppUtils.stripTrailingZero(currentPrintData.getCountMoney())));
            periodText.setText(String.format(getActivity().getString(R.string.print_period), currentPrintData.getPeriodNo()));
            // Button visibility depends on the page count, so it is updated every time new data is
            // shown.
            updatePrintButtons();

            printItemAdapter = new PrintItemAdapter(getActivity(), currentPrintData.getItemModels());
            printListView.setAdapter(printItemAdapter);
            if (currentPrintData.getItemModels().size() > 0) {
                // Scrolls to the newest item, the last one in the list.
                printListView.setSelection(currentPrintData.getItemModels().size() - 1);
            }
        }
    }

    /**
     * Builds one ticket for all companies. There is a title and divider, then one block per
     * non-empty company with sales point, date, player, order number, column header, items, and
     * count and total. The closing period line is read from periodText, so showPrintData must
     * already have filled it.
     */
    private String buildOverviewPrintText(ArrayList<PrintDataModel> printList) {
        StringBuffer msg = new StringBuffer("");
        msg.append("           " + MainActivity.lotteryName+"           " + "\n");
        msg.append("────────────────" + "\n");

        for (int i = 0; i < printList.size(); i++) {
            ArrayList<PrintTableItemModel> itemList = printList.get(i).getItemModels();

            if (itemList == null || itemList.isEmpty()) {
                continue;
            }

            msg.append("销售点:" + BetRepository.getInstance().getCompanySerial(printList.get(i).getNetAccountModel()) + "\n");
            msg.append(String.format(getActivity().getString(R.string.print_date), printList.get(i).getTime()) + "\n");
            msg.append(String.format(getActivity().getString(R.string.print_player), printList.get(i).getNetAccountModel().getCompanyName(), printList.get(i).getNetAccountModel().getAccout()) + "\n");
            msg.append(String.format(getActivity().getString(R.string.print_number), printList.get(i).getNumber()) + "\n");
            msg.append(formatPrintLine(getActivity().getString(R.string.print_order_number), getActivity().getString(R.string.print_order_odds), getActivity().getString(R.string.print_order_money)) + "\n");
            msg.append("--------------------------------" + "\n");

            for (PrintTableItemModel item : itemList) {
                String itemNumber = item.getNumber();
                // Cash-type bets get the cash suffix character added to their number on the
                // printout.
                if (BetNumberSplitter.isCashType(item.getDictNoTypeId())) {
                    itemNumber += "现";
                }
                msg.append(formatPrintLine(itemNumber, item.getOdds(), item.getBetmoney()) + "\n");
            }
            msg.append(getActivity().getString(R.string.text_mi) + ":" + printList.get(i).getCountBet() + "   " + getActivity().getString(R.string.text_we) + ":" + printList.get(i).getCountMoney() + "\n");
            msg.append("--------------------------------" + "\n");
        }

        msg.append(periodText.getText().toString() + "\n\n");
        msg.append("--------------------------------" + "\n");
        AppLogger.log(msg.toString());
        return msg.toString();

    }

    /**
     * Single-company ticket. The date and order number come from the header TextViews, and the
     * player name comes from currentPrintData, not from the parameter; for single prints both hold
     * the same data.
     */
    private String buildPrintText(PrintDataModel printData) {
        ArrayList<PrintTableItemModel> itemList = printData.getItemModels();
        StringBuffer msg = new StringBuffer("");
        msg.append("           " + MainActivity.lotteryName+"           " + "\n");
        msg.append("────────────────" + "\n");

        // The header uses the selected account, not the account stored in printData.
        msg.append("销售点:" + BetRepository.getInstance().getCompanySerial(MainActivity.selectedAccount) + "\n");
        msg.append(printDateText.getText().toString() + "\n");
        msg.append(String.format(getString(R.string.print_player), MainActivity.selectedAccount.getCompanyName(), currentPrintData.getName()) + "\n");
        msg.append(printNumberText.getText().toString() + "\n");
        msg.append(formatPrintLine(getActivity().getString(R.string.print_order_number), getActivity().getString(R.string.print_order_odds), getActivity().getString(R.string.print_order_money)) + "\n");
        msg.append("--------------------------------" + "\n");

        for (PrintTableItemModel item : itemList) {
            String itemNumber = item.getNumber();
            if (BetNumberSplitter.isCashType(item.getDictNoTypeId())) {
                itemNumber += "现";
            }
            msg.append(formatPrintLine(itemNumber, item.getOdds(), item.getBetmoney()) + "\n");
        }

        msg.append(getActivity().getString(R.string.text_mi) + ":" + printData.getCountBet() + "   " + getActivity().getString(R.string.text_we) + ":" + printData.getCountMoney() + "\n");
        msg.append("--------------------------------" + "\n");
        msg.append(periodText.getText().toString() + "\n\n");
        msg.append("--------------------------------" + "\n");
        AppLogger.log(msg.toString());
        return msg.toString();
    }

    private void startPrint() {
        if (MainActivity.overviewMode) {
            printOverview();
        } else {
            // A single print needs loaded data; the overview path checks the repository instead.
            if(currentPrintData==null) return;
            printSingle();
        }
    }

    /**
     * Asks for confirmation only when printedHint reports that some or all of the orders were
     * printed before; otherwise it prints at once.
     */
    private void confirmPrint() {
        String hint = printedHint();

        if (!hint.isEmpty()) {
            if (getActivity() != null) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("打印提醒");
                alertDialog.setMessage(hint);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        alertDialog.dismiss();
                        startPrint();
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        } else {
            startPrint();
        }
    }

    /**
     * Counts how many of the orders about to print belong to companies saved as printed. All of
     * them gives the "already printed" text, some gives the "partly printed" text, and none gives
     * an empty string. Example: overview with companies 0 and 2 non-empty and saved ids "0" gives
     * 1 of 2, so the partial text.
     */
    private String printedHint() {
        int printCount = 0;

        ArrayList<PrintDataModel> printModels = new ArrayList<>();
        SharedPreferences prefs = getActivity().getSharedPreferences("SevenStar", Context.MODE_PRIVATE);

        String companyIds = prefs.getString("PrintCompanyId", "");
        if (!companyIds.isEmpty()) {
            String[] ids = companyIds.split(",");
            if (MainActivity.overviewMode) {
                for (PrintDataModel model : BetRepository.getInstance().printData) {
                    if (!model.getItemModels().isEmpty()) {
                        printModels.add(model);
                    }
                }
            } else {
                printModels.add(currentPrintData);
            }

            for (int i = 0; i < ids.length; i++) {
                for (PrintDataModel model : printModels) {
                    if (model.getNetAccountModel().getCompanyId() == Integer.valueOf(ids[i])) {
                        printCount ++;
                    }
                }
            }
        }

        if (printCount != 0 && printCount == printModels.size()) {
            return "该订单已打印过，是否再次打印?";
        } 
        else if (printCount > 0) {
            return "部份订单已打印过，是否再次打印?";
        }
        return "";
    }

    /**
     * Lays out one printer line by GB2312 byte width. Numbers longer than 5 characters are cut to
     * 5 plus "..". The number is padded to 14 bytes, and one of the padding spaces after the odds
     * is removed. Example: "1234", "9.5", "10" gives 4+10 spaces, "9.5", 12 spaces, "10", 31 bytes
     * in all. A negative padding adds no spaces.
     */
    private String formatPrintLine(String number, String odds, String money) {
        StringBuilder msg = new StringBuilder();

        if (number.length()> 5) {
            number = number.substring(0, 5) + "..";
        }

        int numberLength = gbByteLength(number);
        int oddsLength = gbByteLength(odds);
        int moneyLength = gbByteLength(money);
        msg.append(number);
        int numberPadding = 16 - numberLength - 2;
        for (int i = 0; i < numberPadding; i++) {
            msg.append(" ");
        }
        msg.append(odds);
        oddsLength -= 2;
        int oddsPadding = 16 - oddsLength - moneyLength;
        for (int i = 0; i < oddsPadding; i++) {
            msg.append(" ");
        }
        msg.delete(msg.length() - 1, msg.length()).append(money);

        return msg.toString();
    }

    /**
     * 记录已打印的公司及其单号
     */
    public void savePrintedCompany(String companyId, String number) {
        Context context = getActivity();
        SharedPreferences prefs = context.getSharedPreferences("SevenStar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String companyIds = prefs.getString("PrintCompanyId", "");
        if (companyIds.isEmpty()) {
            editor.putString("PrintCompanyId", companyId);
            editor.putString("PrintCompanyId" + companyId, number);
            editor.commit();
        } else {
            String[] ids = companyIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(companyId)) {
                    return;
                }
            }
            editor.putString("PrintCompanyId", companyIds + "," + companyId);
            editor.putString("PrintCompanyId" + companyId, number);
            editor.commit();
        }
    }

    /**
     * Rows of the print list. It holds the list it was given, reuses row views through a tagged
     * holder, and shows number, odds, stripped amount, cash tag and company badge.
     */
    private class PrintItemAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PrintTableItemModel> items;

        public PrintItemAdapter(Context context, ArrayList<PrintTableItemModel> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PrintItemViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listview_print, viewGroup, false);
                holder = new PrintItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (PrintItemViewHolder) view.getTag();
            }

            PrintTableItemModel item = (PrintTableItemModel) getItem(i);

            String betNumber = item.getNumber();
            if (BetNumberSplitter.isCashType(item.getDictNoTypeId())) {
                holder.cashTag.setVisibility(View.VISIBLE);
            } else {
                holder.cashTag.setVisibility(View.GONE);
            }
            holder.numberText.setText(betNumber);
            holder.oddsText.setText(item.getOdds());
            holder.betMoneyText.setText(AppUtils.stripTrailingZero(item.getBetmoney()));

            // Company badge: id plus one, hidden without an account or with id -1, the same rule
            // as the last-bets rows.
            if (item.getNetAccountModel() != null && item.getNetAccountModel().getCompanyId() != -1) {
                holder.companyText.setVisibility(View.VISIBLE);
                holder.companyText.setText(String.valueOf(item.getNetAccountModel().getCompanyId() + 1));
            } else {
                holder.companyText.setVisibility(View.GONE);
            }

            return view;
        }

        private class PrintItemViewHolder {
            TextView numberText, oddsText, betMoneyText, cashTag, companyText;

            public PrintItemViewHolder(View view) {
                numberText = view.findViewById(R.id.text_number);
                oddsText = view.findViewById(R.id.text_odds);
                betMoneyText = view.findViewById(R.id.text_bet_money);
                cashTag = view.findViewById(R.id.text_cash_tag);
                companyText = view.findViewById(R.id.top_badge);
            }
        }
    }

    /**
     * Rows of the lack list. Each item stores its own selected flag, so selections survive view
     * recycling and selectedItems can read them back.
     */
    private class BetLackAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<BetLackTableItemModel> items;

        public BetLackAdapter(Context context, ArrayList<BetLackTableItemModel> items) {
            this.context = context;
            this.items = items;
        }

        private ArrayList<BetLackTableItemModel> selectedItems() {
            ArrayList<BetLackTableItemModel> selected = new ArrayList<>();
            for (BetLackTableItemModel item : items) {
                if (item.isSelected()) {
                    selected.add(item);
                }
            }
            return selected;
        }

        /**
         * Sets every item's flag and redraws the list so the checkboxes show the new state.
         */
        public void selectAll(boolean selected) {
            for (BetLackTableItemModel item : items) {
                item.setSelected(selected);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            BetLackViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listview_lack, viewGroup, false);
                holder = new BetLackViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (BetLackViewHolder) view.getTag();
            }

            BetLackTableItemModel item = (BetLackTableItemModel) getItem(position);

            holder.numberText.setText(item.getBetLackNumber());
            holder.moneyText.setText(item.getBetLackMoney());

            if (item.getNetAccountModel() != null && item.getNetAccountModel().getCompanyId() != -1) {
                holder.companyText.setText(String.valueOf(item.getNetAccountModel().getCompanyId() + 1));
                holder.companyText.setVisibility(View.VISIBLE);
            } else {
                holder.companyText.setVisibility(View.GONE);
            }

            // Only the first row is drawn in red text; all others use the dark color.
            if (position == 0) {
                holder.numberText.setTextColor(context.getResources().getColor(R.color.text_red));
                holder.moneyText.setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                holder.numberText.setTextColor(context.getResources().getColor(R.color.text_dark));
                holder.moneyText.setTextColor(context.getResources().getColor(R.color.text_dark));
            }

            // Odds status 5 or 8 greys the row, the same statuses that grey a last-bets row.
            if (item.getOddsStatus() == 5 || item.getOddsStatus() == 8) {
                holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            } else {
                holder.rowLayout.setBackgroundColor(Color.WHITE);
            }

            // A recycled row still carries the previous position's listener. Replacing it before
            // setChecked makes the change fired by setChecked write to this position's item, not
            // to the row the view showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    items.get(position).setSelected(isChecked);
                }
            });
            holder.checkBox.setChecked(items.get(position).isSelected());

            if (BetNumberSplitter.isCashType(item.getDictNoTypeId())) {
                holder.cashTag.setVisibility(View.VISIBLE);
            } else {
                holder.cashTag.setVisibility(View.GONE);
            }

            return view;
        }

        private class BetLackViewHolder {
            TextView numberText, moneyText, cashTag, companyText;
            CheckBox checkBox;
            LinearLayout rowLayout;

            public BetLackViewHolder(View view) {
                numberText = view.findViewById(R.id.text_number);
                moneyText = view.findViewById(R.id.text_bet_money);
                cashTag = view.findViewById(R.id.text_cash_tag);
                checkBox = view.findViewById(R.id.select_box);
                rowLayout = view.findViewById(R.id.lack_table_row_layout);
                companyText = view.findViewById(R.id.top_badge);
            }
        }
    }
}
