/*
 * Reuses MtopNomalSignActor's whole flow, changing only getSignType so every message reports
 * SIGN_TYPE_ECODE.
 */
package mivevan.android.mtop.actor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.SignitureType;

public class MtopEcodeSignActor extends MtopNomalSignActor {

	/**
	 * 
	 * 描述：获取签名类型
	 *
	 */
	@Override
	protected SignitureType getSignType(FusionMessage msg) {
		return SignitureType.SIGN_TYPE_ECODE;
	}

	
}
