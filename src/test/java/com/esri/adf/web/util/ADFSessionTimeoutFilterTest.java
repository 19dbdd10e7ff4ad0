package com.esri.adf.web.util;

import static org.junit.Assert.assertEquals;

import com.esri.adf.web.Fixtures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Job 12, session timeout filter, on a fresh session that holds no session bean: a request that is no
 * post-back gets the default character encoding and is passed on along the chain; a post-back is
 * treated as one of an expired session and forwarded to the redirect page. The reply the filter writes
 * instead for an AJAX post-back is hidden (ADFSessionTimeoutFilter.java:113).
 */
public class ADFSessionTimeoutFilterTest {

  /** Runs the filter on a request whose parameters all read the given value; returns the calls made. */
  private static String filter(String parameters) throws Exception {
    List calls = new ArrayList();
    Map none = new HashMap();
    Map requestAnswers = new HashMap();
    requestAnswers.put("getSession", Fixtures.fake(HttpSession.class, none, calls)); // no attributes
    requestAnswers.put("getParameter", parameters);
    requestAnswers.put("getRequestDispatcher", Fixtures.fake(RequestDispatcher.class, none, calls));
    Map responseAnswers = new HashMap();
    responseAnswers.put("getCharacterEncoding", "ISO-8859-1"); // a container's default
    ServletRequest request = (ServletRequest) Fixtures.fake(HttpServletRequest.class, requestAnswers, calls);
    ServletResponse response = (ServletResponse) Fixtures.fake(HttpServletResponse.class, responseAnswers, calls);

    ADFSessionTimeoutFilter filter = new ADFSessionTimeoutFilter();
    filter.init((FilterConfig) Fixtures.fake(FilterConfig.class, none, calls)); // no init parameters
    filter.doFilter(request, response, (FilterChain) Fixtures.fake(FilterChain.class, none, calls));
    return calls.toString();
  }

  @Test
  public void requestWithoutPostbackIsPassedOnWithDefaultEncoding() throws Exception {
    assertEquals("[setCharacterEncoding=UTF-8, doFilter]", filter(null));
  }

  @Test
  public void postbackWithoutSessionBeanIsForwardedToTheRedirectPage() throws Exception {
    assertEquals("[setCharacterEncoding=UTF-8, forward]", filter("true"));
  }
}
