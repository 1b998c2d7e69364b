/*
 * Defines the data shapes for one MTOP call, the one named by Request.API_NAME. Request carries
 * that API name, a version, two flags and a corp id. Response extends BaseOutDo and keeps the
 * reply payload as a fastjson JSONObject. BottomBarBean is a serializable holder for one bar
 * entry's titles, images, link and tracking strings. Each nested class declares its own static
 * $ipChange. Whenever that field is non-null, each accessor hands the call to ipc$dispatch with
 * its signature string and arguments, and then neither reads nor writes the stored field.
 */
package com.taobao.trip.home;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BottomBar
  {
    /**
     * Only the static initializer below exists at this level, so this hook is never consulted by
     * BottomBar itself.
     */
    public static transient volatile IpChange $ipChange;

    static
    {
      // Runs once, when the class is first loaded.
      ReportUtil.a(-595556689);
    }

    /**
     * No constructor sets any field, so every getter returns null until the matching setter has
     * run without a hook installed.
     */
    public static class BottomBarBean
            implements Serializable
    {
      public static transient volatile IpChange $ipChange;
      /**
       * Java serialization compares this fixed value instead of one computed from the class shape,
       * so changing it makes previously serialized instances fail to load.
       */
      private static final long serialVersionUID = -3209265474017212163L;
      private String mHighlightImage;
      private String mItemName;
      private String mNormalImage;
      private String mSelectedTitle;
      private String mSpm;
      private String mTitle;
      private String mTrackName;
      private String mUrl;

      static
      {
        ReportUtil.a(-690602909);
        ReportUtil.a(1028243835);
      }

      public String getHighlightImage()
      {
        // The volatile field is read once into a local, so the null check and the dispatch use the
        // same object even if another thread swaps the hook in between.
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getHighlightImage.()Ljava/lang/String;", new Object[] { this });
        // Reached only when no hook is installed; the same split applies to every getter below.
        return this.mHighlightImage;
      }

      public String getItemName()
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getItemName.()Ljava/lang/String;", new Object[] { this });
        return this.mItemName;
      }

      public String getNormalImage()
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getNormalImage.()Ljava/lang/String;", new Object[] { this });
        return this.mNormalImage;
      }

      public String getSelectedTitle()
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getSelectedTitle.()Ljava/lang/String;", new Object[] { this });
        return this.mSelectedTitle;
      }

      public String getSpm()
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getSpm.()Ljava/lang/String;", new Object[] { this });
        return this.mSpm;
      }

      public String getTitle()
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getTitle.()Ljava/lang/String;", new Object[] { this });
        return this.mTitle;
      }

      public String getTrackName()
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getTrackName.()Ljava/lang/String;", new Object[] { this });
        return this.mTrackName;
      }

      public String getUrl()
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getUrl.()Ljava/lang/String;", new Object[] { this });
        return this.mUrl;
      }

      public void setHighlightImage(String highlightImage)
      {
        IpChange change = $ipChange;
        // When the call is dispatched, the field keeps its old value; the hook alone decides what
        // happens to the argument.
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setHighlightImage.(Ljava/lang/String;)V", new Object[] { this, highlightImage });
        else
          this.mHighlightImage = highlightImage;
      }

      public void setItemName(String itemName)
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setItemName.(Ljava/lang/String;)V", new Object[] { this, itemName });
        else
          this.mItemName = itemName;
      }

      public void setNormalImage(String normalImage)
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setNormalImage.(Ljava/lang/String;)V", new Object[] { this, normalImage });
        else
          this.mNormalImage = normalImage;
      }

      public void setSelectedTitle(String selectedTitle)
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setSelectedTitle.(Ljava/lang/String;)V", new Object[] { this, selectedTitle });
        else
          this.mSelectedTitle = selectedTitle;
      }

      public void setSpm(String spm)
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setSpm.(Ljava/lang/String;)V", new Object[] { this, spm });
        else
          this.mSpm = spm;
      }

      public void setTitle(String title)
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setTitle.(Ljava/lang/String;)V", new Object[] { this, title });
        else
          this.mTitle = title;
      }

      public void setTrackName(String trackName)
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setTrackName.(Ljava/lang/String;)V", new Object[] { this, trackName });
        else
          this.mTrackName = trackName;
      }

      public void setUrl(String url)
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setUrl.(Ljava/lang/String;)V", new Object[] { this, url });
        else
          this.mUrl = url;
      }
    }

    /**
     * API_NAME, VERSION, NEED_ECODE and NEED_SESSION are public instance fields with defaults,
     * while corpId is private and reached through the accessors below.
     */
    public static class Request
            implements IMTOPDataObject
    {
      public static transient volatile IpChange $ipChange;
      public String API_NAME = "mtop.btriphome.bottom.bar";
      private String corpId;
      public boolean NEED_ECODE = true;
      public boolean NEED_SESSION = true;
      public String VERSION = "1.0";

      static
      {
        ReportUtil.a(-913030790);
        ReportUtil.a(-350052935);
      }

      /**
       * Leaves corpId null.
       */
      public Request()
      {
      }

      public Request(String corpId)
      {
        // Assigns directly without consulting $ipChange, unlike setCorpId, so a constructed value
        // is stored even while a hook is installed.
        this.corpId = corpId;
      }

      public String getCorpId()
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          return (String)change.ipc$dispatch("getCorpId.()Ljava/lang/String;", new Object[] { this });
        return this.corpId;
      }

      public void setCorpId(String corpId)
      {
        IpChange change = $ipChange;
        if ((change != null) && ((change instanceof IpChange)))
          change.ipc$dispatch("setCorpId.(Ljava/lang/String;)V", new Object[] { this, corpId });
        else
          this.corpId = corpId;
      }
    }

    /**
     * Holds its own data field and overrides BaseOutDo's getData, so the payload is handed back as
     * this JSONObject.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(1813750454);
            ReportUtil.a(-350052935);
        }

        private JSONObject data;

        @Override
        public JSONObject getData() {
            IpChange change = $ipChange;
            if (change != null && (change instanceof IpChange)) {
                return (JSONObject) change.ipc$dispatch("getData.()Lcom/alibaba/fastjson/JSONObject;", new Object[]{this});
            }
            return this.data;
        }

        public void setData(JSONObject data) {
            IpChange change = $ipChange;
            if (change != null && (change instanceof IpChange)) {
                change.ipc$dispatch("setData.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[]{this, data});
            } else {
                this.data = data;
            }
        }

        /**
         * Every call ends in an exception. For any method name it builds an InstantReloadException
         * naming the method, its hash code and this class, and no superclass method is ever
         * invoked.
         */
        public static Object ipc$super(Response response, String methodName, Object... args) {
            try {
                // A null methodName throws NullPointerException here, and the catch rethrows that
                // instead.
                methodName.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/trip/home/BottomBar$Response"));
            } catch (Throwable thrown) {
                // sneakyThrow never returns normally, so writing throw only satisfies the
                // compiler; the original throwable propagates unchanged and unwrapped.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at run time, so a checked exception passes
            // through without being declared.
            throw (T) thrown;
        }
    }
  }
