package app.tracking;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import analytics.AppContext;
import backend.GameBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {

    // EventUploader keeps a batch when postForString gives null: an HTTP error must give null
    @Test
    public void postGivesTheReplyAndNullOnHttpError() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        GameBackend backend = new GameBackend();
        try {
            String batch = "{\"uid\":7,\"token\":\"t\",\"events\":\"[{\\\"seq\\\":1,\\\"name\\\":\\\"a\\\"}]\"}";
            assertTrue(HttpRequests.postForString(backend.url() + "/", batch).contains("\"serverSeq\":1"));
            backend.failUploads(500);
            assertNull(HttpRequests.postForString(backend.url() + "/", batch));
        } finally {
            backend.close();
        }
    }
}
