/*
 * Binds a list of LogModel.LogItem records to RecyclerView rows, one row per item, with four text
 * columns: bet count, bet amount, operation content and operation date. The adapter keeps the list
 * it is given rather than copying it, so the caller owns that list and must notify the adapter
 * after changing it. Each item's view type sets the row alignment, and the operation column is
 * parsed as HTML before display.
 */
package adapter;

import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.LogModel;

import java.util.ArrayList;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {
    private ArrayList<LogModel.LogItem> logItems;

    public LogAdapter(ArrayList<LogModel.LogItem> logItems) {
        this.logItems = logItems;
    }

    @Override
    public int getItemCount() {
        return logItems.size();
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        // View type 1 centres all four columns, and every other type left-aligns only the
        // operation column. Both branches set all four gravities, so a recycled row never keeps
        // the previous item's alignment.
        if(logItems.get(position).getViewType() == 1) {
            holder.betCountView.setGravity(Gravity.CENTER);
            holder.betAmountView.setGravity(Gravity.CENTER);
            holder.operationView.setGravity(Gravity.CENTER);
            holder.operationDateView.setGravity(Gravity.CENTER);
        }else {
            holder.betCountView.setGravity(Gravity.CENTER);
            holder.betAmountView.setGravity(Gravity.CENTER);
            holder.operationView.setGravity(Gravity.LEFT);
            holder.operationDateView.setGravity(Gravity.CENTER);
        }

        holder.betCountView.setText(logItems.get(position).getBetCount());
        holder.betAmountView.setText(logItems.get(position).getBetAmount());
        // Html.fromHtml turns markup in the operation content into styled text, so tags are
        // rendered rather than shown literally.
        holder.operationView.setText(Html.fromHtml(logItems.get(position).getOperationContent()));
        holder.operationDateView.setText(logItems.get(position).getOperationDate());
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View logItemView = View.inflate(parent.getContext(), R.layout.log_recycleview_item_layout, null);
        return new LogViewHolder(logItemView);
    }

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        private TextView betCountView;
        private TextView betAmountView;
        private TextView operationView;
        private TextView operationDateView;

        public LogViewHolder(View itemView) {
            super(itemView);
            betCountView = itemView.findViewById(R.id.log_bet_count);
            betAmountView = itemView.findViewById(R.id.log_bet_money);
            operationView = itemView.findViewById(R.id.log_bet_content);
            operationDateView = itemView.findViewById(R.id.log_bet_date);
        }
    }
}
