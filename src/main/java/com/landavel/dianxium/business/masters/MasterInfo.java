package com.landavel.dianxium.business.masters;

import android.graphics.Bitmap;

/**
 * 师傅的信息
 *
 */
public class MasterInfo {
    public String masterNo;//师傅的编号
    public String password;//师傅的密码
    public String phoneNum;//师傅的手机号码
    /**
     * No constructor, so every field is null until assigned.
     */
    public Bitmap portrait;//师傅的头像
}
