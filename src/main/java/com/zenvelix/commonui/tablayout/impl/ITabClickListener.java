package com.zenvelix.commonui.tablayout.impl;

/** Hears a tap on a tab, under the name the commonui callers import (the navbar listener). */
public interface ITabClickListener extends mivevan.android.navbar.base.tab.ITabClickListener {
}
