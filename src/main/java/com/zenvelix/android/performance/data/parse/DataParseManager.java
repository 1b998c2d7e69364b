/*
 * Registers built-in bizs (hotel, vacation, hotel_v5), each with query keys and page URL paths,
 * into the map shared with ItemDataCenter. parse then turns network data into JSON text and merges
 * the biz's IUrlParser registration into that map. It finds every quoted URL containing a
 * registered path and pulls the registered query parameters out of it. Each non-empty result goes
 * to the biz's BizVO through addParams, and exceptions are printed rather than thrown.
 */
package com.zenvelix.android.performance.data.parse;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.data.ItemDataCenter;
import com.zenvelix.android.performance.data.vo.BizVO;

import java.util.HashMap;
import java.util.HashSet;

public class DataParseManager {
    private final ItemDataCenter itemDataCenter;
    private final ConfigCenter configCenter;

    public DataParseManager(ItemDataCenter itemDataCenter, ConfigCenter iConfigService) {
        this.configCenter = iConfigService;
        this.itemDataCenter = itemDataCenter;
        /* hotel begin */
        registerBiz("hotel", "shid",
                "https://h5.m.shopsite.example/trip/hotel/detail3/index.html");
        registerBiz("hotel", "shid",
                "https://h5.m.shopsite.example/trip/hotel/detail2/index.html");
        registerBiz("hotel", "shid",
                "https://h5.m.shopsite.example/trip/hotel/detail/detail.html");

        registerBiz("hotel", "shid",
                "https://h5.wapa.shopsite.example/trip/hotel/detail3/index.html");
        registerBiz("hotel", "shid",
                "https://h5.wapa.shopsite.example/trip/hotel/detail2/index.html");
        registerBiz("hotel", "shid",
                "https://h5.wapa.shopsite.example/trip/hotel/detail/detail.html");

        registerBiz("hotel", "shid",
                "https://market.m.shopsite.example/app/trip/h5-hotel/pages/detail3/index.html");
        /* hotel end */

        /* vacation begin */
        registerBiz("vacation", "id",
                "https://h5.m.shopsite.example/trip/travel-detail/index/index.html");
        // Keys and paths are kept as separate collections per biz, so during parse every vacation
        // key, id and itemId alike, is tried on a URL matching any vacation path.
        registerBiz("vacation", "itemId",
                "https://h5.m.shopsite.example/trip/travel-detail/index/index.html");

        registerBiz("vacation", "id",
                "https://h5.m.shopsite.example/trip/traveldx-detail/index/index.html");
        registerBiz("vacation", "itemId",
                "https://h5.m.shopsite.example/trip/traveldx-detail/index/index.html");

        registerBiz("vacation", "id",
                "https://market.m.shopsite.example/app/trip/h5-travel-detail/pages/index/index.html");
        registerBiz("vacation", "itemId",
                "https://market.m.shopsite.example/app/trip/h5-travel-detail/pages/index/index.html");

        registerBiz("vacation", "id",
                "https://market.m.shopsite.example/app/trip/h5-traveldx-detail/pages/index/index.html");
        registerBiz("vacation", "itemId",
                "https://market.m.shopsite.example/app/trip/h5-traveldx-detail/pages/index/index.html");

        registerBiz("vacation", "id",
                "https://market.m.shopsite.example/app/trip/rx-travel-detail/pages/index");
        registerBiz("vacation", "itemId",
                "https://market.m.shopsite.example/app/trip/rx-travel-detail/pages/index");
        /* vacation end */

        /* hotel_v5 begin */
        registerBiz("hotel_v5","hotel","shid",
                "https://market.m.shopsite.example/app/trip/h5-hotel-detail/pages/detail/index.html");
        registerBiz("hotel_v5","hotel","shid",
                "https://market.wapa.shopsite.example/app/trip/h5-hotel-detail/pages/detail/index.html");
    }

    private void registerBiz(String biz, String biizKey, String path) {
        // Repeated registrations for one biz look up the existing entry and add to it, so the
        // seven hotel calls build one BizVO with every hotel path.
        BizVO bizVO = itemDataCenter.getBizVOMap().get(biz);
        if (bizVO == null) {
            bizVO = BizVO.create(biz);
        }
        bizVO.addKey(biizKey);
        bizVO.addPath(path);
        itemDataCenter.getBizVOMap().put(biz, bizVO);
    }

    private void registerBiz(String biz,String parentBiz, String biizKey, String path) {
        BizVO bizVO = itemDataCenter.getBizVOMap().get(biz);
        if (bizVO == null) {
            bizVO = BizVO.create(biz);
        }
        // The parent is linked only if it is already in the map; hotel is registered earlier in
        // the constructor, so its subBizCode becomes hotel_v5.
        BizVO parentVO = itemDataCenter.getBizVOMap().get(parentBiz);
        if(parentVO!=null){
            parentVO.subBizCode=biz;
        }
        bizVO.addKey(biizKey);
        bizVO.addPath(path);
        itemDataCenter.getBizVOMap().put(biz, bizVO);
    }

    public void parse(String bizCode, Object netFullData, boolean isItemListWebData) {
        try {
            // Without a parser configured for bizCode nothing is parsed, even for a biz that the
            // constructor registered.
            IUrlParser parse = configCenter.getUrlParse(bizCode);
            if (parse != null && parse.registerUrlParse() != null) {
                HashMap<String, HashSet<String>> urlParseregisterMap = parse.registerUrlParse();
                if (urlParseregisterMap == null) return;
                String dataJson;
                // A String is searched as it is; any other object is first serialized by fastjson
                // so the path search runs over JSON text.
                if (netFullData instanceof String) {
                    dataJson = (String) netFullData;
                } else {
                    dataJson = JSON.toJSONString(netFullData);
                }
                // The merge writes into the shared map, so paths and keys from earlier calls stay
                // on the entry and are used again.
                HashMap<String, BizVO> filterBizVOMap = itemDataCenter.getBizVOMap(bizCode, urlParseregisterMap);
                BizVO bizVO = filterBizVOMap.get(bizCode);
                if (bizVO != null
                        && bizVO.bizPath != null
                        && bizVO.bizPath.size() > 0) {
                    // Paths here include both the constructor's built-in ones and those merged
                    // from the parser just above.
                    for (String path : bizVO.bizPath) {
                        // each occurrence of the path is expanded to the quoted url around it
                        int index = dataJson.indexOf(path);
                        while (index != -1) {
                            int startIndex = dataJson.lastIndexOf('\"', index);
                            int endIndex = dataJson.indexOf('\"', index);
                            // A hit not enclosed by two quotes is skipped, and the search moves on
                            // to the next occurrence.
                            if (startIndex >= 0
                                    && endIndex > 0
                                    && startIndex < endIndex
                                    && endIndex < dataJson.length()) {
                                String url = dataJson.substring(startIndex + 1, endIndex);
                                try {
                                    Uri uri = Uri.parse(url);
                                    JSONObject jsonObject = new JSONObject();
                                    // Each registered key is looked up as a query parameter and
                                    // missing or empty values are left out; with key shid,
                                    // "...detail.html?shid=12&x=1" yields {"shid":"12"}.
                                    for (String key : bizVO.bizKey) {
                                        String param = uri.getQueryParameter(key);

                                        if (!TextUtils.isEmpty(param)) {
                                            jsonObject.put(key, param);
                                        }
                                    }
                                    // A URL carrying none of the keys adds nothing; for web item
                                    // list data the full URL is stored beside the extracted
                                    // values, as in {"shid":"12","url":"..."}.
                                    if (!jsonObject.isEmpty()) {
                                        if (isItemListWebData) {
                                            jsonObject.put("url", url);
                                        }
                                        bizVO.addParams(jsonObject);
                                    }

                                } catch (Exception e) {
                                    // A URL that fails to parse is skipped alone; the search
                                    // continues with the next occurrence.
                                    e.printStackTrace();
                                }
                            }
                            // Searching again from index + 1 moves past the current hit so the
                            // loop ends, and each occurrence of the path is handed to addParams
                            // separately.
                            index = dataJson.indexOf(path, index + 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, such as in serialization, stops the rest of the parse; params
            // already added remain on the BizVO.
            e.printStackTrace();
        }
    }
}
