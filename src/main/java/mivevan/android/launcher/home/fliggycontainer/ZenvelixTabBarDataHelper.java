/*
 * Builds the fixed list of six bottom-tab definitions, in order home, itinerary, manage,
 * trip_analysis, msg_center and my. It records each id's index, 0 to 5, in a static map. A
 * bottom-bar config cached in shared preferences then decides each tab's visibility, titles and
 * render URL. Since sIndexMap is static and rebuilt by every constructor, all instances and
 * exchangeId see the map from the latest construction. The getters return the live list and map,
 * not copies.
 */
package mivevan.android.launcher.home.fliggycontainer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.btrip.R;
import com.taobao.trip.home.ContainerManager3;
import com.taobao.trip.home.HomepageFragment;
import com.taobao.trip.home.net.BottomBar;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launcher.home.fliggycontainer.bean.TabbarItemBean;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenvelixTabBarDataHelper {

    private static final String TAG = "ZenvelixTabBarDataHelper";

    private final Context mContext;
    private final List<TabbarItemBean> mTabList = new ArrayList<>();
    /**
     * Filled only by the constructor, so before any instance exists it is empty and exchangeId
     * returns null.
     */
    private static final HashMap<String, Integer> sIndexMap = new HashMap();

    public final static String TAB_HOME_KEY_BOTTOM = "home";
    public final static String TAB_ITINERARY_KEY_BOTTOM = "itinerary";
    public final static String TAB_ANALYSIS_KEY_BOTTOM = "trip_analysis";
    public final static String TAB_MINE_KEY_BOTTOM = "my";
    public final static String TAB_MSG_KEY_BOTTOM = "msg_center";

    @Deprecated
    public final static String TAB_SERVICE_KEY_BOTTOM = "service";

    public final static String TAB_MANAGE_KEY_BOTTOM = "manage";

    @Deprecated
    public final static String TAB_MALL_KEY_BOTTOM = "mall";

    public final static String TAB_MAIN_HOST = "home_main";

    public ZenvelixTabBarDataHelper(Context context) {
        mContext = context;
        initTab();
    }

    private void initTab() {
        initDefaultTab();
    }

    private void initDefaultTab() {
        mTabList.clear();
        sIndexMap.clear();
        // Reads the cached config JSON; when it is absent or does not parse to a list, the empty
        // list below is used instead.
        ArrayList<BottomBar.BottomBarBean> bottombartabList = ContainerManager3.parseBottomBarList(FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_bottom_bar_data", null));
        if(bottombartabList == null){//默认
            // With an empty list, setTabFiledsFromSpCacheList returns at once, so manage and
            // trip_analysis stay hidden through their setVisible(false), and the other tabs keep
            // the default visibility of TabbarItemBean.
            bottombartabList = new ArrayList<BottomBar.BottomBarBean>();
        }

        // Only the home tab carries a page URL, a Flutter path and a fragment class, and it sets
        // only its unchecked title resource.
        String itemName = TAB_HOME_KEY_BOTTOM;
        TabbarItemBean homeTabData= new TabbarItemBean()
                .setId(itemName)
                .setUncheckedTitleStringResId(R.string.btrip_tab_name_home)
                .setUniqueCurrentPageUrl("page://flutter_view/btrip_business_new/home")
                .setFlutterPath("/btrip_business_new/home")
                .setFlutterFragmentClass(HomepageFragment.class.getName())
                .setClassName("")
                .setCheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_home_tab_selected))
                .setUncheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_home_tab));
        mTabList.add(homeTabData);
        setTabFiledsFromSpCacheList(bottombartabList,itemName,homeTabData);
        // Each index put here must equal the tab's position in mTabList, so adding or reordering a
        // tab means changing both together.
        sIndexMap.put(itemName,0);

        itemName = TAB_ITINERARY_KEY_BOTTOM;
        TabbarItemBean itineraryTabData = new TabbarItemBean()
                .setId(itemName)
                .setAllTitleStringResId(R.string.btrip_tab_name_trips)
                .setCheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_itinerary_tab_selected))
                .setUncheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_itinerary_tab));
        mTabList.add(itineraryTabData);
        setTabFiledsFromSpCacheList(bottombartabList,itemName,itineraryTabData);
        sIndexMap.put(itemName,1);

        itemName = TAB_MANAGE_KEY_BOTTOM;
        TabbarItemBean manageTabData = new TabbarItemBean()
                .setId(itemName)
                .setAllTitleStringResId(R.string.btrip_tab_name_admin)
                .setCheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_manage_tab_selected))
                .setUncheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_manage_tab))
                .setVisible(false);
        mTabList.add(manageTabData);
        setTabFiledsFromSpCacheList(bottombartabList,itemName,manageTabData);
        sIndexMap.put(itemName,2);


        itemName = TAB_ANALYSIS_KEY_BOTTOM;
        TabbarItemBean analysisTabData = new TabbarItemBean()
                .setId(itemName)
                .setAllTitleStringResId(R.string.btrip_tab_name_analysis)
                .setCheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_tripanalysis_tab_selected))
                .setUncheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_tripanalysis_tab))
                .setVisible(false);
        mTabList.add(analysisTabData);
        setTabFiledsFromSpCacheList(bottombartabList,itemName,analysisTabData);
        sIndexMap.put(itemName,3);



        itemName = TAB_MSG_KEY_BOTTOM;
        TabbarItemBean msgTabData = new TabbarItemBean()
                .setId(itemName)
                .setAllTitleStringResId(R.string.btrip_tab_name_msg)
                .setCheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_msgcenter_tab_selected))
                .setUncheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_msgcenter_tab));
        mTabList.add(msgTabData);
        setTabFiledsFromSpCacheList(bottombartabList,itemName,msgTabData);
        sIndexMap.put(itemName,4);


        itemName = TAB_MINE_KEY_BOTTOM;
        TabbarItemBean mineTabData= new TabbarItemBean()
                .setId(itemName)
                .setAllTitleStringResId(R.string.btrip_tab_name_my)
                .setCheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_my_tab_selected))
                .setUncheckedIcon(Utils.getDrawableById(mContext, R.drawable.zenvelix_my_tab));
        mTabList.add(mineTabData);
        setTabFiledsFromSpCacheList(bottombartabList,itemName,mineTabData);
        sIndexMap.put(itemName,5);
    }

    /**
     * Applies the first cached entry whose item name matches, making the tab visible. The title
     * sets both captions and selected_title then overrides only the checked one, so title "Trips"
     * with selected_title "My trips" gives "Trips" unchecked and "My trips" checked. A non-empty
     * url is stored as "localRenderUrl" in a lazily created args Bundle.
     */
    private void setTabFiledsFromSpCacheList(ArrayList<BottomBar.BottomBarBean> spTabList,String itemName,TabbarItemBean tabItemBean){
        if(spTabList == null || spTabList.isEmpty() || TextUtils.isEmpty(itemName)) return;
        for(BottomBar.BottomBarBean bean:spTabList){
            if(TextUtils.equals(bean.getItemName(), itemName))
            {
                tabItemBean.setVisible(true);
                String title = bean.getTitle();
                if(title != null){
                    tabItemBean.setCheckedTitle(title);
                    tabItemBean.setUncheckedTitle(title);
                }
                //个别case selected_title 配置独立文案
                String selectedTitle = bean.getSelectedTitle();
                if(selectedTitle != null){
                    tabItemBean.setCheckedTitle(selectedTitle);
                }
                String url = bean.getUrl();

                if(!TextUtils.isEmpty(url)){
                    if(tabItemBean.args == null){
                        tabItemBean.args = new Bundle();
                    }
                    String localRenderUrl = ContainerManager3.getRealRenderUrlByUrl(url,itemName);
                    tabItemBean.args.putString("localRenderUrl",localRenderUrl);
                }
                return ;
            }

        }
        // A non-empty cached list with no entry for this tab hides it, and that applies to home as
        // well.
        tabItemBean.setVisible(false);
    }

    public List<TabbarItemBean> getTabList() {
        return mTabList;
    }

    public HashMap<String, Integer> getIndexMap() {
        return sIndexMap;
    }

    /**
     * Drops the first character and parses the rest as a tab index, then returns the id with that
     * index. For example "t3" gives 3, which is "trip_analysis". A rest that does not parse leaves
     * the index at 0, so it gives "home". An id shorter than two characters, or an index with no
     * matching tab such as "t9", returns null.
     */
    public static String exchangeId(String id){
        if(!TextUtils.isEmpty(id) && id.length() >= 2){
            int indexNum = 0;
            String pos = id.substring(1);
            try{
                indexNum = Integer.parseInt(pos);
            }catch (Exception e){

            }
            for(String key:sIndexMap.keySet()){
                Integer index = sIndexMap.get(key);
                if(index != null && index.intValue() == indexNum){
                    UniApi.getLogger().d(TAG,"exchangeId index: "+ indexNum + " key: " +key);
                    return key;
                }
            }
        }
        return null;
    }
}
