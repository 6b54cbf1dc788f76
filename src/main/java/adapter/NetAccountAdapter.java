/*
 * Lists network accounts in a RecyclerView, lets the user switch each one on or off and open its
 * settings screen, and writes every toggle through AccountDao. On construction it asks the lottery
 * server for the lottery type of each configured account whose company type is still -1, and it
 * stores each answer when the callback arrives. One account list is shared: the adapter shows it,
 * the toggle changes it, and the whole list is passed to the settings activity.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bet.LotteryServerApi;
import app.storage.AccountDao;
import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.ui.activity.CompanySettingActivity;

import java.util.ArrayList;

import app.media.AppUtils;

public class NetAccountAdapter extends RecyclerView.Adapter<NetAccountAdapter.NetAccountViewHolder> {

    private ArrayList<NetAccountModel> accounts;
    private Context context;


    private AccountDao dbHelper;

    public NetAccountAdapter(ArrayList<NetAccountModel> accounts, Context context) {
       dbHelper = new AccountDao(context);
       this.accounts = accounts;
       this.context = context;
        // Only accounts that are configured and still have company type -1 trigger a query, so
        // accounts with a known type cost no network call.
        for (NetAccountModel account: accounts) {
            if (account.isSetting() && account.getCompanyType() == -1) {
                LotteryServerApi.queryLotteryType(context, AppUtils.ensureHttpPrefix
                        (account.getCompanyAdress()), new LotteryServerApi.ResultCallback<String[]>(){
                    @Override
                    public void onResult(String[] value){
                        super.onResult(value);

                            // The callback reads the third element of the result, which must exist
                            // and parse as an integer, as the company type. It then saves the
                            // account through a new AccountDao built from the adapter's context.
                            // The row is not rebound here.
                            account.setCompanyType(Integer.valueOf(value[2]));
                            AccountDao dbHelper = new AccountDao(NetAccountAdapter.this.context);
                            dbHelper.saveCompany(account);

                    }
                });
            }

        }
    }

    /**
     * The whole account list goes in as a serializable extra, with the chosen row index as a
     * string under companyIndex. FLAG_ACTIVITY_NEW_TASK is added because context need not be an
     * Activity, and Android requires that flag to start an activity from a non-Activity context.
     */
    private void startSettingActivity(int companyIndex){
        Intent intent = new Intent(context, CompanySettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("accounts", accounts);
        intent.putExtra("companyIndex",""+companyIndex);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public NetAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View netAccountItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.net_account_recycleview_item, parent, false);
        return new NetAccountViewHolder(netAccountItemView);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }


    @Override
    public void onBindViewHolder(final NetAccountViewHolder holder, final int position) {
        // The shown index is one-based, so a company id of 0 displays as 1.
        holder.indexView.setText(String.valueOf(accounts.get(position).getCompanyId() + 1));
        holder.nameView.setText(accounts.get(position).getCompanyName());
        holder.addressView.setText(accounts.get(position).getCompanyAdress());
        holder.lotteryNameView.setText(accounts.get(position).getLotteryName());
        // The toggle is clickable only for configured accounts. The enabled background and the 停用
        // label appear only when the account is both configured and enabled.
        holder.toggleButton.setEnabled(accounts.get(position).isSetting());

        if(accounts.get(position).isSetting() && accounts.get(position).isEnable()) {
            holder.statusLayout.setBackgroundResource(R.mipmap.net_account_enable_bg);
            holder.toggleButton.setText("停用");
        }else {
            holder.statusLayout.setBackgroundResource(R.mipmap.net_account_disable_bg);
            holder.toggleButton.setText("启用");
        }

        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click flips isEnable, sets the opposite label at once and saves the account.
                // notifyDataSetChanged then rebinds every row, so the background matches the new
                // state.
                if(accounts.get(position).isEnable()) {

                    holder.toggleButton.setText("启用");
                    accounts.get(position).setEnable(false);
                }else {

                    holder.toggleButton.setText("停用");
                    accounts.get(position).setEnable(true);
                }
                dbHelper.saveCompany(accounts.get(position));
                NetAccountAdapter.this.notifyDataSetChanged();
            }
        });

        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               NetAccountAdapter.this.startSettingActivity(position);
            }
        });
    }



    public static class NetAccountViewHolder extends RecyclerView.ViewHolder {

        private TextView indexView;
        private TextView nameView;
        private TextView addressView;
        private TextView lotteryNameView;
        private Button settingButton;
        private Button toggleButton;
        private LinearLayout statusLayout;

        public NetAccountViewHolder(View itemView) {
            super(itemView);

            indexView = itemView.findViewById(R.id.expand_panel_delay);
            nameView = itemView.findViewById(R.id.net_account_company_sign);
            addressView = itemView.findViewById(R.id.net_account_address);
            lotteryNameView = itemView.findViewById(R.id.net_account_lottery_type);
            settingButton = itemView.findViewById(R.id.net_account_btn_setting);
            toggleButton = itemView.findViewById(R.id.toggle_button);
            statusLayout = itemView.findViewById(R.id.status_layout);
        }
    }
}
