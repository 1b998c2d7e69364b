/*
 * Contract for a string key-value store; each user calls release once when finished with an
 * instance.
 */
package mivevan.android.launcher.btrip.old_commonservice.db;

import com.taobao.trip.commonservice.db.bean.KeyValue;

import java.util.List;

public interface IKeyValueManager {

	public void add(String key, String value);

	public String get(String key);

	public void del(String key);

	public void release();

	public List<KeyValue> getAll();
}
