package com.taobao.trip.commonbusiness.seckill.business;

/**
 * Builds the URL that asks whether a flash sale has started and fetches its question: the item,
 * the user, the server time and a token. RefreshStockBusiness adds the answer and SKU.
 */
public class RefreshSeckillBusiness {
    protected String id;
    protected String uid;
    protected String r;
    protected String tk;

    /**
     * Values are stored as given. Only tk may be null.
     */
    public void setParameter(String id, String uid, String r, String tk) {
        this.id = id;
        this.uid = uid;
        this.r = r;
        this.tk = tk;
    }

    public String getUrl(boolean isDaily) {
        StringBuilder urlBuilder = new StringBuilder();
        // isDaily picks the daily host instead of the production one.
        if (isDaily) {
            urlBuilder.append("http://m.ajax.daily.stock.example/qst.htm?f=w");
        } else {
            urlBuilder.append("http://ax.m.stock.example/qst.htm?f=w");
        }
        // Values are appended without URL encoding. For example, id 1, uid 2, r 3 and a null tk
        // give "...qst.htm?f=w&id=1&uid=2&r=3&tk=". A null id, uid or r is appended as the text
        // "null".
        urlBuilder.append("&id=").append(id)
                  .append("&uid=").append(uid)
                  .append("&r=").append(r)
                  .append("&tk=").append(tk == null ? "" : tk);
        return urlBuilder.toString();
    }
}
