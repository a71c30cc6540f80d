package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextUtilsTest {

    @Test
    public void blankAndGzipPassThroughEmptyText() throws Exception {
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank("  "));
        assertFalse(StringUtils.isBlank(" a "));
        assertNull(GzipUtils.compress(null));
        assertEquals("", GzipUtils.decompress(""));
    }

    @Test
    public void gzipRoundTripsText() throws Exception {
        String packed = GzipUtils.compress("level 3, score 1200, héros");
        assertEquals("level 3, score 1200, héros", GzipUtils.decompress(packed));
        assertEquals("level 3\nscore 1200\r\n", GzipUtils.decompress(GzipUtils.compress("level 3\nscore 1200\r\n")));
    }
}
