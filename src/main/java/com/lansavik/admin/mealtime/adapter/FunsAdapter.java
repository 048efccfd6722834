/*
 * Lists a user's followers under letter headers, with a button to follow each one back. Headers
 * come from each item's sort letters: getSectionForPosition gives a row's first letter code and
 * getPositionForSection finds the first row with that code, so only the first row of each group
 * shows a header, which relies on the list being sorted by those letters. A successful follow-back
 * stores a sync time, drops the member from this list and moves it from the local fans table to
 * the friends table through the DBManger passed in.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.GroupMemberBean;
import com.lansavik.admin.mealtime.entity.Member;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FunsAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Replaced as a whole by updateListView. getCount does not check for null, so this list must
     * never be null.
     */
    private List<GroupMemberBean> list = null;
    private Context context;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();  //显示头像图片

    private DBManger dbManger;

    public FunsAdapter(List<GroupMemberBean> list, Context context,DBManger dbManger) {
        this.list = list;
        this.context = context;
        this.dbManger=dbManger;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<GroupMemberBean> list) {
        // Swaps the reference and redraws; the caller keeps ownership, and later removals after a
        // follow change the list it passed in.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.funsadapter_item, parent, false);
        }

        TextView funs_catalog = (TextView) BaseViewHolder.get(convertView, R.id.funs_catalog);//字母区域

        CircleImageView funs_head = (CircleImageView) BaseViewHolder.get(convertView, R.id.funs_head);//头像

        TextView funs_guanzhu = (TextView) BaseViewHolder.get(convertView, R.id.funs_guanzhu);//关注按钮

        TextView funs_name = (TextView) BaseViewHolder.get(convertView, R.id.funs_name);//昵称


        // Captured for the click handler, so the follow request and the removal act on this member
        // even if positions change later.
        final GroupMemberBean mContent = list.get(position);

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // With sort letters A, A and B, rows 0 and 2 show headers and row 1 does not, because
            // letter A first appears at row 0.
            funs_catalog.setVisibility(View.VISIBLE);
            funs_catalog.setText(mContent.getSortLetters());
        } else {
            funs_catalog.setVisibility(View.GONE);
        }

        if (mContent != null) {
            //显示头像
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mContent.getImgAccessKey(), 1, 60, 60), funs_head, headoptions);
            //显示昵称
            funs_name.setText(mContent.getNickname());

            // The button has no login check and no followed state here; every tap sends a follow
            // request for this member.
            funs_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HttpService.Instances().create(MemberService.class).
                            follow(mContent.getId())
                            .enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    BaseResult baseResult=response.body();
                                    if(baseResult!=null&&baseResult.State==0) {
                                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        String lastSyncTime = sDateFormat.format(new Date());
                                        // The time of this follow is stored under SyncTime in the
                                        // format yyyy-MM-dd HH:mm:ss.
                                        SharedPreferencesUtil.putString(context, "SyncTime", "lastSyncTime", lastSyncTime);
                                        // Removes the member by object rather than by position, so
                                        // the right entry goes even if rows have shifted since the
                                        // bind.
                                        list.remove(mContent);
                                        FunsAdapter.this.notifyDataSetChanged();//刷新列表
                                        //更新本地数据
                                        Member member=new Member();
                                        member.setId(mContent.getId());
                                        member.setImgAccessKey(mContent.getImgAccessKey());
                                        member.setNickname(mContent.getNickname());
                                        member.setGender(mContent.getGender());

                                        dbManger.addFriend(member);
                                        dbManger.deleteFuns(mContent.getId());

                                    }
                                }
                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });

                }
            });
        }
        return convertView;

    }


    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, as it is, with no uppercasing; "B"
        // gives 66.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan that uppercases each row's first letter before comparing, so a row sorted
        // under "b" matches section 66. It returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Takes the first character after trimming: " apple" gives "A", and "5x" gives "#". An
        // empty or all-space string makes substring throw.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
