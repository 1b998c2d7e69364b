// Stand-in for the mtop gateway SDK's default callback: subclasses override onFinished.
package mtopsdk.mtop.common;

public class DefaultMtopCallback implements MtopCallback.MtopFinishListener {
    @Override
    public void onFinished(MtopFinishEvent event, Object context) {
    }
}
