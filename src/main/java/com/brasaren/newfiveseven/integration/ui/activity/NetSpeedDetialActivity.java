/*
 * Measures how fast each url of the chosen account's company responds, and repeats each test every
 * second until a 30 second timeout or a change of company. Picking a company in the spinner starts
 * a round stamped with the current time. startUrlSpeedTests then fetches the urls and appends
 * testUrls, and runSpeedTest starts one request per url. Each result passes through onSpeedResult,
 * which updates the list, records the delay and schedules SpeedCheckTask to rerun the test.
 * testStamp is shared with the timer threads, and any callback carrying an older stamp, or 0 after
 * a stop or timeout, is dropped.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.UrlSpeedModel;
import com.brasaren.newfiveseven.integration.ui.adapter.RecyclerViewNoBugLinearLayoutManager;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import adapter.NetSpeedAdapter;

import app.account.ui.PromptDialog;
import app.bet.LotteryServerApi;
import app.bet.NetSpeedNotifier;
import app.bet.UrlManager;
import app.net.ResponseHandler;
import app.net.SgHttpClient;
import app.toast.AnalyticsLogger;

import app.media.AppLogger;
import app.media.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;


public class NetSpeedDetialActivity extends BaseActivity {

    /**
     * Appended to every round's url list after the company urls, so they take the last indexes and
     * are tested alongside them.
     */
    public static String[] testUrls = new String[] { "https://www.baidu.com", "https://www.hinet.net"};
    /**
     * Delay before TimeoutTask ends a round: 30 000 ms.
     */
    private final int timeoutMillis = 30 * 1000;
    private TextView ipText;
    private Spinner companySpinner;
    private RecyclerView speedList;
    private NetSpeedAdapter speedAdapter;
    private PromptDialog loadingDialog;
    private Timer timeoutTimer;

    /**
     * Spinner choices in the same order as the spinner's names; position 0 is the account the
     * screen started with.
     */
    private ArrayList<NetAccountModel> accountList = new ArrayList<>();
    /**
     * One entry per tested url; an entry's index field is its position here, which onSpeedResult
     * uses to replace it.
     */
    private List<UrlSpeedModel> urlSpeedList = new ArrayList<>();
    /**
     * Parallel to urlSpeedList: delayHistories.get(i) holds the recent delay samples of url i.
     */
    private List<List<Long>> delayHistories = new ArrayList<>();
    /**
     * Reused for every notification, so listeners receive the same object carrying the index of
     * the latest update.
     */
    private DelayHistory delayHistory = new DelayHistory();

    private NetAccountModel currentAccount = new NetAccountModel();
    /**
     * Requests in flight, kept so that a new round, the timeout or onStop can cancel them.
     */
    private List<SgHttpClient> speedTasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Identifies the current round, and 0 means no round is running. It is package visible so
     * SpeedCheckTask can compare against it from its timer thread.
     */
    long testStamp = 0;
    /**
     * Start time of the latest round; a TimeoutTask ends a round only while its own start time
     * still equals this.
     */
    private long lastTestTime = 0;

    /**
     * Payload posted to NetSpeedNotifier: which url just got a sample, plus the sample lists held
     * by reference rather than copied.
     */
    public class DelayHistory {
        private int index;
        private List<List<Long>> delays;

        public int getIndex() {
            return index;
        }

        public List<List<Long>> getDelays() {
            return delays;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setDelays(List<List<Long>> delays) {
            this.delays = delays;
        }
    }

    private void clearSpeedTasks() {
        // The timeout clears the list on its Timer thread while the UI thread adds to it.
        synchronized (speedTasks) {
            for (SgHttpClient task : speedTasks) {
                task.cancel();
            }
            speedTasks.clear();
        }
    }

    /**
     * Stops the pending timeout, if any, so its TimeoutTask never runs.
     */
    private void cancelTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    /**
     * Zeroing testStamp makes every pending callback and retry discard itself, which ends the
     * per-url repeat loops.
     */
    private void resetSpeedState() {
        testStamp = 0;
        lastTestTime = 0;
        delayHistories.clear();
        urlSpeedList.clear();
        accountList.clear();
    }

    /**
     * Shows the device's public IP by asking a public lookup service for JSON and reading its ip
     * field. A failed request or an unparsable reply only logs and leaves the text unchanged.
     */
    private void fetchPublicIp() {
        SgHttpClient sgHttpClient = new SgHttpClient();
        UrlManager.getInstance();
        String ipUrl = "https://api.ipify.org/?format=json";

        sgHttpClient.get(ipUrl, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    AppLogger.log("NetSpeedDetialActivity", "content = :" + content);
                    JSONObject object = new JSONObject(content);
                    String ip = object.getString("ip");
                    ipText.setText(ip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                AppLogger.log("NetSpeedDetialActivity", "content = :" + content);
            }


        });
    }

    /**
     * stamp is the round this call belongs to; the url fetch is asynchronous, so the round may be
     * over by the time it answers.
     */
    private void startUrlSpeedTests(final long stamp) {
        LotteryServerApi api = LotteryServerApi.selectApi(currentAccount);
        api.getCompanyUrls(this, currentAccount, new LotteryServerApi.ResultCallback<List<String>>() {
            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onResult(List<String> urls) {
                super.onResult(urls);
                // Ignore results of a test round that has been replaced or stopped
                if (stamp != testStamp) return;
                if (stamp == 0) return;

                // The callback's list is extended in place; with five company urls and two test
                // urls the round tests seven, indexes 0 to 6.
                if(testUrls.length > 0) {
                    for (String url : testUrls) {
                        urls.add(url);
                    }
                }

                // Index i starts at 0, which matches positions only because urlSpeedList was
                // emptied when the round began; each url also gets an empty delay list, keeping
                // both lists parallel.
                for (int i = 0; i < urls.size(); i++) {
                    UrlSpeedModel testUrl = new UrlSpeedModel();
                    testUrl.setIndex(i);
                    testUrl.setUrl(urls.get(i));
                    urlSpeedList.add(testUrl);
                    delayHistories.add(new ArrayList<Long>());
                }
                speedAdapter.setUrls(urlSpeedList);
                // Every url is tested at once, and each then keeps itself repeating through
                // onSpeedResult.
                for (UrlSpeedModel url : urlSpeedList) {
                    runSpeedTest(url, currentAccount);
                }
            }
        });
    }

    /**
     * Puts the current account first, then every other account whose company id differs. For ids
     * 1, 2, 3 with current id 2, both accountList and the names become 2, 1, 3, so a spinner
     * position indexes accountList directly.
     */
    private void setupCompanySpinner() {
        ArrayList<NetAccountModel> accounts = new ArrayList<>();
        for (NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
            accounts.add(new NetAccountModel(account));
        }
        accountList.clear();

        String[] companyNameArray = new String[accounts.size()];
        accountList.add(currentAccount);
        companyNameArray[0] = currentAccount.getCompanyName();

        for (NetAccountModel account : accounts) {
            if (account.getCompanyId() != currentAccount.getCompanyId()){
                accountList.add(account);
                AppLogger.log("NetSpeedDetialActivity", "companyNameArray.length = :" + companyNameArray.length);
                companyNameArray[accountList.size() - 1] = account.getCompanyName();
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item
                , companyNameArray);
        companySpinner.setAdapter(adapter);
        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.disableTemporarily(companySpinner);
                clearSpeedTasks();
                // Zeroed before the lists are cleared, so results arriving in between are dropped
                // by the stamp checks instead of indexing emptied lists.
                testStamp = 0;
                delayHistories.clear();
                urlSpeedList.clear();
                currentAccount = accountList.get(position);
                speedAdapter.setCurrentAccount(currentAccount);
                AppLogger.log("NetSpeedDetialActivity", "mUrlSpeedModelList.size() = :" + urlSpeedList.size());
                speedAdapter.setUrls(urlSpeedList);
                // Set before startUrlSpeedTests so the url callback finds its stamp equal to the
                // current one.
                testStamp = System.currentTimeMillis();
                startUrlSpeedTests(testStamp);
                // The new TimeoutTask is tied to this value, so any older timeout sees a different
                // lastTestTime and does nothing.
                lastTestTime = System.currentTimeMillis();
                new TimeoutTask().startTimeout(lastTestTime);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_speed_detial);

        AnalyticsLogger.logLoginEvent("NetSpeedDetialActivity");

        ipText = findViewById(R.id.ipTextView);
        companySpinner = findViewById(R.id.companySpinner);
        speedList = findViewById(R.id.speedList);
        LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        speedList.setLayoutManager(layoutManager);
        speedList.getItemAnimator().setChangeDuration(0L);

        Button close = findViewById(R.id.closeButton);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        companySpinner.setEnabled(false);
        currentAccount = new NetAccountModel(MainActivity.selectedAccount);
        speedAdapter = new NetSpeedAdapter(urlSpeedList, this, currentAccount);
        speedList.setAdapter(speedAdapter);
        fetchPublicIp();
        setupCompanySpinner();
        loadingDialog = new PromptDialog(this);
        lastTestTime = System.currentTimeMillis();
        new TimeoutTask().startTimeout(lastTestTime);
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearSpeedTasks();
        resetSpeedState();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        cancelTimer();

    }

    // Ends the speed test after the timeout unless a newer test round was started
    private class TimeoutTask extends TimerTask {
        /**
         * Start time of the round this timeout guards.
         */
        long startedAt = 0;

        /**
         * Keeps a single timeout active by cancelling the previous timer first; a new TimeoutTask
         * is needed each time because a TimerTask can be scheduled only once.
         */
        public void startTimeout(long lastTestTime) {
            if (timeoutTimer != null) {
                cancelTimer();
            }
            timeoutTimer = new Timer();
            timeoutTimer.schedule(this, timeoutMillis);
            startedAt = lastTestTime;
        }

        @Override
        public void run() {
            if (startedAt == lastTestTime) {
                // Zeroing testStamp stops every repeat loop; the dialog, which tells the user the
                // test has ended and can be run again, is shown through runOnUiThread because run
                // executes on the Timer thread.
                clearSpeedTasks();
                testStamp = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.show();
                        loadingDialog.setMessage("测速已结束，如需要请再次点击测速。");
                    }
                });
            }
        }
    }

    /**
     * index must be in range of delayHistories, which startUrlSpeedTests sized to the url count. A
     * url with 30 samples drops its oldest to reach 29, then the new sample makes 30 again.
     */
    private void recordDelay(int index, long delTime) {
        List<Long> delays = delayHistories.get(index);
        // Keep at most the latest 30 samples per url
        while (!delays.isEmpty() && delays.size() >= 30) {
            delays.remove(0);
        }

        delays.add(delTime);
        delayHistories.set(index, delays);
        speedAdapter.setDelaySamples(delayHistories);

        // The shared holder is updated and posted after every sample and carries the live lists,
        // not a snapshot.
        delayHistory.setIndex(index);
        delayHistory.setDelays(delayHistories);
        NetSpeedNotifier.getInstance().postSpeedDetail(delayHistory);
    }

    /**
     * Drops a result when its round is no longer current, when no round is running or when the
     * lists were emptied. Otherwise it replaces the url's entry, refreshes its row, records the
     * delay and schedules the next test.
     */
    void onSpeedResult(long stamp, NetAccountModel account, UrlSpeedModel urlSpeed, UrlSpeedModel usingSpeedModel) {
        if (stamp != testStamp) {
            AppLogger.log("NetSpeedDetialActivity", "on the other thread");
            return;
        }

        if (stamp == 0) {
            AppLogger.log("NetSpeedDetialActivity", "on the other thread");
            return;
        }

        if (urlSpeedList.size() == 0) {
            AppLogger.log("NetSpeedDetialActivity", "on the other thread");
            return;
        }

        urlSpeedList.set(urlSpeed.getIndex(), urlSpeed);
        speedAdapter.refreshItem(urlSpeed.getIndex());
        recordDelay(urlSpeed.getIndex(), urlSpeed.getDelTime());


        // Repeat the test for this url after one second
        Timer timer = new Timer(true);
        TimerTask task = new SpeedCheckTask(this, stamp, timer, usingSpeedModel, urlSpeed, account);

        // Checked again because the timeout thread may have zeroed testStamp while this result was
        // being recorded.
        if (stamp != testStamp) {
            timer.cancel();
        } else {
            timer.schedule(task, 1000);
        }
    }

    /**
     * Starts one request for a url under the current testStamp; the api hands that stamp back in
     * onUpdate, so onSpeedResult can tell rounds apart. A returned request is kept so it can be
     * cancelled.
     */
    final void runSpeedTest(final UrlSpeedModel urlSpeed, final NetAccountModel account) {
        AppLogger.log("NetSpeedDetialActivity", "runNetSpeed index = :" + urlSpeed.getIndex());

        LotteryServerApi api = LotteryServerApi.selectApi(account);
        SgHttpClient task = api.testUrlSpeed(this, account, urlSpeed, testStamp, new LotteryServerApi.ResultCallback<UrlSpeedModel>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onUpdate(UrlSpeedModel model, String content, long stamp) {
                super.onResult(model);
                onSpeedResult(stamp, account, urlSpeed, model);
                // When the tested url is the company's own address, the reply carries an ip field
                // that replaces the value shown by fetchPublicIp.
                if (urlSpeed.getUrl().equals(currentAccount.getCompanyAdress())&&!TextUtils.isEmpty(content)){
                    try {
                        // The response wraps the JSON in parentheses
                        int openIndex = content.indexOf("(");
                        int closeIndex = content.lastIndexOf(")");
                        String json = content.substring(openIndex + 1, closeIndex);

                        JSONObject object = new JSONObject(json);
                        String ip = object.getString("ip");
                        ipText.setText(ip);
                    } catch (JSONException | IndexOutOfBoundsException e) {
                        // A reply without the parentheses leaves the IP as it was.
                        e.printStackTrace();
                    }
                }

            }
        });
        if (task != null) {
            speedTasks.add(task);
        }
    }
}
