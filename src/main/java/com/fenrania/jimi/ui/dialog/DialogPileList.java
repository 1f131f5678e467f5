/*
 * Shows a pile list dialog backed by its own list piles, which setData refills and the inner
 * PileAdapter reads. The search buttons ask the callback for a new list and feed it back through
 * setData, so the callback decides what matches. A tap is routed by finish state to the callback,
 * which closes the dialog; without a callback a tap just closes it. setData and setPosition belong
 * before show, since show scrolls to the saved pile only once, right after opening.
 */
package com.fenrania.jimi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.BaseApp;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The piles of the working zone over the screen in front, searchable by name and by row / column
 * (the callback answers the searches). A tap on a finished pile goes to pileChecked, on any other
 * to pileSelected; the callback closes the dialog.
 */
public class DialogPileList {

    public interface PileListCFGCallBack {
        void pileChecked(int position, PilePointModel entity, Dialog dialog);

        void pileSelected(int position, PilePointModel entity, Dialog dialog);

        /**
         * Piles of a row (-1: all rows), and of a column in it (-1: the whole row).
         */
        List<PilePointModel> query(int row, int col);

        /**
         * Piles whose name holds name (empty: all).
         */
        List<PilePointModel> query(String name);
    }

    private final Context context;
    /**
     * Final and refilled in place, so the adapter created in show keeps seeing the same list after
     * every setData.
     */
    private final List<PilePointModel> piles = new ArrayList<>();
    /**
     * Matched by UUID, not by reference, so a pile object from another query still finds its row.
     */
    private PilePointModel position;
    private PileListCFGCallBack callBack;
    private Dialog dialog;
    private ListView listView;
    /**
     * Null until show runs; setData notifies it only once it exists.
     */
    private PileAdapter adapter;

    public DialogPileList() {
        this.context = BaseApp.activity;
    }

    public void setData(List<PilePointModel> list) {
        // The entries are copied into piles rather than the caller's list being kept, so later
        // changes to that list are not shown; a null list leaves piles empty.
        piles.clear();
        if (list != null) {
            piles.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The pile the list opens at (the one last worked), or null for the top.
     */
    public void setPosition(PilePointModel pile) {
        this.position = pile;
    }

    public void setCallBack(PileListCFGCallBack callBack) {
        this.callBack = callBack;
    }

    public void show() {
        // A new dialog and adapter are built on each call and replace the stored ones.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pile_list);
        listView = (ListView) dialog.findViewById(R.id.lv_pile_pilelist);
        adapter = new PileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The index points into piles, which is what the adapter draws, so it still
                // matches after a search has replaced the list.
                PilePointModel pile = piles.get(i);
                if (callBack == null) {
                    dialog.dismiss();
                } else if (pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                    callBack.pileChecked(i, pile, dialog);
                } else {
                    callBack.pileSelected(i, pile, dialog);
                }
            }
        });
        final EditText etName = (EditText) dialog.findViewById(R.id.et_name_pilelist);
        final EditText etRow = (EditText) dialog.findViewById(R.id.et_row_pilelist);
        final EditText etCol = (EditText) dialog.findViewById(R.id.et_col_pilelist);
        dialog.findViewById(R.id.btn_query_name_pilelist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // The name is trimmed, so spaces alone count as an empty name, which the
                    // callback treats as all piles.
                    setData(callBack.query(etName.getText().toString().trim()));
                }
            }
        });
        dialog.findViewById(R.id.btn_query_rowcol_pilelist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // An empty row field sends -1, meaning all rows. A row of 3 with an empty
                    // column sends (3, -1), the whole row.
                    setData(callBack.query(number(etRow), number(etCol)));
                }
            }
        });
        dialog.findViewById(R.id.btn_close_pilelist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Runs after setAdapter and show, so the list already holds its rows; with no match, or
        // with no position, the list stays at the top.
        if (position != null) {
            for (int i = 0; i < piles.size(); i++) {
                if (TextUtils.equals(piles.get(i).getUUID(), position.getUUID())) {
                    listView.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * The number typed in the field, or -1 when it is empty or not a number.
     */
    private static int number(EditText field) {
        // Integer.parseInt rejects empty text and non-digits alike with NumberFormatException,
        // which maps both to -1; typing -1 gives the same result as leaving the field empty.
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * An inner class, so it reads piles directly and holds no list of its own.
     */
    private class PileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return piles.size();
        }

        @Override
        public Object getItem(int i) {
            return piles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; every text is set below, so no old values
            // remain.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_pile, parent, false);
            PilePointModel pile = piles.get(i);
            ((TextView) view.findViewById(R.id.tv_name_item_pile)).setText(pile.getPileName());
            ((TextView) view.findViewById(R.id.tv_rowcol_item_pile)).setText(pile.getRow() + "-" + pile.getSequence());
            String state;
            // Finished takes priority over the start state. After that, the isFirst mark picks
            // abnormal or in progress, and any other value means not started.
            if (pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                state = "已完成";
            } else if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                state = "异常";
            } else if (pile.getIsFirst() == PileOpenStateEnum.UNFIRST.getMode()) {
                state = "施工中";
            } else {
                state = "未施工";
            }
            ((TextView) view.findViewById(R.id.tv_state_item_pile)).setText(state);
            return view;
        }
    }
}
