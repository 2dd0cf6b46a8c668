/*
 * Entry point that passes the command-line arguments to FacadeApplication.run.
 */
package com.taltavan.spider.ifacade;

public class App {
    public static void main(String[] args) {
        FacadeApplication.run(args);
    }
}
