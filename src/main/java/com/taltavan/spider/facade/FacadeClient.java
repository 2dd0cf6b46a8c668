/*
 * Turns every method call on the proxy into one round trip over a new TCP connection: the handler
 * sends the call as a serialized array, then reads a failure flag and a result. When the flag is
 * set, it throws the result instead of returning it.
 */
package com.taltavan.spider.facade;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;

/**
 * Makes proxies whose calls run on the facade server at the system properties facade.host and
 * facade.port.
 */
public class FacadeClient {

    public static <T extends IFacade> T getRemoteObject(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            try (Socket socket = new Socket(System.getProperty("facade.host", "localhost"),
                    Integer.getInteger("facade.port", 8090))) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                // The element order of interface name, method name, parameter types and arguments
                // must match how the server reads call[0] to call[3].
                out.writeObject(new Object[] {type.getName(), method.getName(), method.getParameterTypes(), args});
                out.flush();
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                boolean failed = in.readBoolean();
                Object result = in.readObject();
                if (failed) {
                    throw (Throwable) result;
                }
                return result;
            }
        }));
    }
}
