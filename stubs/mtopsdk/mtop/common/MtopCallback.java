// Stand-in for the mtop gateway SDK's callback kinds: the finish listener gets the whole answer.
package mtopsdk.mtop.common;

public interface MtopCallback {
    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
