/*
 * Renders detail rows in a RecyclerView using two layouts: a success layout with a check box, and
 * a cancelled layout with a profit/loss column. getItemViewType chooses the layout from the item's
 * cancel flags and the company status that MainActivity reports. onBindViewHolder then fills,
 * colors and wires each row, with the two branches sharing the number, badge, mark and odds rules.
 * A company badge, when shown, switches MainActivity to the tab of the matching account. Check box
 * changes are written straight into each DetailModel, so the list itself holds the selection
 * state.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.DetailModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import java.util.ArrayList;

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * View type ids returned by getItemViewType and tested in onCreateViewHolder.
	 */
	private final int successType = 0;
	private final int canceledType = 1;
	/**
	 * Shared with the caller by reference, and the check box listener writes selection state into
	 * these objects.
	 */
	private ArrayList<DetailModel> items;
	/**
	 * Must be a MainActivity, because the badge click handlers cast it without a check.
	 */
	private Context context;
	
	public DetailAdapter(Context context, ArrayList<DetailModel> items)
	{
		this.context = context;
		this.items = items;
	}

	// The package id starts with the type id; the remainder is the group count
	private String formatGroupLabel(int dictTypeId, String packageId)
	{
		// For example, dictTypeId 3 with packageId "312" drops one leading character and gives 12.
		// dictTypeId 11 with "1105" drops two characters and parses "05" as 5. A packageId no
		// longer than the id's digit count, or one with non-digits after the prefix, throws.
		int len = String.valueOf(dictTypeId).length();
		Integer comb = Integer.valueOf(packageId.substring(len));
		// Ids outside 1 to 11 leave the name empty, so the label is only the count part, such as
		// "(12组)".
		String typeName = "";
		if (dictTypeId == 1) typeName = "口口XX";
		else if (dictTypeId == 2) typeName = "口X口X";
		else if (dictTypeId == 3) typeName = "口XX口";
		else if (dictTypeId == 4) typeName = "X口X口";
		else if (dictTypeId == 5) typeName = "X口口X";
		else if (dictTypeId == 6) typeName = "XX口口";
		else if (dictTypeId == 7) typeName = "口口口X";
		else if (dictTypeId == 8) typeName = "口口X口";
		else if (dictTypeId == 9) typeName = "口X口口";
		else if (dictTypeId == 10) typeName = "X口口口";
		else if (dictTypeId == 11) typeName = "四定位";
		return typeName + "(" + comb.toString() + "组)";
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	@Override
	public int getItemViewType(int pos)
	{
		// A row gets the cancelled layout if isCancel is the string "1", noCancel is 1,
		// showFrontend is 1, or MainActivity reports company status 1 for the row's account. The
		// success layout is used only when all four tests fail.
		if ("1".equals(items.get(pos).getIsCancel())||(items.get(pos).getNoCancel()==1||(items.get(pos).getShowFrontend()==1)||(MainActivity.getCompanyStatus(items.get(pos).getAccountModel())==1))){
		return canceledType;
	}else {
		return successType;
	}
		}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		// Branches on the holder class rather than the view type. Both come from the same test in
		// onCreateViewHolder, so they always agree.
		if (holder instanceof SuccessDetailHolder)
		{
			final SuccessDetailHolder successHolder=(SuccessDetailHolder) holder;
			successHolder.statusView.setText("成功");
			// A packageId of "0" shows the number as is, and any other value is formatted as a
			// group label.
			if(!"0".equals(items.get(position).getPackageId())){
				successHolder.numberView.setText(formatGroupLabel(items.get(position).getDictNoTypeId(), items.get(position).getPackageId()));
			}else{
				successHolder.numberView.setText(items.get(position).getNumber());
			}
			successHolder.amountView.setText(items.get(position).getAmount());
			successHolder.rateView.setText(items.get(position).getRate());
			successHolder.winView.setText(items.get(position).getWin());

			// The badge shows only when the row has an account with a company id other than -1 and
			// the number is not the literal 合计. It displays the id plus one, so id 0 shows as 1.
			// The else branch hides the badge again on recycled holders.
			if(items.get(position).getAccountModel()!=null&&items.get(position).getAccountModel().getCompanyId()!=-1&&!items.get(position).getNumber().equals("合计")){
			    successHolder.companyView.setText(String.valueOf(items.get(position).getAccountModel().getCompanyId()+1));
				successHolder.companyView.setVisibility(View.VISIBLE);
			    successHolder.companyView.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
						// Finds the first account in the current lottery's list with this company
						// id and selects tab index + 1. For example, a match at index 2 selects
						// tab 3. If nothing matches, the tab is left unchanged.
						int companyId=items.get(position).getAccountModel().getCompanyId();
						for (int i = 0; i < MainActivity.getAccountsForCurrentLottery().size(); i++){
							if (MainActivity.getAccountsForCurrentLottery().get(i).getCompanyId()==companyId){
								((MainActivity)context).selectTab(i+1,0);
								break;
							}
						}
			        }
			    });
			}else{
				successHolder.companyView.setVisibility(View.GONE);
			}


			// The listener is replaced before setChecked below. Restoring the check state
			// therefore fires this row's listener and not the one left from the holder's previous
			// row, which would overwrite another item's selection.
			successHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					// Stores the state in the model so it survives scrolling and recycling.
					items.get(position).setCheck(isChecked);
				}
			});
			successHolder.checkBox.setChecked(items.get(position).isCheck());
			// Dictionary type ids 12 to 14 show the mark view.
			if (isSpecialType(items.get(position).getDictNoTypeId())){
				successHolder.markView.setVisibility(View.VISIBLE);
			}else{
				successHolder.markView.setVisibility(View.GONE);
			}
			// Odds status 5 or 8 gives the row's cells the warning background. Every other status
			// sets them back to white for recycled holders.
			if(items.get(position).getOddsStatus() == 5||items.get(position).getOddsStatus() == 8){
				successHolder.leftLayout.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
				successHolder.amountView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
				successHolder.rateView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
				successHolder.winView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
				successHolder.statusView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
				successHolder.rightLayout.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
			}else{
				successHolder.leftLayout.setBackgroundColor(Color.WHITE);
				successHolder.amountView.setBackgroundColor(Color.WHITE);
				successHolder.rateView.setBackgroundColor(Color.WHITE);
				successHolder.winView.setBackgroundColor(Color.WHITE);
				successHolder.statusView.setBackgroundColor(Color.WHITE);
				successHolder.rightLayout.setBackgroundColor(Color.WHITE);
			}
		}
		else if (holder instanceof CanceledDetailHolder)
		{
			// The cancelled layout follows the same number, badge and mark rules as the success
			// layout.
			if(!"0".equals(items.get(position).getPackageId())){
				((CanceledDetailHolder) holder).numberView.setText(formatGroupLabel(items.get(position).getDictNoTypeId(), items.get(position).getPackageId()));
			}else{
				((CanceledDetailHolder) holder).numberView.setText(items.get(position).getNumber());
			}

			((CanceledDetailHolder) holder).amountView.setText(items.get(position).getAmount());
			((CanceledDetailHolder) holder).rateView.setText(items.get(position).getRate());
			((CanceledDetailHolder) holder).winView.setText(items.get(position).getWin());
			((CanceledDetailHolder) holder).profitLossView.setText("--");
			if(items.get(position).getAccountModel()!=null&&items.get(position).getAccountModel().getCompanyId()!=-1&&!items.get(position).getNumber().equals("合计")){
			    ((CanceledDetailHolder) holder).companyView.setText(String.valueOf(items.get(position).getAccountModel().getCompanyId()+1));
			    ((CanceledDetailHolder) holder).companyView.setVisibility(View.VISIBLE);
				((CanceledDetailHolder) holder).companyView.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
						int companyId=items.get(position).getAccountModel().getCompanyId();
						for (int i = 0; i < MainActivity.getAccountsForCurrentLottery().size(); i++){
							if (MainActivity.getAccountsForCurrentLottery().get(i).getCompanyId()==companyId){
								((MainActivity)context).selectTab(i+1,0);
								break;
							}
						}
			        }
			    });
            }else{
			    ((CanceledDetailHolder) holder).companyView.setVisibility(View.GONE);
            }
			if (isSpecialType(items.get(position).getDictNoTypeId())){
				((CanceledDetailHolder) holder).markView.setVisibility(View.VISIBLE);
			}else{
				((CanceledDetailHolder) holder).markView.setVisibility(View.GONE);
			}
			// Three styles follow. A row that is cancelled and not counted gets the 已退 status,
			// black text and the cancelled background. A counted row gets blank status and
			// profit/loss, all on white. Any other row gets the success status, the locked
			// background on percentLayout and the same odds warning as the success layout.
			if(items.get(position).isCanceled()&&!items.get(position).getIsCount()){
				((CanceledDetailHolder) holder).statusView.setText("已退");
				((CanceledDetailHolder) holder).numberView.setTextColor(Color.BLACK);
				((CanceledDetailHolder) holder).amountView.setTextColor(Color.BLACK);
				((CanceledDetailHolder) holder).rateView.setTextColor(Color.BLACK);
				((CanceledDetailHolder) holder).winView.setTextColor(Color.BLACK);
				((CanceledDetailHolder) holder).profitLossView.setTextColor(Color.BLACK);

				((CanceledDetailHolder) holder).percentLayout.setBackgroundColor(context.getResources().getColor(R.color.detail_cancelled_bg));
				((CanceledDetailHolder) holder).leftLayout.setBackgroundColor(context.getResources().getColor(R.color.detail_cancelled_bg));
				((CanceledDetailHolder) holder).amountView.setBackgroundColor(context.getResources().getColor(R.color.detail_cancelled_bg));
				((CanceledDetailHolder) holder).rateView.setBackgroundColor(context.getResources().getColor(R.color.detail_cancelled_bg));
				((CanceledDetailHolder) holder).winView.setBackgroundColor(context.getResources().getColor(R.color.detail_cancelled_bg));
				((CanceledDetailHolder) holder).profitLossView.setBackgroundColor(context.getResources().getColor(R.color.detail_cancelled_bg));
				((CanceledDetailHolder) holder).statusView.setBackgroundColor(context.getResources().getColor(R.color.detail_cancelled_bg));

			}else {
				// Counted rows blank profitLossView after the "--" written above, so this
				// assignment must stay after that one.
				if(items.get(position).getIsCount()){
					((CanceledDetailHolder) holder).numberView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).amountView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).rateView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).winView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).profitLossView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).profitLossView.setText("");
					((CanceledDetailHolder) holder).statusView.setText("");
					((CanceledDetailHolder) holder).percentLayout.setBackgroundColor(Color.WHITE);
					((CanceledDetailHolder) holder).leftLayout.setBackgroundColor(Color.WHITE);
					((CanceledDetailHolder) holder).amountView.setBackgroundColor(Color.WHITE);
					((CanceledDetailHolder) holder).rateView.setBackgroundColor(Color.WHITE);
					((CanceledDetailHolder) holder).winView.setBackgroundColor(Color.WHITE);
					((CanceledDetailHolder) holder).profitLossView.setBackgroundColor(Color.WHITE);
					((CanceledDetailHolder) holder).statusView.setBackgroundColor(Color.WHITE);
				}else {
					((CanceledDetailHolder) holder).statusView.setText("成功");
					((CanceledDetailHolder) holder).numberView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).amountView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).rateView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).winView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).profitLossView.setTextColor(context.getResources().getColor(R.color.detail_text));
					((CanceledDetailHolder) holder).percentLayout.setBackgroundColor(context.getResources().getColor(R.color.detail_locked_bg));
					// Same odds test as the success branch, while percentLayout keeps the locked
					// color in both cases.
					if (items.get(position).getOddsStatus() == 5 || items.get(position).getOddsStatus() == 8) {
						((CanceledDetailHolder) holder).leftLayout.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
						((CanceledDetailHolder) holder).amountView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
						((CanceledDetailHolder) holder).rateView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
						((CanceledDetailHolder) holder).winView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
						((CanceledDetailHolder) holder).profitLossView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
						((CanceledDetailHolder) holder).statusView.setBackgroundColor(context.getResources().getColor(R.color.detail_odds_warn_bg));
					} else {
						((CanceledDetailHolder) holder).leftLayout.setBackgroundColor(Color.WHITE);
						((CanceledDetailHolder) holder).amountView.setBackgroundColor(Color.WHITE);
						((CanceledDetailHolder) holder).rateView.setBackgroundColor(Color.WHITE);
						((CanceledDetailHolder) holder).winView.setBackgroundColor(Color.WHITE);
						((CanceledDetailHolder) holder).profitLossView.setBackgroundColor(Color.WHITE);
						((CanceledDetailHolder) holder).statusView.setBackgroundColor(Color.WHITE);
					}
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Only successType gets the success layout. Every other value gets the cancelled one,
		// matching getItemViewType.
		if (viewType==successType){
			View view=View.inflate(parent.getContext(), R.layout.cancel_detail_item_success,null);
			return new SuccessDetailHolder(view);
		}else{
			View view=View.inflate(parent.getContext(), R.layout.cancel_detail_item_canceled,null);
			return new CanceledDetailHolder(view);
		}
	}
	

	/**
	 * Inclusive range, so 12, 13 and 14 match while 11 and 15 do not.
	 */
	private boolean isSpecialType(int dictNoTypeId) {
		return dictNoTypeId>=12&&dictNoTypeId<=14;
	}

	/**
	 * Views of the success layout. rightLayout exists only here, and percentLayout only in
	 * CanceledDetailHolder.
	 */
	public static class SuccessDetailHolder extends RecyclerView.ViewHolder{
		private TextView statusView;
		private TextView numberView;
		private TextView rateView;
		private TextView amountView;
		private TextView winView;
		private CheckBox checkBox;
		private TextView companyView;
		private TextView markView;
		private LinearLayout leftLayout;
		private LinearLayout rightLayout;
		
		public SuccessDetailHolder(View itemView) {
			super(itemView);
			statusView=itemView.findViewById(R.id.text_status);
			leftLayout=itemView.findViewById(R.id.detail_left_layout);
			rightLayout=itemView.findViewById(R.id.detail_right_layout);
			numberView=itemView.findViewById(R.id.tv_number);
			amountView=itemView.findViewById(R.id.text_amount);
			rateView=itemView.findViewById(R.id.text_rate);
			winView=itemView.findViewById(R.id.text_win);
			checkBox=itemView.findViewById(R.id.checkbox);
			markView=itemView.findViewById(R.id.tv_xian_mark);
			companyView=itemView.findViewById(R.id.top_badge);
		}
	}
	
	/**
	 * Looks up the same ids as SuccessDetailHolder for the shared cells, so both layouts must
	 * define them.
	 */
	public static class CanceledDetailHolder extends RecyclerView.ViewHolder{
		private TextView statusView;
		private TextView numberView;
		private TextView amountView;
		private TextView rateView;
		private TextView winView;
		private TextView profitLossView;
		private TextView markView;
		private com.zhy.android.percent.support.PercentLinearLayout percentLayout;
		private LinearLayout leftLayout;
		private TextView companyView;
		
		public CanceledDetailHolder(View itemView) {
			super(itemView);
			statusView=itemView.findViewById(R.id.text_status);
			numberView=itemView.findViewById(R.id.tv_number);
			amountView=itemView.findViewById(R.id.text_amount);
			rateView=itemView.findViewById(R.id.text_rate);
			winView=itemView.findViewById(R.id.text_win);
			// In this layout the profit/loss cell has its own id.
			profitLossView=itemView.findViewById(R.id.text_cancel_profitloss);
			markView=itemView.findViewById(R.id.tv_xian_mark);
			percentLayout=itemView.findViewById(R.id.detail_percent_layout);
			leftLayout=itemView.findViewById(R.id.detail_left_layout);
			companyView=itemView.findViewById(R.id.top_badge);

		}
	}
	
}
