package mivevan.android.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignWorkerTest {

    /** The map signature signs the sorted keys and values, with the key around them only when asked to. */
    @Test
    public void mapSignatureLeavesTheKeyOutWhenNotAsked() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("b", "2");
        map.put("a", "1");
        assertEquals(SignWorker.md5Signature("a1b2"), SignWorker.md5Signature(map, "k", false));
        assertEquals(SignWorker.md5Signature("ka1b2k"), SignWorker.md5Signature(map, "k", true));
    }
}
