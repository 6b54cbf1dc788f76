/*
 * Feeds PrintTableItemModel rows to a list widget through BaseAdapter. Each row shows a number,
 * odds, a bet amount, a cash-type flag and, when known, a company marker. getView reuses
 * convertView and keeps its holder in the view's tag, so views are looked up once per inflated
 * row. Item ids are simply positions.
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

public class PrintTableAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<PrintTableItemModel> items;

    public PrintTableAdapter(Context context, ArrayList<PrintTableItemModel> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PrintTableViewHolder holder = null;

        // A new row is inflated and tagged with its holder, while a recycled row's holder is read
        // back from the tag. Because rows are reused, every field below is set on each call so no
        // stale values show.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.print_receipt_item, parent, false);
            holder = new PrintTableViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (PrintTableViewHolder) convertView.getTag();
        }

        PrintTableItemModel item = (PrintTableItemModel) getItem(position);

        String number = item.getNumber();

        // The flag is visible only for number types that BetNumberSplitter.isCashType accepts.
        if(BetNumberSplitter.isCashType(item.getDictNoTypeId())){
            holder.flagView.setVisibility(View.VISIBLE);
        }else {
            holder.flagView.setVisibility(View.GONE);
        }

        holder.numberView.setText(number);
        holder.oddsView.setText(item.getOdds());
        holder.betView.setText(item.getBetmoney());

        // The company marker shows companyId + 1, so id 0 reads as 1. It is hidden when the item
        // has no account or the id is -1.
        if(item.getNetAccountModel() != null && item.getNetAccountModel().getCompanyId() !=-1){
            holder.companyView.setVisibility(View.VISIBLE);
            holder.companyView.setText(String.valueOf(item.getNetAccountModel().getCompanyId() + 1));
        }else {
            holder.companyView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class PrintTableViewHolder {
        TextView numberView;
        TextView oddsView;
        TextView betView;
        TextView flagView;
        TextView companyView;

        public PrintTableViewHolder(View view) {
              numberView = view.findViewById(R.id.record_item_number_tv);
              oddsView = view.findViewById(R.id.record_item_odds_tv);
              betView = view.findViewById(R.id.record_item_bet_tv);
              flagView = view.findViewById(R.id.record_item_flag_tv);
              companyView = view.findViewById(R.id.company_group_flag);
        }
    }
}
