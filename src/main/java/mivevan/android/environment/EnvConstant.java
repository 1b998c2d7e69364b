/*
 * Environment names, matched ignoring case against the stored "env" preference.
 */
package mivevan.android.environment;

public enum EnvConstant {
    INVALIDE, RELEASE, RELEASE_BETA, PRECAST, DAILY, DAILY2, MOCK, SPEC
}
