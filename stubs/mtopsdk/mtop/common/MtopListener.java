// Stand-in for the mtop gateway SDK's listener marker type.
package mtopsdk.mtop.common;

public interface MtopListener {
}
