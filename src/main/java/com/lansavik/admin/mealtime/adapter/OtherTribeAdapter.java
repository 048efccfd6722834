/*
 * Shows a list of tribes, each with an image, name, member count, topic count, summary and a join
 * button whose state follows the tribe's Status. getView fills recycled rows through a ViewHolder
 * and attaches a MyAdapterListener that remembers the row's position. When tapped, the listener
 * checks the stored login flag and either opens login or sends a join request. The response
 * callback writes the new Status back into the shared list and calls notifyDataSetChanged, so the
 * next bind redraws the button from that Status.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * OtherTribe:其他部落列表，可申请加入部落
 */
public class OtherTribeAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in, not a copy, so Status changes made after a join
     * response are also seen by the caller.
     */
    private List<TribeViewsDto> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * When this is 1, every row hides its join button whatever its Status; any other value lets
     * each row's Status decide.
     */
    private int visiberJionButton;
    public OtherTribeAdapter(List<TribeViewsDto> list,Context context,int visiberJionButton){
        this.options = Options.getListOptions();
        this.list = list;
        this.context=context;
        this.visiberJionButton=visiberJionButton;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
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

        final ViewHolder viewHolder;
        // A view is inflated and its children looked up once, then kept in the tag; recycled views
        // reuse that holder and skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent the item root's layout_ attributes are not applied, so the row
            // takes default list layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.other_tribeadapter_item, null);
            viewHolder.other_tribeadapter_tribeiamge=(ImageView)convertView.findViewById(R.id.other_tribeadapter_tribeiamge);
            viewHolder.other_tribeadapter_tribename=(TextView)convertView.findViewById(R.id.other_tribeadapter_tribename);
            viewHolder.other_tribeadapter_membercount=(TextView)convertView.findViewById(R.id.other_tribeadapter_membercount);
            viewHolder.other_tribeadapter_jointribe=(TextView)convertView.findViewById(R.id.other_tribeadapter_jointribe);
            viewHolder.other_tribeadapter_topiccount=(TextView)convertView.findViewById(R.id.other_tribeadapter_topiccount);
            viewHolder.other_tribeadapter_summary=(TextView)convertView.findViewById(R.id.other_tribeadapter_summary);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey,1,120,120),viewHolder.other_tribeadapter_tribeiamge, options);
        viewHolder.other_tribeadapter_tribename.setText(list.get(position).Name);
        viewHolder.other_tribeadapter_membercount.setText(list.get(position).MemberCount+"人");
        viewHolder.other_tribeadapter_topiccount.setText(list.get(position).TopicCount+"篇");
        viewHolder.other_tribeadapter_summary.setText(list.get(position).Summary);
        if(visiberJionButton==1){
            viewHolder.other_tribeadapter_jointribe.setVisibility(View.GONE);
        }else{
            // Status 3 (joined) hides the button, so joined tribes show no action.
            if(list.get(position).Status==3){
                viewHolder.other_tribeadapter_jointribe.setVisibility(View.GONE);
            }else{
                viewHolder.other_tribeadapter_jointribe.setVisibility(View.VISIBLE);
                //状态 0-未加入，1-正在审核，3-已加入
                if(list.get(position).Status==0){
                    viewHolder.other_tribeadapter_jointribe.setText("加入部落");
                }
                if(list.get(position).Status==1){
                     viewHolder.other_tribeadapter_jointribe.setText("正在审核");
                }
            }

        }
        // A new listener is set on every bind, so a recycled view always acts on its current
        // position rather than the one it was first built for.
        viewHolder.other_tribeadapter_jointribe.setOnClickListener(new MyAdapterListener(position));
        return convertView;
    }

    class ViewHolder {
        ImageView other_tribeadapter_tribeiamge;
        TextView other_tribeadapter_tribename;
        TextView other_tribeadapter_membercount;
        TextView other_tribeadapter_jointribe;
        TextView other_tribeadapter_topiccount;
        TextView other_tribeadapter_summary;
    }
    /**
     * Holds the row index captured at bind time; the network callback later uses it to update
     * list.get(position), so it updates whatever item sits at that index when the response
     * arrives.
     */
    class MyAdapterListener implements View.OnClickListener {
        private int position;
        public MyAdapterListener(int pos){
            position=pos;
        }

        @Override
        public void onClick(final View v) {
            //告知服务器加入部落
            boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
            if(islogin) {
                // Requests are sent only for Status values other than 3 (joined) and 1 (under
                // review), so repeated taps on a pending row do nothing.
                if(list.get(position).Status!=3) {
                    //已经申请过 不能再申请
                    if(list.get(position).Status!=1) {
                        HttpService.Instances().create(TribeService.class).join(list.get(position).Id).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult result = response.body();
                                // A response with no body is ignored and leaves the row unchanged.
                                if (result != null) {
                                    // States 0 and 10 are handled the same way: the tribe is
                                    // marked joined, and the rebind from notifyDataSetChanged
                                    // hides the button.
                                    if (result.State == 0) {
                                        Toast.makeText(context, "已加入", Toast.LENGTH_SHORT).show();
                                        list.get(position).Status = 3;
                                        notifyDataSetChanged();
                                    }
                                    if (result.State == 10) {
                                        Toast.makeText(context, "已加入", Toast.LENGTH_SHORT).show();
                                        list.get(position).Status = 3;
                                        notifyDataSetChanged();
                                    }
                                    //待审核[1]
                                    if (result.State == 11) {
                                        // State 11 marks the request as pending, so the rebind
                                        // changes the button text to "正在审核" and later taps are
                                        // skipped by the Status check above.
                                        list.get(position).Status = 1;
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                            // Network failure is silent: Status is not changed, so the button
                            // stays as it was and can be tapped again.
                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                }
            }else{
                // Without the login flag no request is made; the user is sent to log in instead.
                StartLogin.Login(context);
            }
        }
    }
}
