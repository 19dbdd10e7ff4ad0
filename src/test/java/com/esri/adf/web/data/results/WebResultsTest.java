package com.esri.adf.web.data.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Observers of WebResults. Adding, replacing and removing result nodes stop
 * where every ResultNode needs a ResultDescriptor: its constructor cuts the
 * class name at a hidden separator (ResultDescriptor.java:75), which already
 * fails for the class's own STRING_RESULT_DESCRIPTOR while the class loads.
 */
public class WebResultsTest {

  static class Recorder implements WebResultsObserver {
    List events = new ArrayList();

    public void webResultsUpdate(WebResults results, int type, ResultNode node, Object oldValue) {
      events.add(new Object[] {results, new Integer(type), node, oldValue});
    }
  }

  @Test
  public void clearingTellsEveryObserver() {
    WebResults results = new WebResults();
    Recorder first = new Recorder();
    Recorder second = new Recorder();
    results.addObserver(first);
    results.addObserver(second);
    results.addObserver(first);

    results.clearAll();

    assertEquals(1, first.events.size());
    assertEquals(1, second.events.size());
    Object[] event = (Object[]) first.events.get(0);
    assertTrue(event[0] == results);
    assertEquals(new Integer(4), event[1]);
    assertEquals(null, event[2]);
  }
}
