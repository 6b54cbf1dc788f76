/*
 * Shows a live list of delay readings for one entry, chosen by index. From onCreate onward it
 * observes NetSpeedNotifier. Each notification that carries a DelayHistory for the same index
 * replaces the list, redraws it and scrolls to the newest reading. The adapter reads the outer
 * speeds field directly, so replacing that field is enough for the next redraw. Observation stops
 * when the dialog's window detaches.
 */
package app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.R;
import com.brasaren.newfiveseven.integration.ui.activity.NetSpeedDetialActivity;

import app.bet.NetSpeedNotifier;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NetSpeedDialog extends BaseDialog implements Observer {

    /**
     * Readings in milliseconds, going by the label suffix; the adapter shows 0 and -1 as text
     * labels instead of numbers.
     */
    private List<Long> speeds;
    /**
     * Selects which entry of the notifier's data this dialog shows; updates for any other index
     * are ignored.
     */
    private int index;
    private String title;
    private Context context;
    private RecyclerView recyclerView;
    private SpeedAdapter adapter;


    public NetSpeedDialog(Context context, int index, List<Long> speeds, String title) {
        super(context);
        this.context = context;
        this.index = index;
        this.speeds = speeds;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speed);

        recyclerView = findViewById(R.id.cmn_rv_speed);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SpeedAdapter();
        recyclerView.setAdapter(adapter);
        // Registered after the adapter exists, because update calls it.
        NetSpeedNotifier.getInstance().addObserver(this);

        TextView close = findViewById(R.id.cdm_tv_close);
        TextView titleView = findViewById(R.id.cdm_tv_title);
        titleView.setText(title);
        close.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops the notifier from holding on to a closed dialog and updating
        // it.
        NetSpeedNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            // An argument of any other type raises ClassCastException, which is only printed.
            NetSpeedDetialActivity.DelayHistory delayHistory = (NetSpeedDetialActivity.DelayHistory) arg;
            if (delayHistory.getIndex() == index) {
                // getDelays is indexed with the same index, so each matching update swaps in this
                // entry's list.
                this.speeds = delayHistory.getDelays().get(this.index);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(speeds.size() - 1);
            }
        }catch (ClassCastException c){
            c.printStackTrace();
        }

    }


    private class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {
        @Override
        public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speed_info, parent, false);
            return new SpeedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SpeedViewHolder holder, int position) {
            Long speed = speeds.get(position);
            // 0 and -1 get text labels, and every other value shows the number followed by the
            // unit suffix.
            if (0 == speed) {
                holder.label.setText("检测中");
            } else if (-1 == speed) {
                holder.label.setText("逾时");
            } else {
                holder.label.setText(speed + "毫秒");
            }

            // Three colour bands: 0 to 99 gives colorDeep, 100 to 199 gives colorNormal, and
            // anything else gives colorLow. For example, 150 becomes colorNormal, -1 (timeout)
            // becomes colorLow, and 0 (still measuring) becomes colorDeep.
            if (speed>=0&&speed< 100) {
                holder.label.setTextColor(NetSpeedDialog.this.context.getResources().getColor(R.color.colorDeep));
            } else if (speed>=100&&speed< 200) {
                holder.label.setTextColor(NetSpeedDialog.this.context.getResources().getColor(R.color.colorNormal));
            } else {
                holder.label.setTextColor(NetSpeedDialog.this.context.getResources().getColor(R.color.colorLow));
            }
        }

        @Override
        public int getItemCount() {
            return speeds.size();
        }

        public class SpeedViewHolder extends RecyclerView.ViewHolder {
            private TextView label;

            public SpeedViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.isi_tv_speed_label);
            }
        }
    }
}
