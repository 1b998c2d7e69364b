/*
 * Adds nothing; all behavior comes from MeizuPushReceiver under this class name.
 */
package com.zenvelix.xpush.channel.meizu;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuPushMsgReceiver extends MeizuPushReceiver {

}
