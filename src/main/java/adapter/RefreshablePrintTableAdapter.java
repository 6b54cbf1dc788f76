/*
 * Renders receipt-table rows from PrintTableItemModel items like PrintTableAdapter, but the list
 * can be replaced after construction. setItems swaps in the new list and tells the widget to
 * redraw. getView reuses convertView with a holder stored in its tag. It shows a flag for cash
 * number types and a one-based company marker when the item's company id is not -1.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.PrintTableItemModel;

import java.util.ArrayList;

import app.media.BetNumberSplitter;

public class RefreshablePrintTableAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PrintTableItemModel> items;

    public RefreshablePrintTableAdapter(Context context, ArrayList<PrintTableItemModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The new list is kept as given, not copied. notifyDataSetChanged makes the widget call
     * getCount and getView again on the new list.
     */
    public void setItems(ArrayList<PrintTableItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PrintTableItemViewHolder holder = null;

        // Inflating with attachToRoot false takes layout parameters from the parent. The holder
        // stored in the tag lets recycled rows skip findViewById.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.print_receipt_item, parent, false);
            holder = new PrintTableItemViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (PrintTableItemViewHolder) convertView.getTag();
        }

        PrintTableItemModel item = (PrintTableItemModel) getItem(position);

        String number = item.getNumber();

        if(BetNumberSplitter.isCashType(item.getDictNoTypeId())){
            holder.flagView.setVisibility(View.VISIBLE);
        }else {
            holder.flagView.setVisibility(View.GONE);
        }

        holder.numberView.setText(number);
        holder.oddsView.setText(item.getOdds());
        holder.betView.setText(item.getBetmoney());

        // companyId 0 shows as 1 and 2 shows as 3. A null account or id -1 hides the marker, so a
        // recycled row does not keep an earlier company.
        if(item.getNetAccountModel() != null && item.getNetAccountModel().getCompanyId() !=-1){
            holder.companyView.setVisibility(View.VISIBLE);
            holder.companyView.setText(String.valueOf(item.getNetAccountModel().getCompanyId() + 1));
        }else {
            holder.companyView.setVisibility(View.GONE);
        }

        return convertView;
    }


    private class PrintTableItemViewHolder {

        TextView numberView;
        TextView oddsView;
        TextView betView;
        TextView flagView;
        TextView companyView;

        public PrintTableItemViewHolder(View itemView) {
              numberView = itemView.findViewById(R.id.record_item_number_tv);
              oddsView = itemView.findViewById(R.id.record_item_odds_tv);
              betView = itemView.findViewById(R.id.record_item_bet_tv);
              flagView = itemView.findViewById(R.id.record_item_flag_tv);
              companyView = itemView.findViewById(R.id.company_group_flag);
        }
    }
}
