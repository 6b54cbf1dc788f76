/*
 * Shows a list of URLs with their measured delay in a RecyclerView. It colours each delay by band
 * and highlights the URL that matches the current account's address. Callers update it through
 * setUrls, refreshItem and setCurrentAccount, and supply per-URL delay samples through
 * setDelaySamples. Tapping a row's detail button opens a NetSpeedDialog with that row's samples.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.ui.NetSpeedDialog;
import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.UrlSpeedModel;
import com.brasaren.newfiveseven.integration.ui.activity.NetSpeedDetialActivity;

import java.util.List;

public class NetSpeedAdapter extends RecyclerView.Adapter<NetSpeedAdapter.SpeedViewHolder> {

    private Context context;
    private List<UrlSpeedModel> urls;

    private String tag = "NetSpeedRecycleViewAdapter";

    private NetSpeedDialog detailDialog;
    private NetAccountModel currentAccount;

    public void setDelaySamples(List<List<Long>> delaySamples) {
        this.delaySamples = delaySamples;
    }

    /**
     * Holds one sample list per URL, in the same order as urls, and stays null until
     * setDelaySamples is called.
     */
    private List<List<Long>> delaySamples;

    public NetSpeedAdapter(List<UrlSpeedModel> urls, Context context, NetAccountModel currentAccount) {
        this.context = context;
        this.urls = urls;
        this.currentAccount = currentAccount;
    }

    /**
     * A null argument is ignored and the current list is kept. Any other list replaces the current
     * one and all rows are rebound.
     */
    public void setUrls(List<UrlSpeedModel> urls){
        if(urls != null){
            this.urls = urls;
            notifyDataSetChanged();
        }
    }

    @Override
    public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View netSpeedItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.net_speed_recycleview_item, parent, false);
        return new SpeedViewHolder(netSpeedItemView);
    }

    @Override
    public void onBindViewHolder(final SpeedViewHolder holder, int position) {

        holder.urlView.setText(urls.get(position).getUrl());

        long delTime = urls.get(position).getDelTime();

        // A delay of 0 shows the 检测中 label and -1 shows the 逾时 label. Any other value is shown as
        // the number itself.
        if(0L == delTime){
            holder.delayView.setText("检测中");
        }else if(-1L == delTime){
            holder.delayView.setText("逾时");
        }else {
            holder.delayView.setText(""+delTime);
        }

        // The colour bands are 0 to 99 blue, 100 to 199 green, and everything else red. A pending
        // 0 is therefore blue, and -1 falls into red.
        if(delTime >=0 && delTime < 100) {
            holder.delayView.setTextColor(context.getResources().getColor(R.color.delay_blue));
        }else if(delTime >=100 && delTime < 200) {
            holder.delayView.setTextColor(context.getResources().getColor(R.color.delay_green));
        }else {
            holder.delayView.setTextColor(context.getResources().getColor(R.color.delay_red));
        }

        // The row whose URL exactly equals the current account's address is drawn bold in
        // green_222. Every other row is reset to the normal colour and typeface, so a recycled row
        // does not stay highlighted.
        if(currentAccount !=null && currentAccount.getCompanyAdress().equals(urls.get(position).getUrl())) {
            holder.urlView.setTextColor(context.getResources().getColor(R.color.green_222));
            holder.urlView.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            holder.urlView.setTextColor(context.getResources().getColor(R.color.bet_list_item_content_text_color));
            holder.urlView.setTypeface(Typeface.DEFAULT);
        }

        // The expand panel shows only on the row at urls.size() minus the number of test URLs.
        // With 8 URLs and 3 test URLs that is position 5. When there are no test URLs the panel is
        // hidden on every row.
        if(NetSpeedDetialActivity.testUrls.length > 0 && position == urls.size() - NetSpeedDetialActivity.testUrls.length) {
            holder.expandLayout.setVisibility(View.VISIBLE);
        }else {
            holder.expandLayout.setVisibility(View.GONE);
        }

        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built only when none exists or the last one is no longer
                // showing, so repeated taps do not stack dialogs.
                if(detailDialog == null || !detailDialog.isShowing()) {
                    try {
                        // The same holder.getAdapterPosition() value indexes both delaySamples
                        // and urls, so both lists must follow the same order. Any exception here, including an unset
                        // delaySamples, is printed and the click does nothing.
                        detailDialog = new NetSpeedDialog(context, holder.getAdapterPosition(), delaySamples.get(holder.getAdapterPosition()), urls.get(holder.getAdapterPosition()).getUrl());
                        detailDialog.show();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });
    }


    /**
     * Rebinds only the row at index, so its delay text and colour are read again from urls.
     */
    public void refreshItem(int index) {
        notifyItemChanged(index);
    }

    public void setCurrentAccount(NetAccountModel currentAccount) {
        this.currentAccount = currentAccount;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class SpeedViewHolder extends RecyclerView.ViewHolder {

        private TextView urlView;
        private TextView delayView;
        private TextView detailButton;
        private LinearLayout expandLayout;

        public SpeedViewHolder(View itemView) {
            super(itemView);

            urlView = itemView.findViewById(R.id.speed_url);
            delayView = itemView.findViewById(R.id.speed_delay);
            detailButton = itemView.findViewById(R.id.speed_detial);
            expandLayout = itemView.findViewById(R.id.expand_panel);
        }
    }
}
