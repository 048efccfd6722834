/*
 * Shows another member's public profile from a MemberHome passed in the "person" intent extra.
 * setContentView finds the views first, then fills them in initData only when that extra is
 * present. The level row opens WebActivity on a page built from DefaultValue.MEMBER_LV and the
 * member's Id. The tribe row stores the member Id in DataManager and opens PersonTribeActivity
 * with the nickname as its "name" extra; that screen reads both for its title and its requests.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.entity.Service.MemberHome;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FlowTagLayout;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页相关信息
 *
 */
public class PublicPersonActivity extends BaseActivity {
    private ImageView public_person_back;
    private CircleImageView person_head;
    private ImageView person_isbigv;//是否为大V
    private ImageView person_sex;//性别
    private TextView person_name;//姓名
    private ImageView person_lever;//等级
    private TextView person_description;//描述
    private TextView person_tribes;//部落数
    private TextView person_guanzhu;//关注数
    private TextView person_funs;//粉丝数
    private TextView person_friends;//好友数
    private TextView persondata_sex;//性别
    private TextView persondata_city;//地址
    private TextView persondata_lever;//等级数
    private ImageView persondata_lever_next;//点击进入的图标
    private TextView persondata_tribe;//申请的部落
    private ImageView persondata_tribe_next;
    private FlowTagLayout perdate_fragment_tag;
    /**
     * Set once from the intent. onClick also reads its Id and Nickname, so both links depend on
     * the extra being present.
     */
    private MemberHome memberhome;
    /**
     * Passed to TagAdapter when the adapter is built; the member's tags are then loaded with
     * clearAndAddAll.
     */
    private List<String> resulttag = new ArrayList<>();
    private DisplayImageOptions headoptions=Options.getHeadListOptions();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_public_person);
        // Views are looked up before initData so every field is assigned by the time it is filled.
        findviews();
        memberhome = (MemberHome) getIntent().getSerializableExtra("person");
        if (memberhome != null) {
            initData();
        }
    }

    private void initData() {
        // The avatar URL is built from ImgAccessKey with GetUpLoadType.getUrl and shown with the
        // head image options.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(memberhome.ImgAccessKey,1,100,100), person_head, headoptions);
        person_name.setText(memberhome.Nickname);
        // Only a true IsBigV changes the badge; otherwise the layout's own image stays.
        if (memberhome.IsBigV) {
            person_isbigv.setImageResource(R.mipmap.btn_dawei_n_3x);
        }
        VisibLever.visrblerLever(person_lever,memberhome.Level);
        person_description.setText(memberhome.Description);
        // Gender true shows the male icon and "男"; false shows the female icon and "女".
        if (memberhome.Gender) {
            person_sex.setImageResource(R.mipmap.btn_nan_n_2x);
            persondata_sex.setText("男");
        } else {
            person_sex.setImageResource(R.mipmap.btn_nv_n_2x);
            persondata_sex.setText("女");
        }
        // Each count follows a label and a space, for example TribeCount 5 gives "部落 5".
        person_tribes.setText("部落 " + memberhome.TribeCount);
        person_guanzhu.setText("我的关注 " + memberhome.FollowingCount);
        person_funs.setText("关注我的 " + memberhome.FollowerCount);
        person_friends.setText("好友 " + memberhome.FriendsCount);
        // A null Hometown shows "未填写"; an empty string is shown as it is.
        if(memberhome.Hometown!=null){
            persondata_city.setText(memberhome.Hometown);
        }else{
            persondata_city.setText("未填写");
        }
        // Example: Level 3 gives "Lv3". The level icon is set separately by VisibLever above.
        persondata_lever.setText("Lv" + memberhome.Level);
        // Three cases apply. A non-empty list shows its first entry plus "等", a null list clears
        // the text, and an empty list leaves the layout text unchanged.
        if (memberhome.Tribes != null) {
            if (memberhome.Tribes.size() != 0) {
                persondata_tribe.setText(memberhome.Tribes.get(0) + "等");
            }
        } else {
            persondata_tribe.setText("");
        }
        // With null Tags no adapter is set on the tag layout.
        if (memberhome.Tags != null) {
            TagAdapter tagAdapter = new TagAdapter(this, resulttag);
            perdate_fragment_tag.setAdapter(tagAdapter);
            tagAdapter.clearAndAddAll(memberhome.Tags);
            tagAdapter.notifyDataSetChanged();
        }
    }

    private void findviews() {
        public_person_back = (ImageView) findViewById(R.id.public_person_back);
        public_person_back.setOnClickListener(this);
        person_head = (CircleImageView) findViewById(R.id.person_head);
        person_isbigv = (ImageView) findViewById(R.id.person_isbigv);
        person_sex = (ImageView) findViewById(R.id.person_sex);
        person_name = (TextView) findViewById(R.id.person_name);
        person_lever = (ImageView) findViewById(R.id.person_lever);
        person_description = (TextView) findViewById(R.id.person_description);
        person_tribes = (TextView) findViewById(R.id.person_tribes);
        person_guanzhu = (TextView) findViewById(R.id.person_guanzhu);
        person_funs = (TextView) findViewById(R.id.person_funs);
        person_friends = (TextView) findViewById(R.id.person_friends);
        persondata_sex = (TextView) findViewById(R.id.persondata_sex);
        persondata_city = (TextView) findViewById(R.id.persondata_city);
        persondata_lever = (TextView) findViewById(R.id.persondata_lever);
        persondata_lever_next = (ImageView) findViewById(R.id.persondata_lever_next);
        persondata_lever_next.setOnClickListener(this);
        persondata_tribe = (TextView) findViewById(R.id.persondata_tribe);
        persondata_tribe_next = (ImageView) findViewById(R.id.persondata_tribe_next);
        persondata_tribe_next.setOnClickListener(this);
        perdate_fragment_tag = (FlowTagLayout) findViewById(R.id.perdate_fragment_tag);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.public_person_back:
                finish();
                break;
            case R.id.persondata_lever_next://等级界面
                intent.setClass(PublicPersonActivity.this, WebActivity.class);
                intent.putExtra("title", "用户等级");
                // The page address is MEMBER_LV followed by the member's Id.
                intent.putExtra("web", DefaultValue.MEMBER_LV + memberhome.Id);
                startActivity(intent);
                break;
            case R.id.persondata_tribe_next://申请的部落显示界面
                // PersonTribeActivity reads this id from DataManager in its setContentView, so it
                // must be stored before startActivity.
                DataManager.getInstance(PublicPersonActivity.this).setMemberId(memberhome.Id);
                intent.setClass(PublicPersonActivity.this, PersonTribeActivity.class);
                intent.putExtra("name", memberhome.Nickname);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
