/*
 * Subclasses ActWebviewActivity unchanged, giving its behavior under a separate activity class.
 */
package mivevan.android.unicorn;

public class TransparentActWebviewActivity extends ActWebviewActivity {
}
