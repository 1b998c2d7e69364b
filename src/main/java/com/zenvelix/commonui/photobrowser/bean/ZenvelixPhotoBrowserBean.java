package com.zenvelix.commonui.photobrowser.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 展示图片所需要的内容模型
 */

public class ZenvelixPhotoBrowserBean implements Serializable {
    /**
     * Keep this ID unchanged while the serialized form must stay compatible, because instances are
     * put into a Bundle as Serializable through ZenvelixPhotoBrowserBundleUtils.setDataBean.
     */
    private static final long serialVersionUID = 7399684417167655189L;

    //通用数据
    public String url;
    public String title;
    public String subTitle;
    public Map<String,String> utParams;

    //缩略图
    public String thumbnailUrl;

    //详情需要使用的kv
    public int width;
    public int height;
    public String detail;
    public String sendTime;
    public int top;
    public int left;

    //文案下面需要部分信息
    public String goodType;
    public String goodPrice;
    public String goodIcon;
    public String goodName;
    public String goodDetail;
    public String footerTextBlockName;
    public String footerTextSpm;

    public String nextJump;
    //头像
    public String avatarUrl;
    //粉丝数
    public String fansNum;
    //内容跳转
    public CommonuiJumpInfo contentJumpInfo;



}
