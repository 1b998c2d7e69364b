package mivevan.android.mtop;

/**
 * ZenvelixMtop backed by the fusion message bus; each build returns a fresh, unsent call.
 */
public class FusionZenvelixMtop implements ZenvelixMtop {
    @Override
    public <T> MtopCall<T> build(Request request) {
        return new FusionMtopCall<>(request);
    }
}
