/*
 * Lists draw results in a RecyclerView, where each LotteryNumberModel row shows a date, a period
 * and five number cells. The model's view type picks one style shared by all five cells. The
 * static MainActivity.lotterySubType decides whether the row's ln_container block is visible. That
 * flag is read at bind time, so rows bound before it changes keep their old visibility until they
 * are rebound.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.LotteryNumberModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import java.util.ArrayList;

public class LotteryNumberAdapter extends
		RecyclerView.Adapter<LotteryNumberAdapter.LotteryNumberHolder> {
	private ArrayList<LotteryNumberModel> items;

	public LotteryNumberAdapter(ArrayList<LotteryNumberModel> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(LotteryNumberHolder holder, int position) {
		// Type 1 gives black text on the plain item background. Type 2 gives white text on the red
		// ball image. Any other value, 0 included, gives white text on the blue ball image.
		if (items.get(position).getViewType() == 1) {
			holder.thousandView.setTextColor(Color.BLACK);
			holder.hundredView.setTextColor(Color.BLACK);
			holder.decadeView.setTextColor(Color.BLACK);
			holder.unitView.setTextColor(Color.BLACK);
			holder.ball5View.setTextColor(Color.BLACK);
			
			holder.thousandView.setBackgroundResource(R.color.ball_item_background);
			holder.hundredView.setBackgroundResource(R.color.ball_item_background);
			holder.decadeView.setBackgroundResource(R.color.ball_item_background);
			holder.unitView.setBackgroundResource(R.color.ball_item_background);
			holder.ball5View.setBackgroundResource(R.color.ball_item_background);
		}
		else if (items.get(position).getViewType() == 2) {
			holder.thousandView.setTextColor(Color.WHITE);
			holder.hundredView.setTextColor(Color.WHITE);
			holder.decadeView.setTextColor(Color.WHITE);
			holder.unitView.setTextColor(Color.WHITE);
			holder.ball5View.setTextColor(Color.WHITE);
			
			holder.thousandView.setBackgroundResource(R.mipmap.red_ball);
			holder.hundredView.setBackgroundResource(R.mipmap.red_ball);
			holder.decadeView.setBackgroundResource(R.mipmap.red_ball);
			holder.unitView.setBackgroundResource(R.mipmap.red_ball);
			holder.ball5View.setBackgroundResource(R.mipmap.red_ball);
		} else {
			holder.thousandView.setTextColor(Color.WHITE);
			holder.hundredView.setTextColor(Color.WHITE);
			holder.decadeView.setTextColor(Color.WHITE);
			holder.unitView.setTextColor(Color.WHITE);
			holder.ball5View.setTextColor(Color.WHITE);
			
			holder.thousandView.setBackgroundResource(R.mipmap.blue_ball);
			holder.hundredView.setBackgroundResource(R.mipmap.blue_ball);
			holder.decadeView.setBackgroundResource(R.mipmap.blue_ball);
			holder.unitView.setBackgroundResource(R.mipmap.blue_ball);
			holder.ball5View.setBackgroundResource(R.mipmap.blue_ball);
		}

		// Every styling branch above sets both the text color and the background of all five
		// cells, so a recycled holder never keeps another row's style.
		holder.dateView.setText(items.get(position).getDate());
		holder.periodView.setText(items.get(position).getPeriod());
		holder.thousandView.setText(items.get(position).getThousand());
		holder.hundredView.setText(items.get(position).getHundred());
		holder.decadeView.setText(items.get(position).getDecade());
		holder.unitView.setText(items.get(position).getUnit());
		holder.ball5View.setText(items.get(position).getBall5());

		// Sub types 5 and 22 hide ln_container and every other value shows it. The else branch
		// undoes a hide left on a recycled holder.
		if(MainActivity.lotterySubType==5||MainActivity.lotterySubType==22) {
			holder.containerLayout.setVisibility(View.GONE);
		}
		else
			holder.containerLayout.setVisibility(View.VISIBLE);	
	}

	@Override
	public LotteryNumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent and attachToRoot false applies the RecyclerView's layout
		// params without adding the view, and RecyclerView attaches it itself.
		Context context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_lottery_number, parent, false);
		return new LotteryNumberHolder(view);
	}

	/**
	 * Caches the eight views that are looked up once per inflated row.
	 */
	public static class LotteryNumberHolder extends RecyclerView.ViewHolder {
		private TextView dateView;
		private TextView periodView;
		private TextView thousandView;
		private TextView hundredView;
		private TextView decadeView;
		private TextView unitView;
		private TextView ball5View;
		private LinearLayout containerLayout;
		public LotteryNumberHolder(View view) {
			super(view);
			dateView = view.findViewById(R.id.tv_date);
			periodView = view.findViewById(R.id.text_period);
			thousandView = view.findViewById(R.id.tv_thousand);
			hundredView = view.findViewById(R.id.tv_hundred);
			decadeView = view.findViewById(R.id.tv_decade);
			unitView = view.findViewById(R.id.tv_unit);
			ball5View = view.findViewById(R.id.tv_ball5);
			containerLayout=view.findViewById(R.id.ln_container);
		}
	}
}
