/*
 * Empty abstract FusionActor base with no members of its own.
 */
package mivevan.android.mtop.actor;

import mivevan.android.fusion.FusionActor;

public abstract class NetActor extends FusionActor {
}
