/*
 * Shows a list of generated bet numbers that arrive through the launching intent, lets the user
 * enter an amount per number with a live total, and places the bet on confirm. A confirm click
 * validates the amount, posts a progress message and joins the numbers on a worker thread; the
 * joined string returns through `numbersCallback` and `ActivityHandler` to `placeBet` on the main
 * thread. In overview mode the odds for the first number are queried from every open account and
 * the best quote picks the account; otherwise the account selected in `MainActivity` is used.
 * Companies saved in preferences are cleared and reprinted first, and only then is the bet
 * submitted; success finishes with result 101.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.R;
import com.brasaren.newfiveseven.integration.model.BetOddsAndBalanceModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PrintDataModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import app.account.ui.PromptDialog;
import app.bet.BetRepository;
import app.bet.BetValidator;
import app.bet.LotteryServerApi;
import app.net.SgHttpClient;
import app.toast.AnalyticsLogger;
import app.toast.ToastHelper;

import adapter.StringListAdapter;

import app.callback.MessageCallback;

import app.media.DecimalInputFilter;
import app.media.OddsSorter;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for confirming a generated number list; reads shared selection state (lottery type, sub
 * type, overview mode, selected account) from static fields of `MainActivity` and does all UI work
 * on the main thread through `handler`.
 */
public class BetNumberListActivity extends BaseActivity {

    // ==================== Constants ====================
    private static final int TYPE_FIVE_STAR = 2;
    /**
     * Default for `numberType` when the intent carries none; it gives an 8-column grid, while
     * `TYPE_FIVE_STAR` gives a 5-column grid.
     */
    private static final int TYPE_ONE_CONFIRM = 1;
    /**
     * Passed unchanged as the operation argument of every `submitBet` call from this screen.
     */
    private static final String OPERATION_CODE = "102";

    /**
     * `what` codes understood by `ActivityHandler`; worker threads and network callbacks post
     * these instead of touching views directly.
     */
    private static final class MessageType {
        static final int SHOW_PROGRESS = 100;
        static final int HIDE_PROGRESS = 101;
        static final int BET_SUCCESS = 102;
        static final int SHOW_ERROR = 103;
        static final int PLACE_BET = 104;
    }

    // ==================== Number Type Mode ====================
    private int numberType = TYPE_ONE_CONFIRM;

    // ==================== Data ====================
    private ArrayList<String> numbers;
    /**
     * Passed through unchanged to `submitBet`; `isXian` is also turned into a boolean for the odds
     * query, where "0" means false and any other value means true.
     */
    private String betNumberType;
    private String isXian;
    /**
     * One of these three logs is chosen per account in `placeBetForAccount` by company type: 0
     * uses `betLog`, 2 uses `betLog1688`, 1 uses `betLogShen`, and any other type sends an empty
     * string.
     */
    private String betLog;
    private String operationCondition;
    private String betLog1688;
    private String betLogShen;

    // ==================== Views ====================
    private EditText amountInput;
    private Button confirmButton;
    /**
     * Shows how many numbers are in the list, while `totalText` shows the amount multiplied by
     * that count.
     */
    private TextView countText;
    private TextView totalText;
    private TextView emptyHint;
    private RecyclerView numberList;

    // ==================== State ====================
    ProgressDialog progressDialog;
    /**
     * Reset at the start of every clearPrintedCompanies call; together they decide when the bet
     * may proceed.
     */
    private int clearRequestCount = 0;
    /**
     * Number of clear requests whose `onComplete` has fired; when it equals `clearRequestCount`,
     * the deferred bet callback runs.
     */
    private int clearFinishCount = 0;
    /**
     * Reset at the start of each odds query and raised once per account reply, success or error,
     * so the last reply can be detected.
     */
    private static int responseCount;

    // ==================== Handler ====================
    final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Extras must be read before `setupViews`, because that step sizes the grid and adapter from
     * `numbers` and `numberType`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bet);
        AnalyticsLogger.logPageEvent("BetNumberListActivity");

        readIntentExtras();
        bindViews();
        setupViews();
        setupConfirmClick();
        setBackgroundForType(MainActivity.lotteryType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks for confirmation before leaving, since the numbers may not have been
        // bet yet; only the positive button finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("温馨提示");
            dialog.setMessage("当前号码尚未下注或下注不成功,确定要返回吗？");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return false;
    }

    // ==================== Initialization ====================
    private void readIntentExtras() {
        // `getStringArrayListExtra` returns null when the extra is absent.
        numbers = getIntent().getStringArrayListExtra("numbers");
        betNumberType = getIntent().getStringExtra("betNumberType");
        isXian = getIntent().getStringExtra("isXian");
        betLog = getIntent().getStringExtra("betLog");
        betLog1688 = getIntent().getStringExtra("betLog1688");
        betLogShen = getIntent().getStringExtra("betLogShen");
        // Falls back to the 8-column mode when the caller gives no type.
        numberType = getIntent().getIntExtra("numberType", TYPE_ONE_CONFIRM);
        operationCondition = getIntent().getStringExtra("operationCondition");
    }

    private void bindViews() {
        numberList = findViewById(R.id.number_list);
        amountInput = findViewById(R.id.amount_input);
        confirmButton = findViewById(R.id.confirm_bet_btn);
        countText = findViewById(R.id.count_text);
        totalText = findViewById(R.id.total_amount_text);
        emptyHint = findViewById(R.id.no_number_hit);

        ((TextView) findViewById(R.id.base_tap_title2)).setText("生成号码");
        // The on-screen back button leaves at once, without the confirmation the hardware back key
        // shows.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViews() {
        // The hint shows only for an empty list.
        if (numbers.size() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            emptyHint.setVisibility(View.GONE);
        }

        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter()});

        // Apply grid layout based on number type
        if (numberType == TYPE_ONE_CONFIRM) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 8);
            numberList.setLayoutManager(layoutManager);
        } else if (numberType == TYPE_FIVE_STAR) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
            numberList.setLayoutManager(layoutManager);
        }

        if (numbers != null) {
            StringListAdapter adapter = new StringListAdapter(numbers);
            numberList.setAdapter(adapter);
            countText.setText(numbers.size() + "");
        }

        // Recalculate total when bet amount changes
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Total is amount times count, rounded to one decimal. Example: amount "2.5" with
                // 4 numbers gives the BigDecimal product 10.0, the string "10.0", then "10" after
                // `formatAmount`. Amount "1.25" with 3 numbers gives 3.75, which "#.#" rounds
                // half-even to "3.8". Input that `BigDecimal` cannot parse yields 0.0 and a total
                // of "0".
                if (!amountInput.getText().toString().equals("")) {
                    String total = formatAmount(String.valueOf(multiplyToDouble(
                            amountInput.getText().toString(), numbers.size() + "")));
                    totalText.setText(formatAmount(trimTrailingZeros(total)));
                } else {
                    // An empty field shows a zero total instead of parsing an empty string.
                    totalText.setText("0");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No action needed
            }
        });

        // Outside overview mode, a touch on the amount field while `periodStatus` is nonzero shows
        // the drawing-period prompt; returning false lets the field still take focus and open the
        // keyboard.
        amountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!MainActivity.overviewMode && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (MainActivity.periodStatus != 0) {
                        PromptDialog mesDialog = new PromptDialog(BetNumberListActivity.this);
                        mesDialog.show();
                        mesDialog.setMessage(getString(R.string.drawing_period));
                    }
                }
                return false;
            }
        });
    }

    /**
     * The analytics event is logged before validation, so rejected attempts are counted too; an
     * invalid amount stops here with no progress dialog.
     */
    private void setupConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackBetEvent();
                String money = amountInput.getText().toString();
                if (!BetValidator.isValidMoney(BetNumberListActivity.this, money)) {
                    return;
                }
                startBetting();
            }
        });
    }

    /**
     * The event name depends on overview mode, then on the selected account's company type (0, 1
     * or any other), then on lottery type, with lottery type 2 further split by sub type; lottery
     * types other than 0, 1, 2 and 10 log nothing.
     */
    private void trackBetEvent() {
        if (MainActivity.overviewMode) {
            if (MainActivity.lotteryType == 0) {
                AnalyticsLogger.logEventWithParam("bet_Atuo_OVERVIEW_qq", "event");
            } else if (MainActivity.lotteryType == 1) {
                AnalyticsLogger.logEventWithParam("bet_Atuo_OVERVIEW_pp", "event");
            } else if (MainActivity.lotteryType == 2) {
                if (MainActivity.lotterySubType == 2) {
                    AnalyticsLogger.logEventWithParam("bet_Atuo_OVERVIEW_ww", "event");
                } else if (MainActivity.lotterySubType == 3) {
                    AnalyticsLogger.logEventWithParam("bet_Atuo_OVERVIEW_TwentyMinuets_XJ", "event");
                } else if (MainActivity.lotterySubType == 4) {
                    AnalyticsLogger.logEventWithParam("bet_Atuo_OVERVIEW_ThreeMinutes", "event");
                } else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22) {
                    AnalyticsLogger.logEventWithParam("bet_Atuo_OVERVIEW_FiveMinutes_TWBGC", "event");
                } else {
                    AnalyticsLogger.logEventWithParam("bet_Atuo_OVERVIEW_cq", "event");
                }
            } else if (MainActivity.lotteryType == 10) {
                AnalyticsLogger.logEventWithParam("bet_Atuo_OVERVIEW_tw4", "event");
            }
        } else {
            if (MainActivity.selectedAccount.getCompanyType() == 0) {
                if (MainActivity.lotteryType == 0) {
                    AnalyticsLogger.logEventWithParam("bet_Auto_jw_qq", "event");
                } else if (MainActivity.lotteryType == 1) {
                    AnalyticsLogger.logEventWithParam("bet_Auto_jw_pp", "event");
                } else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2) {
                        AnalyticsLogger.logEventWithParam("bet_Auto_jw_ww", "event");
                    } else if (MainActivity.lotterySubType == 3) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_jw_TwentyMinuets_XJ", "event");
                    } else if (MainActivity.lotterySubType == 4) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_jw_ThreeMinutes", "event");
                    } else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_jw_FiveMinutes_TWBGC", "event");
                    } else {
                        AnalyticsLogger.logEventWithParam("bet_Auto_jw_cq", "event");
                    }
                } else if (MainActivity.lotteryType == 10) {
                    AnalyticsLogger.logEventWithParam("bet_Atuo_jw_tw4", "event");
                }
            } else if (MainActivity.selectedAccount.getCompanyType() == 1) {
                if (MainActivity.lotteryType == 0) {
                    AnalyticsLogger.logEventWithParam("bet_Auto_js_qq", "event");
                } else if (MainActivity.lotteryType == 1) {
                    AnalyticsLogger.logEventWithParam("bet_Auto_js_pp", "event");
                } else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2) {
                        AnalyticsLogger.logEventWithParam("bet_Auto_js_ww", "event");
                    } else if (MainActivity.lotterySubType == 3) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_js_TwentyMinuets_XJ", "event");
                    } else if (MainActivity.lotterySubType == 4) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_js_ThreeMinutes", "event");
                    } else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_js_FiveMinutes_TWBGC", "event");
                    } else {
                        AnalyticsLogger.logEventWithParam("bet_Auto_js_cq", "event");
                    }
                } else if (MainActivity.lotteryType == 10) {
                    AnalyticsLogger.logEventWithParam("bet_Atuo_js_tw4", "event");
                }
            } else {
                if (MainActivity.lotteryType == 0) {
                    AnalyticsLogger.logEventWithParam("bet_Auto_jc_qq", "event");
                } else if (MainActivity.lotteryType == 1) {
                    AnalyticsLogger.logEventWithParam("bet_Auto_jc_pp", "event");
                } else if (MainActivity.lotteryType == 2) {
                    if (MainActivity.lotterySubType == 2) {
                        AnalyticsLogger.logEventWithParam("bet_Auto_jc_ww", "event");
                    } else if (MainActivity.lotterySubType == 3) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_jc_TwentyMinuets_XJ", "event");
                    } else if (MainActivity.lotterySubType == 4) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_jc_ThreeMinutes", "event");
                    } else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22) {
                        AnalyticsLogger.logEventWithParam("bet_Atuo_jc_FiveMinutes_TWBGC", "event");
                    } else {
                        AnalyticsLogger.logEventWithParam("bet_Auto_jc_cq", "event");
                    }
                } else if (MainActivity.lotteryType == 10) {
                    AnalyticsLogger.logEventWithParam("bet_Atuo_jc_tw4", "event");
                }
            }
        }
    }

    private void startBetting() {
        // `SHOW_PROGRESS` is queued before the worker starts, so the dialog exists before
        // `PLACE_BET`, and any `HIDE_PROGRESS`, can reach the handler.
        handler.sendEmptyMessage(MessageType.SHOW_PROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                joinNumbers();
            }
        }).start();
    }

    // ==================== Helpers ====================
    private String formatAmount(String amount) {
        // "#.#" keeps at most one decimal with half-even rounding; `new Double` throws
        // `NumberFormatException` on text that is not a number.
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(new Double(amount));
    }

    /**
     * Joins with commas and no trailing comma, so ["12","34","56"] becomes "12,34,56", and an
     * empty list becomes "".
     */
    private void joinNumbers() {
        String numbersStr = "";
        for (int i = 0; i < numbers.size(); i++) {
            if (i == numbers.size() - 1) {
                numbersStr += numbers.get(i);
            } else {
                numbersStr += numbers.get(i) + ",";
            }
        }
        numbersCallback.onMessage(numbersStr);
    }

    /**
     * Turns the joined string into a `PLACE_BET` message, so `placeBet` runs on the main thread
     * and not on the worker that built the string.
     */
    private MessageCallback<String> numbersCallback = new MessageCallback<String>() {
        @Override
        public void onMessage(String joinedNumbers) {
            super.onMessage(joinedNumbers);
            Message msg = Message.obtain();
            msg.obj = joinedNumbers;
            msg.what = MessageType.PLACE_BET;
            handler.sendMessage(msg);
        }
    };

    /**
     * Multiplies in `BigDecimal` so binary rounding only happens at the final `doubleValue`
     * conversion; unparsable input returns 0.0 instead of throwing.
     */
    private double multiplyToDouble(String multiplicand, String multiplier) {
        double ret = 0.0;
        try {
            ret = new BigDecimal(multiplicand).multiply(new BigDecimal(multiplier)).doubleValue();
        } catch (NumberFormatException e) {
            // Silently return 0.0 on invalid input
        }
        return ret;
    }

    private void setConfirmBackground(int resId) {
        confirmButton.setBackground(getResources().getDrawable(resId));
    }

    /**
     * Trimming runs only when a dot appears after the first character, so "100" keeps its zeros.
     * "12.500" loses the trailing zeros to become "12.5", and "3.000" becomes "3." and then "3".
     */
    private String trimTrailingZeros(String valueStr) {
        if (valueStr.indexOf(".") > 0) {
            valueStr = valueStr.replaceAll("0+?$", "");
            valueStr = valueStr.replaceAll("[.]$", "");
        }
        return valueStr;
    }

    /**
     * Lottery types other than 0, 1, 2 and 10 keep the button's layout background.
     */
    private void setBackgroundForType(int type) {
        switch (type) {
            case 0:
                setConfirmBackground(R.drawable.qq_sure_betting);
                break;
            case 1:
                setConfirmBackground(R.drawable.pp_sure_betting);
                break;
            case 2:
                if (MainActivity.lotterySubType == 2) {
                    setConfirmBackground(R.drawable.five_sure_betting);
                } else if (MainActivity.lotterySubType == 3) {
                    setConfirmBackground(R.drawable.fifteen_sure_betting);
                } else if (MainActivity.lotterySubType == 4) {
                    setConfirmBackground(R.drawable.time_sure_betting);
                } else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22) {
                    setConfirmBackground(R.drawable.fivtime_sure_betting);
                } else {
                    setConfirmBackground(R.drawable.cqssc_sure_betting);
                }
                break;
            case 10:
                setConfirmBackground(R.drawable.wfc_sure_betting);
                break;
        }
    }

    // ==================== Bet Placement ====================
    public void placeBet(final String number) {
        // `number` is the comma-joined list. In overview mode the odds query uses only the first
        // number, and the account with the best quote receives the whole bet; otherwise the
        // account already selected is used.
        if (MainActivity.overviewMode) {
            if (numbers.size() == 0) {
                handler.sendEmptyMessage(MessageType.HIDE_PROGRESS);
                showMessageDialog("请至少选择一个号码!");
                return;
            }
            // "0" means false; any other value means true.
            boolean xian_or_not = !isXian.equals("0");
            queryOddsAcrossAccounts(numbers.get(0), xian_or_not, new LotteryServerApi.ResultCallback<BetOddsAndBalanceModel>() {
                @Override
                public void onResult(BetOddsAndBalanceModel oddsModel) {
                    super.onResult(oddsModel);
                    placeBetForAccount(oddsModel.getNetAccountModel(), number);
                }
            });
        } else {
            placeBetForAccount(MainActivity.selectedAccount, number);
        }
    }

    private void placeBetForAccount(NetAccountModel model, final String number) {
        // Company types other than 0, 1 and 2 send an empty log.
        String actualBetLog = "";
        if (model.getCompanyType() == 0) {
            actualBetLog = betLog;
        } else if (model.getCompanyType() == 2) {
            actualBetLog = betLog1688;
        } else if (model.getCompanyType() == 1) {
            actualBetLog = betLogShen;
        }
        // Copied into a final local so the anonymous callbacks below can read it.
        final String betLogForCompany = actualBetLog;
        // Submission waits in `onStart`, which `clearPrintedCompanies` calls only after every
        // pending clear has completed, or at once when nothing needs clearing.
        clearPrintedCompanies(new LotteryServerApi.ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // Sends the amount text exactly as typed, so the per-number amount goes to the
                // server unchanged.
                LotteryServerApi.selectApi(model).submitBet(BetNumberListActivity.this, model, number,
                        amountInput.getText().toString(), OPERATION_CODE, isXian, betNumberType,
                        betLogForCompany, operationCondition, new LotteryServerApi.ResultCallback<Integer>() {
                    @Override
                    public void onFailure(int status, String message, Throwable throwable) {
                        super.onFailure(status, message, throwable);
                        handler.sendEmptyMessage(MessageType.HIDE_PROGRESS);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        Message msg = Message.obtain();
                        msg.obj = message;
                        msg.what = MessageType.SHOW_ERROR;
                        handler.sendMessage(msg);
                        handler.sendEmptyMessage(MessageType.HIDE_PROGRESS);
                    }

                    @Override
                    public void onResult(Integer count) {
                        super.onResult(count);
                        BetRepository.getInstance().fetchBets(BetNumberListActivity.this, model, count, false, new LotteryServerApi.ResultCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                handler.sendEmptyMessage(MessageType.BET_SUCCESS);
                                handler.sendEmptyMessage(MessageType.HIDE_PROGRESS);
                            }
                        });
                    }
                });
            }
        });
    }

    // ==================== Odds Query ====================
    private void queryOddsAcrossAccounts(final String number, final boolean xian_or_not, final LotteryServerApi.ResultCallback<BetOddsAndBalanceModel> callback) {
        // State shared by the timer and the reply callbacks: 0 while the 350 ms window is open, 1
        // after it closes with no usable quote, 2 once a result has been handed on. A one-element
        // array is used so inner classes can change it and lock on it.
        final int[] state = {0};
        final ArrayList<SgHttpClient> httpClientArrayList = new ArrayList<>();
        final ArrayList<BetOddsAndBalanceModel> netModelList = new ArrayList<>();

        // Works on a copy, so dropping closed accounts does not change the list owned by
        // `MainActivity`.
        ArrayList<NetAccountModel> companys = new ArrayList<>(MainActivity.getAccountsForCurrentLottery());

        // Walks backwards so removing an entry does not shift the indices still to be visited; any
        // nonzero company status drops the account.
        for (int x = companys.size() - 1; x >= 0; x--) {
            if (MainActivity.getCompanyStatus(companys.get(x)) != 0) {
                companys.remove(x);
            }
        }

        // With no open account, nothing is requested and the progress dialog is closed.
        if (companys.isEmpty()) {
            showMessageDialog("所有公司目前已关盘!");
            handler.sendEmptyMessage(MessageType.HIDE_PROGRESS);
            return;
        }

        // After 350 ms, if any usable quote has arrived, the best of those is used and the
        // remaining requests are cancelled. Otherwise the state moves to 1 and the next usable
        // quote to arrive wins. The timer runs on its own thread, so it and the callbacks test and
        // set the state under a lock on it, and a hand-off already made (state 2) stands.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs once, so its timer thread can end now.
                timer.cancel();
                synchronized (state) {
                    if (state[0] == 2) {
                        return;
                    }
                    state[0] = 1;
                    if (!netModelList.isEmpty()) {
                        state[0] = 2;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleOddsList(netModelList, "", callback);
                            }
                        });
                        for (SgHttpClient client : httpClientArrayList) {
                            client.cancel();
                        }
                    }
                }
            }
        }, 350);

        // Shared between the callbacks of this query; it must start at zero to match
        // `companys.size()` at the last reply.
        responseCount = 0;
        for (int i = 0; i < companys.size(); i++) {
            NetAccountModel netAccountModel = companys.get(i);
            httpClientArrayList.add(
                    LotteryServerApi.selectApi(netAccountModel).getBetOddsAndBalance(
                            BetNumberListActivity.this, netAccountModel, number, xian_or_not, new LotteryServerApi.ResultCallback<BetOddsAndBalanceModel>() {
                                @Override
                                public void onResult(BetOddsAndBalanceModel oddsModel) {
                                    super.onResult(oddsModel);
                                    synchronized (state) {
                                        // A quote is kept when its odds are positive and either
                                        // its balance is positive or more than one number is being
                                        // bet. `parseDouble` throws on text that is not a number.
                                        if ((Double.parseDouble(oddsModel.getBalance()) > 0
                                                || numbers.size() > 1) && Double.parseDouble(oddsModel.getOdds()) > 0) {
                                            oddsModel.setNetAccountModel(netAccountModel);
                                            netModelList.add(oddsModel);
                                        }
                                        responseCount++;
                                        // Hands off early once the window has passed and a quote
                                        // is kept, or when the last account replies. Example with
                                        // 3 accounts: if the first kept quote comes after 350 ms,
                                        // it is used at once; if all 3 reply within the window and
                                        // none is kept, the empty list goes on and
                                        // `handleOddsList` shows the no-amount message.
                                        if ((!netModelList.isEmpty() && state[0] == 1)
                                                || (responseCount == companys.size() && state[0] != 2)) {
                                            timer.cancel();
                                            state[0] = 2;
                                            handleOddsList(netModelList, "", callback);
                                            for (SgHttpClient client : httpClientArrayList) {
                                                client.cancel();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errMsg) {
                                    super.onError(errMsg);
                                    responseCount++;
                                    synchronized (state) {
                                        if (responseCount == companys.size() && state[0] != 2) {
                                            timer.cancel();
                                            state[0] = 2;
                                            handleOddsList(netModelList, errMsg, callback);
                                        }
                                    }
                                }
                            }));
        }
    }

    /**
     * An empty list ends the bet with a message, using `errMsg` when given and a default
     * otherwise; otherwise the list is ordered by `OddsSorter` and its first entry is passed on.
     */
    final void handleOddsList(ArrayList<BetOddsAndBalanceModel> models, String errMsg, LotteryServerApi.ResultCallback<BetOddsAndBalanceModel> callback) {
        if (models.isEmpty()) {
            showMessageDialog(errMsg.isEmpty() ? "该号码已没有可下金额！" : errMsg);
            handler.sendEmptyMessage(MessageType.HIDE_PROGRESS);
            return;
        }
        OddsSorter.sort(models);
        callback.onResult(models.get(0));
    }

    /**
     * Reads comma-separated company ids from the "SevenStar" preferences. For each id, the first
     * print entry with that company id is cleared and counted. When no id matches, or none is
     * stored, the callback runs at once; otherwise it runs from the last clear's `onComplete`.
     * `Integer.valueOf` throws on an id that is not a number.
     */
    private void clearPrintedCompanies(LotteryServerApi.ResultCallback callback) {
        clearFinishCount = 0;
        clearRequestCount = 0;

        SharedPreferences preferences = getSharedPreferences("SevenStar", MODE_PRIVATE);
        String companyIdStr = preferences.getString("PrintCompanyId", "");

        if (!companyIdStr.isEmpty()) {
            boolean isPrinted = false;
            String[] companyIds = companyIdStr.split(",");
            for (int x = 0; x < companyIds.length; x++) {
                for (PrintDataModel printDataModel : BetRepository.getInstance().printData) {
                    if (printDataModel.getNetAccountModel().getCompanyId() ==
                            Integer.valueOf(companyIds[x]).intValue()) {
                        clearRequestCount++;
                        isPrinted = true;
                        clearCompanyPrint(printDataModel.getNetAccountModel(), false, printDataModel, callback);
                        break;
                    }
                }
            }
            if (!isPrinted) {
                callback.onStart();
            }
        } else {
            callback.onStart();
        }
    }

    /**
     * Reprints the ticket for one account. Its `onStart` clears that company in `BetRepository`,
     * errors are shown unless `silent` is set (the only call here passes false), and `onComplete`
     * adds to the finish count that releases the waiting bet.
     */
    private void clearCompanyPrint(final NetAccountModel netAccountModel, final boolean silent, PrintDataModel data, final LotteryServerApi.ResultCallback callback) {
        LotteryServerApi.selectApi(netAccountModel).reprintTicket(BetNumberListActivity.this, netAccountModel, data,
                new LotteryServerApi.ResultCallback() {
                    @Override
                    public void onMessage(String message) {
                        super.onMessage(message);
                        showMessageDialog(message);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        BetRepository.getInstance().clearCompany(BetNumberListActivity.this, netAccountModel);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        if (!silent) {
                            PromptDialog mesDialog = new PromptDialog(BetNumberListActivity.this);
                            mesDialog.show();
                            mesDialog.setMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        clearFinishCount++;
                        // Fires once the finish count reaches the request count, so the bet waits
                        // for every clear issued by `clearPrintedCompanies`.
                        if (clearFinishCount == clearRequestCount) {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    }
                });
    }

    // ==================== Handler ====================
    static class ActivityHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive; messages
         * that arrive after it is collected are dropped.
         */
        private final WeakReference<BetNumberListActivity> activityRef;

        public ActivityHandler(BetNumberListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BetNumberListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MessageType.SHOW_PROGRESS:
                    // Hides the keyboard so it does not sit over the blocking, non-cancelable
                    // progress dialog.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.amountInput.getWindowToken(), 0);
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setTitle("请稍候");
                    activity.progressDialog.setMessage("号码投注中...");
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                    activity.progressDialog.show();
                    break;

                case MessageType.HIDE_PROGRESS:
                    // Expects `SHOW_PROGRESS` to have run first, because that step creates this
                    // dialog.
                    activity.progressDialog.dismiss();
                    break;

                case MessageType.BET_SUCCESS:
                    ToastHelper.showShort("下注成功", activity);
                    // Result code 101 tells the caller that the bet went through before the screen
                    // closes.
                    activity.setResult(101);
                    activity.finish();
                    break;

                case MessageType.PLACE_BET:
                    // String concatenation turns the message object into the joined number string.
                    activity.placeBet("" + msg.obj);
                    break;

                case MessageType.SHOW_ERROR:
                    activity.showMessageDialog("" + msg.obj);
                    break;
            }
        }
    }
}
