package mivevan.android.phenix;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

/**
 * The app's classifier of image network errors that InitPhenixTask hands to Phenix's flow
 * monitor; the monitor asks it nothing more than being one.
 */
public class TBNetworkAnalyzer implements NetworkAnalyzer {
}
