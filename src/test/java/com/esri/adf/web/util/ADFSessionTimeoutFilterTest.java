package com.esri.adf.web.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Job 12, session timeout filter: a request that is no postback and whose (fresh) session holds no
 * session bean gets the default character encoding and is passed on along the chain.
 */
public class ADFSessionTimeoutFilterTest {

  /** A servlet object made by a proxy: answers from the given map by method name, records setters. */
  private static Object fake(Class type, final Map answers, final List calls) {
    return Proxy.newProxyInstance(ADFSessionTimeoutFilterTest.class.getClassLoader(), new Class[] {type},
        new InvocationHandler() {
          public Object invoke(Object proxy, Method m, Object[] args) {
            if (m.getName().startsWith("set") || m.getName().equals("doFilter"))
              calls.add(m.getName() + (args[0] instanceof String ? "=" + args[0] : ""));
            return answers.get(m.getName());
          }
        });
  }

  @Test
  public void requestWithoutPostbackIsPassedOnWithDefaultEncoding() throws Exception {
    List calls = new ArrayList();
    Map none = new HashMap();
    Map requestAnswers = new HashMap();
    requestAnswers.put("getSession", fake(HttpSession.class, none, calls)); // a new session: no attributes
    Map responseAnswers = new HashMap();
    responseAnswers.put("getCharacterEncoding", "ISO-8859-1"); // a container's default
    ServletRequest request = (ServletRequest) fake(HttpServletRequest.class, requestAnswers, calls);
    ServletResponse response = (ServletResponse) fake(HttpServletResponse.class, responseAnswers, calls);

    ADFSessionTimeoutFilter filter = new ADFSessionTimeoutFilter();
    filter.init((FilterConfig) fake(FilterConfig.class, none, calls)); // no init parameters
    filter.doFilter(request, response, (FilterChain) fake(FilterChain.class, none, calls));

    assertEquals("[setCharacterEncoding=UTF-8, doFilter]", calls.toString());
  }
}
