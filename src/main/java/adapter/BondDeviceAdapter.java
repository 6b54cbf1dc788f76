/*
 * Backs an AdapterView with BondDeviceModel entries, showing each device's name, a colored
 * selected or unselected status and a remove button. Tapping remove deletes the device from
 * AccountDao storage by its address, drops it from the shared list and redraws. Rows are reused
 * through a BondDeviceHolder kept in the view tag, so only newly inflated rows call findViewById.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.storage.AccountDao;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.BondDeviceModel;

import java.util.ArrayList;

public class BondDeviceAdapter extends BaseAdapter
{
    private ArrayList<BondDeviceModel> devices;
    private final LayoutInflater inflater;
    /**
     * Built from the same Context in the constructor and used only when a row is removed.
     */
    private AccountDao bondManager;
    private final Context context;
    
    public BondDeviceAdapter(Context context, ArrayList<BondDeviceModel> devices)
    {
        this.context = context;
        bondManager = new AccountDao(context);
        inflater = LayoutInflater.from(context);
        this.devices = devices;
    }
    
    /**
     * Storage is updated before the list entry is removed because the address is read from
     * devices.get(position). In the other order it would read the next device's address, or go
     * past the end of the list. notifyDataSetChanged then rebinds the remaining rows at their new
     * positions.
     */
    private void removeDevice(int position)
    {
    	bondManager.deleteDeviceByAddress(devices.get(position).getAddress());
        devices.remove(position);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return devices.size();
    }
    
    /**
     * No item objects or ids are exposed. Rows are addressed only by position.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        BondDeviceHolder holder;
        View row;
        
        if (convertView == null)
        {
            holder = new BondDeviceHolder();
            row = inflater.inflate(R.layout.item_bond_device, null);
            holder.nameView = row.findViewById(R.id.tv_device_name);
            holder.statusView = row.findViewById(R.id.tv_device_state);
            holder.actionButton = row.findViewById(R.id.btn_device_remove);
            row.setTag(holder);
        }
        else
        {
            row = convertView;
            holder =(BondDeviceHolder) row.getTag();
        }

        // isSelect() is an int flag. A value of 1 shows the selected label and color, and any
        // other value shows the unselected ones.
        if(devices.get(position).isSelect()==1){
        	holder.statusView.setTextColor(context.getResources().getColor(R.color.device_selected));
        	holder.statusView.setText("已选中");
        }else{
        	holder.statusView.setTextColor(context.getResources().getColor(R.color.device_unselected));
        	holder.statusView.setText("未选中");
        }
        holder.nameView.setText(devices.get(position).getDeviceName());
        // The listener is replaced on every bind, so a recycled button removes the position its
        // row now shows.
        holder.actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                removeDevice(position);
            }
        });
        return row;
    }
    
    public static class BondDeviceHolder
    {
        private TextView nameView, statusView;
        private Button actionButton;
    }
}
