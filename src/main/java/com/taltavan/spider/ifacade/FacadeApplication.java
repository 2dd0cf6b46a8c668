package com.taltavan.spider.ifacade;

/**
 * Starts the facade server on the port given as the first argument, or on 8090.
 */
public class FacadeApplication {
    public static void run(String[] args) {
        // A non-numeric first argument throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new ApplicationContext().loadContext(port);
    }
}
