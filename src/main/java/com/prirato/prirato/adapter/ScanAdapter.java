/*
 * List adapter for BLE scan results that shows each device's name and MAC address and reports row
 * taps to an OnScanItemClickListener. The device whose address equals the one given to
 * setInformation is labelled with the stored rename instead of its advertised name. A label that
 * would be empty falls back to the address.
 */
package com.prirato.prirato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.ScanResult;
import com.prirato.prirato.R;

import java.util.List;

public class ScanAdapter extends BaseAdapter {

    private List<ScanResult> scanResultList;
    private Context context;
    private OnScanItemClickListener onScanItemClickListener;
    /**
     * Set together by setInformation: readdress picks the device and rename is its label.
     */
    String rename,readdress;

    public ScanAdapter(Context context, List<ScanResult> scanResultList) {
        this.context = context;
        this.scanResultList = scanResultList;
    }

    public void setOnScanItemClickListener(OnScanItemClickListener onScanItemClickListener) {
        this.onScanItemClickListener = onScanItemClickListener;
    }


    @Override
    public int getCount() {
        return scanResultList == null ? 0 : scanResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return scanResultList == null ? null : scanResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return scanResultList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scan, null);
            viewHolder.deviceNameTv = (TextView) convertView.findViewById(R.id.tv_device_name);
            viewHolder.macTv = (TextView) convertView.findViewById(R.id.tv_device_mac);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_blue_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String devicename = scanResultList.get(position).getDevice().getName();
        // Example: with readdress "AA" and rename "Desk", the row for address "AA" shows "Desk",
        // but if rename is empty it shows "AA" even when the device has a name. With readdress
        // null, equals is false and every row uses its device name.
        if(scanResultList.get(position).getDevice().getAddress().equals(getreaddress())){
            viewHolder.deviceNameTv.setText(TextUtils.isEmpty(getrename()) ? scanResultList.get(position).getDevice().getAddress()
                    : getrename());
        }
        else{
            viewHolder.deviceNameTv.setText(TextUtils.isEmpty(devicename) ? scanResultList.get(position).getDevice().getAddress()
                    : devicename);
        }

        viewHolder.macTv.setText(scanResultList.get(position).getDevice().getAddress());
        // The listener is set on each bind, so the closure captures this row's current position;
        // with no listener set, taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onScanItemClickListener != null) {
                    onScanItemClickListener.onScanItemClick(scanResultList.get(position), position);
                }
            }
        });
        return convertView;
    }

    /**
     * Does not refresh the list, so rows already on screen show the new label only after
     * notifyDataSetChanged.
     */
    public void setInformation(String rename,String readdress) {
        this.rename = rename;
        this.readdress = readdress;
        Log.d("ble","rename="+rename+"readdress="+readdress);
    }
    public String getreaddress(){
        return readdress;
    }

    public String getrename() {
        return rename;
    }

    class ViewHolder {
        TextView deviceNameTv;
        TextView macTv;
        ImageView icon;
    }

    public interface OnScanItemClickListener {
        void onScanItemClick(ScanResult result, int position);
    }

}
