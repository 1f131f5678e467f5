/*
 * Feeds a list view with the pile zones from the caller's list, which it keeps by reference, so
 * changes to that list show only after notifyDataSetChanged. Each setter stores its value and
 * redraws every row. getView then compares each row's position with the chosen position and its
 * site interval id with the working zone's id. Row views are recycled, so every field is set on
 * each call.
 */
package com.fenrania.jimi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.List;

/**
 * The stored pile zones, one row each (item_piling_zone): name and id. The row at the chosen
 * position (setDefselect) is shown selected; the operator's working zone
 * (setCurrentPilingZone, by site interval id) is marked "当前".
 */
public class PilingZoneManagerAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PilingZoneModel> data;
    /**
     * The value -1 matches no position, so no row is activated until setDefselect is called.
     */
    private int defselect = -1;
    /**
     * Null until set; id.equals(null) is false, so no row is marked before then.
     */
    private String currentPilingZone;

    public PilingZoneManagerAdapter(Context context, List<PilingZoneModel> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setDefselect(int position) {
        this.defselect = position;
        notifyDataSetChanged();
    }

    public void setCurrentPilingZone(String siteIntervalId) {
        this.currentPilingZone = siteIntervalId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PilingZoneModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_piling_zone, parent, false);
        }
        PilingZoneModel zone = data.get(position);
        // A null id becomes an empty string, so equals below cannot throw and the info line shows
        // an empty number; a null name falls back to this id.
        String id = zone.getSiteIntervalId() == null ? "" : zone.getSiteIntervalId();
        String name = zone.getPilingZoneName() == null ? id : zone.getPilingZoneName();
        if (id.equals(currentPilingZone)) {
            name = name + "（当前）";
        }
        // Any type other than the network one, including unknown values, is shown as local.
        String type = zone.getType() == PilingZoneTypeEnum.network.type ? "平台" : "本地";
        ((TextView) convertView.findViewById(R.id.tv_name_item_zone)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_info_item_zone)).setText("编号：" + id + "  " + type);
        // Set on every call, true or false, because a recycled view may still carry the activated
        // state of the row it showed before.
        convertView.setActivated(position == defselect);
        return convertView;
    }
}
