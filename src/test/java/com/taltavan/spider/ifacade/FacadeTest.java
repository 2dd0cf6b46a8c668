/*
 * Runs App.main on a free port and points the client at that same port. FacadeBeanPostProcessor
 * then fills the @AutoFacaded fields of Caller with proxies. The test checks that return values,
 * exceptions from the implementation and a lookup failure all reach the caller, and that
 * annotating a String field is rejected.
 */
package com.taltavan.spider.ifacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.taltavan.spider.facade.IFacade;

import java.net.ServerSocket;

import org.junit.Test;
import org.springframework.beans.factory.BeanInitializationException;

public class FacadeTest {

    public interface Greeter extends IFacade {
        String greet(String name);
    }

    public interface Unserved extends IFacade {
        String call();
    }

    public static class GreeterImpl implements Greeter {
        public String greet(String name) {
            if (name.isEmpty()) {
                throw new IllegalArgumentException("empty name");
            }
            return "hello " + name;
        }
    }

    static class Caller {
        @AutoFacaded
        Greeter greeter;
        @AutoFacaded
        Unserved unserved;
    }

    @Test
    public void callsRunOnTheServedFacade() throws Exception {
        String port;
        // Port 0 lets the system pick a free port, and the socket is closed again so the server
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = String.valueOf(free.getLocalPort());
        }
        // The client reads facade.port on each call, so it must equal the port passed to App.main.
        System.setProperty("facade.port", port);
        App.main(new String[] {port});
        Caller caller = (Caller) new FacadeBeanPostProcessor().postProcessBeforeInitialization(new Caller(), "caller");
        assertEquals("hello ann", caller.greeter.greet("ann"));
        assertEquals("hello bob", caller.greeter.greet("bob"));
        assertEquals("empty name", assertThrows(IllegalArgumentException.class, () -> caller.greeter.greet("")).getMessage());
        // Unserved has no implementation, so the server's lookup exception is rethrown here with
        // its message.
        assertEquals("no facade serves " + Unserved.class.getName(),
                assertThrows(IllegalArgumentException.class, caller.unserved::call).getMessage());
        Object misfit = new Object() {
            @AutoFacaded
            String text;
        };
        assertThrows(BeanInitializationException.class,
                () -> new FacadeBeanPostProcessor().postProcessBeforeInitialization(misfit, "misfit"));
    }
}
