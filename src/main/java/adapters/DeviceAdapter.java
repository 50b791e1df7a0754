/*
 * Lists Bluetooth devices for the robot screen. add appends one device and notifies just that row.
 * clear empties the list and redraws all rows. A tap on a row hands the device and its displayed
 * name to RobotFragment.connectToDevice.
 */
package adapters;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.ui.robot.RobotFragment;

import java.util.ArrayList;

/**
 * One row a Bluetooth device, showing its name; a tap asks the fragment to connect to it.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    private final RobotFragment fragment;
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();

    public DeviceAdapter(RobotFragment fragment) {
        this.fragment = fragment;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_device_name);
        }
    }

    public void add(BluetoothDevice device) {
        devices.add(device);
        // The new device sits at the last index: after the third add that index is 2.
        notifyItemInserted(devices.size() - 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_robot_device, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BluetoothDevice device = devices.get(position);
        String name = device.getName();
        holder.name.setText(name);
        // The name read at bind time goes with the device, so the fragment gets the same text the
        // row shows.
        holder.itemView.setOnClickListener(v -> fragment.connectToDevice(device, name));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
