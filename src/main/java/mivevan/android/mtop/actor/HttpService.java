/*
 * Declares four actors by name for the fusion service through the @Service annotation, pairing for
 * example file_download with FileDownloadActor; init only delegates to the superclass.
 */
package mivevan.android.mtop.actor;

import android.content.Context;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

/**
 * 
 * 描述：http服务封装 
 *
 */
@Service(actorList = { @Actor(name = "defaultMTopAyncActor", value = DefaultMTopAyncActor.class),
		@Actor(name = "file_download",value = FileDownloadActor.class),
		@Actor(name = "mtop_ecode_sign", value = MtopEcodeSignActor.class),
		@Actor(name = "mtop_normal_sign", value = MtopNomalSignActor.class) })
public class HttpService extends FusionService {

	@Override
	public void init(Context context) {
		super.init(context);
	}

}
