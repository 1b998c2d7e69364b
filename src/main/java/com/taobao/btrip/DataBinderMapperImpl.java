/*
 * Answers data binding lookups from tables that hold almost nothing: both getDataBinder overloads
 * return null, getLayoutId yields 0 for every tag, and convertBrIdToString names only id 0.
 * collectDependencies supplies the base adapters mapper as the single dependency. Every overridden
 * method first reads the static $ipChange and, when it is set, forwards the call as a signature
 * string plus an argument array and returns that result.
 */
package com.taobao.btrip;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
	public static transient volatile IpChange $ipChange;
	/**
	 * Layouts that need a tagged root view; no entries are ever put, so get returns its default 0
	 * for any id.
	 */
	private final static SparseIntArray tagRequiredLayouts;

	static {
		ReportUtil.a(-1760864464);
		tagRequiredLayouts = new SparseIntArray(0);
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		// Read once into a local so the null check and the dispatch see the same object even if
		// the volatile field changes in between.
		IpChange change = $ipChange;
		if (change != null) {
			return (ViewDataBinding) change.ipc$dispatch("getDataBinder.(Landroidx/databinding/DataBindingComponent;Landroid/view/View;I)Landroidx/databinding/ViewDataBinding;",
					new Object[]{this, bindingComponent, view, Integer.valueOf(layoutId)});
		}
		int tag = tagRequiredLayouts.get(layoutId);
		// Only an id mapped above 0 requires a tag; with the empty table tag is 0, and control
		// falls through to return null.
		if (tag > 0) {
			Object tagObj = view.getTag();
			if (tagObj == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		IpChange change = $ipChange;
		if (change != null) {
			return (ViewDataBinding) change.ipc$dispatch("getDataBinder.(Landroidx/databinding/DataBindingComponent;[Landroid/view/View;I)Landroidx/databinding/ViewDataBinding;",
					new Object[]{this, bindingComponent, views, Integer.valueOf(layoutId)});
		}
		// Guards views[0] below: a null or empty array returns null rather than throwing.
		if (views == null || views.length == 0) {
			return null;
		}
		int tag = tagRequiredLayouts.get(layoutId);
		if (tag > 0) {
			Object tagObj = views[0].getTag();
			if (tagObj == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		IpChange change = $ipChange;
		if (change != null) {
			return ((Number) change.ipc$dispatch("getLayoutId.(Ljava/lang/String;)I", new Object[]{this, tag})).intValue();
		}
		// 0 is the not-found value; layoutIds is empty, so a non-null tag also ends in 0.
		if (tag == null) {
			return 0;
		}
		Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
		return tmpVal == null ? 0 : tmpVal;
	}

	@Override
	public String convertBrIdToString(int id) {
		IpChange change = $ipChange;
		if (change != null) {
			return (String) change.ipc$dispatch("convertBrIdToString.(I)Ljava/lang/String;",
					new Object[]{this, Integer.valueOf(id)});
		}
		// SparseArray.get returns null for ids without an entry, so the result is null unless id
		// is 0.
		String tmpVal = InnerBrLookup.brIdNames.get(id);
		return tmpVal;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DataBinderMapper> collectDependencies() {
		IpChange change = $ipChange;
		if (change != null) {
			return (List<DataBinderMapper>) change.ipc$dispatch("collectDependencies.()Ljava/util/List;", new Object[]{this});
		}
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return result;
	}

	// No super calls are patched, so every key is unknown here.
	public static Object ipc$super(DataBinderMapperImpl impl, String methodKey, Object... args) {
		try {
			// A null key throws NullPointerException here, before the format call.
			methodKey.hashCode();
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					methodKey, Integer.valueOf(methodKey.hashCode()), "com/taobao/btrip/DataBinderMapperImpl"));
		} catch (Throwable thrown) {
			// Passes any throwable on as it is, checked ones included, without wrapping it.
			throw rethrow$(thrown);
		}
	}

	/**
	 * The cast to T hides a checked throwable from the compiler; the RuntimeException return type
	 * is never produced and only lets callers write throw rethrow$(...).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static class InnerBrLookup {
		public static transient volatile IpChange $ipChange;
		public static final SparseArray<String> brIdNames;
		static {
			ReportUtil.a(-1489391668);
			brIdNames = new SparseArray<String>(2);
			brIdNames.put(0, "_all");
		}

		private InnerBrLookup() {
		}
	}

	public static class InnerLayoutIdLookup {
		public static transient volatile IpChange $ipChange;
		public static final HashMap<String, Integer> layoutIds;
		static {
			ReportUtil.a(-1689989087);
			layoutIds = new HashMap<String, Integer>(0);
		}

		private InnerLayoutIdLookup() {
		}
	}
}
