/*
 * Shows a plain list of device names from BondDeviceModel entries in an AdapterView, one
 * item_device row each. Rows are reused through a DeviceHolder kept in the view tag, so only new
 * rows are inflated and looked up. getItem and getItemId return null and 0 for every position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.BondDeviceModel;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter
{
    private ArrayList<BondDeviceModel> devices;
    private final LayoutInflater inflater;
    private final Context context;
    
    public DeviceAdapter(Context context, ArrayList<BondDeviceModel> devices)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.devices = devices;
    }
    
    @Override
    public int getCount()
    {
        return devices.size();
    }
    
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
        DeviceHolder holder;
        View row;
        
        // A null convertView means there is no row to reuse, so a new one is inflated and its name
        // view cached in the tag. Otherwise the tag already holds the cached view.
        if (convertView == null)
        {
            holder = new DeviceHolder();
            row = inflater.inflate(R.layout.item_device, null);
            holder.nameView = row.findViewById(R.id.tv_found_device_name);
            row.setTag(holder);
        }
        else
        {
            row = convertView;
            holder = (DeviceHolder) row.getTag();
        }

        holder.nameView.setText(devices.get(position).getDeviceName());

        return row;
    }
    
    public static class DeviceHolder
    {
        private TextView nameView;
    }
}
