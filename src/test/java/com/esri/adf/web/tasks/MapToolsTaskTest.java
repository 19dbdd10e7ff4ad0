package com.esri.adf.web.tasks;

import static com.esri.adf.web.Fixtures.assertExtent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.data.WebContext;
import com.esri.adf.web.data.WebMap;
import com.esri.adf.web.data.geometry.WebExtent;
import com.esri.adf.web.faces.event.TaskEvent;
import com.esri.adf.web.util.ImageUtil;

import javax.faces.component.UIPanel;

import org.junit.After;
import org.junit.Test;

/**
 * Full extent of the map tools task.
 * <p>
 * A WebMap on the stand-in map server stops at its own hidden keys: it reads the map and the tile
 * functionality of a resource by keys that both read "" (WebMap.java:293,302), so this test
 * gives the WebMap its full extent itself. The refresh after the new extent exports the map image,
 * which stops at the hidden name of the imaging operation (ImageUtil.java:376, reached from
 * MapToolsTask.java:221); the extent is set before (:220). Previous and next use the task's
 * ExtentHistory, which only {@code init} creates: it is kept under a hidden attribute key
 * (MapToolsTask.java:523-527, encodedStrings[22]) that WebContext gives to one of its own fields
 * (WebContextFieldMap.java:68), and after that the previous/next actions are looked up by hidden
 * names (MapToolsTask.java:340-341); the job stops there.
 */
public class MapToolsTaskTest {

  private final WebMap map = Fixtures.map(400, 400);
  private final WebContext context = Fixtures.context(map, null, null);

  @After
  public void tearDown() {
    context.destroy();
  }

  @Test
  public void fullExtentShowsTheWholeMapAgain() {
    context.setInit(true);
    map.setFullExtent(new WebExtent(500000, 5000000, 510000, 5010000));
    map.setCurrentExtent(new WebExtent(501000, 5001000, 502000, 5002000));

    MapToolsTask task = new MapToolsTask();
    try {
      task.zoomFullExtent(new TaskEvent(new UIPanel(), new Fixtures.Faces(), context, task, null));
      fail("the refresh did not stop at the image export");
    } catch (IllegalArgumentException stop) {
      // thrown by the imaging library for the hidden operation name, called by ImageUtil
      StackTraceElement[] trace = stop.getStackTrace();
      int i = 0;
      while (trace[i].getClassName().startsWith("javax.media.jai.")) {
        i++;
      }
      assertEquals(ImageUtil.class.getName(), trace[i].getClassName());
    }
    assertExtent(500000, 5000000, 510000, 5010000, map.getCurrentExtent());
  }
}
