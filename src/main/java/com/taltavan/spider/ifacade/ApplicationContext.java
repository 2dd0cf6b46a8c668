/*
 * Loads every Spring XML file under spring/ on the classpath and, if the context comes up active,
 * serves all its IFacade beans through a FacadeServer on the given port. getContext stays null
 * until loadContext has run, and loadContext reports whether the context was active.
 */
package com.taltavan.spider.ifacade;

import com.taltavan.spider.facade.FacadeServer;
import com.taltavan.spider.facade.IFacade;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

class ApplicationContext {

    private static final Logger LOG = LogManager.getLogger(ApplicationContext.class);

    private AbstractApplicationContext context;

    public AbstractApplicationContext getContext() {
        return context;
    }

    public boolean loadContext(int port) {
        // The classpath*: prefix collects matching files from every classpath root, not just the
        // first.
        context = new FileSystemXmlApplicationContext("classpath*:spring/*.xml");
        boolean isActive = context.isActive();
        if (isActive) {
            // Lets the JVM close the context, and its beans, on exit.
            context.registerShutdownHook();
            FacadeServer server = new FacadeServer(port);
            // Map keys are bean names; only the beans themselves are registered.
            Map<String, IFacade> facades = context.getBeansOfType(IFacade.class);
            for (IFacade facade : facades.values()) {
                server.add(facade);
            }
            server.start();
        } else {
            LOG.info("loading spring error.");
        }
        return isActive;
    }
}
