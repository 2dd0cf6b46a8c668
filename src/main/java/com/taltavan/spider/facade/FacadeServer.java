/*
 * The accept loop in run hands each connection to its own thread. That thread reads one call
 * array, picks an added facade that implements the named interface and invokes the method
 * reflectively. It then writes back a failure flag followed by the return value or the exception,
 * and all serving threads share the facades list.
 */
package com.taltavan.spider.facade;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Serves the added facades on a TCP port: each connection carries one serialized call
 * {interface name, method name, parameter types, arguments} and gets back whether it failed,
 * then the return value or the exception.
 */
public class FacadeServer extends Thread {

    private static final Logger LOG = LogManager.getLogger(FacadeServer.class);

    /**
     * The list is searched in insertion order, so when several facades implement one interface,
     * the earliest added one serves it.
     */
    private final List<IFacade> facades = new ArrayList<>();

    private final ServerSocket serverSocket;

    public FacadeServer(int port) {
        try {
            // Binding in the constructor reserves the port before run starts, and a port already
            // in use fails here as an UncheckedIOException.
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void add(IFacade facade) {
        facades.add(facade);
    }

    @Override
    public void run() {
        LOG.info("facade server listens on port " + serverSocket.getLocalPort());
        try {
            // The loop ends only when accept throws, which logs the error and ends the server
            // thread. Each accepted socket is closed by its serving thread.
            while (true) {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket)).start();
            }
        } catch (IOException e) {
            LOG.error("facade server error", e);
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            Object[] call = (Object[]) new ObjectInputStream(socket.getInputStream()).readObject();
            boolean failed = false;
            Object result;
            try {
                Class<?> type = Class.forName((String) call[0]);
                Object facade = facades.stream().filter(type::isInstance).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no facade serves " + call[0]));
                result = type.getMethod((String) call[1], (Class<?>[]) call[2]).invoke(facade, (Object[]) call[3]);
            } catch (InvocationTargetException e) {
                failed = true;
                result = e.getCause();
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                failed = true;
                result = e;
            }
            // The flag goes first, so the client knows whether to return or throw the object that
            // follows.
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeBoolean(failed);
            out.writeObject(result);
            out.flush();
        } catch (IOException | ClassNotFoundException e) {
            LOG.error("facade call error", e);
        }
    }
}
