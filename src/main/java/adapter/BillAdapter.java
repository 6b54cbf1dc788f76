/*
 * Shows a list of BillModel rows in a RecyclerView, one bill_item row per entry, with period,
 * amount, rate, win and profit/loss, and the numbers passed through AppUtils.stripTrailingZero.
 * The Context is taken from the parent when a holder is created. The period click handler later
 * uses it to pass the tapped period to MainActivity.setPendingFilter.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.BillModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import java.util.ArrayList;

import app.media.AppUtils;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.BillHolder> {
	/**
	 * Kept by reference from the constructor, so a caller that edits the list must notify the
	 * adapter itself.
	 */
	private ArrayList<BillModel> bills;
	/**
	 * Null until onCreateViewHolder runs, which always happens before any bind.
	 */
	private Context context;

	public BillAdapter(ArrayList<BillModel> bills) {
		this.bills = bills;
	}

	@Override
	public int getItemCount() {
		return bills.size();
	}

	@Override
	public void onBindViewHolder(BillHolder holder, int position) {
		holder.periodView.setText(bills.get(position).getPeriod());
		holder.amountView.setText(AppUtils.stripTrailingZero(bills.get(position).getAmount()));
		holder.rateView.setText(AppUtils.stripTrailingZero(bills.get(position).getRate()));
		holder.winView.setText(AppUtils.stripTrailingZero(bills.get(position).getWin()));
		holder.profitLossView.setText(AppUtils.stripTrailingZero(bills.get(position).getProfitloss()));
		// A profit/loss of exactly "--" turns the period red. The else branch sets black again
		// because a recycled holder keeps the previous row's color.
		if (bills.get(position).getProfitloss().equals("--")) {
			holder.periodView.setTextColor(Color.RED);
		}else {
			holder.periodView.setTextColor(Color.BLACK);
		}
		holder.periodView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing unless the hosting context is a MainActivity.
				if (context instanceof MainActivity) {
					((MainActivity) context).setPendingFilter(bills.get(position).getPeriod());
				}
			}
		});

	}

	@Override
	public BillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.bill_item, parent, false);
		return new BillHolder(view);
	}

	public static class BillHolder extends RecyclerView.ViewHolder {
		private TextView periodView;
		private TextView amountView;
		private TextView rateView;
		private TextView winView;
		private TextView profitLossView;

		public BillHolder(View itemView) {
			super(itemView);
			periodView = itemView.findViewById(R.id.text_period);
			amountView = itemView.findViewById(R.id.text_amount);
			rateView = itemView.findViewById(R.id.text_rate);
			winView = itemView.findViewById(R.id.text_win);
			profitLossView = itemView.findViewById(R.id.text_profitloss);
		}
	}
}
