/*
 * Declares an empty class with no fields or methods.
 */
package mivevan.android.configcenter.ab;

public class MendelCache {

}
