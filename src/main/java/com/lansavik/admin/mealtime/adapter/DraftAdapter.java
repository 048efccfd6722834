/*
 * Lists saved drafts by title and lets the user delete one or reopen it for editing. Deleting
 * removes the database record through the DBManger passed in, then the list entry, then redraws
 * the list. Reopening writes the tribe id, the entry type and the topic flag into the DataManager
 * singleton before it starts DragActivity or EditRecipeActivity, so those screens rely on shared
 * state as well as on intent extras.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.DragActivity;
import com.lansavik.admin.mealtime.activity.EditRecipeActivity;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Draft;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.DataManager;

import java.util.List;

public class DraftAdapter extends BaseAdapter {

    /**
     * Shared with the caller; delete taps remove entries from it in place.
     */
    private List<Draft> list;
    private Context context;
    private DBManger dbManger;

    public DraftAdapter(List<Draft> list, Context context,DBManger dbManger) {
        this.list = list;
        this.context = context;
        this.dbManger=dbManger;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.draftadapter_item, parent, false);
        }

        LinearLayout draftadapter_item_delete = (LinearLayout) BaseViewHolder.get(convertView, R.id.draftadapter_item_delete);
        TextView draftadapter_item_name = (TextView) BaseViewHolder.get(convertView, R.id.draftadapter_item_name);
        draftadapter_item_name.setText(list.get(position).getTitle());


        draftadapter_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database record is found by title, while the list entry is found by
                // position. The database delete has to run first, while list.get(position) still
                // returns this draft.
                dbManger.deleteDraft(list.get(position).getTitle());
                list.remove(position);
                DraftAdapter.this.notifyDataSetChanged();
            }
        });


        draftadapter_item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent();

                // Type 3 drafts open as non-topic edits; every other type opens as a topic. The
                // editor gets the draft title to reload it and the tribe id through DataManager.
                // DragActivity's topic drafts carry no tribe (id 0) and reopen there, by title.
                DataManager.getInstance(context).setTribeId(list.get(position).getTribeId());
                if (list.get(position).getTribeId() == 0) {
                    DataManager.getInstance(context).setIntoType(3);
                    intent.setClass(context, DragActivity.class).putExtra("draftname", list.get(position).getTitle());
                } else {
                    // Drafts with a tribe open EditRecipeActivity in add mode, with the draft's
                    // tag from getBiaoQian, the source marked as draftAdapter and the title under
                    // drafTitle.
                    intent.setClass(context, EditRecipeActivity.class).putExtra("role", "add").putExtra("tagname",list.get(position).getBiaoQian()).putExtra("editType","draftAdapter").putExtra("drafTitle", list.get(position).getTitle());
                }

                if(list.get(position).getType()==3){
                    DataManager.getInstance(context).setIsTopic(false);
                }else{
                    DataManager.getInstance(context).setIsTopic(true);
                }
                // The topic flag is set after the target is chosen but before the start, so both
                // editors can read it.
                context.startActivity(intent);

            }
        });

        return convertView;
    }
}
