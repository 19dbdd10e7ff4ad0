package com.esri.adf.web.faces.event;

import static org.junit.Assert.assertSame;

import com.esri.adf.web.Fixtures;
import com.esri.adf.web.faces.application.ADFViewHandler;
import com.sun.faces.lifecycle.LifecycleImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.faces.application.Application;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import org.junit.Test;

/**
 * Job 1 (start): the phase listeners that activate the view's contexts before the phases of a
 * request and passivate them after leave the view root that the request's phases set.
 */
public class PhaseListenerTest {

  /**
   * The faces context of a request, with a view root and a request map; it fails a listener that
   * asks its application for a view handler to restore a view.
   */
  static class Request extends Fixtures.Faces {
    private final Map requestMap = new HashMap();
    private final ExternalContext external = new Fixtures.External() {
      public Map getRequestMap() { return requestMap; }
    };
    private UIViewRoot viewRoot;
    public Application getApplication() { throw new AssertionError("a view was restored"); }
    public ExternalContext getExternalContext() { return external; }
    public UIViewRoot getViewRoot() { return viewRoot; }
    public void setViewRoot(UIViewRoot root) { viewRoot = root; }
  }

  private static PhaseEvent phase(FacesContext context, PhaseId id) {
    return new PhaseEvent(context, id, new LifecycleImpl());
  }

  /**
   * The listener's invoke application phase, in which navigation sets a new view root, on a thread
   * of its own, as beforePhase keeps the faces context for the request's thread.
   */
  private static void assertNavigationStays(final PhaseListener listener) throws Exception {
    final Request request = new Request();
    request.setViewRoot(new UIViewRoot());
    final UIViewRoot navigatedTo = new UIViewRoot();
    FutureTask requestThread = new FutureTask(new Runnable() {
      public void run() {
        listener.beforePhase(phase(request, PhaseId.INVOKE_APPLICATION));
        request.setViewRoot(navigatedTo);
        listener.afterPhase(phase(request, PhaseId.INVOKE_APPLICATION));
      }
    }, null);
    new Thread(requestThread).start();
    requestThread.get();
    assertSame(navigatedTo, request.getViewRoot());
  }

  @Test
  public void viewRootThatNavigationSetStays() throws Exception {
    assertNavigationStays(new ADFPhaseListener());
    assertNavigationStays(new ADFViewHandler());
  }

  @Test
  public void renderResponseWithoutARecordedViewRootKeepsTheViewRoot() {
    Request request = new Request();
    UIViewRoot root = new UIViewRoot();
    request.setViewRoot(root);
    new ADFPhaseListener().afterPhase(phase(request, PhaseId.RENDER_RESPONSE));
    assertSame(root, request.getViewRoot());
  }
}
