import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: a portal that is down gives the 连接失败 page; 重新连接 then loads the home list. */
public class PortalDownTest {
    @Test
    public void reconnectLoadsTheHomeListOnceThePortalAnswers() throws Exception {
        Phone.boot(false);
        Phone.awaitState(1);
        Phone.await("the failure page", () -> (Boolean) Phone.browser("loadFailed"));
        Phone.startPortal();
        Phone.press(Phone.SELECT);
        Phone.await("the home list", () -> Phone.state() == 1 && !(Boolean) Phone.browser("loadFailed"));
        assertEquals(30, Phone.videos().size());
        assertTrue(Phone.videos().containsKey("99"));
    }
}
