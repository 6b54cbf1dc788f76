/*
 * Shows an account's missing bets for a chosen period as two lists: the top list has rows that can
 * be selected and cancelled, and the bottom list is read-only with its own count and total. On
 * create it loads with a null period, and that first result only fills the period spinner.
 * Choosing a period in the spinner loads again with that period, and the result fills both lists.
 * In overview mode each account for the current lottery is queried. Every response is tagged with
 * its account and merged into shared lists, and counts and totals are worked out again on the
 * device. Cancelling groups the selected rows by company, submits one request per account, and
 * reloads when the site accepts.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasaren.newfiveseven.R;
import com.brasaren.newfiveseven.integration.model.BetLackModel;
import com.brasaren.newfiveseven.integration.model.BetLackTableItemModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import app.account.ui.MessageDialog;
import app.account.ui.PromptDialog;
import app.bet.LotteryServerApi;
import app.media.DecimalMath;
import app.toast.AnalyticsLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every callback here touches the views and fields directly, so these fields are shared by the
 * click listeners, the network callbacks and both adapters.
 */
public class BetLackActivity extends BaseActivity {
    private Button backButton;
    private CheckBox selectAllCheckBox;
    private Button cancelBetsButton;
    private Spinner periodSpinner;
    private ListView betListView;
    private ListView delBetListView;
    private TextView totalLackText;
    private TextView totalDelLackText;

    private ArrayAdapter<String> periodAdapter;
    /**
     * Overview-mode accumulators: loadData clears them at the start of each round, and every
     * account response appends its tagged rows to them.
     */
    private ArrayList<BetLackTableItemModel> details;
    private ArrayList<BetLackTableItemModel> delDetails;
    /**
     * The most recent response from the server. In overview mode each response overwrites it, and
     * its detail lists are then refilled with the merged accumulators, so it always holds the
     * combined view.
     */
    private BetLackModel betLackModel;
    private BetLackAdapter betLackAdapter;
    private DelBetLackAdapter delBetLackAdapter;

    /**
     * finishedCount and canLoad keep overview loads from overlapping. canLoad is false from the
     * start of a round until finishedCount equals the number of accounts for the current lottery.
     */
    private int finishedCount = 0;
    private boolean canLoad = true;

    /**
     * Stays null until the spinner reports a selection; the reload after a cancel uses it.
     */
    private String selectedPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet_lack);
        AnalyticsLogger.logLoginEvent("BetLackActivity");

        this.periodSpinner = findViewById(R.id.periodSpinner);
        this.selectAllCheckBox = findViewById(R.id.selectAllCheckBox);
        this.backButton = findViewById(R.id.backButton);
        this.cancelBetsButton = findViewById(R.id.cancelBetsButton);
        this.betListView = findViewById(R.id.betListView);
        this.delBetListView = findViewById(R.id.delBetListView);
        this.totalLackText = findViewById(R.id.totalLackText);
        this.totalDelLackText = findViewById(R.id.totalDelLackText);
        // The listeners are field initializers, so they already exist when onCreate runs and can
        // be attached here.
        this.selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        this.backButton.setOnClickListener(clickListener);
        this.cancelBetsButton.setOnClickListener(clickListener);
        this.periodSpinner.setOnItemSelectedListener(itemSelectedListener);
        this.details = new ArrayList<>();
        this.delDetails  = new ArrayList<>();
        setupTheme(MainActivity.lotteryType);
        // A null period asks for the default data. The callbacks treat a null period as a request
        // to fill the spinner rather than the lists.
        loadData(null);
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The list may not be loaded yet
            if (betLackAdapter == null) {
                return;
            }
            // This marks every row model and asks the list to redraw. Rows hold their checked
            // state in the item models, not in the views.
            betLackAdapter.setAllSelected(isChecked);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                finish();
            } else if (view == cancelBetsButton) {
                if (betLackAdapter == null) {
                    return;
                }
                // The selection is captured now, and the confirm callback uses this same list
                // later.
                final ArrayList<BetLackTableItemModel> selected = betLackAdapter.getSelectedItems();
                if (!selected.isEmpty()) {
                    final MessageDialog dialog = new MessageDialog(BetLackActivity.this);
                    dialog.show();
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            submitBets(selected, selectedPeriod);
                        }
                    });
                } else {
                    PromptDialog dialog = new PromptDialog(BetLackActivity.this);
                    dialog.show();
                    dialog.setMessage(getString(R.string.betlack_no_selected));
                }
                // Unchecking fires the select-all listener, which clears every row's selected
                // flag. The captured list still keeps its items, so a later confirm submits them
                // all.
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                }
            }
        }
    };

    /**
     * In single-account mode every row belongs to the selected account, so the whole list goes out
     * in one request.
     */
    private void submitBets(ArrayList<BetLackTableItemModel> data, String period) {
        if (MainActivity.overviewMode) {
            // Group the selected items by company so each account submits its own
            HashMap<Integer, ArrayList<BetLackTableItemModel>> map = new HashMap<>();
            for (int i = 0; i < MainActivity.allAccounts.size(); i++) {
                map.put(MainActivity.allAccounts.get(i).getCompanyId(),
                        new ArrayList<BetLackTableItemModel>());
            }
            for (BetLackTableItemModel item : data) {
                map.get(item.getNetAccountModel().getCompanyId()).add(item);
            }
            for (Integer key : map.keySet()) {
                submitMissingBetsForAccount(map.get(key), period);
            }
        } else {
            submitMissingBetsForAccount(data, period);
        }
    }

    private void submitMissingBetsForAccount(ArrayList<BetLackTableItemModel> betLackTableItemModelArrayList, String period) {
        // An empty group returns before any request, so companies with no selected rows cost
        // nothing.
        if (betLackTableItemModelArrayList == null | betLackTableItemModelArrayList.isEmpty()) {
            return;
        }
        // Every row in a group has the same company id, so in overview mode the first row's
        // account speaks for the whole group.
        NetAccountModel model = MainActivity.overviewMode ? betLackTableItemModelArrayList.get(0).getNetAccountModel() : MainActivity.selectedAccount;
        LotteryServerApi api = LotteryServerApi.selectApi(model);
        api.submitMissingBets(this, model, betLackTableItemModelArrayList, period, new LotteryServerApi.ResultCallback() {
            @Override
            public void onMessage(String error) {
                super.onMessage(error);
                try {
                    // Any exception thrown while the dialog is shown is ignored, so an error
                    // message never crashes the activity.
                    showLogoutDialog(error);
                } catch (Exception ex) {

                }
            }
            // The APIs call onStart once the site has accepted the cancel, and the current
            // period is reloaded then.
            @Override
            public void onStart() {
                super.onStart();
                loadData(selectedPeriod);
            }
        });
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner adapter holds the period strings from the server, so the selected item
            // is the period itself.
            selectedPeriod = (String) parent.getItemAtPosition(position);
            loadData(selectedPeriod);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Single-account load with no merging. The server's counts and totals are shown as they
     * arrive.
     */
    private void loadBetLack(NetAccountModel model, final String period) {
        LotteryServerApi api = LotteryServerApi.selectApi(model);
        api.getBetLack(this, model, period, new LotteryServerApi.ResultCallback<BetLackModel>() {
            @Override
            public void onMessage(String error) {
                super.onMessage(error);
                try {
                    showLogoutDialog(error);
                } catch (Exception ex) {

                }
            }

            @Override
            public void onResult(BetLackModel result) {
                super.onResult(result);
                betLackModel = result;
                // On the first load only the spinner is filled. The lists appear once a period is
                // selected and this runs again with that period.
                if (period == null) {
                    setupPeriodSpinner();
                } else {
                    refreshViews();
                }
            }
        });
    }

    /**
     * Runs once for each account in an overview round. Responses may come back in any order; the
     * merged result does not depend on that order.
     */
    private void loadBetLackForAllAccounts(NetAccountModel model, final String period) {
        LotteryServerApi api = LotteryServerApi.selectApi(model);
        api.getBetLack(this, model, period, new LotteryServerApi.ResultCallback<BetLackModel>() {
            @Override
            public void onMessage(String error) {
                super.onMessage(error);
                try {
                    showLogoutDialog(error);
                } catch (Exception ex) {

                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Counts finished requests, whether they succeeded or not. With three accounts,
                // the third completion reopens loading and redraws from the fully merged model.
                finishedCount++;
                if (finishedCount == MainActivity.getAccountsForCurrentLottery().size()) {
                    canLoad = true;
                    // On a null-period round the accumulators stay empty, so this redraw shows the
                    // last account's own server figures.
                    refreshViews();
                }
            }

            @Override
            public void onResult(BetLackModel result) {
                super.onResult(result);
                betLackModel = result;
                if (period == null) {
                    setupPeriodSpinner();
                } else {
                    for (BetLackTableItemModel itemModel : result.getDetails()) {
                        // Each row is tagged with the account it came from. The company column and
                        // the grouping in submitBets both read this tag.
                        itemModel.setNetAccountModel(model);
                        details.add(itemModel);
                    }
                    for (BetLackTableItemModel itemModel : result.getDelDetails()) {
                        itemModel.setNetAccountModel(model);
                        delDetails.add(itemModel);
                    }
                    // The response's own rows are already copied into the accumulators, so
                    // clearing this list loses nothing. For example, if account A returns 2 rows
                    // and account B returns 3, the model holds 5 rows after B arrives.
                    betLackModel.getDetails().clear();
                    double totalMoney = 0.0d;
                    for (BetLackTableItemModel itemModel : details) {
                        betLackModel.getDetails().add(itemModel);
                        try {
                            // A money value that cannot be parsed is skipped. For example, "10",
                            // "abc" and "2.5" add up to 12.5.
                            totalMoney = DecimalMath.add(totalMoney, Double.parseDouble(itemModel.getBetLackMoney()));
                        } catch (NumberFormatException e) {

                        }
                    }
                    // The count and total are replaced with figures for the merged list, so the
                    // server's per-account figures are discarded.
                    betLackModel.setCount(betLackModel.getDetails().size());
                    betLackModel.setTotalLackMoney(String.valueOf(totalMoney));
                    // This repeats the same merge for the read-only list, using its own
                    // accumulator, count and total.
                    betLackModel.getDelDetails().clear();
                    double delMoney = 0.0d;
                    for (BetLackTableItemModel itemModel : delDetails) {
                        betLackModel.getDelDetails().add(itemModel);
                        try {
                            delMoney = DecimalMath.add(delMoney,
                                    Double.parseDouble(itemModel.getBetLackMoney()));
                        } catch (NumberFormatException e) {

                        }
                    }
                    betLackModel.setDelCount(betLackModel.getDelDetails().size());
                    betLackModel.setDelTotalLackMoney(String.valueOf(delMoney));
                    refreshViews();
                }
            }
        });
    }

    private void loadData(String period) {
        if (MainActivity.overviewMode) {
            // While a round is in progress, requests for more overview loads are dropped,
            // including a spinner change or a reload after a cancel. This keeps rows from two
            // rounds out of the same accumulators.
            if (canLoad) {
                canLoad = false;
                finishedCount = 0;
                details.clear();
                delDetails.clear();
                for (NetAccountModel model : MainActivity.getAccountsForCurrentLottery()) {
                    loadBetLackForAllAccounts(model, period);
                }
            }
        } else {
            // Single-account loads have no guard, so two quick requests can both land, and the
            // last one to arrive wins.
            loadBetLack(MainActivity.selectedAccount, period);
        }
    }

    private void setButtonBackground(int id) {
        // Both buttons get the same themed drawable.
        this.cancelBetsButton.setBackground(getResources().getDrawable(id));
        this.backButton.setBackground(getResources().getDrawable(id));
    }

    /**
     * Needs betLackModel to be set; it is only called from load callbacks. New adapters are built
     * on every refresh, so the checked state of rows is reset only through the item models.
     */
    private void refreshViews() {
        // The format takes the row count first and then the total money string.
        this.totalLackText.setText(String.format(getString(R.string.order_pending_hint_with_count),
                String.valueOf(betLackModel.getCount()), betLackModel.getTotalLackMoney()));
        this.totalDelLackText.setText(String.format(getString(R.string.order_pending_hint_with_count),
                String.valueOf(betLackModel.getDelCount()), betLackModel.getDelTotalLackMoney()));
        this.betLackAdapter = new BetLackAdapter(this, betLackModel.getDetails());
        this.betListView.setAdapter(betLackAdapter);
        this.delBetLackAdapter = new DelBetLackAdapter(this, betLackModel.getDelDetails());
        this.delBetListView.setAdapter(delBetLackAdapter);
    }

    private void setupPeriodSpinner() {
        // The adapter is made only once. Later null-period responses do not change the periods
        // offered.
        if (periodAdapter == null) {
            periodAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                    betLackModel.getPeriodNos());
            this.periodSpinner.setAdapter(periodAdapter);
        }
    }

    /**
     * Chooses the button style from the lottery type. Type 2 also looks at the sub type, and sub
     * types 5 and 22 share one style. A type not listed here keeps the drawable set by the layout.
     */
    private void setupTheme(int theme_id) {
        switch(theme_id) {
            case 0:
                setButtonBackground(R.drawable.theme_style_01_button);
                break;
            case 1:
                setButtonBackground(R.drawable.theme_style_02_button);
                break;
            case 2:
                int theme_sub_id = MainActivity.lotterySubType;
                if (theme_sub_id == 2) {
                    setButtonBackground(R.drawable.theme_style_03_button_cyan);
                } else if (theme_sub_id == 3) {
                    setButtonBackground(R.drawable.theme_style_03_button_red);
                } else if (theme_sub_id == 4) {
                    setButtonBackground(R.drawable.theme_style_03_button_purple);
                } else if (theme_sub_id == 5 || theme_sub_id == 22) {
                    setButtonBackground(R.drawable.theme_style_03_button_brown);
                } else {
                    setButtonBackground(R.drawable.theme_style_03_button_green);
                }
                break;
            case 10:
                setButtonBackground(R.drawable.theme_style_99_button);
                break;
            default:
                break;
        }
    }

    /**
     * Adapter for the top list. It holds the same list object as betLackModel's details, so it
     * shows the rows as the model holds them.
     */
    private class BetLackAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<BetLackTableItemModel> items;

        public BetLackAdapter(Context context, ArrayList<BetLackTableItemModel> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Returns the checked rows in list order; with no checked rows it returns an empty list.
         */
        private ArrayList<BetLackTableItemModel> getSelectedItems() {
            ArrayList<BetLackTableItemModel> selected = new ArrayList<>();
            for (BetLackTableItemModel item : items) {
                if (item.isSelected()) {
                    selected.add(item);
                }
            }
            return selected;
        }

        /**
         * The redraw request sits inside the loop, so an empty list changes nothing and triggers
         * no redraw.
         */
        public void setAllSelected(boolean selected) {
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
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BetLackViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bet_lack_table, parent,
                        false);
                viewHolder = new BetLackViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BetLackViewHolder) convertView.getTag();
            }
            BetLackTableItemModel item = (BetLackTableItemModel) getItem(position);
            viewHolder.numberText.setText(item.getBetLackNumber());
            viewHolder.moneyText.setText(item.getBetLackMoney());
            // Rows with no account, or with company id -1, hide the company column; otherwise it
            // shows the id plus one, so company 0 shows as "1".
            if (item.getNetAccountModel() == null || item.getNetAccountModel().getCompanyId() == -1) {
                viewHolder.companyText.setVisibility(View.GONE);
            } else {
                viewHolder.companyText.setText(String.valueOf(item.getNetAccountModel().getCompanyId() + 1));
                viewHolder.companyText.setVisibility(View.VISIBLE);
            }
            // Only the first row is drawn in red. The other rows are set back to black, because a
            // reused view may have been the red one.
            if (position == 0) {
                viewHolder.numberText.setTextColor(this.context.getResources().getColor(R.color.common_font_red));
                viewHolder.moneyText.setTextColor(this.context.getResources().getColor(R.color.common_font_red));
            } else {
                viewHolder.numberText.setTextColor(this.context.getResources().getColor(R.color.common_font_black));
                viewHolder.moneyText.setTextColor(this.context.getResources().getColor(R.color.common_font_black));
            }
            // Rows with odds status 5 or 8 get the highlight background, and all other rows are
            // set back to white.
            if (item.getOddsStatus() == 5 || item.getOddsStatus() == 8) {
                viewHolder.rowLayout.setBackgroundColor(this.context.getResources().getColor(R.color.total_lack_row_background));
            } else {
                viewHolder.rowLayout.setBackgroundColor(Color.WHITE);
            }
            // The new listener is attached before setChecked. Otherwise the reused view's old
            // listener, tied to another position, would copy this row's state into a different
            // item.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    items.get(position).setSelected(isChecked);
                }
            });
            viewHolder.checkBox.setChecked(items.get(position).isSelected());
            // The type marker shows for dictionary type ids at or above the threshold in
            // isSpecialType.
            if (isSpecialType(item.getDictNoTypeId())) {
                viewHolder.typeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeText.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class BetLackViewHolder {
            TextView numberText;
            TextView moneyText;
            TextView typeText;
            CheckBox checkBox;
            LinearLayout rowLayout;
            TextView companyText;

            public BetLackViewHolder(View view) {
                this.numberText = view.findViewById(R.id.numberText);
                this.moneyText = view.findViewById(R.id.moneyText);
                this.typeText = view.findViewById(R.id.typeText);
                this.checkBox = view.findViewById(R.id.checkBox);
                this.rowLayout = view.findViewById(R.id.rowLayout);
                this.companyText = view.findViewById(R.id.companyText);
            }
        }

    }

    /**
     * Adapter for the read-only bottom list. It has no checkboxes and no red first row, and its
     * company, background and type rules match the top list.
     */
    private class DelBetLackAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<BetLackTableItemModel> items;

        public DelBetLackAdapter(Context context, ArrayList<BetLackTableItemModel> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DelBetLackViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_del_bet_lack_table,
                        parent, false);
                viewHolder = new DelBetLackViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DelBetLackViewHolder) convertView.getTag();
            }
            BetLackTableItemModel item = (BetLackTableItemModel) getItem(position);
            viewHolder.numberText.setText(item.getBetLackNumber());
            viewHolder.moneyText.setText(item.getBetLackMoney());
            if (item.getNetAccountModel() == null || item.getNetAccountModel().getCompanyId() == -1) {
                viewHolder.companyText.setVisibility(View.GONE);
            } else {
                viewHolder.companyText.setVisibility(View.VISIBLE);
                viewHolder.companyText.setText(String.valueOf(item.getNetAccountModel().getCompanyId() + 1));
            }
            if (item.getOddsStatus() == 5 || item.getOddsStatus() == 8) {
                viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.total_lack_row_background));
            } else {
                viewHolder.rowLayout.setBackgroundColor(Color.WHITE);
            }
            if (isSpecialType(item.getDictNoTypeId())) {
                viewHolder.typeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeText.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class DelBetLackViewHolder {
            TextView numberText;
            TextView moneyText;
            TextView typeText;
            LinearLayout rowLayout;
            TextView companyText;


            public DelBetLackViewHolder(View view) {
                this.numberText = view.findViewById(R.id.numberText);
                this.moneyText = view.findViewById(R.id.moneyText);
                this.typeText = view.findViewById(R.id.typeText);
                // This row layout uses its own id, which differs from the top list's.
                this.rowLayout = view.findViewById(R.id.delRowLayout);
                this.companyText = view.findViewById(R.id.companyText);
            }
        }

    }

    /**
     * Type ids of 12 and above count as special, and both adapters use this test for the type
     * marker.
     */
    private boolean isSpecialType(int type) {
        return type >= 12;
    }

}
