/*
 * Shows lottery draw records as cards in a RecyclerView. Each card has a date, a period and seven
 * number balls, plus three extra rows whose visibility depends on the mode fixed at construction.
 * Each item's view type picks the ball style: black text on a plain colour, or white text on red
 * or blue ball images for the first four balls, with a shared big-ball image for the last three.
 * onBindViewHolder applies the style first, then the texts, then the row visibility. The holder
 * looks up all views once, when the card is inflated.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.LotteryNumberModel;

import java.util.ArrayList;

public class LotteryNumberCardAdapter extends RecyclerView.Adapter<LotteryNumberCardAdapter.LotteryViewHolder> {

    private ArrayList<LotteryNumberModel> items;
    /**
     * Mode decides how many of the three extra rows appear. onBindViewHolder handles only 10, 5
     * and 1 as special cases, and every other value shows all three rows.
     */
    private int mode;

    public LotteryNumberCardAdapter(ArrayList<LotteryNumberModel> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LotteryViewHolder holder, int position) {

        // View type 1 gives black text on the ball_item_background colour, type 2 gives white text
        // on red_ball images, and any other type gives white text on blue_ball images. Type 2 and
        // the fallback type share big_ball for balls five to seven. Every branch resets all seven
        // text colours and backgrounds, so a recycled card carries nothing over.
        if(items.get(position).getViewType() == 1) {
            holder.thousandView.setTextColor(Color.BLACK);
            holder.hundredView.setTextColor(Color.BLACK);
            holder.decadeView.setTextColor(Color.BLACK);
            holder.unitView.setTextColor(Color.BLACK);
            holder.ball5View.setTextColor(Color.BLACK);
            holder.ball6View.setTextColor(Color.BLACK);
            holder.ball7View.setTextColor(Color.BLACK);

            holder.thousandView.setBackgroundResource(R.color.ball_item_background);
            holder.hundredView.setBackgroundResource(R.color.ball_item_background);
            holder.decadeView.setBackgroundResource(R.color.ball_item_background);
            holder.unitView.setBackgroundResource(R.color.ball_item_background);
            holder.ball5View.setBackgroundResource(R.color.ball_item_background);
            holder.ball6View.setBackgroundResource(R.color.ball_item_background);
            holder.ball7View.setBackgroundResource(R.color.ball_item_background);
        }else if(items.get(position).getViewType() == 2){
            holder.thousandView.setTextColor(Color.WHITE);
            holder.hundredView.setTextColor(Color.WHITE);
            holder.decadeView.setTextColor(Color.WHITE);
            holder.unitView.setTextColor(Color.WHITE);
            holder.ball5View.setTextColor(Color.WHITE);
            holder.ball6View.setTextColor(Color.WHITE);
            holder.ball7View.setTextColor(Color.WHITE);

            holder.thousandView.setBackgroundResource(R.mipmap.red_ball);
            holder.hundredView.setBackgroundResource(R.mipmap.red_ball);
            holder.decadeView.setBackgroundResource(R.mipmap.red_ball);
            holder.unitView.setBackgroundResource(R.mipmap.red_ball);
            holder.ball5View.setBackgroundResource(R.mipmap.big_ball);
            holder.ball6View.setBackgroundResource(R.mipmap.big_ball);
            holder.ball7View.setBackgroundResource(R.mipmap.big_ball);
        }else {
            holder.thousandView.setTextColor(Color.WHITE);
            holder.hundredView.setTextColor(Color.WHITE);
            holder.decadeView.setTextColor(Color.WHITE);
            holder.unitView.setTextColor(Color.WHITE);
            holder.ball5View.setTextColor(Color.WHITE);
            holder.ball6View.setTextColor(Color.WHITE);
            holder.ball7View.setTextColor(Color.WHITE);


            holder.thousandView.setBackgroundResource(R.mipmap.blue_ball);
            holder.hundredView.setBackgroundResource(R.mipmap.blue_ball);
            holder.decadeView.setBackgroundResource(R.mipmap.blue_ball);
            holder.unitView.setBackgroundResource(R.mipmap.blue_ball);
            holder.ball5View.setBackgroundResource(R.mipmap.big_ball);
            holder.ball6View.setBackgroundResource(R.mipmap.big_ball);
            holder.ball7View.setBackgroundResource(R.mipmap.big_ball);
        }


        // Texts are set after the style, from the item at the same position. The thousand,
        // hundred, decade and unit getters feed balls one to four, and getBall5 to getBall7 feed
        // the rest.
        holder.dateView.setText(items.get(position).getDate());
        holder.periodView.setText(items.get(position).getPeriod());
        holder.thousandView.setText(items.get(position).getThousand());
        holder.hundredView.setText(items.get(position).getHundred());
        holder.decadeView.setText(items.get(position).getDecade());
        holder.unitView.setText(items.get(position).getUnit());
        holder.ball5View.setText(items.get(position).getBall5());
        holder.ball6View.setText(items.get(position).getBall6());
        holder.ball7View.setText(items.get(position).getBall7());

        // Mode 10 or 5 hides all three extra rows. Mode 1 hides rows two and three and leaves row
        // one as it was. Any other mode, for example 3, shows all three rows.
        if(mode == 10 || mode == 5) {
            holder.extraRow1.setVisibility(View.GONE);
            holder.extraRow2.setVisibility(View.GONE);
            holder.extraRow3.setVisibility(View.GONE);
        }else if(mode == 1){
            holder.extraRow2.setVisibility(View.GONE);
            holder.extraRow3.setVisibility(View.GONE);
        }else {
            holder.extraRow1.setVisibility(View.VISIBLE);
            holder.extraRow2.setVisibility(View.VISIBLE);
            holder.extraRow3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public LotteryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the card its layout parameters
        // from the RecyclerView without adding it, because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_card_item_layout2, parent, false);
        return new LotteryViewHolder(view);
    }

    public static class LotteryViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView periodView;
        private TextView thousandView;
        private TextView hundredView;
        private TextView decadeView;
        private TextView unitView;
        private TextView ball5View;
        private TextView ball6View;
        private TextView ball7View;

        private LinearLayout extraRow1;
        private LinearLayout extraRow2;
        private LinearLayout extraRow3;

        public LotteryViewHolder(View itemView) {
            super(itemView);

            // The views are found by resource id: ball1 to ball4 go to the thousand, hundred,
            // decade and unit views, and ball5 to ball7 go to the views of the same number.
            dateView = itemView.findViewById(R.id.card_date);
            periodView = itemView.findViewById(R.id.card_phase);
            thousandView = itemView.findViewById(R.id.ball1);
            hundredView = itemView.findViewById(R.id.ball2);
            decadeView = itemView.findViewById(R.id.ball3);
            unitView = itemView.findViewById(R.id.ball4);
            ball5View = itemView.findViewById(R.id.ball5);
            ball6View = itemView.findViewById(R.id.ball6);
            ball7View = itemView.findViewById(R.id.ball7);

            extraRow1 = itemView.findViewById(R.id.extra_row1);
            extraRow2 = itemView.findViewById(R.id.extra_row2);
            extraRow3 = itemView.findViewById(R.id.extra_row3);
        }
    }
}
