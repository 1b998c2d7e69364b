/*
 * Factory turning a Request into a typed MtopCall ready to enqueue.
 */
package mivevan.android.mtop;

public interface ZenvelixMtop {
    <T> MtopCall<T> build(Request request);
}
