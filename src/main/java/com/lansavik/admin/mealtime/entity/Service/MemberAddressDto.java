package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class MemberAddressDto {
    //主键
    public int Id;
    //收件人
    public String Recipients;
    //地址id
    public List<DefaultDto> List;
    //详细地址
    public String Details;
    //邮政编号
    public String ZipCode;
    //手机号
    public String PhoneNumber;
    //是否设置为默认地址
    public boolean IsDefault;
}
