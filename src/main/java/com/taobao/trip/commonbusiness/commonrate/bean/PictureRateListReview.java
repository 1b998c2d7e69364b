/*
 * Holds one response of review data as a plain Serializable container: totals, a paging value, a
 * degrade flag, the rate items, statistics, entrance beans, filter definitions, folded-review info
 * and a config string. Nothing is parsed or validated. Every accessor reads or writes one field
 * directly, so callers see whatever a deserializer or setter last stored, including null lists and
 * arrays. The nested types describe the parts, and FilterBean nests FiltersBean and its ItemsBean
 * to form a group-and-option filter tree. The widget models in the same module reuse
 * HideRateInfoBean and FilterBean directly.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.List;

public class PictureRateListReview implements Serializable{
    private static final long serialVersionUID = 1465554871808651483L;
    private int totalNum;
    /**
     * Kept as an int, not a boolean; no accessor converts or checks it, so any value the source
     * sends is returned unchanged.
     */
    private int hasNextPage;
    private boolean degrade;
    /**
     * An array rather than a List, unlike filters and entrances; it stays null until set, so
     * callers must check it before reading its length.
     */
    private PictureRateItem[] mixRates;
    private ItemStatistics itemStatistic;
    /**
     * A single entrance, separate from the entrances list; the two are set and read independently
     * and nothing here keeps them in step.
     */
    private RateEntranceBean rateEntrance;
    private List<FilterBean> filters;
    private List<RateEntranceBean> entrances;
    private HideRateInfoBean hideRateInfo;
    /**
     * Stored as a raw string; this class does not parse it.
     */
    private String configInfo;
    public String getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(String configInfo) {
		this.configInfo = configInfo;
	}

	public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public PictureRateItem[] getMixRates() {
		return mixRates;
	}

	public void setMixRates(PictureRateItem[] mixRates) {
		this.mixRates = mixRates;
	}

	public boolean isDegrade() {
        return degrade;
    }

    public void setDegrade(boolean degrade
    		) {
        this.degrade = degrade;
    }

    public ItemStatistics getItemStatistic() {
        return itemStatistic;
    }

    public void setItemStatistic(ItemStatistics itemStatistic) {
        this.itemStatistic = itemStatistic;
    }

    /**
     * These accessor names do not follow the field name: under JavaBeans naming they describe a
     * property called mRateEntranceBean, not rateEntrance, so tools that map by accessor name use
     * that key.
     */
    public RateEntranceBean getmRateEntranceBean() {
        return rateEntrance;
    }

    public void setmRateEntranceBean(RateEntranceBean rateEntrance) {
        this.rateEntrance = rateEntrance;
    }
    
    public List<FilterBean> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterBean> filters) {
        this.filters = filters;
    }
    
    public List<RateEntranceBean> getEntrances() {
        return entrances;
    }

    public void setEntrances(List<RateEntranceBean> entrances) {
        this.entrances = entrances;
    }
    
    
    public HideRateInfoBean getHideRateInfo() {
		return hideRateInfo;
	}

	public void setHideRateInfo(HideRateInfoBean hideRateInfo) {
		this.hideRateInfo = hideRateInfo;
	}

	/**
	 * Declared as an inner (non-static) class, so each instance holds a reference to an enclosing
	 * PictureRateListReview, which must exist to construct it and is carried along when the
	 * instance goes through Java serialization.
	 */
	public class HideRateInfoBean implements Serializable{
		private static final long serialVersionUID = 1751021619064056078L;
        /**
         * The count is a String, not a number, so it is passed on exactly as given; no parsing
         * happens here.
         */
        private String hideRateCount;
        private String hideRateJumpUrl;
        private String hideRateShowMsg;
        private String hidePageHeaderLink;
        private String hidePageHeaderMsg;
        private String hidePageHeaderTitle;
        public String getHideRateCount() {
			return hideRateCount;
		}
		public void setHideRateCount(String hideRateCount) {
			this.hideRateCount = hideRateCount;
		}
		public String getHideRateJumpUrl() {
			return hideRateJumpUrl;
		}
		public void setHideRateJumpUrl(String hideRateJumpUrl) {
			this.hideRateJumpUrl = hideRateJumpUrl;
		}
		public String getHideRateShowMsg() {
			return hideRateShowMsg;
		}
		public void setHideRateShowMsg(String hideRateShowMsg) {
			this.hideRateShowMsg = hideRateShowMsg;
		}
		public String getHidePageHeaderLink() {
			return hidePageHeaderLink;
		}
		public void setHidePageHeaderLink(String hidePageHeaderLink) {
			this.hidePageHeaderLink = hidePageHeaderLink;
		}
		public String getHidePageHeaderMsg() {
			return hidePageHeaderMsg;
		}
		public void setHidePageHeaderMsg(String hidePageHeaderMsg) {
			this.hidePageHeaderMsg = hidePageHeaderMsg;
		}
		public String getHidePageHeaderTitle() {
			return hidePageHeaderTitle;
		}
		public void setHidePageHeaderTitle(String hidePageHeaderTitle) {
			this.hidePageHeaderTitle = hidePageHeaderTitle;
		}
		
	}
    /*入口*/
    public static class RateEntranceBean implements Serializable{
        /**
         * Public fields with no accessors; the outer getters return these objects themselves, so a
         * change made through one holder is seen by every other.
         */
        public String name;
        public String type;
        public TripJumpInfo jumpInfo;
        public AttributesBean attributes;
    }

    /**
     * Holds only the reward text and is reached through RateEntranceBean.attributes.
     */
    public static class AttributesBean implements Serializable{
        public String rewardText;
    }

    /**
     * One filter dimension that can carry grouped options in filters, flat options in items, or
     * both; the two lists are independent and either may be null.
     */
    public static  class FilterBean implements Serializable{
        private String name;
        private List<FiltersBean> filters;
        /**
         * Uses the same ItemsBean type as the groups in filters, so flat and grouped options have
         * identical fields.
         */
        private List<FiltersBean.ItemsBean> items;
        private boolean resetHotword;//选择后是否需要重新请求热词接口

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FiltersBean> getFilters() {
            return filters;
        }

        public void setFilters(List<FiltersBean> filters) {
            this.filters = filters;
        }
        
        public List<FiltersBean.ItemsBean> getItems() {
        	return items;
        }
        
		public void setItems(List<FiltersBean.ItemsBean> items) {
			this.items = items;
		}
		
		public boolean isResetHotword() {
			return resetHotword;
		}

		public void setResetHotword(boolean resetHotword) {
			this.resetHotword = resetHotword;
		}

		/**
		 * A named group of options with an expand flag; its items list may be null until set.
		 */
		public static class FiltersBean implements Serializable {
			/**
			 * The accessors are isExpand and setExpand, so under JavaBeans naming the property is
			 * expand while the field is isExpand.
			 */
			private boolean isExpand;
            private String name;
            private List<ItemsBean> items;
            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }
            
            public boolean isExpand() {
				return isExpand;
			}

			public void setExpand(boolean isExpand) {
				this.isExpand = isExpand;
			}

			/**
			 * One selectable option; code, name and type are plain strings that are not checked
			 * here.
			 */
			public static class ItemsBean implements Serializable {
                private String code;
                private String name;
                private String type;
                /**
                 * Starts false on construction; only setSelected changes it.
                 */
                private boolean selected = false;
                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }
    }

}
