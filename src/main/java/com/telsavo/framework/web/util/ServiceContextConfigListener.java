package com.telsavo.framework.web.util;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * {@link javax.servlet.ServletContextListener}
 */
public class ServiceContextConfigListener implements ServletContextListener {
  /**
   * {@inheritDoc}
   *
   * @param event {@link javax.servlet.ServletContextEvent}
   */
  @Override
  public void contextInitialized(final ServletContextEvent event) {
    // DO NOTHING
  }

  /**
   * {@inheritDoc}
   *
   * @param event {@link javax.servlet.ServletContextEvent}
   */
  @Override
  public void contextDestroyed(final ServletContextEvent event) {
    // DO NOTHING
  }
}
