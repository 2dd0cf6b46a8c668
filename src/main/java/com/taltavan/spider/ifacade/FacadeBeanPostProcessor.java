/*
 * Fills each field marked @AutoFacaded with a remote proxy from FacadeClient before Spring
 * initializes the bean, so init callbacks already see the proxy. The after-initialization hook
 * returns each bean unchanged.
 */
package com.taltavan.spider.ifacade;

import com.taltavan.spider.facade.FacadeClient;
import com.taltavan.spider.facade.IFacade;

import java.lang.reflect.Field;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.config.BeanPostProcessor;

public class FacadeBeanPostProcessor implements BeanPostProcessor {

	private static final Logger LOG = LogManager.getLogger(FacadeBeanPostProcessor.class);
	
	@Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        Class<?> clazz = bean.getClass();
        // getDeclaredFields covers only the bean's own class, so annotated fields inherited from a
        // superclass are not filled.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(AutoFacaded.class)) {
                // Needed so private fields can be written.
                field.setAccessible(true);
                try {
					// Throws ClassCastException if the field type is not an IFacade, which the
					// catch rethrows.
					field.set(bean, FacadeClient.getRemoteObject(field.getType().asSubclass(IFacade.class)));
				} catch (Exception e) {
					// Throwing BeanInitializationException stops creation of this bean and so
					// fails context startup, with the field type in the message.
					throw new BeanInitializationException("autofacaded error on "+field.getType(), e);
				}
                // Access is restored after each field that is filled.
                field.setAccessible(false);
            }
        }
        return bean;
    }

}
