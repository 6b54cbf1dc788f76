/*
 * Lists bills for the current account choice: each load empties the shared list, asks each chosen
 * account's server API for its bills, and appends every reply, tagged with the account it came
 * from, before refreshing the adapter. A load starts from onStart and whenever the page becomes
 * visible to the user. The loadCount counter makes replies from a superseded load return without
 * touching the list. In overview mode the accounts come from MainActivity's list for the current
 * lottery; otherwise only MainActivity's selected account is asked.
 */
package app.bet2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.BillModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import java.util.ArrayList;

import adapter.BillAdapter;
import app.bet.LotteryServerApi;

/**
 * 账单: one row per period. The selected company's bills, or in overview every company of the
 * current lottery, each row tagged with its account. Tapping a period opens 明细 for it.
 */
public class BillFragment extends BaseFragment {
    /**
     * Shared with the adapter by reference, so it is changed in place and the adapter notified,
     * never replaced.
     */
    private final ArrayList<BillModel> bills = new ArrayList<>();
    private BillAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Raised by every load, so replies of an earlier load are dropped instead of being added twice.
     */
    private int loadCount;

    public static BillFragment newInstance(int index) {
        BillFragment fragment = new BillFragment();
        Bundle args = new Bundle();
        args.putInt("PageIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill, container, false);
        recyclerView = view.findViewById(R.id.bill_recyclerView);
        emptyText = view.findViewById(R.id.empty_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BillAdapter(bills);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadBills();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter exists only after onCreateView, so a hint that arrives before the view is
        // built skips the load and leaves it to onStart.
        if (isVisibleToUser && adapter != null) {
            loadBills();
        }
    }

    private void loadBills() {
        // Captured per load: after two quick loads, replies carrying load 1 see loadCount 2 and
        // are dropped.
        final int load = ++loadCount;
        // Clearing before any request shows the empty text until the first reply arrives.
        bills.clear();
        showBills();
        ArrayList<NetAccountModel> accounts = new ArrayList<>();
        if (MainActivity.overviewMode) {
            accounts.addAll(MainActivity.getAccountsForCurrentLottery());
        } else {
            accounts.add(MainActivity.selectedAccount);
        }
        for (final NetAccountModel account : accounts) {
            LotteryServerApi.selectApi(account).getBills(getActivity(), account, new LotteryServerApi.ResultCallback<ArrayList<BillModel>>() {
                @Override
                public void onResult(ArrayList<BillModel> result) {
                    super.onResult(result);
                    // A detached fragment has no activity, so its reply is ignored; otherwise each
                    // account's reply is appended as it arrives, and the list grows once per
                    // reply.
                    if (load != loadCount || getActivity() == null) {
                        return;
                    }
                    for (BillModel bill : result) {
                        bill.setAccountModel(account);
                        bills.add(bill);
                    }
                    showBills();
                }

                @Override
                public void onMessage(String message) {
                    super.onMessage(message);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showLogoutDialog(message);
                    }
                }
            });
        }
    }

    private void showBills() {
        adapter.notifyDataSetChanged();
        // Empty text and list are toggled together so that exactly one of them is shown.
        emptyText.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(bills.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
