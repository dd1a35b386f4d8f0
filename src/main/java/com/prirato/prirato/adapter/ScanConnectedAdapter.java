/*
 * Shows saved BLE devices (BleBean) as list rows and checks each row's address against the current
 * scan results. getCount, getItem and getItemId read only the saved-device list, so rows follow
 * that list and never the scan list. getView fills a recycled row and sets its click handlers. A
 * tap passes the whole scan-result list and the row position to the registered
 * OnScanItemClickListener. A long press passes that row's saved BleBean instead.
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
import com.prirato.prirato.database.bean.BleBean;

import java.util.List;

public class ScanConnectedAdapter extends BaseAdapter {
    private Context context;
    private List<BleBean> scanBeanList;
    private List<ScanResult> scanResultList;
    /**
     * Shared by every getView call and reset by each scan; after the loop it is true only if some
     * scan result had this row's address, because the loop breaks on the first match.
     */
    boolean issame = false;
    private OnScanItemClickListener onScanItemClickListener;

    public ScanConnectedAdapter(Context context, List<BleBean> scanBeanList, List<ScanResult> scanlist) {
        this.context = context;
        this.scanBeanList = scanBeanList;
        this.scanResultList = scanlist;
        Log.d("Adapter", "scanmodeList.size()=" + scanBeanList.size() + " scanResultList.size()=" + scanResultList.size());
    }

    public void setOnScanItemClickListener(OnScanItemClickListener onScanItemClickListener) {
        Log.d("bleList", "ScanConnectedAdapter" + "\n" + "setOnScanItemClickListener");
        this.onScanItemClickListener = onScanItemClickListener;
    }

    @Override
    public int getCount() {
        Log.d("bleList", "getCount");
        return scanBeanList == null ? 0 : scanBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d("bleList", "getItem");
        return scanBeanList == null ? null : scanBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.d("bleList", "getItemId");
        // The id is just the position, so ids change when the list is reordered.
        return scanBeanList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // ViewHolder pattern: the child views are looked up once per inflated row and kept in the
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scan, null);
            holder.deviceNameTv = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.macTv = (TextView) convertView.findViewById(R.id.tv_device_mac);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_blue_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards get(position); with an empty list getCount is 0 anyway, so nothing is bound.
        if (scanBeanList.size() > 0) {
            String name = scanBeanList.get(position).getBleName();
            String address = scanBeanList.get(position).getBleAddress();
            Log.d("bleList", "name=" + name + "address=" + address);
            if (scanResultList.size() > 0) {
                ScanResult same = null;
                for (ScanResult scanresult : scanResultList) {
                    if (address.equals(scanresult.getDevice().getAddress())) {
                        issame = true;
                        same = scanresult;
                        break;
                    } else {
                        issame = false;
                    }
                }
                // With no match, the stored name is shown, or the address when that name is empty.
                // With a match, the scanned device's name only decides whether the address is
                // shown; otherwise the stored name is shown.
                if (!issame) {
                    holder.deviceNameTv.setText(TextUtils.isEmpty(name) ? scanBeanList.get(position).getBleAddress() : name);
                } else {
                    holder.deviceNameTv.setText(TextUtils.isEmpty(same.getDevice().getName()) ? scanBeanList.get(position).getBleAddress() : scanBeanList.get(position).getBleName());
                }
            } else {
                holder.deviceNameTv.setText(TextUtils.isEmpty(name) ? scanBeanList.get(position).getBleAddress() : name);
            }
            holder.macTv.setText(scanBeanList.get(position).getBleAddress());
            // Handlers are set again on every bind so the final position they capture belongs to
            // the row now shown, not to the row the recycled view held before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("bleList", "ScanConnectedAdapter" + "\n" + "setOnClickListener  " + "* ");
                    if (onScanItemClickListener != null) {
                        onScanItemClickListener.onScanItemClick(scanResultList, position);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.d("bleList", "ScanConnectedAdapter" + "\n" + "setOnLongClickListener  " + "* ");
                    if (onScanItemClickListener != null) {
                        Log.d("bleList", "onScanItemClickListener!=null " + " * ");
                        onScanItemClickListener.onScanItemLongClick(scanBeanList.get(position), position);
                    }
                    // Returning true consumes the long press, so a plain click is not fired after
                    // it.
                    return true;
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView deviceNameTv;
        TextView macTv;
        ImageView icon;
    }

    public interface OnScanItemClickListener {
        void onScanItemClick(List<ScanResult> list, int position);

        void onScanItemLongClick(BleBean bleBean, int position);
    }
}
