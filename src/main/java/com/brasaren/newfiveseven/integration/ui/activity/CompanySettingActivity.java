/*
 * Edits or adds one company account from a list passed in by intent, then writes the whole list
 * back through AccountDao. On confirm, the inputs are checked and the server is asked which
 * lottery the address serves. saveAccount then builds a new model, and persistAccounts slots it
 * in, regroups by lottery, sorts, renumbers ids and saves each entry. If the server names no
 * lottery, the user must pick one from the spinner and confirm again. The clean button blanks the
 * form and turns the next confirm into a delete of the current entry, shifting later ids down.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import app.cookie.StringUtil;

import app.bet.LotteryServerApi;

import app.storage.AccountDao;

import app.toast.AnalyticsLogger;

import app.toast.ToastHelper;

import app.media.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class CompanySettingActivity extends BaseActivity {
    private EditText accountEdit;
    /**
     * Every account in id order. Each save replaces the slot at companyIndex, or appends for a new
     * account, and then rebuilds the list.
     */
    private ArrayList<NetAccountModel> accountList;
    private AccountDao accountStore;
    private EditText addressEdit;
    private Button cancelButton;
    private EditText companyNameEdit;
    /**
     * Position of the edited entry in accountList, also used as the id passed to findCompanyById.
     */
    private int companyIndex;
    private Button confirmButton;
    /**
     * Stored entry for companyIndex. An id of -1 marks a new account in persistAccounts, and its
     * name keys the stored value that is moved on rename and removed on delete.
     */
    private NetAccountModel currentAccount;
    /**
     * Set only by the clean button; once true, confirm deletes instead of saving.
     */
    private boolean isNewEntry;
    private LinearLayout loadingLayout;
    private String lotteryName = "";
    private TextView lotteryLabel;
    private Spinner lotterySpinner;
    /**
     * The index of each entry fixes the type and sub type chosen in onItemSelected, so reordering
     * this array changes what is saved.
     */
    private String[] lotteryNames;
    /**
     * Both stay -1 until the spinner sets them; lotteryType -1 tells detectLottery that nothing
     * was chosen.
     */
    private int lotterySubType = -1;
    private int lotteryType = -1;
    private EditText passwordEdit;

    /**
     * Shows the loading view and asks the server about the entered address. The result is used as
     * [0] lottery name, [1] lottery type, [2] company type, [3] sub type. A null result saves
     * nothing and only re-enables confirm.
     */
    private void detectLottery() {
        this.loadingLayout.setVisibility(View.VISIBLE);
        // The typed address gets an http prefix if it lacks one, then passes through
        // rewriteCompanyHost with the current account before the query.
        LotteryServerApi.queryLotteryType(this, AppUtils.rewriteCompanyHost(AppUtils.ensureHttpPrefix(addressEdit.getText().toString()), currentAccount), new LotteryServerApi.ResultCallback<String[]>() {
            @Override
            public void onResult(String[] result) {
                super.onResult(result);
                if (result == null) {
                    loadingLayout.setVisibility(View.GONE);
                    confirmButton.setEnabled(true);
                    return;
                }
                // Even with an empty name, result[2] is still read as the company type, so the
                // array needs at least three entries.
                if (result[0].isEmpty()) {
                    // Server did not report a lottery, fall back to the spinner selection
                    if (lotteryType == -1) {
                        // Shows the spinner so the user can choose; the next confirm reruns
                        // validation and the whole query.
                        lotteryLabel.setText("彩种: ");
                        lotterySpinner.setVisibility(View.VISIBLE);
                        lotterySpinner.setSelection(0);
                        ToastHelper.showShort("请选择彩种", getApplicationContext());
                        confirmButton.setEnabled(true);
                    } else {
                        // Uses the spinner's name, type and sub type but the server's company
                        // type; Integer.valueOf throws on non-numeric text.
                        saveAccount(lotteryName, lotteryType, Integer.valueOf(result[2]), lotterySubType);
                    }
                } else {
                    lotterySpinner.setVisibility(View.GONE);
                    lotteryLabel.setText("彩种: " + result[0]);
                    // Each numeric entry is parsed with Integer.valueOf, so non-numeric text
                    // throws here; saveAccount also finishes the activity.
                    saveAccount(result[0], Integer.valueOf(result[1]), Integer.valueOf(result[2]), Integer.valueOf(result[3]));
                }
                // Reached in both non-null branches, including the one that asks for a choice, so
                // the back key works again afterwards.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks stop at the first failure, which shows a toast and returns false. The order is: name
     * too long, then empty name, account or password. If address, account and name all equal the
     * stored entry, the duplicate scan is skipped. Otherwise each entry with a different company
     * id is compared for the same name, and for the same account on the same host suffix.
     */
    private boolean validateInputs() {
        // Length counts chars, so two characters pass and three fail.
        if (companyNameEdit.getText().toString().length() > 2) {
            companyNameEdit.requestFocus();
            ToastHelper.showShort("公司名称不能大于2个汉字.", this);
            return false;
        } else if (companyNameEdit.getText().toString().equals("")) {
            ToastHelper.showShort("公司名称不能为空", this);
            return false;
        } else if (accountEdit.getText().toString().equals("")) {
            accountEdit.requestFocus();
            ToastHelper.showShort("账号不能为空", this);
            return false;
        } else if (passwordEdit.getText().toString().equals("")) {
            passwordEdit.requestFocus();
            ToastHelper.showShort("密码不能为空", this);
            return false;
        } else if (addressEdit.getText().toString().equals(currentAccount.getCompanyAdress()) && accountEdit.getText().toString().equals(currentAccount.getAccout()) && companyNameEdit.getText().toString().equals(currentAccount.getCompanyName())) {
            return true;
        } else {
            Iterator<NetAccountModel> it = accountList.iterator();
            while (it.hasNext()) {
                NetAccountModel account = it.next();
                // The entry being edited is skipped by company id, so it never conflicts with
                // itself.
                if (currentAccount.getCompanyId() != account.getCompanyId()) {
                    if (account.getCompanyName().equals(companyNameEdit.getText().toString())) {
                        companyNameEdit.requestFocus();
                        ToastHelper.showShort("已存在相同的公司名称!", this);
                        return false;
                    }
                    // Same account on the same domain (ignoring the first host label) is a duplicate
                    String newAdress = Uri.parse(AppUtils.ensureHttpPrefix(addressEdit.getText().toString())).getHost();
                    // Example: hosts a.b.c and d.b.c both reduce to .b.c, so the same account on
                    // either is a duplicate. A new host with no dot skips the domain check for
                    // every entry.
                    int index = newAdress.indexOf(".");
                    if (index != -1) {
                        newAdress = newAdress.substring(index);
                        String oldAdress = Uri.parse(AppUtils.ensureHttpPrefix(account.getCompanyAdress())).getHost();
                        int oldIndex = oldAdress.indexOf(".");
                        if (oldIndex != -1 && oldAdress.substring(oldIndex).equals(newAdress) && account.getAccout().equals(accountEdit.getText().toString())) {
                            accountEdit.requestFocus();
                            ToastHelper.showShort("已存在相同的帐号!", this);
                            return false;
                        }
                    } else {
                        continue;
                    }
                }
            }
            return true;
        }
    }

    private void deleteCurrentAccount() {
        // A new entry (companyIndex == size) has nothing stored to delete.
        if (companyIndex >= accountList.size()) {
            return;
        }
        // Shifts later entries down one id and saves them. Example: with four entries and index 1,
        // entries 2 and 3 are saved as ids 1 and 2, and the old last id 3 is deleted. Only the
        // store changes, not accountList.
        for (int i = companyIndex + 1; i < accountList.size(); i++) {
            NetAccountModel accountModel = accountList.get(i);
            accountModel.setCompanyId(i - 1);
            accountStore.saveCompany(accountModel);
        }
        accountStore.deleteCompanyById(accountList.size() - 1);
        // Drops the stored value keyed by the deleted entry's company name.
        removeStoreValue(currentAccount.getCompanyName());
    }

    /**
     * Drops an input chunk only when it is exactly one space or one newline. Returning null keeps
     * the chunk as typed. setFilters replaces any filters already on the field.
     */
    private void addNoSpaceFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        }});
    }

    private void bindViews() {
        this.companyNameEdit = findViewById(R.id.et_company_name);
        this.addressEdit = findViewById(R.id.et_address);
        this.accountEdit = findViewById(R.id.et_account);
        this.passwordEdit = findViewById(R.id.et_password);
        this.cancelButton = findViewById(R.id.btn_cancel);
        this.confirmButton = findViewById(R.id.btn_confirm);
        this.lotteryLabel = findViewById(R.id.lottery);
        this.lotterySpinner = findViewById(R.id.lottery_spinner);
        this.loadingLayout = findViewById(R.id.loading);
    }

    private void readIntentExtras() {
        this.accountStore = new AccountDao(this);
        // companyIndex arrives as a string extra and is parsed, so a missing or non-numeric value
        // throws here. This must run first in onCreate because setupViews uses accountStore.
        this.companyIndex = Integer.parseInt(getIntent().getStringExtra("companyIndex"));
        this.accountList = (ArrayList) getIntent().getSerializableExtra("accounts");
    }

    private void setupViews() {
        addNoSpaceFilter(this.companyNameEdit);
        // The address field gets the normalising filter instead of the no-space filter.
        this.addressEdit.setFilters(new InputFilter[]{CompanySettingActivity::filterAddressInput});
        addNoSpaceFilter(this.accountEdit);
        this.lotteryNames = new String[]{"请选择彩种", "七星彩", "排列五", "台湾四星彩", "重庆7时彩", "幸运五星彩", "新疆7时彩", "英国时时彩", "台湾宾果彩"};
        // Position 0 is a prompt: it is drawn grey and reported as disabled, so it cannot be
        // picked from the drop-down, though setSelection(0) still selects it.
        this.lotterySpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.item_text_spinner, this.lotteryNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                convertView = super.getDropDownView(position, convertView, parent);
                ((TextView) convertView).setTextColor(position == 0 ?  Color.GRAY :  Color.BLACK);
                return convertView;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        });
        this.lotterySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int tvColor =  position == 0 ?  Color.GRAY :  Color.BLACK;
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(tvColor);
                }
                CompanySettingActivity.this.lotteryName = CompanySettingActivity.this.lotteryNames[position];
                // Position 0 gives type -1, 1 gives 0, 2 gives 1 and 3 gives 10. Positions 4 to 8
                // give type 2 with a sub type found by name; for example, position 5 gives type 2,
                // sub type 2.
                if (position <= 2) {
                    CompanySettingActivity.this.lotteryType = position - 1;
                } else if (position == 3) {
                    CompanySettingActivity.this.lotteryType = 10;
                } else {
                    CompanySettingActivity.this.lotteryType = 2;
                    if (CompanySettingActivity.this.lotteryNames[position].equals("重庆7时彩")) {
                        CompanySettingActivity.this.lotterySubType = 1;
                    } else if (CompanySettingActivity.this.lotteryNames[position].equals("新疆7时彩")) {
                        CompanySettingActivity.this.lotterySubType = 3;
                    } else if (CompanySettingActivity.this.lotteryNames[position].equals("英国时时彩")) {
                        CompanySettingActivity.this.lotterySubType = 4;
                    } else if (CompanySettingActivity.this.lotteryNames[position].equals("台湾宾果彩")) {
                        CompanySettingActivity.this.lotterySubType = 5;
                    } else if (CompanySettingActivity.this.lotteryNames[position].equals("幸运五星彩")) {
                        CompanySettingActivity.this.lotterySubType = 2;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The stored entry for companyIndex decides whether the form is prefilled; an empty
        // company name skips prefilling.
        this.currentAccount = this.accountStore.findCompanyById(this.companyIndex);
        if (!TextUtils.isEmpty(this.currentAccount.getCompanyName())) {
            this.companyNameEdit.setText(this.currentAccount.getCompanyName());
            this.addressEdit.setText(this.currentAccount.getCompanyAdress());
            this.accountEdit.setText(this.currentAccount.getAccout());
            this.passwordEdit.setText(this.currentAccount.getPwd());
            this.lotteryLabel.setText("彩种: ");
            this.lotterySpinner.setVisibility(View.VISIBLE);
            int spinPosition = 0;
            // The loop keeps the last matching name, and no match leaves position 0. The new
            // selection reaches onItemSelected, which sets the lottery fields that detectLottery
            // falls back on.
            for (int i = 0; i < this.lotteryNames.length; i++) {
                if (this.lotteryNames[i].equals(this.currentAccount.getLotteryName())) {
                    spinPosition = i;
                }
            }
            this.lotterySpinner.setSelection(spinPosition);
        }
    }

    /**
     * Returning the normalised text replaces the typed chunk; returning null accepts it unchanged,
     * as it does for null input.
     */
    private static CharSequence filterAddressInput(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        if (charSequence != null) {
            String filteredStr = StringUtil.normalize(charSequence.toString());
            if (!filteredStr.equals(charSequence.toString())) {
                return filteredStr;
            }
        }
        return null;
    }

    /**
     * Builds a fresh model from the form and the given lottery values instead of editing
     * currentAccount. persistAccounts assigns the company id. Only the user agent is carried over,
     * and only when the old entry has one.
     */
    private void saveAccount(String lotteryName, int lotteryType, int companyType, int lotterySubType) {
        NetAccountModel newAccount = new NetAccountModel();
        newAccount.setCompanyName(this.companyNameEdit.getText().toString());
        newAccount.setCompanyAdress(this.addressEdit.getText().toString());
        newAccount.setAccout(this.accountEdit.getText().toString());
        newAccount.setPwd(this.passwordEdit.getText().toString());
        newAccount.setLotteryName(lotteryName);
        newAccount.setLotteryType(lotteryType);
        newAccount.setLotterySubType(lotterySubType);
        newAccount.setCompanyType(companyType);
        newAccount.setEnable(true);
        if (!TextUtils.isEmpty(this.currentAccount.getUserAgent())) {
            newAccount.setUserAgent(this.currentAccount.getUserAgent());
        }
        persistAccounts(newAccount);
        ToastHelper.showShort("保存成功", this);
        finish();
    }

    private void setupClickListeners() {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("CompanySetting_confirm");
                if (!isNewEntry) {
                    // Confirm is disabled before validation so a second tap cannot start another
                    // query. It is re-enabled here on failure, or by detectLottery when nothing
                    // gets saved.
                    confirmButton.setEnabled(false);
                    if (validateInputs()) {
                        detectLottery();
                    } else {
                        confirmButton.setEnabled(true);
                    }
                } else if (isNewEntry) {
                    // After the clean button, confirm removes the current entry from the store
                    // instead of saving the blank form.
                    deleteCurrentAccount();
                    finish();
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanySettingActivity.this.finish();
            }
        });
        findViewById(R.id.btn_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("CompanySetting_clean");
                companyNameEdit.setText("");
                addressEdit.setText("");
                accountEdit.setText("");
                passwordEdit.setText("");
                lotteryLabel.setText("彩种: ");
                // From here on confirm deletes; the lottery fields go back to their initial unset
                // values.
                isNewEntry = true;
                lotteryType = -1;
                lotterySubType = -1;
                lotteryName = "";
                lotterySpinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the whole list. It inserts or replaces the new model, groups by lottery, sorts each
     * group, then renumbers ids from 0 and saves every entry.
     */
    private void persistAccounts(NetAccountModel newAccount) {
        String storedValue;
        NetAccountModel accountModel;
        ArrayList<NetAccountModel> sevenMinuteList = new ArrayList();
        ArrayList<NetAccountModel> sevenStarList = new ArrayList();
        ArrayList<NetAccountModel> fiveDigitList = new ArrayList();
        ArrayList<NetAccountModel> integrationList = new ArrayList();
        ArrayList<NetAccountModel> luckyFiveList = new ArrayList();
        ArrayList<NetAccountModel> fourDigitList = new ArrayList();
        ArrayList<NetAccountModel> xinjiangList = new ArrayList();
        ArrayList<NetAccountModel> ukList = new ArrayList();
        ArrayList<NetAccountModel> bingoList = new ArrayList();
        ArrayList<ArrayList<NetAccountModel>> accountListLists = new ArrayList();
        // The add order fixes the output order of the groups, and the loop's indexes refer to it.
        // Group 0 is type 0, 1 is type 2 with any other sub type, 2 is sub type 2, 3 is type 1, 4
        // is type 99 and 5 is type 10. Groups 6 to 8 are sub types 3, 4, and 5 or 22.
        accountListLists.add(sevenStarList);
        accountListLists.add(sevenMinuteList);
        accountListLists.add(luckyFiveList);
        accountListLists.add(fiveDigitList);
        accountListLists.add(integrationList);
        accountListLists.add(fourDigitList);
        accountListLists.add(xinjiangList);
        accountListLists.add(ukList);
        accountListLists.add(bingoList);
        // A current id of -1 appends the new account. Otherwise it replaces the entry at
        // companyIndex, and a rename first moves the stored value from the old name key to the new
        // one.
        if (this.currentAccount.getCompanyId() == -1) {
            this.accountList.add(newAccount);
        } else {
            if (!this.currentAccount.getCompanyName().equals(newAccount.getCompanyName())) {
                storedValue = getStoreString(this.currentAccount.getCompanyName(), "");
                putStoreString(newAccount.getCompanyName(), storedValue);
                removeStoreValue(this.currentAccount.getCompanyName());
            }
            this.accountList.remove(this.companyIndex);
            this.accountList.add(this.companyIndex, newAccount);
        }
        // Group accounts by lottery type and sub type
        Iterator<NetAccountModel> it = this.accountList.iterator();
        while (it.hasNext()) {
            accountModel = it.next();
            // An account whose type is none of 0, 1, 2, 10 or 99 joins no group, so it is not in
            // the rebuilt list.
            if (accountModel.getLotteryType() == 0) {
                accountListLists.get(0).add(accountModel);
            } else if (accountModel.getLotteryType() == 1) {
                accountListLists.get(3).add(accountModel);
            } else if (accountModel.getLotteryType() == 2) {
                if (accountModel.getLotterySubType() == 2) {
                    accountListLists.get(2).add(accountModel);
                } else if (accountModel.getLotterySubType() == 3) {
                    accountListLists.get(6).add(accountModel);
                } else if (accountModel.getLotterySubType() == 4) {
                    accountListLists.get(7).add(accountModel);
                } else if (accountModel.getLotterySubType() == 5 || accountModel.getLotterySubType() == 22) {
                    accountListLists.get(8).add(accountModel);
                } else {
                    accountListLists.get(1).add(accountModel);
                }
            } else if (accountModel.getLotteryType() == 99) {
                accountListLists.get(4).add(accountModel);
            } else if (accountModel.getLotteryType() == 10) {
                accountListLists.get(5).add(accountModel);
            }
        }
        this.accountList.clear();
        Iterator<ArrayList<NetAccountModel>> groupIterator = accountListLists.iterator();
        while (groupIterator.hasNext()) {
            ArrayList<NetAccountModel> subList = groupIterator.next();
            // Accounts with company type 0 come first within each group
            Collections.sort(subList, new Comparator<NetAccountModel>() {
                @Override
                public int compare(NetAccountModel lhs, NetAccountModel rhs) {
                    int lhsType = lhs.getCompanyType();
                    int rhsType = rhs.getCompanyType();
                    if (lhsType != 0) {
                        lhsType = 1;
                    }
                    if (rhsType != 0) {
                        rhsType = 1;
                    }
                    // Collections.sort is stable, so company types 3, 0, 1 become 0, 3, 1: only
                    // the zero moves ahead and the others keep their order.
                    return lhsType - rhsType;
                }
            });
            Iterator<NetAccountModel> accountIterator = subList.iterator();
            while (accountIterator.hasNext()) {
                this.accountList.add(accountIterator.next());
            }
        }
        // Ids are reassigned from list position, so each saved id equals the entry's new place; a
        // new account sorted to third place is saved as id 2.
        for (int i = 0; i < this.accountList.size(); i++) {
            accountModel = this.accountList.get(i);
            accountModel.setCompanyId(i);
            this.accountStore.saveCompany(accountModel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_setting);
        AnalyticsLogger.logLoginEvent("CompanySettingActivity");
        // The store and intent data are read first and views are bound before listeners touch
        // them. setupViews comes last because it needs both.
        readIntentExtras();
        bindViews();
        setupClickListeners();
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored while the lottery lookup is running
        if (keyCode == KeyEvent.KEYCODE_BACK && this.loadingLayout.getVisibility() == View.GONE) {
            return super.onKeyDown(keyCode, event);
        }
        // Keys other than back also return false here without reaching the base handler.
        return false;
    }
}
