/*
 * Serializable holder pairing a display string with a list of included strings and a list of
 * excluded strings.
 */
package mivevan.android.appcompat;

import java.io.Serializable;
import java.util.List;

public class BlockMappingConfig implements Serializable {
    public String showText;
    public List<String> includes;
    public List<String> excludes;
}
