/*
 * Holds one parsed configuration group: its id, name, version, status, optional refer and sync
 * period, plus a map from each key to a ValidConfigUnit that picks the value currently in effect.
 * ConfigDetailRequestListener builds it with a null map and sets the map only after the content
 * parses, and both lookup methods read values through each unit's selectValidValue.
 */
package com.taobao.wswitch.model;

import com.taobao.wswitch.api.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ValidConfig {

	private Long id;

	private String configName;

	/**
	 * Is null after the no-arg constructor, or until setKcfgWithTimerMap runs; selectAllValues
	 * checks for null or empty before it iterates.
	 */
	private Map<String, ValidConfigUnit> kcfgWithTimerMap;

	private String refer;

	private long version;

	private int status;

	/**
	 * The full constructor sets this to the current clock and the no-arg constructor leaves it 0;
	 * the listener also resets it on local configs it saves again without changes.
	 */
	private long lastUpdateTime;
	
	private Long syncPeriod;

	public Long getSyncPeriod() {
		return syncPeriod;
	}

	public void setSyncPeriod(Long syncPeriod) {
		this.syncPeriod = syncPeriod;
	}

	public ValidConfig(Long id, String configName,
			Map<String, ValidConfigUnit> kCfgWithTimerMap, String refer,
			long version, int status) {
		super();
		this.id = id;
		this.configName = configName;
		this.kcfgWithTimerMap = kCfgWithTimerMap;
		this.refer = refer;
		this.version = version;
		this.status = status;
		this.lastUpdateTime = System.currentTimeMillis();
	}

	public ValidConfig() {
		super();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public Map<String, ValidConfigUnit> getKcfgWithTimerMap() {
		return kcfgWithTimerMap;
	}

	public void setKcfgWithTimerMap(
			Map<String, ValidConfigUnit> kCfgWithTimerMap) {
		this.kcfgWithTimerMap = kCfgWithTimerMap;
	}

	public String getRefer() {
		return refer;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	/**
	 * Returns null for a blank key or for a key with no unit; otherwise the unit's
	 * selectValidValue gives the result.
	 */
	public String getValueByKey(String key) {
		if (StringUtils.isBlank(key)) {
			return null;
		}
		
		ValidConfigUnit unit = kcfgWithTimerMap.get(key);
		if(unit == null) {
			return null;
		} else {
			return unit.selectValidValue();
		}
	}
	
	/**
	 * Builds a new map on each call and skips any entry whose unit is null, whose selected value
	 * is blank, or whose key is blank. For example, {a→unit giving "1", b→unit giving ""} yields
	 * {a=1}.
	 */
	public Map<String, String> selectAllValues(){
		Map<String, String> retMap = new HashMap<String, String>();
		if(kcfgWithTimerMap == null || kcfgWithTimerMap.isEmpty()) {
			return retMap;
		}
		
		for (Map.Entry<String, ValidConfigUnit> entry: kcfgWithTimerMap.entrySet()) {

			ValidConfigUnit unit = entry.getValue();
			if(unit == null) {
				continue;
			}
			
			String value = unit.selectValidValue();
			if(StringUtils.isBlank(value)) {
				continue;
			}
			
			String key = entry.getKey();
			if(StringUtils.isBlank(key)) {
				continue;
			}
			
			retMap.put(key, value);
		}
		
		return retMap;
	}

	@Override
	public String toString() {
		return "ValidConfig [id=" + id + ", configName=" + configName
				+ ", kCfgWithTimerMap=" + kcfgWithTimerMap + ", refer="
				+ refer + ", version=" + version + ", status=" + status
				+ ", lastUpdateTime=" + lastUpdateTime + "]";
	}

}
