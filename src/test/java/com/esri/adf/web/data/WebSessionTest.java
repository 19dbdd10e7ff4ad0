package com.esri.adf.web.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.util.JCSCache;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 15, session image cache and application/session management: a session registered with the
 * application keeps image data (in memory, as no cache class can be loaded) and, when the application
 * is destroyed, destroys its contexts and leaves the application; the disk cache, used on its own,
 * answers no data for a key it does not hold.
 */
public class WebSessionTest {

  @Rule
  public TemporaryFolder cacheDir = new TemporaryFolder();

  @Test
  public void sessionCachesImagesAndIsDestroyedWithTheApplication() {
    WebApplication application = new WebApplication();
    application.setCacheDirectory(new File(System.getProperty("java.io.tmpdir"), "adf-cache-test").getPath());
    WebSession session = new WebSession();
    session.setWebApplication(application);
    WebContext context = Fixtures.context(null, null, null);
    context.setWebSession(session);
    final boolean[] destroyed = {false};
    context.setAttribute("probe", new WebContextInitialize() {
      public void init(WebContext c) { }
      public void destroy() { destroyed[0] = true; }
    });
    assertEquals(Arrays.asList(new Object[] {session}), application.getActiveWebSessions());

    byte[] image = {1, 2, 3};
    session.setMimeData("img", image);
    assertArrayEquals(image, session.getMimeData("img"));
    assertTrue(session.removeMimeData("img"));
    assertNull(session.getMimeData("img"));

    application.destroy();
    assertTrue(application.getActiveWebSessions().isEmpty());
    assertTrue(destroyed[0]); // the session destroyed its context
  }

  @Test
  public void diskCacheHasNoDataForAKeyNeverStoredOrRemoved() {
    JCSCache cache = new JCSCache("images", cacheDir.getRoot().getPath());
    try {
      assertNull(cache.getMimeData("img"));
      byte[] image = {1, 2, 3};
      cache.setMimeData("img", image);
      assertArrayEquals(image, cache.getMimeData("img"));
      cache.removeMimeData("img");
      assertNull(cache.getMimeData("img"));
    } finally {
      cache.destroy();
    }
  }
}
