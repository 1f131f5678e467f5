/*
 * Feeds a list view with pile results from the caller's list, held by reference, so the caller
 * refreshes the view after changing it. getView recycles row views and fills all three text fields
 * on each call. The depth is formatted with the 0.00 pattern and followed by m, and the start time
 * goes through TimeConvert. Item ids are just positions.
 */
package com.fenrania.jimi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.List;

/**
 * Pile results, one row each (item_result): pile number, pile depth and the time sinking started.
 */
public class ResultAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ResultModel> data;

    public ResultAdapter(Context context, List<ResultModel> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ResultModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing view is inflated; a recycled one is refilled below, so it shows no values
        // from its previous row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_result, parent, false);
        }
        // A null pile number is shown as empty text rather than passed on as null.
        ResultModel result = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_pileNo_item_result))
                .setText(result.getPileNo() == null ? "" : result.getPileNo());
        ((TextView) convertView.findViewById(R.id.tv_depth_item_result))
                .setText(DecimalConvert.numberFormat(result.getPileDepth(), "0.00") + "m");
        ((TextView) convertView.findViewById(R.id.tv_time_item_result))
                .setText(TimeConvert.getDateToString(result.getSinksTime()));
        return convertView;
    }
}
