/*
 * Single setter through which a page receives its spm-cnt tracking value.
 */
package mivevan.android.unicorn.interfaces;

public interface ITrackSetter {
    void setSpmCnt(String spmCnt);
}
