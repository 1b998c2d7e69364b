/*
 * Declares nothing of its own, so it acts exactly as the inherited CoreTaskGroup.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.launchman.coretask.CoreTaskGroup;

public class MainCoreTaskGroup extends CoreTaskGroup {

}
