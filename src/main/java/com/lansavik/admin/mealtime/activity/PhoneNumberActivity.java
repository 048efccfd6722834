/*
 * Shows the phone's contacts as a sorted list. setContentView reads name and number pairs through
 * GetPhoneNumberFromMobile and gives each one a sort letter. It sorts them with the PinyinPhone
 * comparator and hands the result to PhoneAdapter. The back bar only finishes the screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.PhoneAdapter;
import com.lansavik.admin.mealtime.entity.PhoneData;
import com.lansavik.admin.mealtime.entity.PhoneInfo;
import com.lansavik.admin.mealtime.tool.CharacterParser;
import com.lansavik.admin.mealtime.tool.GetPhoneNumberFromMobile;
import com.lansavik.admin.mealtime.tool.PinyinPhone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneNumberActivity extends BaseActivity {
    private GetPhoneNumberFromMobile getPhoneNumberFromMobile;
    private LinearLayout top_linear_back;
    private List<PhoneInfo> list;
    private ListView phone_listview;
    private PhoneAdapter phoneAdapter;
    private PinyinPhone pinyinPhone;
    private CharacterParser characterParser;
    /**
     * Filled once in setContentView. It is created at declaration so the loop can add to it
     * directly.
     */
    private List<PhoneData> phoneDatas = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_phone_number);
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("手机通讯录");
        phone_listview = (ListView) findViewById(R.id.phone_listview);
        pinyinPhone = new PinyinPhone();
        characterParser = CharacterParser.getInstance();
        getPhoneNumberFromMobile = new GetPhoneNumberFromMobile();
        list = getPhoneNumberFromMobile.getPhoneNumberFromMobile(this);

        PhoneData phoneData;
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getName();
            // The sort letter is the first character of getSelling(name), upper-cased. Example: a
            // result starting with "w" gives "W".
            String sortString = characterParser.getSelling(name).substring(0, 1).toUpperCase();
            phoneData = new PhoneData();
            if (sortString.matches("[A-Z]")) {
                phoneData.setSortLetters(sortString.toUpperCase());
                phoneData.setName(list.get(i).getName());
                phoneData.setNumber(list.get(i).getNumber());
            } else {
                phoneData.setSortLetters("#");
                phoneData.setName(list.get(i).getName());
                phoneData.setNumber(list.get(i).getNumber());
            }
            phoneDatas.add(phoneData);
        }
        // Sorting happens before the adapter is built, so the list view shows the comparator's
        // order from the start.
        Collections.sort(phoneDatas, pinyinPhone);
        phoneAdapter = new PhoneAdapter(phoneDatas, this);
        phone_listview.setAdapter(phoneAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            default:
                break;
        }
    }


}
