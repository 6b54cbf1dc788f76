/*
 * Shows a list of strings in a RecyclerView, one item_string row per entry, writing each string
 * into the row's tv_number text view.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.newfiveseven.integration.R;

import java.util.ArrayList;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringHolder> {
	/**
	 * Kept by reference from the constructor, so changes made by the caller appear only after the
	 * adapter is notified.
	 */
	private ArrayList<String> items;

	public StringListAdapter(ArrayList<String> list) {
		this.items = list;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(StringHolder holder, int position) {
		holder.textView.setText(items.get(position));
	}

	@Override
	public StringHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.item_string, null);
		return new StringHolder(view);
	}

	public static class StringHolder extends RecyclerView.ViewHolder {
		private TextView textView;

		public StringHolder(View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.tv_number);
		}
	}

}
